package com.selvevo.VideoOffice.Network;

class PacketSSIP_STATE_RES extends Packet
{
	String rcverTSockH;		// 응답자 문자 소켓 핸들
	String textSockH;       // 문자 소켓 핸들
	String roomNum;            // 회의실 번호
	String sipAddr;            // SIP 주소
	String sipState;         // SIP 상태
	String errorCode;        // 오류 코드

	public boolean update(String strCommand)
	{
		// Seven fields are needed; after the SIP address come the responder handle (index 4), the
		// state, then the error code.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];
		textSockH = cmdTokens[1];
		roomNum = cmdTokens[2];
		sipAddr = cmdTokens[3];
		rcverTSockH = cmdTokens[4];
		sipState = cmdTokens[5];
		errorCode = cmdTokens[6];

		return true;
	}
}
