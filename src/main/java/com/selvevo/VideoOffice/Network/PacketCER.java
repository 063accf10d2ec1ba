/*
 * Builds a CER record by appending the command ID and eighteen room and user settings to a shared
 * buffer, each followed by a backspace, with a tab closing the whole record. The order of the
 * appends defines the wire layout. PacketCER2 repeats this layout field for field, so both classes
 * must change together.
 */
package com.selvevo.VideoOffice.Network;

class PacketCER extends Packet {
    /**
     * Every field starts empty, so an unset value is sent as an empty slot between two backspaces
     * rather than dropped. Field positions therefore stay fixed.
     */
    String textSockH = "";
    String roomNumber = "";
    String roomTitle = "";
    String userName = "";
    String userPos = "";
    String roomPass = "";
    String compIndex = "";
    String userLevel = "";
    String maxPerson = "";
    String videoMode = "";
    String roomID = "";
    String endTime = "";
    String alertEndTime = "";
    String autoRight = "";
    String requirePW = "";
    String videoQuality = "";
    String videoFPS = "";
    String audioCount = "";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CER";
    	Msg.append(commandID).append("\b");
    	Msg.append(textSockH).append("\b");
        Msg.append(roomNumber).append("\b");
        Msg.append(roomTitle).append("\b");
        Msg.append(userName).append("\b");
        Msg.append(userPos).append("\b");
        Msg.append(roomPass).append("\b");
        Msg.append(compIndex).append("\b");
        Msg.append(userLevel).append("\b");
        Msg.append(maxPerson).append("\b");
        Msg.append(videoMode).append("\b");
        Msg.append(roomID).append("\b");
        Msg.append(endTime).append("\b");
        Msg.append(alertEndTime).append("\b");
        Msg.append(autoRight).append("\b");
        Msg.append(requirePW).append("\b");
        Msg.append(videoQuality).append("\b");
        Msg.append(videoFPS).append("\b");
        // audioCount is the last field here, so it takes the tab. PacketCER2 writes a backspace at
        // this point and continues with more fields.
        Msg.append(audioCount).append("\t");
	}
}
