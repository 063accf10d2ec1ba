package com.ixnezo.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * loopj handler that knows the full url of its request (NetHttpClient sets it).
 */
public abstract class MAsyncHttpResponseHandler<T> extends AsyncHttpResponseHandler {

	protected String url;

	public void setUrl(String url) {
		this.url = url;
	}
}
