/*
 * Base packet for whiteboard network traffic, built around a fixed 36-byte header of nine 4-byte
 * fields. splitHeader fills a packet's fields from a received header, and makeHeader writes those
 * fields back into a header array. Both take a caller-supplied scratch array of at least 4 bytes,
 * which is overwritten for every field. update and makePacket do nothing here: update returns
 * false and makePacket leaves Msg unchanged.
 */
package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;

public class WBPacket {

	/**
	 * Nine fields of 4 bytes each: 9 × 4 = 36.
	 */
	public static final int WHITEBOARD_HEADER_SIZE = 36;
	public static final String END_OF_FIELD_STR = "\b";
	public static final String END_OF_HEADER_STR = "\t";
	public static final int PACKET_ITEM_COUNT = 1;
	public String commandID = null;
	
	public int nPacketDef1=22921;
	public int nPacketDef2=0x0000FF03;
	public int nDataType=3;
	public int nSenderID=0;
	public long nDataSize=0;
	public int nImgFmt=3;
	public int nRoomID=0;
	public long nDocID=0;
	public long nPageID=0;
	
	public boolean update(String strCommand){return false;};
	public void makePacket(StringBuffer Msg) {};
	
	/**
	 * Reads the fields at offsets 0, 4, ..., 32. The first two are masked to their low 16 bits, so
	 * 0x0000FF03 yields 0xFF03. Size, document and page ids are decoded with getBigEndianDWORD
	 * into long fields.
	 */
	public static void splitHeader(WBPacket wbPacket, byte[] btHeader, byte[] btEndianBuff) {
		
		System.arraycopy(btHeader, 0, btEndianBuff, 0, 4);
		wbPacket.nPacketDef1 = Utility.getBigEndian(btEndianBuff) & 0xffff;
		
		System.arraycopy(btHeader, 4, btEndianBuff, 0, 4);
    	wbPacket.nPacketDef2 = Utility.getBigEndian(btEndianBuff) & 0xffff;
		
    	System.arraycopy(btHeader, 8, btEndianBuff, 0, 4);
    	wbPacket.nDataType = Utility.getBigEndian(btEndianBuff);
		
    	System.arraycopy(btHeader, 12, btEndianBuff, 0, 4);
    	wbPacket.nSenderID = Utility.getBigEndian(btEndianBuff);
		
    	System.arraycopy(btHeader, 16, btEndianBuff, 0, 4);
    	wbPacket.nDataSize = Utility.getBigEndianDWORD(btEndianBuff);
		
    	System.arraycopy(btHeader, 20, btEndianBuff, 0, 4);
    	wbPacket.nImgFmt = Utility.getBigEndian(btEndianBuff);
		
    	System.arraycopy(btHeader, 24, btEndianBuff, 0, 4);
    	wbPacket.nRoomID = Utility.getBigEndian(btEndianBuff);
		
    	System.arraycopy(btHeader, 28, btEndianBuff, 0, 4);
    	wbPacket.nDocID = Utility.getBigEndianDWORD(btEndianBuff);
    	
    	System.arraycopy(btHeader, 32, btEndianBuff, 0, 4);
    	wbPacket.nPageID = Utility.getBigEndianDWORD(btEndianBuff);
	}
	
	/**
	 * Writes the fields at the same offsets that splitHeader reads. The long fields are cast to
	 * int, which keeps only their low 32 bits. btHeader must hold at least 36 bytes.
	 */
	public static void makeHeader(WBPacket wbPacket, byte[] btHeader, byte[] btEndianBuff) {
		
		Utility.getLittleEndian(wbPacket.nPacketDef1, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 0, 4);
		
		Utility.getLittleEndian(wbPacket.nPacketDef2, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 4, 4);
		
		Utility.getLittleEndian(wbPacket.nDataType, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 8, 4);
		
		Utility.getLittleEndian(wbPacket.nSenderID, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 12, 4);
		
		Utility.getLittleEndian((int)wbPacket.nDataSize, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 16, 4);
		
		Utility.getLittleEndian(wbPacket.nImgFmt, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 20, 4);
		
		Utility.getLittleEndian(wbPacket.nRoomID, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 24, 4);
		
		Utility.getLittleEndian((int)wbPacket.nDocID, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 28, 4);
		
		Utility.getLittleEndian((int)wbPacket.nPageID, btEndianBuff);
		System.arraycopy(btEndianBuff, 0, btHeader, 32, 4);
	}
}
