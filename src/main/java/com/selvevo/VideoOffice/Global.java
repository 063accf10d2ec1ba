package com.selvevo.VideoOffice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.FileShare.SocketFSThread;
import com.selvevo.VideoOffice.MediaEngine.AudioDeviceManager;
import com.selvevo.VideoOffice.MediaEngine.AudioInputThread;
import com.selvevo.VideoOffice.MediaEngine.CameraCapture;
import com.selvevo.VideoOffice.MediaEngine.HWVideoDecoder;
import com.selvevo.VideoOffice.MediaEngine.MediaCapture;
import com.selvevo.VideoOffice.Network.AudioMixer;
import com.selvevo.VideoOffice.Network.ChannelView;
import com.selvevo.VideoOffice.Network.MediaNetManager;
import com.selvevo.VideoOffice.Network.SocketAudioThread;
import com.selvevo.VideoOffice.Network.SocketVideoThread;
import com.selvevo.VideoOffice.Network.VONetManager;
import com.selvevo.VideoOffice.UI.ChannelLayout;
import com.selvevo.VideoOffice.UI.LobbyChatResponseDialog;
import com.selvevo.VideoOffice.UI.VideoConfMain;
import com.selvevo.VideoOffice.UI.VolumeDialogBase;
import com.selvevo.VideoOffice.Whiteboard.FloatingVideoDialog;
import com.selvevo.VideoOffice.Whiteboard.SocketWBThread;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide static state shared by the conference, lobby, media and whiteboard code. Init
 * resets almost every field and must run before anything reads the authority table, the tick base
 * or the channel array. Clear resets only the per-conference subset.
 */
@SuppressLint("DefaultLocale")
public class Global {
	
	///////////////////  VideoOffice Main Value
	public static Activity	g_pActivity = null;					// Current Parent Activity
	public static VideoOfficeControl	g_pControl = null;		// VideoOffice Control
	public static VideoOfficeListener	g_pListener = null;		// VideoOffice Listener (Client)
	public static VideoOfficeLobbyListener	g_pLobbyListener = null;	// VideoOffice Lobby Listener
	public static VideoOfficeFileListener	g_pFileListener = null;	// VideoOffice File Listener
	public static VideoOfficeMain	g_pVOMain = null;				// Main(Video, Whiteboard, File Share, Chat) Window Class
	public static StartupParam	g_pStartupParam = null;			// Startup parameter
	/**
	 * Neither Init nor Clear assigns this, so it keeps whatever value it was last given.
	 */
	public static String	g_strAPKVersion = null;				// APK version
	public static String	g_strVideoMode	= null;				// 현재 비디오 모드 (현재 View의 비디오 모드:: "M10","M12","M16","M20",...)
	public static String	g_strVideoModeM	= null;				// Multi Video 모드에서의 비디오 모드 ("S0","S2",...,"S9","S16")
	public static String	g_strVideoModeOrg= null;			// 원래 비디오 모드 (Dual 모드로 변환하기 전에 저장해 둠)
	public static Point	g_DisplaySize = null;					// Display size
	/**
	 * Init sets 17, the value of ImageFormat.NV21.
	 */
	public static int g_nPreviewFormat;						// Camera Preview Format(CameraCapture.java)
	public static boolean	g_bWantClose = false;				// 종료 클릭유무
	public static boolean	g_bConfClose = false;				// 회의종료 유무
	public static boolean g_bAuthority	= false;				// 요청 결과 값 저장(발언권, 진행권 요청창소에 사용)
	/**
	 * Init sets this to true, not false.
	 */
	public static boolean g_bSystemExit;					// 시스템이 종료되는지를 저장한다.
	/**
	 * Usually points at one of the entries in g_AuthorityTbl, so that changes made by
	 * parseAuthority reach it. Init and Clear instead give it a standalone Authority built from
	 * g_bAuthority (false).
	 */
	public static Authority	g_MyAuthority = null;		// My current authority
	public static String	g_MyRight;							// My current right, default is General 
	public static byte g_nProductVersion;						// 0:일반 / 1:기업용
	public static byte g_nCustomizeVendor = 0;					// 0:일반 고객사 / 1:SKYVIEW
	public static byte g_nViewMode	= 0;				// view mode(video, whiteboard, etc)
	public static String	g_MyTSockH	= null;			// My conference socket handle
	public static String	g_LocalIpAddress;							// Local IP address(ex: "172.22.11.11")
	public static int		g_nMySocketH = 0;					// My shared socket handle ( Client에서는 사용하지 않음(호환성을 위해)
	/**
	 * Init and Clear set -1 to mean that no index has been issued yet.
	 */
	public static short		g_nMyAudioIndex;					// My Audio index (VideoOfficeServer에서 발급받음) 없으면 -1
	public static String	g_RoomNO	= null;					// Room number
	public static String g_strViewMode;						// Video Mode, "VIDEOMIN"(default), "PRESENTATION", "WHITEIMG",
															// "WHITEDRAW","FILESHARE","CHATTING"
	public static int		g_nCaptainTSockH = 0;				// Captain's socket handle 
	public static String g_strDispLanguage;					// 다국어 처리로 텍스트를 표시하기 위해
	public static short		g_nMaxVideoCount = 0;				// 비디오컨퍼런스의 DB에서 받은 최대 가능 비디오 수
	public static short		g_nMaxVideoCountM = 0;              // Multi Video에서의 최대 가능 비디오 수
	public static Calendar	g_StartTime = null;					// Start time
	/**
	 * Base for GetTickCount. It stays 0 until Init runs.
	 */
	public static long g_StartTimeMS = 0;					// Start Time(MilliSeconds, equal to GetDeviceTicks()
															// 네트워크의 지연처리를 위해서 밀리초를 기준시간으로 하는 함수 필요
	public static long g_dwVideoTick = 0;					// Video일 경우에 처음 테이터가 들어올때 그 시간값을 저장해 둠
	public static long g_dwAudioTick = 0;					// Audio일 경우에 처음 테이터가 들어올때 그 시간값을 저장해 둠
	public static long g_ulASendDataSize = 0;				// Audio send data size
	public static long g_ulVSendDataSize = 0;				// Video send data size
	public static byte g_nCameraFixMode	= 0;				// default is Auto mode
	
