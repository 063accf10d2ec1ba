package com.selvevo.VideoOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selvevo.stub.ConferenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VOMainActivityTest {
	private ConferenceServer server;
	private ActivityController<VOMainActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = ConferenceServer.start(0);
	}

	/** Ends the session first: its threads share PacketManager's one command buffer with the next session's. */
	@After
	public void stopServer() {
		if(controller != null) {
			VOMainActivity.g_pVOControl.disconnectServer();
			shadowOf(Looper.getMainLooper()).idle();
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Started as VideoUtil.startVideo starts it, with the permissions granted, it connects and sends CCA. */
	@Test
	public void startReachesConnectStep() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
		Intent intent = new Intent(app, VOMainActivity.class)
				.putExtra("longin_user_id", "u1")
				.putExtra("longin_user_name", "张三")
				.putExtra("longin_consult_id", "C100")
				.putExtra("longin_vcis_url", server.vcisUrl())
				.putExtra("longin_media_url", server.mediaUrl())
				.putExtra("audio_input_type", 7)
				.putExtra("audio_output_type", 0);
		controller = Robolectric.buildActivity(VOMainActivity.class, intent).setup();

		String cca = await(server.received, "CCA\b", 10000);
		assertNotNull("no CCA reached the server", cca);
		assertEquals(ConferenceServer.b64("张三"), cca.split("\b")[2]);
		assertFalse(controller.get().isFinishing());
	}

	private static String await(List<String> lines, String prefix, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while(System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for(String line : lines) if(line.startsWith(prefix)) return line;
			Thread.sleep(20);
		}
		return null;
	}
}
