/*
 * Stores and queries the local conversation list in the ChatUsersList table, with one row per chat
 * partner, scoped to the signed-in user by myMD5ID (a few queries use myUID instead). Rows are
 * created by insertUserInfo or insertOrUpdateUserInfo, then kept current by updateLastMsg,
 * updateOnline, clearMsgNum and the pin methods. loadData reads them back as ChatUserListBean
 * pages: pinned rows first, then online rows, then the newest message. Deletion is soft:
 * deleteUser first asks the server through Chat_DelOPInfoDao and only on success sets hasDelete=1,
 * which loadData, getCnt and getTotalNoReadCount then leave out. clearMsgNum pushes the unread
 * total to the BaseApi listeners.
 */
package com.torvero.yst.dao;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.torvero.yst.api.BaseApi;
import com.torvero.yst.dao.beans.ChatUserListBean;
import com.torvero.yst.db.Yst_Pager;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.xmpp.ChatProtocol;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 点对点消息列表
 * 
 */
public class ChatUserListDao extends Yst_BaseDao {

	public static final String TABLE_NAME = "ChatUsersList";
	/**
	 * Column list handed to the base class. The insert methods build their own field strings and
	 * the readers look columns up by name, so a column rename must be repeated in those places
	 * too.
	 */
	public static final String FIELDS = "myUID," +
			"myMD5ID," +
			"opID," +
			"openfireId, " + 
			"name," + // 只用显示的名称， 例如 name1,name2,系统, 等等
			"userPhoto," +
			"tell," + // 具体的列表里，不是显示的。
			"position," + // 只放用户岗位，例如：经理等。
			"lastMsg," + // 最后一条聊天记录。
			"lastMsgDate," + // 最后消息日期
			"msgCnt," + // 消息数
			"online, " + // 是否在线
			"hasDelete, " + // 是否已经删除（用户）
			"setTop, " + // 是否置顶 0 正常， 1 置顶
			"modifyDate," + // 创建日期
			"comId";
	/**
	 * Shared instance created by the first getIntance call; it keeps the Context passed to that
	 * call.
	 */
	public static ChatUserListDao mChatUserListDao;

	List<String> jsonList = new ArrayList<String>();

	public ChatUserListDao(Context context) {
		super(context, TABLE_NAME, FIELDS);
	}

	/**
	 * Creates the shared instance lazily; later calls return it even when they pass a different
	 * Context.
	 */
	public static ChatUserListDao getIntance(Context context) {
		if (mChatUserListDao == null) {
			mChatUserListDao = new ChatUserListDao(context);
		}
		return mChatUserListDao;
	}

	/**
	 * Empty, so unlike the request DAOs in this package this one builds no server call.
	 */
	@Override
	public void exec() throws Exception { 
	}

	/**
	 * Quotes a value for splicing into SQL text. sqlEscapeString wraps it in single quotes and
	 * doubles any inner quote, so O'Neil becomes 'O''Neil'. A null becomes the text null through
	 * String.valueOf and is then quoted like any other string.
	 */
	private static String sqlValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 是否存在记录。
	 * 
	 * @param openfireId ID
	 * @return 是否存在
	 */
	public boolean exists(String openfireId){
		// Matches on myUID (getUserNo), unlike existsOpID, which matches on myMD5ID.
		String where = " myUID=" + sqlValue(getUserNo()) + " and openfireId=" + sqlValue(openfireId) + " ";
		return existsWhere(where);
	}
	/**
	 * 是否存在记录。
	 * 
	 * @param fromMD5User 对方ID
	 * @param myMD5User 我的ID
	 * @return 是否存在
	 */
	public boolean existsOpID(String fromMD5User,String myMD5User){
		String where = " myMD5ID=" + sqlValue(myMD5User) + " and opID=" + sqlValue(fromMD5User) + " ";
		return existsWhere(where);
	}

	/**
	 * 是否存在记录。
	 * 
	 * @param openfireId ID
	 * @return 是否存在
	 */
	public boolean existsUName(String openfireId){
		// Counts only a row whose name differs from the openfireId, so a row whose name is just
		// the id does not count as existing.
		String where = " myMD5ID=" + sqlValue(getMyMD5UID()) + " and openfireId=" + sqlValue(openfireId) + "   and name<>" + sqlValue(openfireId) + " ";
		return existsWhere(where);
	}

