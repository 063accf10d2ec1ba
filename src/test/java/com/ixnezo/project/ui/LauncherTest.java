package com.ixnezo.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.brinodex.meirong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start: the 2 s splash opens the guide on a new version, else the main screen with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppJobsBase {

    /** Launches the splash and returns what it starts once its 2 s animation has run (drawn frames advance the clock). */
    private Intent splash() {
        long start = SystemClock.uptimeMillis();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertTrue(launcher.isFinishing());
        return next;
    }

    @Test
    public void newVersionShowsGuideOnce_thenMainWithFiveTabs() {
        Intent next = splash();
        assertEquals(LauncherGuiderActivity.class.getName(), next.getComponent().getClassName());
        // opening the guide saves the installed version
        Robolectric.buildActivity(LauncherGuiderActivity.class, next).setup();

        next = splash();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = index.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        index.findViewById(R.id.radioBtn4).performClick();
        assertEquals(4, pager.getCurrentItem());
    }
}
