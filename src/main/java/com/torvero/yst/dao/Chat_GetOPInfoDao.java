/*
 * Asks the server for one chat partner's profile and exposes the answer through public result
 * fields. postData records the target MD5 ID and starts loadData with the callback. exec builds
 * the getOpinfo form from company, user, time and target values. analyseData parses the chat array
 * in the response, and analyseJObj copies each element's openfireId, name and photo into the mRet_
 * fields.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class Chat_GetOPInfoDao extends Yst_BaseDao {
    /**
     * Result fields filled by analyseJObj. When chat holds several elements the last one wins;
     * when it is empty or missing, the fields keep what an earlier request left, which matters
     * because getIntance hands out one shared instance.
     */
    public String mRet_UserPhoto;
    public String mRet_UserName;
    public String mRet_OpenfireId;
    public static Chat_GetOPInfoDao mGetOPInfoDao;
    private String toMD5User;

    public Chat_GetOPInfoDao(Context context) {
        super(context, null, null);
    }

    public static Chat_GetOPInfoDao getIntance(Context context) {
        if (mGetOPInfoDao == null) {
            mGetOPInfoDao = new Chat_GetOPInfoDao(context);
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
        maps.put("action", "getOpinfo");
        maps.put("viIden", Md5Util.getMD5Str(Const.comId + Chat_BindDao.getMyUID(context)));
        maps.put("comId", Const.comId);
        maps.put("guestId", getUserNo());
        maps.put("actionTime", System.currentTimeMillis() / 1000 + "");
        // An empty target is only logged; the request is still posted.
        if (isEmpty(toMD5User)) {
            error("to/toMD5User is null!");
        }
        maps.put("to", toMD5User);
        postData(maps);
    }

    @Override
    protected void analyseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String chat = json.optString("chat");
        String type = json.optString("type");
        String status = json.optString("status");
        debug("status:" + status);
        // optString returns an empty string when chat is absent, so nothing is parsed and the
        // result fields stay as they were.
        if (chat != null && chat.length() > 0) {
            JSONArray list = new JSONArray(chat);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jobj = (JSONObject) list.get(i);
                if (jobj != null) {
                    analyseJObj(jobj);
                }
            }
        }
    }

    private void analyseJObj(JSONObject json) {
        // The empty-string prefix and optString's empty default keep every value non-null. tell,
        // email, qq, otherText and status are only logged; only the id fields, name and photo are
        // stored.
        String id = "" + json.optString("id");
        String openfireId = "" + json.optString("openfireId");
        String userPhoto = "" + json.optString("userPhoto");
        String name = "" + json.optString("name");
        String tell = "" + json.optString("tell");
        String email = "" + json.optString("email");
        String qq = "" + json.optString("qq");
        String otherText = "" + json.optString("otherText");
        String status = "" + json.optString("status");
        debug(id + "," + openfireId + ",user info:" + name + "," + userPhoto + "," + tell + "," + email + "," + otherText);

        mRet_OpenfireId = openfireId;
        mRet_UserName = name;
        mRet_UserPhoto = userPhoto;
    }
}
