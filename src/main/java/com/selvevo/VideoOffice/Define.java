/*
 * Collects the numeric codes, sizes and limits shared across the client: user kinds, meeting and
 * view modes, codec ids, chat and toast kinds, buffer and frame dimensions, audio rates, and image
 * and colour format ids. The values are bytes, shorts, ints, doubles, strings and one bitmap
 * config. One helper turns an audio codec id into a display name. Several sizes equal products of
 * other constants here, so changing a width, height or rate leaves its paired size out of step.
 */
package com.selvevo.VideoOffice;

import android.graphics.Bitmap;

public class Define {

	public final static byte USER_KIND_DESKTOP = 0;
	public final static byte USER_KIND_IPPBX = 1;
	public final static byte USER_KIND_ANROID = 2;
	public final static byte USER_KIND_IOS = 3;
	public final static byte USER_KIND_SIP = 4;
	public final static byte USER_KIND_MACOS = 5;

	public final static byte MEETING_TYPE_CONFERENCE = 0;
	public final static byte MEETING_TYPE_PRESENTER = 1;
	public final static byte MEETING_TYPE_SEMINAR = 2;
	public final static byte MEETING_TYPE_VIDEOTEST = 3;
	public final static byte MEETING_TYPE_1VS1STUDY = 4;

	public final static byte VIEW_MODE_NONE = 0;
	public final static byte VIEW_MODE_VIDEO = 1;
	public final static byte VIEW_MODE_WHITEBOARD = 2;
	public final static byte VIEW_MODE_WEBSHARE = 3;
	public final static byte VIEW_MODE_MEDIAPLAYER = 4;

	/**
	 * Codec ids are not contiguous: 1 and 11 to 15 have no constant here, and AMR wideband sits at
	 * 16.
	 */
	public final static byte CODEC_TYPE_H264 = 0;
	public final static byte CODEC_TYPE_SPEEX_NB = 2;
	public final static byte CODEC_TYPE_SPEEX_WB = 3;
	public final static byte CODEC_TYPE_SPEEX_UWB = 4;
	public final static byte CODEC_TYPE_OPUS_NB = 5;
	public final static byte CODEC_TYPE_OPUS_WB = 6;
	public final static byte CODEC_TYPE_OPUS_UWB = 7;
	public final static byte CODEC_TYPE_OPUS_FB = 8;

	public final static byte CODEC_TYPE_SILK_WB = 9;
	public final static byte CODEC_TYPE_SILK_UWB = 10;
	public final static byte CODEC_TYPE_AMR_WB = 16;

	public final static byte MEDIA_KIND_MOVIE = 1;
	public final static byte MEDIA_KIND_MUSIC = 2;

	public final static byte TOAST_KIND_WARNING = 1;
	public final static byte TOAST_KIND_ERROR = 2;
	public final static byte TOAST_KIND_INFORMATION = 3;
	public final static byte TOAST_KIND_CHAT = 4;

	/**
	 * These match the row types ChatListAdapter reads: 0 and 2 use the receive layout and 1 and 3
	 * the send layout, which is why its view type count is 4.
	 */
	public final static byte CHAT_TYPE_RECV = 0;
	public final static byte CHAT_TYPE_SEND = 1;
	public final static byte CHAT_TYPE_RECV_M = 2;
	public final static byte CHAT_TYPE_SEND_M = 3;

	public final static byte FIX_CAMERA_NONE = 0;
	public final static byte FIX_CAMERA_VGA = 1;
	public final static byte FIX_CAMERA_HD = 2;

	public static final String RIGHT_CAPTAIN = "Captain";
	public static final String RIGHT_SPEAKER = "Speaker";
	public static final String RIGHT_OBSERVER = "Observer";
	public static final String RIGHT_GENERAL = "General";

	/**
	 * TRUE and FALSE are byte values 1 and 0, not Java booleans.
	 */
	public final static byte TRUE = 1;
	public final static byte FALSE = 0;