	public static int g_nEncSAMPLERATE;						// default is 16000
	public static int g_nEncInBUFSIZE;						// default is 640
	public static int g_nEncMaxBUFSIZE;						// default is 640
	public static int g_nDecSAMPLERATE;						// default is 16000
	public static int g_nMixerBUFSIZE;						// default is 640 => 중단 20->40ms
	public static int g_nDecBUFSIZE;							// default is 4096
	public static short g_nAudioCodec;						// Audio encoder 설정
	
	public static boolean g_bCameraCapture;					// default is true
	public static boolean g_bVideoDecoding;					// default is true
	public static boolean g_bMicCapture;						// default is true
	public static boolean g_bAudioRender;					// default is true
	public static boolean g_bOnline;							// Network 연결 Status(TCP Connect)
	public static boolean g_bMediaCapture	= false;			// Media Capture(Sound, Image) 작동 유무 설정
	
	public static boolean g_bResourceManualChange = false;		// Resource(라우터의 사용 가능 대역폭)를 강제적으로 바꾸는 경우의 처리
	
	public static AudioManager g_AudioManager;				// Audio Manager 전역객체
	public static Vibrator g_Vibrator;						// Vibrator

	public static boolean g_bVOInitialized = false;			// Initialize여부(Thread 생성 이후)
	public static boolean g_bNotificationOn;					// Notification 메시지 표시 여부(FVVideoPlayer.java)
	public static boolean g_bUseScaleMatrix	= false;			// ScaleMatrix 사용 유무(ImageView setScaleType FIT_CENTER, FIT_XY)
	
	public static boolean g_bAudioOutputMute	= false;		// Speaker On/Off: AudioDeviceManager클래스 참조
	public static boolean g_bAudioInputMute	= false;			// Mic On/Off(ChannelView: FVCAPTURE/FVPLAYER 값 반대로 설정)
	
	public static boolean g_bCheckNetwork = false;				// Network 상태가 좋지 않을 경우에 Network Resource를 변경한다.
	public static boolean g_bCameraAutoFocus;					// Camera Auto Focus 사용 유무

	public static boolean g_bChangeThreadPrioty;				// Thread 우선순위 변경처리
	public static boolean g_bDocInfoDownloading;				// DocInfo 다운로드 중임을 나타내는 변수(여러 곳에서 사용)
	
	public static boolean g_bIsRoomCreate		= false;	// Room 만들기 상태에 있는가? Lobby 창에서 RoomCreate을 이미 만든 경우의 처리에 사용
	public static boolean g_bAppPaused	= false;			// state
	public static boolean g_bAppStarted	= false;			// state
	public static boolean g_bModeChange						= false;	// mode가 비디오모드에서 웹짐으로 변경되었는지를 저장한다.
	
	public static boolean g_bCameraHDSupport;								// 카메라가 HD(720P)를 지원하는지를 저장한다.
	public static boolean g_bDualMode							= false;	// Dual 모드로 비디오를 보는 경우인가를 나타낸다.
	public static boolean g_bVideoPIPMode						= false;	// Lobby와 Setting창이 PIP(80X60) 형태인가를 나타낸다.
	public static boolean g_bVideoHDMode						= false;	// Lobby와 Setting창이 크롬/삼성 OS 처럼 HD 화면모드인가를 나타낸다.
	public static boolean g_bUseAudioMixer;								// 시스템에서 AudioMixer가 설치되었는지를 저장한다. => 녹화버튼의 표시여부를 위해
	public static boolean g_bUseHWEncoder						= false;	// HW 인코더 사용 유무
	public static boolean g_bUseHWDecoder						= false;	// HW 디코더 사용 유무
	
	public static boolean g_bAVPrcsOneThread;								// 오디오/비디오 처리를 동시에 하는가를 Thread 생성 유무로 판단한다.
	public static boolean g_bSupportWebShare;								// WebShare 지원 유무 설정
	public static boolean g_bHideSoftkey						= false;	// 소프트키 응용프로그램 차단 환경설정
	public static boolean g_bIsSoftkeyOn						= false;	// 소프트키가 바텀에 뜬 상태인지 유무를 저장한다.
	public static boolean g_bAllowDesktopShare;							// MediaDesktop 허용 유무 설정
	public static boolean g_bAllowRemoteAccess;							// RemoteControl 허용 유무 설정
	public static boolean g_bQuitSendCOA;									// 회의 Quit시에 보내는 STK_COA의 사용변화처리 (초소형 노트북일 경우에는 보내지 않는다)
	public static boolean g_bOpenOtherActivity					= false;	// 다른 Activity를 열어 두었는지를 표현한다.
	
