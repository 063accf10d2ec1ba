/*
 * Appends a CVA2 record to the buffer: the command ID, room number, source socket field and
 * destination video index, backspace-separated and ended with a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCVA2 extends Packet {
	String roomNum;         
	String srcTSockH;    
	String destVideoIndex;       
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CVA2";
        Msg.append(commandID).append("\b");
        Msg.append(roomNum).append("\b");
        Msg.append(srcTSockH).append("\b");
        Msg.append(destVideoIndex).append("\t");
    }
}
