/*
 * Appends a CWS record to the buffer: the command ID, room number, socket field, whiteboard state
 * and video mode, separated by backspaces, with a final tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCWS extends Packet {

	String roomNum;
    String textSockH;
    String wbState;
    String videoMode;
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CWS";
    	Msg.append(commandID).append("\b");
        Msg.append(roomNum).append("\b");
        Msg.append(textSockH).append("\b");
        Msg.append(wbState).append("\b");
        Msg.append(videoMode).append("\t");
	}
}