	/////////////////////////    Video data    //////////////////////////////
	public static ByteBuffer [] g_btPixelByteBuffer = null;	// RGB565 PixelByte(ByteBuffer): 메모리성능 개선을 위해 (160 * 120 * 2 = 38400)
	/**
	 * Init allocates five empty slots here and in g_btPixelByteBuffer. The per-slot buffers are
	 * filled elsewhere.
	 */
	public static byte [][] g_btPixelBuffer = null;			// RGB565 PixelByte: 메모리성능 개선을 위해 (160 * 120 * 2 = 38400)
	public static int g_nVideoDecoderType;					// Video Decoder Type: ChannelView에서 만들어 지기 전에 ChannelLayout을 만들 때 설정
	public static int g_nVideoEncoderType;					// Video Encoder Type
	public static int g_nFPS;								// Camera Capture 에 대한 FPS(Frame per second)
	public static int g_nVideoQuality;						// Video Capture 에 대한 Quality value(크게하면 경량, 작게하면 고화질)
	
	/////////////////////////    Layout Setting    /////////////////////////
	public static SharedPreferences g_Preferences = null;	// Shared preferences(SDCard 쓰기 아닌 Internal Storage에 설정값들을 저장함)
	/**
	 * Init creates this with the keys "Captain", "Speaker", "General" and "Observer". It is null
	 * before Init, and SetMyRight and parseAuthority dereference it without a check.
	 */
	public static Map<String, Authority> g_AuthorityTbl = null;	// Speaker등의 권한을 통합해서 쓰기위하여 HashMap을 사용한다.
	public static int g_nInputStreamType;					// ChannelLayout에서 설정
	public static int g_nOutputStreamType;					// Onliy Audio player
	public static int g_nOutputVolume;						// Only Audio input
	
	public static short g_nVideoDelayCnt = 0;

	////////////////////////    Thread Object    //////////////////////////
	public static MediaNetManager g_pMediaNetManager = null;// Audio, Video Network(NetVideoManage, NetAudioManager: MediaNetManager클래스)
	public static AudioInputThread g_pAudioInput = null;	// Audio input
	////////////////////////    Object    /////////////////////////////////
	public static ChannelView g_pMediaPlayer = null;		// Media Player
	public static SurfaceView g_pCameraSurfaceView = null;	// Camera Preview
	public static ChannelView[] g_ChannelView = null;		// Channel View list
	public static HWVideoDecoder g_pHWVideDecoder[] = null;	// HW Decoder
	/**
	 * Init and Clear both make 257 slots, all null.
	 */
	public static ChannelLayout[] g_ChannelLayout = null;	// Channel Layout(ChannelLayout.java)
	public static VONetManager g_pVOManager = null;			// VideoOffice Network Manager
	public static CameraCapture g_pCameraCapture = null;	// Camera capture - View
	public static MediaCapture g_pMediaCapture = null;		// Media capture
	public static VideoOfficeLobby g_pVideoOfficeLobby = null;	// VideoOffice Lobby for FVLobbyActivity
	public static com.selvevo.VideoOffice.Whiteboard.WhiteboardFragment g_pWhiteboardMain = null;// Whiteboard Main for FVWhiteboardActivity
	public static com.selvevo.VideoOffice.UI.MediaPlayerFragment g_pMediaPlayerView = null;// Media Player View for FVMediaPlayerActivity
	public static FloatingVideoDialog g_pFloatingVideoDialog = null;	// FloatingVideo Dialog for FVWhiteboardActivity
	public static LobbyChatResponseDialog g_pLobbyChatResponseDialog = null;// Chat Response Dialog
	public static AudioDeviceManager g_pAudioDeviceManager = null;			// AudioDeviceManager
	public static AudioMixer g_pAudioMixer = null;			// AudioMixer(only 2.3 use)
	public static VideoConfMain g_pVideoMain = null;		// Video Conference Main Activity
	public static VolumeDialogBase g_pVolumeDialog = null;	// VolumeDialog
	public static ConnectivityManager g_pConnectivityManager = null;// ConnectivityManager
	public static NotificationManager g_pNotificationManager = null;// NotificationManager
	// Socket thread 관련
	public static SocketVideoThread g_pSocketVideoThread = null;
	public static SocketAudioThread g_pSocketAudioThread = null;
	public static SocketWBThread g_pSocketWBThread = null;
	public static SocketFSThread g_pSocketFSThread = null;
	
	/////////////////////////    Debug    ////////////////////////////////////
	public static boolean g_bShowFPS			= false;	// FPS 표시 유무(FVChannelLayout.EVOVIEW에서만 표시됨)
	public static Paint g_FPSPaint = null;					// FPS Paint
	public static int g_nRecordFileIndex;					// 비디오 녹화시에 index를 붙여주기 위해(AMR 음성 mixing, h.264 image to MP4로 처리한다)
	
