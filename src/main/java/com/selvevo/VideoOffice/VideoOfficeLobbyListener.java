/*
 * Callback interface for the lobby: room and user list refreshes, a received invitation, and the
 * result of an invitation with its error code.
 */
package com.selvevo.VideoOffice;

import java.util.ArrayList;

public interface VideoOfficeLobbyListener
{
	void onRoomList(ArrayList<RoomInfo> p_arrRoomList);
	void onUserList(ArrayList<UserInfo> p_UserInfo);

	void onInvited(int p_nErrorCode, String p_strRoomID, int p_nRoomNum);
	void onInviteResult(int p_nErrorCode, String p_strUserId, int p_nRoomNum);
}
