/*
 * Appends a CDSS record of five string fields after the command ID. Each field is followed by a
 * backspace except the last, which is followed by the record's tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCDSS extends Packet {
	
	String roomNum;
	String textSockH;
	String userName;
    String mode;
    String remoteCtrl; 
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CDSS";
		Msg.append(commandID).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(userName).append("\b");
		Msg.append(mode).append("\b");
		Msg.append(remoteCtrl).append("\t");
	}

}