	public static boolean g_bShowEntranceAlarm;				// 입/퇴장 알람을 표시해 줄 것인가의 환경설정 변수
	public static int g_nCurrChannelNum = 0;				// VideoLayout에서 현재 표시된 vidoe channel 수를 저장한다.(FullScreen을 위해)
	public static AlertDialog g_pRemoteRequestAlertDlg = null;	// Remote Control 요청 Dialog(GestureListener반복적으로 생성해야 함으로 전역변수로 사용)
	public static String g_strLastReqUserName = null;			// 마지막으로 요청한 사용자Name
	public static String g_strLastReqTextSockH = null;			// 마지막으로 요청한 사용자SockH
	public static boolean g_bMessageBlock = false;				// 회의 중에 상대방의 Message를 차단할 것인지를 저장하는 변수, default=수신 (참이면 수신차단)
	
	public static boolean g_bShowToolbarAlways = false;			// 비디오 보기에서 ToolBar와 SysTemBar를 항상 표현해 줄 것인가?
	public static boolean g_bVideoFullScreenMode = false;		// 비디오 보기에서 ToolBar와 SysTemBar가 사라지고 FullScreen상태인가를 저장
	public static boolean g_bAllowDrag = false;					// 비디오 보기에서 ToolBar가 사라진 상태에서 드래크가 허용되는지를 표시: Single Tap->true, Double Tap->false(Restore)
	
	public static String g_strLastFilePath = null;			// 초대창에서 최근에 선택한 파일의 Path를 저장해 두었다가 표시해준다.
	
	//////////////////////////  멀티비디오에 지원하지 않는 기능들에 대한 처리  ///////////////////////
	public static boolean g_bUseSystemVolume;					// 현재 Dual 비디오 형태에서 볼륨조절버튼을 시스템껄로 적용할 것인가 내부적으로 할 것인가를 나타낸다.
	public static boolean g_bUseAndroidAEC;						// Android AEC사용유무 (default = true)
	public static boolean g_bUseAndroidNS;						// Android NS사용유무 (default = true)
	public static boolean g_bUseAndroidAGC = false;				// Android AGC사용유무 (default = false)
	public static boolean g_bUseABREncode = false;				// Audio/Video ABR Encoder 사용유무 (default = false)
	public static int g_nNetworkType = 0;						// 0: Wifi Network / 1: Mobile Network
	public static int g_nNetworkSubType = 0;					// Mobile Network Type(2G/3G/4G)
	public static final byte CUSTOMIZE_VENDOR_SKYVIEW = 1;		// SKYVIEW전용
	
	public static int g_nOrientation;							// PORTRAIT, LANDSCAPE
	public static int g_nScreenDensity;						// Density

	public static int g_nCameraFacing;							// 전면카메라: CAMERA_FACING_FRONT(1) / 후면카메라: CAMERA_FACING_BACK(0)

	//////////////////////////////////////////////////////////////////////////////
	////////////////////////////////  Video Metaphor - 음성+동영상 등의 경량화 모드
	public static boolean g_bVideoRender;						// 수신동영상의 출력 유무를 처리한다.(동영상을 안보고 음성만 처리하는 Metaphor 비디오용)
	
	/**
	 * Null until Init creates it with a count of 0.
	 */
	public static AtomicInteger g_ThreadCount = null;
	
