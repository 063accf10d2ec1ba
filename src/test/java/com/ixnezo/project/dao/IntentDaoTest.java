package com.ixnezo.project.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixnezo.project.bean.PubBanner;
import com.ixnezo.project.ui.ArticleInfoActivity;
import com.ixnezo.project.ui.hospital.CaseInfoActivity;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentDaoTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private Intent open(int type) {
		PubBanner banner = new PubBanner();
		banner.type = type;
		banner.jump_id = "7";
		IntentDao.openBanner(activity, banner);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachBannerTypeOpensItsScreenWithTheBannerId() {
		Class<?>[] screens = { HospitalInfoActivity.class, ProjectInfoActivity.class, ProductInfoActivity.class,
				CaseInfoActivity.class, ArticleInfoActivity.class };
		for (int type = PubBanner.Type_Url_Hospital; type <= PubBanner.Type_Url_News; type++) {
			Intent intent = open(type);
			assertEquals(screens[type - 1].getName(), intent.getComponent().getClassName());
			assertEquals("7", intent.getStringExtra("id"));
		}
		assertNull(open(PubBanner.Type_Url_NONE));
	}
}
