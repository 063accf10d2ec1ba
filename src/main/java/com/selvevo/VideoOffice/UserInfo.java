package com.selvevo.VideoOffice;

/**
 * A participant as reported to the listener: on joining or leaving the room (onJoinUser), and in
 * the lobby user list.
 */
public class UserInfo {
	public int m_nUserIndex = 0;
	public String m_strUserName = "";
	public String m_strUserPos = "";
	public int m_nRoomNum = 0;
	public String m_strRoomTitle = "";
	public String m_strUserId = "";
	public int m_nUserType = 0;
	public int m_nUserGroup = 0;

	public UserInfo(int nUserIndex, String strUserName, String strUserPos, int nRoomNum,
			String strRoomTitle, String strUserId, int nUserType, int nUserGroup) {
		m_nUserIndex = nUserIndex;
		m_strUserName = strUserName;
		m_strUserPos = strUserPos;
		m_nRoomNum = nRoomNum;
		m_strRoomTitle = strRoomTitle;
		m_strUserId = strUserId;
		m_nUserType = nUserType;
		m_nUserGroup = nUserGroup;
	}
}
