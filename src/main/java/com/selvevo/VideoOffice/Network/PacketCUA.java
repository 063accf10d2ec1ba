/*
 * Appends a CUA record to the buffer: the command ID, room number, socket field, user name,
 * company index and user level. Fields are separated by backspaces and the record ends with a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCUA extends Packet {
    String roomNum = "";
    String textSockH = "";
    String userName = "";
    String compIndex = "";
    String userLevel = "";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CUA";
        Msg.append(commandID).append("\b");
        Msg.append(roomNum).append("\b");
        Msg.append(textSockH).append("\b");
        Msg.append(userName).append("\b");
        Msg.append(compIndex).append("\b");
        Msg.append(userLevel).append("\t");
    }
}
