package com.ixnezo.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brinodex.meirong.R;
import com.ixnezo.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: the 2 s splash opens the guide on a new version, else the main screen with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("meirong.api.host", api.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("meirong.api.host");
        api.stop();
    }

    /** Launches the splash and returns what it starts once its animation has run. */
    private Intent splash() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return shadowOf(launcher).getNextStartedActivity();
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
        ViewPager pager = (ViewPager) index.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        index.findViewById(R.id.radioBtn4).performClick();
        assertEquals(4, pager.getCurrentItem());
    }
}
