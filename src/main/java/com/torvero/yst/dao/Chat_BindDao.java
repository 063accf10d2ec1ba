/*
 * Sends the guest's binding to the server. postData stores the contact fields and queues the
 * request through loadData. exec later runs on the base class's worker thread and copies those
 * fields. It then adds the action, tenant, guest ids and the time in seconds before posting the
 * form. getMyUID supplies the per-device id that is bound and that is hashed with the tenant id
 * into viIden.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;
import com.torvero.yst.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Binds the guest (uid and contact details) to the tenant on the vendor's server. */
public class Chat_BindDao extends Yst_BaseDao {
	public static Chat_BindDao mChat_BindDao;
	/**
	 * postData writes this map on the caller's thread and exec reads it on the worker thread,
	 * hence the lock.
	 */
	private final Map<String, String> mUser = new HashMap<String, String>();

	public Chat_BindDao(Context context) {
		super(context, null, null);
	}

	public static Chat_BindDao getIntance(Context context) {
		if (mChat_BindDao == null) {
			mChat_BindDao = new Chat_BindDao(context);
		}
		return mChat_BindDao;
	}

	/** This device's guest uid, made once and kept in the settings. */
	public static String getMyUID(Context context) {
		String uid = XmlUtils.getFromXml(context, "yst_uid", "");
		// An empty stored value means no id yet. A random UUID without its dashes, 32 hex
		// characters, is saved, so later calls return that same id.
		if (uid.length() == 0) {
			uid = UUID.randomUUID().toString().replace("-", "");
			XmlUtils.saveToXml(context, "yst_uid", uid);
		}
		return uid;
	}

	public void postData(String uid, String userName, String userPhoto, String tell, String qq, String email,
			String otherText, IDaoCallback callback) {
		synchronized (mUser) {
			mUser.put("uid", uid);
			mUser.put("userName", userName);
			mUser.put("userPhoto", userPhoto);
			mUser.put("tell", tell);
			mUser.put("qq", qq);
			mUser.put("email", email);
			mUser.put("otherText", otherText);
		}
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		Map<String, String> maps;
		synchronized (mUser) {
			// Works on a copy, so a later postData cannot change the fields while this request is
			// being built.
			maps = new HashMap<String, String>(mUser);
		}
		maps.put("action", "ptopBindUser");
		maps.put("viIden", Md5Util.getMD5Str(Const.comId + getMyUID(context)));
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		postData(maps);
	}
}
