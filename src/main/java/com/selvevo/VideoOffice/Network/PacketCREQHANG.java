/*
 * Appends a CREQHANG record with the room number before the socket field, for example
 * "CREQHANG\b12\b7\t".
 */
package com.selvevo.VideoOffice.Network;

class PacketCREQHANG extends Packet {
	String textSockH;
	String roomNum;

	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CREQHANG";
		
		
		Msg.append(commandID).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(textSockH).append("\t");
	}

}
