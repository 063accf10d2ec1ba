/*
 * Appends a CSCN record to the buffer: the command ID, company index, room, socket field and user
 * name. PacketCSCO and PacketCSCS use the same field layout and differ only in command ID.
 */
package com.selvevo.VideoOffice.Network;

class PacketCSCN extends Packet {
	String compIndex;
    String roomNum;
    String textSockH;
    String userName;
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CSCN";
    	
        Msg.append(commandID).append("\b");
        Msg.append(compIndex).append("\b");
        Msg.append(roomNum).append("\b");
        Msg.append(textSockH).append("\b");
        Msg.append(userName).append("\t");
	}
}
