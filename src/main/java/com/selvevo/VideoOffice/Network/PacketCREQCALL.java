/*
 * Appends a CREQCALL record to the buffer: the command ID, socket, room, hook number, prefix,
 * international code and phone number. The fields are separated by backspaces and the record ends
 * with a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCREQCALL extends Packet {
	String textSockH;
	String roomNum;
	String hookNum;
	String prefix;
	String internationalCode;
	String phoneNumber;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CREQCALL";
		
		
		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(hookNum).append("\b");
		Msg.append(prefix).append("\b");
		Msg.append(internationalCode).append("\b");
		Msg.append(phoneNumber).append("\t");
	}

}
