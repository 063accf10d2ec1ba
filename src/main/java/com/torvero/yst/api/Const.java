package com.torvero.yst.api;

/**
 * SDK constants. The server addresses are settings (system properties), read where a connection is made;
 * their defaults are the loopback stand-ins (stubs/ystserver, stubs/prosody).
 */
public class Const {
	/** Tenant id: the appKey given to onAppStart. */
	public static String comId;
	/** XMPP login name of the guest. */
	public static String sta_userNo;

	public static String apiUrl() {
		return System.getProperty("yst.api.url", "http://127.0.0.1:8098/yst/action");
	}

	public static String xmppHost() {
		return System.getProperty("yst.xmpp.host", "127.0.0.1");
	}

	public static int xmppPort() {
		return Integer.getInteger("yst.xmpp.port", 5299);
	}

	public static String xmppDomain() {
		return System.getProperty("yst.xmpp.domain", "localhost");
	}
}
