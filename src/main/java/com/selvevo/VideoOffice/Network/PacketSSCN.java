package com.selvevo.VideoOffice.Network;

class PacketSSCN extends Packet
{
	String compIndex;   // 회의실 인덱스
	String roomNum;     // 회의실 번호
	String textSockH;   // 문자 소켓 핸들
	String userName;	// 사용자 이름
	String audioIndex;  // 오디오 인덱스

	public boolean update(String strCommand)
	{
		// Splits on the backspace character; fewer than six fields throws
		// ArrayIndexOutOfBoundsException out of update.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];	// 명령어
		compIndex = cmdTokens[1];	// 회의실 인덱스
		roomNum = cmdTokens[2];		// 회의실 번호
		textSockH = cmdTokens[3]; 	// 문자 소켓
		userName = cmdTokens[4];	// 사용자 이름
		audioIndex = cmdTokens[5];	// 오디오 인덱스

		return true;
	}
}