	/**
	 * Resets global state for a new session and records act as the current activity. Order matters
	 * here. g_pActivity is assigned before IsSignedWithDebug, which reads it. g_bUseAudioMixer is
	 * assigned before AudioDeviceManager.SetOutputStreamType, which receives it. g_Preferences is
	 * read but never assigned here, so it must be set beforehand for stored values to apply.
	 */
	static public void Init(Activity act) {
		// System.gc only requests a collection; nothing below depends on it having run.
		System.gc();
		//////////////////////////////////////////////////////////////////////
		g_bWantClose				= false;
		g_bConfClose				= false;
		g_bAuthority				= false;
		g_bSystemExit				= true;						// 시스템이 종료되는지를 저장한다.
		g_MyAuthority				= new Authority(g_bAuthority);	// My current authority
		g_MyRight					= "General";				// My current right, default is General
		g_nProductVersion			= 1;						// 0:일반 / 1:기업용

		g_nCustomizeVendor			= 0;						// 0:일반 고객사 / 1:SKYVIEW
		
		g_nViewMode					= 0;						// view mode(video, whiteboard, etc)
		g_MyTSockH					= null;						// My conference socket handle
		// Stays loopback until other code stores the real address.
		g_LocalIpAddress			= "127.0.0.1";				// 디폴트에서는 localhost로 처리
		g_nMySocketH				= 0;						// My shared socket handle
		g_nMyAudioIndex				= -1;						// My Audio index (VideoOfficeServer에서 발급받음) 없으면 -1
		g_RoomNO					= null;						// Room number
		g_strViewMode				= "VIDEOMIN";				// Video Mode, "VIDEOMIN"(default), "PRESENTATION", "WHITEIMG",
		// "WHITEDRAW","FILESHARE","CHATTING"
		g_strVideoMode				= "M10";					// 현재 비디오 모드 (현재 View의 비디오 모드:: "M10","M12","M16","M20",...)
		g_strVideoModeM				= "S2";						// Multi Video 모드에서의 비디오 모드 ("S0","S2",...,"S9","S16")
		g_nCaptainTSockH			= 0;						// Captain's socket handle
		g_DisplaySize				= new Point(0,0);			// Display size(전면: Front)
		
		g_nPreviewFormat			= 17;						// Camera Preview Format(CameraCapture.java), NV21
		
		g_nCameraFacing				= 1;						// 카메라 방향을 초기화한다. 전면카메라: CAMERA_FACING_FRONT(1) / 후면카메라: CAMERA_FACING_BACK(0)
		g_nCameraFixMode			= 0;						// default is Auto mode
		
		// Encoder/Decoder관련 설정	
		g_nEncSAMPLERATE			= 16000;					// Audio Encoder SampleRate
		g_nEncInBUFSIZE				= 640;						// Audio Encoder InputBufferSize
		g_nEncMaxBUFSIZE			= 640;						// Audio Max EncoderBufferSize
		g_nDecSAMPLERATE			= 16000;					// Audio Decoder SampleRate
		g_nMixerBUFSIZE				= 640;						// Audio Max MixerBufferSize => 중단 20->40ms
		g_nDecBUFSIZE				= 4096;						// Audio Max DecoderBufferSize
		g_nAudioCodec				= 3;						// Audio codec

		g_nScreenDensity			= 0;						// Density

		// 비디오 Delay처리 Count
		g_nVideoDelayCnt			= 0;
		
		// 비디오 MaxCount
		g_nMaxVideoCount			= 0;
		g_nMaxVideoCountM			= 0;
		g_nFPS						= 15;
		g_nVideoQuality				= 28;						// Video Capture(Encoding시) Quality value(크게하면 경량, 작게하면 고화질)
		g_StartTime 				= Calendar.getInstance();	// Start time
		// Taken again on every Init, so ticks read before a later Init are not comparable with
		// ticks read after it.
		g_StartTimeMS				= System.currentTimeMillis();	// Start Time(MilliSeconds, equal to GetDeviceTicks()
		g_dwVideoTick				= 0;						// Video일 경우에 처음 테이터가 들어올때 그 시간값을 저장해 둠
		g_dwAudioTick				= 0;						// Audio일 경우에 처음 테이터가 들어올때 그 시간값을 저장해 둠

		g_ulASendDataSize			= 0;						// Audio send data size
		g_ulVSendDataSize			= 0;						// Video send data size
		
		g_bCameraCapture			= true;						// default is true
		g_bVideoDecoding			= true;						// default is true
		g_bVideoRender				= true;						// default is true
		g_bMicCapture				= true;						// default is true
		g_bAudioRender				= true;						// default is true
		g_bOnline					= true;						// Network 연결 Status(TCP Connect)
		g_bMediaCapture				= false;					// Media Capture(Sound, Image) 작동 유무 설정
		
		g_bVOInitialized			= false;					// 초기화 상태(Thread 생성 이후)
		g_bNotificationOn			= true;						// Notification 메시지 표시 여부(FVVideoPlayer.java)
		
		g_bUseScaleMatrix			= false;					// ScaleMatrix 사용 유무(ImageView setScaleType FIT_CENTER, FIT_XY)

		g_bAudioOutputMute			= false;					// Audio Output Mute 처리(AudioDeviceManager 클래스 참조)
		g_bAudioInputMute			= false;					// Audio Input Mute 처리
		
		g_bUseHWEncoder				= false;					// Platform HW 인코더 사용유무 정의
		g_bUseHWDecoder				= false;					// Platform HW 디코더 사용유무 정의
		g_bUseABREncode				= false;					// Audio/Video ABR Encoder 사용유무 (default = false)
		
		g_bUseAndroidAEC			= true;						// Android AEC사용유무 (default = true)
		g_bUseAndroidNS				= true;						// Android NS사용유무 (default = true)
		g_bUseAndroidAGC			= false;					// Android AGC사용유무 (default = false)
		
		g_bCheckNetwork = false;								// Network 상태가 좋지 않을 경우에 Network Resource를 변경한다.
		
		g_bCameraAutoFocus			= true;						// Camera Auto Focus 사용 유무
		
		g_bChangeThreadPrioty		= true;						// Thread 우선순위 변경처리
		
		g_bDocInfoDownloading		= true;						// DocInfo 다운로드 중임을 나타내는 변수(여러 곳에서 사용)

		g_bIsRoomCreate				= false;					// Room 만들기 상태에 있는가? Lobby 창에서 RoomCreate을 이미 만든 경우의 처리에 사용
		
		g_bAppPaused				= false;					// state
		g_bAppStarted				= false;					// state
		
		g_bModeChange				= false;					// mode가 비디오모드에서 웹짐으로 변경되었는지를 저장한다.

		g_bCameraHDSupport			= true;						// 카메라가 HD(720P)를 지원하는지를 저장한다.

		g_bDualMode					= false;					// Dual 모드로 비디오를 보는 경우인가를 나타낸다.

		g_bVideoPIPMode				= false;					// Lobby와 Setting창이 PIP(80X60) 형태인가를 나타낸다.
		g_bVideoHDMode				= false;					// Lobby와 Setting창이 크롬/삼성 OS 처럼 HD 화면모드인가를 나타낸다.

		g_bUseAudioMixer			= true;						// 시스템에서 AudioMixer가 설치되었는지를 저장한다. => 녹화버튼의 표시여부를 위해
			
		g_bAVPrcsOneThread			= true;						// 오디오/비디오 처리를 동시에 하는가를 Thread 생성 유무로 판단한다.
		
		g_bUseSystemVolume			= true;						// default => 현재 Dual 비디오 형태에서 볼륨조절버튼을 시스템껄로 적용할 것인가 내부적으로 할 것인가를 나타낸다.
		
		g_bVideoFullScreenMode		= false;					// 비디오 보기에서 FullScreen 모드인는지를 체크한다.
		g_bAllowDrag				= false;					// default->drag 불허
		
		g_bSupportWebShare			= false;					// WebShare 지원 유무 설정
		g_bHideSoftkey				= false;					// 소프트키 응용프로그램 차단 환경설정
		g_bIsSoftkeyOn				= false;					// 소프트키가 바텀에 뜬 상태인지 유무를 저장한다.
		g_bAllowDesktopShare		= true;						// MediaDesktop 허용 유무 설정

		g_bAllowRemoteAccess		= true;						// RemoteControl 허용 유무 설정
		
		g_bQuitSendCOA				= true;						// 회의 Quit시에 보내는 STK_COA의 사용변화처리 (초소형 노트북일 경우에는 보내지 않는다)
		
		g_bResourceManualChange		= false;
		g_bOpenOtherActivity		= false;
		
		//////////////////////////////////////////////////////////////////////
		g_pActivity					= act;						// Current Activity
		g_pControl					= null;						// VideoOffice Control(VideoOfficeControl.java)
		g_pListener					= null;						// VideoOffice Listener
		g_pLobbyListener			= null;						// VideoOffice Lobby Listener
		g_pFileListener				= null;						// VideoOffice FileShare Listener
		g_pVOMain					= null;						// Main Window(Video, Whiteboard, Chat)
		g_pCameraSurfaceView		= null;						// Camera 캡쳐 Surface View에 대한 객체
		g_ChannelView				= null;						// Channel View list
		g_pMediaNetManager			= null;						// Audio, Video Network(NetVideoManage, NetAudioManager: MediaNetManager클래스)
		g_pMediaPlayer				= null;	

		g_ChannelLayout				= new ChannelLayout[257];	// Channel Layout list(ChannelLayout.java) - Talker 한계인 최고 256명까지 수용
		g_pVOManager				= null;						// VideoOffice Network Manager
		g_pCameraCapture			= null;						// Camera capture - View
		g_pMediaCapture				= null;						// Media capture
		g_pVideoOfficeLobby			= null;						// VideoOffice Lobby for FVLobbyActivity
		g_pWhiteboardMain			= null;						// Whiteboard main for FVWhiteboardActivity
		g_pMediaPlayerView			= null;						// Media Player View for FVWhiteboardActivity
		g_pFloatingVideoDialog		= null;						// FloatingVideo Dialog for FVWhiteboardActivity
		g_pLobbyChatResponseDialog	= null;						// Chat Response Dialog
		g_pAudioDeviceManager		= null;						// AudioDeviceManager
		g_pAudioMixer				= null;						// AudioMixer(only 2.3 use)
		g_pVideoMain				= null;						// Video conference main activity
		g_pVolumeDialog				= null;						// VolumeDialog
		
		g_pAudioInput				= null;						// Audio input thread
		
		g_pConnectivityManager		= null;						// ConnectivityManager
		g_pNotificationManager		= null;						// NotificationManager
		
		// Socket Thread 객체를 초기화 한다.
		g_pSocketVideoThread = null;
		g_pSocketAudioThread = null;
		g_pSocketWBThread = null;
		g_pSocketFSThread = null;
		
		g_pHWVideDecoder = null;
		
	    /******************************************
	      하드웨어 디코더 인스턴스 생성
	     */
		if(g_bUseHWDecoder) { // 하드웨어 디코더를 사용한다면(Media Metaphor 처리를 위해)
			HWVideoDecoder.CreateHWDecoder();
		}
		
		// 기타 각종 스레드 객체들에 대한 처리
		g_nOutputStreamType			= -1;						// ChannelLayout에서 설정
		g_nOutputVolume				= 5;						// Only Audio input

		g_AudioManager				= null;						// Audio Manager 전역객체
		g_Vibrator					= null;
		
		// 디버그 키로 서명되었는지를 확인한다.
		StartupParam.m_bDebugMode	= IsSignedWithDebug();
		
		// Extra 전역변수 초기화
		g_bShowFPS					= false;					// FPS Display
		g_FPSPaint					= null;
		
		g_nRecordFileIndex 			= 1;
		
		g_nCurrChannelNum			= 0;
		
		g_pRemoteRequestAlertDlg	= null;						// static/gloabl -> 한번만 생성해서 사용해야함
		g_strLastReqUserName		= null;						// 마지막으로 요청한 사용자Name
		g_strLastReqTextSockH		= null;						// 마지막으로 요청한 사용자SockH

		g_strDispLanguage 			= "ko";						// 다국어 처리로 텍스트를 표시하기 위해

		// Overwrites the 1 set above. While g_Preferences is null, the built-in defaults apply:
		// index 1, entrance alarm on, toolbar not forced, and no last path.
		g_nRecordFileIndex		= g_Preferences == null ? 1: g_Preferences.getInt("RecordFileIndex", 1);
		g_bShowEntranceAlarm	= g_Preferences == null ? true: g_Preferences.getBoolean("ShowEntranceAlarm", true);
		
		g_bMessageBlock	= false;								// default->수신
		g_bShowToolbarAlways = g_Preferences == null ? false: g_Preferences.getBoolean("ShowToolbarAlways", false);
		
		g_strLastFilePath	 	= g_Preferences == null ? null: g_Preferences.getString("LastSelectedFilePath", null);

		// ChannelLayout 초기화
		for(int i=0;i< 257;i++) {
			// The fresh array already holds nulls. The loop bound must match the 257-slot
			// allocation above.
			g_ChannelLayout[i]			= null;
		}
		
		// Authority(권한) 정보를 초기화한다.
		g_AuthorityTbl = new HashMap<String, Authority>();
		if(g_AuthorityTbl != null) {
			// Captain(chairman)=> all true
			Authority authChairman = new Authority(true);
			// Captain and Speaker are built with true, General and Observer with false.
			// parseAuthority later rewrites only Speaker and General, so Captain and Observer keep
			// these values.
			g_AuthorityTbl.put("Captain", authChairman);
			// Speaker(Presenter)->default
			Authority authSpeaker = new Authority(true);
			g_AuthorityTbl.put("Speaker", authSpeaker);
			
			// General->default
			Authority authGeneral = new Authority(false);
			g_AuthorityTbl.put("General", authGeneral);
			
			// Observer->default
			Authority authObserver = new Authority(false);
			g_AuthorityTbl.put("Observer", authObserver);
		}
		
		// 초기 설정시에 바로 Mixer연결을 한다.
		AudioDeviceManager.SetOutputStreamType(g_bUseAudioMixer);
		
        // Pixel 값을 쓰기 위해
		g_btPixelByteBuffer = new ByteBuffer[5];		// 최대 5Channel 버퍼를 가질수 있다.
		// One slot per channel, five in all; index 5 or above is out of range.
		g_btPixelBuffer	= new byte[5][];				// 최대 5Channel 버퍼를 가질수 있다.
		
		// 전역적인 Thread Count 처리
		g_ThreadCount = new AtomicInteger(0);			// 스레드 Count를 체크한다.

		// 캡틴/비캡틴 초기화를 한다.
		VideoOfficeControl.g_bIsCaptain = false;
	}
	
