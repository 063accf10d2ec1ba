/*
 * Splits a backspace-separated command into command ID, room number, text socket handle and video
 * index; shorter input throws.
 */
package com.selvevo.VideoOffice.Network;

class PacketSVR2 extends Packet
{
	String roomNum;     // 회의실 번호
	String textSockH;   // 문자 소켓 핸들
	String videoIndex;  // 비디오 인덱스

	public boolean update(String strCommand)
	{
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];
		roomNum = cmdTokens[1];
		textSockH = cmdTokens[2];
		videoIndex = cmdTokens[3];

		return true;
	}
}
