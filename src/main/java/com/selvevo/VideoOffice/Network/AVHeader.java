/*
 * Holds the fields of one audio or video packet header and converts them to and from the fixed
 * byte layout sent ahead of each payload on the media sockets. splitHeader fills an existing
 * object from received bytes, and makeHeader writes one into an array the caller supplies, so each
 * stream can reuse one instance and one buffer. The boolean argument picks the video (18-byte) or
 * audio (16-byte) layout and must match the socket the bytes belong to.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;

public class AVHeader
{
	/**
	 * Audio layout: code, codec subtype, 2-byte size, 2-byte peak, 4-byte socket ID, index, count
	 * and 4-byte timestamp (1+1+2+2+4+1+1+4 = 16).
	 */
	public static final int AUDIO_HEADER_SIZE			= 16;
	/**
	 * Video layout: code, 4-byte size, 4-byte socket ID, frame type, 2-byte width, 2-byte height
	 * and 4-byte timestamp (1+4+4+1+2+2+4 = 18).
	 */
	public static final int VIDEO_HEADER_SIZE			= 18;

	/**
	 * The receiver looks for one of these three values as the first byte of a header.
	 */
	public static final byte AUDIO_HEADER_CODE			= (byte)0xF1;
	public static final byte VIDEO_HEADER_CODE			= (byte)0xF2;
	public static final byte MEDIA_HEADER_CODE			= (byte)0xF4;

	public static final byte VIDEO_FRAMETYPE_AUTO		= 0;
	public static final byte VIDEO_FRAMETYPE_IVOP		= 1;
	public static final byte VIDEO_FRAMETYPE_PVOP		= 2;
	
	public short cPackDef1			= 0;				// 0xF1, 0xF2, 0xF4
	public int nDataSize			= 0;
	public int nTextSockH			= 0;				// 	websocket과 mediasocket 연결 하기 위한 ID
	public long lTimeStamp			= 0;				// Millisecond time
	
	// Video attribute
	public short cFrameType			= 0;
	public int nWidth				= 0;
	public int nHeight				= 0;
	
	// Audio attribute
	public short nCodecSubType		= 0;
	public int nPeakValue			= 0;				// Peak Value for Audio Header
	public short cIndex				= 0;				// Packet Index
	public short cPacketCount		= 0;

	public AVHeader()
	{

	}

	/**
	 * Video starts as a 320x240 P-frame and audio takes the global codec; size, socket ID and
	 * timestamp stay 0 until the caller fills them.
	 */
	public AVHeader(boolean bIsVideo)
	{
		if (bIsVideo)
		{
			cPackDef1		= VIDEO_HEADER_CODE;
			cFrameType		= VIDEO_FRAMETYPE_PVOP;
			nWidth			= 320;
			nHeight			= 240;
		}
		else
		{
			cPackDef1		= AUDIO_HEADER_CODE;
			nCodecSubType	= Global.g_nAudioCodec;
		}
	}

	public static void splitHeader(AVHeader hdrAV, byte[] btHeader, byte[] btEndianBuff, boolean bIsVideo)
	{
		int i = 0;
		if (bIsVideo)
		{
			// The byte is sign-extended, so 0xF2 is stored as -14, which still equals the byte
			// constants when compared. Frame type is read the same way, so values from 0x80 up
			// come out negative.
			hdrAV.cPackDef1			= (short)btHeader[i++];
			hdrAV.nDataSize			= Utility.getBigEndian(btHeader, i);		i += 4;
			hdrAV.nTextSockH		= Utility.getBigEndian(btHeader, i);		i += 4;
			hdrAV.cFrameType		= (short)btHeader[i++];
			hdrAV.nWidth			= ((btHeader[i++] & 0xFF) + ((btHeader[i++] & 0xFF) << 8));			// Low byte before high byte
			
			hdrAV.nHeight			= ((btHeader[i++] & 0xFF) + ((btHeader[i++] & 0xFF) << 8));			// Low byte before high byte
			
			hdrAV.lTimeStamp		= Utility.getBigEndianDWORD(btHeader, i);	i += 4;
		}
		else
		{
			hdrAV.cPackDef1			= (short)btHeader[i++];
			hdrAV.nCodecSubType		= (short)btHeader[i++];

			// The audio size field is 16 bits wide, so one audio payload can announce at most
			// 65535 bytes.
			hdrAV.nDataSize			= ((btHeader[i++] & 0xFF) + ((btHeader[i++] & 0xFF) << 8));			// Low byte before high byte
			
			hdrAV.nPeakValue		= ((btHeader[i++] & 0xFF) + ((btHeader[i++] & 0xFF) << 8));			// Low byte before high byte
			hdrAV.nTextSockH		= Utility.getBigEndian(btHeader, i);		i += 4;
			// Unlike the code byte, index and count are masked, so they read as 0 to 255.
			hdrAV.cIndex			= (short)(btHeader[i++] & 0xFF);								// Audio Packet Index
			hdrAV.cPacketCount		= (short)(btHeader[i++] & 0xFF);								// Audio Packet Count
			hdrAV.lTimeStamp		= Utility.getBigEndianDWORD(btHeader, i);	i += 4;
		}
	}

	/**
	 * Writes the same order and widths that splitHeader reads, so btHeader needs at least 18 bytes
	 * for video or 16 for audio. Width and height keep only their low 16 bits, low byte first:
	 * 1280 is written as 0x00, 0x05.
	 */
	public static void makeHeader(AVHeader hdrAV, byte[] btHeader, byte[] btEndianBuff, boolean bIsVideo)
	{
		int i = 0;
		if (bIsVideo)
		{
			btHeader[i++] = (byte)hdrAV.cPackDef1;
			Utility.getLittleEndian(hdrAV.nDataSize, btHeader, i);					i += 4;
			Utility.getLittleEndian(hdrAV.nTextSockH, btHeader, i);					i += 4;
			btHeader[i++] = (byte)hdrAV.cFrameType;

			btHeader[i++] = (byte)((hdrAV.nWidth)			& 0xFF);
			btHeader[i++] = (byte)((hdrAV.nWidth >>> 8)		& 0xFF);
			

			btHeader[i++] = (byte)((hdrAV.nHeight)			& 0xFF);
			btHeader[i++] = (byte)((hdrAV.nHeight >>> 8)	& 0xFF);

            // Only the low 32 bits of the timestamp fit.
            Utility.getLittleEndian((int)hdrAV.lTimeStamp, btHeader, i);				i += 4;
		}
		else
		{
			// An audio header always starts with 0xF1, whatever cPackDef1 holds.
			btHeader[i++] = (byte)AUDIO_HEADER_CODE;
			btHeader[i++] = (byte)hdrAV.nCodecSubType;

			btHeader[i++] = (byte)((hdrAV.nDataSize)		& 0xFF);
			btHeader[i++] = (byte)((hdrAV.nDataSize >>> 8)	& 0xFF);

			btHeader[i++] = (byte)((hdrAV.nPeakValue)		& 0xFF);
			btHeader[i++] = (byte)((hdrAV.nPeakValue >>> 8)	& 0xFF);

			Utility.getLittleEndian(hdrAV.nTextSockH, btHeader, i);					i += 4;
			btHeader[i++] = (byte)hdrAV.cIndex;										// Audio Packet Index
			btHeader[i++] = (byte)hdrAV.cPacketCount;								// Audio Packet Count

            Utility.getLittleEndian((int)hdrAV.lTimeStamp, btHeader, i);				i += 4;
		}
	}
}
