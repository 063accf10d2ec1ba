/*
 * Holds one Smack XMPP TCP connection, built once with TLS disabled, and a single-thread executor
 * on which connecting, disconnecting and sending run one after another. connect registers two
 * asynchronous listeners. One passes each chat or normal message that has a body to
 * BaseApi.instance, keyed by the sender's local part; the other does the same for each presence. A
 * send queued through run waits behind any login queued before it, so the order of submission is
 * the order of work.
 */
package com.torvero.yst.xmpp;

import android.content.Context;

import com.torvero.yst.api.BaseApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Lg;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The XMPP connection (Smack) to the chat server at Const.xmppHost():xmppPort(). All connection work runs in order
 * on one background thread. Incoming chat messages and presences go to BaseApi.
 */
public class XmppConnUtils {
	private static XmppConnUtils mInstance;
	/**
	 * One worker thread runs the queued tasks in the order they were submitted.
	 */
	private final ExecutorService mExec = Executors.newSingleThreadExecutor();
	private XMPPTCPConnection mConn;

	/**
	 * The context is not used here, so a caller may pass null, as XmppLogin does.
	 */
	public static synchronized XmppConnUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new XmppConnUtils();
		}
		return mInstance;
	}

	public boolean isConnect() {
		// Being connected is not enough; the session must also have finished logging in.
		return mConn != null && mConn.isConnected() && mConn.isAuthenticated();
	}

	public void run(Runnable task) {
		mExec.execute(task);
	}

	/** Connects if not connected; call on the connection thread. */
	XMPPTCPConnection connect() throws Exception {
		// The connection and its listeners are built only on the first call. Later calls reuse the
		// same object and at most reconnect it, so the listeners are added once.
		if (mConn == null) {
			mConn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(Const.xmppDomain())
					.setHostAddress(InetAddress.getByName(Const.xmppHost()))
					.setPort(Const.xmppPort())
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.build());
			mConn.addAsyncStanzaListener(new StanzaListener() {
				@Override
				public void processStanza(Stanza stanza) {
					// The filter below admits only normal or chat messages that carry a body, so
					// this cast holds.
					Message m = (Message) stanza;
					// A message with no sender local part, or one arriving before BaseApi.instance
					// is set, is dropped.
					if (BaseApi.instance != null && m.getFrom() != null && m.getFrom().getLocalpartOrNull() != null) {
						BaseApi.instance.onMessage(m.getFrom().getLocalpartOrNull().toString(), m.getBody());
					}
				}
			}, new AndFilter(MessageTypeFilter.NORMAL_OR_CHAT, MessageWithBodiesFilter.INSTANCE));
			mConn.addAsyncStanzaListener(new StanzaListener() {
				@Override
				public void processStanza(Stanza stanza) {
					Presence p = (Presence) stanza;
					if (BaseApi.instance != null && p.getFrom() != null && p.getFrom().getLocalpartOrNull() != null) {
						// isAvailable tells BaseApi whether the contact came online or went
						// offline; a presence from a bare domain is dropped.
						BaseApi.instance.onPresence(p.getFrom().getLocalpartOrNull().toString(), p.isAvailable());
					}
				}
			}, StanzaTypeFilter.PRESENCE);
		}
		// Connecting is skipped while already connected, so login can call this every time.
		if (!mConn.isConnected()) {
			mConn.connect();
		}
		return mConn;
	}

	void disconnect() {
		if (mConn != null) {
			// The connection object is kept after disconnect, so the next connect reuses it
			// together with its listeners.
			mConn.disconnect();
		}
	}

	/** Sends a chat message to the user (local part) of the chat server, after any pending login. */
	public void send(final String toUser, final String body) {
		run(new Runnable() {
			@Override
			public void run() {
				// Builds a chat-type message addressed to toUser at the configured domain. Any
				// exception while sending is only logged, and the message is not retried.
				try {
					mConn.sendStanza(mConn.getStanzaFactory().buildMessageStanza().ofType(Message.Type.chat)
							.to(JidCreate.entityBareFrom(toUser + "@" + Const.xmppDomain())).setBody(body).build());
				} catch (Exception e) {
					Lg.error("xmpp send to " + toUser + " failed: " + e);
				}
			}
		});
	}
}
