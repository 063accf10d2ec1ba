/*
 * Splits a backspace-separated command into its command ID, message type and notice text.
 */
package com.selvevo.VideoOffice.Network;

class PacketSSM extends Packet
{
	String msgType;		// 메시지 유형
	String noticeMsg;	// 메시지 내용

	public boolean update(String strCommand)
	{
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];
		msgType = cmdTokens[1];
		noticeMsg = cmdTokens[2];

		return true;
	}
}
