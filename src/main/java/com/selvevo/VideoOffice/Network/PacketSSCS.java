package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

class PacketSSCS extends Packet
{
	String compIndex;   // 회의실 인덱스
	String roomNum;     // 회의실 번호
	String textSockH;	// 문자 소켓 핸들
	String userName;	// 사용자 이름

	public boolean update(String strCommand)
	{
		// Needs five fields; only the user name arrives Base64-encoded and is decoded here.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];	// 명령어
		compIndex = cmdTokens[1];	// 회의실 인덱스
		roomNum = cmdTokens[2];		// 회의실 번호
		textSockH = cmdTokens[3];	// 문자 소켓 핸들
		userName = Utility.base64Decoding(cmdTokens[4]);	// 사용자 이름

		return true;
	}
}
