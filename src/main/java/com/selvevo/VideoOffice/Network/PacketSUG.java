package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

class PacketSUG extends Packet
{
	String textSockH = "";	// 문자 소켓 핸들
	String userName = "";	// 사용자 이름
	String userPos = "";		// 사용자 직위
	String roomNum = "";		// 회의실 번호
	String userLevel = "";	// 회의 리더 등급
	String userID = "";			// 사용자 아이디
	String userTypeCode = "0";		// 사용자 Type

	public boolean update(String strCommand)
	{
		try
		{
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];
			textSockH = cmdTokens[1];
			userName	= Utility.base64Decoding(cmdTokens[2]);
			userPos		= Utility.base64Decoding(cmdTokens[3]);
			roomNum		= cmdTokens[4];
			userLevel	= cmdTokens[5];
			if (cmdTokens.length > 6) userID = cmdTokens[6];
			if (cmdTokens.length > 7) userTypeCode = cmdTokens[7];
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}
}