	// Clear Global
	static public void Clear() {
		// Resets per-conference state between meetings. Unlike Init, it leaves the listeners,
		// g_pActivity, managers, socket threads, g_StartTimeMS and the authority table as they
		// are.
		System.gc();
		// Authority Clear
		g_bAuthority = false;
		g_MyAuthority = null;
		// A standalone object, not an entry of g_AuthorityTbl, until SetMyRight runs.
		g_MyAuthority = new Authority(g_bAuthority);
		g_MyRight = "General";
		
		g_nViewMode = 0;

		g_nMyAudioIndex = -1;						// Host(chairman): -1, Guest:Generate Audio index
		g_strViewMode = "VIDEOMIN";
		g_strVideoMode = "M10";
		g_strVideoModeM	= "S2";						// Multi Video 모드의 경우에 default: S2
		g_nCaptainTSockH = 0;
		
		g_bModeChange = false;
		g_bDualMode = false;
		g_bVideoPIPMode = false;
		g_bVideoHDMode = false;
		g_bOnline = true;
		
		g_bAudioOutputMute = false;
		g_bAudioInputMute = false;
		
		g_bVOInitialized = false;
		
		g_bIsRoomCreate = false;

		g_nFPS = 15;
		g_nVideoQuality = 28;		// Video Capture(Encoding시) Quality value(크게하면 경량, 작게하면 고화질)
		
		// Channel Clear
		g_ChannelLayout = null;
		// Replaces the array, so any ChannelLayout held only here is dropped without a cleanup
		// call.
		g_ChannelLayout = new ChannelLayout[257];	// Channel Layout list(ChannelLayout.java) - Talker 한계인 최고 256명까지 수용
		
		VideoOfficeControl.g_bIsCaptain = false;
	}

