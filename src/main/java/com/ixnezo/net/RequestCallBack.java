package com.ixnezo.net;

/**
 * Told when a server call starts and, on the main thread, when its answer is in.
 */
public interface RequestCallBack<T> {
	void start();

	void finish(NetResponse<T> response);
}
