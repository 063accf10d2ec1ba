/*
 * Appends a CTS chat-text record to the buffer. It carries company index, room, socket field and
 * name, then the text style settings and the message itself, which is the last field and so takes
 * the closing tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCTS extends Packet {
    String compIndex = "";
    String roomNum = "";
    String textSockH = "";
    String myName = "";
    /**
     * These style defaults are sent unchanged unless the caller overwrites them, so the record
     * always carries all three style fields.
     */
    String textColor = "000000";
    String textBold = "0";
    String textItalic = "0";
    String msg = "";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CTS";
        Msg.append(commandID).append("\b");
        Msg.append(compIndex).append("\b");
        Msg.append(roomNum).append("\b");
        Msg.append(textSockH).append("\b");
        Msg.append(myName).append("\b");
        Msg.append(textColor).append("\b");
        Msg.append(textBold).append("\b");
        Msg.append(textItalic).append("\b");
        Msg.append(msg).append("\t");
	}
}