	public static final short MAXUSERNUM	= 256;
	public static final short MAXCHANNUM	= 256;

	public static final int DEFAULT_SOCKET_TIMEOUT		= 15000;
	public static final int DEFAULT_PING_TIMEOUT		= 5000;

	public static final int AV_SLEEP					= 2;
	public static final int RENDER_FPS					= 15;

	public static final int VIDEO_BUFFER_COUNT		= 3;
	public static final int DOC_BUFFER_COUNT		= 20;
	public static final int MAX_HD_BUFFER_NUM		= 4;

	public static final int MAX_HWDECODER_COUNT		= 2;

	/**
	 * Both sizes equal the maximum capture frame times four: 1296 * 736 * 4 = 3815424.
	 */
	public static final int MAX_TRANS_VIDEO_BUFFER_SIZE	= 3815424;
	public static final int MAX_ENC_VIDEO_BUFFER_SIZE 		= 3815424;
	/**
	 * This equals the maximum decode frame times two, 1920 * 1200 * 2 = 4608000; the normal decode
	 * size below is 656 * 496 * 2 = 650752.
	 */
	public static final int MAX_DEC_VIDEO_BUFFER_SIZE 		= 4608000;
	public static final int NOR_DEC_VIDEO_BUFFER_SIZE 		= 650752;
	/**
	 * This equals the capture frame times three: 320 * 240 * 3 = 230400.
	 */
	public static final int MIN_VIDEO_BUFFER_SIZE 		= 230400;

	public static final int CAPTURE_FPS				= 15;
	public static final int CAPTURE_WIDTH 			= 320;
	public static final int CAPTURE_HEIGHT 			= 240;
	public static final int CAPTURE_BITRATE 		= 300;
	public static final int CAPTURE_QUALITY		 	= 28;

	public static final int MAX_CONVERT_WIDTH 		= 1296;
	public static final int MAX_CONVERT_HEIGHT 		= 2296;
	public static final int MAX_CAPTURE_WIDTH 		= 1296;
	public static final int MAX_CAPTURE_HEIGHT 		= 736;
	public static final int MAX_DECODE_WIDTH 		= 1920;
	public static final int MAX_DECODE_HEIGHT 		= 1200;
	public static final int NOR_DECODE_WIDTH 		= 656;
	public static final int NOR_DECODE_HEIGHT 		= 496;

	/**
	 * These are doubles written with a float suffix; both are whole numbers, so widening them
	 * loses nothing.
	 */
	public static final double WHITEBOARD_WIDTH 	= 793f;
	public static final double WHITEBOARD_HEIGHT 	= 606f;

	public static final double DOCSERVERPAGE_WIDTH = 750;

	/**
	 * The values fall as the named level rises, from 40 for lowest to 15 for high; CAPTURE_QUALITY
	 * uses the middle value, 28.
	 */
	public static final short QUALITY_X264_LOWEST		= 40;
	public static final short QUALITY_X264_LOW			= 33;
	public static final short QUALITY_X264_MIDDLE		= 28;
	public static final short QUALITY_X264_HIGH		= 15;

	public static final int AUDIO_BUFFER_COUNT		= 5;

	public static final int TOOLBAR_SHOW_DELAY = 3000;

	/**
	 * RGB_565 stores two bytes per pixel, against four for ARGB_8888.
	 */
	public static final Bitmap.Config PIXEL_CONFIG		= Bitmap.Config.RGB_565;
	public static final String VIDEO_MIME_TYPE 		= "video/avc";

	public static final int AUDIO_SAMPLERATE8 		= 8000;
	public static final int AUDIO_SAMPLERATE16 		= 16000;
	public static final int AUDIO_SAMPLERATE24 		= 24000;
	public static final int AUDIO_SAMPLERATE32 		= 32000;
	public static final int AUDIO_SAMPLERATE44 		= 44100;
	public static final int AUDIO_SAMPLERATE48 		= 48000;