	/**
	 * 删除记录。
	 * @param openfireId 
	 */
	public void deleteOpenfireId(String openfireId){
		// Removes the row outright, unlike deleteUser, which only sets hasDelete.
		String where = " myMD5ID=" + sqlValue(getMyMD5UID()) + " and openfireId=" + sqlValue(openfireId) + " ";
		deleteSqlWhere(where);
	}

	/**
	 * Page number that loadData passes to Yst_Pager.getSql; loadData reads this field to choose
	 * the page.
	 */
	public int pageIndex = 1; 
	public  List<ChatUserListBean> loadData(int index, int pageSize,IUserMessageList userMessageList ) {
		List<ChatUserListBean> res = new ArrayList<ChatUserListBean>();
		String myMD5ID = getMyMD5UID();
		// Pages over this user's rows: pinned first, then online, then newest lastMsgDate, with
		// _id as the final tie-break so rows with equal keys keep a fixed order across pages.
		Yst_Pager vYst_Pager = new Yst_Pager(TABLE_NAME,"_id", "myMD5ID=" + sqlValue(myMD5ID) ,"setTop desc,online desc,lastMsgDate desc,_id",pageSize);
		String sql = vYst_Pager.getSql(pageIndex);
		List<HashMap<String, String>> list = findList(sql);
		for (HashMap<String, String> maps : list) {
			String opID = db.getFieldValue(maps, "opID");
			String openfireId = db.getFieldValue(maps, "openfireId");
			String name = db.getFieldValue(maps, "name");
			String userPhoto = db.getFieldValue(maps, "userPhoto");
			String tell = db.getFieldValue(maps, "tell");
			String position = db.getFieldValue(maps, "position");
			String lastMsg = db.getFieldValue(maps, "lastMsg");
			String lastMsgDate = db.getFieldValue(maps, "lastMsgDate");
			String msgCnt = db.getFieldValue(maps, "msgCnt");
			String online = db.getFieldValue(maps, "online");
			String hasDelete = db.getFieldValue(maps, "hasDelete");
			String setTop = db.getFieldValue(maps, "setTop");
			String comId = db.getFieldValue(maps, "comId");
			
			// 消息不含"["时，图片、语音、视频等消息只显示类型名称
			if(lastMsg.indexOf("[") == -1){
				String msg = lastMsg;
				// The checks run in the order below and the first match wins; text that matches
				// none keeps its content.
				if(ChatProtocol.isImgFile(msg)){
					lastMsg = "图片";
				} else if(ChatProtocol.isAudioFile(msg)){
					lastMsg = "语音";
				}else if(ChatProtocol.isVideoFile(msg)){
					lastMsg = "视频";
				}else if(ChatProtocol.isMapPos(msg)){
					lastMsg = "位置";
				} else if(ChatProtocol.isGoods(msg)){
					lastMsg = "商品";
				}else if(ChatProtocol.isOrder(msg)){
					lastMsg = "订单";
				} 
			}
			Log.e("chatlist", "last:"+lastMsg);
			
			// The user's own row and soft-deleted rows are dropped after paging, so a page can
			// yield fewer than pageSize beans.
			if(!opID.equals(myMD5ID) && !"1".equals(hasDelete)){	
				ChatUserListBean bean = new ChatUserListBean(opID,openfireId, name, userPhoto, tell, position, lastMsg, lastMsgDate, msgCnt, online, setTop,comId);
				res.add(bean);
			}
		} 
		// The listener runs on the calling thread before the return, and it receives the same list
		// that is returned.
		if(userMessageList != null){
			userMessageList.onSucess(res);
		}
		return res;
	}

