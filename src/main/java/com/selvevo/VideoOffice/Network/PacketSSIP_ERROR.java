package com.selvevo.VideoOffice.Network;

class PacketSSIP_ERROR extends Packet
{
	String rcverTSockH;		// 응답자 문자 소켓 핸들
	String textSockH;       // 문자 소켓 핸들
	String roomNum;            // 회의실 번호
	String sipAddr;            // SIP 주소
	String errorCode;        // 오류 코드

	public boolean update(String strCommand)
	{
		// Six fields are needed; the responder handle is at index 4, after the SIP address, not
		// beside textSockH.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];
		textSockH = cmdTokens[1];
		roomNum = cmdTokens[2];
		sipAddr = cmdTokens[3];
		rcverTSockH = cmdTokens[4];
		errorCode = cmdTokens[5];

		return true;
	}
}
