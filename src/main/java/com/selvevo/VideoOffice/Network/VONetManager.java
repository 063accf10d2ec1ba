/*
 * Runs the client side of the meeting command protocol. It opens the command socket, sends
 * outgoing commands as serialized packets and reacts to incoming server commands through the
 * VoCmdHandler_ methods. Most senders build their packet in the shared m_MsgBuffer under its lock
 * and queue it on the command socket buffer; Send_COA instead writes straight through the socket
 * thread. Incoming handlers either change global state directly or pass work to Handlers bound to
 * the looper of the thread that built this object: m_hVOSMsgHandler turns posted message types
 * into listener callbacks, and two queue-draining Handlers apply roster changes and view layout
 * changes in arrival order. Connecting follows a fixed order: VOSConnectTask opens the socket and
 * sends CCA, SCO then sends CER or CLS and starts the 5-second ping loop, and SMR or SER starts or
 * connects the media streams. Close stops the ping loop, tears down the meeting and media, and
 * then closes the socket thread and the socket.
 */
package com.selvevo.VideoOffice.Network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;
import com.selvevo.VideoOffice.UI.ChannelInfo;
import com.selvevo.VideoOffice.UI.LobbyChatResponseDialog;
import com.selvevo.VideoOffice.UserInfo;
import com.selvevo.VideoOffice.VideoOfficeControl;
import com.selvevo.VideoOffice.VideoParameter;
import com.selvevo.VideoOffice.Whiteboard.WBGlobal;

import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * Fields here are used by the Handlers' looper thread, by the AsyncTask background threads and by
 * whatever thread calls the Send_ and VoCmdHandler_ methods. Where the two command queues, the
 * shared-file list and m_MsgBuffer are changed, each is locked on itself.
 */
public class VONetManager {
	/**
	 * Milliseconds. Ten seconds after CCA is queued, the connect-timeout message fires unless
	 * VoCmdHandler_SCO or VoCmdHandler_SCN removes it first.
	 */
	public final static int DEFAULT_SOCKET_TIMEOUT = 10*1000;

	/**
	 * Message.what values posted through vosHandlerSendMessage. For the notice type, arg1 of 1
	 * makes the dialog exit the meeting, arg2 of 1 hides it after 3000 ms, and obj is a (title,
	 * text) Pair. The file progress types carry the path in obj and byte counts or an error code
	 * in arg1 and arg2.
	 */
	public final static int HANDLER_MSG_ALERT_NOTICE					= 1;			// Handler Message Type (Notice Alert)
	public final static int HANDLER_MSG_ALERT_SERVER_CONNECTED			= 2;			// Handler Message Type (Notice ConnectEnd)
	public final static int HANDLER_MSG_ALERT_SERVER_CONNECT_FAILED		= 3;			// Handler Message Type (Notice ConnectFailed)
	public final static int HANDLER_MSG_ALERT_ENTER_MEETING				= 4;			// Handler Message Type (Notice EnterMeeting)
	public final static int HANDLER_MSG_ALERT_ENTER_MEETING_FAILED		= 5;			// Handler Message Type (Notice EnterMeetingFailed)
	public final static int HANDLER_MSG_ALERT_EXIT_MEETING				= 6;			// Handler Message Type (Notice ExitMeeitng)
	public final static int HANDLER_MSG_ALERT_REQ_JOIN_MEETING_RESULT	= 7;			// Handler Message Type (Req Join Meeting Result)

	public final static int HANDLER_MSG_ALERT_FILE_UPDATED				= 11;			// Handler Message Type (File Updated)		
	public final static int HANDLER_MSG_ALERT_FILE_UPLOADING			= 12;			// Handler Message Type (File Uploading)		
	public final static int HANDLER_MSG_ALERT_FILE_UPLOADED				= 13;			// Handler Message Type (File Uploaded)		
	public final static int HANDLER_MSG_ALERT_FILE_DOWNLOADING			= 14;			// Handler Message Type (File Downloading)		
	public final static int HANDLER_MSG_ALERT_FILE_DOWNLOADED			= 15;			// Handler Message Type (File Downloaded)		

	public final static int HANDLER_MSG_TYPE_CHAT						= 21;			// Handler Message Type (Chat)
	public final static int HANDLER_MSG_TYPE_MESSAGE					= 22;			// Handler Message Type (Message)
	public final static int HANDLER_MSG_TYPE_RSSI_CHANGED				= 23;			// Handler Message Type (RSSI_Changed)
	public final static int HANDLER_MSG_TYPE_TIME_UPDATE				= 24;			// Handler Message Type (Time Update)
	public final static int HANDLER_MSG_TYPE_SET_FULLSCREEN				= 25;			// Handler Message Type (Set FullScreen)
	public final static int HANDLER_MSG_TYPE_REL_FULLSCREEN				= 26;			// Handler Message Type (Release FullScreen)
	public final static int HANDLER_MSG_TYPE_AUTHORITY_REQUEST			= 27;			// Handler Message Type (Authority Request)
	public final static int HANDLER_MSG_TYPE_START_REMOTEACCESS			= 30;			// Handler Message Type (Start Remote Access)
	public final static int HANDLER_MSG_TYPE_REQUEST_REMOTEACCESS		= 31;			// Handler Message Type (Request Remote Access)
	public final static int HANDLER_MSG_TYPE_REQUEST_LOBBYCHAT			= 32;			// Handler Message Type (Request Lobby Chat)
	public final static int HANDLER_MSG_TYPE_START_LOBBYCHAT			= 33;			// Handler Message Type (Start Lobby Chat)
	public final static int HANDLER_MSG_TYPE_HOST_REQUEST				= 34;			// Handler Message Type (Host Request)
	public final static int HANDLER_MSG_TYPE_DESKTOP_SHARING			= 29;			// Handler Message Type (Desktop Sharing)

	/**
	 * Turns the optional debug logging in this class on or off. It copies Global.g_bShowFPS once,
	 * when the class is initialized, so later changes to that global are not seen here.
	 */
	public static boolean	m_bShowDebugLog	 = Global.g_bShowFPS;
	
	/**
	 * Command ID of the latest command sent. Most Send_ methods set it, but CLS, CRA, CUA, CPC and
	 * CPCR leave it as it was. It starts as CCA, the first command sent after connecting. The SSCS
	 * branch of the user-info handler reads it.
	 */
	public String       m_strLastCmd 		 = "CCA";					// Last Send Command Code
	/**
	 * Random number put into the most recent CALIVE2. Only an SALIVE2 answering this exact number
	 * is used to measure delay.
	 */
	public int 			m_nLastRandomNum	 = 0;						// Last Send RandomNum
	/**
	 * Round-trip delay, in GetTickCount units, from the last matching SALIVE2. It is reported back
	 * in the next CALIVE2 and stays 0 until a measurement arrives.
	 */
	public int 			m_nLastDelayTime	 = 0;						// Last Recv DelayTime	
	
	/**
	 * Non-blocking channel opened by VOSConnectTask. Close and every failed connect path set it
	 * back to null.
	 */
	private SocketChannel 		m_CmdSocket 			 = null;			// Command Socket Channel
	private CmdSocketThread 	m_CmdSocketThread 		 = null;			// Command Socket Thread

	/**
	 * Shared scratch buffer. Each sender clears it, serializes one packet into it and copies the
	 * result out with toString, all while holding its lock, so senders on different threads cannot
	 * mix their bytes.
	 */
	private StringBuffer	    m_MsgBuffer				 = new StringBuffer(100);	// String Buffer
	/**
	 * Queue that serialized commands are added to for sending. It is taken once, at construction,
	 * from the PacketManager singleton.
	 */
	private CmdSocketBuffer 	m_CmdSocketBuffer 		 = PacketManager.getInstance().getCmdSocketBuffer();	// Command Socket Buffer	
	
	/**
	 * Pending SWS, SVA2 and SVR2 packets. Their VoCmdHandler_ methods fill it, and
	 * m_hVOSChangeViewMsgHandler drains it one packet per message.
	 */
	private Queue<Object>		m_ChangeViewCmdQueue	 = new LinkedList<Object>(); // Change View command queue
	/**
	 * Pending SUA, SOU, SAU, SSCO and SSCS packets, kept in arrival order and drained by
	 * m_hVOSUserInfoMsgHandler.
	 */
	private Queue<Object>		m_UserInfoCmdQueue		 = new LinkedList<Object>(); // User info command queue
	
	/**
	 * Names of files shared in the room. The first SFUI, SSFL or DELINFO creates it, and changes
	 * are made while locked on the list itself. The list object itself is passed to
	 * onFileListUpdated.
	 */
	ArrayList<String>			m_arrFileShareList		 = null;				// File Sahre List
	public String				m_strDownloadFilePath	 = null;				// File Download Path Name
	
	/**
	 * VoCmdHandler_ASOK, VSOK, WSOK and FSOK set these flags. The ping handler pings the audio,
	 * video and whiteboard sockets only after the matching flag is set.
	 */
	public boolean				m_bASOK				 = false;
	public boolean 				m_bVSOK				 = false;	
	public boolean 				m_bWSOK				 = false;	
	public boolean 				m_bFSOK				 = false;	

	/**
	 * True from onPreExecute to onPostExecute of VOSConnectTask, so ConnectVOS will not start a
	 * second task while one runs.
	 */
	private boolean				m_bOnVOSConnectTask		 = false;
	/**
	 * Result of the last command socket connect. MediaConnectTask connects media only while this
	 * is true.
	 */
	private boolean				m_bVOSConnected			 = false;
	/**
	 * Same guard for MediaConnectTask; ConnectMedia checks it.
	 */
	private boolean				m_bOnMediaConnectTask	 = false;
	/**
	 * Whether the media sockets are connected. SMR and SER start the streams at once when it is
	 * true and otherwise launch MediaConnectTask.
	 */
	private boolean				m_bMediaConnected		 = false;
	/**
	 * True while m_hVOSMsgHandler is handling a message; vosHandlerSendMessage waits on it before
	 * posting.
	 */
	private boolean				m_bVOSMsgHandlerPrcs	 = false;

	/**
	 * Turns posted message types into listener callbacks on the looper thread. Every case checks
	 * its listener for null first, so a message posted while no listener is registered has no
	 * effect.
	 */
	public Handler m_hVOSMsgHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			try{
				m_bVOSMsgHandlerPrcs = true;
				
				switch (msg.what) {
				case HANDLER_MSG_ALERT_NOTICE: {
					// obj must be the (title, text) Pair built by the notice senders. Any other
					// type throws ClassCastException, which the catch below logs.
					Pair<String, String> pair = (Pair<String, String>)msg.obj;

					boolean bExit  	   = (msg.arg1 == 1) ? true : false;
					boolean bAutoHide  = (msg.arg2 == 1) ? true : false;
					// Auto-hide passes 3000 ms to the dialog and otherwise 0. For example, SCL
					// posts arg1 1 and arg2 1, giving a dialog that exits the meeting and hides
					// itself after 3000 ms.
					if(Global.g_pListener != null) 
						Global.g_pListener.onSetNoticeDialog(pair.first, pair.second, (bAutoHide==true ? 3000 : 0), bExit);
				}
				break;
				case HANDLER_MSG_ALERT_SERVER_CONNECTED: {
					if(Global.g_pListener != null) 
						Global.g_pListener.onServerConnected(0);
				}
				break;
				case HANDLER_MSG_ALERT_SERVER_CONNECT_FAILED: {
					if(Global.g_pListener != null) 
						Global.g_pListener.onServerConnected(1);
				}
				break;
				case HANDLER_MSG_ALERT_ENTER_MEETING: {
					// arg1 is 1 when SMR posts this and 0 when SER does, so the listener learns
					// whether this client created the room.
					if(Global.g_pListener != null) 
						Global.g_pListener.onEnterRoom(0, (msg.arg1 == 1));
				}
				break;
				
				case HANDLER_MSG_ALERT_ENTER_MEETING_FAILED: {
					// Both SMN and SEN post this type, and each reports code 9 to onEnterRoom.
					if(Global.g_pListener != null) 
						Global.g_pListener.onEnterRoom(9, false);
				}
				break;
				
				case HANDLER_MSG_ALERT_EXIT_MEETING: {
					if(Global.g_pListener != null) 
						Global.g_pListener.onExitRoom();
				}
				break;
				
				case HANDLER_MSG_ALERT_REQ_JOIN_MEETING_RESULT: {
					if (Global.g_pLobbyListener != null) {
						// The result code, matched ignoring case, maps to onInviteResult's last
						// argument: OK gives 0, Cancel 1 and Timeout 2. Waiting does nothing.
						// SenderCancel reports to onInvited with the sender's handle and name
						// instead.
						PacketSPCR SPCR  = (PacketSPCR)msg.obj;
						
						if (SPCR.resultCode.equalsIgnoreCase("OK")) {
							Global.g_pLobbyListener.onInviteResult(Utility.parseInt(SPCR.rcverTSockH), SPCR.rcverName, 0);
						} else if (SPCR.resultCode.equalsIgnoreCase("Cancel")) {
							Global.g_pLobbyListener.onInviteResult(Utility.parseInt(SPCR.rcverTSockH), SPCR.rcverName, 1);							
						} else if (SPCR.resultCode.equalsIgnoreCase("Timeout")) {
							Global.g_pLobbyListener.onInviteResult(Utility.parseInt(SPCR.rcverTSockH), SPCR.rcverName, 2);							
						} else if (SPCR.resultCode.equalsIgnoreCase("Waiting")) {
						} else if (SPCR.resultCode.equalsIgnoreCase("SenderCancel")) {
							Global.g_pLobbyListener.onInvited(Utility.parseInt(SPCR.senderTSockH), SPCR.senderName, 1);							
						}						
					}					
				}
				break;
					
				//-------------------------------------------------------------------
				case HANDLER_MSG_ALERT_FILE_UPDATED: 
				{
					if(Global.g_pFileListener != null) {
						// Passes the list field itself rather than a copy. It may still be null if
						// no list update has arrived yet.
						Global.g_pFileListener.onFileListUpdated(m_arrFileShareList);	
					}
				}
				break;
				case HANDLER_MSG_ALERT_FILE_UPLOADING:
				{
					if(Global.g_pFileListener != null) {
						String strFilePath 	= (String) msg.obj;
						// arg1 is the total size and arg2 the bytes sent so far, so progress is
						// arg2 over arg1; for example, 250000 of 1000000 is 25 percent.
						int nBytesTotal	= msg.arg1;
						int nBytesSent  = msg.arg2;
						Global.g_pFileListener.onFileUploading(strFilePath, nBytesTotal, nBytesSent);	
					}					
				}
				break;
				case HANDLER_MSG_ALERT_FILE_UPLOADED:
				{
					if(Global.g_pFileListener != null) {
						String strFilePath 	= (String) msg.obj;
						// arg1 carries the error code of the finished upload; the download case
						// below uses arg1 the same way.
						int nErrorCode		= msg.arg1;
						
						Global.g_pFileListener.onFileUploaded(strFilePath, nErrorCode);	
					}					
				}
				break;
				case HANDLER_MSG_ALERT_FILE_DOWNLOADING:
				{
					if(Global.g_pFileListener != null) {
						String strFilePath 	 = (String) msg.obj;
						int nBytesTotal		 = msg.arg1;
						int nBytesReceived   = msg.arg2;
						Global.g_pFileListener.onFileDownloading(strFilePath, nBytesTotal, nBytesReceived);	
					}					
				}
				break;
				
				case HANDLER_MSG_ALERT_FILE_DOWNLOADED:
				{
					if(Global.g_pFileListener != null) {
						String strFilePath 	= (String) msg.obj;
						int nErrorCode		= msg.arg1;
						
						Global.g_pFileListener.onFileDownloaded(strFilePath, nErrorCode);	
					}					
				}
				break;
				//-------------------------------------------------------------------
				case HANDLER_MSG_TYPE_CHAT: {
					// A chat packet with no user name is dropped. The sender's channel must also
					// be known to g_pVideoMain, and this client's own handle must be set, or
					// nothing is reported.
					if(((PacketSTU)msg.obj).userName != null) {
						PacketSTU STU = (PacketSTU)msg.obj;
						if(STU != null && Global.g_pVideoMain != null) {
							ChannelInfo channelInfo = Global.g_pVideoMain.GetChannel(Utility.parseInt(STU.textSockH));			
						
							if(Global.g_pListener!=null && Global.g_MyTSockH != null && channelInfo != null) {
								// The packet holds six hex digits of RGB. Prefixing #FF makes an
								// opaque ARGB string that Color.parseColor accepts; for example,
								// ff8800 becomes #FFff8800.
								String textColor = "#FF"+STU.textColor;
								
								// Packets from other users are decoded and reported as received. A
								// packet carrying this client's own handle goes to onSendChat with
								// its text unchanged.
								if(!Global.g_MyTSockH.equals(STU.textSockH)) {
									String newLine  = System.getProperty("line.separator");
									// Entities are decoded with &amp; last, so "&amp;lt;" ends as
									// the text "&lt;" rather than "<". Decoding &amp; earlier
									// would decode twice.
									String strMessage = STU.msg.replace("<br>", newLine);
									strMessage = strMessage.replace("&lt;", "<"); 
									strMessage = strMessage.replace("&gt;", ">"); 
									strMessage = strMessage.replace("&amp;", "&"); 
										
									// Bold and italic are on for any flag value other than "0",
									// compared ignoring case.
									if(Global.g_pListener!=null)
										Global.g_pListener.onReceiveChat(strMessage, STU.userName, 
																		channelInfo.GetRight(), channelInfo.GetUserGroup(), 
																		Color.parseColor(textColor), !STU.textBold.equalsIgnoreCase("0"), !STU.textItalic.equalsIgnoreCase("0"));
								
								} else {
									if(Global.g_pListener!=null)
										Global.g_pListener.onSendChat(STU.msg, STU.userName, channelInfo.GetRight(), Color.parseColor(textColor));
								}
							}
						}
					}
				}
				break;
				
				case HANDLER_MSG_TYPE_MESSAGE: {
					// The private message is shown with the sender's channel name and right. A
					// sender with no known channel is dropped.
					PacketSNS SNS	= (PacketSNS)msg.obj;
					if(SNS != null  && Global.g_pVideoMain != null) {
						ChannelInfo channelInfo = Global.g_pVideoMain.GetChannel(Utility.parseInt(SNS.fromUserTSockH));
						
						if(channelInfo != null && Global.g_pListener != null) {
							Global.g_pListener.onReceiveMessage(SNS.privateMsg, channelInfo.m_strName, channelInfo.GetRight());
					    }
					}					
				}
				break;
				
				case HANDLER_MSG_TYPE_REQUEST_LOBBYCHAT: {
					PacketSPC SPC	= (PacketSPC)msg.obj;

					// Only one lobby chat response dialog is opened at a time. A request that
					// arrives while the global dialog reference is set is dropped.
					if(Global.g_pLobbyChatResponseDialog == null) {
						Global.g_pLobbyChatResponseDialog = new LobbyChatResponseDialog();
						Global.g_pLobbyChatResponseDialog.OpenDialog(SPC.senderTSockH, SPC.senderName);
					}
				}
				break;
					
				// Any type without a case here has no effect beyond the cleanup in finally.
				default:
					break;
				}				
			} catch(Exception e) {
				e.printStackTrace();
				// An exception still returns true, so the message counts as handled.
				return true;
				
			} finally {
				// Clears obj after every message, successful or failed, so the packet is not held
				// by the Message.
				if(msg.obj != null) 
					msg.obj = null;
				
				// Cleared in finally so that a failed message cannot leave vosHandlerSendMessage
				// waiting on the busy flag.
				m_bVOSMsgHandlerPrcs = false;
			}
			