	// Get Tick Count
	public static long GetTickCount() {
		// Milliseconds since the last Init. For example, Init at 1,000,000 ms and a call at
		// 1,002,500 ms returns 2500. Before Init the base is 0, so this returns epoch
		// milliseconds. It follows the wall clock, so changing the system time shifts the result.
		return	(System.currentTimeMillis() - g_StartTimeMS);
	}
	
	// 디버그 키 서명 여부 캐시
	private static Boolean bIsSignedWithDebugKey = false;
	
	/**
	 * Reads the application's debuggable flag (bit value 2) and caches it in
	 * bIsSignedWithDebugKey. Returns false when g_pActivity is null, without touching the cache.
	 */
	private static boolean IsSignedWithDebug() {
		boolean bSigned = false;
		if(g_pActivity!= null){
			try {
				
				PackageManager pm = g_pActivity.getPackageManager();
				if (pm != null){
					PackageInfo pi = pm.getPackageInfo(g_pActivity.getPackageName(), 0);
					// If the package manager or package info comes back null, the value cached by
					// an earlier call is returned unchanged.
					if(pi != null){
						// ApplicationInfo.FLAG_DEBUGGABLE
						bIsSignedWithDebugKey = 
								0 != (pi.applicationInfo.flags & 2);
					}
				}
			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
				// A package that cannot be found counts as not debuggable.
				bIsSignedWithDebugKey = false;
			}
			bSigned = bIsSignedWithDebugKey;
		}
	
		return bSigned;
	}

