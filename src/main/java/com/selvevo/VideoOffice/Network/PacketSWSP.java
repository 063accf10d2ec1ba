package com.selvevo.VideoOffice.Network;

class PacketSWSP extends Packet
{
	String textSockH;	// 문자 소켓 핸들
	String scrollX;		// X축 위치
	String scrollY;		// Y축 위치

	public boolean update(String strCommand)
	{
		// Needs four fields; the scroll positions are stored as unparsed strings.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];	// 명령어
		textSockH = cmdTokens[1];	// 문자 소켓 핸들
		scrollX = cmdTokens[2];		// X축 위치
		scrollY = cmdTokens[3];		// Y축 위치

		return true;
	}
}