			return true;
		}
	});

	/**
	 * Drains m_UserInfoCmdQueue on the looper thread. The count is read once at the start, so
	 * packets added during the pass are handled by the re-post at the end. Each packet is removed
	 * while holding the queue lock but processed outside it, so producers are not blocked during
	 * view work.
	 */
	public Handler m_hVOSUserInfoMsgHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
			// Returns without draining when there is no video main view. The packets stay queued
			// until a later message or until CloseMeetingOnly clears them.
			if(Global.g_pVideoMain == null || m_UserInfoCmdQueue == null) {
				return false;
			}
			
			int nCount = 0;
			try {
				nCount = m_UserInfoCmdQueue.size();
				for(int i=0; i<nCount; i++) {
					PacketSUA SUA 	= null;		// Send User Info
					PacketSSCO SSCO = null;		// Set Speaker
					PacketSSCS SSCS = null;		// Send Speaker Cancel
					PacketSAU SAU 	= null;		// Change Captain
					PacketSOU SOU 	= null;		// User close
					
					synchronized(m_UserInfoCmdQueue) {
						Object objCmd = m_UserInfoCmdQueue.remove();
						// Classes are compared exactly, so an object of any other class, a
						// subclass included, is removed and skipped.
						if(objCmd != null && objCmd.getClass() == PacketSUA.class) {
							SUA = (PacketSUA)objCmd;
							
						} else if(objCmd != null && objCmd.getClass() == PacketSSCO.class) {
							SSCO = (PacketSSCO)objCmd;
							
						} else if(objCmd != null && objCmd.getClass() == PacketSSCS.class) {
							SSCS = (PacketSSCS)objCmd;
							
						} else if(objCmd != null && objCmd.getClass() == PacketSAU.class) {
							SAU = (PacketSAU)objCmd;
							
						} else if(objCmd != null && objCmd.getClass() == PacketSOU.class) {
							SOU = (PacketSOU)objCmd;
							
						}
					}
					
					if(SUA != null) {
						int nTextSockH 		= Utility.parseInt(SUA.textSockH);
						// One is subtracted from each index; for example, a parsed videoIndex of 3
						// becomes view index 2, and an audioIndex of 1 becomes 0.
						int nVideoIndex		= Utility.parseInt(SUA.videoIndex)-1;
						int nAudioIndex		= Utility.parseInt(SUA.audioIndex)-1;
						int nUserType		= Utility.parseInt(SUA.userTypeCode);
						int nUserGroup		= Utility.parseInt(SUA.userGroup);
						
						// A user whose right is Captain, in any letter case, becomes the global
						// captain handle.
						if(SUA.right != null && SUA.right.equalsIgnoreCase("Captain")) {
							Global.g_nCaptainTSockH = nTextSockH;
						}
						
						// A new ChannelInfo is built for each SUA. Its view comes from
						// SetChannelView and is linked back when it is a ChannelView, and the
						// channel is inserted only when a view was returned.
						ChannelInfo pChannelInfo = new ChannelInfo(nTextSockH, SUA.webID, SUA.name, SUA.pos, SUA.right, 
																	(short)nVideoIndex, (short)nAudioIndex, (short)nUserType, (short)nUserGroup, true);
						if(pChannelInfo != null) {
							pChannelInfo.m_VideoView = Global.g_pVideoMain.SetChannelView(nTextSockH, (short)nVideoIndex, (short)nAudioIndex, 
																							SUA.name, SUA.right, true, (short)-1);
							if(pChannelInfo.m_VideoView != null) {
								
								if(pChannelInfo.m_VideoView.getClass() == ChannelView.class) {
									((ChannelView)pChannelInfo.m_VideoView).SetChannelInfo(pChannelInfo);									
								}
							
								 if(!Global.g_pVideoMain.InsertChannel(pChannelInfo)) {
									 
								 }
							}

						}
						
						// This client's own SUA sets its right, authority and audio index only
						// while g_bIsRoomCreate is true, which VoCmdHandler_SMR sets.
						if(nTextSockH == Global.g_nMySocketH && Global.g_bIsRoomCreate == true) {
							Global.SetMyRight(SUA.right);
							
							if(Global.g_pVOMain != null)
								Global.g_pVOMain.m_hSetAuthority.sendEmptyMessage(0);

							// The first own SUA after Send_CER reset g_bVOInitialized finishes
							// initialization. If messages are blocked, Send_CMP(false) sends
							// msgPerm X.
							if(Global.g_bVOInitialized == false) {
								Global.g_bVOInitialized = true;
								
								if(Global.g_bMessageBlock)
									Send_CMP(!Global.g_bMessageBlock);
							}							
								
							Global.g_bAuthority = true;
							
							if(Global.g_pAudioInput != null)
								Global.g_pAudioInput.SetAudioIndex(Global.g_nMySocketH, (short)nAudioIndex);
						}
						
						if(Global.g_pListener != null) {
							// onJoinUser's second argument is 0 for a join here and 1 for a leave
							// in the SOU branch.
							Global.g_pListener.onJoinUser(new UserInfo(Utility.parseInt(SUA.textSockH), SUA.name, SUA.pos, Utility.parseInt(Global.g_pStartupParam.roomNumber), 
												Global.g_pStartupParam.roomTitle, SUA.webID, nUserType, nUserGroup), 0);
						}
						
						// In view mode 1 the full view refresh is debounced. Removing the pending
						// message and posting a new one 100 ms later means a burst of SUAs
						// arriving within 100 ms causes one refresh.
						if(Global.g_bVOInitialized == true && Global.g_nViewMode == 1) {
							if(Global.g_pVideoMain != null) {
								Global.g_pVideoMain.m_hUpdateAllChannelView.removeMessages(0);
								Global.g_pVideoMain.m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 100);
							}
						}
						
						if(m_bShowDebugLog) {
							VOALogger.error("VONetManager", "VoCmdHandler_SUA", 
											String.format("Name:%s (%s), Level:%s, A_Index:%s, V_Index:%s, Right:%s, UserType:%s, userGroup:%s", 
													SUA.name, SUA.textSockH, SUA.level, SUA.audioIndex, SUA.videoIndex, SUA.right, SUA.userTypeCode, SUA.userGroup));
						}						
					}

					if(SSCO != null) {
						int nSocketH 	= Utility.parseInt(SSCO.textSockH);
						// Audio index trace: a parsed 1 becomes 0 and marks this client Captain; 2
						// becomes 1 and marks it Speaker; 0 becomes -1 and leaves this client's
						// own right unchanged.
						short nAudioIndex = (short) (Utility.parseInt(SSCO.audioIndex)-1);
						if(nSocketH == Global.g_nMySocketH) {
							
							// The first SSCO for this client after Send_CER completes
							// initialization without a toast; later ones show the authority offer
							// toast.
							if(Global.g_bVOInitialized == false) {
								Global.g_bVOInitialized = true;
								
								if(Global.g_bMessageBlock)
									Send_CMP(!Global.g_bMessageBlock);

								if(Global.g_nViewMode == 1) {
									if(Global.g_pVideoMain != null) {
										Global.g_pVideoMain.m_hUpdateAllChannelView.removeMessages(0);
										Global.g_pVideoMain.m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 100);
									}
								}
							} else {
								if(Global.g_pListener!=null)
									Global.g_pListener.onSetToast(Utility.getString("msg_authority_offer"), 3, false);			
							}							
								
							Global.g_bAuthority = true;
							
							if(nAudioIndex == 0) {
								Global.SetMyRight("Captain");
								
							} else if(nAudioIndex > 0) {
								Global.SetMyRight("Speaker");
							}
								
							if(Global.g_pAudioInput != null) {
								Global.g_pAudioInput.SetAudioIndex(Global.g_nMySocketH, (short)nAudioIndex);
							}								

							if(Global.g_pVOMain!=null)
								Global.g_pVOMain.m_hSetAuthority.sendEmptyMessage(0);
						}

						if(Global.g_pVideoMain != null) {
							ChannelInfo pChannelInfo = Global.g_pVideoMain.GetChannel(nSocketH);
							if(pChannelInfo != null) {
								// The channel's right follows the index, but any index other than
								// 0, including -1, gives Speaker.
								if(nAudioIndex == 0) {
									pChannelInfo.ChangeRight("Captain", false);
									
								} else {
									pChannelInfo.ChangeRight("Speaker", false);
								}
								
								pChannelInfo.SetAudioIndex(nAudioIndex);
							}
						}
						
						if(m_bShowDebugLog) {
							VOALogger.debug("VONetManager", "VoCmdHandler_SSCO", String.format("textSockH:%s (My: %d), audioIndex:%s", SSCO.textSockH, Global.g_nMySocketH, SSCO.audioIndex));							
						}
					}

					if(SSCS != null) {
						int nSocketH = Utility.parseInt(SSCS.textSockH);
						if(nSocketH == Global.g_nMySocketH ) {
							Global.g_bAuthority = false;
							
							Global.SetMyRight("General");
							
							if(Global.g_pVOMain!=null)
								Global.g_pVOMain.m_hSetAuthority.sendEmptyMessage(0);
							
							if(Global.g_pAudioInput != null)
								Global.g_pAudioInput.SetAudioIndex(Global.g_nMySocketH, (short) -1);
							
							// The release toast is skipped when the last command this client sent
							// was CAA, so handing over the captaincy does not show it.
							if(m_strLastCmd.equals("CAA") == false) {
								if(Global.g_pListener!=null)
									Global.g_pListener.onSetToast(Utility.getString("msg_authority_release"), 1, false);
							}
						}

						// The null check at the top of this handler is what guards g_pVideoMain
						// here and in the SAU and SOU branches.
						ChannelInfo pChannelInfo = Global.g_pVideoMain.GetChannel(nSocketH);
						if(pChannelInfo != null) {
							// A channel holding Captain keeps that right; any other right falls
							// back to General. The audio index is cleared to -1 in both cases.
							if(!pChannelInfo.GetRight().equalsIgnoreCase("Captain")) {
								pChannelInfo.ChangeRight("General", false);
							}
							
							pChannelInfo.SetAudioIndex((short) -1);
						}						

						if(m_bShowDebugLog) {
							VOALogger.debug("VONetManager", "VoCmdHandler_SSCS", String.format("textSockH:%s (My: %d), Name:%s", SSCS.textSockH, Global.g_nMySocketH, SSCS.userName));
						}						
					}

					if(SAU != null) {
						int nSocketH = Utility.parseInt(SAU.newCapID);
						// ChangeCaptain runs on the view for every SAU. When the new captain is
						// this client, it also takes audio index 0 and the Captain right.
						Global.g_pVideoMain.ChangeCaptain(nSocketH);
						
						if(nSocketH == Global.g_nMySocketH) {
							Global.g_bAuthority = true;
							
							if(Global.g_pAudioInput != null)
								Global.g_pAudioInput.SetAudioIndex(Global.g_nMySocketH, (short) 0);

							Global.SetMyRight("Captain");
							
							if(Global.g_pVOMain!=null)
								Global.g_pVOMain.m_hSetAuthority.sendEmptyMessage(0);							
						}
						
						// The name is base64-decoded for the toast. Any failure in decoding or
						// formatting is caught here, so it cannot end the rest of the drain
						// through the outer catch.
						try {
			  				if(Global.g_pListener!=null) {
								String strMsg = String.format(Utility.getString("msg_captain_change"), 
																Utility.base64Decoding(SAU.newCapName));
								Global.g_pListener.onSetToast(strMsg, 3, true);
			  				}
						} catch(Exception e) {
					           e.printStackTrace();
						}

						if(m_bShowDebugLog) {
							VOALogger.debug("VONetManager", "VoCmdHandler_SAU", String.format("textSockH:%s (My: %d), Name:%s", SAU.newCapID, Global.g_nMySocketH, Utility.base64Decoding(SAU.newCapName)));
						}						
					}

					if(SOU != null) {
						int nTextSockH = Utility.parseInt(SOU.textSockH);

						// Only positive handles are processed. The leave is reported before
						// RemoveChannel because the UserInfo is built from the channel, which must
						// still exist.
						if(nTextSockH > 0) {
							if(Global.g_pListener != null) {
								ChannelInfo pChannelInfo = Global.g_pVideoMain.GetChannel(nTextSockH);
								if(pChannelInfo != null) {								
									Global.g_pListener.onJoinUser(new UserInfo(Utility.parseInt(SOU.textSockH), pChannelInfo.m_strName, pChannelInfo.m_strPos, 
												Utility.parseInt(Global.g_pStartupParam.roomNumber), Global.g_pStartupParam.roomTitle, 
												pChannelInfo.m_strWebId, pChannelInfo.m_nUserType, pChannelInfo.m_nUserGroup), 1);
								}
							}
							
							Global.g_pVideoMain.RemoveChannel(nTextSockH);
						}

						if(m_bShowDebugLog) {
							VOALogger.info("VONetManager", "VoCmdHandler_SOU", String.format("Name:%s (%s)", SOU.userName, SOU.textSockH));
						}
					}
				}
				
				// Packets that arrived during this pass get a fresh drain message. Removing any
				// pending one first keeps a single message queued.
				if(m_UserInfoCmdQueue.size() > 0) {
					m_hVOSUserInfoMsgHandler.removeMessages(0);
					m_hVOSUserInfoMsgHandler.sendEmptyMessage(0);
				}				
			} catch(Exception e) {
				e.printStackTrace();
			}	
			return true;
        }
    });
	
	/**
	 * Applies view layout commands on the looper thread, one per message, in arrival order. While
	 * the camera capture or the whiteboard socket thread reports busy, nothing is taken from the
	 * queue and the handler posts itself again at once, so the first command waits until both are
	 * idle.
	 */
	public Handler m_hVOSChangeViewMsgHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			if(Global.g_pVideoMain == null) {
				return false;
			}
			
			if(m_ChangeViewCmdQueue == null) {
				return false;
			}
			 
			try {
				if(m_ChangeViewCmdQueue.size() > 0) {
					boolean bChangeView = true;
					if(Global.g_pCameraCapture != null) {
						if(Global.g_pCameraCapture.IsBusy()) {
							bChangeView = false;
						}
					}

					if(Global.g_pSocketWBThread != null) {
						if(Global.g_pSocketWBThread.IsBusy()) {
							bChangeView = false;
						}
					}
					
					if(bChangeView) {
						PacketSWS SWS 	 = null;
						PacketSVA2 SVA2  = null;
						PacketSVR2 SVR2  = null;
						
						synchronized(m_ChangeViewCmdQueue) {
							Object objCmd = m_ChangeViewCmdQueue.remove();
							if(objCmd != null && objCmd.getClass() == PacketSWS.class) {
								SWS = (PacketSWS)objCmd;
							
							} else if(objCmd != null && objCmd.getClass() == PacketSVA2.class) {
								SVA2 = (PacketSVA2)objCmd;
							
							} else if(objCmd != null && objCmd.getClass() == PacketSVR2.class) {
								SVR2 = (PacketSVR2)objCmd;
							}
						}
						
						if(SWS != null) {
							// The whiteboard state and both video modes go to changeView, with
							// false as the last argument in this path.
							if(Global.g_pVOMain != null)
								Global.g_pVOMain.changeView(SWS.wbState, SWS.videoMode, SWS.videoModeM, false);
							
							if(m_bShowDebugLog) {
								VOALogger.debug("VONetManager", "VoCmdHandler_SWS", String.format("wbState:%s, videoMode:%s, videoModeM:%s", 
															      SWS.wbState, SWS.videoMode, SWS.videoModeM));
							}
						}
						
						if(SVA2 != null) {
							int nTextSockH 	= Utility.parseInt(SVA2.textSockH);
						
							// A parsed videoIndex of 1 becomes 0. A handle of 0 or less, or an
							// index below 0, moves nothing.
							int nVideoIndex	= Utility.parseInt(SVA2.videoIndex)-1;
							if(nTextSockH > 0 && nVideoIndex >= 0)
								Global.g_pVideoMain.MoveChannelView(nTextSockH, (short)nVideoIndex);											

							if(m_bShowDebugLog) {
								VOALogger.debug("VONetManager", "VoCmdHandler_SVA2", String.format("%s (%s), videoIndex:%d", 
									Global.g_pVideoMain!=null ? Global.g_pVideoMain.GetChannelName(SVA2.textSockH) : SVA2.textSockH, 
									SVA2.textSockH, (Utility.parseInt(SVA2.videoIndex)-1)));							
							}
						}
						
						if(SVR2 != null) {
							// SVR2 removes the view of any positive handle.
							int nTextSockH 	= Utility.parseInt(SVR2.textSockH);
						
							if(nTextSockH > 0)
								Global.g_pVideoMain.RemoveChannelView(nTextSockH);
							
							if(m_bShowDebugLog) {
								VOALogger.debug("VONetManager", "VoCmdHandler_SVA2", String.format("%s (%s), videoIndex:%d", 
									Global.g_pVideoMain!=null ? Global.g_pVideoMain.GetChannelName(SVR2.textSockH) : SVR2.textSockH, 
									SVR2.textSockH, (Utility.parseInt(SVR2.videoIndex)-1)));							
							}
						}
					}
				}
				
				// With an empty queue no new message is posted, which ends the loop until a
				// VoCmdHandler_ method posts again.
				if(m_ChangeViewCmdQueue.size() > 0) {
					m_hVOSChangeViewMsgHandler.removeMessages(0);
					m_hVOSChangeViewMsgHandler.sendEmptyMessage(0);
				}				
			} catch(Exception e) {
				e.printStackTrace();
			}	
			
			return true;
		}
	});	
	
	/**
	 * 
	 * Connect Timeout Handler
	 */
	private Handler m_hConnectTimeoutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false passes the message to the Handler's own handleMessage. The message
			// posted after CCA is sent is removed by VoCmdHandler_SCO and VoCmdHandler_SCN.
			return false;
		}
	});
	
	
	/**
	 * 
	 * Send Ping Handler
	 */
	private Handler m_hSendPingHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs 5 seconds after SCO first posts it and then posts itself again every 5000 ms
			// while g_bWantClose is false. Close removes the pending message to stop the loop.
			if(!Global.g_bWantClose) {
				PacketPING PING = new PacketPING();

				synchronized(m_MsgBuffer) {
					// StringBuffer.delete clamps its end to the current length, so passing the
					// capacity empties the buffer whatever it held.
					m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
					PING.makePacket(null, m_MsgBuffer);
					m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
				}
				
				// Product version 4 and above also sends CALIVE2 with each ping, which feeds the
				// network delay measurement.
				if(Global.g_nProductVersion >= 4) {
					Send_CALIVE2();					
				}
				
				if(m_bVSOK && Global.g_pSocketVideoThread != null) {					
					// In view mode 1 a video socket that has timed out is reconnected instead of
					// pinged; in other view modes it is only pinged.
					if(Global.g_nViewMode == 1) {
						if(Global.g_pSocketVideoThread.IsSocketTimeout()) {
							VOALogger.error("VONetManager", "m_hSendPingHandler", "Video Socket receive failed. Reconnect...");
							Global.g_pMediaNetManager.VideoSocketReconnect(true, 0, false);

						} else {
							Global.g_pSocketVideoThread.SendPing();
						}
						
					} else {
						Global.g_pSocketVideoThread.SendPing();	
					}
				}

				if(m_bASOK && Global.g_pSocketAudioThread != null) {
					// The audio socket is checked for a receive timeout in every view mode, unlike
					// the video socket above.
					if(Global.g_pSocketAudioThread.IsSocketTimeout()) {
						VOALogger.error("VONetManager", "m_hSendPingHandler", "Audio Socket receive failed. Reconnect...");
						Global.g_pMediaNetManager.AudioSocketReconnect(true, 0, false);
						
					} else {
						Global.g_pSocketAudioThread.SendPing();
					}
				}
				
				if(m_bWSOK && Global.g_pSocketWBThread != null)
					Global.g_pSocketWBThread.SendPing();				
				
				m_hSendPingHandler.sendEmptyMessageDelayed(0, 5000);
			}
			
			return true;
		}
	});
	
	
	/**
	 * 
	 * Constructor
	 * @param context
	 */
	public VONetManager(Context context) {
	}

	
	/**
	 * 
	 * Connect for meeting
	 */
	public boolean Connect(boolean bMediaConnect) {
		// A MediaNetManager is created on first use and kept. CloseMeetingOnly drops it outside
		// lobby mode, so the next Connect makes a new one.
		if(Global.g_pMediaNetManager == null) {
			Global.g_pMediaNetManager = new MediaNetManager();
		}
		
		// Returns false when a connect task is already running. Success or failure is reported
		// later through the listener, not through this return value.
		return ConnectVOS(bMediaConnect);
	}
	

	/**
	 * 
	 * Close screen and all connection
	 */
	public void Close() {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Close", "Close() called");
		}
		
		// The ping loop stops first, so no PING is queued while the connections shut down.
		m_hSendPingHandler.removeMessages(0);

		// Meeting and media teardown come before the command socket thread and channel are closed.
		CloseMeetingOnly();
		
		// The socket thread is stopped before its channel is closed. Errors from close are
		// ignored.
		if(m_CmdSocketThread != null) {
			m_CmdSocketThread.Stop();
			m_CmdSocketThread = null;
		}
		
		try { if (m_CmdSocket != null) { m_CmdSocket.close(); m_CmdSocket = null; } } catch(Exception e) {}	
	}

	
	/**
	 * 
	 * Close meeting screen only 
	 */
	public void CloseMeetingOnly() {
		// In lobby mode the closed MediaNetManager instance is kept for the next meeting;
		// otherwise it is dropped.
		if(Global.g_pMediaNetManager != null) {
			Global.g_pMediaNetManager.Close();
			
			if (StartupParam.m_bUseLobbyMode == false) {
				Global.g_pMediaNetManager = null;
			}
		}
		
		m_bMediaConnected = false;
		
		// Pending drain messages are removed and both queues emptied, so packets from the meeting
		// being left are not applied afterwards.
		if(m_hVOSChangeViewMsgHandler.hasMessages(0)) {
			m_hVOSChangeViewMsgHandler.removeMessages(0);
		}
		
		if(m_hVOSUserInfoMsgHandler.hasMessages(0)) {
			m_hVOSUserInfoMsgHandler.removeMessages(0);	
		}
		
		if(m_ChangeViewCmdQueue != null)
			synchronized(m_ChangeViewCmdQueue) { m_ChangeViewCmdQueue.clear(); }
		
		if(m_UserInfoCmdQueue != null)
			synchronized(m_UserInfoCmdQueue) { m_UserInfoCmdQueue.clear(); }

		// EXIT_MEETING is posted only while a listener is registered.
		if(Global.g_pListener != null)
			vosHandlerSendMessage(HANDLER_MSG_ALERT_EXIT_MEETING, 0, 0, null);		
	}	
	
	/**
	 * 
	 * Connect vos on thread
	 */
	boolean ConnectVOS(boolean bMediaConnect) {
		boolean bResult = false;
		
		// The flag is set in onPreExecute, which execute runs synchronously when called on the UI
		// thread, so a second call made right afterwards sees the flag set and returns false.
		if(m_bOnVOSConnectTask == false) {	
			VOSConnectTask connectTask = new VOSConnectTask(bMediaConnect);
			connectTask.execute();
			bResult = true;
		}
		
		return bResult;
	}
	
	/**
	 * 
	 * Connect media for meeting
	 */
	boolean ConnectMedia() {
		boolean bResult = false;
		
		// Same guard as ConnectVOS, using the media task's own flag.
		if(m_bOnMediaConnectTask == false) {
			MediaConnectTask connectTask = new MediaConnectTask();
			connectTask.execute();
			bResult = true;
		}

		return bResult;
	}
		
	
	/**
	 * 
	 * Send chat message
	 */
	public void SendChat(String chatMessage, int nTextColor) {	
		PacketCTS CTS = new PacketCTS();
		// The chat text and user name are base64-encoded. Bold and italic are always sent as 0.
		CTS.msg 		= Utility.base64Encoding(chatMessage.toString());
		CTS.compIndex	= Global.g_pStartupParam.companyIndex;
		CTS.roomNum	    = Global.g_pStartupParam.roomNumber;
		CTS.textSockH	= Global.g_MyTSockH;
		CTS.myName		= Utility.base64Encoding(Global.g_pStartupParam.userName);
		CTS.textBold	= "0";
		CTS.textItalic	= "0";
		CTS.textColor	= "00000000";
		
		// Send only the RGB part; the receiver prefixes the alpha "FF" itself
		int mChatMessageColor = (0xFF000000 | nTextColor);
		// The OR forces eight hex digits, because toHexString drops leading zeros. For blue,
		// 0x0000FF becomes ff0000ff and substring(2) yields 0000ff; without the OR it would give
		// just ff.
		String strColor = Integer.toHexString(mChatMessageColor).substring(2); 
		CTS.textColor = strColor;

		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CTS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CTS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "SendChat", "Send CTS >>>>");
		}
	}
	
	
	/**
	 * 
	 * Send message
	 */
	public void SendMessage(int nToUserTSockH, String toUserName, String chatMessage) {	
		PacketCNS CNS = new PacketCNS();
		
		// A private message to one user. The target handle goes as a decimal string, and the names
		// and text are base64-encoded. No room number is set, unlike SendChat.
		CNS.textSockH  		= Global.g_MyTSockH;
		CNS.myName			= Utility.base64Encoding(Global.g_pStartupParam.userName);
		CNS.recvUserTSockH	= Integer.toString(nToUserTSockH);
		CNS.recvUserName	= Utility.base64Encoding(toUserName);
		CNS.privateMsg  	= Utility.base64Encoding(chatMessage.toString());
		CNS.compIndex		= Global.g_pStartupParam.companyIndex;
		
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CNS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CNS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "SendMessage", "Send CNS >>>>");
		}
	}
	
	
	/**
	 * 
	 * Send COA
	 * @param transferHostAuthorityMethod
	 * @param transferHostAuthorityDestUserTSocH
	 * @param bSleep
	 */
	public void Send_COA(String transferHostAuthorityMethod, String transferHostAuthorityDestUserTSocH, boolean bSleep) {
		// COA is written straight through the socket thread instead of being queued. While that
		// thread is null, nothing is sent and m_strLastCmd is unchanged.
		if(m_CmdSocketThread != null) {
			PacketCOA COA = new PacketCOA();				
			
			COA.textSockH	 		 			  = Global.g_MyTSockH;
			COA.compIndex		 				  = Global.g_pStartupParam.companyIndex;
			COA.roomNum		     				  = Global.g_pStartupParam.roomNumber;
			COA.userName		 				  = Utility.base64Encoding(Global.g_pStartupParam.userName);
			COA.transferHostAuthorityMethod    	  = transferHostAuthorityMethod;			
			COA.transferHostAuthorityDestUserTSocH = transferHostAuthorityDestUserTSocH;
			
			synchronized(m_MsgBuffer) {
				m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
				COA.makePacket(null, m_MsgBuffer);
				m_CmdSocketThread.SendCommandDirect(m_MsgBuffer.toString());
			}
			m_strLastCmd = COA.commandID;
			
			if (m_bShowDebugLog) {
				VOALogger.error("VONetManager", "Send_COA", "Send COA >>>>");
			}
		}
		
		// The optional 100 ms pause happens even when no COA was sent.
		if (bSleep) {
			Utility.Sleep(100);
		}
	}
	
	
	/**
	 * 
	 * Send CLS
	 */
	public void Send_CLS() {
		// CLS is what VoCmdHandler_SCO sends in lobby mode instead of CER, and it always carries
		// room number -1.
		PacketCLS CLS = new PacketCLS();
		CLS.textSockH	     = Global.g_MyTSockH;
		CLS.userName		 = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CLS.roomNumber		 = "-1";
		CLS.compIndex		 = Global.g_pStartupParam.companyIndex;
					
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CLS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
				
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CLS", "Send CLS >>>>");
		}
	}
	
	
	/**
	 * 
	 * Send CRA
	 */
	public void Send_CRA() {
		PacketCRA CRA = new PacketCRA();
		CRA.textSockH	     = Global.g_MyTSockH;
		CRA.userName		 = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CRA.compIndex		 = Global.g_pStartupParam.companyIndex;
		CRA.userLevel		 = Global.g_pStartupParam.userLevel;
					
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CRA.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
				
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CRA", "Send CRA >>>>");
		}
	}
	
	
	/**
	 * 
	 * Send CUA
	 */
	public void Send_CUA() {
		PacketCUA CUA = new PacketCUA();
		// CUA carries an empty room number, while the user name, company index and level come from
		// the startup parameters.
		CUA.roomNum		  = "";
		CUA.textSockH	  = Global.g_MyTSockH;
		CUA.userName	  = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CUA.compIndex	  = Global.g_pStartupParam.companyIndex;
		CUA.userLevel	  = Global.g_pStartupParam.userLevel;
					
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CUA.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
				
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CUA", "Send CUA >>>>");
		}
	}
	
	
	/**
	 * 
	 * Send CPC
	 */
	public void Send_CPC(String rcverTSockH, String rcverName) {
		PacketCPC CPC = new PacketCPC();
		// Names the inviting user, this client, and the invited one; each is sent as a handle plus
		// a base64 name.
		CPC.senderTSockH		 = Global.g_MyTSockH;
		CPC.senderName	     	 = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CPC.rcverTSockH		 	 = rcverTSockH;
		CPC.rcverName		 	 = Utility.base64Encoding(rcverName);
					
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CPC.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
				
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CPC", "Send CPC >>>>");
		}
	}
	
	/**
	 * 
	 * Send CPCR
	 */
	public void Send_CPCR(String senderTSockH, String senderName, String rcverTSockH, String rcverName, String resultCode) {
		PacketCPCR CPCR = new PacketCPCR();
		CPCR.senderTSockH	 = senderTSockH;
		CPCR.senderName		 = Utility.base64Encoding(senderName);
		CPCR.rcverTSockH	 = rcverTSockH;
		CPCR.rcverName		 = Utility.base64Encoding(rcverName);
		CPCR.resultCode		 = resultCode;
		CPCR.compIndex		 = Global.g_pStartupParam.companyIndex;
		CPCR.maxPerson		 = Global.g_pStartupParam.maxPerson;
		CPCR.right			 = Global.g_pStartupParam.rightState;
		// Every reply carries video mode M2, along with this client's company, maximum person
		// count and right state.
		CPCR.videoMode		 = "M2";
		
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CPCR.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		
		// These are exact, case-sensitive matches: only OK or Cancel closes the lobby chat
		// response dialog. MakeRoom, which VoCmdHandler_SPCR sends, leaves it as it is.
		if (resultCode.equals("OK") || resultCode.equals("Cancel")) {
			if (Global.g_pLobbyChatResponseDialog != null) {
				Global.g_pLobbyChatResponseDialog.CloseDialog();
			}
		}
				
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CPCR", "Send CPCR >>>>");
		}
	}
	
	/**
	 * 
	 * Send CWS
	 */
	public void Send_CWS(String strViewMode, String strVideoMode) {	
		PacketCWS CWS = new PacketCWS();
		CWS.roomNum		= Global.g_pStartupParam.roomNumber;
		CWS.textSockH	= Global.g_MyTSockH;
		// A null argument falls back to the current global mode, so a caller can change one value
		// and resend the other unchanged.
		CWS.wbState		= (strViewMode != null) ? strViewMode : Global.g_strViewMode;
		CWS.videoMode	= (strVideoMode != null) ? strVideoMode : Global.g_strVideoMode;
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CWS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CWS.commandID;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CWS", String.format("Send CWS >>>> (textSockH:%s, wbState:%s, videoMode:%s)",
																	CWS.textSockH, CWS.wbState, CWS.videoMode));
		}
	}	
	
	
	/**
	 * 
	 * Send CVA2
	 */
	public void Send_CVA2(int nSocketH, int nVideoIndex) {	
		PacketCVA2 CVA2 = new PacketCVA2();
		
		CVA2.roomNum			= Global.g_pStartupParam.roomNumber;
		CVA2.srcTSockH		 	= Integer.toString(nSocketH);
		// The index is sent as given. The SVA2 handler subtracts one from received indices, so
		// callers pass the numbering that handler expects.
		CVA2.destVideoIndex		= Integer.toString(nVideoIndex);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CVA2.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CVA2.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CVA2", 
							String.format("srcTSockH:%s, destVideoIndex:%s", CVA2.srcTSockH, CVA2.destVideoIndex));
		}
	}
	
	
	/**
	 * 
	 * Send CRR
	 */
	public void Send_CRR() {
		// Asks for authority only when this client has none. If it already has authority, a toast
		// is shown and nothing is sent.
		if(Global.g_bAuthority == false) {
			PacketCRR CRR = new PacketCRR();
						
			CRR.roomNum		 = Global.g_pStartupParam.roomNumber;
			CRR.textSockH	 = Global.g_MyTSockH;
			CRR.userName	 = Utility.base64Encoding(Global.g_pStartupParam.userName);
					
			synchronized(m_MsgBuffer) {
				m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
				CRR.makePacket(null, m_MsgBuffer);
				m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
			}
			m_strLastCmd = CRR.commandID;
					
			if (m_bShowDebugLog) {
				VOALogger.info("VONetManager", "Send_CRR", "Send CRR >>>>");
			}
			
		} else {
			// owner 권한이 있는 상태에서 자신의 권한 요청 시 메시지 표시
			if(Global.g_pListener != null)
				Global.g_pListener.onSetToast(Utility.getString("msg_authority_already_have"), 1, false);			
		}
	}

	
	/**
	 * 
	 * Send CSCN
	 */
	public void Send_CSCN(String textSockH, String userName) {	
		PacketCSCN CSCN = new PacketCSCN();
		CSCN.compIndex		 = Global.g_pStartupParam.companyIndex;
		CSCN.roomNum		 = Global.g_pStartupParam.roomNumber;
		CSCN.textSockH	 	 = textSockH;
		CSCN.userName		 = Utility.base64Encoding(userName);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CSCN.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CSCN.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CSCN", 
							String.format("Send CSCN >>>> (Id:%s, Name:%s)", textSockH, userName));
		}
	}
	
	public void Send_CSCO(String textSockH, String userName) {	
		PacketCSCO CSCO = new PacketCSCO();
		CSCO.compIndex		 = Global.g_pStartupParam.companyIndex;
		CSCO.roomNum		 = Global.g_pStartupParam.roomNumber;
		CSCO.textSockH	 	 = textSockH;
		CSCO.userName		 = Utility.base64Encoding(userName);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CSCO.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CSCO.commandID;
		
		// Unlike the other senders, this one logs whether or not debug logging is on.
		VOALogger.info("VONetManager", "Send_CSCO", 
						String.format("Send CSCO >>>> (Id:%s, Name:%s)", textSockH, userName));
	}
	
	
	/**
	 * 
	 * Send CSCS
	 */
	public void Send_CSCS(String textSockH, String userName) {	
		PacketCSCS CSCS = new PacketCSCS();
		CSCS.compIndex		 = Global.g_pStartupParam.companyIndex;
		CSCS.roomNum		 = Global.g_pStartupParam.roomNumber;
		CSCS.textSockH	 	 = textSockH;
		CSCS.userName		 = Utility.base64Encoding(userName);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CSCS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CSCS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CSCS", 
							String.format("Send CSCS >>>> (Id:%s, Name:%s)", textSockH, userName));	
		}
	}
	
	
	/**
	 * 
	 * Send CAA
	 */
	public void Send_CAA(String textSockH, String userName) {
		PacketCAA CAA 		= new PacketCAA();
		CAA.roomNum			= Global.g_pStartupParam.roomNumber;
		// The new captain is given by handle and base64 name. m_strLastCmd becomes CAA, which the
		// SSCS branch of the user-info handler checks.
		CAA.newCapID		= textSockH;
		CAA.newCapName		= Utility.base64Encoding(userName);
		CAA.compIndex		= Global.g_pStartupParam.companyIndex;
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CAA.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CAA.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CAA", 
							String.format("Send CAA >>>> (Id:%s, Name:%s)", textSockH, userName));	
		}
	}

	
	/**
	 * 
	 * Send CBA
	 */
	public void Send_CBA(String textSockH, String userName) {
		PacketCBA CBA 		  = new PacketCBA();
		CBA.roomNum			  = Global.g_pStartupParam.roomNumber;
		// The target's handle and base64 name go in the kick-out fields. The kicked client handles
		// the matching SBU in VoCmdHandler_SBU.
		CBA.kickOutSocketID	  = textSockH;
		CBA.kickOutUserName	  = Utility.base64Encoding(userName);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CBA.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CBA.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CBA", 
							String.format("Send CBA >>>> (Id:%s, Name:%s)", textSockH, userName));	
		}
	}

	
	/**
	 * 
	 * Send CAFS
	 */
	public void Send_CAFS() {	
		PacketCAFS CAFS = new PacketCAFS();
		CAFS.roomNum		 = Global.g_pStartupParam.roomNumber;
		CAFS.textSockH	 	 = Global.g_MyTSockH;
		
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CAFS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CAFS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CAFS", "Send CAFS >>>>");	
		}
	}
	
	
	/**
	 * 
	 * Send CRFS
	 */
	public void Send_CRFS() {	
		PacketCRFS CRFS = new PacketCRFS();
		CRFS.roomNum		 = Global.g_pStartupParam.roomNumber;
		CRFS.textSockH	 	 = Global.g_MyTSockH;
		
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CRFS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CRFS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CRFS", "Send CRFS >>>>");	
		}
	}
	
	
	/**
	 * 
	 * Send CREQCALL
	 */
	public void Send_CREQCALL(String internationalCode, String phoneNumber) {	
		// Sent only when g_MyAuthority.bCallTelephone is set; otherwise a no-authority toast is
		// shown. The hook number and prefix are sent empty.
		if(Global.g_MyAuthority.bCallTelephone) {
			PacketCREQCALL CREQCALL = new PacketCREQCALL();
			CREQCALL.textSockH			 = Global.g_MyTSockH;
			CREQCALL.roomNum		 	 = Global.g_pStartupParam.roomNumber;
			CREQCALL.hookNum		 	 = "";
			CREQCALL.prefix			 	 = "";
			CREQCALL.internationalCode	 = internationalCode;
			CREQCALL.phoneNumber 		 = phoneNumber;	
					
			synchronized(m_MsgBuffer) {
				m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
				CREQCALL.makePacket(null, m_MsgBuffer);
				m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
			}
			m_strLastCmd = CREQCALL.commandID;
					
			if (m_bShowDebugLog) {
				VOALogger.info("VONetManager", "Send_CREQCALL", String.format("Send CREQCALL >>>> (phoneNumber: %s)", phoneNumber));	
			}
		} else {
			if(Global.g_pListener!=null)
				Global.g_pListener.onSetToast(Utility.getString("msg_authority_no_authority"), 1, false);						
		}
	}	
	
	
	/**
	 * 
	 * Send CREQDTMF
	 */
	public void Send_CREQDTMF(String textSockH, String phoneNumber) {	
		PacketCREQDTMF CREQDTMF = new PacketCREQDTMF();
		// Unlike CREQCALL, the DTMF and hang-up senders use the handle passed in and check no
		// authority flag.
		CREQDTMF.textSockH		 = textSockH;
		CREQDTMF.roomNum		 = Global.g_pStartupParam.roomNumber;
		CREQDTMF.phoneNumber 	 = phoneNumber;	
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CREQDTMF.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CREQDTMF.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CREQDTMF", String.format("Send CREQDTMF >>>> (textSockH:%s, phoneNumber: %s)", 
					textSockH, phoneNumber));
		}
	}	

	
	/**
	 * 
	 * Send CREQHANG
	 */
	public void Send_CREQHANG(String textSockH) {	
		PacketCREQHANG CREQHANG = new PacketCREQHANG();
		CREQHANG.textSockH		 = textSockH;
		CREQHANG.roomNum		 = Global.g_pStartupParam.roomNumber;
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CREQHANG.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CREQHANG.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CREQHANG", String.format("Send CREQHANG >>>> (textSockH: %s)", textSockH));
		}
	}	

	/**
	 * 
	 * Send CSIP_CONNECT
	 */
	public void Send_CSIP_CONNECT(String sipAddr) {	
		// Gated on the matching call flag in g_MyAuthority. The connect request sends an empty
		// receiver handle, while Send_CSIP_DISCONNECT fills the handle and leaves the address
		// empty.
		if(Global.g_MyAuthority.bCallPolycom) {
			PacketCSIP_CONNECT CSIP_CONNECT = new PacketCSIP_CONNECT();
			CSIP_CONNECT.textSockH			 = Global.g_MyTSockH;
			CSIP_CONNECT.roomNum		 	 = Global.g_pStartupParam.roomNumber;
			CSIP_CONNECT.sipAddr			 = sipAddr;
			CSIP_CONNECT.rcverTSockH 	 	 = "";	
					
			synchronized(m_MsgBuffer) {
				m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
				CSIP_CONNECT.makePacket(null, m_MsgBuffer);
				m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
			}
			m_strLastCmd = CSIP_CONNECT.commandID;
					
			if (m_bShowDebugLog) {
				VOALogger.info("VONetManager", "Send_CSIP_CONNECT", String.format("Send CSIP_CONNECT >>>> (sipAddr: %s)", sipAddr));	
			}
		} else {
			if(Global.g_pListener!=null)
				Global.g_pListener.onSetToast(Utility.getString("msg_authority_no_authority"), 1, false);				
		}
	}	

	
	/**
	 * 
	 * Send CSIP_DISCONNECT
	 */
	public void Send_CSIP_DISCONNECT(String textSockH) {	
		PacketCSIP_DISCONNECT CSIP_DISCONNECT = new PacketCSIP_DISCONNECT();
		CSIP_DISCONNECT.textSockH			 = Global.g_MyTSockH;
		CSIP_DISCONNECT.roomNum		 	 	 = Global.g_pStartupParam.roomNumber;
		CSIP_DISCONNECT.sipAddr			 	 = "";
		CSIP_DISCONNECT.rcverTSockH 	 	 = textSockH;
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CSIP_DISCONNECT.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CSIP_DISCONNECT.commandID;
				
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CSIP_DISCONNECT", String.format("Send CSIP_DISCONNECT >>>> (rcverTSockH:%s)", 
					textSockH));	
		}
	}	
	

	/**
	 * 
	 * Send CCRS
	 */
	public void Send_CCRS(String right) {	
		// Only a captain, as recorded in VideoOfficeControl.g_bIsCaptain, sends CCRS; others get
		// the no-authority toast.
		if(VideoOfficeControl.g_bIsCaptain == true) {
			PacketCCRS CCRS = new PacketCCRS();
			
			CCRS.textSockH	= Global.g_MyTSockH;
			CCRS.roomNum	= Global.g_pStartupParam.roomNumber;
			CCRS.right		= right;
					
			synchronized(m_MsgBuffer) {
				m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
				CCRS.makePacket(null, m_MsgBuffer);
				m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
			}
			m_strLastCmd = CCRS.commandID;
			
			if (m_bShowDebugLog) {
				VOALogger.info("VONetManager", "Send_CCRS", String.format("Send CCRS >>>> (right:%s)", right));
			}
		} else {
			if(Global.g_pListener!=null)
				Global.g_pListener.onSetToast(Utility.getString("msg_authority_no_authority"), 1, false);			
		}
	}

	
	/***
	 * 
	 * Send CMP
	 */
	public void Send_CMP(boolean bMsgPerm) {
		PacketCMP CMP = new PacketCMP();
		
		CMP.textSockH		 = Global.g_MyTSockH;
		CMP.myName			 = Global.g_pStartupParam.userName;
		// true sends O and false sends X. The user name is put in without base64 encoding, unlike
		// most other senders.
		CMP.msgPerm			 = (bMsgPerm==true ? "O" : "X");

		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CMP.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CMP.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CMP", String.format("msgPerm:%s", CMP.msgPerm));
		}
	}
	
	
	/**
	 * 
	 * Send CRCR
	 */
	public void Send_CRCR(String textSockH, String userName) {
		PacketCRCR CRCR = new PacketCRCR();
		
		CRCR.roomNum		= Global.g_pStartupParam.roomNumber;
		// The selected user and the requester are both sent, each as a handle plus a base64 name.
		CRCR.selName		= Utility.base64Encoding(userName);
		CRCR.selTSockH	 	= textSockH;
		CRCR.reqUserName	= Utility.base64Encoding(Global.g_pStartupParam.userName);
		CRCR.reqTSockH	 	= Global.g_MyTSockH;

		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CRCR.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CRCR.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CRCR", String.format("Send CRCR >>>> (Id:%s, Name:%s)", textSockH, userName));
		}
	}

	
	/**
	 * 
	 * Send CRET
	 */
	public void Send_CRET(String textSockH, String userName, String retCode) {
		PacketCRET CRET = new PacketCRET();
		
		CRET.reqUserName	  	= Utility.base64Encoding(Global.g_pStartupParam.userName);
		CRET.reqUserSockH 	    = Global.g_MyTSockH;
		CRET.targetUserName		= Utility.base64Encoding(userName);
		CRET.targetUserSockH 	= textSockH;
		// retCode is passed through unchanged, alongside both users' handles and base64 names.
		CRET.retCode		 	= retCode;
		
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CRET.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CRET.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CRET", String.format("Send CRET >>>> (Id:%s, Name:%s, retCode:%s)", textSockH, userName, retCode));
		}
	}

	
	/**
	 * 
	 * Send CDSS
	 */
	public void Send_CDSS(String mode) {
		PacketCDSS CDSS	= new PacketCDSS();

		CDSS.roomNum		= Global.g_pStartupParam.roomNumber;
		CDSS.textSockH		= Global.g_MyTSockH;
		CDSS.userName		= Utility.base64Encoding(Global.g_pStartupParam.userName);
		CDSS.mode			= mode;
		// remoteCtrl is always sent as 0 by this client.
		CDSS.remoteCtrl	 	= "0";
		
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CDSS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CDSS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CDSS", String.format("Send CDSS >>>> (mode: %s)", mode));
		}
	}

	
	/**
	 * 
	 * Send CFUS
	 */
	public void Send_CFUS(String sendFileName, int nFileSize) {	
		PacketCFUS CFUS = new PacketCFUS();
		CFUS.RoomNum		 = Global.g_pStartupParam.roomNumber;
		CFUS.MyName		 	 = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CFUS.SendFileName	 = Utility.base64Encoding(sendFileName);
		// The size goes as the decimal string of an int, and the file name is base64-encoded.
		CFUS.FileSize	 	 = Integer.toString(nFileSize);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CFUS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CFUS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CFUS", String.format("Send CFUS >>>> (SendFileName: %s, FileSize: %d)", 
					sendFileName, nFileSize));
		}
	}
	
	
	/**
	 * 
	 * Send CFDS
	 */
	public void Send_CFDS(String fileName, String saveFilePath) {	
		PacketCFDS CFDS = new PacketCFDS();
		CFDS.RoomNum		 = Global.g_pStartupParam.roomNumber;
		CFDS.MyName		 	 = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CFDS.FileName		 = Utility.base64Encoding(fileName);
				
		// The path is kept for VoCmdHandler_SFDO, which passes it to StartFileDownload; it is set before the
		// command is queued, as the answer may come before this method returns.
		m_strDownloadFilePath = saveFilePath;
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CFDS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CFDS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CFDS", String.format("Send CFDS >>>> (SendFileName: %s)", fileName));
		}
	}	

	
	/**
	 * 
	 * Send CFDTS
	 */
	public void Send_CFDTS(String fileName, int fileSize) {
		PacketCFDTS CFDTS = new PacketCFDTS();
		CFDTS.RoomNum		 = Global.g_pStartupParam.roomNumber;
		CFDTS.MyName		 = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CFDTS.FileName		 = Utility.base64Encoding(fileName);
		CFDTS.FileSize		 = Integer.toString(fileSize);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CFDTS.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CFDTS.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CFDTS", String.format("Send CFDTS >>>> (FileName: %s, FileSize: %d)", 
					fileName, fileSize));
		}
	}		
	
	
	/**
	 * 
	 * Send DELFLE
	 */
	public void Send_DELFLE(int nFileIndex, String fileName) {
		PacketDELFLE DELFLE = new PacketDELFLE();
		DELFLE.RoomNum		 = Global.g_pStartupParam.roomNumber;
		// The file index goes as a decimal string together with the base64 file name.
		DELFLE.FileIndex	 = Integer.toString(nFileIndex);
		DELFLE.FileName		 = Utility.base64Encoding(fileName);
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			DELFLE.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = DELFLE.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_DELFLE", String.format("Send DELFLE >>>> (SendFileName: %s)", fileName));
		}		
	}		
	
	/**
	 * 
	 * Send CALIVE2
	 */
	public void Send_CALIVE2() {
		int nRandomNum = 0;
		
		Random random = new Random();
		if(random != null) {
			// Each call draws a new number from 0 to 9999 and remembers it, so only the answer to
			// the latest CALIVE2 counts; an SALIVE2 for an earlier one fails the match. The
			// DelayTime field carries the previous measurement.
			nRandomNum = random.nextInt(10000);
			m_nLastRandomNum = nRandomNum;
		}
		
		PacketCALIVE2 CALIVE2 = new PacketCALIVE2();
		CALIVE2.TSockH		 = Global.g_MyTSockH;
		CALIVE2.RandomNum	 = Integer.toString(m_nLastRandomNum);
		// SendTime is the current tick count. SALIVE2 returns it as nSendTime, from which the
		// delay is computed.
		CALIVE2.SendTime	 = Long.toString(Global.GetTickCount());
		CALIVE2.DelayTime	 = Integer.toString(m_nLastDelayTime);
		
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CALIVE2.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CALIVE2.commandID;
	}
	
	/**
	 * 
	 * Send message to handler
	 */
	public void vosHandlerSendMessage(int what, int arg1, int arg2, Object obj ) {
		boolean bSendMsg = false;
		
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj  = obj;
		
		// Waits in 10 ms steps, up to 200 times (about 2 seconds), for m_hVOSMsgHandler to finish
		// its current message. If the wait runs out, the message is posted anyway, so it is sent
		// in either case.
		for(int i=0; i<200; i++) {
			if(m_bVOSMsgHandlerPrcs == false) {
				m_hVOSMsgHandler.sendMessage(msg);
				bSendMsg = true;
				break;
			}
			
			Utility.Sleep(10);
		}
		
		if(bSendMsg == false) {
			m_hVOSMsgHandler.sendMessage(msg);
		}
	}
	
	/**
	 * These start and stop wrappers do nothing while no MediaNetManager exists.
	 */
	public void StartVideo() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StartVideo();
	}

	public void StopVideo() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StopVideo();	
	}
		
	public void StartAudio() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StartAudio();
	}

	public void StopAudio() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StopAudio();	
	}

	public void StartWhiteboard() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StartWhiteboard();
	}

	public void StopWhiteboard() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StopWhiteboard();	
	}

	public void StartFileShare() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StartFileShare();
	}
	
	public void StopFileShare() {
		if(Global.g_pMediaNetManager != null)
			Global.g_pMediaNetManager.StopFileShare();	
	}

		
	public void VoCmdHandler_SRS(Packet voPacket) {
		// Lobby meeting list: SRS and SRE bracket a run of SRG entries. Each is ignored once
		// g_bWantClose is set or when there is no lobby object.
		if(Global.g_bWantClose==false) {
			if(Global.g_pVideoOfficeLobby != null) {
				Global.g_pVideoOfficeLobby.SetMeetingInfoStart();
			}
		}
		
	}	
	
	public void VoCmdHandler_SRE(Packet voPacket) {
		if(Global.g_bWantClose==false) {
			if(Global.g_pVideoOfficeLobby != null) {
				Global.g_pVideoOfficeLobby.SetMeetingInfoEnd();
			}
		}

	}	
	
	public void VoCmdHandler_SRG(Packet voPacket) {
		PacketSRG SRG = (PacketSRG)voPacket;
		if(Global.g_bWantClose==false) {
			if(Global.g_pVideoOfficeLobby != null) {
				Global.g_pVideoOfficeLobby.SetMeetingInfo(SRG.roomNumber, SRG.roomID, SRG.roomTitle, 
															SRG.curPerson, SRG.maxPerson, SRG.roomCap, SRG.compIndex, SRG.password);
			}
		}		
	}	

	public void VoCmdHandler_SUS(Packet voPacket) {
		// The user list follows the same pattern: SUS and SUE bracket a run of SUG entries.
		if(Global.g_bWantClose==false) {
			if(Global.g_pVideoOfficeLobby != null) {
				Global.g_pVideoOfficeLobby.SetMeetingUserInfoStart();
			}
		}		
	}
	
	public void VoCmdHandler_SUE(Packet voPacket) {
		if(Global.g_bWantClose==false) {
			if(Global.g_pVideoOfficeLobby != null) {
				Global.g_pVideoOfficeLobby.SetMeetingUserInfoEnd();
			}
		}
	}	
	
	public void VoCmdHandler_SUG(Packet voPacket) {
		PacketSUG SUG = (PacketSUG)voPacket;
		if(Global.g_bWantClose==false) {
			if(Global.g_pVideoOfficeLobby != null) {
				// Integer.parseInt throws NumberFormatException when the type code is not a
				// number.
				int nUserTypeCode = Integer.parseInt(SUG.userTypeCode);

				// Only users of type 0, 2, 3 or 5 are passed to the lobby; others are skipped.
				if(nUserTypeCode == 0 || nUserTypeCode == 2 || nUserTypeCode == 3 || nUserTypeCode == 5) {
					Global.g_pVideoOfficeLobby.SetMeetingUserInfo(Utility.parseInt(SUG.textSockH), SUG.userName, SUG.userPos, Utility.parseInt(SUG.roomNum), SUG.userLevel, SUG.userID, Utility.parseInt(SUG.userTypeCode));
				}
			}
		}
	}	

	public void VoCmdHandler_SPC(Packet voPacket) {
		PacketSPC SPC = (PacketSPC)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.error("VONetManager", "VoCmdHandler_SPC", 
					String.format("<<<< Recv SPC (senderTSockH: %s, senderName: %s, rcverTSockH: %s, rcverName: %s)", 
							SPC.senderTSockH, SPC.senderName, SPC.rcverTSockH, SPC.rcverName));	
		}
				
		// The request dialog is opened later, on the looper thread, by the LOBBYCHAT case of
		// m_hVOSMsgHandler.
		vosHandlerSendMessage(HANDLER_MSG_TYPE_REQUEST_LOBBYCHAT, 0, 0, SPC);		
	}

	public void VoCmdHandler_SPCR(Packet voPacket) {
		PacketSPCR SPCR = (PacketSPCR)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.error("VONetManager", "VoCmdHandler_SPCR", 
					String.format("<<<< Recv SPCR (senderTSockH: %s, senderName: %s, rcverTSockH: %s, rcverName: %s, resultCode: %s)", 
							SPCR.senderTSockH, SPCR.senderName, SPCR.rcverTSockH, SPCR.rcverName, SPCR.resultCode));	
		}

		// On OK the server is answered with CPCR MakeRoom, naming this client as sender and the
		// invited user as receiver. Cancel, Timeout and Waiting need nothing here, and
		// SenderCancel closes the response dialog.
		if (SPCR.resultCode.equalsIgnoreCase("OK")) {
			Send_CPCR(Global.g_MyTSockH, Global.g_pStartupParam.userName, SPCR.rcverTSockH, SPCR.rcverName, "MakeRoom");
			
		} else if (SPCR.resultCode.equalsIgnoreCase("Cancel")){
			
		} else if (SPCR.resultCode.equalsIgnoreCase("Timeout")){
			
		} else if (SPCR.resultCode.equalsIgnoreCase("Waiting")){
			
		} else if (SPCR.resultCode.equalsIgnoreCase("SenderCancel")){
			if (Global.g_pLobbyChatResponseDialog != null) {
				Global.g_pLobbyChatResponseDialog.CloseDialog();
			}
		}
		
		// The invite result reaches the lobby listener later, on the looper thread.
		if (Global.g_pLobbyListener != null) {
			vosHandlerSendMessage(HANDLER_MSG_ALERT_REQ_JOIN_MEETING_RESULT, 0, 0, SPCR);		
		}
	}	
	
	
	public void VoCmdHandler_SCO(Packet voPacket) {
		// SCO ends the connect wait, so the pending timeout message is removed.
		m_hConnectTimeoutHandler.removeMessages(0);
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SCO", "<<<< Recv SCO");
		}
		
		PacketSCO SCO = (PacketSCO)voPacket;
		
		// The assigned text socket handle becomes this client's identity, kept both as a string
		// and as an int.
		Global.g_MyTSockH		= SCO.textSockH;
		Global.g_nMySocketH		= Utility.parseInt(Global.g_MyTSockH);
		VideoOfficeControl.g_nMyUserIndex = Global.g_nMySocketH;
		
		// Outside lobby mode, CER is sent at once when a room ID is given or the room number
		// parses above zero; with neither, nothing is sent here. Lobby mode sends CLS instead.
		if (StartupParam.m_bUseLobbyMode == false) {
			if((Global.g_pStartupParam.roomID != null && !Global.g_pStartupParam.roomID.isEmpty()) || 
					(Global.g_pStartupParam.roomNumber != null && !Global.g_pStartupParam.roomNumber.isEmpty() && 
					Utility.parseInt(Global.g_pStartupParam.roomNumber) > 0)) {
				
				Send_CER(Global.g_pStartupParam.roomTitle, 
							Global.g_pStartupParam.roomID, 
							Global.g_pStartupParam.roomNumber, 
							Global.g_pStartupParam.companyIndex, 
							Global.g_pStartupParam.maxPerson,
							""); 
			}
		} else {
			Send_CLS();
		}
		
		if(Global.g_pListener != null)
			vosHandlerSendMessage(HANDLER_MSG_ALERT_SERVER_CONNECTED, 0, 0, null);
		
		// The ping loop starts 5 seconds after the server confirms the connection.
		m_hSendPingHandler.sendEmptyMessageDelayed(0, 5 * 1000);		
	}	
	
	
	/**
	 * 
	 * Send CER
	 */
	public void Send_CER(String roomTitle, String roomID, String roomNumber, String companyIndex, String maxPerson, String password) {
		// Reset so that the first own SUA or SSCO after entering runs the one-time initialization
		// again.
		Global.g_bVOInitialized = false;

		// Product version 0 sends PacketCER with the global quality and frame rate. Version 1 and
		// above send PacketCER2, which adds the right state and, for vendor 1, the user group. A
		// negative version sends nothing.
		if(Global.g_nProductVersion == 0) {
			PacketCER CER = new PacketCER();
			CER.textSockH		= Global.g_MyTSockH;
			CER.roomNumber		= roomNumber;											
			CER.roomTitle		= Utility.base64Encoding(roomTitle);	
			CER.userName		= Utility.base64Encoding(Global.g_pStartupParam.userName);
			CER.userPos			= Utility.base64Encoding(Global.g_pStartupParam.position);
			CER.roomPass		= (password==null ? "" : password);
			CER.compIndex		= companyIndex;
			CER.userLevel		= Global.g_pStartupParam.userLevel;
			CER.maxPerson		= maxPerson;
			
			if (StartupParam.m_bUseVideoSharing) {
				CER.videoMode		= Global.g_pStartupParam.defaultVideoModeEx;
				
			} else {
				CER.videoMode		= "S2";
			}
			
			CER.roomID			= roomID;
			
			CER.endTime			= Utility.base64Encoding(Global.g_pStartupParam.endTime);
			
			CER.alertEndTime	= Global.g_pStartupParam.alertEndMinutes;		// 종료 경고 시간
			CER.autoRight		= Global.g_pStartupParam.autoRight;
			CER.requirePW		= "-1";

			CER.videoQuality	= Integer.toString(VideoParameter.g_nVideoQuality);
			CER.videoFPS		= Integer.toString(Global.g_nFPS);
			CER.audioCount	= Global.g_pStartupParam.audioCount;
			
			synchronized(m_MsgBuffer) {
				m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
				CER.makePacket(null, m_MsgBuffer);
				m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
			}
			m_strLastCmd = CER.commandID;
			
			if (m_bShowDebugLog) {
				VOALogger.info("VONetManager", "Send_CER",  "Send CER >>>>");
			}		
			
			// The fields are cleared only after the packet was serialized and copied out with
			// toString, so the queued command keeps their values.
			CER.roomTitle = null;
			CER.userName = null;
			CER.userPos = null;
		}
		else if(Global.g_nProductVersion >= 1) {
			PacketCER2 CER = new PacketCER2();
			CER.textSockH		= Global.g_MyTSockH;
			CER.roomNumber		= roomNumber;
			CER.roomTitle		= Utility.base64Encoding(roomTitle);	
			CER.userName		= Utility.base64Encoding(Global.g_pStartupParam.userName);
			CER.userPos			= Utility.base64Encoding(Global.g_pStartupParam.position);
			CER.roomPass		= (password==null ? "" : password);
			CER.compIndex		= companyIndex;
			CER.userLevel		= Global.g_pStartupParam.userLevel;
			CER.maxPerson		= maxPerson;

			if (StartupParam.m_bUseVideoSharing) {
				CER.videoMode		= Global.g_pStartupParam.defaultVideoModeEx;
				
			} else {
				CER.videoMode		= "S2";
			}			
			
			CER.roomID			= roomID;
			
			CER.endTime			= Utility.base64Encoding(Global.g_pStartupParam.endTime);
			
			CER.alertEndTime	= Global.g_pStartupParam.alertEndMinutes;			// 종료 경고 시간
			CER.autoRight		= Global.g_pStartupParam.autoRight;
			CER.requirePW		= "-1";
			
			// Video quality and frame rate are sent as fixed values
			CER.videoQuality	= Integer.toString(28);
			CER.videoFPS		= Integer.toString(15);
			
			CER.audioCount	= Global.g_pStartupParam.audioCount;
			
			CER.right		= Global.g_pStartupParam.rightState;
			
			if(Global.g_nCustomizeVendor == 1) {
				CER.userGroup	= Global.g_pStartupParam.userGroup;
			}				
			
			synchronized(m_MsgBuffer) {
				m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
				CER.makePacket(null, m_MsgBuffer);
				m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
			}
			m_strLastCmd = CER.commandID;
			
			if (m_bShowDebugLog) {
				VOALogger.info("VONetManager", "Send_CER", "Send CER >>>>");
			}		
			CER.roomTitle = null;
			CER.userName = null;
			CER.userPos = null;
		}
	}
	
	
	public void VoCmdHandler_SCN(Packet voPacket) {
		// SCN also ends the connect wait, so the timeout message is removed.
		m_hConnectTimeoutHandler.removeMessages(0);

		PacketSCN SCN = (PacketSCN)voPacket;
		Global.g_bQuitSendCOA = false;
		
		// In lobby mode g_bWantClose is set here, the reverse of the forced-close handlers below,
		// which set it only outside lobby mode.
		if (StartupParam.m_bUseLobbyMode == true) {
			Global.g_bWantClose = true;
		}
		
		// 여기서 종료멘트를 처리한다..
		String srtMessage = GetErrorCodeToStirng(SCN.errorCode);
		
		// GetErrorCodeToStirng returns an empty string for an unlisted code, so a generic failure
		// message is used instead. arg1 of 1 makes the notice exit the meeting.
		if(srtMessage.isEmpty())
			srtMessage = Utility.getString("err_msg_failed_to_connect_room");			

		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 0, new Pair<>(Utility.getString("err_msg_alarm"), srtMessage));
		
		VOALogger.error("VONetManager", "VoCmdHandler_SCN", String.format("<<<< Recv SCN (errorCode: %s)", SCN.errorCode));
	}
	
	
	/**
	 * 
	 * Send CMR
	 */
	public void Send_CMR(String roomTitle, String maxPerson, String passward, String autoRight, String videoMode) {
		PacketCMR CMR = new PacketCMR();
		
		CMR.textSockH	 = Global.g_MyTSockH;
		CMR.userName	 = Utility.base64Encoding(Global.g_pStartupParam.userName);
		CMR.maxPerson	 = maxPerson;
		CMR.passward	 = passward;
		CMR.roomTitle	 = Utility.base64Encoding(roomTitle);
		CMR.compIndex	 = Global.g_pStartupParam.companyIndex;
		CMR.autoRight	 = autoRight;
		
		CMR.videoMode	 = videoMode;
		CMR.videoQuality	= Integer.toString(VideoParameter.g_nVideoQuality);
		CMR.videoFPS		= Integer.toString(Global.g_nFPS);
		
		// The audio codec and bitrate are fixed values, while roomID, endTime and alertEndTime are
		// sent empty.
		CMR.audioCodec	= "3";
		CMR.audioVBR		= "28000";
		
		CMR.maxAudioCount= Global.g_pStartupParam.audioCount;
		
		CMR.rightState	= Global.g_pStartupParam.rightState;
		CMR.roomID		= "";
		CMR.endTime		= "";
		CMR.alertEndTime	= "";
				
		synchronized(m_MsgBuffer) {
			m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
			CMR.makePacket(null, m_MsgBuffer);
			m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
		}
		m_strLastCmd = CMR.commandID;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "Send_CMR", "Send CMR >>>>");
		}
		
		CMR.roomTitle = null;
		CMR.userName = null;
	}
	
	
	/**
	 * 
	 * Receive SMR command
	 * @param voPacket
	 */
	public void VoCmdHandler_SMR(Packet voPacket) {
		PacketSMR SMR = (PacketSMR)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SMR", String.format("<<<< Recv SMR (roomID:%s, roomNumber:%s, roomTitle:%s)", SMR.roomID, SMR.roomNumber, SMR.roomTitle));
		}
		
		// Room values from the server replace the startup ones, and the whiteboard's room number
		// is set to the same value.
		Global.g_pStartupParam.roomNumber	= SMR.roomNumber;
		Global.g_pStartupParam.roomID		= SMR.roomID;
		Global.g_pStartupParam.roomTitle	= SMR.roomTitle;
		Global.g_RoomNO						= WBGlobal.g_RoomNO = Global.g_pStartupParam.roomNumber;
		Global.g_StartTime					= Calendar.getInstance();
	
		// arg1 of 1 tells the listener that this client made the room.
		if(Global.g_pListener != null)
			vosHandlerSendMessage(HANDLER_MSG_ALERT_ENTER_MEETING, 1, 0, null);

		
		// Observer mode marks initialization done and sets the Observer right at once, so later
		// own SUA or SSCO packets skip the first-time path.
		if(StartupParam.m_bObserverMode == true) {
			Global.g_bVOInitialized 	= true;
			Global.SetMyRight("Observer");
			
			if(Global.g_pVOMain!=null)
				Global.g_pVOMain.m_hSetAuthority.sendEmptyMessage(0);
		}
		
		// If media is already connected, the streams start here on the calling thread; otherwise
		// MediaConnectTask connects and then starts them. Nothing happens without a
		// MediaNetManager.
		if(Global.g_pMediaNetManager != null) {
	 		if(m_bMediaConnected == true) {
				StartVideo();
				StartAudio();
				StartWhiteboard();
				StartFileShare();
				
	 		} else {
	 			ConnectMedia();
	 		}
		}
		
		// g_bIsRoomCreate lets this client's own SUA set its right. VoCmdHandler_SER does not set
		// it.
		Global.g_bIsRoomCreate 		= true;
		Global.g_bAppStarted		= true;
	}

	
	public void VoCmdHandler_SMN(Packet voPacket) {
		PacketSMN SMN = (PacketSMN)voPacket;
		Global.g_bQuitSendCOA = false;
		
		// The enter failure is posted before the notice, and an unlisted code falls back to the
		// make-room failure message.
		if(Global.g_pListener != null)
			vosHandlerSendMessage(HANDLER_MSG_ALERT_ENTER_MEETING_FAILED, 0, 0, null);
		
		String srtMessage = GetErrorCodeToStirng(SMN.errorCode);
		if(srtMessage.isEmpty())
			srtMessage = Utility.getString("err_msg_failed_to_make_room");			
		
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 0, new Pair<>(Utility.getString("err_msg_alarm"), srtMessage));
		
		VOALogger.error("VONetManager", "VoCmdHandler_SMN", String.format("<<<< Recv SMN (errorCode: %s)", SMN.errorCode));
	}

	public void VoCmdHandler_SER(Packet voPacket) {
		PacketSER SER = (PacketSER)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SER", String.format("<<<< Recv SER (roomID:%s, roomNumber:%s, roomTitle:%s)", SER.roomID, SER.roomNumber, SER.roomTitle));
		}
		
		Global.g_pStartupParam.roomNumber	= SER.roomNumber;
		Global.g_pStartupParam.roomID		= SER.roomID;
		Global.g_pStartupParam.roomTitle	= SER.roomTitle;
		Global.g_RoomNO						= WBGlobal.g_RoomNO = Global.g_pStartupParam.roomNumber;
		Global.g_StartTime					= Calendar.getInstance();
	
		// arg1 of 0 tells the listener that this client joined an existing room.
		if(Global.g_pListener != null)
			vosHandlerSendMessage(HANDLER_MSG_ALERT_ENTER_MEETING, 0, 0, null);

		if(StartupParam.m_bObserverMode == true) {
			Global.g_bVOInitialized 	= true;
			Global.SetMyRight("Observer");
			
			if(Global.g_pVOMain!=null)
				Global.g_pVOMain.m_hSetAuthority.sendEmptyMessage(0);			
		}
		
		if(Global.g_pMediaNetManager != null) {
			if(m_bMediaConnected == true) {
				StartVideo();
				StartAudio();
				StartWhiteboard();
				StartFileShare();
				
	 		} else {
	 			ConnectMedia();
	 		}
		}
		
		Global.g_bAppStarted	= true;
	}	
	
	
	public void VoCmdHandler_SEN(Packet voPacket) {
		PacketSEN SEN = (PacketSEN)voPacket;
		Global.g_bQuitSendCOA = false;
		
		// The same failure path as SMN, but with the unknown-error message as the fallback.
		if(Global.g_pListener != null)
			vosHandlerSendMessage(HANDLER_MSG_ALERT_ENTER_MEETING_FAILED, 0, 0, null);
		
		String srtMessage = GetErrorCodeToStirng(SEN.errorCode);
		if(srtMessage.isEmpty())
			srtMessage = Utility.getString("err_msg_failed_to_connect_unknown_error");			

		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 0, new Pair<>(Utility.getString("err_msg_alarm"), srtMessage));
		
		VOALogger.error("VONetManager", "VoCmdHandler_SEN", String.format("<<<< Recv SEN (errorCode: %s)", SEN.errorCode));
	}
	

	public void VoCmdHandler_ASOK(Packet voPacket) {
		VOALogger.info("VONetManager", "VoCmdHandler_ASOK", "<<<< Recv ASOK");
		
		// The ping handler starts pinging the audio socket from now on.
		m_bASOK = true;
	}
	
	public void VoCmdHandler_VSOK(Packet voPacket) {
		VOALogger.info("VONetManager", "VoCmdHandler_VSOK", "<<<< Recv VSOK");
		
		m_bVSOK = true;
	}
	
	public void VoCmdHandler_FSOK(Packet voPacket) {
		VOALogger.info("VONetManager", "VoCmdHandler_FSOK", "<<<< Recv FSOK");
		
		m_bFSOK = true;
	}
	
	public void VoCmdHandler_WSOK(Packet voPacket) {
		VOALogger.info("VONetManager", "VoCmdHandler_WSOK", "<<<< Recv WSOK");
		
		m_bWSOK = true;

		// Once the whiteboard socket is ready, the document info request is sent and
		// g_bDocInfoDownloading marks it as running.
		if(Global.g_pSocketWBThread != null) {
			Global.g_bDocInfoDownloading = true;
			Global.g_pSocketWBThread.Send_MDRADPI();
		}
	}
	

	public void VoCmdHandler_SUA(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SUA", "<<<< Recv SUA");
		}

		PacketSUA SUA 		 = (PacketSUA)voPacket;
	    // Queued under the lock. A drain message is posted only if none is pending, because the
	    // handler posts itself again while packets remain.
	    synchronized (m_UserInfoCmdQueue) {
		    m_UserInfoCmdQueue.add(SUA);
	    }
		
		if(!m_hVOSUserInfoMsgHandler.hasMessages(0))
			m_hVOSUserInfoMsgHandler.sendEmptyMessage(0);
	}
	
	
	public void VoCmdHandler_SOU(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SOU", "<<<< Recv SOU");
		}
		
		PacketSOU SOU = (PacketSOU)voPacket;
	    synchronized (m_UserInfoCmdQueue) {
		    m_UserInfoCmdQueue.add(SOU);
	    }
		
		if(!m_hVOSUserInfoMsgHandler.hasMessages(0))
			m_hVOSUserInfoMsgHandler.sendEmptyMessage(0);		
	}	
	
	
	/**
	 * 
	 * Receive SCL 
	 * @param voPacket
	 */
	public void VoCmdHandler_SCL(Packet voPacket) {	
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SCL", "<<<< Recv SCL");
		}
		
		PacketSCL SCL = (PacketSCL)voPacket;
		
		// Acts only for this room and for user level 98 or 99; other users ignore SCL.
		if (SCL.roomNum.equals(Global.g_pStartupParam.roomNumber)) {
			if(Global.g_pStartupParam.userLevel.equals("98") || Global.g_pStartupParam.userLevel.equals("99")) {
				// Admin의 강제종료 처리 
				if (StartupParam.m_bUseLobbyMode == false) {
					Global.g_bWantClose = true;
				}
				
				Global.g_bConfClose		 = true;
				
				// g_bQuitSendCOA follows lobby mode here. arg1 1 and arg2 1 give a notice that
				// exits the meeting and hides itself.
				Global.g_bQuitSendCOA 	 = StartupParam.m_bUseLobbyMode;
				vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 1,new Pair<>(Utility.getString("MLMSG_INFORMATION"), Utility.getString("msg_quit_force_close_by_no_captain")));
			}
		}
	}	
	
		
	public void VoCmdHandler_SBU(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SBU", "<<<< Recv SBU");
		}
		
		PacketSBU SBU = (PacketSBU)voPacket;

		// Only the kicked client acts: it sends COA with 0 and -1 at once, without the pause, and
		// then shows the exiting notice.
		if (SBU.kickOutSocketID.equals(Global.g_MyTSockH)) {
			if (StartupParam.m_bUseLobbyMode == false) {
				Global.g_bWantClose = true;
				
			}

			Global.g_bConfClose = true;
			Global.g_bQuitSendCOA = false;
			Send_COA("0","-1", false);
			
			vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 1,new Pair<>(Utility.getString("MLMSG_INFORMATION"), Utility.getString("msg_quit_force_close_by_captain")));
		}
	}
	
	
	public void VoCmdHandler_SFAE(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SFAE", "<<<< Recv SFAE");
		}
	
		// Admin의 강제종료 처리 
		if (StartupParam.m_bUseLobbyMode == false) {
			// Forced close outside lobby mode; in lobby mode only the conference flags change
			// before the exiting notice.
			Global.g_bWantClose = true;
		}
		
		Global.g_bConfClose		 = true;
		
		Global.g_bQuitSendCOA    = StartupParam.m_bUseLobbyMode;
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 1,new Pair<>(Utility.getString("MLMSG_INFORMATION"), Utility.getString("msg_quit_force_room_close")));
	}
	

	/**
	 * 
	 * Receive SENDTIME command
	 * @param voPacket
	 */
	public void VoCmdHandler_SENDTIME(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SENDTIME", "<<<< Recv SENDTIME");
		}
	
		if (StartupParam.m_bUseLobbyMode == false) {
			Global.g_bWantClose = true;
		}
		
		Global.g_bConfClose		 = true;

		Global.g_bQuitSendCOA    = StartupParam.m_bUseLobbyMode;
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 1,new Pair<>(Utility.getString("MLMSG_INFORMATION"), Utility.getString("msg_quit_force_close_by_time")));
	}
	
	
	public void VoCmdHandler_SFEEBHE(Packet voPacket) {
		PacketSFEEBHE SFEEBHE = (PacketSFEEBHE)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SFEEBHE", "<<<< Recv SFEEBHE");
		}
	
		// Acts only when the packet's room matches this client's room.
		if(SFEEBHE.roomNum.equals(Global.g_pStartupParam.roomNumber)) {		
			if (StartupParam.m_bUseLobbyMode == false) {
				Global.g_bWantClose = true;
			}
			
			Global.g_bConfClose = true;
			
			Global.g_bQuitSendCOA = StartupParam.m_bUseLobbyMode;
			vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 1,new Pair<>(Utility.getString("MLMSG_INFORMATION"), Utility.getString("MLMSG_704")));
		}
	}
	
	
	/**
	 * 
	 * Recv SAU
	 */
	public void VoCmdHandler_SAU(Packet voPacket) {
		PacketSAU SAU = (PacketSAU)voPacket;
	    synchronized (m_UserInfoCmdQueue) {
		    m_UserInfoCmdQueue.add(SAU);
	    }
		
		if(!m_hVOSUserInfoMsgHandler.hasMessages(0))
			m_hVOSUserInfoMsgHandler.sendEmptyMessage(0);
	}

	
	/**
	 * 
	 * Recv SAN
	 */
	public void VoCmdHandler_SAN(Packet voPacket) {
		PacketSAN SAN = (PacketSAN)voPacket;
		
		// 여기서 메시지창 넘 긴다.
		String strErrorMsg = GetErrorCodeToStirng(SAN.errorCode);
		if(strErrorMsg.isEmpty())
			strErrorMsg = Utility.getString("err_msg_failed_to_change_captain");			

		// arg1 of 0 means this notice leaves the meeting open.
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), strErrorMsg));
		
		VOALogger.error("VONetManager", "VoCmdHandler_SAN", String.format("<<<< Recv SAN (errorCode: %s)", SAN.errorCode));
	}
	
	
	/**
	 * 
	 * Recv SSCO
	 */
	public void VoCmdHandler_SSCO(Packet voPacket) {
		PacketSSCO SSCO = (PacketSSCO)voPacket;
	    synchronized (m_UserInfoCmdQueue) {
		    m_UserInfoCmdQueue.add(SSCO);
	    }
		
		if(!m_hVOSUserInfoMsgHandler.hasMessages(0))
			m_hVOSUserInfoMsgHandler.sendEmptyMessage(0);
	}
	
	
	/**
	 * 
	 * Recv SSCS
	 */
	public void VoCmdHandler_SSCS(Packet voPacket) {
		PacketSSCS SSCS = (PacketSSCS)voPacket;
	    synchronized (m_UserInfoCmdQueue) {
		    m_UserInfoCmdQueue.add(SSCS);
	    }
		
		if(!m_hVOSUserInfoMsgHandler.hasMessages(0))
			m_hVOSUserInfoMsgHandler.sendEmptyMessage(0);
	}		
	
	
	/**
	 * 
	 * Recv SRR 
	 * @param voPacket
	 */
	public void VoCmdHandler_SRR(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SRR", "<<<< Recv SRR");
		}
		
		PacketSRR SRR = (PacketSRR)voPacket;
		vosHandlerSendMessage(HANDLER_MSG_TYPE_AUTHORITY_REQUEST, 0, 0, SRR);
	}	
	
	
	/**
	 * 
	 * Recv SSCN
	 * @param voPacket
	 */
	public void VoCmdHandler_SSCN(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SSCN", "<<<< Recv SSCN");
		}
		
		PacketSSCN SSCN = (PacketSSCN)voPacket;
		int nSocketH	= Utility.parseInt(SSCN.textSockH);
	
		// The decline toast is shown only to the user whose request was declined.
		if (nSocketH == Global.g_nMySocketH) {
			if (Global.g_pListener != null) {
				Global.g_pListener.onSetToast(Utility.getString("msg_authority_decline"), 1, true);
			}
		}
	}
	
	
	/**
	 * 
	 * Recv STU
	 * @param voPacket
	 */
	public void VoCmdHandler_STU(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_STU", "<<<< Recv STU");
		}
		
		PacketSTU STU 		 = (PacketSTU)voPacket;
		vosHandlerSendMessage(HANDLER_MSG_TYPE_CHAT, 0, 0, STU);
	}	
	
	
	/**
	 * 
	 * Recv SNS
	 * @param voPacket
	 */
	public void VoCmdHandler_SNS(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SNS", "<<<< Recv SNS");
		}
		
		PacketSNS SNS	= (PacketSNS)voPacket;
		vosHandlerSendMessage(HANDLER_MSG_TYPE_MESSAGE, 0, 0, SNS);
	}
	
	
	public void VoCmdHandler_SNN(Packet voPacket) {
		PacketSNN SNN	= (PacketSNN)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SNN", String.format("<<<< Recv SNN (errorCode: %s)", SNN.errorCode));
		}
		
		String strErrorMsg = GetErrorCodeToStirng(SNN.errorCode);
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), strErrorMsg));
	}
		
	
	/**
	 * 
	 * Recv SWS
	 */
	public void VoCmdHandler_SWS(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SWS", "<<<< Recv SWS");
		}
		
		PacketSWS SWS = (PacketSWS)voPacket;
        synchronized (m_ChangeViewCmdQueue) {
    	    m_ChangeViewCmdQueue.add(SWS);
        }
    			
		if(!m_hVOSChangeViewMsgHandler.hasMessages(0))
			m_hVOSChangeViewMsgHandler.sendEmptyMessage(0);		
	}
	
	
	/**
	 * 
	 * Recv SVA2
	 * @param voPacket
	 */
	public void VoCmdHandler_SVA2(Packet voPacket) {
		PacketSVA2 SVA2 = (PacketSVA2)voPacket;
        synchronized (m_ChangeViewCmdQueue) {
    	    m_ChangeViewCmdQueue.add(SVA2);
        }
        
        if(!m_hVOSChangeViewMsgHandler.hasMessages(0))
			m_hVOSChangeViewMsgHandler.sendEmptyMessage(0);		
	}
	
	
	/**
	 * 
	 * Recv SVR2
	 * @param voPacket
	 */
	public void VoCmdHandler_SVR2(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SVR2", "<<<< Recv SVR2");
		}
		
		PacketSVR2 SVR2 = (PacketSVR2)voPacket;
        synchronized (m_ChangeViewCmdQueue) {
    	    m_ChangeViewCmdQueue.add(SVR2);
        }
        
        if(!m_hVOSChangeViewMsgHandler.hasMessages(0))
			m_hVOSChangeViewMsgHandler.sendEmptyMessage(0);		
	}
	
	
	/**
	 * 
	 * Recv SAFS
	 * @param voPacket
	 */
	public void VoCmdHandler_SAFS(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SAFS", "<<<< Recv SAFS");
		}
		
		vosHandlerSendMessage(HANDLER_MSG_TYPE_SET_FULLSCREEN, 0, 0, null);
	}
	
	
	/**
	 * 
	 * Recv SRFS
	 * @param voPacket
	 */
	public void VoCmdHandler_SRFS(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SRFS", "<<<< Recv SRFS");
		}
		
		vosHandlerSendMessage(HANDLER_MSG_TYPE_REL_FULLSCREEN, 0, 0, null);
	}
	
	
	/**
	 * 
	 * Recv SSM
	 * @param voPacket
	 */
	public void VoCmdHandler_SSM(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SSM", "<<<< Recv SSM");
		}
		
		PacketSSM SSM = (PacketSSM)voPacket;
		// Re-decode the notice text as UTF-8
		try {
			String strNoticeMsg = new String(SSM.noticeMsg.getBytes(), "UTF-8");
			vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_system_alarm"), strNoticeMsg));
		} catch(Exception e) {
			// If decoding fails, the error is logged and no notice is shown.
			e.printStackTrace();
		}
	}	

	
	/**
	 * 
	 * Recv SMS
	 * @param voPacket
	 */
	public void VoCmdHandler_SMS(Packet voPacket) {
	}
	

	/**
	 * 
	 * Recv SOUC
	 * @param voPacket
	 */
	public void VoCmdHandler_SOUC(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SOUC", "<<<< Recv SOUC");
		}
		
		// Shows the over-user-count message as a notice that exits the meeting and hides itself.
		Global.g_bQuitSendCOA = StartupParam.m_bUseLobbyMode;
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 1, 1,new Pair<>(Utility.getString("err_msg_alarm"), Utility.getString("err_msg_over_user_count_0003")));
	}
	
	
	/**
	 * 
	 * Recv SCRS
	 * @param voPacket
	 */
	public void VoCmdHandler_SCRS(Packet voPacket) {
		PacketSCRS SCRS = (PacketSCRS)voPacket;
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SCRS", String.format("<<<< Recv SCRS (Right: %s)", SCRS.right));
		}
					
		// Authority is parsed again and the UI refreshed only when the right string actually
		// changed.
		if (!Global.g_pStartupParam.rightState.equals(SCRS.right)) {
			Global.g_pStartupParam.rightState = SCRS.right;
		
			Global.parseAuthority(Global.g_pStartupParam.rightState);
			if(Global.g_pVOMain!=null) 
				Global.g_pVOMain.m_hSetAuthority.sendEmptyMessage(0);
		}

	}
	
	public void VoCmdHandler_SIA(Packet voPacket) {
	}
	
	public void VoCmdHandler_SWAR(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SWAR", "<<<< Recv SWAR");
		}
		
	}	
	
	
	public void VoCmdHandler_SWSP(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SWSP", "<<<< Recv SWSP");
		}
		
	}
	
	
	/**
	 * 
	 * SRCR 
	 * @param voPacket
	 */
	public void VoCmdHandler_SRCR(Packet voPacket) {
		PacketSRCR SRCR = (PacketSRCR)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.error("VONetManager", "VoCmdHandler_SRCR", 
					String.format("<<<< Recv SRCR (roomNum: %s, dispUserName: %s, dispUserSockH: %s)", 
							SRCR.roomNum, SRCR.dispUserName, SRCR.dispUserSockH));
		}

		vosHandlerSendMessage(HANDLER_MSG_TYPE_REQUEST_REMOTEACCESS, 0, 0, SRCR);
	}

	
	public void VoCmdHandler_SRET(Packet voPacket) {
	}
	

	/**
	 * 
	 * SDSS Recv
	 * @param voPacket
	 */
	public void VoCmdHandler_SDSS(Packet voPacket) {
		PacketSDSS SDSS	= (PacketSDSS)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.error("VONetManager", "VoCmdHandler_SDSS", String.format("<<<< Recv SDSS (RoomNum:%s, TextSockH:%s, Name: %s, Mode: %s)", 
									SDSS.roomNum,
									SDSS.textSockH,
									SDSS.userName,
									SDSS.mode));
		}
		
		// Desktop sharing notices are forwarded only when the feature is enabled and the sender is
		// another user.
		if(StartupParam.m_bUseDesktopSharing) {
			if(Global.g_MyTSockH.equals(SDSS.textSockH) == false) {
				vosHandlerSendMessage(HANDLER_MSG_TYPE_DESKTOP_SHARING, 0, 0, SDSS);
			}
		}
	}
	
	
	public void VoCmdHandler_SMCCONN(Packet voPacket) {
	}	
	
	
	public void VoCmdHandler_SMCCALLING(Packet voPacket) {
	}	
	
	
	public void VoCmdHandler_SMCDISCONN(Packet voPacket) {
	}	
	
	
	public void VoCmdHandler_SFAILCALL(Packet voPacket) {
	}	

	
	public void VoCmdHandler_SSIP_STATE_RES(Packet voPacket) {
		PacketSSIP_STATE_RES SSIP_STATE_RES = (PacketSSIP_STATE_RES)voPacket;
		if (m_bShowDebugLog) {
			VOALogger.error("VONetManager", "VoCmdHandler_SSIP_STATE_RES", 
							String.format("<<<< Recv SSIP_STATE_RES (textSockH: %s, sipState: %s, errorCode: %s)", 
									SSIP_STATE_RES.textSockH, SSIP_STATE_RES.sipState, SSIP_STATE_RES.errorCode));
		}
		
		// 여기서 메시지창 넘 긴다.
		int nErrorCode = Utility.parseInt(SSIP_STATE_RES.errorCode);
		
		// Codes of 0 or below show nothing. Literals such as 01 are octal, but 01 to 05 have the
		// values 1 to 5.
		if(nErrorCode > 0) {
			String strErrorMsg = "";
			
			switch(nErrorCode) {
			case 01:
				strErrorMsg = Utility.getString("MLMSG_747");
				break;		
			case 02:
				strErrorMsg = Utility.getString("MLMSG_748");
				break;		
			case 03:
				strErrorMsg = Utility.getString("MLMSG_749");
				break;		
			case 04:
				strErrorMsg = Utility.getString("MLMSG_750");
				break;		
			case 05:
				strErrorMsg = Utility.getString("MLMSG_751");
				break;		
			default:
				strErrorMsg = Utility.getString("err_msg_unknown_error_0010");			
				break;
			}
			
			vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), strErrorMsg));	
		}
	}	
	
	public void VoCmdHandler_SSIP_ERROR(Packet voPacket) {
		PacketSSIP_ERROR SSIP_ERROR = (PacketSSIP_ERROR)voPacket;
		
		if (m_bShowDebugLog) {
			VOALogger.error("VONetManager", "VoCmdHandler_SSIP_ERROR", 
							String.format("<<<< Recv SSIP_ERROR (errorCode: %s)", SSIP_ERROR.errorCode));
		}
		
		String strErrorMsg = "";
		
		int nErrorCode = Utility.parseInt(SSIP_ERROR.errorCode);
		// Code 3 shows no notice, and codes other than 1 to 3 show the raw code in the text.
		switch(nErrorCode) {
		case 01:
			strErrorMsg = Utility.getString("MLMSG_743");
			vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), strErrorMsg));
			break;		
		case 02:
			strErrorMsg = Utility.getString("MLMSG_744");
			vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), strErrorMsg));
			break;		
		case 03:
			strErrorMsg = "";
			break;		
		default:
			strErrorMsg = String.format("SIP Error-%s", SSIP_ERROR.errorCode);
			vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), strErrorMsg));			
			break;						
		}
	}	
		
	
	/**
	 * 
	 * Recv SAX
	 * @param voPacket
	 */
	public void VoCmdHandler_SAX(Packet voPacket) {
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SAX", "<<<< Recv SAX");
		}
	}
	
	
	/**
	 * 
	 * Recv SHGVQTY (화질)
	 * @param voPacket
	 */
	public void VoCmdHandler_SHGVQTY(Packet voPacket) {
		PacketSHGVQTY SHGVQTY = (PacketSHGVQTY)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SHGVQTY", String.format("<<<< Recv SHGVQTY (quality: %s)", SHGVQTY.quality));
		}
		
		// Quality is stored globally, where later CCA, version 0 CER and CMR packets read it, and
		// it is applied to the camera at once.
		VideoParameter.g_nVideoQuality = Utility.parseInt(SHGVQTY.quality);
		if(Global.g_pCameraCapture != null) {
			Global.g_pCameraCapture.setQuality(VideoParameter.g_nVideoQuality);
		}
	}
	

	
	/**
	 * 
	 * Recv SHGFPS (프레임)
	 * @param voPacket
	 */
	public void VoCmdHandler_SHGFPS(Packet voPacket) {
		PacketSHGFPS SHGFPS = (PacketSHGFPS)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SHGFPS", String.format("<<<< Recv SHGFPS (FPS: %s)", SHGFPS.FPS));
		}
		
		// FPS is only stored; version 0 CER and CMR read it when they are sent.
		Global.g_nFPS = Utility.parseInt(SHGFPS.FPS);
	}


	/**
	 * 
	 * Recv MONMODE
	 * - monitor mode 2 turns dual mode on, any other mode turns it off
	 * @param voPacket
	 */
	public void VoCmdHandler_MONMODE(Packet voPacket) {
		PacketMONMODE MONMODE = (PacketMONMODE)voPacket;
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_MONMODE", String.format("<<<< Recv MONMODE (MODE: %s)", MONMODE.monitorMode));
		}
		
		Global.g_bDualMode = (Utility.parseInt(MONMODE.monitorMode) == 2) ? true : false;
	}	
	
	/**
	 * 
	 * Recv SFUO
	 * - start the file upload
	 * @param voPacket
	 */	
	public void VoCmdHandler_SFUO(Packet voPacket) {
		PacketSFUO SFUO = (PacketSFUO)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SFUO", String.format("<<<< Recv SFUO (FileName: %s)", SFUO.FileName));
		}
		
		// The upload starts only when the file-share socket thread exists.
		if(Global.g_pSocketFSThread != null)
			Global.g_pSocketFSThread.StartFileUpload(SFUO.FileName);		
	}	
	
	/**
	 * 
	 * Recv SFUN
	 * @param voPacket
	 */	
	public void VoCmdHandler_SFUN(Packet voPacket) {
		// SV->사용자B : 파일을 올릴 수 없음
		PacketSFUN SFUN = (PacketSFUN)voPacket;

		// 여기서 메시지창 넘 긴다.
		String strErrorMsg = GetErrorCodeToStirng(SFUN.ErrorCode);
		// Falls back to the file upload message when the code is not listed.
		if(strErrorMsg.isEmpty())
			strErrorMsg = Utility.getString("err_msg_file_upload_0011");			
		
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), strErrorMsg));
		
		VOALogger.error("VONetManager", "VoCmdHandler_SFUN", String.format("<<<< Recv SFUN (errorCode: %s)", SFUN.ErrorCode));	
	}	
		
	/**
	 * 
	 * Recv SFUI
	 * @param voPacket
	 */	
	public void VoCmdHandler_SFUI(Packet voPacket) {
		// SV->사용자A, 사용자B : 서버에 업로드된 파일 정보
		PacketSFUI SFUI = (PacketSFUI)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SFUI", String.format("<<<< Recv SFUI (TSockH: %s, FileName: %s)", SFUI.TSockH, SFUI.FileName));
		}
				
		if(m_arrFileShareList == null)
			m_arrFileShareList = new ArrayList<String>();
		
		synchronized(m_arrFileShareList) {
			// A name is added only once; a repeated SFUI leaves the list unchanged but still sends
			// the update.
			if(m_arrFileShareList.contains(SFUI.FileName) == false)
				m_arrFileShareList.add(SFUI.FileName);
		}
		
		vosHandlerSendMessage(HANDLER_MSG_ALERT_FILE_UPDATED, 0, 0, null);		
	}	
	
	/**
	 * 
	 * Recv SSFL
	 * - replaces the shared file list with the comma separated, base64 encoded names
	 * @param voPacket
	 */	
	public void VoCmdHandler_SSFL(Packet voPacket) {
		PacketSSFL SSFL = (PacketSSFL)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SFUI", String.format("<<<< Recv SSFL (Files: %s)", SSFL.Files));
		}
		
		// Without a file listener, or with no files in the packet, the current list is left
		// unchanged.
		if(Global.g_pFileListener == null)
			return;
		
		if(SSFL.Files == null || SSFL.Files.isEmpty())
			return;
			
		// Each comma-separated token is base64-decoded into one entry, and the old list is
		// replaced; two tokens give a two-entry list.
		String cmdTokens[] = SSFL.Files.split(",");
		if(cmdTokens.length > 0) {
			if(m_arrFileShareList == null)
				m_arrFileShareList = new ArrayList<String>();
			
			synchronized(m_arrFileShareList) {
				m_arrFileShareList.clear();
				for(int i=0; i<cmdTokens.length; i++) {
					m_arrFileShareList.add(Utility.base64Decoding(cmdTokens[i]));
				}
			}
			
			vosHandlerSendMessage(HANDLER_MSG_ALERT_FILE_UPDATED, 0, 0, null);
		}
	}	
	
	@SuppressLint("DefaultLocale")
	public String getFileSahreSameFileRename(String strOrgFileName) {
		
		// Returns the name unchanged when it is not shared yet. Otherwise it inserts (n) before
		// the last extension, trying n = 1, 2 and so on until the name is unused; with report.pdf
		// and report(1).pdf shared, report.pdf becomes report(2).pdf.
		String strNewFileName = strOrgFileName;
		
		if(m_arrFileShareList == null)
			return strNewFileName;
		
		synchronized(m_arrFileShareList) {
			if(m_arrFileShareList.contains(strOrgFileName)) {
				int nIndex = 1;
				
				// The last dot splits the name from its extension, so a.b.txt keeps .txt. A name
				// without a dot gets the suffix at the end, so notes becomes notes(1).
				int nStrIndex      = strOrgFileName.lastIndexOf(".");
				if(nStrIndex < 0)
					nStrIndex = strOrgFileName.length();
				String strFileName = strOrgFileName.substring(0, nStrIndex);
				String strFileExt  = strOrgFileName.substring(nStrIndex);
				
				while(true) {
					strNewFileName = String.format("%s(%d)%s", strFileName, nIndex, strFileExt);
					if(m_arrFileShareList.contains(strNewFileName) == false) {
						break;
					}
					
					nIndex++;
				}
			}
		}
		
		return strNewFileName;
	}
	
	/**
	 * 
	 * Recv SFDO
	 * @param voPacket
	 */	
	public void VoCmdHandler_SFDO(Packet voPacket) {
		// SV->사용자B : 파일 다운로드 데이터
		PacketSFDO SFDO = (PacketSFDO)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SFDO", String.format("<<<< Recv SFDO (FileName: %s, FileSize: %s)", SFDO.FileName, SFDO.FileSize));
		}
		
		// The save path stored by Send_CFDS goes along with the file name and size.
		if(Global.g_pSocketFSThread != null)
			Global.g_pSocketFSThread.StartFileDownload(SFDO.FileName, SFDO.nFileSize, m_strDownloadFilePath);
	}	
	
	/**
	 * 
	 * Recv SFDN
	 * @param voPacket
	 */	
	public void VoCmdHandler_SFDN(Packet voPacket) {
		// SV->사용자B : 파일을 다운 받을 수 없음
		
		PacketSFDN SFDN = (PacketSFDN)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_SFDN", String.format("<<<< Recv SFDN (ErrorMsg: %s)", SFDN.ErrorMsg));
		}
		
		// 여기서 메시지창 넘 긴다.
		vosHandlerSendMessage(HANDLER_MSG_ALERT_NOTICE, 0, 0, new Pair<>(Utility.getString("err_msg_alarm"), SFDN.ErrorMsg));		
	}
	
	
	/**
	 * 
	 * Recv DELINFO
	 * @param voPacket
	 */	
	public void VoCmdHandler_DELINFO(Packet voPacket) {
		// SV->사용자A, 사용자B : 서버에서 삭제된 파일 정보
		
		PacketDELINFO DELINFO = (PacketDELINFO)voPacket;

		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_DELINFO", String.format("<<<< Recv DELINFO (FileName: %s)", DELINFO.FileName));
		}
		
		boolean bChanged = false;
		
		if(m_arrFileShareList == null)
			m_arrFileShareList = new ArrayList<String>();
		
		synchronized(m_arrFileShareList) {
			// The listener is notified only when a name was actually removed.
			if(m_arrFileShareList.contains(DELINFO.FileName)) {
				m_arrFileShareList.remove(DELINFO.FileName);
				bChanged = true;
			}
		}
		
		if(bChanged) {
			vosHandlerSendMessage(HANDLER_MSG_ALERT_FILE_UPDATED, 0, 0, null);
		}
	}		
	
	
	/**
	 * 
	 * Recv RSS
	 * - 사진 촬영 요청	
	 * @param voPacket
	 */	
	public void VoCmdHandler_RSS(Packet voPacket) {
		PacketRSS RSS = (PacketRSS)voPacket;
		if (m_bShowDebugLog) {
			VOALogger.info("VONetManager", "VoCmdHandler_RSS", String.format("<<<< Recv RSS (recvUserTSockH: %s, Width: %d, Height: %d)", 
									RSS.recvUserTSockH, RSS.nWidth, RSS.nHeight));	
		}
		
		// Only the addressed client takes the picture, at the requested width and height.
		if(Global.g_MyTSockH.equals(RSS.recvUserTSockH)) {
			if(Global.g_pCameraCapture != null) {
				Global.g_pCameraCapture.takePicture(RSS.nWidth, RSS.nHeight);
			}
		}		
	}
	
	/**
	 *  Network delay time check
	 *  - answer to CALIVE2, which is sent with every ping (5000ms)
	 * @param voPacket
	 */
	public void VoCmdHandler_SALIVE2(Packet voPacket) {
		PacketSALIVE2 SALIVE2 = (PacketSALIVE2)voPacket;
		
		if(Global.g_MyTSockH.equals(SALIVE2.TSockH)) {
			// Trace: CALIVE2 sent random number 4321 at tick 100000, and an SALIVE2 answering 4321
			// at tick 100180 sets the delay to 180. An answer carrying any other number is
			// ignored.
			if(SALIVE2.nAnswerNum == m_nLastRandomNum) {
				m_nLastDelayTime = (int) (Global.GetTickCount() - SALIVE2.nSendTime);
			}
		}
	}
	
	
	/**
	 * 
	 * GetErrorCodeToStirng
	 * @param errorCode
	 * @return
	 */
	public String GetErrorCodeToStirng(String errorCode) {
		// Maps four-digit code strings to localized messages by exact match; any other code,
		// including 1 without leading zeros, gives an empty string. errorCode must not be null,
		// since equals is called on it.
		String strMsg = "";
		
		if(errorCode.equals("0001")) {
			strMsg = Utility.getString("err_msg_wrong_protocol_count_0001");
			
		} else if(errorCode.equals("0002")) {
			strMsg = Utility.getString("err_msg_wrong_version_0002");
			
		} else if(errorCode.equals("0003")) {
			strMsg = Utility.getString("err_msg_over_user_count_0003");
			
		} else if(errorCode.equals("0004")) {
			strMsg = Utility.getString("err_msg_taboo_word_0004");
			
		} else if(errorCode.equals("0005")) {
			strMsg = Utility.getString("err_msg_same_username_0005");			
			
		} else if(errorCode.equals("0006")) {
			strMsg = Utility.getString("err_msg_no_empty_room_0006");
			
		} else if(errorCode.equals("0007")) {
			strMsg = Utility.getString("err_msg_wrong_room_num_0007");			
			
		} else if(errorCode.equals("0008")) {
			strMsg = Utility.getString("err_msg_no_exist_room_0008");			
			
		} else if(errorCode.equals("0009")) {
			strMsg = Utility.getString("err_msg_no_same_password_0009");			
			
		} else if(errorCode.equals("0010")) {
			strMsg = Utility.getString("err_msg_unknown_error_0010");
			
		} else if(errorCode.equals("0011")) {
			strMsg = Utility.getString("err_msg_file_upload_0011");
			
		} else if(errorCode.equals("0012")) {
			strMsg = Utility.getString("err_msg_wrong_user_0012");			
			
		} else if(errorCode.equals("0013")) {
			strMsg = Utility.getString("err_msg_do_not_send_msg_0013");			
			
		} else if(errorCode.equals("0014")) {
			strMsg = Utility.getString("err_msg_do_not_change_cap_0014");
			
		} else if(errorCode.equals("0015")) {
			strMsg = Utility.getString("err_msg_roominfo_change_0015");			
			
		} else if(errorCode.equals("0016")) {
			strMsg = Utility.getString("err_msg_wrong_max_num_0016");

		} else if(errorCode.equals("0017")) {
			strMsg = Utility.getString("err_msg_same_roomtitle_0017");				
			
		} else if(errorCode.equals("0020")) {
			strMsg = Utility.getString("err_msg_do_not_delete_user_in_room_0020");
			
		} else if(errorCode.equals("0022")) {
			strMsg = Utility.getString("err_msg_out_of_range_room_no_0022");			
			
		} else if(errorCode.equals("0023")) {
			strMsg = Utility.getString("err_msg_is_not_user_0023");
			
		} else if(errorCode.equals("0024")) {
			strMsg = Utility.getString("err_msg_status_refuse_message_0024");
			
		} else if(errorCode.equals("0030")) {
			strMsg = Utility.getString("err_msg_wrong_meeting_information_0030");			
		}
		
		return strMsg;
	}

	
	/**
	 * 
	 * Media connect task
	 *
	 */
	class MediaConnectTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the thread that calls execute, so ConnectMedia sees it right away.
			m_bOnMediaConnectTask = true;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Runs in the background. It connects media only while the command socket is connected
			// and then starts all four streams. A failed connect or an exception leaves
			// m_bMediaConnected false and starts nothing.
			m_bMediaConnected = false;
			
			try {
				if(m_bVOSConnected == true) {
					if(Global.g_pMediaNetManager != null) {
						if(m_bMediaConnected == false) {
							m_bMediaConnected = Global.g_pMediaNetManager.Connect();
						}
					}
					
					if(m_bMediaConnected == true) {
						StartVideo();
						StartAudio();
						StartWhiteboard();
						StartFileShare();
					}
					
				}
					
			} catch(Exception e) {
				VOALogger.info("VONetManager", "ConnectVOS", "Exception");
				e.printStackTrace();
				
				m_bMediaConnected = false;
			}			
			
			// The wait dialog is closed from this background thread in every case.
			if(Global.g_pListener != null)
				Global.g_pListener.onSetWaitDialog("", 0, false);
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Cleared on the UI thread once the work finishes, which lets the next ConnectMedia
			// start a task.
			m_bOnMediaConnectTask = false;
		}	
	}
	
	
	/**
	 * 
	 * VOS connect task
	 *
	 */
	class VOSConnectTask extends AsyncTask<Void, Integer, Integer> {		
		/**
		 * Whether media is connected inside this same background task once the command socket is
		 * up.
		 */
		private boolean	m_bMediaConnect = false;
		
		VOSConnectTask(boolean bMediaConnect) {
			m_bMediaConnect = bMediaConnect;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			m_bOnVOSConnectTask = true;
			
			if (m_bShowDebugLog) {
				VOALogger.info("VOSConnectTask", "onPreExecute", "Connect start...");
			}
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			String strErrMsg = null;
			m_bVOSConnected = false;
			
			try {
				if(m_bShowDebugLog) {
					VOALogger.info("VONetManager", "ConnectVOS", "ConnectVOS");
				}
				
				if(Global.g_pListener != null)
					Global.g_pListener.onSetWaitDialog(Utility.getString("msg_server_connect_wait"), 5000, true);

				// The channel is non-blocking: connect starts the connection, and finishConnect is
				// polled up to 50 times, 100 ms apart, about 5 seconds in all. An exception from
				// finishConnect ends the wait with the server error message; running out of tries
				// gives the timeout message.
				m_CmdSocket = SocketChannel.open(); 
				if(m_CmdSocket != null) {
					m_CmdSocket.configureBlocking(false); 
					m_CmdSocket.connect(Global.g_pStartupParam.mwAddress);

					for(int i=0; i<50; i++) {
						try {
							if(m_CmdSocket.finishConnect()) {
								m_bVOSConnected = true;
								break;
							}
						} catch(Exception e) {
							VOALogger.info("VONetManager", "ConnectVOS", "finishConnect() Exception");
							e.printStackTrace();
							
							m_bVOSConnected = false;
							strErrMsg = Utility.getString("err_msg_server_message");
							break;
						}
						
						Utility.Sleep(100);
					}
					
					// On success the socket thread takes over the channel, and the media connect,
					// if requested, runs here synchronously.
					if(m_bVOSConnected) {
						m_CmdSocketThread = new CmdSocketThread(m_CmdSocket);	
						m_CmdSocketThread.Start();
						
						if(Global.g_pMediaNetManager != null) {
							if(m_bMediaConnect) {
								m_bMediaConnected = Global.g_pMediaNetManager.Connect();
							}
						}
						
					} else {
						try { m_CmdSocket.close(); } catch(Exception e) {}
						m_CmdSocket = null;
						
						if(strErrMsg == null) {
							strErrMsg = Utility.getString("err_msg_failed_to_connect_mw_timeout");	
						}
					}
				}

			} catch (UnknownHostException e) {
				VOALogger.info("VONetManager", "ConnectVOS", "UnKnownHostException Exception");				
				e.printStackTrace();
				// Both exception paths close and drop the channel and set the server error
				// message.
				try { m_CmdSocket.close(); } catch(Exception ex) {}
				m_CmdSocket = null;
                 
				m_bVOSConnected = false;
				strErrMsg = Utility.getString("err_msg_server_message");

			} catch ( Exception e) {
				VOALogger.info("VONetManager", "ConnectVOS", "Exception");
				e.printStackTrace();
				try { m_CmdSocket.close(); } catch(Exception ex) {}
				m_CmdSocket = null;
				m_bVOSConnected = false;
				strErrMsg = Utility.getString("err_msg_server_message");
			}	
			
			// The wait dialog is closed before either CCA is sent or the failure notice is shown.
			if(Global.g_pListener != null)
				Global.g_pListener.onSetWaitDialog("", 0, false);
			
			if(m_bVOSConnected) {
				// CCA is the first command on the new connection. The subnet mask and both volumes
				// are fixed values.
				PacketCCA CCA = new PacketCCA();
				CCA.webID 		= Utility.base64Encoding(Global.g_pStartupParam.webID);
				CCA.userName	= Utility.base64Encoding(Global.g_pStartupParam.userName);
				CCA.userPos		= Utility.base64Encoding(Global.g_pStartupParam.position);
				CCA.compIndex	= Global.g_pStartupParam.companyIndex;
				CCA.userLevel	= Global.g_pStartupParam.userLevel;
						   
				CCA.userIP			= Global.g_LocalIpAddress;	
				CCA.userSubnetMask	= "255.255.255.0";
				CCA.version			= Global.g_pStartupParam.productVersion;
				CCA.micVol			= "70";
				CCA.spkVol			= "70";
				CCA.videoQty		= Integer.toString(VideoParameter.g_nVideoQuality);
				CCA.userTypeCode	= Global.g_pStartupParam.userType;
				
				if(Global.g_nCustomizeVendor == 1) {
					CCA.userGroup	= Global.g_pStartupParam.userGroup;
				}

				synchronized(m_MsgBuffer) {
					m_MsgBuffer.delete(0, m_MsgBuffer.capacity());
					CCA.makePacket(null, m_MsgBuffer);
					m_CmdSocketBuffer.add(m_MsgBuffer.toString(), true);
				}
				m_strLastCmd = CCA.commandID;
		
				if (m_bShowDebugLog) {
					VOALogger.info("VONetManager", "VOSConnectTask", "Send CCA >>>");
				}

				CCA.userName = null;
				CCA.userPos = null;

				// Arms the connect timeout; SCO or SCN removes the message when it arrives.
				m_hConnectTimeoutHandler.sendEmptyMessageDelayed(0, DEFAULT_SOCKET_TIMEOUT);
				
			} else {
				// ShowConnectFail shows the message as a notice dialog that exits the meeting.
				if(strErrMsg != null) {
					ShowConnectFail(strErrMsg);
				}
			}
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Cleared on the UI thread, so a later ConnectVOS can start a new task.
			m_bOnVOSConnectTask = false;
			
			if (m_bShowDebugLog) {
				VOALogger.info("VOSConnectTask", "onPreExecute", "Connect end.");
			}			
		}
		
		protected void ShowConnectFail(String strErrMsg) {
			// Called from doInBackground, so the notice dialog call runs on the background thread.
			// g_bQuitSendCOA is cleared first.
			Global.g_bQuitSendCOA = false;
			if(Global.g_pListener != null)
				Global.g_pListener.onSetNoticeDialog(Utility.getString("err_msg_alarm"), strErrMsg, 0, true);
		}
	}
}