	/**
	 * Stores the role name and points g_MyAuthority at that role's entry in g_AuthorityTbl.
	 * strRight must not be null. The table lookup is exact, so a name that is not one of the four
	 * keys leaves g_MyAuthority null. The captain flag is set only for "Captain", compared
	 * ignoring case.
	 */
	@SuppressLint("DefaultLocale")
	public static void SetMyRight (String strRight) {

		g_MyRight = strRight;
		g_MyAuthority = g_AuthorityTbl.get(g_MyRight);
		
		// 캡탄 처리와 비캡틴 처리 여부를 분류한다.
		if(g_MyRight.equalsIgnoreCase("Captain")) {
			VideoOfficeControl.g_bIsCaptain = true;
		}
		else {
			VideoOfficeControl.g_bIsCaptain = false;
		}
	}
	
	// Authority
	///////////////////////////-------------------------------
	// My Authority
	@SuppressLint("DefaultLocale")
	public static boolean parseAuthority(String strAuthority) {
		// Applies the right string to the shared Speaker and General entries. A null string, or
		// one shorter than 32 characters, leaves both entries unchanged. Characters past index 31
		// are ignored. The result is always true.
		if(strAuthority != null) {
			// Authority 문자열을 각각 나눠서 처리한다. (짝수: Speaker, 홀수: General)
			Authority authGeneral = (Authority) g_AuthorityTbl.get("General");
			Authority authSpeaker = (Authority) g_AuthorityTbl.get("Speaker");
			
			// Capain은 처리하지 않고 나머지 General과 Speaker의 권한만 변경한다.
			if(strAuthority.length() >= 32) {
				// Characters alternate by role: even indexes feed Speaker and odd indexes feed
				// General. Pair k (indexes 2k and 2k+1) sets the k-th right, giving 16 rights. For
				// example, charAt(0) sets Speaker's bShareModeChange and charAt(1) sets General's.
				authSpeaker.bShareModeChange	= Utility.charToBoolean(strAuthority.charAt(0));
				authSpeaker.bVideoModeChange	= Utility.charToBoolean(strAuthority.charAt(2));
				authSpeaker.bDocumentShare		= Utility.charToBoolean(strAuthority.charAt(4));
				authSpeaker.bWhiteboardDraw		= Utility.charToBoolean(strAuthority.charAt(6));
				authSpeaker.bWhiteboardSave		= Utility.charToBoolean(strAuthority.charAt(8));
				authSpeaker.bWhiteboardPrint	= Utility.charToBoolean(strAuthority.charAt(10));
				authSpeaker.bShareWeb			= Utility.charToBoolean(strAuthority.charAt(12));
				authSpeaker.bShareMedia			= Utility.charToBoolean(strAuthority.charAt(14));
				authSpeaker.bMediaDesktop			= Utility.charToBoolean(strAuthority.charAt(16));
				authSpeaker.bRemoteControl		= Utility.charToBoolean(strAuthority.charAt(18));
				authSpeaker.bRecord				= Utility.charToBoolean(strAuthority.charAt(20));
				authSpeaker.bSendChat			= Utility.charToBoolean(strAuthority.charAt(22));
				authSpeaker.bSendMessage		= Utility.charToBoolean(strAuthority.charAt(24));
				authSpeaker.bFileUpload			= Utility.charToBoolean(strAuthority.charAt(26));
				authSpeaker.bCallPolycom		= Utility.charToBoolean(strAuthority.charAt(28));
				authSpeaker.bCallTelephone		= Utility.charToBoolean(strAuthority.charAt(30));
				
				authGeneral.bShareModeChange	= Utility.charToBoolean(strAuthority.charAt(1));
				authGeneral.bVideoModeChange	= Utility.charToBoolean(strAuthority.charAt(3));
				authGeneral.bDocumentShare		= Utility.charToBoolean(strAuthority.charAt(5));
				authGeneral.bWhiteboardDraw		= Utility.charToBoolean(strAuthority.charAt(7));
				authGeneral.bWhiteboardSave		= Utility.charToBoolean(strAuthority.charAt(9));
				authGeneral.bWhiteboardPrint	= Utility.charToBoolean(strAuthority.charAt(11));
				authGeneral.bShareWeb			= Utility.charToBoolean(strAuthority.charAt(13));
				authGeneral.bShareMedia			= Utility.charToBoolean(strAuthority.charAt(15));
				authGeneral.bMediaDesktop			= Utility.charToBoolean(strAuthority.charAt(17));
				authGeneral.bRemoteControl		= Utility.charToBoolean(strAuthority.charAt(19));
				authGeneral.bRecord				= Utility.charToBoolean(strAuthority.charAt(21));
				authGeneral.bSendChat			= Utility.charToBoolean(strAuthority.charAt(23));
				authGeneral.bSendMessage		= Utility.charToBoolean(strAuthority.charAt(25));
				authGeneral.bFileUpload			= Utility.charToBoolean(strAuthority.charAt(27));
				authGeneral.bCallPolycom		= Utility.charToBoolean(strAuthority.charAt(29));
				authGeneral.bCallTelephone		= Utility.charToBoolean(strAuthority.charAt(31));
			}
	
	
			// Fetched again so that g_MyAuthority is the shared table entry, even if it was the
			// standalone object set by Init or Clear. It becomes null if g_MyRight is not a key.
			g_MyAuthority = (Authority) g_AuthorityTbl.get(g_MyRight);
		}
		return true;
	}
	
	public static Activity getMainActivity() {
		return g_pActivity;
	}
}
