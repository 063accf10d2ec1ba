/*
 * Appends a CREQDTMF record to the buffer: the command ID, socket field, room number and phone
 * number, tab-terminated.
 */
package com.selvevo.VideoOffice.Network;

class PacketCREQDTMF extends Packet {
	String textSockH;
	String roomNum;
	String phoneNumber;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CREQDTMF";
		
		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(phoneNumber).append("\t");
	}

}
