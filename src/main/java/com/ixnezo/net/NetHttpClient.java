/*
 * Wraps one AsyncHttpClient that has a 30-second timeout and a cookie store persisted through the
 * context, and sends GET and POST requests to the configured host. Both request methods put the
 * host in front of a relative path, tell the response handler the final URL, log the request, and
 * deliver the result through that handler.
 */
package com.ixnezo.net;

import android.content.Context;

import com.ixnezo.util.LogOut;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

public class NetHttpClient {

	private AsyncHttpClient asyncHttpClient;
	private String host;
	private Context context;
	/**
	 * Read only in the constructor, so a change applies to clients created afterwards; 30 gives a
	 * timeout of 30000 ms.
	 */
	public static int TIMEOUT_SECOND = 30;

	public NetHttpClient(Context context, String host) {
		this.context = context;
		this.host = host;
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(TIMEOUT_SECOND * 1000);
		PersistentCookieStore localCookieStore = new PersistentCookieStore(
				context);
		asyncHttpClient.setCookieStore(localCookieStore);
		
		
	}

	public void setHost(String host) {
		this.host = host;
	}

	public <T> void post(String url, RequestParams params,
			MAsyncHttpResponseHandler<T> response) {
		// The host is prepended only when the handler is non-null and the URL does not already
		// contain the host; with a null handler, a path such as "/login" is sent unchanged.
		if (url != null && host != null) {
			if (!url.contains(host)) {
				if (response != null) {
					url = host + url;
					response.setUrl(url);
				}
			}
		}
		if (params != null) {
			LogOut.d("", url + "?" + params.toString());
		} else {
			LogOut.d("", url + "?");
		}
		asyncHttpClient.post(context, url, params, response);
	}

	public <T> void get(String url, RequestParams params,
			MAsyncHttpResponseHandler<T> response) {
		if (url != null && host != null) {
			if (!url.contains(host)) {
				if (response != null) {
					url = host + url;
					response.setUrl(url);
				}
			}
		}
		// Unlike post, this logs nothing when params is null.
		if (params != null) {
			LogOut.d("", url + "?" + params.toString());
		}
		asyncHttpClient.get(context, url, params, response);
	}
}
