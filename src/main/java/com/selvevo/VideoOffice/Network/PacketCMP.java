/*
 * Appends a CMP record to the buffer: the command ID, socket field, name and message permission
 * value, separated by backspaces and ended with a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCMP extends Packet {
    String textSockH = "";
    String myName = "";
    String msgPerm = "";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CMP";
        Msg.append(commandID).append("\b");
        Msg.append(textSockH).append("\b"); 
        Msg.append(myName).append("\b");
        Msg.append(msgPerm).append("\t");
	}
}
