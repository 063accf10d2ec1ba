package com.torvero.yst.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvero.yst.api.Const;
import com.torvero.yst.db.Yst_DbHelper;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.Md5Util;
import com.torvero.yst.xmpp.XmppLogin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the SDK's DAOs: a local SQLite table (when a table name is given) and the vendor's HTTP action API
 * (form POST to Const.apiUrl(), JSON reply with "status" "1" on success).
 */
public abstract class Yst_BaseDao {
	protected Context context;
	protected String mTableName;
	protected Yst_DbHelper db;
	private boolean mSucess;
	private Object mData;
	private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

	public interface IDaoCallback {
		void exec(boolean sucess, Object data);
	}

	public Yst_BaseDao(Context ctx, String tableName, String fields) {
		context = ctx;
		mTableName = tableName;
		db = Yst_DbHelper.getInstance(ctx);
		if (tableName != null) {
			db.createTable(tableName, fields);
		}
	}

	/** Builds the request and calls postData. */
	public abstract void exec() throws Exception;

	/** Reads a successful reply. */
	protected void analyseData(String data) throws JSONException {
	}

	/**
	 * Runs exec() off the UI thread, one request at a time in call order; then, on the main thread (where the SDK's
	 * other changes to the local tables run), analyseData on a successful reply and the callback.
	 */
	public void loadData(final IDaoCallback callback) {
		SERIAL.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				Object data;
				try {
					mSucess = false;
					mData = null;
					exec();
					ok = mSucess;
					data = mData;
				} catch (Exception e) {
					error(e);
					data = e.toString();
				}
				final boolean fOk = ok;
				final Object fData = data;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						boolean ok = fOk;
						Object data = fData;
						try {
							if (ok) {
								analyseData((String) data);
							}
						} catch (JSONException e) {
							error(e);
							ok = false;
							data = e.toString();
						}
						if (callback != null) {
							callback.exec(ok, data);
						}
					}
				});
			}
		});
	}

	protected void postData(Map<String, String> map) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(Const.apiUrl()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		String text;
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			text = bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
		debug(map.get("action") + " -> " + text);
		JSONObject json = new JSONObject(text);
		mSucess = "1".equals(json.optString("status"));
		mData = mSucess ? text : json.optString("msg", text);
	}

	/** The guest's XMPP login name. */
	public String getUserNo() {
		return isNotEmpty(Const.sta_userNo) ? Const.sta_userNo : XmppLogin.getInstance(context).getLoginId();
	}

	/** The guest's id within the tenant: MD5 of comId and the device uid (also the viIden). */
	public String getMyMD5UID() {
		return Md5Util.getMD5Str(Const.comId + Chat_BindDao.getMyUID(context));
	}

	public boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public void debug(String msg) {
		Lg.debug(getClass().getSimpleName() + ": " + msg);
	}

	public void info(String msg) {
		Lg.debug(getClass().getSimpleName() + ": " + msg);
	}

	public void error(String msg) {
		Lg.error(getClass().getSimpleName() + ": " + msg);
	}

	public void error(Exception e) {
		Lg.error(getClass().getSimpleName() + ": " + e);
	}

	public List<HashMap<String, String>> findList(String sql) {
		return db.findList(sql);
	}

	public boolean existsWhere(String where) {
		return isNotEmpty(getValue("Select 1 from " + mTableName + " Where " + where + " limit 1"));
	}

	public void deleteSqlWhere(String where) {
		db.execSQL("Delete from " + mTableName + " Where " + where, new Object[0]);
	}

	public void insertFieldValue(String fields, Object[] values) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			marks.append(i > 0 ? ",?" : "?");
		}
		db.execSQL("Insert into " + mTableName + " (" + fields + ") values (" + marks + ")", values);
	}

	public void execSQL(String sql, Object[] args) throws Exception {
		db.execSQL(sql, args);
	}

	/** First column of the first row; "" when there is none. */
	public String getValue(String sql) {
		List<HashMap<String, String>> list = db.findList(sql);
		if (list.isEmpty() || list.get(0).isEmpty()) {
			return "";
		}
		String v = list.get(0).values().iterator().next();
		return v == null ? "" : v;
	}
}
