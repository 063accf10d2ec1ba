/*
 * Downloads the user's point-to-point conversation list from the server and rebuilds the local
 * ChatUsersList rows from it. exec posts the ptopHistoryList request. When the response holds a
 * non-empty list string, analyseData first snapshots the local list, then deletes all of this
 * user's rows and inserts one row per server entry. It then copies the last message, unread count,
 * message date and pin flag back from the snapshot by matching opID to ptopid. The snapshot kept
 * in oldList is the state these steps share.
 */
package com.torvero.yst.dao;

import android.content.Context;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.ChatUserListBean;
import com.torvero.yst.utils.Md5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取点对点消息列表
 */
public class Chat_GetChatHisListDao extends Yst_BaseDao {
    public static Chat_GetChatHisListDao mChat_GetChatHisListDao;

    public Chat_GetChatHisListDao(Context context) {
        super(context, null, null);
        // Uses its own ChatUserListDao instance rather than the shared one.
        mChatUserListDao = new ChatUserListDao(context);
    }

    public static Chat_GetChatHisListDao getIntance(Context context) {
        if (mChat_GetChatHisListDao == null) {
            mChat_GetChatHisListDao = new Chat_GetChatHisListDao(context);
        }
        return mChat_GetChatHisListDao;
    }

    public void postData(IDaoCallback callback) {
        loadData(callback);
    }

    @Override
    public void exec() throws Exception {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("action", "ptopHistoryList");
        maps.put("viIden", Md5Util.getMD5Str(Const.comId + Chat_BindDao.getMyUID(context)));
        maps.put("comId", Const.comId);
        maps.put("actionTime", System.currentTimeMillis() / 1000 + "");

        postData(maps);
    }

    private ChatUserListDao mChatUserListDao;
    private List<ChatUserListBean> oldList;

    @Override
    protected void analyseData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        String jlist = json.optString("list");
        String status = json.optString("status");
        debug("status:" + status);
        // When the list key is missing, optString returns an empty string and the table is left
        // alone. An empty JSON array still clears every row and inserts none.
        if (jlist != null && jlist.length() > 0) {
            // 备份旧数据
            backOldData();
            // 清空所有消息列表
            mChatUserListDao.deleteSqlWhere(" myMD5ID='" + getMyMD5UID() + "'");
            JSONArray list = new JSONArray(jlist);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jobj = (JSONObject) list.get(i);
                if (jobj != null) {
                    analyseJObj(jobj);
                }
            }
        }
    }

    private void backOldData() {
        // 保存以前的数据
        oldList = mChatUserListDao.loadData(0, 100, null);
    }

    private void analyseJObj(JSONObject json) {
        String id = "" + json.optString("ptopid");
        String openfireId = "" + json.optString("openfireId");
        String userPhoto = "" + json.optString("userPhoto");
        String userName = "" + json.optString("name");
        String tel = "" + json.optString("tel");
        String email = "" + json.optString("email");
        String qq = "" + json.optString("qq");
        String otherText = "" + json.optString("otherText");
        String status = "" + json.optString("status");
        debug(id + "," + openfireId + ",user info:" + userName + "," + userPhoto + "," + tel + "," + email + "," + otherText);

        // 如果是我自己，过滤掉
        if (!openfireId.equals(getUserNo())) {
            // 同步
            mChatUserListDao.insertUserInfo(id, getMyMD5UID(), openfireId, userName, userPhoto, status, Const.comId);

            // Must run after backOldData and after the insert. The saved bean is found by ptopid,
            // which the insert stored as opID.
            ChatUserListBean bean = getBean(id);
            if (bean != null) {
                String opID = bean.opID;
                String msg = bean.lastMsg;
                String msgCnt = bean.msgCnt;
                String num = bean.msgCnt;
                String lastDate = bean.lastMsgDate;
                String setTop = bean.setTop;
                // msgCnt and num both carry the saved count, so the rebuilt row gets back its old
                // unread count, last message, date and pin flag.
                mChatUserListDao.updateLastMsg(opID, msg, msgCnt, num, lastDate, setTop);
            }
        }
    }

    private ChatUserListBean getBean(String id) {
        // Null when no snapshot was taken; otherwise a linear scan over at most 100 beans.
        if (oldList == null || id == null) {
            return null;
        }
        for (ChatUserListBean vChatUserListBean : oldList) {
            if (id.equals(vChatUserListBean.opID)) {
                return vChatUserListBean;
            }
        }
        return null;
    }
}
