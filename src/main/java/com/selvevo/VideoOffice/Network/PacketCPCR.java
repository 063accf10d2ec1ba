/*
 * Appends a CPCR record to the buffer. It carries the sender's and receiver's socket fields and
 * names, followed by a result code, company index, maximum person count, right and video mode,
 * each separated by a backspace, with a tab closing the record.
 */
package com.selvevo.VideoOffice.Network;

class PacketCPCR extends Packet {
	String senderTSockH = "";
	String senderName = "";
	String rcverTSockH = "";
	String rcverName = ""; 
	String resultCode = "";
	String compIndex = "";
	String maxPerson = "";
	String right = ""; 
	String videoMode = "";
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CPCR";
		Msg.append(commandID).append("\b");
		Msg.append(senderTSockH).append("\b"); 
		Msg.append(senderName).append("\b"); 
		Msg.append(rcverTSockH).append("\b"); 
		Msg.append(rcverName).append("\b"); 
		Msg.append(resultCode).append("\b"); 
		Msg.append(compIndex).append("\b"); 
		Msg.append(maxPerson).append("\b"); 
		Msg.append(right).append("\b");
		Msg.append(videoMode).append("\t");
	}
}
