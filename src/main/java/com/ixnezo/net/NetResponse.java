package com.ixnezo.net;

/**
 * A server answer: the "netMsg" status and the parsed "content".
 */
public class NetResponse<T> {

	public NetMsg netMsg = new NetMsg();

	public T content;

	public static class NetMsg {
		public boolean success;
		/** "200": the list is empty */
		public String error_code;
		public String msg;
	}
}
