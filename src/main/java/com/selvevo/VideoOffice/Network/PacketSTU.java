package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

class PacketSTU extends Packet
{
	String roomNum;	    // 회의실 번호
	String textSockH; 	// 소켓 핸들
	String userName;    // 사용자 이름
	String textColor;   // 글자색
	String textBold;    // 글자굵기
	String textItalic;  // 글자 기울기
	String msg;			// 채팅 내용

	public boolean update(String strCommand)
	{
		// Eight fields are needed; only the name (index 3) and the chat text (index 7) are Base64.
		// split drops trailing empty fields, so an empty final message throws.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];	// 명령어
		roomNum = cmdTokens[1];		// 회의실 번호
		textSockH = cmdTokens[2];	// 텍스트 소켓 핸들
		userName = Utility.base64Decoding(cmdTokens[3]);		// 사용자 이름
		textColor = cmdTokens[4];	// 글자색
		textBold = cmdTokens[5];	// 글자굵기
		textItalic = cmdTokens[6];	// 글자기울기
		msg = Utility.base64Decoding(cmdTokens[7]);				// 채팅 내용

		return true;
	}
}
