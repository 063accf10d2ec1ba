/*
 * Serializes a CALIVE2 record into the caller's buffer: the command ID, then four string fields
 * split by backspaces, with a tab closing the record.
 */
package com.selvevo.VideoOffice.Network;

class PacketCALIVE2 extends Packet {
	
	String TSockH = "";
	String RandomNum = "";
	String SendTime = "";
	String DelayTime = "";
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CALIVE2";
		
		Msg.append(commandID).append("\b");
		Msg.append(TSockH).append("\b");
		Msg.append(RandomNum).append("\b");
		Msg.append(SendTime).append("\b");
		Msg.append(DelayTime).append("\t");
	}
}
