/*
 * Runs the whiteboard side of a conference session over one socket channel: Connect opens the
 * channel, Start builds the ring buffers and the sender and receiver threads, and Stop tears them
 * down and resets the whiteboard globals. Most outgoing requests are built as text into a shared
 * StringBuffer by synchronized Send_ methods. Each is then queued on the send ring buffer with a
 * WBPacket header carrying sender, room, document and page IDs. The receiver thread gets this
 * object as its callback and, when WBRecvSocketThread.m_bRecvDataDirectPrcs is false, a receive
 * ring buffer that run() drains into onReceived. onReceived decodes page images, maintains the
 * document and page tables, switches the current page, and turns drawing commands into WBData
 * entries in the global draw list before asking the draw view to repaint. Page uploads run as an
 * AsyncTask that queues a fixed sequence of messages for one new page.
 */
package com.selvevo.VideoOffice.Whiteboard;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.util.SparseArray;

import com.selvevo.VideoOffice.Common.StorageInfo;
import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.SocketUtility;
import com.selvevo.VideoOffice.VideoParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class SocketWBThread extends Thread implements WBRecvSocketThread.WBRecvSocketCallback {
	/**
	 * Copied once from Global.g_bShowFPS when the class loads; it gates the debug logging in this
	 * class except the error logs for unknown commands and bad data types, which are always
	 * written.
	 */
	public static boolean m_bShowDebugLog = Global.g_bShowFPS;
	
	/**
	 * Uploads one image file as a new page of the whiteboard document on a background thread. It
	 * queues MDDIB, MDPI, MDDIE, the file itself, MPUOK and MDUOK in that order, then asks for the
	 * new page to become current. A stage that throws returns its own code (-1 to -6, or -7 when
	 * the final request fails) and skips every later stage; 0 means each step was queued.
	 */
	class PageUploadTask extends AsyncTask<Void, Integer, Integer>{
		private File m_TargetFile = null;
		
		protected PageUploadTask(File targetFile){
			m_TargetFile = targetFile;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Set on the calling thread before doInBackground starts, so InsertSlide refuses a
			// second upload and IsBusy reports true until onPostExecute clears the flag.
			m_bOnUploadTask = true;
		}
		
		@Override
		protected Integer doInBackground(Void... arg0) {
			String strFilePath = m_TargetFile.getPath();
			String strFileName = m_TargetFile.getName();
			// The new page ID is built from the whiteboard document's page count plus one;
			// m_nWBPageNum is advanced in onReceived when an MDPI for this document arrives, not
			// here.
			int nNewPageID = Utility.newPageID(m_nWBPageNum + 1);
			// This task has its own message buffer rather than m_strMsg, which the synchronized
			// Send_ methods share; the final Send_MDRCCDP call still uses m_strMsg, under the
			// object lock.
			StringBuffer strMsg = new StringBuffer(256);
			
			try{
				PacketMDDIB MDDIB = new PacketMDDIB();
				MDDIB.RoomID = Global.g_pStartupParam.roomNumber;
				MDDIB.TSockH = Global.g_MyTSockH;
				MDDIB.DocID = m_strWBDocID;
				MDDIB.DocName = Utility.base64Encoding(WBGlobal.g_strWBDocName);
				// The upload announces a document holding exactly one page.
				MDDIB.TotalPage = "1";
				MDDIB.DocType = "1";
				MDDIB.OwnerID = Global.g_MyTSockH;
				MDDIB.OwnerName = "";
				MDDIB.DocFilename = Utility.base64Encoding(strFilePath.toString());
				MDDIB.DocExt = "";
				MDDIB.TransMode = "1";
				
				// StringBuffer.delete clamps an end index past the current length, so deleting up
				// to the capacity empties the buffer whatever it held.
				strMsg.delete(0, strMsg.capacity());
				MDDIB.makePacket(strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket docPacket = new WBPacket();
					docPacket.nSenderID = Utility.parseInt(Global.g_MyTSockH);
					// nDataSize is the character count of the message text, which equals its byte
					// count for single-byte text.
					docPacket.nDataSize = strMsg.toString().length();
					docPacket.nRoomID = Utility.parseInt(Global.g_pStartupParam.roomNumber);
					docPacket.nDocID = m_nWBDocID;
					docPacket.nPageID = nNewPageID;
					
			        m_SendRingBuffer.add(strMsg.toString(), docPacket, true);
				}
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "InsertSlide", "Send MDDIB >>>>");
				
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			
			try {
				// Page info for the new page: its name is the uploaded file's name,
				// Base64-encoded, and its zoom scale is the current WBGlobal.g_nZoomScaleOrg.
				PacketMDPI MDPI = new PacketMDPI();
				MDPI.RoomID = Global.g_pStartupParam.roomNumber;
				MDPI.TSockH = Global.g_MyTSockH;
				MDPI.DocID = m_strWBDocID;
				MDPI.PageID = Integer.toString(nNewPageID);
				MDPI.PageName = Utility.base64Encoding(strFileName);
				MDPI.ZoomScale = Integer.toString(WBGlobal.g_nZoomScaleOrg);
				MDPI.PageType = "2";
				MDPI.OwnerID = Global.g_MyTSockH;
				MDPI.TransMode = "1";
				MDPI.CanDownload = "1";
				MDPI.Angle = "0";
				MDPI.BGIndex = "0";
				
				strMsg.delete(0, strMsg.capacity());
				MDPI.makePacket(strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket pageInfoPacket = new WBPacket();
					pageInfoPacket.nSenderID = Utility.parseInt(Global.g_MyTSockH);
					pageInfoPacket.nDataSize = strMsg.toString().length();
					pageInfoPacket.nRoomID = Utility.parseInt(Global.g_pStartupParam.roomNumber);
					pageInfoPacket.nDocID = m_nWBDocID;
					pageInfoPacket.nPageID = nNewPageID;
					
			        m_SendRingBuffer.add(strMsg.toString(), pageInfoPacket, true);
				}
				if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "InsertSlide", String.format("Send MDPI >>>> (PageID:%d)", nNewPageID));
				
			} catch (Exception e) {
				e.printStackTrace();
				return -2;
			}
			
			try{
				// Ends the document-info block begun by MDDIB, with Cancel sent as "0".
				PacketMDDIE MDDIE = new PacketMDDIE();
				MDDIE.RoomID = Global.g_pStartupParam.roomNumber;
				MDDIE.TSockH = Global.g_MyTSockH;
				MDDIE.DocID = m_strWBDocID;
				MDDIE.DocName = Utility.base64Encoding(WBGlobal.g_strWBDocName);
				MDDIE.Cancel = "0";
				MDDIE.TransMode = "1";
				
				strMsg.delete(0, strMsg.capacity());
				MDDIE.makePacket(strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket docPacket = new WBPacket();
					docPacket.nSenderID = Utility.parseInt(Global.g_MyTSockH);
					docPacket.nDataSize = strMsg.toString().length();
					docPacket.nRoomID = Utility.parseInt(Global.g_pStartupParam.roomNumber);
					docPacket.nDocID = m_nWBDocID;
					docPacket.nPageID = nNewPageID;
					
			        m_SendRingBuffer.add(strMsg.toString(), docPacket, true);
				}
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "InsertSlide", "Send MDDIE >>>>");
				
			} catch (Exception e) {
				e.printStackTrace();
				return -3;
			}
			
			try{
				// The file itself goes out as a binary packet: nDataType 1 is the type onReceived
				// treats as page image data, and nDataSize is the file length cast to int.
				if (m_TargetFile != null){
					WBPacket docPacket = new WBPacket();
					docPacket.nSenderID = Utility.parseInt(Global.g_MyTSockH);
					docPacket.nDataType = 1;
					docPacket.nDataSize = (int)m_TargetFile.length();
					docPacket.nImgFmt = 1;
					docPacket.nRoomID = Utility.parseInt(Global.g_pStartupParam.roomNumber);
					docPacket.nDocID = m_nWBDocID;
					docPacket.nPageID = nNewPageID;
					
					m_SendRingBuffer.add(m_TargetFile, docPacket, true);
					
					// After queuing, the file is renamed in its own directory to <pageID>.jpg, the
					// name pattern onReceived uses for cached page images; for page ID 1234 a file
					// at /a/b/x.png becomes /a/b/1234.jpg. The result of renameTo is ignored, and
					// a path whose last slash is at index 0 or absent keeps its name.
					String strTempFilePath = m_TargetFile.getAbsolutePath();
					int nLastIndex = strTempFilePath.lastIndexOf("/");
					
					if (nLastIndex > 0) {
						String newPath = strTempFilePath.substring(0, nLastIndex + 1) + nNewPageID + ".jpg";
						m_TargetFile.renameTo(new File(newPath));
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
				return -4;
			}
			
			try{
				// Reports that the page has been uploaded, naming the document and the new page
				// ID.
				PacketMPUOK MPUOK = new PacketMPUOK();
				MPUOK.RoomID = Global.g_pStartupParam.roomNumber;
				MPUOK.TSockH = Global.g_MyTSockH;
				MPUOK.DocID = m_strWBDocID;
				MPUOK.PageID = Integer.toString(nNewPageID);
				
				strMsg.delete(0, strMsg.capacity());
				MPUOK.makePacket(strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket docPacket = new WBPacket();
					docPacket.nSenderID = Utility.parseInt(Global.g_MyTSockH);
					docPacket.nDataSize = strMsg.toString().length();
					docPacket.nRoomID = Utility.parseInt(Global.g_pStartupParam.roomNumber);
					docPacket.nDocID = m_nWBDocID;
					docPacket.nPageID = nNewPageID;
					
			        m_SendRingBuffer.add(strMsg.toString(), docPacket, true);
			        
				}
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "InsertSlide", "Send MPUOK >>>>");
				
			} catch (Exception e) {
				e.printStackTrace();
				return -5;
			}
			
			try{
				// Reports that the whole document is uploaded, again with a total of one page.
				PacketMDUOK MDUOK = new PacketMDUOK();
				MDUOK.RoomID = Global.g_pStartupParam.roomNumber;
				MDUOK.TSockH = Global.g_MyTSockH;
				MDUOK.DocID = m_strWBDocID;
				MDUOK.TotalPage = "1";
				
				strMsg.delete(0, strMsg.capacity());
				MDUOK.makePacket(strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket docPacket = new WBPacket();
					docPacket.nSenderID = Utility.parseInt(Global.g_MyTSockH);
					docPacket.nDataSize = strMsg.toString().length();
					docPacket.nRoomID = Utility.parseInt(Global.g_pStartupParam.roomNumber);
					docPacket.nDocID = m_nWBDocID;
					docPacket.nPageID = nNewPageID;
					
			        m_SendRingBuffer.add(strMsg.toString(), docPacket, true);
				}
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "InsertSlide", "Send MDUOK >>>>");
				
			} catch (Exception e) {
				e.printStackTrace();
				return -6;
			}
			
			// Finally asks for the new page to become current; a false return from Send_MDRCCDP
			// becomes result -7.
			boolean bSendMDRCCDP = Send_MDRCCDP(m_strWBDocID, Integer.toString(nNewPageID));
			
			return (bSendMDRCCDP == false) ? -7 : 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Cleared whatever doInBackground returned, so a failed stage still lets InsertSlide
			// start the next upload.
			m_bOnUploadTask = false;
		}
	}


	/**
	 * Document info keyed by the DocID parsed as unsigned; filled by received MDDIB and pruned by
	 * MDDDI.
	 */
	private SparseArray<PacketMDDIB> m_tblDocInfo = null;
	/**
	 * Page info in arrival order; lookups scan it linearly and compare the PageID text or its
	 * unsigned parse.
	 */
	private ArrayList<PacketMDPI> m_tblPageInfo = null;
	/**
	 * Serializes the drawing-command branches of onReceived; created in Start and set to null in
	 * Stop.
	 */
	private ReentrantLock m_Lock = null;
	
	private WBSendSocketThread m_SendSocketThread = null;
	private WBRecvSocketThread m_RecvSocketThread = null;

	/**
	 * Outgoing queue read by m_SendSocketThread; every message built in this class is added here.
	 */
	private WBSocketRingBuffer m_SendRingBuffer = null;
	/**
	 * Created only when the receiver does not process data directly; run() drains it.
	 */
	private WBSocketRingBuffer m_RecvRingBuffer = null;
	
	private SocketChannel m_Socket = null;
	
	/**
	 * Scratch buffer shared by the synchronized Send_ methods; the lock on this object keeps two
	 * senders from writing into it at once. It is null before Start and after Stop, so a Send_
	 * call then throws internally and returns false.
	 */
	private StringBuffer m_strMsg = null;
	
	/**
	 * One counter shared by the sender and receiver threads.
	 */
	private AtomicInteger m_ErrorCount = null;
	/**
	 * The most recent pen-stroke start (WMT); WLT segments with the same shape number copy its
	 * mask-pen flag and increase its nDataCount.
	 */
	private WBData m_LastWMTData = null;
	
	/**
	 * Set when run() leaves its loop; Stop skips the join when it is already true.
	 */
	private boolean m_bThreadKilled = false;
	/**
	 * Volatile because run(), the socket callbacks and the Send methods on other threads all read
	 * it to decide whether to keep working.
	 */
	private volatile boolean m_bRunning = false;
	
	/**
	 * Holds the bytes of one text command; starts at 1024 bytes and grows to fit larger payloads.
	 */
	private byte[] m_btCmdBuffer = null;
	/**
	 * The last MDRCCDP received; Send_MDRPD and Send_MDRWBD take their room, document and page IDs
	 * from it.
	 */
	private PacketMDRCCDP m_MDRCCDP = null;
	/**
	 * ID of the whiteboard document as text, taken from the first MDDIB received while it is
	 * empty; uploads and new slides target it.
	 */
	private String m_strWBDocID = "";
	/**
	 * Shared decode options for every page bitmap; Start turns off density scaling on it.
	 */
	private BitmapFactory.Options m_BitmapOptions = new BitmapFactory.Options();
	
	private int m_nWBDocID = 0;
	/**
	 * Page count of the whiteboard document: set from MDDIB.TotalPage and incremented for each
	 * MDPI of that document.
	 */
	private int m_nWBPageNum = 0;
	/**
	 * True from an MDRCCDP page switch until a view update, MDWRDE or MDNPWD clears it.
	 */
	private boolean m_bOnDownloadTask = false;
	private boolean m_bOnUploadTask = false;
	/**
	 * When true, received page images are saved as <pageID>.jpg in the temp directory and reused
	 * on later switches to that page.
	 */
	private boolean m_bSaveSlideImage = true;
	/**
	 * Time of the last immediate scroll in CalcViewPosition, used to allow at most one direct
	 * translate per 200 ms.
	 */
	private long m_dwLastMoveTime = 0;
	
	/**
	 * Returns the live table, not a copy; it is null before Start and after Stop.
	 */
	public SparseArray<PacketMDDIB> GetDocInfoTbl(){
		return m_tblDocInfo;
	}
	
	/**
	 * Returns the live list, not a copy; it is null before Start and after Stop.
	 */
	public ArrayList<PacketMDPI> GetPageInfoTbl(){
		return m_tblPageInfo;
	}
	
	/**
	 * Returns the first entry whose PageID text equals pageID exactly, so "012" and "12" do not
	 * match; null when nothing matches or before Start.
	 */
	public PacketMDPI GetPageInfo(String pageID) {
		PacketMDPI MDPI = null;
		
		if (m_tblPageInfo != null) {
			PacketMDPI tmpMDPI = null;
			for (int index = 0; index < m_tblPageInfo.size(); index++) {
				tmpMDPI = m_tblPageInfo.get(index);
				
				if (tmpMDPI.PageID.equals(pageID)){
					MDPI = tmpMDPI;
					break;
				}
			}
		}
		
		return MDPI;
	}
	
	/**
	 * Opens the channel to Global.g_pStartupParam.mwAddress, passing 3000 and the two flags
	 * straight to SocketUtility.Connect; Start refuses to run until this has produced a socket.
	 */
	public boolean Connect(){
		boolean bStart = true;
		
		if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "Connect", "Connect...");
		
		m_Socket = SocketUtility.Connect(Global.g_pStartupParam.mwAddress, 3000, true, false);
		if (m_Socket == null) bStart = false;
		
		return bStart;
	}
	
	/**
	 * Refuses a second start or a missing socket. Otherwise it sets the whiteboard globals and
	 * allocates every buffer and table. It then starts, in order, the local run loop (when the
	 * receiver does not process data directly), the receiver and the sender, and finally calls
	 * Send_WS1 on the media manager. Any exception makes it return false, with whatever was
	 * created before the failure left in place.
	 */
	public boolean Start(){
		boolean bStart = true;
		
		if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "Start", "Start...");
		
		if (m_bRunning || m_Socket == null) bStart = false;
		
		if (bStart){
			WBGlobal.g_bDocStart = true;
			
			// Initial display-to-board scale factors; CalcViewScale recomputes them once a page
			// image size is known.
			WBGlobal.g_fMixSceenX = VideoParameter.g_nWBDisplayWidth / WBGlobal.WHITEBOARD_WIDTH;
			WBGlobal.g_fMixSceenY = VideoParameter.g_nWBDisplayHeight / WBGlobal.WHITEBOARD_HEIGHT;
			
			// Localized default document name, replaced by a fixed marker string from product
			// version 3 on.
			WBGlobal.g_strWBDocName = Utility.getString("MLMSG_531"); //화이트보드
			if(Global.g_nProductVersion >= 3){
				WBGlobal.g_strWBDocName = "~whiteboard#"; //화이트보드
			}
			
			try{
				m_btCmdBuffer = new byte[1024];
				m_strMsg = new StringBuffer(256);
				
				m_Lock = new ReentrantLock(); 
				
				m_SendRingBuffer = new WBSocketRingBuffer(1024, 20, 0);
				
				m_tblDocInfo = new SparseArray<PacketMDDIB>();
				m_tblPageInfo = new ArrayList<PacketMDPI>();
				m_MDRCCDP = new PacketMDRCCDP();
				m_ErrorCount = new AtomicInteger(0);
				// With inScaled false, BitmapFactory decodes images at their stored pixel size
				// instead of scaling them for screen density.
				if (m_BitmapOptions != null) m_BitmapOptions.inScaled = false;
				
				m_dwLastMoveTime = Global.GetTickCount();
				
				m_bThreadKilled = false;
				// m_bRunning must already be true when start() runs, or run() would leave its loop
				// at once.
				m_bRunning = true;
				
		        if (!WBRecvSocketThread.m_bRecvDataDirectPrcs){
		        	m_RecvRingBuffer = new WBSocketRingBuffer(1024, 20, 0);
		        
		        	if (m_bRunning){
		        		start();
		        	}
		        }
		        
		        // m_RecvRingBuffer is still null here when the receiver processes data directly.
		        m_RecvSocketThread = new WBRecvSocketThread(m_Socket, 4096, m_RecvRingBuffer, m_ErrorCount);
		        if (m_RecvSocketThread != null){
		        	m_RecvSocketThread.setRecvSocketCallback(this);
		        	m_RecvSocketThread.Start();
		        }
		        
		        m_SendSocketThread = new WBSendSocketThread(m_Socket, m_SendRingBuffer, m_ErrorCount);
		        if (m_SendSocketThread != null) m_SendSocketThread.Start();
				
				// Called once both socket threads have been started.
				if (Global.g_pMediaNetManager != null){
					Global.g_pMediaNetManager.Send_WS1();
				}
			}catch (Exception ex) {
				bStart = false;
				ex.printStackTrace();
			}
		}
		return bStart;
	}
	
	/**
	 * Clears pending repaints and resets the whiteboard globals first, then drops m_bRunning so
	 * run() and the Send methods stop. It stops both socket threads and waits up to 3000 ms for
	 * run() to exit. Only then does it clear the tables, close the socket and null every buffer,
	 * so run() is not left reading a null receive buffer during its last pass.
	 */
	public void Stop(){
		if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "Stop", "Stop...");

		ClearDrawMessage();

		WBGlobal.g_nPageChangeCnt = 0;
		WBGlobal.g_nNewSlideCnt = 0;
		WBGlobal.g_bJpegOk = false;
		WBGlobal.g_nWhpPosX =0;
		WBGlobal.g_nWhpPosY =0;
		WBGlobal.g_bWhpOn =false;
		WBGlobal.g_bDrawOk = true;
		WBGlobal.g_CurrentPageInfo = null;
		WBGlobal.g_nZoomScale = 100;
		WBGlobal.g_nZoomScaleOrg = 100;
		WBGlobal.g_fPrevZoomRatio = -1.0f;

		WBGlobal.InitDrawData();
		WBGlobal.Init();
		
		m_bRunning = false;
		
		if (m_RecvSocketThread != null){
			m_RecvSocketThread.Stop();
			m_RecvSocketThread = null;
		}
		if (m_SendSocketThread != null){
			m_SendSocketThread.Stop();
			m_SendSocketThread = null;
		}	
		
        // The join applies only when this thread was started in Start, and is skipped once run()
        // has already finished.
        if (!WBRecvSocketThread.m_bRecvDataDirectPrcs && !m_bThreadKilled){
    		try {
				join(3000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }

		if (m_tblDocInfo != null) m_tblDocInfo.clear();
		if (m_tblPageInfo != null) m_tblPageInfo.clear();
		
		try{
			if (m_Socket != null){
				m_Socket.close();
				m_Socket = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		m_btCmdBuffer = null;
		m_strMsg  = null;
		m_Lock  = null;
		m_tblDocInfo = null;
		m_tblPageInfo = null;
		m_MDRCCDP = null;
		m_SendRingBuffer = null;
        m_RecvRingBuffer = null;
		m_ErrorCount = null;
		
		if (WBGlobal.g_DrawView != null){
			WBGlobal.g_DrawView.Close();
			WBGlobal.g_DrawView = null;
		}
	}
	
	/**
	 * True while a page download or an upload task is in progress.
	 */
	public boolean IsBusy(){
		return (m_bOnDownloadTask || m_bOnUploadTask);
	}
	
	/**
	 * Drops the message without notice when not running, when there is no sender thread, or when
	 * the message is null.
	 */
	public void SendMsg(String strMessage){
		if (m_SendSocketThread != null && strMessage != null && m_bRunning){
			m_SendSocketThread.SendMsg(strMessage);
		}
	}
	
	/**
	 * Same checks as SendMsg, but hands the message to the sender's draw-message path.
	 */
	public void SendDrawMsg(String strMessage){
		if (m_SendSocketThread != null && strMessage != null && m_bRunning){
			m_SendSocketThread.SendDrawMsg(strMessage);
		}
	}
	
	public void SendPing(){
		if (m_SendSocketThread != null && m_bRunning){
			m_SendSocketThread.SendPing();
		}
	}
	
	/**
	 * Posts one repaint (what 0) with the dirty rect to the draw view's invalidate handler, after
	 * delayMillis or after 100 ms when delayMillis is zero or negative. A repaint already pending
	 * absorbs this one. It repaints only in select mode 1 with drawing enabled. m_bOnDownloadTask
	 * is cleared on every call, even when nothing is posted, which is how several onReceived
	 * branches end the download state.
	 */
	public void UpdateView(Rect dirty, long delayMillis){
		if (WBGlobal.g_DrawView != null && WBGlobal.g_nSelectMode == 1 && WBGlobal.g_bDrawOk){
			if (!WBGlobal.g_DrawView.m_InvalidateHandler.hasMessages(0)){
				Message msg = Message.obtain(WBGlobal.g_DrawView.m_InvalidateHandler, 0, 0, 0);
				
				msg.obj = dirty;
				
				if (delayMillis > 0) {
					WBGlobal.g_DrawView.m_InvalidateHandler.sendMessageDelayed(msg, delayMillis);
				} else {
					WBGlobal.g_DrawView.m_InvalidateHandler.sendMessageDelayed(msg, 100);
				}
			}
		}
		m_bOnDownloadTask = false;
	}
	
	/**
	 * Drops a pending repaint so a page switch or Stop does not redraw stale content.
	 */
	public void ClearDrawMessage() {
		if (WBGlobal.g_DrawView != null){
			WBGlobal.g_DrawView.m_InvalidateHandler.removeMessages(0);
		}
	}
	
	/**
	 * Converts to text and reuses the String overload, which parses the values back.
	 */
	public void CalcViewPosition(int strPosX, int strPosY) {
		CalcViewPosition(Integer.toString(strPosX), Integer.toString(strPosY));
	}
	
	/**
	 * Auto-scrolls the view so a remote drawing point given in board coordinates stays visible;
	 * null text or a missing view does nothing. rectF is the displayed image in view pixels, and
	 * its negated left/top is the visible window's origin. A target beyond the display's right or
	 * bottom is centred by half the display, then clamped so the image's far edge does not come
	 * inside the view. The move applies when the point lies outside the visible window, at most
	 * once per 200 ms; sooner requests are queued on m_hPostTranslate, replacing any pending one.
	 */
	public void CalcViewPosition(String strPosX, String strPosY) {
		if (WBGlobal.g_DrawView != null && WBGlobal.g_bDrawOk && strPosX != null && strPosY != null){
			RectF rectF = WBGlobal.g_DrawView.GetDisplayRect();
			
			if (rectF != null){
				// scroll only when the displayed image does not fit inside the view
				if (!(rectF.left >= 0 && rectF.top >= 0 && rectF.width() < VideoParameter.g_nWBDisplayWidth && rectF.height() < VideoParameter.g_nWBDisplayHeight)){
					int nOrgPosX = Utility.parseInt(strPosX);
					int nOrgPosY = Utility.parseInt(strPosY);
					
					// Points beyond the image's unscaled width or height are ignored.
					if (nOrgPosX <= WBGlobal.g_nJpegWidth && nOrgPosY <= WBGlobal.g_nJpegHeight){
						float fScaleJpegWidth = rectF.width();
						float fScaleJpegHeight = rectF.height();
						
						float fScaledPosX = WBGlobal.g_DrawView.GetScalePosX(nOrgPosX);
						float fScaledPosY = WBGlobal.g_DrawView.GetScalePosY(nOrgPosY);
						
						float fViewWindowLeft = -rectF.left;
						float fViewWindowTop = -rectF.top;
						
						float fViewWindowRight = fViewWindowLeft + VideoParameter.g_nWBDisplayWidth;
						float fViewWindowBottom = fViewWindowTop + VideoParameter.g_nWBDisplayHeight;
						
						float fPrevMoveX = rectF.left;
						float fPrevMoveY = rectF.top;
						// fMoveX/fMoveY are the absolute offsets wanted for the image's left/top;
						// the translate applied is their difference from the current offset. They
						// stay 0, scrolling the image back to its origin, when the point lies
						// within the first display width or height.
						float fMoveX = 0.0f;
						float fMoveY = 0.0f;
						
						
						// Example: display 1000 wide, scaled image 3000 wide, point at scaled x
						// 2800: fMoveX = -(2800 - 500) = -2300; 3000 - (2300 + 1000) = -300 is
						// below 0, so fMoveX is clamped to -(3000 - 1000) = -2000, putting the
						// image's right edge on the view's right edge.
						if (fScaledPosX > VideoParameter.g_nWBDisplayWidth){
							fMoveX = -(fScaledPosX - (VideoParameter.g_nWBDisplayWidth/2));
							if ((fScaleJpegWidth - (-fMoveX + VideoParameter.g_nWBDisplayWidth)) < 0){
								fMoveX = -(fScaleJpegWidth - VideoParameter.g_nWBDisplayWidth);
							}
						}
						if (fScaledPosY > VideoParameter.g_nWBDisplayHeight){
							fMoveY = -(fScaledPosY - (VideoParameter.g_nWBDisplayHeight/2));
							if ((fScaleJpegHeight - (-fMoveY + VideoParameter.g_nWBDisplayHeight)) < 0){
								fMoveY = -(fScaleJpegHeight - VideoParameter.g_nWBDisplayHeight);
							}
						}
						
						if ((fScaledPosX < fViewWindowLeft || fScaledPosX > fViewWindowRight) || (fScaledPosY < fViewWindowTop || fScaledPosY > fViewWindowBottom)){
				        	// Within 200 ms of the last direct move the translate is deferred by
				        	// 200 ms, so a burst of points scrolls once, to the latest position.
				        	if ((Global.GetTickCount() - m_dwLastMoveTime) > 200){
				        		WBGlobal.g_DrawView.PostTranslate(fMoveX-fPrevMoveX, fMoveY-fPrevMoveY);
				        		m_dwLastMoveTime = Global.GetTickCount();
				        	} else {
				        		if (WBGlobal.g_DrawView.m_hPostTranslate.hasMessages(0)) WBGlobal.g_DrawView.m_hPostTranslate.removeMessages(0);
				        		
				        		Message msg = WBGlobal.g_DrawView.m_hPostTranslate.obtainMessage();
				        		if (msg != null){
				            		msg.what = 0;
				            		// The deferred path carries the deltas in int message
				            		// arguments, dropping fractions.
				            		msg.arg1 = (int)(fMoveX-fPrevMoveX);
				            		msg.arg2 = (int)(fMoveY-fPrevMoveY);
				            		
				            		WBGlobal.g_DrawView.m_hPostTranslate.sendMessageDelayed(msg, 200);
				        		}
				        	}
				        }
					}
				}
			}
		}
	}
	
	/**
	 * Picks one display scale shared by both axes. With bUseZoomScale the X and Y fit factors are
	 * first recomputed from the display size less a 10 dp margin; the image size at the draw
	 * view's current scale then decides which factor both axes take. Example ignoring the margin:
	 * display 1000x600, image 2000x1000 at scale 1 gives X 0.5 and Y 0.6; 2000 * 0.6 = 1200
	 * exceeds 1000, so both become 0.5 and the full width fits. Taller-than-wide images always
	 * take the X factor.
	 */
	public void CalcViewScale(boolean bUseZoomScale){
		float fViewWidth = VideoParameter.g_nWBDisplayWidth - Utility.dipToPixels(10.0f);
		float fViewHeight = VideoParameter.g_nWBDisplayHeight - Utility.dipToPixels(10.0f);
		
		if(bUseZoomScale){
			WBGlobal.g_fMixSceenX = fViewWidth / WBGlobal.g_nJpegWidth;
			WBGlobal.g_fMixSceenY = fViewHeight / WBGlobal.g_nJpegHeight;
		}
		
		float fZoomRatio = 1.0f;
		
		if (WBGlobal.g_DrawView != null) fZoomRatio = WBGlobal.g_DrawView.GetScale();
		
		float fImageWidth = WBGlobal.g_nJpegWidth * fZoomRatio;
		float fImageHeight = WBGlobal.g_nJpegHeight * fZoomRatio;
		
		if (fImageWidth >= fImageHeight){
			double fScaleJpegWidth = fImageWidth * WBGlobal.g_fMixSceenY;
			if (fScaleJpegWidth > VideoParameter.g_nWBDisplayWidth){
				WBGlobal.g_fMixSceenY = WBGlobal.g_fMixSceenX;
			} else {
				WBGlobal.g_fMixSceenX = WBGlobal.g_fMixSceenY;
			}
		} else {
			WBGlobal.g_fMixSceenY = WBGlobal.g_fMixSceenX;
		}
	}
	
	/**
	 * Requests the data of all pages, sending the default document name and a default page name
	 * built from the next slide number, both Base64-encoded. It is the one sender in this class
	 * that queues the message as US-ASCII bytes with an explicit length instead of as a String.
	 */
	public synchronized boolean Send_MDRADPI(){
		boolean bSent = true;
		try{
			PacketMDRADPI MDRADPI = new PacketMDRADPI();
			MDRADPI.RoomID = Global.g_pStartupParam.roomNumber;
			MDRADPI.TSockH = Global.g_MyTSockH;
			MDRADPI.DefaultDocName = Utility.base64Encoding(WBGlobal.g_strWBDocName);
			// %03d pads the slide number, so a count of 2 yields the localized word followed by "
			// 003"; from product version 3 the localized word is replaced with a fixed marker.
			MDRADPI.DefaultPageName = String.format("%s %03d", Utility.getString("slide"), WBGlobal.g_nNewSlideCnt +1);
			if(Global.g_nProductVersion >= 3 && MDRADPI.DefaultPageName.contains(Utility.getString("slide"))){
				MDRADPI.DefaultPageName = MDRADPI.DefaultPageName.replace(Utility.getString("slide"), "~slide#");
			}
			MDRADPI.DefaultPageName = Utility.base64Encoding(MDRADPI.DefaultPageName);
			
			m_strMsg.delete(0, m_strMsg.capacity());
			MDRADPI.makePacket(m_strMsg);
			
			if (m_SendRingBuffer != null){
				WBPacket adpiPacket = new WBPacket();
				adpiPacket.nSenderID = Utility.parseInt(MDRADPI.TSockH);
				adpiPacket.nDataSize = m_strMsg.toString().length();
				adpiPacket.nRoomID = Utility.parseInt(MDRADPI.RoomID);
				adpiPacket.nDocID = 0;
				adpiPacket.nPageID = 0;
				
				byte[] btAscii = null;
				try {
					// US-ASCII is a charset every Java platform must support, so the catch is not
					// expected to run.
					btAscii = m_strMsg.toString().getBytes("US-ASCII");
				} catch (UnsupportedEncodingException e1) {}
			
		        m_SendRingBuffer.add(btAscii, (int)adpiPacket.nDataSize, adpiPacket, true);
			}
			
			if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "페이지 전체데이터 요청", "Send MDRADPI >>>>");
		}catch (Exception ex) {
			bSent = false;
			ex.printStackTrace();
		}
		
		return bSent;
	}
	
	/**
	 * Asks for the current page's data; the header's document and page IDs are 0 because the
	 * request names no page.
	 */
	public synchronized boolean Send_MDRCDP(){
		boolean bSent = true;
		try{
			PacketMDRCDP MDRCDP = new PacketMDRCDP();
			MDRCDP.RoomID = Global.g_pStartupParam.roomNumber;
			MDRCDP.TSockH = Global.g_MyTSockH;
			
			m_strMsg.delete(0, m_strMsg.capacity());
			MDRCDP.makePacket(m_strMsg);
			
			if (m_SendRingBuffer != null){
				WBPacket rcdpPacket = new WBPacket();
				rcdpPacket.nSenderID = Utility.parseInt(MDRCDP.TSockH);
				rcdpPacket.nDataSize = m_strMsg.toString().length();
				rcdpPacket.nRoomID = Utility.parseInt(MDRCDP.RoomID);
				rcdpPacket.nDocID = 0;
				rcdpPacket.nPageID = 0;
				
				m_SendRingBuffer.add(m_strMsg.toString(), rcdpPacket, true);
			}
			
			if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "현재 페이지 데이터 요청", "Send MDRCDP >>>>");
		}catch (Exception ex) {
			bSent = false;
			ex.printStackTrace();
		}
		
		return bSent;
	}
	
	/**
	 * Requests the document data of the page chosen by the last MDRCCDP received, since its IDs
	 * come from m_MDRCCDP.
	 */
	public synchronized boolean Send_MDRPD(){
		boolean bSent = true;
		try{
			PacketMDRPD MDRPD = new PacketMDRPD();
			MDRPD.RoomID = m_MDRCCDP.RoomID;
			MDRPD.TSockH = Global.g_MyTSockH;
			MDRPD.DocID = m_MDRCCDP.DocID;
			MDRPD.PageID = m_MDRCCDP.PageID;
			
			m_strMsg.delete(0, m_strMsg.capacity());
			MDRPD.makePacket(m_strMsg);
			
			if (m_SendRingBuffer != null){
				WBPacket rpdPacket = new WBPacket();
				rpdPacket.nSenderID = Utility.parseInt(MDRPD.TSockH);
				rpdPacket.nDataSize = m_strMsg.toString().length();
				rpdPacket.nRoomID = Utility.parseInt(MDRPD.RoomID);
				rpdPacket.nDocID = Utility.parseInt(MDRPD.DocID);
				rpdPacket.nPageID = Utility.parseInt(MDRPD.PageID);
				
				m_SendRingBuffer.add(m_strMsg.toString(), rpdPacket, true);
			}
			
			if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 문서데이터 요청", String.format("Send MDRPD >>>> (DocID: %s, PageID: %s)", MDRPD.DocID, MDRPD.PageID));
		} catch (Exception ex) {
			bSent = false;
			ex.printStackTrace();
		}
		
		return bSent;
	}
	
	/**
	 * Requests the draw data of the page chosen by the last MDRCCDP received, since its IDs come
	 * from m_MDRCCDP.
	 */
	public synchronized boolean Send_MDRWBD(){
		boolean bSent = true;
		try{
			PacketMDRWBD MDRWBD = new PacketMDRWBD();
			MDRWBD.RoomID = m_MDRCCDP.RoomID;
			MDRWBD.TSockH = Global.g_MyTSockH;
			MDRWBD.DocID = m_MDRCCDP.DocID;
			MDRWBD.PageID = m_MDRCCDP.PageID;
			
			m_strMsg.delete(0, m_strMsg.capacity());
			MDRWBD.makePacket(m_strMsg);
			
			if (m_SendRingBuffer != null){
				WBPacket wbdPacket = new WBPacket();
				wbdPacket.nSenderID = Utility.parseInt(MDRWBD.TSockH);
				wbdPacket.nDataSize = m_strMsg.toString().length();
				wbdPacket.nRoomID = Utility.parseInt(MDRWBD.RoomID);
				wbdPacket.nDocID = Utility.parseInt(MDRWBD.DocID);
				wbdPacket.nPageID = Utility.parseInt(MDRWBD.PageID);
				
				m_SendRingBuffer.add(m_strMsg.toString(), wbdPacket, true);
			}
			
			if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 판서 데이터 요청", "Send MDRWBD >>>>");
			
		} catch (Exception ex) {
			bSent = false;
			ex.printStackTrace();
		}
		
		return bSent;
	}
	
	/**
	 * Asks the server to make the given page current. ZoomScale is always sent as "1001", the same
	 * value onReceived gives g_nZoomScale when zoom commands are off.
	 */
	public synchronized boolean Send_MDRCCDP(String strDocID, String strPageID){
		boolean bSent = true;
		try{
			PacketMDRCCDP MDRCCDP = new PacketMDRCCDP();
			MDRCCDP.RoomID = Global.g_pStartupParam.roomNumber;
			MDRCCDP.TSockH = Global.g_MyTSockH;
			MDRCCDP.DocID = strDocID;
			MDRCCDP.PageID = strPageID;
			MDRCCDP.ZoomScale = "1001";
			
			m_strMsg.delete(0, m_strMsg.capacity());
			MDRCCDP.makePacket(m_strMsg);
			
			if (m_SendRingBuffer != null){
				WBPacket rccdpPacket = new WBPacket();
				rccdpPacket.nSenderID = Utility.parseInt(MDRCCDP.TSockH);
				rccdpPacket.nDataSize = m_strMsg.toString().length();
				rccdpPacket.nRoomID = Utility.parseInt(MDRCCDP.RoomID);
				rccdpPacket.nDocID = Utility.parseInt(MDRCCDP.DocID);
				rccdpPacket.nPageID = Utility.parseInt(MDRCCDP.PageID);
				
				m_SendRingBuffer.add(m_strMsg.toString(), rccdpPacket, true);
			}
			
			if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 변경 요청", "Send MDRCCDP >>>>");
			
		} catch (Exception ex) {
			bSent = false;
			ex.printStackTrace();
		}
		
		return bSent;
	}
	
	/**
	 * Needs the document-share right; without it nothing is sent and false is returned. With it,
	 * the result is true unless building the packet throws, even when no send buffer exists to
	 * queue on.
	 */
	public synchronized boolean Send_MDDDI(String strDocID){
		boolean bSent = false;
		
		if (Global.g_MyAuthority.bDocumentShare){
			try{
				PacketMDDDI MDDDI = new PacketMDDDI();
				MDDDI.RoomID = Global.g_pStartupParam.roomNumber;
				MDDDI.TSockH = Global.g_MyTSockH;
				MDDDI.DocID = strDocID;
				
				m_strMsg.delete(0, m_strMsg.capacity());
				MDDDI.makePacket(m_strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket dddiPacket = new WBPacket();
					dddiPacket.nSenderID = Utility.parseInt(MDDDI.TSockH);
					dddiPacket.nDataSize = m_strMsg.toString().length();
					dddiPacket.nRoomID = Utility.parseInt(MDDDI.RoomID);
					dddiPacket.nDocID = Utility.parseInt(MDDDI.DocID);
					
					m_SendRingBuffer.add(m_strMsg.toString(), dddiPacket, true);
				}
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "문서 삭제 요청", "Send MDDDI >>>>");
				
				bSent = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return bSent;
	}
	
	/**
	 * Same rules as Send_MDDDI, for one page of a document.
	 */
	public synchronized boolean Send_MDDPI(String strDocID, String strPageID){
		boolean bSent = false;
		if (Global.g_MyAuthority.bDocumentShare){
			try {
				PacketMDDPI MDDPI = new PacketMDDPI();
				MDDPI.RoomID = Global.g_pStartupParam.roomNumber;
				MDDPI.TSockH = Global.g_MyTSockH;
				MDDPI.DocID = strDocID;
				MDDPI.PageID = strPageID;
				
				m_strMsg.delete(0, m_strMsg.capacity());
				MDDPI.makePacket(m_strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket dpiPacket = new WBPacket();
					dpiPacket.nSenderID = Utility.parseInt(MDDPI.TSockH);
					dpiPacket.nDataSize = m_strMsg.toString().length();
					dpiPacket.nRoomID = Utility.parseInt(MDDPI.RoomID);
					dpiPacket.nDocID = Utility.parseInt(MDDPI.DocID);
					dpiPacket.nPageID = Utility.parseInt(MDDPI.PageID);
					
					m_SendRingBuffer.add(m_strMsg.toString(), dpiPacket, true);
				}
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 삭제 요청", "Send MDDPI >>>>");
				
				bSent = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return bSent;
	}
	
	/**
	 * Adds a blank page (PageType "1") to the whiteboard document by announcing it with MDPI and
	 * then asking for it to become current. The ID uses the page count plus one and the name the
	 * next slide number; both counters advance when the server echoes an MDPI back, not here. A
	 * failure while building MDPI returns false without the page request.
	 */
	public synchronized boolean NewSlide(){
		boolean bSent = false;
		if (Global.g_MyAuthority.bDocumentShare){
			int nPageID = Utility.newPageID(m_nWBPageNum + 1);
			
			try{
				PacketMDPI MDPI = new PacketMDPI();
				MDPI.RoomID = Global.g_pStartupParam.roomNumber;
				MDPI.TSockH = Global.g_MyTSockH;
				MDPI.DocID = m_strWBDocID;
				MDPI.PageID = Integer.toString(nPageID);
				MDPI.ZoomScale = Integer.toString(WBGlobal.g_nZoomScaleOrg);
				// PageType "1" is the type onReceived counts toward g_nNewSlideCnt.
				MDPI.PageType = "1";
				MDPI.OwnerID = Global.g_MyTSockH;
				MDPI.TransMode = "1";
				MDPI.CanDownload = "0";
				MDPI.Angle = "0";
				MDPI.BGIndex = "0";
				MDPI.PageName = String.format("%s %03d", Utility.getString("slide"), WBGlobal.g_nNewSlideCnt + 1);
				if(Global.g_nProductVersion >= 3 && MDPI.PageName.contains(Utility.getString("slide"))){
					MDPI.PageName = MDPI.PageName.replace(Utility.getString("slide"), "~slide#");
				}
				MDPI.PageName = Utility.base64Encoding(MDPI.PageName);
				
				m_strMsg.delete(0, m_strMsg.capacity());
				MDPI.makePacket(m_strMsg);
				
				if (m_SendRingBuffer != null){
					WBPacket pageInfoPacket = new WBPacket();
					pageInfoPacket.nSenderID = Utility.parseInt(Global.g_MyTSockH);
					pageInfoPacket.nDataSize = m_strMsg.toString().length();
					pageInfoPacket.nRoomID = Utility.parseInt(Global.g_pStartupParam.roomNumber);
					pageInfoPacket.nDocID = m_nWBDocID;
					pageInfoPacket.nPageID = nPageID;
					
					m_SendRingBuffer.add(m_strMsg.toString(), pageInfoPacket, true);
				}
				
				if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "NewSlide", String.format("Send MDPI >>>> (PageID:%d)", nPageID));
				
			}catch (Exception ex) {
				ex.printStackTrace();
				return bSent;
			}
			
			bSent = Send_MDRCCDP(m_strWBDocID, Integer.toString(nPageID));
		}
		
		return bSent;
	}
	
	/**
	 * Starts a PageUploadTask when the user has the share right and no upload is running; the
	 * result says whether a task was started, not whether the upload worked. AsyncTask.execute
	 * must be called from the main thread.
	 */
	public boolean InsertSlide(File targetFile){
		boolean bSent = false;
		if (Global.g_MyAuthority.bDocumentShare){
			if (!m_bOnUploadTask){
				PageUploadTask pageUploadTask = new PageUploadTask(targetFile);
				pageUploadTask.execute();
				
				bSent = true;
			}
		}
		return bSent;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void run() {
        // Drains the receive ring buffer while running, handing each item to onReceived on this
        // thread and sleeping 100 ms when nothing is queued.
        WBRingBufferItem recvData = null;
        
		while (m_bRunning) {
        	recvData = (WBRingBufferItem) m_RecvRingBuffer.del(true);
        	
        	if (recvData != null) {
        		onReceived(recvData.data, recvData.nSize, recvData.header);
        		recvData = null;
        	} else {
        		Utility.Sleep(this, 100);
        	}
        }
		
		// Lets Stop skip the join once the loop has ended.
		m_bThreadKilled = true;
	}
	
	/**
	 * Handles one received packet. Data type 0, and any packet after Stop, is ignored; type 1
	 * carries a page image; type 3 carries a text command whose first backspace-separated field
	 * names it; any other type is logged. Document and page-table commands are handled first. For
	 * the remaining commands, when the whiteboard main screen exists, a packet for another
	 * document or page triggers a delayed current-page request and is dropped. Drawing commands
	 * hold m_Lock and append to WBGlobal.g_DrawDataList inside its monitor.
	 */
	@Override
	public void onReceived(byte[] data, int nSize, WBPacket wbPacket) {
        if (!m_bRunning || wbPacket.nDataType == 0) {
        } else if (wbPacket.nDataType == 1){
        	
        	// Removes a pending what-3000 message from m_hRequestCurrentPageData, the message the
        	// MDRCCDP branch sends to ask for page data.
        	if (Global.g_pWhiteboardMain != null) Global.g_pWhiteboardMain.m_hRequestCurrentPageData.removeMessages(3000);

			if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "이미지 데이터 수신", String.format("<<<<< Recv DOCUMENT (Size = %d)", wbPacket.nDataSize));
			
			// Once both current IDs are positive, an image for any other document or page clears
			// the page info and requests the current page after 200 ms, replacing any pending
			// request.
			if (WBGlobal.g_nDocID > 0 && WBGlobal.g_nPageID > 0){
				if (wbPacket.nDocID != WBGlobal.g_nDocID ||  wbPacket.nPageID != WBGlobal.g_nPageID){
					if (Global.g_pWhiteboardMain != null){
						WBGlobal.g_CurrentPageInfo = null;

						Global.g_pWhiteboardMain.m_hRequestCurrentPage.removeMessages(0); 
						Global.g_pWhiteboardMain.m_hRequestCurrentPage.sendEmptyMessageDelayed(0, 200);
					}
					if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "run()", "Page image not matched !!! Send MDRCDP >>>>");
					
					return;
				}
			}
			
			try{
				WBGlobal.g_nPageChangeCnt++;
				
				// Payloads of 166 bytes or fewer are not decoded; like an image that fails to
				// decode, they clear the page info and request the current page after 100 ms.
				if(wbPacket.nDataSize > 166){
					byte docNameBuffer[] = new byte[(int)wbPacket.nDataSize+1];
					System.arraycopy(data, 0, docNameBuffer, 0, (int)wbPacket.nDataSize);
					
					ByteArrayInputStream inStream = new ByteArrayInputStream(docNameBuffer);
					WBGlobal.g_ImageBitmap = BitmapFactory.decodeStream(inStream, null, m_BitmapOptions);
					
					if (WBGlobal.g_ImageBitmap != null){
						WBGlobal.g_bJpegOk = true;
						WBGlobal.g_bDrawOk = true;
						int nAngle = (WBGlobal.g_CurrentPageInfo != null) ? Utility.parseInt(WBGlobal.g_CurrentPageInfo.Angle) : 0;
						
						// The stored angle is swapped between 90 and 270 before rotating, so a
						// page angle of 90 rotates by 270; multiples of 360 become 0 and angles
						// over 360 lose one turn, so 450 becomes 90. The adjusted angle is written
						// back to nAngle, which the MDRCCDP branch uses unchanged when it loads
						// the cached file.
						if (WBGlobal.g_bSupportRotate && WBGlobal.g_CurrentPageInfo != null && nAngle != 0){
							if(nAngle == 270){
								nAngle = 90;
							}else if(nAngle == 90){
								nAngle = 270;
							}
							
							if(nAngle % 360 == 0){nAngle = 0;}
							if(nAngle > 360){nAngle = nAngle - 360;}
							
							WBGlobal.g_ImageBitmap = Utility.imgRotate(WBGlobal.g_ImageBitmap, nAngle);
							
							WBGlobal.g_CurrentPageInfo.nAngle = nAngle;
							
						}
						
						WBGlobal.g_nJpegWidth = WBGlobal.g_ImageBitmap.getWidth();
						WBGlobal.g_nJpegHeight = WBGlobal.g_ImageBitmap.getHeight();
						
						// The board is the image size plus a 5 dp margin on each axis.
						WBGlobal.WHITEBOARD_WIDTH = WBGlobal.g_nJpegWidth + Utility.dipToPixels(5.0f);
						WBGlobal.WHITEBOARD_HEIGHT = WBGlobal.g_nJpegHeight + Utility.dipToPixels(5.0f);
						
						// Called after the board size has been updated from the new image.
						WBGlobal.InitDrawBitmap();

						WBGlobal.g_ImageBitmapDrawable = new BitmapDrawable(Global.getMainActivity().getResources(), WBGlobal.g_ImageBitmap);
						
						// Saves the raw, unrotated bytes as <pageID>.jpg in the temp directory, so
						// a later switch to this page loads the file instead of requesting the
						// page data; a failed save clears strFilePath.
						if (m_bSaveSlideImage){
							PacketMDPI MDPI = GetPageInfo(Long.toString(wbPacket.nPageID));
							if (MDPI != null){
								MDPI.strFilePath = StorageInfo.GetTempDirectory(true) + MDPI.PageID + ".jpg";
								if (!Utility.saveToFile(MDPI.strFilePath, docNameBuffer, (int)wbPacket.nDataSize)) MDPI.strFilePath = null;
							}
						}

						CalcViewScale(true);
						
						if (WBGlobal.g_DrawView != null){

							// Passes the page's zoom ratio, or -1 when there is no current page
							// info.
							WBGlobal.g_DrawView.Update(WBGlobal.g_CurrentPageInfo != null ? WBGlobal.g_CurrentPageInfo.fZoomRatio : -1);
							m_bOnDownloadTask = false;
						}
					} else {
						if (Global.g_pWhiteboardMain != null){
							WBGlobal.g_CurrentPageInfo = null;

							Global.g_pWhiteboardMain.m_hRequestCurrentPage.sendEmptyMessageDelayed(0, 100);
						}
					}
				}else{
					if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "run()", String.format("<<<<< Recv DOCUMENT (Size = %d)", wbPacket.nDataSize));
					if (Global.g_pWhiteboardMain != null){
						WBGlobal.g_CurrentPageInfo = null;
						
						Global.g_pWhiteboardMain.m_hRequestCurrentPage.sendEmptyMessageDelayed(0, 100);
					}
				}
							
			}catch (Exception e) {
				e.printStackTrace();
			}
        } else if (wbPacket.nDataType == 3){
        	String strRecv = null;
        	
        	try{
				// The command buffer grows to fit a larger payload and is reused for smaller ones.
				if (wbPacket.nDataSize > m_btCmdBuffer.length) {
					m_btCmdBuffer = null;
					m_btCmdBuffer = new byte[(int)wbPacket.nDataSize+1];
				}
				
				if (data == null) return;
				
				System.arraycopy(data, 0, m_btCmdBuffer, 0, (int)wbPacket.nDataSize);
				
				// The final payload byte is not part of the string, so a 20-byte payload yields 19
				// characters.
				strRecv = new String(m_btCmdBuffer, 0, (int)wbPacket.nDataSize-1, "US-ASCII");
			}catch (Exception e){
				e.printStackTrace();
				return;
			}
			
			String sID = "";
			String[] arrData = null;
			
			// The separator is the backspace character (U+0008), matched literally by the regex;
			// field 0 is the command name.
			arrData = strRecv.split("\b");
			sID = arrData[0];
			
			// Switches the current page: marks a download in progress, resets the whiteboard
			// state, records the new IDs and finds the page in m_tblPageInfo. A slide page (type 2
			// or higher) with a cached image is drawn from disk and only its draw data is fetched.
			// Otherwise a slide page's data is requested, while other page types are drawn at
			// once. Draw data is then loaded locally when that option is on, or requested with
			// MDRWBD unless the page is known to have none.
			if (sID.equals("MDRCCDP")){	//SendMDRCCDP
				String strFilePath = null;
				// bSend_MDRPD means page data is still needed, bSend_MDRWBD means draw data is
				// needed, and bPageChange turns false when the same page is selected again, which
				// repaints instead of calling Update.
				boolean bSend_MDRPD = true;
				boolean bSend_MDRWBD = false;
				boolean bShowWaitDialog = false;
				boolean bPageChange = true;
								
				m_bOnDownloadTask = true;
				
				if (Global.g_pWhiteboardMain != null && Global.g_pWhiteboardMain.m_hRequestCurrentPage  != null)
					Global.g_pWhiteboardMain.m_hRequestCurrentPage.removeMessages(2000);
				
				// Pending repaints are dropped on every page switch except the first.
				if (WBGlobal.g_nPageChangeCnt > 0){
					ClearDrawMessage();
				}
				
				WBGlobal.g_nPageChangeCnt++;
				WBGlobal.Init();
				
				try{
					m_MDRCCDP.update(strRecv);
					
					// With zoom commands off, the zoom scale is forced to 1001, the value
					// Send_MDRCCDP always sends.
					if (WBGlobal.g_bWBZoomCommand) {
						WBGlobal.g_nZoomScale = Utility.parseInt(m_MDRCCDP.ZoomScale);
					} else {
						WBGlobal.g_nZoomScale = 1001;
					}
					
					if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 변경 요청", String.format("<<<<< Recv MDRCCDP (DocID: %s, PageID: %s)", m_MDRCCDP.DocID, m_MDRCCDP.PageID));
				} catch (Exception e){
					e.printStackTrace();
				}
				
				// The IDs become current before the page lookup, so later drawing commands and
				// images are checked against this page.
				WBGlobal.g_RoomNO = m_MDRCCDP.RoomID;
				WBGlobal.g_DocID = m_MDRCCDP.DocID;
				WBGlobal.g_nDocID = Utility.parseUnsignedInt(WBGlobal.g_DocID);
				
				WBGlobal.g_PageID = m_MDRCCDP.PageID;
				WBGlobal.g_nPageID = Utility.parseUnsignedInt(WBGlobal.g_PageID);
				WBGlobal.ClearDraw(false);
				
				PacketMDPI tmpMDPI = null;
				if (m_tblPageInfo != null){
					for (int iIdx=0; iIdx < m_tblPageInfo.size(); iIdx++){
						tmpMDPI = m_tblPageInfo.get(iIdx);
						if (tmpMDPI != null && tmpMDPI.PageID.equals(m_MDRCCDP.PageID)){
							WBGlobal.g_nWCHBG = Utility.parseInt(tmpMDPI.BGIndex);
							
								// Selecting the page already shown keeps bPageChange false.
								if ((WBGlobal.g_CurrPageID != null && WBGlobal.g_CurrPageID.equals(m_MDRCCDP.PageID))) bPageChange = false;
								WBGlobal.g_CurrPageID = m_MDRCCDP.PageID;
								WBGlobal.g_nCurrPageType = Utility.parseInt(tmpMDPI.PageType);
								WBGlobal.g_nCurrPageIndex = iIdx;

								strFilePath = tmpMDPI.strFilePath;
								
								WBGlobal.g_CurrentPageInfo = tmpMDPI;

								// With no remembered file, the temp path <pageID>.jpg is tried and
								// recorded on the entry when it exists, so a cached image is found
								// even if the entry never stored its path.
								if (strFilePath == null){
									strFilePath = StorageInfo.GetTempDirectory(true) + tmpMDPI.PageID + ".jpg";
									if (Utility.isFileExist(strFilePath)){
										tmpMDPI.strFilePath = strFilePath;
									} else {
										strFilePath = null;
									}
								}
								
								break;
						}
					}
				}
				
				// Cache path: the image is decoded from disk, and the stored nAngle is applied
				// without the 90/270 swap because it was already adjusted when the image first
				// arrived.
				if (m_bSaveSlideImage && WBGlobal.g_nCurrPageType >= 2 && strFilePath != null){
					if (Utility.isFileExist(strFilePath)){
						WBGlobal.g_nPageChangeCnt++;

							try{
								WBGlobal.g_ImageBitmap = BitmapFactory.decodeFile(strFilePath, m_BitmapOptions);
								if (WBGlobal.g_ImageBitmap != null){
									WBGlobal.g_bJpegOk = true;
									WBGlobal.g_bDrawOk = true;
									
									if (WBGlobal.g_bSupportRotate && WBGlobal.g_CurrentPageInfo != null && WBGlobal.g_CurrentPageInfo.nAngle != 0){
										int nAngle = WBGlobal.g_CurrentPageInfo.nAngle;
										
										WBGlobal.g_ImageBitmap = Utility.imgRotate(WBGlobal.g_ImageBitmap, nAngle);
									}
									
									WBGlobal.g_nJpegWidth = WBGlobal.g_ImageBitmap.getWidth();
									WBGlobal.g_nJpegHeight = WBGlobal.g_ImageBitmap.getHeight();
									
									WBGlobal.WHITEBOARD_WIDTH = WBGlobal.g_nJpegWidth + Utility.dipToPixels(5.0f);
									WBGlobal.WHITEBOARD_HEIGHT = WBGlobal.g_nJpegHeight + Utility.dipToPixels(5.0f);
									
									WBGlobal.InitDrawBitmap();

									WBGlobal.g_ImageBitmapDrawable = new BitmapDrawable(Global.getMainActivity().getResources(), WBGlobal.g_ImageBitmap);
								
									CalcViewScale(true);
									// 현재 페이지 정보가 없거나.. 현재 페이지의 판서 정보가 없거나.. 스크롤 위치 재설정..
									if (WBGlobal.g_CurrentPageInfo == null || (WBGlobal.g_CurrentPageInfo != null && WBGlobal.g_CurrentPageInfo.isHaveDrawData < 1)){
										if (bPageChange && WBGlobal.g_DrawView != null)
										{
											WBGlobal.g_DrawView.Update(WBGlobal.g_CurrentPageInfo != null ? WBGlobal.g_CurrentPageInfo.fZoomRatio : -1);
											m_bOnDownloadTask = false;
										}
										else
											UpdateView(null, 0);
									}

									// The cached image stands in for the page data, leaving only
									// the draw data to fetch.
									bSend_MDRPD = false;
									bSend_MDRWBD = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}
				
				if (bSend_MDRPD){
					if (Global.g_nViewMode == 2 && WBGlobal.g_nCurrPageType >= 2 && !WBGlobal.g_bTotalDocDownloading && !WBGlobal.g_bDocDownloading && !m_bOnUploadTask)
						bShowWaitDialog = true;

					// A slide page needs its image: with the main screen the request goes out as a
					// what-3000 message on its handler, the one removed when image data arrives;
					// without it MDRPD is sent directly and MDRWBD follows.
					if (WBGlobal.g_nCurrPageType >= 2){
						if (Global.g_pWhiteboardMain != null)
							Global.g_pWhiteboardMain.m_hRequestCurrentPageData.sendEmptyMessage(3000);
						else {
							Send_MDRPD();
							bSend_MDRWBD = true;
						}
					} else {
						// Pages below type 2 have no image, so the board is drawn at once, with a
						// 500 ms repaint delay when the page is unchanged or there is no draw
						// view.
						WBGlobal.g_bDrawOk = true;
						
						if (WBGlobal.g_DrawBitmap == null) WBGlobal.InitDrawBitmap();
						
						CalcViewScale(true);
						if (bPageChange && WBGlobal.g_DrawView != null)
						{
							WBGlobal.g_DrawView.Update(WBGlobal.g_CurrentPageInfo != null ? WBGlobal.g_CurrentPageInfo.fZoomRatio : -1);
							m_bOnDownloadTask = false;
						}
						else
							UpdateView(null, 500);
						
						bSend_MDRWBD = true;
					}
				}

				// DRAWDATA가 필요할 때만.. 호출 됨..
				if (bSend_MDRWBD){
					// When draw data is stored locally and loads, no request is sent; if loading
					// fails after a cached image was drawn, a repaint is posted and MDRWBD is
					// still sent.
					if (WBGlobal.g_bSaveAndLoadDrawData){
						if (WBGlobal.LoadCurrentDrawData()){
							WBGlobal.g_bDrawOk = true;
							
							CalcViewScale(true);
							
							if (bPageChange && WBGlobal.g_DrawView != null)
							{
								WBGlobal.g_DrawView.Update(WBGlobal.g_CurrentPageInfo != null ? WBGlobal.g_CurrentPageInfo.fZoomRatio : -1);
								m_bOnDownloadTask = false;
							}
							else
								UpdateView(null, 0);

							bSend_MDRWBD = false;
						} else if (!bSend_MDRPD) {
							UpdateView(null, 0);
						}
					}
					
					// A page marked as having no draw data (isHaveDrawData 0, set by MDNPWD) skips
					// the request.
					if (WBGlobal.g_CurrentPageInfo != null && WBGlobal.g_CurrentPageInfo.isHaveDrawData == 0){
						bSend_MDRWBD = false;
					}
				}

				if (bSend_MDRWBD){
					if (!bShowWaitDialog && Global.g_nViewMode == 2 && !WBGlobal.g_bTotalDocDownloading && !WBGlobal.g_bDocDownloading && !m_bOnUploadTask){
					}
					
					Send_MDRWBD();
				}
			} else if (sID.equals("MDADPS")){
				// Marks a full transfer of all document info; while it is set, MDDIB does not set
				// g_bDocDownloading.
				WBGlobal.g_bTotalDocDownloading = true;
				
				PacketMDADPS MDADPS = new PacketMDADPS();
				MDADPS.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "모든 문서정보 전송 시작", String.format("<<<<< Recv MDADPS (TotalPage: %s)", MDADPS.TotalPage));
			} else if (sID.equals("MDADPE")){
				// Ends the full transfer, clears the document-info download flag and requests the
				// current page at once.
				if (WBGlobal.g_bTotalDocDownloading) WBGlobal.g_bTotalDocDownloading = false;
				
				PacketMDADPE MDADPE = new PacketMDADPE();
				MDADPE.update(strRecv);
				
				Global.g_bDocInfoDownloading = false;
				if (Global.g_pWhiteboardMain != null)
				{
					WBGlobal.g_CurrentPageInfo = null;
					Global.g_pWhiteboardMain.m_hRequestCurrentPage.sendEmptyMessage(0);
				}
				
				if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "모든 문서정보 전송 완료", "<<<<< Recv MDADPE");
			} else if (sID.equals("MDDIB")){
				if (!WBGlobal.g_bTotalDocDownloading) WBGlobal.g_bDocDownloading = true;
				
				PacketMDDIB MDDIB = new PacketMDDIB();
				MDDIB.update(strRecv);
				
				// The first document seen while no whiteboard document ID is known becomes the
				// whiteboard document, and its ID, page count and name are used by uploads and new
				// slides.
				if (m_strWBDocID == null || m_strWBDocID.isEmpty()){
					m_strWBDocID = MDDIB.DocID;
					m_nWBDocID = Utility.parseUnsignedInt(MDDIB.DocID);
					m_nWBPageNum = Utility.parseInt(MDDIB.TotalPage);
					WBGlobal.g_strWBDocName = MDDIB.DocName;
				}
				
				// SparseArray.append falls back to put for a key that is not the largest, so a
				// repeated MDDIB replaces the earlier entry.
				if (m_tblDocInfo != null) m_tblDocInfo.append(Utility.parseUnsignedInt(MDDIB.DocID), MDDIB);
				
				if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "문서정보 전송 시작", String.format("<<<<< Recv MDDIB (DocID: %s, DocName: %s, DocFilename:%s, TotalPage: %s)", MDDIB.DocID, MDDIB.DocName, MDDIB.DocFilename, MDDIB.TotalPage));
			} else if (sID.equals("MDPI")){
				PacketMDPI MDPI = new PacketMDPI();
				MDPI.update(strRecv);

				// Pages of the whiteboard document raise its page count, and pages of type "1"
				// also raise the slide number used for default names.
				if (m_strWBDocID.equals(MDPI.DocID)){
					if (MDPI.PageType.equals("1")) WBGlobal.g_nNewSlideCnt++;
					m_nWBPageNum++;
				}

				// Every MDPI is appended, so a repeated page ID adds a second entry and
				// GetPageInfo returns the earlier one.
				if (m_tblPageInfo != null) m_tblPageInfo.add(MDPI);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "문서내 페이지 정보 전송", String.format("<<<<< Recv MDPI (DocID: %s, PageID: %s, PageName:%s, PageType:%s, CanDownload:%s, SlideCnt:%d)",  MDPI.DocID, MDPI.PageID, MDPI.PageName, MDPI.PageType, MDPI.CanDownload, WBGlobal.g_nNewSlideCnt));
			} else if (sID.equals("MDDIE")){
				PacketMDDIE MDDIE = new PacketMDDIE();
				MDDIE.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "문서정보 전송 완료", String.format("<<<<< Recv MDDIE (DocID: %s, DocName: %s)", MDDIE.DocID, MDDIE.DocName));
			} else if (sID.equals("DOCST")){
				PacketDOCST DOCST = new PacketDOCST();
				DOCST.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "현재 위치한 문서 페이지 정보", "<<<<< Recv DOCST");
			} else if (sID.equals("MPUOK")){	
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 업로드 완료", "<<<<< Recv MPUOK");
			} else if (sID.equals("MDUOK")){	
				if (WBGlobal.g_bDocDownloading) WBGlobal.g_bDocDownloading = false;
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "문서전체 업로드 완료", "<<<<< Recv MDUOK");
			} else if (sID.equals("MDDDI")){ /// docInfo remove
				PacketMDDDI MDDDI = new PacketMDDDI();
				MDDDI.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "문서 삭제", String.format("<<<<< Recv MDDDI (DocID: %s)", MDDDI.DocID));
				
				try{
					// Removes the document and each of its pages, deleting the page's cached image
					// and its <nPageID>.dat file in the temp directory. The list is scanned
					// backwards so removals do not shift indices still to be visited. Pages stay
					// when the document was not in m_tblDocInfo.
					int nDocID = Utility.parseUnsignedInt(MDDDI.DocID);
					
					if (m_tblDocInfo != null){
						if (m_tblDocInfo.get(nDocID) != null){
							m_tblDocInfo.remove(nDocID);
							if (m_tblPageInfo != null){
								for (int idx=m_tblPageInfo.size()-1; idx >= 0; idx--){
									PacketMDPI MDPI = m_tblPageInfo.get(idx);
									if (nDocID == Utility.parseUnsignedInt(MDPI.DocID)){
										if (MDPI.strFilePath != null){
											StorageInfo.DeleteFile(MDPI.strFilePath);
										}
										
										String strFilePath = StorageInfo.GetTempDirectory(true) + MDPI.nPageID + ".dat";
										
										StorageInfo.DeleteFile(strFilePath);
										m_tblPageInfo.remove(idx);
									}
								}
							}
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (sID.equals("MDDPI")){ /// pageInfo remove
				PacketMDDPI MDDPI = new PacketMDDPI();
				MDDPI.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 삭제", String.format("<<<<< Recv MDDPI (DocID: %s, PageID:%s)", MDDPI.DocID, MDDPI.PageID));
				
				try{
					// Deletes every entry with that page ID, whichever document it belongs to,
					// along with its cached files; the backward scan keeps removal safe.
					int nPageID = 0;
					
					if (m_tblPageInfo != null){
						nPageID = Utility.parseUnsignedInt(MDDPI.PageID);
						
						for (int idx=m_tblPageInfo.size()-1; idx >= 0; idx--){
							PacketMDPI MDPI = m_tblPageInfo.get(idx);
							if (nPageID == Utility.parseUnsignedInt(MDPI.PageID)){
								if (MDPI.strFilePath != null) StorageInfo.DeleteFile(MDPI.strFilePath);
								
								String strFilePath = StorageInfo.GetTempDirectory(true) + MDPI.nPageID + ".dat";									
								StorageInfo.DeleteFile(strFilePath);
								m_tblPageInfo.remove(idx);
							}
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (sID.equals("MDRDN")){	/// docInfo modify
				PacketMDRDN MDRDN = new PacketMDRDN();
				MDRDN.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "문서 이름 변경", String.format("<<<<< Recv MDRDN (DocID: %s, NewDocName:%s)", MDRDN.DocID, MDRDN.NewDocName));
				
				try{
					// Renames the document in the table; an unknown document ID changes nothing.
					int nDocID = Utility.parseUnsignedInt(MDRDN.DocID);
					
					if (m_tblDocInfo != null){
						if (m_tblDocInfo.get(nDocID) != null){
							PacketMDDIB MDDIB = m_tblDocInfo.get(nDocID);
							if (MDDIB != null) MDDIB.DocName = MDRDN.NewDocName;
						} 
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (sID.equals("MDRPN")){	/// pageInfo modify
				PacketMDRPN MDRPN = new PacketMDRPN();
				MDRPN.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "페이지 이름 변경", String.format("<<<<< Recv MDRPN (PageID: %s, NewPageName:%s)", MDRPN.DocID, MDRPN.NewPageName));
				
				// Renames the last entry in the list with that page ID.
				try{
					int nPageID = 0;
					
					if (m_tblPageInfo != null){
						nPageID = Utility.parseUnsignedInt(MDRPN.PageID);
						
						for (int idx=m_tblPageInfo.size()-1; idx >= 0; idx--){
							PacketMDPI MDPI = m_tblPageInfo.get(idx);
							if (nPageID == Utility.parseUnsignedInt(MDPI.PageID)){
								MDPI.PageName = MDRPN.NewPageName;
								break;
							}
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (sID.equals("MDUPYET")){ //PageUploadYet
				PacketMDUPYET MDUPYET = new PacketMDUPYET();
				MDUPYET.update(strRecv);
				MDUPYET.TSockH.equals(Global.g_MyTSockH);
				
				if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "페이지 변경 요청 불가", "<<<<< Recv MDUPYET");
			} else if (sID.equals("MDWRDB")) { // DrawDataAllList All Start
				// Start of a bulk draw-data transfer: drawing is disabled and the list emptied;
				// while g_bAllDrawDataDownloading is set, drawing commands append without
				// repainting.
				WBGlobal.g_bDrawOk = false;
				WBGlobal.g_bAllDrawDataDownloading = true;
				
				if (WBGlobal.g_DrawDataList != null) synchronized (WBGlobal.g_DrawDataList){
					WBGlobal.g_DrawDataList.clear();
				}
				WBGlobal.g_nDrawStartIndex = 0;
				
				PacketMDWRDB MDWRDB = new PacketMDWRDB();
				MDWRDB.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "판서 데이터 일괄전송 시작", "<<<<< Recv MDWRDB");
			} else if (sID.equals("MDWRDE")){ // DrawDataAllList All Finish		
				// End of the bulk transfer. The page is marked as having draw data. When the
				// current IDs are known, a slide page without its image or a missing draw bitmap
				// keeps drawing off and, when the main screen exists, requests the current page
				// after 200 ms. Otherwise drawing is enabled, the scale recomputed and a repaint
				// posted. The download state ends in every case.
				WBGlobal.g_bAllDrawDataDownloading = false;
				
				if (WBGlobal.g_CurrentPageInfo != null) WBGlobal.g_CurrentPageInfo.isHaveDrawData = 1;
				
				boolean bSend_MDRCDP = false;

				PacketMDWRDE MDWRDE = new PacketMDWRDE();
				MDWRDE.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "판서 데이터 일괄전송 완료", "<<<<< Recv MDWRDE");
				
				if (WBGlobal.g_nDocID > 0 && WBGlobal.g_nPageID > 0){
					// 슬라이트 페이지일 때만.. Check
					if (WBGlobal.g_nCurrPageType >= 2 && WBGlobal.g_ImageBitmap == null){
						if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "MDWRDE", "ImageBitmap is null !!! Send MDRCDP >>>>");
						WBGlobal.g_bDrawOk = false;
						bSend_MDRCDP = true;
					}

					if (WBGlobal.g_DrawBitmap == null){
						if (m_bShowDebugLog) VOALogger.error("SocketWBThread", "MDWRDE", "DrawBitmap is null !!! Send MDRCDP >>>>");
						WBGlobal.g_bDrawOk = false;
						bSend_MDRCDP = true;
					}
					
					if (bSend_MDRCDP && Global.g_pWhiteboardMain != null){
						WBGlobal.g_CurrentPageInfo = null;

						Global.g_pWhiteboardMain.m_hRequestCurrentPage.removeMessages(0);
						Global.g_pWhiteboardMain.m_hRequestCurrentPage.sendEmptyMessageDelayed(0, 200);
					}
				}
				
				if (!bSend_MDRCDP){
					WBGlobal.g_bDrawOk = true;
					
					CalcViewScale(true);

					UpdateView(null, 0);
				}
				
				m_bOnDownloadTask = false;
			} else if (sID.equals("MDNPWD")){ /// no drawdata
				// Marks the page as having no draw data, so a later MDRCCDP for it skips MDRWBD,
				// and ends the download state.
				PacketMDNPWD MDNPWD = new PacketMDNPWD();
				MDNPWD.update(strRecv);
				
				if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "판서 데이터 없음", String.format("<<<<< Recv MDNPWD (DocID: %s, PageID:%s)", MDNPWD.DocID, MDNPWD.PageID));
				
				PacketMDPI MDPI = GetPageInfo(MDNPWD.PageID);
				
				if (MDPI != null) MDPI.isHaveDrawData = 0;
				
				m_bOnDownloadTask = false;
				
			} else {
				// Once both current IDs are positive, drawing commands for any other document or
				// page disable drawing and request the current page after 200 ms; they are dropped
				// when the main screen exists and are otherwise processed anyway.
				if (WBGlobal.g_nDocID > 0 && WBGlobal.g_nPageID > 0){
					if (wbPacket.nDocID != WBGlobal.g_nDocID ||  wbPacket.nPageID != WBGlobal.g_nPageID){
						WBGlobal.g_bDrawOk = false;
						
						if (Global.g_pWhiteboardMain != null ){
							WBGlobal.g_CurrentPageInfo = null;

							Global.g_pWhiteboardMain.m_hRequestCurrentPage.removeMessages(0); 
							Global.g_pWhiteboardMain.m_hRequestCurrentPage.sendEmptyMessageDelayed(0, 200);
							
							if (m_bShowDebugLog) VOALogger.error("SocketWBThread", sID, String.format("Page not matched (%s != %s | %s != %s) !!! Send MDRCDP >>>>", wbPacket.nDocID, WBGlobal.g_nDocID, wbPacket.nPageID,  WBGlobal.g_nPageID));
							
							return;
						}
					}
				}
				
				// WMT starts a pen stroke: its point is both start and end, and it becomes
				// m_LastWMTData so the following WLT segments can inherit its mask-pen flag. Any
				// mask-pen text other than "False", ignoring case, counts as true.
				if (sID.equals("WMT")){
					PacketWMT WMT = new PacketWMT();

					// Each drawing branch takes m_Lock before its try and releases it after the
					// catch, and takes the draw list's monitor inside it.
					m_Lock.lock();
					try{
						// Nothing is recorded when update reports a parse failure.
						if (WMT.update(strRecv)){
							synchronized (WBGlobal.g_DrawDataList) {									
								m_LastWMTData  = new WBData();
								m_LastWMTData.nStartPosX = Utility.parseInt(WMT.PosX);
								m_LastWMTData.nStartPosY = Utility.parseInt(WMT.PosY);
								m_LastWMTData.nPosX = Utility.parseInt(WMT.PosX);
								m_LastWMTData.nPosY = Utility.parseInt(WMT.PosY);
								m_LastWMTData.nPenColor = Utility.parseInt(WMT.PenColor);
								m_LastWMTData.nPenWidth = Utility.parseInt(WMT.PenWidth);
								m_LastWMTData.bTransMaskPen = (WMT.TransMaskPen.compareToIgnoreCase("False") != 0);
								m_LastWMTData.nShapeNum = Utility.parseInt(WMT.UserShapeNum);
								m_LastWMTData.btDrawMode = 0;
								m_LastWMTData.bStart = true;

								WBGlobal.g_DrawDataList.add(m_LastWMTData);
								WBGlobal.g_nLastShapeNum = m_LastWMTData.nShapeNum;

								CalcViewPosition(WMT.PosX, WMT.PosY);
							}

							// View를 갱신한다..								
							if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					m_Lock.unlock();

				} else if (sID.equals("WLT")){
					// WLT adds a segment of a stroke (bStart false); when its shape number matches
					// the last WMT it takes that stroke's mask-pen flag and adds to its
					// nDataCount, otherwise bTransMaskPen keeps the WBData default.
					PacketWLT WLT = new PacketWLT();

					m_Lock.lock();
					try{
						if (WLT.update(strRecv)){
							synchronized (WBGlobal.g_DrawDataList) {
								WBData wbData = new WBData();
								wbData.nStartPosX = Utility.parseInt(WLT.StartPosX);
								wbData.nStartPosY = Utility.parseInt(WLT.StartPosY);
								wbData.nPosX = Utility.parseInt(WLT.PosX);
								wbData.nPosY = Utility.parseInt(WLT.PosY);
								wbData.nPenColor = Utility.parseInt(WLT.PenColor);
								wbData.nPenWidth = Utility.parseInt(WLT.PenWidth);
								wbData.nShapeNum = Utility.parseInt(WLT.ShapeNum);
								wbData.btDrawMode = 0;
								wbData.bStart = false;

								// nShapeNum 이 같을 때만..
								if (m_LastWMTData != null && m_LastWMTData.nShapeNum == wbData.nShapeNum){
									wbData.bTransMaskPen = m_LastWMTData.bTransMaskPen;
									m_LastWMTData.nDataCount++;
								}

								WBGlobal.g_DrawDataList.add(wbData);
								WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

								// 시작점이 있는 방향(단계)으로 스크롤 한다..
								if (wbData.nStartPosY <= wbData.nPosY){
									CalcViewPosition(WLT.StartPosX, WLT.StartPosY);
								} else {
									CalcViewPosition(WLT.PosX, WLT.PosY);
								}
							}

							// View를 갱신한다..
							if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
						}
					} catch (Exception e){
						e.printStackTrace();
					}

					m_Lock.unlock();
				} else if (sID.equals("WET")){	/// erase
					// WET is an erase point: draw mode 7, pen colour 0, width from the erase
					// width, and bStart true.
					PacketWET WET = new PacketWET();

					m_Lock.lock();
					try{
						WET.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WET.PosX);
							wbData.nStartPosY = Utility.parseInt(WET.PosY);
							wbData.nPosX = Utility.parseInt(WET.PosX);
							wbData.nPosY = Utility.parseInt(WET.PosY);
							wbData.nPenColor = 0;
							wbData.nPenWidth = Utility.parseInt(WET.ErasePenWIdth);
							wbData.nShapeNum = Utility.parseInt(WET.UserShapeNum);
							wbData.btDrawMode = 7;
							wbData.bStart = true;

							WBGlobal.g_DrawDataList.add(wbData);
							WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

							CalcViewPosition(WET.PosX, WET.PosY);
						}

						// View를 갱신한다..
						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e) {	    				
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WEF")){	/// erase
					// WEF is recorded like WET but leaves bStart at its default, does not update
					// g_nLastShapeNum and does not scroll.
					PacketWEF WEF = new PacketWEF();

					m_Lock.lock();
					try{						
						WEF.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WEF.PosX);
							wbData.nStartPosY = Utility.parseInt(WEF.PosY);
							wbData.nPosX = Utility.parseInt(WEF.PosX);
							wbData.nPosY = Utility.parseInt(WEF.PosY);
							wbData.nPenColor = 0;
							wbData.nPenWidth = Utility.parseInt(WEF.ErasePenWIdth);
							wbData.nShapeNum = Utility.parseInt(WEF.UserShapeNum);
							wbData.btDrawMode = 7;

							WBGlobal.g_DrawDataList.add(wbData);
						}

						// View를 갱신한다..
						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e) {	    				
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WLINE")){
					m_Lock.lock();
					try{
						PacketWLINE WLINE = new PacketWLINE();						

						WLINE.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WLINE.StartPosX);
							wbData.nStartPosY = Utility.parseInt(WLINE.StartPosY);
							wbData.nPosX = Utility.parseInt(WLINE.PosX);
							wbData.nPosY = Utility.parseInt(WLINE.PosY);
							wbData.nPenColor = Utility.parseInt(WLINE.PenColor);
							wbData.nPenWidth = Utility.parseInt(WLINE.PenWidth);
							wbData.bTransMaskPen = (WLINE.TransMaskPen.compareToIgnoreCase("False") != 0);
							wbData.nShapeNum = Utility.parseInt(WLINE.UserShapeNum);
							wbData.btDrawMode = 1;

							WBGlobal.g_DrawDataList.add(wbData);
							WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

							if (wbData.nStartPosY <= wbData.nPosY){
								CalcViewPosition(WLINE.StartPosX, WLINE.StartPosY);
							} else {
								CalcViewPosition(WLINE.PosX, WLINE.PosY);
							}
						}

						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e){
						e.printStackTrace();
					}
					m_Lock.unlock();	
				} else if (sID.equals("WRTG")){
					m_Lock.lock();
					try{
						PacketWRTG WRTG = new PacketWRTG();

						WRTG.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WRTG.StartPosX);
							wbData.nStartPosY = Utility.parseInt(WRTG.StartPosY);
							wbData.nPosX = Utility.parseInt(WRTG.PosX);
							wbData.nPosY = Utility.parseInt(WRTG.PosY);
							wbData.nPenColor = Utility.parseInt(WRTG.PenColor);
							wbData.nPenWidth = Utility.parseInt(WRTG.PenWidth);
							wbData.bTransMaskPen = (WRTG.TransMaskPen.compareToIgnoreCase("False") != 0);
							wbData.nShapeNum = Utility.parseInt(WRTG.UserShapeNum);
							wbData.nFillColor = Utility.parseInt(WRTG.FillColor);
							wbData.nFillMode = Utility.parseInt(WRTG.FillMode);
							wbData.btDrawMode = 2;

							// Last X, Y 가 First X,Y 보다 작을 경우..
							if (wbData.nStartPosX > wbData.nPosX || wbData.nStartPosY > wbData.nPosY){
								wbData.nStartPosX = wbData.nPosX;
								wbData.nStartPosY = wbData.nPosY;
								wbData.nPosX = Utility.parseInt(WRTG.StartPosX);
								wbData.nPosY = Utility.parseInt(WRTG.StartPosY);
							}
                            
							if(wbData.nPosX <0){wbData.nPosX = 0;}
							if(wbData.nPosY <0){wbData.nPosY = 0;}
							
							WBGlobal.g_DrawDataList.add(wbData);
							WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

							if (wbData.nStartPosY <= wbData.nPosY){
								CalcViewPosition(WRTG.StartPosX, WRTG.StartPosY);
							} else {
								CalcViewPosition(WRTG.PosX, WRTG.PosY);
							}
						}

						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WCCL")){ //RecvCircle
					m_Lock.lock();
					try{
						PacketWCCL WCCL = new PacketWCCL();

						WCCL.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WCCL.StartPosX);
							wbData.nStartPosY = Utility.parseInt(WCCL.StartPosY);
							wbData.nPosX = Utility.parseInt(WCCL.PosX);
							wbData.nPosY = Utility.parseInt(WCCL.PosY);
							wbData.nPenColor = Utility.parseInt(WCCL.PenColor);
							wbData.nPenWidth = Utility.parseInt(WCCL.PenWidth);
							wbData.bTransMaskPen = (WCCL.TransMaskPen.compareToIgnoreCase("False") != 0);
							wbData.nShapeNum = Utility.parseInt(WCCL.UserShapeNum);
							wbData.nFillColor = Utility.parseInt(WCCL.FillColor);
							wbData.nFillMode = Utility.parseInt(WCCL.FillMode);
							wbData.btDrawMode = 3;

							// Last X, Y 가 First X,Y 보다 작을 경우..
							if (wbData.nStartPosX > wbData.nPosX || wbData.nStartPosY > wbData.nPosY){
								wbData.nStartPosX = wbData.nPosX;
								wbData.nStartPosY = wbData.nPosY;
								wbData.nPosX = Utility.parseInt(WCCL.StartPosX);
								wbData.nPosY = Utility.parseInt(WCCL.StartPosY);
							}

							WBGlobal.g_DrawDataList.add(wbData);
							WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

							if (wbData.nStartPosY <= wbData.nPosY){
								CalcViewPosition(WCCL.StartPosX, WCCL.StartPosY);
							} else {
								CalcViewPosition(WCCL.PosX, WCCL.PosY);
							}
						}

						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e){
						e.printStackTrace();
					}

					m_Lock.unlock();
				} else if (sID.equals("WRRTG")){
					m_Lock.lock();
					try{
						PacketWRRTG WRRTG = new PacketWRRTG();
						WRRTG.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WRRTG.StartPosX);
							wbData.nStartPosY = Utility.parseInt(WRRTG.StartPosY);
							wbData.nPosX = Utility.parseInt(WRRTG.PosX);
							wbData.nPosY = Utility.parseInt(WRRTG.PosY);
							wbData.nPenColor = Utility.parseInt(WRRTG.PenColor);
							wbData.nPenWidth = Utility.parseInt(WRRTG.PenWidth);
							wbData.bTransMaskPen = (WRRTG.TransMaskPen.compareToIgnoreCase("False") != 0);
							wbData.nShapeNum = Utility.parseInt(WRRTG.UserShapeNum);
							wbData.nFillColor = Utility.parseInt(WRRTG.FillColor);
							wbData.nFillMode = Utility.parseInt(WRRTG.FillMode);
							wbData.btDrawMode = 4;

							// Last X, Y 가 First X,Y 보다 작을 경우..
							if (wbData.nStartPosX > wbData.nPosX || wbData.nStartPosY > wbData.nPosY){
								wbData.nStartPosX = wbData.nPosX;
								wbData.nStartPosY = wbData.nPosY;
								wbData.nPosX = Utility.parseInt(WRRTG.StartPosX);
								wbData.nPosY = Utility.parseInt(WRRTG.StartPosY);
							}

							WBGlobal.g_DrawDataList.add(wbData);
							WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

							if (wbData.nStartPosY <= wbData.nPosY){
								CalcViewPosition(WRRTG.StartPosX, WRRTG.StartPosY);
							} else {
								CalcViewPosition(WRRTG.PosX, WRRTG.PosY);
							}
						}

						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WTD")){	/// text
					m_Lock.lock();
					try{
						PacketWTD WTD = new PacketWTD();

						WTD.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WTD.PosX);
							wbData.nStartPosY = Utility.parseInt(WTD.PosY);
							wbData.nPosX = Utility.parseInt(WTD.PosX);
							wbData.nPosY = Utility.parseInt(WTD.PosY);
							wbData.nPenColor = Utility.parseInt(WTD.PenColor);
							wbData.nPenWidth = Utility.parseInt(WTD.FontSize);
							wbData.strText = WTD.Text;
							wbData.bTransMaskPen = (WTD.TransMaskPen.compareToIgnoreCase("False") != 0);
							wbData.nShapeNum = Utility.parseInt(WTD.ShapeNum);
							wbData.nFillColor = Utility.parseInt(WTD.FillColor);
							wbData.btDrawMode = 5;

							WBGlobal.g_DrawDataList.add(wbData);
							WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

							CalcViewPosition(WTD.PosX, WTD.PosY);
						}

						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e){
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WCHK")){	/// check
					m_Lock.lock();
					try{
						PacketWCHK WCHK = new PacketWCHK();

						WCHK.update(strRecv);

						synchronized (WBGlobal.g_DrawDataList) {
							WBData wbData = new WBData();
							wbData.nStartPosX = Utility.parseInt(WCHK.PosX);
							wbData.nStartPosY = Utility.parseInt(WCHK.PosY);
							wbData.nPosX = Utility.parseInt(WCHK.PosX);
							wbData.nPosY = Utility.parseInt(WCHK.PosY);
							wbData.nPenColor = Utility.parseInt(WCHK.PenColor);
							wbData.bTransMaskPen = (WCHK.TransMaskPen.compareToIgnoreCase("False") != 0);
							wbData.nShapeNum = Utility.parseInt(WCHK.UserShapeNum);
							wbData.btDrawMode = 6;

							WBGlobal.g_DrawDataList.add(wbData);
							WBGlobal.g_nLastShapeNum = wbData.nShapeNum;

							CalcViewPosition(WCHK.PosX, WCHK.PosY);
						}

						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					} catch (Exception e){
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WHP")){
					m_Lock.lock();
					try{
						PacketWHP WHP = new PacketWHP();						

						WHP.update(strRecv);

						WBGlobal.g_nWhpPosX = Utility.parseInt(WHP.PosX);
						WBGlobal.g_nWhpPosY = Utility.parseInt(WHP.PosY);

						WBGlobal.g_bWhpOn = WHP.PointerShow.equalsIgnoreCase("true");

						CalcViewPosition(WHP.PosX, WHP.PosY);
						
						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					}catch (Exception e) {						
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WCHBG")){
					m_Lock.lock();
					try{
						PacketWCHBG WCHBG = new PacketWCHBG();						

						WCHBG.update(strRecv);

						WBGlobal.g_nWCHBG = Utility.parseInt(WCHBG.ABGIndex);
						
						if (m_tblPageInfo != null){
							PacketMDPI MDPI = GetPageInfo(WCHBG.PageID);
							
							if (MDPI != null) MDPI.BGIndex = WCHBG.ABGIndex;
						}
						
						if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
					}catch (Exception e) {						
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WSM")){
					m_Lock.lock();
					try{
						PacketWSM WSM = new PacketWSM();						
						WSM.update(strRecv);

						int nOrgPosX = 0, nOrgPosY = 0;
						
						if (WBGlobal.g_nZoomScaleOrg == 100 && WBGlobal.g_DrawView != null){
							RectF rectF = WBGlobal.g_DrawView.GetDisplayRect();

							if(rectF != null){	
								nOrgPosX = Utility.parseInt(WSM.PosX);
								nOrgPosY = Utility.parseInt(WSM.PosY);

								int nScaledPosX = (int)WBGlobal.g_DrawView.GetScalePosX(nOrgPosX);
								int nScaledPosY = (int)WBGlobal.g_DrawView.GetScalePosY(nOrgPosY);

								int nScaleJpegWidth = (int)rectF.width();
								int nScaleJpegHeight = (int)rectF.height();

								int nPrevMoveX = (int)rectF.left;
								int nPrevMoveY = (int)rectF.top;
								int nMoveX = 0, nMoveY = 0;

								WBGlobal.g_bScrollStart = true;

								if (nScaleJpegWidth > VideoParameter.g_nWBDisplayWidth){
									nMoveX = -nScaledPosX;	// nCurrentPosX
									if (VideoParameter.g_nWBDisplayWidth - nMoveX > nScaleJpegWidth){
										nMoveX = VideoParameter.g_nWBDisplayWidth - nScaleJpegWidth;
									}
								}

								if (nScaleJpegHeight > VideoParameter.g_nWBDisplayHeight){
									nMoveY = -nScaledPosY; // nCurrentPosY
									if (VideoParameter.g_nWBDisplayHeight - nMoveY > nScaleJpegHeight){
										nMoveY = VideoParameter.g_nWBDisplayHeight - nScaleJpegHeight;
									}
								}

								WBGlobal.g_DrawView.PostTranslate(nMoveX-nPrevMoveX, nMoveY-nPrevMoveY);
								WBGlobal.g_bScrollStart = false;
								if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
							}
						}
					}catch (Exception e) {						
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("MDPRT")){
					if (WBGlobal.g_bSupportRotate){
						m_Lock.lock();
						try{
							PacketMDPRT MDPRT = new PacketMDPRT();
	
							MDPRT.update(strRecv);
							int nAngle = Utility.parseInt(MDPRT.NewAngle);
							if(nAngle == 270){
								nAngle = 90;
							}else if(nAngle == 90){
								nAngle = 270;
							}
							
							
							if(nAngle % 360 == 0){nAngle = 0;}
							if(nAngle > 360){nAngle = nAngle - 360;}
							
							
							if(WBGlobal.g_DrawView != null){
								WBGlobal.g_DrawView.SetRotate(nAngle,true);
							}
							
							if (WBGlobal.g_CurrentPageInfo != null){
								WBGlobal.g_CurrentPageInfo.nAngle += nAngle;
								
								if(WBGlobal.g_CurrentPageInfo.nAngle % 360 == 0){WBGlobal.g_CurrentPageInfo.nAngle = 0;}
								if(WBGlobal.g_CurrentPageInfo.nAngle > 360){WBGlobal.g_CurrentPageInfo.nAngle = WBGlobal.g_CurrentPageInfo.nAngle - 360;}
							}
						}catch (Exception e) {						
							e.printStackTrace();
						}
						m_Lock.unlock();
					}
					
					if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "run()", "<<<<< Recv MDPRT");
				} else if (sID.equals("WUNDO")){
					m_Lock.lock();
					try{
						PacketWUNDO WUNDO = new PacketWUNDO();

						WUNDO.update(strRecv);
						
						int nUserShapeNum = Utility.parseInt(WUNDO.UserShapeNum);
						
						if (nUserShapeNum > 0){  /// 양수
							synchronized(WBGlobal.g_DrawDataList){
								WBData tmpData = null;
								
								for (int idx=WBGlobal.g_DrawDataList.size()-1; idx >= 0; idx--){										
									tmpData = WBGlobal.g_DrawDataList.get(idx);
									
									if (tmpData.nShapeNum == nUserShapeNum){
										WBGlobal.g_UnDoDataList.add(tmpData);
										WBGlobal.g_DrawDataList.remove(idx);
									}
								}
							}
							
							WBGlobal.InitDrawBitmap();

							// View를 갱신한다..
							if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
							
							if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "run()", "<<<<< Recv WUNDO : " + nUserShapeNum);
						}
					} catch (Exception e){	    				
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WREDO")){
					m_Lock.lock();
					try{
						PacketWREDO WREDO = new PacketWREDO();

						WREDO.update(strRecv);			
						
						int nUserShapeNum = Utility.parseInt(WREDO.UserShapeNum);
						
						if (nUserShapeNum > 0){ /// 양수
							synchronized(WBGlobal.g_DrawDataList){
								WBData tmpData = null;
								
								for (int idx=WBGlobal.g_UnDoDataList.size()-1; idx >= 0; idx--){										
									tmpData = WBGlobal.g_UnDoDataList.get(idx);
									
									if (tmpData.nShapeNum == nUserShapeNum){
										WBGlobal.g_DrawDataList.add(tmpData);
										WBGlobal.g_UnDoDataList.remove(idx);
									}
								}
							}
							
							WBGlobal.SortDrawObject();
							WBGlobal.InitDrawBitmap();
							
							// View를 갱신한다..
							if (!WBGlobal.g_bAllDrawDataDownloading) UpdateView(null, 0);
							
							if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "run()", "<<<<< Recv WREDO : " + nUserShapeNum);
						}
					} catch (Exception e){	    				
				
						e.printStackTrace();
					}
					m_Lock.unlock();
				} else if (sID.equals("WZOOM")){
					// zoom commands are ignored
				} else if (sID.equals("WINIT")){
					// Clears all drawing and posts a repaint, without taking m_Lock.
					PacketWINIT WINIT = new PacketWINIT();
					WINIT.update(strRecv);
					
					WBGlobal.ClearDraw(true);
					UpdateView(null, 0);
					
					if (m_bShowDebugLog) VOALogger.info("SocketWBThread", "run()", "<<<<< Recv WINIT");
				}else {
					// Unknown commands are logged whether or not debug logging is on.
					VOALogger.error("SocketWBThread", "run()", String.format("<<<<< Unknown Command (%s)", sID));
				}
			}
        } else {
        	VOALogger.error("SocketWBThread", "run()", "DocmentPacket.DataType Error");
        }
    }
}
