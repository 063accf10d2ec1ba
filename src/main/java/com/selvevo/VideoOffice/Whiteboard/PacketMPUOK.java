/*
 * Builds an MPUOK message into the given buffer: command ID, RoomID, TSockH, DocID and PageID,
 * each followed by a backspace except the last, which gets a tab.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMPUOK extends WBPacket {
	public String MPUOK = "MPUOK";
	public String RoomID = ""; 			//房间ID
	public String TSockH = ""; 			//登入者客户端TCPSocket
	public String DocID = "";			//此文件档ＩＤ
	public String PageID = ""; 			// 页面ＩＤ

	public PacketMPUOK() {
	}
	
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MPUOK;	
		Msg.append(commandID); 		Msg.append("\b");
		Msg.append(RoomID); 		Msg.append("\b");
		Msg.append(TSockH); 		Msg.append("\b");
		Msg.append(DocID); 			Msg.append("\b");
		Msg.append(PageID); 		Msg.append("\t");
	}
}
