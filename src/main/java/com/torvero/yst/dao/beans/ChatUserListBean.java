/*
 * Holds one chat partner row as plain public String fields, with counts and flags kept as text
 * too. The constructor fills every field but email, qq and otherText, which stay null until
 * assigned directly.
 */
package com.torvero.yst.dao.beans;

/** One conversation partner of the ChatUsersList table. */
public class ChatUserListBean {
	public String opID, openfireId, name, userPhoto, tell, position, lastMsg, lastMsgDate, msgCnt, online, setTop,
			comId, email, qq, otherText;

	public ChatUserListBean(String opID, String openfireId, String name, String userPhoto, String tell,
			String position, String lastMsg, String lastMsgDate, String msgCnt, String online, String setTop,
			String comId) {
		this.opID = opID;
		this.openfireId = openfireId;
		this.name = name;
		this.userPhoto = userPhoto;
		this.tell = tell;
		this.position = position;
		this.lastMsg = lastMsg;
		this.lastMsgDate = lastMsgDate;
		this.msgCnt = msgCnt;
		this.online = online;
		this.setTop = setTop;
		this.comId = comId;
	}

	@Override
	public String toString() {
		// Prints only the ids, the name, the last message and the count and flag fields. Photo,
		// phone, position, company and contact fields are left out.
		return "ChatUserListBean[" + opID + "," + openfireId + "," + name + ",lastMsg=" + lastMsg + ","
				+ lastMsgDate + ",msgCnt=" + msgCnt + ",online=" + online + ",setTop=" + setTop + "]";
	}
}
