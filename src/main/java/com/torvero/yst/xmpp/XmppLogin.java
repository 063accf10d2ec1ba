/*
 * Queues a login on the XMPP connection thread. It connects first. If the session already belongs
 * to the same user it stops there; if it belongs to someone else it reconnects. It then registers
 * the account in-band and logs in. A conflict from registration is ignored, and any other failure
 * is logged.
 */
package com.torvero.yst.xmpp;

import android.content.Context;

import com.torvero.yst.utils.Lg;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

/** Logs the guest in to the chat server, creating the account by in-band registration the first time. */
public class XmppLogin {
	private static XmppLogin mInstance;
	private volatile String mLoginId;

	public static synchronized XmppLogin getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new XmppLogin();
		}
		return mInstance;
	}

	public String getLoginId() {
		return mLoginId;
	}

	public void login(final String user, final String pwd) {
		// The id is recorded at once, before the queued login runs and even if it later fails, so
		// getLoginId reports the requested user.
		mLoginId = user;
		final XmppConnUtils conn = XmppConnUtils.getInstance(null);
		conn.run(new Runnable() {
			@Override
			public void run() {
				try {
					XMPPTCPConnection c = conn.connect();
					if (c.isAuthenticated()) {
						// The same user is already logged in, so nothing more is needed.
						if (user.equals(c.getUser().getLocalpart().toString())) {
							return;
						}
						// Another user's session is dropped and the connection is reopened before
						// logging in as the new user.
						conn.disconnect();
						c = conn.connect();
					}
					try {
						AccountManager accounts = AccountManager.getInstance(c);
						accounts.sensitiveOperationOverInsecureConnection(true); // the connection runs without TLS
						accounts.createAccount(Localpart.from(user), pwd);
					} catch (XMPPException.XMPPErrorException e) {
						// Conflict means the name is already registered, which is the usual case
						// after the first login, so the flow goes on to log in.
						if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict) {
							throw e;
						}
					}
					c.login(user, pwd);
					Lg.debug("xmpp login ok: " + user);
				} catch (Exception e) {
					Lg.error("xmpp login " + user + " failed: " + e);
				}
			}
		});
	}
}
