/*
 * Appends a CRA record to the buffer: the command ID, socket field, user name, company index and
 * user level, separated by backspaces and tab-terminated.
 */
package com.selvevo.VideoOffice.Network;

class PacketCRA extends Packet {
    String textSockH = "";
    String userName = "";
    String compIndex = "";
    String userLevel = "";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	
    	commandID = "CRA";
        Msg.append(commandID).append("\b");
        Msg.append(textSockH).append("\b");
        Msg.append(userName).append("\b");
        Msg.append(compIndex).append("\b");
        Msg.append(userLevel).append("\t");
	}
}
