/*
 * Holds one user's record. update splits an incoming backspace-separated command into fields and
 * decodes the name, position and web ID from Base64. makePacket writes the fields back in the same
 * order, separated by backspaces and ended by a tab.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;

class PacketSUA extends Packet
{
	String id;			// 사용자 ID
	String textSockH;	// 문자 소켓 핸들
	String name;		// 사용자 이름
	String pos;			// 사용자 직위
	String compIndex;	// 회의실 인덱스
	String level;		// 회의리더 등급
	String intIP;		// 내부 IP
	String subnetMask;	// 서브넷마스크
	String extIP;		// 외부 IP
	String right;		// 오디오 권한
	String audioIndex;	// 오디오 인덱스
	String videoIndex;	// 비디오 인덱스
	String enterRoom;	// 입장가능 여부
	String micVolume;	// 마이크 음량
	String spkVolume;	// 스피커 음량
	String videoQty;
	String webID = "";
	String userTypeCode = "0";
	String userGroup = "0";

	public boolean update(String strCommand)
	{
		try
		{
			// Tokens 0 to 18 must be present. On a shorter command the exception is caught and
			// printed, later fields keep their current values, and update still returns true.
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];
			id = cmdTokens[1];
			textSockH = cmdTokens[2];
			name	= Utility.base64Decoding(cmdTokens[3]);
			pos		= Utility.base64Decoding(cmdTokens[4]);
			compIndex = cmdTokens[5];
			level = cmdTokens[6];
			intIP = cmdTokens[7];
			subnetMask = cmdTokens[8];
			extIP = cmdTokens[9];
			right = cmdTokens[10];
			audioIndex = cmdTokens[11];
			videoIndex = cmdTokens[12];
			enterRoom = cmdTokens[13];
			micVolume = cmdTokens[14];
			spkVolume = cmdTokens[15];
			videoQty = cmdTokens[16];
			webID = (Utility.base64Decoding(cmdTokens[17]));
			userTypeCode = cmdTokens[18];
			// Token 19 is read only when the vendor flag equals 1 and a twentieth token exists;
			// otherwise userGroup keeps its current value, which is "0" on a new object.
			if ( Global.g_nCustomizeVendor == 1 && cmdTokens.length > 19) userGroup = (cmdTokens[19]);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(Packet noUse, StringBuffer Msg)
	{
		// The noUse argument is ignored. The output looks like "SUA\b<id>\b<textSockH>\b..." and
		// ends with userTypeCode followed by a tab.
		commandID = "SUA";

		Msg.append(commandID).append("\b");
		Msg.append(id).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(name).append("\b");
		Msg.append(pos).append("\b");
		Msg.append(compIndex).append("\b");
		Msg.append(level).append("\b");
		Msg.append(intIP).append("\b");
		Msg.append(subnetMask).append("\b");
		Msg.append(extIP).append("\b");
		Msg.append(right).append("\b");
		Msg.append(audioIndex).append("\b");
		Msg.append(videoIndex).append("\b");
		Msg.append(enterRoom).append("\b");
		Msg.append(micVolume).append("\b");
		Msg.append(spkVolume).append("\b");
		Msg.append(videoQty).append("\b");
		Msg.append(webID).append("\b");
		Msg.append(userTypeCode).append("\t");
	}
}
