/*
 * Appends a CLS record to the buffer: the command ID, socket field, user name, room number and
 * company index, each separated by a backspace, with the record closed by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCLS extends Packet {
    String textSockH = "";
    String userName = "";
    String roomNumber = "";
    String compIndex = "";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CLS";
        Msg.append(commandID).append("\b");
        Msg.append(textSockH).append("\b");
        Msg.append(userName).append("\b");
        Msg.append(roomNumber).append("\b");
        Msg.append(compIndex).append("\t");
	}
}
