/*
 * Starts the local servers on free ports and points the app at them through system properties. It
 * then follows each activity the app starts until none is left pending, paging through the guide
 * when it appears. Finally it prints the last activity's visible text, draws its window to a PNG
 * and stops the servers.
 */
package com.ixnezo.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.brinodex.meirong.R;
import com.ixnezo.project.ui.LauncherGuiderActivity;
import com.ixnezo.stub.ApiServer;
import com.selvevo.stub.ConferenceServer;

import ystserver.YstActionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): brings up the stand-in servers on 127.0.0.1 (API, chat actions, video conference;
 * the chat's XMPP server is prosody, started by stubs/prosody/start-prosody.sh), launches the launcher activity that the
 * manifest names, lets the splash run, then prints the activity on screen with its visible text and saves a
 * screenshot to target/start.png. Run by name only: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets each server pick a free port, and the real address is then passed to the app
        // through a system property.
        ApiServer api = ApiServer.start(0);
        System.setProperty("meirong.api.host", api.getBaseUrl());
        YstActionServer chat = YstActionServer.start(0);
        System.setProperty("yst.api.url", chat.url());
        ConferenceServer video = ConferenceServer.start(0);
        System.setProperty("meirong.vcis.url", video.vcisUrl());
        System.setProperty("meirong.media.url", video.mediaUrl());

        // Finds the launcher activity the manifest declares by resolving a MAIN/LAUNCHER intent
        // within the app's own package; get(0) throws if none is declared.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

        // setup() takes the activity through create, start and resume and makes it visible, so it
        // has a window to draw.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        settle();
        Intent next;
        // Each activity started by the current one is built in turn until one starts nothing more;
        // the last one built is the one that gets reported.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            if (activity instanceof LauncherGuiderActivity) {
                // first run of this version: page through the guide and tap its last page
                System.out.println("Guide shown: " + activity.getClass().getName());
                ViewPager pager = activity.findViewById(R.id.viewpager);
                // Jumping to the last page and clicking every child the pager holds makes the last
                // page's click handler run without knowing which child it is.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle();
                for (int i = 0; i < pager.getChildCount(); i++) {
                    pager.getChildAt(i).performClick();
                }
            }
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("Visible text:" + text);

        // The bitmap takes the decor view's laid-out size. 360 by 640 dp at xhdpi's factor of two
        // is 720 by 1280 pixels for the screen, and NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start.png");
        // mkdirs creates the target folder when the test runs from a clean tree.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        api.stop();
        chat.stop();
        video.stop();
    }

    /** Runs the main looper for a few seconds of app time while real network answers arrive. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms of looper time give 3 seconds of app time, and the 50 ms sleeps give
        // at least 1.5 seconds of real time for server answers to arrive.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void collectText(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count as text; empty texts are skipped.
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.append("\n  ").append(t);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
