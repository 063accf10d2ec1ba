package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;

class PacketMDPI extends WBPacket {
	public String MDPI = "MDPI";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String PageID = ""; 			// page's ID
	public String PageName = ""; 		// name string of page
	public String ZoomScale = ""; 		// zoom scale (0 to 1.0) when page was uploaded
	public String PageType = ""; 		// type of page,
	public String OwnerID = ""; 		// user ID of owner
	public String TransMode = ""; 		// 0 - down load into file, 1 - down load into cache
	public String CanDownload = ""; 	// flag: 1 - can download, 0 - not
	public String Angle = ""; 			// rotation info
	public String BGIndex = ""; 		// used for answering and checking paper only
	/**
	 * strFilePath through fZoomRatio are not on the wire. Neither update nor makePacket reads or
	 * writes them.
	 */
	public String strFilePath = null;
	public short isHaveDrawData = -1;	// 判別 是否有延伸收的圖形 0:無緯質可收  1:有繼續收
	public int nDrawDataCount = 0;		// 目前封包請求回來的 數量
	public int nAngle = 0;				// docMenu 旋轉角度
	public float fZoomRatio = -1.0F;	// docMenu    縮放狀態
	
	public PacketMDPI() {
	}

	/**
	 * Parses thirteen tokens in a fixed order, and only PageName is base64 decoded. Angle and
	 * ZoomScale stay strings and are not parsed here.
	 */
	@Override
	public boolean update(String strCommand)	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDPI
			RoomID = cmdTokens[1]; 			// Room ID
			TSockH = cmdTokens[2]; 			// Login client's TCP socket handle
			DocID = cmdTokens[3];			// doc's ID
			PageID = cmdTokens[4]; 			// page's ID
			PageName = Utility.base64Decoding(cmdTokens[5]); 		// name string of page
			ZoomScale = cmdTokens[6]; 		// zoom scale (0 to 1.0) when page was uploaded
			PageType = cmdTokens[7]; 		// type of page,
			OwnerID = cmdTokens[8]; 		// user ID of owner
			TransMode = cmdTokens[9]; 		// 0 - down load into file, 1 - down load into cache
			CanDownload = cmdTokens[10]; 	// flag: 1 - can download, 0 - not
			Angle = cmdTokens[11]; 			// rotation info
			BGIndex = cmdTokens[12]; 		// used for answering and checking paper only
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Writes the thirteen wire fields in the order update reads them. PageName is appended as
	 * stored, not encoded.
	 */
	@Override
	public void makePacket(StringBuffer Msg)		{
		commandID = MDPI;		// MDPI
		
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\b");
		Msg.append(DocID); 		Msg.append("\b");
		Msg.append(PageID); 	Msg.append("\b");
		Msg.append(PageName); 	Msg.append("\b");
		Msg.append(ZoomScale); 	Msg.append("\b"); 				
		Msg.append(PageType); 	Msg.append("\b"); 				
		Msg.append(OwnerID); 	Msg.append("\b"); 				
		Msg.append(TransMode); 	Msg.append("\b"); 				
		Msg.append(CanDownload); Msg.append("\b"); 				
		Msg.append(Angle); 		Msg.append("\b"); 				
		Msg.append(BGIndex); 	Msg.append("\t"); 					
	}
}