	public static final int AUDIO_SAMPLERATE_UNDER = 12000;
	public static final int AUDIO_SAMPLERATE_OVER = 16500;
	public static final int AUDIO_SAMPLERATE_OVER2 = 17000;
	public static final int AUDIO_SAMPLERATE_OVER3 = 18000;

	/**
	 * Each sample count is one fiftieth of its matching rate, for example 8000 / 50 = 160 and
	 * 44100 / 50 = 882. The AAC count of 2048 stands apart and equals MAX_AUDIO_BUFSIZE.
	 */
	public static final int AUDIO_SAMPLESIZE8 		= 160;
	public static final int AUDIO_SAMPLESIZE16 		= 320;
	public static final int AUDIO_SAMPLESIZE24 		= 480;
	public static final int AUDIO_SAMPLESIZE32 		= 640;
	public static final int AUDIO_SAMPLESIZE44 		= 882;
	public static final int AUDIO_SAMPLESIZE48 		= 960;
	public static final int AUDIO_SAMPLESIZEAAC 	= 2048;
	public static final int MAX_AUDIO_BUFSIZE 		= 2048;

	/**
	 * Each buffer size is twice its sample count, for example 160 * 2 = 320 and 882 * 2 = 1764;
	 * AAC gives 2048 * 2 = 4096.
	 */
	public static final int AUDIO_BUFSIZE8 		= 320;
	public static final int AUDIO_BUFSIZE16 		= 640;
	public static final int AUDIO_BUFSIZE24 		= 960;
	public static final int AUDIO_BUFSIZE32 		= 1280;
	public static final int AUDIO_BUFSIZE44 		= 1764;
	public static final int AUDIO_BUFSIZE48 		= 1920;
	public static final int AUDIO_BUFSIZEAAC 		= 4096;

	public static final int IMAGE_FORMAT_JPEG 				= 256;

	/**
	 * NV16, NV21, RGB_565, YUY2 and YV12 use the same numbers as android.graphics.ImageFormat. The
	 * values 21 and 19 match the semi-planar and planar YUV420 colour formats of
	 * MediaCodecInfo.CodecCapabilities.
	 */
	public static final int IMAGE_FORMAT_NV16 				= 16;
	public static final int IMAGE_FORMAT_NV21 				= 17;
	public static final int IMAGE_FORMAT_RGB_565 			= 4;
	public static final int IMAGE_FORMAT_ARGB_8888 			= 6;
	public static final int IMAGE_FORMAT_YUV420SP 			= 21;
	public static final int IMAGE_FORMAT_YV12 				= 0x32315659;
	public static final int IMAGE_FORMAT_YUV420P 			= 19;
	public static final int IMAGE_FORMAT_YUY2 				= 20;

	public static final int OMX_QCOM_COLOR_FormatYVU420SemiPlanar = 0x7FA30C00;

	public static final int QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;
	public static final int QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
	public static final int QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;

	/**
	 * Takes a short, so the byte codec ids widen to it for comparison. Only the Speex and Opus ids
	 * get a name; H.264, SILK, AMR and any unlisted value give UNKNOWN.
	 */
	public static String GetAudioCodecName(short unCodec){

		String strCodecName = "UNKNOWN";

		if(unCodec == CODEC_TYPE_SPEEX_NB) strCodecName = "SPEEX8";
		else if(unCodec == CODEC_TYPE_SPEEX_WB) strCodecName = "SPEEX16";
		else if(unCodec == CODEC_TYPE_SPEEX_UWB) strCodecName = "SPEEX32";
		else if(unCodec == CODEC_TYPE_OPUS_NB) strCodecName = "OPUS8";
		else if(unCodec == CODEC_TYPE_OPUS_WB) strCodecName = "OPUS16";
		else if(unCodec == CODEC_TYPE_OPUS_UWB) strCodecName = "OPUS24";
		else if(unCodec == CODEC_TYPE_OPUS_FB) strCodecName = "OPUS48";

		return strCodecName;

	}

}
