package com.ixnezo.project.dao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnezo.net.MAsyncHttpResponseHandler;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

/**
 * Reads the server envelope {"netMsg":{"success","error_code","msg"},"content":...}, hands
 * "content" to getContent on success and gives the callback start() and finish() on the main
 * thread. A network failure or a body that is not the envelope fails with a message.
 */
public abstract class MyResponse<T> extends MAsyncHttpResponseHandler<T> {

	private Context context;
	private RequestCallBack<T> callBack;
	/** show a progress dialog while the request runs */
	private boolean showProgress;
	/** toast the server's message on success */
	private boolean showSuccessMsg;
	/** toast the failure message */
	private boolean showErrorMsg;
	private ProgressDialog progressDialog;

	public MyResponse(Context context, RequestCallBack<T> callBack,
			boolean showProgress, boolean showSuccessMsg, boolean showErrorMsg) {
		this.context = context;
		this.callBack = callBack;
		this.showProgress = showProgress;
		this.showSuccessMsg = showSuccessMsg;
		this.showErrorMsg = showErrorMsg;
	}

	/** Parses "content" (a JSON element) into the answer. */
	public abstract T getContent(Object content);

	@Override
	public void onStart() {
		if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
			progressDialog = ProgressDialog.show(context, null, "加载中...");
		}
		if (callBack != null) {
			callBack.start();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		NetResponse<T> response = new NetResponse<T>();
		String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
		LogOut.d(url, text);
		try {
			JsonObject root = JsonParser.parseString(text).getAsJsonObject();
			response.netMsg = new Gson().fromJson(root.get("netMsg"), NetResponse.NetMsg.class);
			JsonElement content = root.get("content");
			if (response.netMsg.success && content != null) {
				response.content = getContent(content);
			}
		} catch (Exception e) {
			response.netMsg = new NetResponse.NetMsg();
			response.netMsg.msg = "数据格式错误";
		}
		done(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		LogOut.d(url, "failure " + statusCode + " " + error);
		NetResponse<T> response = new NetResponse<T>();
		response.netMsg.msg = "网络连接失败，请稍后再试";
		done(response);
	}

	private void done(NetResponse<T> response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		NetResponse.NetMsg msg = response.netMsg;
		if (!TextUtils.isEmpty(msg.msg) && (msg.success ? showSuccessMsg
				: showErrorMsg && !"200".equals(msg.error_code))) {
			ToastUtil.show(context, msg.msg);
		}
		if (callBack != null) {
			callBack.finish(response);
		}
	}
}
