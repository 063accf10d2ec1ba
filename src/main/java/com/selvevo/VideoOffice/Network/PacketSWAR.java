package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

class PacketSWAR extends Packet
{
	String textSockH;	// 문자 소켓 핸들
	String userName;	// 사용자 이름
	String enable;		// 활성화

	public boolean update(String strCommand)
	{
		// Needs four fields; only the user name is Base64-encoded, and enable stays a raw string.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];	// 명령어
		textSockH = cmdTokens[1];	// 문자 소켓 핸들
		userName = Utility.base64Decoding(cmdTokens[2]);	// 사용자 이름
		enable = cmdTokens[3];		// 활성화

		return true;
	}
}
