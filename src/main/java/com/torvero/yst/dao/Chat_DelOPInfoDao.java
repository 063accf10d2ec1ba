/*
 * Sends the server request that removes a point-to-point chat partner. postData stores the target
 * MD5 ID and starts loadData with the caller's callback. exec builds the form from that field plus
 * company, user and time values and hands it to the base class's postData.
 * ChatUserListDao.deleteUser uses this class and flags the local row only when the request
 * succeeds.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除点对点用户
 */
public class Chat_DelOPInfoDao extends Yst_BaseDao {
	public static Chat_DelOPInfoDao mGetOPInfoDao;
	private String toMD5User;
	 
	public Chat_DelOPInfoDao(Context context) {
		super(context, null, null);
	}

	public static Chat_DelOPInfoDao getIntance(Context context) {
		if (mGetOPInfoDao == null) {
			mGetOPInfoDao = new Chat_DelOPInfoDao(context);
		}
		return mGetOPInfoDao;
	}

	public void postData(String toMD5User, IDaoCallback callback) {
		this.toMD5User = toMD5User;
		loadData(callback);
	}

	@Override
	public void exec() throws Exception {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("action", "ptopRemoveUser");
		maps.put("viIden", Md5Util.getMD5Str(Const.comId + Chat_BindDao.getMyUID(context)));
		maps.put("comId", Const.comId);
		maps.put("guestId", getUserNo());
		// Time in epoch seconds as text; for example, 12345678 ms gives "12345".
		maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
		// An empty target is only logged; the request is still built and posted.
		if(isEmpty(toMD5User)){
			error("to/toMD5User is null!");
		}
		maps.put("to", toMD5User);
		postData(maps);
	}
}
