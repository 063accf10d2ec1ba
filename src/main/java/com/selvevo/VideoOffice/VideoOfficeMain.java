/*
 * Bridges the host app to the conference engine by keeping almost all state in static fields of
 * Global, so every component reads the same objects and flags. The constructor reads the display
 * and system services, takes a full wake lock and lifts the StrictMode thread policy. A
 * connectServer overload stores the startup parameters and posts to m_hStartClient, which checks
 * the network, creates VONetManager and connects. enterRoom builds the media objects and sends the
 * room request. exitRoom and disconnectServer post to handlers that run close, with the server
 * connection kept or dropped, and changeView maps whiteboard state strings to a view mode and
 * fragment.
 */
package com.selvevo.VideoOffice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.Vibrator;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevo.VideoOffice.Common.StorageInfo;
import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.MediaEngine.AudioDeviceManager;
import com.selvevo.VideoOffice.MediaEngine.AudioInputThread;
import com.selvevo.VideoOffice.MediaEngine.CameraCapture;
import com.selvevo.VideoOffice.Network.AudioMixer;
import com.selvevo.VideoOffice.Network.SocketUtility;
import com.selvevo.VideoOffice.Network.VONetManager;
import com.selvevo.VideoOffice.UI.BaseFragment;
import com.selvevo.VideoOffice.UI.MediaPlayerFragment;
import com.selvevo.VideoOffice.UI.VideoConfFragment;
import com.selvevo.VideoOffice.UI.VideoConfMain;
import com.selvevo.VideoOffice.UI.VolumeDialogBase;
import com.selvevo.VideoOffice.Whiteboard.FloatingVideoDialog;
import com.selvevo.VideoOffice.Whiteboard.WBGlobal;
import com.selvevo.VideoOffice.Whiteboard.WhiteboardFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class VideoOfficeMain extends VideoOfficeActivity {
	/**
	 * The three fragments are created lazily by changeView and then reused; every layout, pause,
	 * resume and destroy forwarder below does nothing while its fragment is still null.
	 */
	private VideoConfFragment m_VideoConfMode = null;
	private WhiteboardFragment m_WhiteboardMode = null;
	private MediaPlayerFragment m_MediaPlayerMode = null;

	private Context m_Context = null;
	private PowerManager m_PowerManager = null;
	private PowerManager.WakeLock m_WakeLock = null;
	/**
	 * Holds the last whiteboard state string that changeView accepted, or "VIDEOMIN" until the
	 * first call.
	 */
	public String m_strWBState = "VIDEOMIN";

	/**
	 * Registers this instance in Global.g_pVOMain and resets g_bWantClose, so a close request left
	 * by an earlier session does not carry into this one.
	 */
	public VideoOfficeMain(Context context) {			
		Global.g_pVOMain = this;
		Global.g_bWantClose = false;
		
		m_Context = context;

		if (m_Context != null)
			Global.g_nScreenDensity = Utility.getScreenDensity(m_Context);

		// The FPS paint is shared through Global and built only once, and only when FPS display is
		// enabled.
		if (Global.g_bShowFPS) {
			if (Global.g_FPSPaint == null) {
				Global.g_FPSPaint = new Paint();
				Global.g_FPSPaint.setDither(true);
				Global.g_FPSPaint.setColor(Color.WHITE);
				Global.g_FPSPaint.setStyle(Paint.Style.FILL); 
				Global.g_FPSPaint.setTextSize(Utility.dipToPixels(12)); 		
				Global.g_FPSPaint.setFlags(32);
				Global.g_FPSPaint.setShadowLayer(2, 2, 2, Color.BLACK);
			}
		}

		Global.g_nOrientation = m_Context.getResources().getConfiguration().orientation;
		WindowManager windowManager = (WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		// getSize writes the display dimensions into the Point held in Global.g_DisplaySize
		// instead of returning a new one.
		display.getSize(Global.g_DisplaySize);

		// get the vibrator service
		Global.g_Vibrator = (Vibrator) m_Context.getSystemService(Context.VIBRATOR_SERVICE);

		// get the volume manager service
		Global.g_AudioManager = (AudioManager) m_Context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		// create PowerManager and WakeLock
		m_PowerManager = (PowerManager) m_Context.getSystemService(Context.POWER_SERVICE);

		// The wake lock is acquired without a timeout and is held until preDestroy releases it
		// during disconnectServer.
		if (m_PowerManager != null) {
			// Keep the screen and keyboard fully bright
			m_WakeLock = m_PowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeAlways");
			
			if (m_WakeLock != null) {
				m_WakeLock.acquire();  
			}
		}

		// permitAll removes StrictMode checks for this thread, so the blocking HTTP request in
		// GetVOConnectInfo, which runs on the caller's thread, is not rejected as network work on
		// the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy);
	}

	/**
	 * Listeners are kept only in Global; each handler checks them for null and skips its callback
	 * while none is set.
	 */
	public void setListener(VideoOfficeListener listener) {
		Global.g_pListener = listener;
	}
	
	public void setLobbyListener(VideoOfficeLobbyListener listener) {
		Global.g_pLobbyListener = listener;
	}

	/**
	 * Returns 9 when StartupParam rejects the parameters (isValidParams below zero), otherwise 0.
	 * A 0 only means the start message was queued, because the network setup runs later in
	 * m_hStartClient. This overload creates no media objects; enterRoom does that.
	 */
	public int connectServer(String strServerIP, String strServerPort, String strProductVersion, String strUserID, String strUserName, String strUserPos, boolean bUseVideoSharing, boolean bUseWhiteboardSharing, boolean bUseFileSharing) {
		VOALogger.startVOALogger();
		
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "connectServer", "connectServer() called");

		Global.g_pStartupParam = new StartupParam(strServerIP, strServerPort, strUserID, strUserName, strUserPos);

		if (Global.g_pStartupParam.isValidParams() <= -1) 
			return 9;
		
		Global.g_pStartupParam.productVersion = strProductVersion;
		StartupParam.m_bUseVideoSharing = bUseVideoSharing;
		StartupParam.m_bUseWhiteboardSharing = bUseWhiteboardSharing;
		StartupParam.m_bUseFileSharing = bUseFileSharing;

		// The handler runs on the looper of the thread that built this object, so connection setup
		// is deferred to that thread's message queue.
		m_hStartClient.sendEmptyMessage(0);

		return 0;
	}

	/**
	 * Same as the first overload, but also stores a room ID. When that ID is non-empty, the
	 * conference, capture (with no camera view), audio input, floating dialog and mixer objects
	 * are created here, before connecting, rather than in enterRoom.
	 */
	public int connectServer(String strServerIP, String strServerPort, String strProductVersion, String strUserID, String strUserName, String strUserPos, String strRoomID, boolean bUseVideoSharing, boolean bUseWhiteboardSharing, boolean bUseFileSharing) {
		VOALogger.startVOALogger();
		
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "connectServer", "connectServer() called");

		Global.g_pStartupParam = new StartupParam(strServerIP, strServerPort, strUserID, strUserName, strUserPos);

		if (Global.g_pStartupParam.isValidParams() <= -1) 
			return 9;
		
		Global.g_pStartupParam.productVersion = strProductVersion;
		Global.g_pStartupParam.roomID = strRoomID;
		StartupParam.m_bUseVideoSharing = bUseVideoSharing;
		StartupParam.m_bUseWhiteboardSharing = bUseWhiteboardSharing;
		StartupParam.m_bUseFileSharing = bUseFileSharing;

		// A null or empty room ID skips object creation, so this call then behaves like the first
		// overload.
		if (Global.g_pStartupParam.roomID != null && !Global.g_pStartupParam.roomID.isEmpty()) {
			Global.g_bConfClose = false;
			Global.g_pVideoMain = new VideoConfMain(m_Context);
			Global.g_pCameraCapture = new CameraCapture(m_Context, null);
			Global.g_pAudioInput = new AudioInputThread();
			Global.g_pFloatingVideoDialog = new FloatingVideoDialog();
			Global.g_pAudioMixer = new AudioMixer();

			Global.g_strVideoMode = Global.g_pStartupParam.defaultVideoModeEx;
			Global.g_strVideoModeOrg = Global.g_strVideoMode;
		}
		
		m_hStartClient.sendEmptyMessage(0);

		return 0;
	}
	
	/**
	 * Fetches the connection data from a web service before connecting. The request URL is the
	 * given service URL plus "?DeviceType=Mobile&UserID=…&UserName=…&ConsultID=…", with each value
	 * Base64-encoded. Returns 9 if the fetch fails or the parameters built from the reply are
	 * invalid.
	 */
	public int connectServer(String strUserID, String strUserName, String strConsultID, String strVCISURL) {
		String strWebServerURL = String.format("%s?DeviceType=Mobile&UserID=%s&UserName=%s&ConsultID=%s", strVCISURL, Utility.base64Encoding(strUserID), Utility.base64Encoding(strUserName), Utility.base64Encoding(strConsultID));
		
		// Blocking call on the caller's thread; a null result covers every failure, including
		// exceptions and non-200 replies.
		String strResult = GetVOConnectInfo(strUserID, strUserName, strWebServerURL);
		
		if (strResult != null) {
			VOALogger.startVOALogger();
			
			if (StartupParam.m_bDebugMode)
				VOALogger.error("VideoOfficeMain", "connectServer", "connectServer() called");

			// The whole response body goes to StartupParam as its fourth argument, with an empty
			// third argument; room ID and other fields come from that body.
			Global.g_pStartupParam = new StartupParam(strUserID, strUserName, "", strResult);
			
			if (Global.g_pStartupParam.isValidParams() <= -1) 
				return 9;
			
			if (Global.g_pStartupParam.roomID != null && !Global.g_pStartupParam.roomID.isEmpty()) {
				Global.g_bConfClose = false;
				Global.g_pVideoMain = new VideoConfMain(m_Context);
				Global.g_pCameraCapture = new CameraCapture(m_Context, null);
				Global.g_pAudioInput = new AudioInputThread();
				Global.g_pFloatingVideoDialog = new FloatingVideoDialog();
				Global.g_pAudioMixer = new AudioMixer();

				Global.g_strVideoMode = Global.g_pStartupParam.defaultVideoModeEx;
				Global.g_strVideoModeOrg = Global.g_strVideoMode;
			}
			
			m_hStartClient.sendEmptyMessage(0);
			
			return 0;
		} else {
			return 9;
		}
	}
	
	@SuppressLint("DefaultLocale")
	private String GetVOConnectInfo(String strUserID, String strUserName, String strWebServerURL) {
		String strResult = null;
		int nResponseCode = -1;

		HttpURLConnection httpURLConnection = null;
		HttpsURLConnection httpsURLConnection = null;
		BufferedReader bufferedReader = null;
		
		try {
			URL url = new URL(strWebServerURL);
			
			// HttpsURLConnection extends HttpURLConnection, so both branches continue through the
			// same httpURLConnection reference.
			if (url.getProtocol().toLowerCase().equals("https")) {			
				httpsURLConnection = (HttpsURLConnection) url.openConnection();
				
				httpURLConnection = (HttpURLConnection) httpsURLConnection;
			} else 
				httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(3000);
			
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(false);
			
			// 연결
			httpURLConnection.connect();

			nResponseCode = httpURLConnection.getResponseCode();
			// Any other status, such as 302 or 404, returns null without reading the body.
			if (nResponseCode == 200) {
				String strResultStringLine;
				
				bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
				StringBuilder responseStringBuilder = new StringBuilder();

				while((strResultStringLine = bufferedReader.readLine()) != null) {
					responseStringBuilder.append(strResultStringLine);
				}

				// The reader is closed again in finally; closing an already closed BufferedReader
				// has no effect, so that second close only matters when reading threw.
				bufferedReader.close();
				
				strResult = responseStringBuilder.toString();
			} 

			// disconnect is repeated in finally so that the connection is also released when an
			// exception skips this line.
			httpURLConnection.disconnect();					
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
		
		return strResult;
	}

	/**
	 * Replaces the conference objects in Global with new ones, but keeps an existing audio device
	 * manager. It needs g_pStartupParam from connectServer. With a network manager, the room data
	 * is stored and one of three requests is sent. In lobby mode a room number of 0 or less sends
	 * Send_CMR, and a positive number sends Send_CER with an empty room ID and the password.
	 * Outside lobby mode, Send_CER gets the room ID and an empty password.
	 */
	public void enterRoom(String strRoomTitle, String strRoomID, int nRoomNum, String strCompanyIndex, int nMaxPerson, String strPassword, View viewCamera) {
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "enterMeeting", "enterMeeting() called");

		Global.g_bConfClose = false;
		Global.g_pVideoMain = new VideoConfMain(m_Context);
		Global.g_pCameraCapture = new CameraCapture(m_Context, viewCamera);
		if (Global.g_pAudioDeviceManager == null)
			Global.g_pAudioDeviceManager = new AudioDeviceManager(Global.g_AudioManager);
		Global.g_pAudioInput = new AudioInputThread();			
		Global.g_pFloatingVideoDialog = new FloatingVideoDialog();
		Global.g_pAudioMixer = new AudioMixer();

		// Both the current and the original video mode start from the startup default; changeView
		// later overwrites them.
		Global.g_strVideoMode = Global.g_pStartupParam.defaultVideoModeEx;
		Global.g_strVideoModeOrg = Global.g_strVideoMode;

		if (Global.g_pVOManager != null) {
			Global.g_pStartupParam.roomTitle = strRoomTitle;
			Global.g_pStartupParam.roomID = strRoomID;
			Global.g_pStartupParam.roomNumber =  Integer.toString(nRoomNum);
			Global.g_pStartupParam.companyIndex =  strCompanyIndex;
			Global.g_pStartupParam.maxPerson =  Integer.toString(nMaxPerson);

			if (StartupParam.m_bUseLobbyMode) {
				if (nRoomNum > 0)
					Global.g_pVOManager.Send_CER(strRoomTitle, "", Global.g_pStartupParam.roomNumber, strCompanyIndex, Global.g_pStartupParam.maxPerson, strPassword);
				else 
					Global.g_pVOManager.Send_CMR(strRoomTitle, Global.g_pStartupParam.maxPerson, strPassword, "1", "M4");
			}
			else 
				Global.g_pVOManager.Send_CER(strRoomTitle, strRoomID, Global.g_pStartupParam.roomNumber, strCompanyIndex, Global.g_pStartupParam.maxPerson, "");
		}

		// Posted even when no request was sent; the handler reports whatever Global.g_MyAuthority
		// holds when the message is handled.
		m_hSetAuthority.sendEmptyMessage(0);
	}
	
	/**
	 * Sends the lobby request, then the room-list and user-list requests, in that order; with no
	 * network manager nothing is sent.
	 */
	public void enterLobby() {
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "enterLobby", "enterLobby() called");

		if (Global.g_pVOManager != null) {
			Global.g_pVOManager.Send_CLS();
			
			Global.g_pVOManager.Send_CRA();
			Global.g_pVOManager.Send_CUA();	
		}
	}
	
	/**
	 * Reports the engine's initialized flag, which is set outside this class; it is not reset by
	 * this method's own calls.
	 */
	public boolean isRoomJoined() {
		return Global.g_bVOInitialized;
	}
	
	/**
	 * Always returns 0; the full teardown happens later in m_hDisconnectServer.
	 */
	public int disconnectServer() {
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "disconnectServer", "disconnectServer() called");

		m_hDisconnectServer.sendEmptyMessage(0);

		return 0;
	}
	
	/**
	 * Leaves the meeting but keeps the server connection, because the handler calls close(false).
	 */
	public int exitRoom() {
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "exitRoom", "exitRoom() called");
		
		m_hExitMeeting.sendEmptyMessage(0);

		return 0;
	}

	/**
	 * Always builds a fresh AudioDeviceManager, replacing any existing one. With no active
	 * network, lobby mode also requests a close, the listener is shown a notice, and the handler
	 * stops before any VONetManager is created. If the ConnectivityManager itself is null, the
	 * network check is skipped and connection continues.
	 */
	public Handler m_hStartClient = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Global.g_pAudioDeviceManager = new AudioDeviceManager(Global.g_AudioManager);

			Global.g_pConnectivityManager = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (Global.g_pConnectivityManager != null) {
				NetworkInfo networkInfo = Global.g_pConnectivityManager.getActiveNetworkInfo();

				if (networkInfo == null) {
					if (StartupParam.m_bUseLobbyMode)
						Global.g_bWantClose = true;

					if (Global.g_pListener != null)
						Global.g_pListener.onSetNoticeDialog(Utility.getString("err_msg_alarm"), Utility.getString("err_msg_failed_to_no_network_msg"), 0, true);
				
					return false;
				} else {
					Global.g_nNetworkType = networkInfo.getType();
					Global.g_nNetworkSubType = networkInfo.getSubtype();

					String netName  = networkInfo.getTypeName();
					String subtypeName = networkInfo.getSubtypeName();
					
					if (subtypeName == null) 
						subtypeName = "none";

					// Only mobile networks log their subtype name; Wi-Fi and other types log the
					// type name alone.
					if (Global.g_nNetworkType == ConnectivityManager.TYPE_MOBILE) {
						VOALogger.error("VideoOfficeMain", "Start", String.format("Network - > %s (%s)", netName, subtypeName));
					} else if (Global.g_nNetworkType == ConnectivityManager.TYPE_WIFI) {
						VOALogger.error("VideoOfficeMain", "Start", "Network - > " + netName);
					} else 
						VOALogger.error("VideoOfficeMain", "Start", "Network - > " + netName);

					Global.g_LocalIpAddress = SocketUtility.getLocalIpAddress();
				}
			}
			
			if (StartupParam.m_bUseLobbyMode) {
				if (Global.g_pVideoOfficeLobby == null)
					Global.g_pVideoOfficeLobby = new VideoOfficeLobby();
			}
			
			// VONetManager is created and connected only when none exists, so a second
			// connectServer reuses the existing connection. Authority flags are parsed from
			// rightState before Connect starts.
			if (Global.g_pVOManager == null) {
				Global.g_pVOManager = new VONetManager(m_Context);
				Global.parseAuthority(Global.g_pStartupParam.rightState);
				
				if (Global.g_pVOManager != null)
					Global.g_pVOManager.Connect(true);
			}

			return true;
		}
	});

	/**
	 * Full shutdown: close(true) drops the server connection, preDestroy releases the wake lock
	 * and logger, and only then is the global reference to this instance cleared.
	 */
	private Handler m_hDisconnectServer = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {		
			close(true);
			preDestroy();
			Global.g_pVOMain = null;

			return true;
		}
	});

	private Handler m_hExitMeeting = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {		
			close(false);

			return true;
		}
	});	

	/**
	 * Polls every 100 ms until the engine reports itself initialized, then forwards to the
	 * conference view's own handler. Pending what-0 messages there are removed first, so several
	 * triggers collapse into one update 100 ms later. Polling stops once g_pVideoMain is null.
	 */
	public Handler m_hUpdateAllChannelView = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (Global.g_pVideoMain != null) {
				if (Global.g_bVOInitialized) {
					Global.g_pVideoMain.m_hUpdateAllChannelView.removeMessages(0);
					
					Global.g_pVideoMain.m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 100L);
				} else 
					m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 100L);
			}

			return true;
		}
	});

	/**
	 * Passes the three current authority flags (share mode change, video mode change, whiteboard
	 * draw) to the listener.
	 */
	public Handler m_hSetAuthority = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {	
			if (Global.g_pListener != null) {
				Global.g_pListener.onAuthorityChanged(Global.g_MyAuthority.bShareModeChange, Global.g_MyAuthority.bVideoModeChange, Global.g_MyAuthority.bWhiteboardDraw);
			}
			
			return true;
		}
	});
	
	/**
	 * Runs only on disconnect, after close. It drops the lobby, releases the wake lock with any
	 * exception printed so teardown continues, stops the logger and clears the temporary
	 * directory.
	 */
	private void preDestroy() {
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "preDestroy", "preDestroy() called");

		if (Global.g_pVideoOfficeLobby != null)
			Global.g_pVideoOfficeLobby = null;
		
		try {
			if (m_WakeLock != null) {
				m_WakeLock.release();
				m_WakeLock = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		VOALogger.stopVOALogger();
		
		StorageInfo.ClearApplicationData(StorageInfo.GetTempDirectory(false));
	}
	
	/**
	 * Tears down in a fixed order: capture sources through preClose, the floating dialog, the
	 * conference view, the hardware decoders, the mixer and the audio device manager, and then the
	 * network manager. Each object is closed and its global nulled, so a repeated call skips what
	 * is already gone.
	 */
	private void close(boolean bDisconnect) {
		if (StartupParam.m_bDebugMode)
			VOALogger.error("VideoOfficeMain", "close", "close() called");

		preClose();

		if (Global.g_pFloatingVideoDialog != null) {
			Global.g_pFloatingVideoDialog.CloseDialog();
			Global.g_pFloatingVideoDialog = null;
		}
		
		if (Global.g_pVideoMain != null) {
			Global.g_pVideoMain.Close(true);
			Global.g_pVideoMain = null;
		}

		if (Global.g_pHWVideDecoder != null) {
			// Only indexes 0 and 1 of the decoder array are closed before the whole array is
			// dropped.
			for (int i = 0; i < 2; i++) {
				if (Global.g_pHWVideDecoder[i] != null) {
					Global.g_pHWVideDecoder[i].closeVideoDecoder();
					Global.g_pHWVideDecoder[i] = null;
				}
			}
			Global.g_pHWVideDecoder = null;
		}

		if (Global.g_pAudioMixer != null) {
			Global.g_pAudioMixer.Close();
			Global.g_pAudioMixer = null;
		}

		if (Global.g_pAudioDeviceManager != null) {
			Global.g_pAudioDeviceManager.Close();
			Global.g_pAudioDeviceManager = null;
		}

		// A disconnect closes and drops the network manager. A meeting exit calls CloseMeetingOnly
		// and keeps the manager for later lobby or room calls; Global.Clear runs only when a
		// manager exists, and the temporary directory is cleared in either case.
		if (bDisconnect) {
			if (Global.g_pVOManager != null) {
				Global.g_pVOManager.Close();
				Global.g_pVOManager = null;
			}
		} else { // meeting exit
			if (Global.g_pVOManager != null) {
				Global.g_pVOManager.CloseMeetingOnly();

				Global.Clear();
			}
			
			StorageInfo.ClearApplicationData(StorageInfo.GetTempDirectory(false));
		}
	}

	/**
	 * Sends the host handover message before anything closes. A captain whose transfer method is
	 * "2" sends Send_COA "2"; otherwise Send_COA "0" is sent only when g_bQuitSendCOA is set. The
	 * close flags are then set, and camera, media capture and audio input are closed.
	 */
	private void preClose() {
		if (Global.g_pVOManager != null) { // for host handover
			if (VideoOfficeControl.g_bIsCaptain && Global.g_pStartupParam.transferHostAuthorityMethod.equals("2"))
				Global.g_pVOManager.Send_COA("2", "-1", true); 
			else {
				if (Global.g_bQuitSendCOA)
					Global.g_pVOManager.Send_COA("0", "-1", true);
			}
		}
		
		// In lobby mode the app stays open after a meeting, so g_bWantClose is set only outside
		// lobby mode.
		if (!StartupParam.m_bUseLobbyMode) 
			Global.g_bWantClose = true;

		Global.g_bConfClose = true;
		Global.g_bAppStarted = false;

		if (Global.g_pCameraCapture != null) {
			Global.g_pCameraCapture.Close(); 
			Global.g_pCameraCapture = null;
		}

		if (Global.g_pMediaCapture != null) {
			Global.g_pMediaCapture.Close(); 
			Global.g_pMediaCapture = null;
		}

		if (Global.g_pAudioInput != null) {
			Global.g_pAudioInput.Close();
			Global.g_pAudioInput = null;
		}
	}
	
	/**
	 * Return code 0 means the request was sent, and 9 means there is no network manager yet; the
	 * other request methods below use the same convention.
	 */
	public int getRoomList() {
		if (Global.g_pVOManager != null) {
			Global.g_pVOManager.Send_CRA();
			
			return 0;
		} else 
			return 9;
	}

	public int getUserList() {
		if (Global.g_pVOManager != null) {
			Global.g_pVOManager.Send_CUA();
			
			return 0;
		} else
			return 9;
	}

	public int getRoomUserList(String strRoomID) {
		if (Global.g_pVOManager != null) {
			Global.g_pVOManager.Send_CUA();
			
			return 0;
		} else
			return 9;
	}
	
	public int inviteUser(int nUserIndex, String strUserName) {
		if (Global.g_pVOManager != null) {
			Global.g_pVOManager.Send_CPC(Integer.toString(nUserIndex), strUserName);
			
			return 0;
		} else
			return 9;
	}
	
	/**
	 * An answer of 0 sends "OK" and 1 sends "Cancel"; any other value sends nothing but still
	 * returns 0.
	 */
	public int answerOnInvite(int nInviterUserIndex, String strInviterUserName, int nAnswer) {
		if (Global.g_pVOManager != null) {
			if (nAnswer == 0) 
				Global.g_pVOManager.Send_CPCR(Integer.toString(nInviterUserIndex), strInviterUserName, Global.g_MyTSockH, Global.g_pStartupParam.userName, "OK");
			else if (nAnswer == 1)
				Global.g_pVOManager.Send_CPCR(Integer.toString(nInviterUserIndex), strInviterUserName, Global.g_MyTSockH, Global.g_pStartupParam.userName, "Cancel");
			
			return 0;
		} else
			return 9;
	}
	
	/**
	 * The inviter and invitee arguments are in the reverse order from answerOnInvite: own socket
	 * handle and name come first, the invited user second, with "SenderCancel".
	 */
	public int cancelInvite(int nInvitedUserIndex, String strInvitedUserName) {
		if (Global.g_pVOManager != null) {
			Global.g_pVOManager.Send_CPCR(Global.g_MyTSockH, Global.g_pStartupParam.userName, Integer.toString(nInvitedUserIndex), strInvitedUserName, "SenderCancel");
			// 자신이 보낸 초대를 취소한다.
			
			return 0;
		} else
			return 9;
	}
	
	/**
	 * Takes effect only after changeView has created the conference fragment; earlier calls are
	 * dropped.
	 */
	public void setVideoLayout(int nIndex, RelativeLayout videoContainer, RelativeLayout videoLayout, View volumeMeter, TextView nameTextView) {
		if (m_VideoConfMode != null)
			m_VideoConfMode.setVideoLayout(nIndex, videoContainer, videoLayout, volumeMeter, nameTextView);
	}
	
	public void setWhiteboardLayout(FrameLayout drawLayout, RelativeLayout videoLayout1, RelativeLayout videoLayout2) {
		if (m_WhiteboardMode != null) 
			m_WhiteboardMode.setWhiteboardLayout(drawLayout, videoLayout1, videoLayout2);
	}

	public void setMediaLayout(RelativeLayout mediaLayout, RelativeLayout videoLayout1, RelativeLayout videoLayout2) {
		if (m_MediaPlayerMode != null) 
			m_MediaPlayerMode.setMediaLayout(mediaLayout, videoLayout1, videoLayout2);
	}

	public void setCameraSurfaceView(SurfaceView surfaceView) {
		Global.g_pCameraSurfaceView = surfaceView;
	}
	
	/**
	 * Returns 1 when no capture object exists.
	 */
	public int getCameraFacing() {
		return (Global.g_pCameraCapture != null) ? Global.g_pCameraCapture.m_nCameraFacing : 1;
	}
	
	/**
	 * Values above 1 are ignored. A switch is requested only when capture exists, is not busy, has
	 * a created surface and reports more than one camera. The facing value is passed as the
	 * message's what field.
	 */
	public void setCameraFacing (int nCameraFacing) {
		if (nCameraFacing > 1)
			return;

		if (Global.g_pCameraCapture != null && !Global.g_pCameraCapture.IsBusy() && Global.g_pCameraCapture.IsSurfaceCreated()) {
			int nNumberOfCameras = Global.g_pCameraCapture.m_nNumberOfCameras;

			if (nNumberOfCameras > 1) 
				Global.g_pCameraCapture.m_hSetCameraFacing.sendEmptyMessage(nCameraFacing);
		}
	}

	public boolean isAudioInputMute() {
		return Global.g_bAudioInputMute;
	}
	
	public void setAudioInputMute(boolean bMute) {
		Global.g_bAudioInputMute = bMute;
	}
	
	public boolean isAudioOutputMute() {
		return Global.g_bAudioOutputMute;
	}
	
	public void setAudioOutputMute(boolean bMute) {
		Global.g_bAudioOutputMute = bMute;
	}
	
	/**
	 * Returns the stream type that the audio device manager reports after the change, or the
	 * current global value when there is no manager.
	 */
	public int setVolumeControlStream(int nOutputStreamType) {		
		int nCurStreamType = Global.g_nOutputStreamType;
		
		if (Global.g_pAudioDeviceManager != null)
			nCurStreamType = Global.g_pAudioDeviceManager.setVolumeControlStream(nOutputStreamType);
		
		return nCurStreamType;
	}
	
	public int getVolumeControlStream() {
		return Global.g_nOutputStreamType;
	}
	
	public void setAudioInputStream(int nInputStreamType) {
		Global.g_nInputStreamType = nInputStreamType;
	}
	
	public int getAudioInputStream() {
		return Global.g_nInputStreamType;
	}
	
	/**
	 * The argument must be a VolumeDialogBase or null; any other type throws ClassCastException.
	 */
	public void setVolumeDialog(Object volumeDialog) {
		Global.g_pVolumeDialog = (VolumeDialogBase) volumeDialog;
	}
	
	public void setVolumeUp() {
		if (Global.g_pAudioDeviceManager != null)
			Global.g_pAudioDeviceManager.SetVolumeUp();
	}
	
	public void setVolumeDown() {
		if (Global.g_pAudioDeviceManager != null)
			Global.g_pAudioDeviceManager.SetVolumeDown();
	}
	
	public void sendChat(String chatMessage, int nTextColor) {
		if (Global.g_pVOManager != null)
			Global.g_pVOManager.SendChat(chatMessage, nTextColor);  
	}

	public static String GetTempDirectory(boolean bDirCreate) {
		return StorageInfo.GetTempDirectory(bDirCreate);
	}

	public static void ClearDirectory(String strDirectory) {
		StorageInfo.ClearApplicationData(strDirectory);
	}
	
	/**
	 * Whiteboard pen settings are static fields in WBGlobal, so they apply to whatever whiteboard
	 * is active and persist across fragments.
	 */
	public int getWBMode() {
		return WBGlobal.g_nDrawSelect;
	}

	public void setWBMode(int nMode) {
		WBGlobal.g_nDrawSelect = nMode;
	}

	public int getWBPenColor() {
		return WBGlobal.g_nDrawColor;
	}

	public void setWBPenColor(int nColor) {
		WBGlobal.g_nDrawColor = nColor;
	}

	public int getWBPenSize() {
		return WBGlobal.g_nDrawPenWidth;
	}

	public void setWBPenSize(int nSize) {
		WBGlobal.g_nDrawPenWidth = nSize;
	}

	public boolean isWBHIghLighterMode() {
		return WBGlobal.g_bTransMaskPen;
	}

	public void setWBHIghLighterMode(boolean bSet) {
		WBGlobal.g_bTransMaskPen = bSet;
	}
	
	public void setWBPrevSlide() {
		if (m_WhiteboardMode != null)
			m_WhiteboardMode.setWBPrevSlide();
	}

	public void setWBNextSlide() {
		if (m_WhiteboardMode != null)
			m_WhiteboardMode.setWBNextSlide();
	}

	public void setWBClear() {
		if (m_WhiteboardMode != null)
			m_WhiteboardMode.setWBClear();
	}

	public void takePicture(int nPictureWidth, int nPictureHeight) {
		if (Global.g_pCameraCapture != null)
			Global.g_pCameraCapture.takePicture(nPictureWidth, nPictureHeight);
	}

	public boolean InsertSlide(File targetFile) {
		if (Global.g_pSocketWBThread != null)
			Global.g_pSocketWBThread.InsertSlide(targetFile);
		
		return false;
	}

	public void setFileListener(VideoOfficeFileListener listener) {
		Global.g_pFileListener = listener;
	}
	
	/**
	 * Return codes: 9 means no network manager or file-sharing thread, 1 an upload in progress, 2
	 * a download in progress, 3 a missing file, 4 an empty file, 5 a file over the share size
	 * limit, and 0 an upload started. For example, a 0-byte file returns 4.
	 */
	public int fileUpload(String strLocalFilePath) {
		if (Global.g_pVOManager == null || Global.g_pSocketFSThread == null)
			return 9;

		if (Global.g_pSocketFSThread.IsOnUploading()) 
			return 1;
		
		if (Global.g_pSocketFSThread.IsOnDownloading()) 
			return 2;
		
		File fileUpload = new File(strLocalFilePath);

		if (fileUpload == null || !fileUpload.exists())
			return 3;
		
		long nFileLength = fileUpload.length(); 
		if (nFileLength == 0) 
			return 4;
		
		if (nFileLength > VideoOfficeControl.g_fMaxShareFileSize) 
			return 5;

		// 같은 파일명 체크하여 rename
		String strUploadFileName = Global.g_pVOManager.getFileSahreSameFileRename(fileUpload.getName());
		// The file-sharing thread gets the original File together with the name it will upload
		// under, which may differ from the local name.
		Global.g_pSocketFSThread.OnUploadFileSelected(fileUpload, strUploadFileName, nFileLength);
		
		return 0;
	}

	/**
	 * Uses the same busy codes as fileUpload. The folder is the part of the save path before its
	 * last '/', so "/sdcard/Download/a.pdf" gives "/sdcard/Download"; the path must contain '/'.
	 * Returns 9 if that folder cannot be set as the download directory.
	 */
	public int fileDownload(String strFileName, String strSaveFilePath) {
		if (Global.g_pSocketFSThread == null)
			return 9;

		if (Global.g_pSocketFSThread.IsOnUploading()) 
			return 1;

		if (Global.g_pSocketFSThread.IsOnDownloading()) 
			return 2;
		
		int nIndex = strSaveFilePath.lastIndexOf("/");
		String strDownloadPath = strSaveFilePath.substring(0, nIndex);
		
		if (!StorageInfo.SetDownloadDirectory(strDownloadPath))
			return 9;

		// With no network manager the download directory is still set and 0 is returned, but no
		// request is sent.
		if (Global.g_pVOManager != null) 
			Global.g_pVOManager.Send_CFDS(strFileName, strSaveFilePath);
		
		return 0;
	}
	
	/**
	 * Video rendering stops on every pause. Capture, audio input and mixing are paused only when
	 * the app has started, no close is pending, and the pause is not caused by opening another
	 * activity of the app.
	 */
	public void onPause() {
		VOALogger.error("VideoOfficeMain", "onPause", "onPause() called");

		Global.g_bAppPaused = true;
		Global.g_bVideoRender = false;

		if (Global.g_bAppStarted) {
			if (!Global.g_bWantClose) {
				if (!Global.g_bOpenOtherActivity) {
					Global.g_bAudioRender = false;
					
					if (Global.g_pCameraCapture != null)
						Global.g_pCameraCapture.StopCapture(true);
		
					if (Global.g_pAudioInput != null)
						Global.g_pAudioInput.onPause();
		
					if (Global.g_pAudioMixer != null)
						Global.g_pAudioMixer.onPause();	
				}
			}
		}
	}
	
	public void onPauseVideoMode() {
		if (m_VideoConfMode != null) 
			m_VideoConfMode.onPause();
	}
	
	public void onPauseWhiteboardMode() {
		if (m_WhiteboardMode != null) 
			m_WhiteboardMode.onPause();
	}
	
	public void onPauseMediaMode() {
		if (m_MediaPlayerMode != null) 
			m_MediaPlayerMode.onPause();
	}

	/**
	 * Rendering flags are restored on every resume. If the pause came from another activity, audio
	 * was never paused, so only the flag is reset. A key frame is requested from the capture.
	 * Without system volume, the output stream is set to its maximum, so a maximum of 15 sets 15,
	 * with sound and vibration feedback suppressed.
	 */
	public void onResume() {
		VOALogger.error("VideoOfficeMain", "onResume", "onResume() called");

		Global.g_bAppPaused = false;
		Global.g_bVideoRender = true;
		Global.g_bAudioRender = true;
		
		if (!Global.g_bWantClose) {
			if (!Global.g_bOpenOtherActivity) {
				if (Global.g_pAudioInput != null)
					Global.g_pAudioInput.onResume();
	
				if (Global.g_pAudioMixer != null)
					Global.g_pAudioMixer.onResume();
			} else 
				Global.g_bOpenOtherActivity = false;
	
			if (Global.g_pCameraCapture != null)
				Global.g_pCameraCapture.makeKeyFrame();

			if (!Global.g_bUseSystemVolume) {
				if (Global.g_nOutputStreamType >= 0 && Global.g_AudioManager != null) {						
					int nMaxVolume, nVolume;
					
					nMaxVolume = Global.g_AudioManager.getStreamMaxVolume(Global.g_nOutputStreamType);
					nVolume = nMaxVolume;
					Global.g_AudioManager.setStreamVolume(Global.g_nOutputStreamType, nVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			}
		}
	}
	
	public void onResumeVideoMode() {
		if (m_VideoConfMode != null) 
			m_VideoConfMode.onResume();
	}
	
	public void onResumeWhiteboardMode() {
		if (m_WhiteboardMode != null) 
			m_WhiteboardMode.onResume();
	}
	
	public void onResumeMediaMode() {
		if (m_MediaPlayerMode != null) 
			m_MediaPlayerMode.onResume();
	}

	/**
	 * Destroying the host performs the full asynchronous disconnect.
	 */
	public void onDestroy() {
		disconnectServer();
	}
	
	public void onDestroyVideoMode() {
		if (m_VideoConfMode != null) 
			m_VideoConfMode.onDestroy();
	}
	
	public void onDestroyWhiteboardMode() {
		if (m_WhiteboardMode != null) 
			m_WhiteboardMode.onDestroy();
	}
	
	public void onDestroyMediaMode() {
		if (m_MediaPlayerMode != null) 
			m_MediaPlayerMode.onDestroy();
	}

	/**
	 * Maps a state string to a view mode: VIDEOMAX or VIDEOMIN gives 1, DOC gives 2, WEB gives 2
	 * or 3, and MOVIE gives 4. For DOC, WEB and MOVIE, strVideoMode is the small-window layout and
	 * strVideoModeM the main one, and they are stored crosswise. For example, ("DOCMAX", "S4",
	 * "M4", false) with whiteboard sharing on gives mode 2, g_strVideoModeM "S4", g_strVideoMode
	 * "M4", and a maximum of 4 small videos. The listener is told only when a fragment was chosen,
	 * so mode 3 updates state without a callback.
	 */
	public synchronized void changeView(String strWBState, String strVideoMode, String strVideoModeM, boolean bForceChange) {
		BaseFragment contentFragment = null;
		byte nViewMode = 0;
		
		VOALogger.info("VideoOfficeMain", "ChangeView", String.format("%s / %s / %s", strWBState, strVideoMode, strVideoModeM));
		
		Global.g_bAllowDrag = false;
		
		if (strWBState == null || strVideoMode == null)
			return;

		Global.g_bVideoFullScreenMode = false;
		m_strWBState = strWBState;
		
		if (strWBState.equalsIgnoreCase("VIDEOMAX") || strWBState.equalsIgnoreCase("VIDEOMIN")) {
			if (StartupParam.m_bUseVideoSharing) {
				// Normalizing the mode also resets the PIP and HD flags, even when no view change
				// follows.
				String strSupportedVideoMode = getSupportedVideoMode(strVideoMode);
				nViewMode = 1;

				// The comparison is case-sensitive, so a mode differing only in case counts as a
				// change; bForceChange rebuilds even when nothing differs.
				if (nViewMode != Global.g_nViewMode || !strSupportedVideoMode.equals(Global.g_strVideoMode) || bForceChange) {
					Global.g_bModeChange = true;
					Global.g_nViewMode = nViewMode;
					Global.g_strViewMode = strWBState;
					Global.g_strVideoMode = strSupportedVideoMode;
					Global.g_strVideoModeOrg = strVideoMode;

					// The fragment receives the raw mode string, not the normalized one.
					if (m_VideoConfMode == null)
						m_VideoConfMode = new VideoConfFragment(strVideoMode);
					else
						m_VideoConfMode.SetVideoMode(strVideoMode);

					contentFragment = m_VideoConfMode;
				}
			}
		} else {
			boolean bVideoModeMChange = false;

			// Names other than S1, S2, S4 and S9 leave the maximum video count unchanged, but
			// still count as a layout change.
			if (!Global.g_strVideoModeM.equals(strVideoMode)) { // for M
				if (strVideoMode.equalsIgnoreCase("S1"))
					Global.g_nMaxVideoCountM = 1;
				else if (strVideoMode.equalsIgnoreCase("S2"))
					Global.g_nMaxVideoCountM = 2;
				else if (strVideoMode.equalsIgnoreCase("S4"))
					Global.g_nMaxVideoCountM = 4;
				else if (strVideoMode.equalsIgnoreCase("S9"))
					Global.g_nMaxVideoCountM = 9;

				bVideoModeMChange = true;
			}

			if (strWBState.equalsIgnoreCase("DOCMAX") || strWBState.equalsIgnoreCase("DOCMIN") || strWBState.equalsIgnoreCase("WEBMAX") || strWBState.equalsIgnoreCase("WEBMIN")) {
				if (StartupParam.m_bUseWhiteboardSharing || (StartupParam.m_bSuppoerWebSharing && StartupParam.m_bUseWebSharing)) {
					nViewMode = 2;
					Global.g_strVideoModeM = strVideoMode;
					Global.g_strVideoMode = strVideoModeM;
					Global.g_strVideoModeOrg = strVideoModeM;
				}
				
				if ((strWBState.equalsIgnoreCase("WEBMAX") || strWBState.equalsIgnoreCase("WEBMIN")) && Global.g_bSupportWebShare)
					nViewMode = 3;

				// With the same mode and no forcing, only the floating video window is refreshed,
				// and only when the small-window layout changed.
				if (nViewMode == Global.g_nViewMode && !bForceChange) {
					if (bVideoModeMChange && Global.g_pFloatingVideoDialog != null)
						Global.g_pFloatingVideoDialog.UpdateChannelView();
				} else {
					// Transit between Document Screen and Web Screen.							
					if (nViewMode == 2 && StartupParam.m_bUseWhiteboardSharing) {
						Global.g_bModeChange = true;
						Global.g_nViewMode = nViewMode;
						Global.g_strViewMode = strWBState;

						if (m_WhiteboardMode == null)
							m_WhiteboardMode = new WhiteboardFragment();

						contentFragment = m_WhiteboardMode;
						Global.g_pWhiteboardMain = m_WhiteboardMode;
					} else if (nViewMode == 3 && StartupParam.m_bSuppoerWebSharing && StartupParam.m_bUseWebSharing) {
						Global.g_bModeChange = true;
						Global.g_nViewMode = nViewMode;
						Global.g_strViewMode = strWBState;										
					}
				}
			} else if ((strWBState.equalsIgnoreCase("MOVIEMAX") || strWBState.equalsIgnoreCase("MOVIEMIN")) && StartupParam.m_bUseMediaSharing) {
				nViewMode = 4;
				Global.g_strVideoModeM = strVideoMode;
				Global.g_strVideoMode = strVideoModeM;
				Global.g_strVideoModeOrg = strVideoModeM;

				if (nViewMode == Global.g_nViewMode && !bForceChange) {
					if (bVideoModeMChange && Global.g_pFloatingVideoDialog != null)
						Global.g_pFloatingVideoDialog.UpdateChannelView();
				} else {
					Global.g_bModeChange = true;
					Global.g_nViewMode = nViewMode;
					Global.g_strViewMode = strWBState;

					if (m_MediaPlayerMode == null)
						m_MediaPlayerMode = new MediaPlayerFragment();

					contentFragment = m_MediaPlayerMode;
				}
			}
		} 

		// g_bModeChange is set here but not reset, so it stays true for later calls until other
		// code clears it.
		if (contentFragment != null && Global.g_bModeChange) {
			if (Global.g_pListener != null) 
				Global.g_pListener.onModeChange(nViewMode, Global.g_strVideoMode, Global.g_strVideoModeM);
		}
	}
	
	/**
	 * Matching is case-insensitive, but listed modes are returned as passed in, so "m4" stays
	 * "m4". The M1 and M1S size variants collapse to "M1" and "M1S". The three PIP modes set the
	 * PIP flag, and MHD and MHDP1 set the HD flag. Any unlisted name, such as "M7", becomes "M16".
	 */
	public String getSupportedVideoMode(String strSrcVideoMode) {		
		String strVideoMode = strSrcVideoMode;
		
		Global.g_bVideoPIPMode = false;
		Global.g_bVideoHDMode = false;
		
		if (strSrcVideoMode.equalsIgnoreCase("MHD"))
			Global.g_bVideoHDMode = true;
		else if (strSrcVideoMode.equalsIgnoreCase("M1") || strSrcVideoMode.equalsIgnoreCase("M1_320") || strSrcVideoMode.equalsIgnoreCase("M1_32"))
			strVideoMode = "M1";
		else if (strSrcVideoMode.equalsIgnoreCase("M1S") || strSrcVideoMode.equalsIgnoreCase("M1S_160") || strSrcVideoMode.equalsIgnoreCase("M1S_16"))
			strVideoMode = "M1S";
		else if (strSrcVideoMode.equalsIgnoreCase("M1P1")) {
			strVideoMode = "M1P1";
			Global.g_bVideoPIPMode = true;
		}
		else if (strSrcVideoMode.equalsIgnoreCase("MPIP3")) {
			strVideoMode = "MPIP3";
			Global.g_bVideoPIPMode = true;
		}
		else if (strSrcVideoMode.equalsIgnoreCase("MHDP1")) {
			strVideoMode = "MHDP1";
			Global.g_bVideoPIPMode = true;
			Global.g_bVideoHDMode = true;
		}
		else if (!strSrcVideoMode.equalsIgnoreCase("M2") && !strSrcVideoMode.equalsIgnoreCase("M3") && !strSrcVideoMode.equalsIgnoreCase("M4") && !strSrcVideoMode.equalsIgnoreCase("M5") && !strSrcVideoMode.equalsIgnoreCase("M6") && !strSrcVideoMode.equalsIgnoreCase("M8") && !strSrcVideoMode.equalsIgnoreCase("M10") && !strSrcVideoMode.equalsIgnoreCase("M13") && !strSrcVideoMode.equalsIgnoreCase("M16") && !strSrcVideoMode.equalsIgnoreCase("M25") && !strSrcVideoMode.equalsIgnoreCase("M36") && !strSrcVideoMode.equalsIgnoreCase("M46") && !strSrcVideoMode.equalsIgnoreCase("M49") && !strSrcVideoMode.equalsIgnoreCase("M52") && !strSrcVideoMode.equalsIgnoreCase("M64") && !strSrcVideoMode.equalsIgnoreCase("MA") && !strSrcVideoMode.equalsIgnoreCase("MB") && !strSrcVideoMode.equalsIgnoreCase("MC"))
			strVideoMode = "M16";
		
		return strVideoMode;
	}
}