	public ChatUserListBean getUserBeanByOpID(String opID) {
		// Scoped by myUID rather than myMD5ID; if several rows match, the online row with the
		// latest message comes first and is the one used.
		String sql = "Select * from ChatUsersList Where myUID=" + sqlValue(getUserNo()) + " and opID=" + sqlValue(opID) + " order by online desc,lastMsgDate desc ";
		List<HashMap<String, String>> list = findList(sql);
		int cnt = 1;
		ChatUserListBean bean = null;
		Iterator<HashMap<String, String>> iterator = list.iterator();
		// 只取第一条记录
		if (iterator.hasNext()) {
			HashMap<String, String> maps = iterator.next();
			String openfireId = db.getFieldValue(maps, "openfireId");
			String name = db.getFieldValue(maps, "name");
			String userPhoto = db.getFieldValue(maps, "userPhoto");
			String tell = db.getFieldValue(maps, "tell");
			String position = db.getFieldValue(maps, "position");
			String qq = db.getFieldValue(maps, "qq");
			String email = db.getFieldValue(maps, "email");
			String otherText = db.getFieldValue(maps, "otherText");
			String lastMsg = db.getFieldValue(maps, "lastMsg");
			String lastMsgDate = db.getFieldValue(maps, "lastMsgDate");
			String msgCnt = db.getFieldValue(maps, "msgCnt");
			String online = db.getFieldValue(maps, "online");
			String setTop = db.getFieldValue(maps, "setTop");
			String comId = db.getFieldValue(maps, "comId");
			bean = new ChatUserListBean(opID,openfireId, name, userPhoto, tell, position, lastMsg, lastMsgDate, msgCnt, online, setTop,comId);
			bean.email = email;
			bean.qq = qq;
			bean.otherText = otherText;
			debug("      " + cnt + ". " + bean);
		}
		// Null when the query found no row for this opID.
		return bean;
	}

	/**
	 * 插入个人信息。
	 * @param fromOpID
	 * @param toMD5User
	 * @param openfireId
	 * @param name
	 * @param userPhoto
	 * @param status
	 * @param comId
	 */
	public void insertUserInfo(String fromOpID, String toMD5User, String openfireId
			,String name,String userPhoto,String status,String comId) {
		// Inserts without checking for an existing row; the history sync in Chat_GetChatHisListDao
		// deletes the user's rows before calling this.
		String myUID = getUserNo();
		String tell = "";
		String position = "";;
		String online = status;
		String modifyDate = DateUtils.formatDateTime(new Date());
		String setTop = "0";
		String vFields = "myUID," +
		"myMD5ID," +
		"opID," +
		"openfireId, " + 
		"name," +
		"userPhoto," +
		"tell," +
		"position, " +
		"online," +
		"setTop, " +
		"modifyDate," +
		"comId";
		// The order must match vFields: toMD5User fills myMD5ID, fromOpID fills opID, and status
		// becomes the online flag used in the list sort. lastMsg, msgCnt and lastMsgDate are not
		// written here.
		Object[] objs = new Object[]{myUID,toMD5User,fromOpID,openfireId,name,userPhoto,tell,position,online,setTop,modifyDate,comId};
		info("第一次：插入记录到用户列表");
		insertFieldValue(vFields, objs);
	}
	/**
	 * 插入或更新个人信息。
	 * @param fromOpID
	 * @param openfireId
	 * @param name
	 * @param userPhoto
	 * @param status
	 * @param comId
	 * @param lastMsg : 最后消息
	 */
	public void insertOrUpdateUserInfo(String fromOpID,
			String openfireId ,String name,String userPhoto,String status,
			String comId, String lastMsg) {
		String myUID = getUserNo();
		String myMD5ID = getMyMD5UID();
		String tell = "";
		String position = "";;
		String online = status;
		String modifyDate = DateUtils.formatDateTime(new Date());
		String setTop = "0";
		String vFields = "myUID," +
		"myMD5ID," +
		"opID," +
		"openfireId, " + 
		"name," +
		"userPhoto," +
		"tell," +
		"position, " +
		"online," +
		"setTop, " +
		"modifyDate," +
		"comId,"+
		"lastMsg";
		Object[] objs = new Object[]{myUID,myMD5ID,fromOpID,openfireId,name,userPhoto,tell,position,online,setTop,modifyDate,comId,lastMsg};
		// Existence is keyed on myMD5ID plus opID, the same pair the update's Where clause uses.
		if(!existsOpID(fromOpID,myMD5ID)){
			info("第一次：插入记录到用户列表");
			insertFieldValue(vFields, objs);
		} else {
			info("更新姓名到用户列表:" + name + "," + openfireId + "," + userPhoto);
			// The update leaves setTop, msgCnt, lastMsgDate and modifyDate as they are, so the pin
			// and the unread count survive a profile refresh. tell and position are reset to
			// empty.
			String sql = "Update " + mTableName + " set " +
					"name=?," +
					"userPhoto=?," +
					"tell=?," +
					"position=?," +
					"online=? " +
					",comId=?" +
					",lastMsg=?" +
					" Where myMD5ID=? and opID=?";
			Object[] objs1 = new Object[]{name,userPhoto,tell,position,online,comId,lastMsg,getMyMD5UID(),fromOpID};
			try {
				execSQL(sql, objs1);
			} catch (Exception e) {
				// The failure is logged and not rethrown, so the caller gets no signal.
				Lg.error("insert error:"  + 
						"openfireId=" + openfireId+","+
						"opID=" + fromOpID+","+
						"name=" + name
						);
				error(e);
			}
		}

	}

