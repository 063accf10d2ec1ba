package com.selvevo.VideoOffice.Network;

class PacketSWS extends Packet
{
	String roomNum;      // 회의실 번호
	String wbState;      // 화이트보드 상태
	String videoMode;    // 영상모드
	String videoModeM;   // 영상모드 다중화면

	public boolean update(String strCommand)
	{
		// Five fields are required; the whiteboard state and both video modes are kept as raw
		// strings.
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];	// 명령어
		roomNum = cmdTokens[1];		// 회의실 번호
		wbState = cmdTokens[2];	    // 화이트보드 상태
		videoMode = cmdTokens[3];	// 영상모드
		videoModeM = cmdTokens[4];  // 영상모드 다중화면

		return true;
	}
}
