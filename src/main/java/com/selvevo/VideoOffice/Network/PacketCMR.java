/*
 * Writes a CMR record to the given buffer: the command ID, then seventeen room-configuration
 * fields covering title, limits, password, video and audio settings, rights and timing. Each field
 * is separated by a backspace, and a tab closes the record.
 */
package com.selvevo.VideoOffice.Network;

class PacketCMR extends Packet {

    /**
     * All fields default to empty strings, so any field left unset still occupies its slot and the
     * receiver sees the same field count every time.
     */
    String textSockH = "";
    String userName = "";
    String maxPerson = "";
    String passward = "";
    String roomTitle = "";
    String compIndex = "";
    String autoRight = "";
    String videoMode = "";
    String videoQuality = "";
    String videoFPS = "";
    String audioCodec = "";
    String audioVBR = "";
    String maxAudioCount = "";
    String rightState = "";
    String roomID = "";
    String endTime = "";
    String alertEndTime = "";
    
    /**
     * Values must not contain a backspace or tab, because those characters mark the field and
     * record boundaries.
     */
    public void makePacket(Packet noUse, StringBuffer Msg) {
    	commandID = "CMR";
    	Msg.append(commandID).append("\b");
    	Msg.append(textSockH).append("\b"); 
        Msg.append(userName).append("\b");
        Msg.append(maxPerson).append("\b"); 
        Msg.append(passward).append("\b");
        Msg.append(roomTitle).append("\b"); 
        Msg.append(compIndex).append("\b");
        Msg.append(autoRight).append("\b"); 
        Msg.append(videoMode).append("\b");
        Msg.append(videoQuality).append("\b");
        Msg.append(videoFPS).append("\b");
        Msg.append(audioCodec).append("\b");
        Msg.append(audioVBR).append("\b");
        Msg.append(maxAudioCount).append("\b");
        Msg.append(rightState).append("\b");
        Msg.append(roomID).append("\b");
        Msg.append(endTime).append("\b");
        Msg.append(alertEndTime).append("\t");
	}
}
