/*
 * Appends a CPC record to the buffer, naming a sender and a receiver by socket field and name. The
 * fields are separated by backspaces and the record is closed by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCPC extends Packet {
       String senderTSockH = "";
       String senderName = "";
       String rcverTSockH = "";
       String rcverName = "";
       
       public void makePacket(Packet noUse, StringBuffer Msg) {
              commandID = "CPC";
              Msg.append(commandID).append("\b");
              Msg.append(senderTSockH).append("\b"); 
              Msg.append(senderName).append("\b");
              Msg.append(rcverTSockH).append("\b"); 
              Msg.append(rcverName).append("\t");
       }
}
