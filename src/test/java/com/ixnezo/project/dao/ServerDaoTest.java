/*
 * Runs ServerDao calls against a local API server and against a recording HTTP server. It checks
 * that each callback sees start, then finish on the main thread. It also checks that failed
 * logins, empty search results and non-JSON answers come back as unsuccessful responses. Finally,
 * it checks that the four password calls POST the password in the body and keep it out of the
 * address.
 */
package com.ixnezo.project.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.BannerParent;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.User;
import com.ixnezo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ServerDao -> MyResponse -> RequestCallBack error paths against the API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerDaoTest {

	/**
	 * Static, so that one server on a free port serves every test in the class.
	 */
	private static ApiServer server;
	private ServerDao dao;

	interface Job<T> {
		void run(RequestCallBack<T> callBack);
	}

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		useHost(server.getBaseUrl());
	}

	private void useHost(String host) {
		System.setProperty("meirong.api.host", host);
		// The dao is rebuilt after the property changes, so that its calls go to the new host.
		dao = new ServerDao(RuntimeEnvironment.getApplication());
	}

	/** Runs one call; start() comes first and finish() follows on the main thread. */
	private static <T> NetResponse<T> call(Job<T> job) throws InterruptedException {
		// The callback fills both lists; a response in out signals that the call is done.
		final List<String> events = new ArrayList<String>();
		final List<NetResponse<T>> out = new ArrayList<NetResponse<T>>();
		job.run(new RequestCallBack<T>() {
			@Override
			public void start() {
				events.add("start");
			}

			@Override
			public void finish(NetResponse<T> response) {
				events.add(Looper.myLooper() == Looper.getMainLooper() ? "finish" : "finish off main");
				out.add(response);
			}
		});
		// The main looper is idled every 5 ms for up to 20 seconds so that a finish posted from a
		// network thread can run; on timeout the event check below fails.
		long end = System.currentTimeMillis() + 20000;
		while (out.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// A finish run off the main thread is recorded differently and fails this check, as does a
		// second finish or a missing start.
		assertEquals(Arrays.asList("start", "finish"), events);
		return out.get(0);
	}

	@Test
	public void errors_failureEmptyListAndNotJson() throws Exception {
		NetResponse<User> wrong = call((RequestCallBack<User> cb) -> dao.login("13800000000", "wrong1", cb));
		assertFalse(wrong.netMsg.success);
		assertNull(wrong.content);
		assertFalse(dao.isLogin());

		// A search with no matches is reported as unsuccessful with error code 200, not as a
		// success with an empty list.
		NetResponse<List<Hospital>> none = call(cb -> dao.search("1", 1, "没有这家医院", cb));
		assertFalse(none.netMsg.success);
		assertEquals("200", none.netMsg.error_code);

		// With the host moved under img/, every call gets an image instead of JSON, and the
		// response must carry a message and no content.
		useHost(server.getBaseUrl() + "img/"); // the stand-in answers any /img/ path with a PNG
		NetResponse<BannerParent> png = call((RequestCallBack<BannerParent> cb) -> dao.getBanner("1", cb));
		assertFalse(png.netMsg.success);
		assertFalse(png.netMsg.msg.isEmpty());
		assertNull(png.content);
	}

	@Test
	public void passwordsGoInTheBodyNotTheAddress() throws Exception {
		final List<String> requests = new ArrayList<String>();
		HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext("/", ex -> {
			// Each request is recorded as method, address with query, and body, joined by spaces;
			// splitting with a limit of 3 keeps a body that contains spaces whole.
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes()));
			// Length -1 sends no body, so each call gets an empty answer and must still finish.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		recorder.start();
		try {
			useHost("http://127.0.0.1:" + recorder.getAddress().getPort() + "/");
			call((RequestCallBack<User> cb) -> dao.login("13800000000", "secret1", cb));
			call((RequestCallBack<User> cb) -> dao.regist("13800000000", "secret2", "1234", cb));
			call((RequestCallBack<String> cb) -> dao.forgetPassword("13800000000", "", "secret3", "1234", cb));
			call((RequestCallBack<String> cb) -> dao.modifyPassword("secret4", "13800000000", "1234", "1", cb));
		} finally {
			recorder.stop(0);
		}
		assertEquals(4, requests.size());
		for (int i = 0; i < 4; i++) {
			String[] r = requests.get(i).split(" ", 3);
			assertEquals("POST", r[0]);
			// The address, query included, must hold no password; the address is shown as the
			// message when this fails.
			assertFalse(r[1], r[1].contains("secret"));
			// i + 1 follows the call order, from secret1 sent by login to secret4 sent by
			// modifyPassword.
			assertTrue(r[2], r[2].contains("password=secret" + (i + 1)));
		}
	}
}
