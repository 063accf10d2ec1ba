/*
 * Callback interface for meeting events. Server connection and room entry report an error code.
 * Dialog and toast callbacks carry text and a flag to hide progress. The chat, message, user join,
 * mode change and authority callbacks name the user and the details involved.
 */
package com.selvevo.VideoOffice;

public interface VideoOfficeListener
{
	void onServerConnected(int p_nErrorCode);
	void onEnterRoom(int p_nErrorCode, boolean p_bVisitorUser);
	void onExitRoom();
	void onSetNoticeDialog(String p_strTitle, String p_strMessage, int p_nErrorCode, boolean p_bHideProgress);
	void onSetWaitDialog(String p_strMessage, int p_nErrorCode, boolean p_bHideProgress);
	void onReceiveMessage(String p_strUserID, String p_strUserName, String p_strMessage);
	void onReceiveChat(String p_strUserID, String p_strUserName, String p_strMessage, short p_nType, int p_nFontColor, boolean p_bNotice, boolean p_bPrivate);
	void onSendChat(String p_strUserID, String p_strUserName, String p_strMessage, int p_nRoomNo);
	/**
	 * One call reports the representative, presentation and share rights together as separate
	 * flags.
	 */
	void onAuthorityChanged(boolean p_bRepresentative, boolean p_bPresentation, boolean p_bShare);
	void onJoinUser(UserInfo p_UserInfo, int p_nType);
	void onModeChange(byte p_nMode, String p_strUserID, String p_strUserName);
	void onSetToast(String p_strMessage, int p_nType, boolean p_bHideProgress);
}
