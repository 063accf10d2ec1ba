package com.selvevo.VideoOffice.Whiteboard;

class PacketMDRADPI extends WBPacket {
	public String MDRADPI = "MDRADPI";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DefaultDocName = "";			// default doc name
	public String DefaultPageName = "";			// default page name

	public PacketMDRADPI() {
	}

	/**
	 * Send-only. Four fields follow the command ID, with a tab at the end. The default names are
	 * appended unchanged.
	 */
	public void makePacket(StringBuffer Msg) {
		commandID = MDRADPI;	
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\b");
		Msg.append(DefaultDocName); 	Msg.append("\b");
		Msg.append(DefaultPageName); 	Msg.append("\t");
	}

}
