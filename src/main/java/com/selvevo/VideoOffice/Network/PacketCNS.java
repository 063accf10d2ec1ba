/*
 * Appends a CNS record to the buffer, addressed from the sender's socket and name to a receiving
 * user's socket and name. The record carries the message text and a company index, separated by
 * backspaces and ended with a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCNS extends Packet {
    String textSockH = "";
    String myName = "";
    String recvUserTSockH = "";
    String recvUserName = "";
    String privateMsg = "";
    String compIndex = "";
    
    public void makePacket(Packet noUse, StringBuffer Msg) {
        commandID = "CNS";
        Msg.append(commandID).append("\b");
        Msg.append(textSockH).append("\b");
        Msg.append(myName).append("\b");
        Msg.append(recvUserTSockH).append("\b");
        Msg.append(recvUserName).append("\b");
        // privateMsg is free text. A backspace or tab inside it would shift the fields after it or
        // end the record early.
        Msg.append(privateMsg).append("\b");
        Msg.append(compIndex).append("\t");
    }
}
