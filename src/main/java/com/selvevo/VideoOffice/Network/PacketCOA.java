/*
 * Appends a COA record to the buffer: the command ID, socket, company index, room, user name, and
 * a transfer method and destination socket.
 */
package com.selvevo.VideoOffice.Network;

class PacketCOA extends Packet {
	
	/**
	 * None of these fields has an initializer, so any left unset is written as the text "null" by
	 * StringBuffer.append.
	 */
	String textSockH;
	String compIndex;
	String roomNum;
	String userName;
	String transferHostAuthorityMethod;
	String transferHostAuthorityDestUserTSocH;
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "COA";
		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(compIndex).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(userName).append("\b");
		Msg.append(transferHostAuthorityMethod).append("\b");
		Msg.append(transferHostAuthorityDestUserTSocH).append("\t");
	}

}
