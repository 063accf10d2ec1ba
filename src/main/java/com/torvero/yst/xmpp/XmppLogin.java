package com.torvero.yst.xmpp;

import android.content.Context;

import com.torvero.yst.utils.Lg;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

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
		mLoginId = user;
		final XmppConnUtils conn = XmppConnUtils.getInstance(null);
		conn.run(() -> {
			try {
				XMPPTCPConnection c = conn.connect();
				if (c.isAuthenticated()) {
					if (user.equals(c.getUser().getLocalpart().toString())) {
						return;
					}
					conn.disconnect();
					c = conn.connect();
				}
				try {
					Register reg = new Register(user, pwd);
					c.createStanzaCollectorAndSend(new StanzaIdFilter(reg.getStanzaId()), reg).nextResultOrThrow();
				} catch (XMPPException.XMPPErrorException e) {
					if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict) {
						throw e;
					}
				}
				c.login(user, pwd);
				Lg.debug("xmpp login ok: " + user);
			} catch (Exception e) {
				Lg.error("xmpp login " + user + " failed: " + e);
			}
		});
	}

	/** jabber:iq:register set (XEP-0077). */
	private static class Register extends IQ {
		private final String user, pwd;

		Register(String user, String pwd) {
			super("query", "jabber:iq:register");
			this.user = user;
			this.pwd = pwd;
			setType(Type.set);
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
			xml.rightAngleBracket();
			xml.element("username", user);
			xml.element("password", pwd);
			return xml;
		}
	}
}