	public void updateLastMsg(String opID,String msg,String msgCnt,String num, String lastDate,String setTop) {
		// The msgCnt column takes num, lastMsgDate takes lastDate, and setTop is written too. This
		// lets the history sync copy a saved row's message state back unchanged.
		String sql = "Update " + mTableName + " set " + "lastMsg=?," + "msgCnt=?," +  "lastMsgDate=?, " +  "setTop=? " +  " Where myMD5ID=? and opID=?";
		Object[] objs = new Object[]{msg,num,lastDate,setTop,getMyMD5UID(),opID};
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}
	}

	public void updateLastMsg(String toMD5User, String myMD5ID, String msg, int num, String comId) {
		// Adds num to the stored count and treats null as 0: a null count with num 1 becomes 1,
		// and a count of 3 becomes 4. Setting lastMsgDate to now moves the row up in loadData's
		// order.
		String sql = "Update " + mTableName + " set " + "lastMsg=?," + "msgCnt=ifnull(msgCnt,0)+" + num +"," +  "lastMsgDate=?  " +  " Where myMD5ID=? and opID=?";
		Object[] objs = new Object[]{msg,DateUtils.formatDateTime(new Date()),myMD5ID,toMD5User};
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}
	}

	public int getTotalNoReadCount(){
		// A null hasDelete counts as not deleted, so those rows are included in the sum.
		String sql = "Select sum(ifnull(msgCnt,0)) from " + mTableName + " Where myMD5ID=" + sqlValue(getMyMD5UID()) + " And ifnull(hasDelete,0)=0";

		String cnt = getValue(sql);
		// An empty result, or a value that Integer.valueOf rejects, gives 0.
		if(isEmpty(cnt)){
			return 0;
		} else {
			try {
				return Integer.valueOf(cnt) ;
			} catch (Exception e) {
				return 0;
			}

		}
	}

	public void updateOnline(String openfireId, boolean online) {
		String sql = "Update " + mTableName + " set " + "online=? " +  " Where myMD5ID=? and openfireId=?";
		// Stores 1 or 0 through iif; the row is matched on openfireId, not opID.
		Object[] objs = new Object[]{iif(online),getMyMD5UID(),openfireId};
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
		}
	}

	private int iif(boolean online) {
		if(online){
			return 1;
		} else {
			return 0;
		}
	}

	public void clearMsgNum(String recUser, String opID) {
		// Reads the current count first, so the update and the listener notice happen only when
		// there is something to clear.
		String cnt = getValue("Select msgCnt from ChatUsersList Where myMD5ID=" + sqlValue(getMyMD5UID()) + " and opID=" + sqlValue(opID) + " ");
		if(isNotEmpty(cnt) && !"0".equals(cnt)){
			// Zeroing the count also sets lastMsgDate to now, which changes the row's place in
			// loadData's order.
			String sql = "Update " + mTableName + " set " + "msgCnt=0,lastMsgDate=? Where myMD5ID=? and opID=?";
			Object[] objs = new Object[]{DateUtils.formatDateTime(new Date()),getMyMD5UID(),opID};
			try {
				execSQL(sql, objs);
			} catch (Exception e) {
				error(e);
			}
			ListenerManager.getInstance().notiChg_MsgChg(recUser, opID,"","0");
		}
		// Runs even when nothing was cleared, so every registered listener is given the current
		// total of non-deleted rows.
		if(BaseApi.instance != null && BaseApi.instance.getDot2DotNewMessageListenerList() != null && BaseApi.instance.getDot2DotNewMessageListenerList().size() > 0){
			int num = getTotalNoReadCount();
			// Logs this partner's previous count, not the total sent to the listeners.
			debug("no read:"+cnt);
			for (BaseApi.IDot2DotNewMessageListener vIDot2DotNoReadCount : BaseApi.instance.getDot2DotNewMessageListenerList()) {
				vIDot2DotNoReadCount.setNoReadCount(num);
			}
		}
	}
	/**
	 * 获取消息列表条数。
	 * @return 条数
	 */
	public int getCnt() {
		// Counts non-deleted rows; a row with a null hasDelete is counted.
		String sql = "Select count(1) from ChatUsersList Where myMD5ID=" + sqlValue(getMyMD5UID()) + "   And ifnull(hasDelete,0)=0";
		String cnt = getValue(sql);
		return isEmpty(cnt)? 0:Integer.valueOf(cnt);
	}

	public void deleteUser(String opID, IDeleteUserMessage deleteUserMessage) {
		// Uses a fresh instance for each call rather than the shared one, so the target stored in
		// its field belongs to this deletion alone.
		Chat_DelOPInfoDao mChat_DelOPInfoDao = new Chat_DelOPInfoDao(context);
		mChat_DelOPInfoDao.postData(opID, new IDaoCallback() {

			@Override
			public void exec(boolean sucess, Object data) {
				// The local row is flagged only after the server reports success. The row stays in
				// the table with hasDelete=1, which hides it from loadData and from the counts.
				if(sucess){
					try {
						debug("deleteUser:"+opID);
						String sql = "Update " + mTableName + " set " + "hasDelete=1  Where myMD5ID=? and opID=?";
						Object[] objs = new Object[]{getMyMD5UID(),opID};
						execSQL(sql, objs);
						// Passes an empty recUser on to the listener notice; the clear also
						// refreshes the total shown to the BaseApi listeners.
						clearMsgNum("",opID);
						if(deleteUserMessage != null){
							deleteUserMessage.onSucess();
						}
					} catch ( Exception e) {
						error(e);
						if(deleteUserMessage != null){
							deleteUserMessage.onFailed("删除失败:"+e);
						}
					}
				} else {
					if(deleteUserMessage != null){
						deleteUserMessage.onFailed("删除失败:"+data);
					}
				}
			}
		});
	}

	/**
	 * 是否删除了用户
	 * @param fromMD5User
	 */
	public boolean hasDeleteUser(String fromMD5User) {
		// Any returned value means a flagged row exists; when no row matches, the result is empty
		// and the method returns false.
		String sql = "Select 1 from ChatUsersList Where myMD5ID=" + sqlValue(getMyMD5UID()) + "   And opID=" + sqlValue(fromMD5User) + "   And ifnull(hasDelete,0)=1";
		String cnt = getValue(sql);
		return !isEmpty(cnt);
	}

	/**
	 * 设置置顶
	 * @param opID
	 */
	public void setTopForUser(String opID) {
		debug("置顶功能:"+opID);
		// A value of 1 sorts first under loadData's setTop desc order; cancelTopForUser writes 0.
		String sql = "Update " + mTableName + " set " + "setTop=1  Where myMD5ID=? and opID=?";
		Object[] objs = new Object[]{getMyMD5UID(),opID};
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
			System.out.println("置顶error::"+e);
		}
	}
	/**
	 * 取消置顶
	 * @param opID
	 */
	public void cancelTopForUser(String opID) {
		debug("取消置顶功能:"+opID);
		String sql = "Update " + mTableName + " set " + "setTop=0  Where myMD5ID=? and opID=?";
		Object[] objs = new Object[]{getMyMD5UID(),opID};
		try {
			execSQL(sql, objs);
		} catch (Exception e) {
			error(e);
			System.out.println("cancel置顶error::"+e);
		}
	}

	/**
	 * 删除用户 
	 */
	public interface IDeleteUserMessage{
		void onSucess();
		void onFailed(String msg);
	}

	/**
	 * Receives loadData's result synchronously, and only when a non-null listener is passed.
	 */
	public interface IUserMessageList{
		void onSucess(List<ChatUserListBean> res);
		void onFailed(String msg);
	}

}
