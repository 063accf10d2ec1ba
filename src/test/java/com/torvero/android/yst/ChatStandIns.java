package com.torvero.android.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torvero.yst.api.Const;
import com.torvero.yst.xmpp.XmppLogin;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ystserver.YstActionServer;

/**
 * Setup shared by the chat tests: prosody (stubs/prosody/start-prosody.sh, unless already up), the vendor's action
 * API (YstActionServer on a free port, yst.api.url) and the service agent op_kefu logged in with Smack.
 */
public class ChatStandIns {
	public static YstActionServer server;
	public final XMPPTCPConnection agent;
	public final LinkedBlockingQueue<Message> agentInbox = new LinkedBlockingQueue<Message>();

	public static void servers() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start-prosody.sh").inheritIO().start().waitFor());
		if (server == null) {
			server = YstActionServer.start(0);
		}
		System.setProperty("yst.api.url", server.url());
	}

	/** Logs the agent op_kefu in. */
	public ChatStandIns() throws Exception {
		agent = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
				.setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(Const.xmppPort())
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setResource("desk").build());
		agent.addAsyncStanzaListener(s -> agentInbox.add((Message) s), MessageWithBodiesFilter.INSTANCE);
		agent.connect().login("op_kefu", "kefu123");
	}

	/** The agent writes to the guest logged in now. */
	public void agentSays(Context ctx, String text) throws Exception {
		String guest = XmppLogin.getInstance(ctx).getLoginId();
		agent.sendStanza(agent.getStanzaFactory().buildMessageStanza().ofType(Message.Type.chat)
				.to(JidCreate.entityBareFrom(guest + "@localhost")).setBody(text).build());
	}

	/** The next text the agent gets from the guest logged in now, null if none comes within 20 s. */
	public String agentGot(Context ctx) throws InterruptedException {
		String guest = XmppLogin.getInstance(ctx).getLoginId();
		for (Message m; (m = agentInbox.poll(20, TimeUnit.SECONDS)) != null; ) {
			if (m.getFrom().getLocalpartOrNull().toString().equals(guest)) {
				return m.getBody();
			}
		}
		return null;
	}

	public void off() {
		agent.disconnect();
	}

	/** Runs the main looper until done (real network answers arrive meanwhile); fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
