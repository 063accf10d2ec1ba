package com.ixnezo.project.dao;

import android.app.Activity;

import com.ixnezo.bean.IBanner;
import com.ixnezo.project.bean.PubBanner;
import com.ixnezo.project.ui.ArticleInfoActivity;
import com.ixnezo.project.ui.hospital.CaseInfoActivity;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;

/**
 * Opens the screen a banner points at: its click type picks the screen, its click id the item.
 * Type_Url_NONE and unknown types open nothing.
 */
public class IntentDao {

	public static void openBanner(Activity activity, IBanner banner) {
		String id = banner.getClickID();
		switch (banner.getClickType()) {
		case PubBanner.Type_Url_Hospital:
			HospitalInfoActivity.startActivity(activity, id);
			break;
		case PubBanner.Type_Url_Project:
			ProjectInfoActivity.startActivity(activity, id);
			break;
		case PubBanner.Type_Url_Product:
			ProductInfoActivity.startActivity(activity, id);
			break;
		case PubBanner.Type_Url_Case:
			CaseInfoActivity.startActivity(activity, id);
			break;
		case PubBanner.Type_Url_News:
			ArticleInfoActivity.startActivity(activity, id);
			break;
		default:
			break;
		}
	}
}
