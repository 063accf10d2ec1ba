/*
 * Keeps the conference's channels in a table keyed by text socket handle, hands out slot indices
 * from a pool of 0 to 255, and places each channel's view into a slot of Global.g_ChannelLayout.
 * When Global.g_bAVPrcsOneThread is set, the constructor starts this object as a worker thread.
 * Its run loop calls AVProcess on every remote channel's ChannelView and sleeps in threadWait
 * whenever no channel did any work, until threadNotify or threadNotifyAll wakes it. Nearly every
 * method locks m_tblChannelInfo, and InsertChannel and RemoveChannel also update m_tblChannelView
 * under a second lock nested inside the first. Close stops the worker, closes every channel and
 * the media player, and nulls the tables the other methods lock, so it has to be the last call.
 */
package com.selvevo.VideoOffice.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.ChannelView;
import com.selvevo.VideoOffice.StartupParam;

import java.util.ArrayList;

public class VideoConfMain extends Thread {
	/**
	 * Upper bound for m_tblChannelView; handles at or above it live only in m_tblChannelInfo, and
	 * GetChannelView then finds them through that table.
	 */
	public static final int MAX_TEXTSOCKH = 8192;

	/**
	 * Its monitor guards every read and write of the table, and the worker holds it for a whole
	 * AVProcess pass.
	 */
	private SparseArray<Object> m_tblChannelInfo = null;
	private Context m_Context = null;

	/**
	 * GetIndex takes from the front and ReleaseIndex pushes back to the front, so the index
	 * released most recently is reused first. Example: after GetIndex returns 0 and then 1,
	 * ReleaseIndex(0) makes the next GetIndex return 0 again.
	 */
	private ArrayList<Integer> m_queueIndex = null;
	/**
	 * Array cache of each channel's view, indexed by handle, so GetChannelView avoids a table
	 * lookup.
	 */
	private View[] m_tblChannelView = null;

	/**
	 * Set by run() on exit; once it is true, Close skips the join.
	 */
	private boolean m_bThreadKilled = false;
	/**
	 * Volatile because Close clears it on another thread while run() reads it on every pass.
	 */
	private volatile boolean m_bRunning = false;

	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so the constructor has to
	 * run on a thread that has one.
	 */
	public Handler m_hUpdateAllChannelView = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (Global.g_bVOInitialized) {
				UpdateAllChannelView();
			}
			else {
				// Reposts itself every 100 ms until initialization is complete, so a relayout
				// asked for too early is delayed rather than lost.
				m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 100);
			}

			return true;
		}});

	/**
	 * True only while the worker is blocked in wait(); threadNotify calls notify() only in that
	 * state.
	 */
	private boolean m_bThreadWait = false;
	/**
	 * Holds a threadNotify that arrived while the worker was busy, so that the next threadWait
	 * returns at once instead of sleeping through it.
	 */
	private boolean m_bNotifyPending = false;

	public VideoConfMain(Context context) {
		super();

		m_Context = context;
		m_tblChannelInfo = new SparseArray<>();

		// Fills the pool with 0..255 in ascending order, so the first GetIndex returns 0.
		if (m_queueIndex == null) {
			m_queueIndex = new ArrayList<Integer>();
			for (int i = 0; i < 256; i++) {
				m_queueIndex.add(i, i);
			}
		}

		// Allocates a fresh global array of 256 slots and discards any earlier one.
		Global.g_ChannelView = new ChannelView[256];

		// The thread starts before m_tblChannelView is allocated; this is harmless because run()
		// only touches m_tblChannelInfo, which is already set.
		if (Global.g_bAVPrcsOneThread) {
			try {
				m_bThreadKilled = false;
				m_bRunning = true;
				this.start();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		m_tblChannelView = new View[MAX_TEXTSOCKH];
		for (int i = 0; i < MAX_TEXTSOCKH; i++) {
			m_tblChannelView[i] = null;
		}
	}

	public void Close(boolean bDestroy) {
		if (StartupParam.m_bDebugMode) {
			VOALogger.info("VideoConfMain", "Close", "Close() called");
		}

		try {
			if (Global.g_bAVPrcsOneThread) {
				//Abort media processing thread
				m_bRunning = false;
				// notifyAll wakes a worker blocked in wait() whatever m_bThreadWait says; on
				// waking it sees m_bRunning false and leaves the loop.
				threadNotifyAll();

				if (m_bThreadKilled == false) {
					try {
						// Waits at most 3 s; if the worker is still inside a pass, Close carries
						// on anyway.
						join(3000);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// Drops any pending relayout so it cannot run after the tables are nulled.
			m_hUpdateAllChannelView.removeMessages(0);

			if (m_tblChannelInfo != null) {
				synchronized (m_tblChannelInfo) {
					for (int i = 0; i < m_tblChannelInfo.size(); i++) {
						ChannelInfo channelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
						if (channelInfo != null) {
							channelInfo.Close(false, bDestroy);
						}
					}
				}

				// run() copies the field into a local on each pass and exits when it finds null.
				m_tblChannelInfo.clear();
				m_tblChannelInfo = null;
			}

			if (Global.g_pMediaPlayer != null) {
				Global.g_pMediaPlayer.Close(true);
				Global.g_pMediaPlayer = null;
			}

			if (m_queueIndex != null) {
				m_queueIndex.clear();
				m_queueIndex = null;
			}

			m_tblChannelView = null;

			Global.g_ChannelView = null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		if (StartupParam.m_bDebugMode) {
			VOALogger.info("VideoConfMain", "Close", "Close() end");
		}
	}

	/**
	 * remove(0) removes by position, not by value, so it takes the head of the pool; -1 means all
	 * 256 indices are in use.
	 */
	public int GetIndex() {
		synchronized (m_queueIndex) {
			if (m_queueIndex.size() > 0) {
				return m_queueIndex.remove(0);
			}
		}

		return -1;
	}

	public void ReleaseIndex(int nIndex) {
		// Only values below 256 return to the pool, and the contains check stops a double release
		// from adding one index twice.
		if (nIndex < 256) {
			synchronized (m_queueIndex) {
				if (m_queueIndex.contains(nIndex) == false) {
					m_queueIndex.add(0, nIndex);
				}
			}
		}
	}

	/**
	 * Returns false when the handle is already present, and the existing channel is kept. Locks
	 * are taken in the order table, then view cache.
	 */
	public boolean InsertChannel(ChannelInfo channelInfo) {
		boolean bResult = false;

		synchronized (m_tblChannelInfo) {
			try {
				if (m_tblChannelInfo.indexOfKey(channelInfo.m_nTextSockH) < 0) {
					m_tblChannelInfo.put(channelInfo.m_nTextSockH, channelInfo);
					Global.g_nCurrChannelNum = m_tblChannelInfo.size();

					synchronized (m_tblChannelView) {
						// A handle at or above MAX_TEXTSOCKH is still inserted and still returns
						// true; it is only left out of the cache.
						if (channelInfo.m_nTextSockH < MAX_TEXTSOCKH) {
							m_tblChannelView[channelInfo.m_nTextSockH] = channelInfo.m_VideoView;
						}

						bResult = true;
					}
				}
			} catch (Exception ignored) {

			}
		}

		return bResult;
	}

	/**
	 * Closes the channel before removing it; returns false if the handle is absent.
	 */
	public boolean RemoveChannel(int nTextSockH) {
		boolean bResult = false;

		synchronized (m_tblChannelInfo) {
			try {
				if (m_tblChannelInfo.indexOfKey(nTextSockH) >= 0) {
					ChannelInfo channelInfo = (ChannelInfo) m_tblChannelInfo.get(nTextSockH);

					if (channelInfo != null) {
						channelInfo.Close(true, false);
					}

					m_tblChannelInfo.remove(nTextSockH);
					Global.g_nCurrChannelNum = m_tblChannelInfo.size();

					synchronized (m_tblChannelView) {
						if (nTextSockH < MAX_TEXTSOCKH) {
							m_tblChannelView[nTextSockH] = null;
						}

						bResult = true;
					}
				}
			} catch (Exception ignored) {

			}
		}

		return bResult;
	}

	/**
	 * Every other channel whose right is "Captain" (in any case) drops to "Speaker", and the
	 * matching channel becomes captain with audio index 0. If the handle is absent, only the
	 * demotions happen and g_nCaptainTSockH keeps its old value.
	 */
	public void ChangeCaptain(int nTextSockH) {
		ChannelInfo tmpChannelInfo;
		synchronized (m_tblChannelInfo) {
			try {
				for (int i = 0; i < m_tblChannelInfo.size(); i++) {
					tmpChannelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
					if (tmpChannelInfo != null) {
						if (tmpChannelInfo.m_nTextSockH != nTextSockH) {
							if (tmpChannelInfo.GetRight().equalsIgnoreCase("Captain")) {
								tmpChannelInfo.ChangeRight("Speaker", true);
							}
						}
						else {
							Global.g_nCaptainTSockH = tmpChannelInfo.m_nTextSockH;
							tmpChannelInfo.ChangeRight("Captain", true);
							tmpChannelInfo.SetAudioIndex((short)0);
						}
					}
				}
			} catch (Exception ignored) {

			}
		}
	}

	public ChannelInfo GetChannel(int nTextSockH) {
		synchronized (m_tblChannelInfo) {
			return (ChannelInfo)m_tblChannelInfo.get(nTextSockH);
		}
	}

	/**
	 * A handle of zero or less, or an unknown one, yields an empty string.
	 */
	public String GetChannelName(String TextSockH) {
		String strName = "";

		synchronized (m_tblChannelInfo) {
			try {
				int nTextSockH = Utility.parseInt(TextSockH);
				if (nTextSockH > 0) {
					ChannelInfo channelInfo = (ChannelInfo) m_tblChannelInfo.get(nTextSockH);
					if (channelInfo != null) {
						strName = channelInfo.m_strName;
					}
				}
			} catch (Exception ignored) {

			}
		}

		return strName;
	}

	/**
	 * SparseArray values iterate in ascending key order, so the channel with the lowest handle
	 * wins; returns null if none match.
	 */
	public ChannelInfo GetChannelFromVideoIndex(int nVideoIndex) {
		ChannelInfo channelInfo = null;

		synchronized (m_tblChannelInfo) {
			try {
				ChannelInfo tmpChannelInfo;
				for (int i = 0; i < m_tblChannelInfo.size(); i++) {
					tmpChannelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
					if (tmpChannelInfo != null) {
						if (tmpChannelInfo.m_nVideoIndex == nVideoIndex) {
							channelInfo = tmpChannelInfo;
							break;
						}
					}
				}
			} catch (Exception ignored) {

			}
		}

		return channelInfo;
	}

	/**
	 * Matching is exact and case-sensitive; the lowest handle wins.
	 */
	public ChannelInfo GetChannelFromName(String strName) {
		ChannelInfo channelInfo = null;

		synchronized (m_tblChannelInfo) {
			try {
				ChannelInfo tmpChannelInfo;
				for (int i = 0; i < m_tblChannelInfo.size(); i++) {
					tmpChannelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
					if (tmpChannelInfo != null) {
						if (tmpChannelInfo.m_strName.equals(strName)) {
							channelInfo = tmpChannelInfo;
							break;
						}
					}
				}
			} catch (Exception ignored) {

			}
		}

		return channelInfo;
	}

	/**
	 * When the table is empty the list stays empty, even if strAddItem is set. Otherwise the
	 * placeholder with handle 0 comes first, the own channel is added only with bIncludeMyself,
	 * and user types 1 and 4 only with bIncludeIPPBX. Returns null on an exception.
	 */
	public ArrayList<ChannelInfo> GetChannelInfoArrayList(String strAddItem, boolean bIncludeMyself, boolean bIncludeIPPBX) {
		ArrayList<ChannelInfo> strList = null;

		try {
			strList = new ArrayList<ChannelInfo>();
			synchronized (m_tblChannelInfo) {
				if (m_tblChannelInfo.size() > 0) {
					ChannelInfo channelInfo = null;

					if (strAddItem != null) {
						strList.add(new ChannelInfo(0, null, strAddItem, null, null, (short)-1, (short)-1, (short)0, (short)0, false));
					}

					for (int i = 0; i < m_tblChannelInfo.size(); i++) {
						channelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
						if (channelInfo != null) {
							if (channelInfo.m_nTextSockH == Global.g_nMySocketH) {
								if (bIncludeMyself == true) {
									strList.add(channelInfo);
								}
							}
							else {
								if (channelInfo.m_nUserType != 1 && channelInfo.m_nUserType != 4) {
									strList.add(channelInfo);
								}
								else {
									if (bIncludeIPPBX) {
										strList.add(channelInfo);
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			strList = null;
		}

		return strList;
	}

	public ArrayList<ChannelInfo> GetChannelInfoArrayList() {
		ArrayList<ChannelInfo> arrUserInfo = null;

		try {
			arrUserInfo = new ArrayList<>();

			synchronized (m_tblChannelInfo) {
				ChannelInfo channelInfo;
				for (int i = 0; i < m_tblChannelInfo.size(); i++) {
					channelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
					if (channelInfo != null) {
						arrUserInfo.add(channelInfo);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			arrUserInfo = null;
		}

		return arrUserInfo;
	}

	/**
	 * Unlike the list versions, the array matches the table size and may contain null entries.
	 */
	public ChannelInfo[] GetChannelInfoArray() {
		ChannelInfo[] arrUserInfo = null;

		try {
			synchronized (m_tblChannelInfo) {
				arrUserInfo = new ChannelInfo[m_tblChannelInfo.size()];
				ChannelInfo channelInfo;
				for (int i = 0; i < m_tblChannelInfo.size(); i++) {
					channelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
					arrUserInfo[i] = channelInfo;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			arrUserInfo = null;
		}

		return arrUserInfo;
	}

	/**
	 * Reads the size without the table lock.
	 */
	public int GetChannelCount() {
		return m_tblChannelInfo.size();
	}

	/**
	 * For the own handle, it uses the camera preview, but only when nVideoIndex is non-negative.
	 * For other handles it reuses the channel's view or builds a ChannelView, and returns null if
	 * Init fails. Unless bCreateOnly is set, it puts the view into layout slot nForceVideoIndex
	 * when that is non-negative, otherwise into slot nVideoIndex. A handle of zero or less returns
	 * null.
	 */
	public View SetChannelView(int nTextSockH, short nVideoIndex, short nAudioIndex, String strUserName, String strRight, boolean bCreateOnly, short nForceVideoIndex) {
		View channelView = null;

		if (nTextSockH > 0) {
			try {
				ChannelInfo channelInfo;
				if (nTextSockH == Global.g_nMySocketH) {
					if (Global.g_pCameraCapture != null && nVideoIndex >= 0) {
						channelView = Global.g_pCameraCapture.GetPreviewView();

						Global.g_pCameraCapture.makeKeyFrame();

						Global.g_pCameraCapture.SetVideoIndex(nVideoIndex);
					}
				}
				else {
					channelInfo = GetChannel(nTextSockH);

					boolean bCreate = false;
					if (channelInfo == null) {
						bCreate = true;
					}
					else {
						if (channelInfo != null) {
							if (channelInfo.m_VideoView == null) {
								bCreate = true;
							}
						}
					}

					if (bCreate == false) {
						// A reused view also takes on the requested video index.
						channelInfo.m_nVideoIndex = nVideoIndex;
						channelView = channelInfo.m_VideoView;
					}
					else {
						// channelInfo may be null here when the handle is not in the table.
						channelView = new ChannelView(m_Context, channelInfo, false);
						boolean bResult = ((ChannelView)channelView).Init(nTextSockH, nVideoIndex, nAudioIndex);

						if (bResult == false) {
							channelView = null;
						}
					}

					if (channelInfo != null) {
						channelInfo.m_nForceVideoIndex = nForceVideoIndex;
					}
				}

				if (bCreateOnly == false) {
					if (Global.g_ChannelLayout != null && channelView != null) {
						if (nForceVideoIndex >= 0) {
							if (Global.g_ChannelLayout[nForceVideoIndex] != null) {
								Global.g_ChannelLayout[nForceVideoIndex].SetVideoView(channelView, strUserName, strRight, nTextSockH);
							}
						}
						else {
							if (nVideoIndex >= 0 && Global.g_ChannelLayout[nVideoIndex] != null) {
								Global.g_ChannelLayout[nVideoIndex].SetVideoView(channelView, strUserName, strRight, nTextSockH);
							}
						}

						if (Global.g_bVOInitialized && Global.g_pCameraCapture != null) {
							Global.g_pCameraCapture.makeKeyFrame();
						}
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return channelView;
	}

	/**
	 * Runs only from m_hUpdateAllChannelView. It calls GetChannelFromVideoIndex and SetChannelView
	 * while holding the table lock, which works because Java monitors are reentrant.
	 */
	private void UpdateAllChannelView() {
		ChannelInfo channelInfo0 = null;
		ChannelInfo channelInfo1 = null;
		ChannelInfo channelInfo = null;

		try {
			synchronized (m_tblChannelInfo) {
				if (m_tblChannelInfo.size() > 0) {
					int nStartVideoIndex = 0;

					if (Global.g_bVideoPIPMode) { //PIP 설정된경우 재생용 인덱스 0에 캡쳐본, 1에 수신동영상 설정
						channelInfo0 = GetChannelFromVideoIndex(0);
						channelInfo1 = GetChannelFromVideoIndex(1);

						if (channelInfo0 != null) {
							if (Global.g_ChannelLayout[0] != null) {
								Global.g_ChannelLayout[0].RemoveVideoView(true, false);
							}
						}

						if (channelInfo1 != null) {
							if (Global.g_ChannelLayout[1] != null) {
								Global.g_ChannelLayout[1].RemoveVideoView(true, false);
							}
						}

						// When the own capture holds index 0, it goes to layout slot 1 and the
						// channel at index 1 goes to slot 0, which swaps the two.
						if (channelInfo0 != null && channelInfo0.m_nTextSockH == Global.g_nMySocketH) {
							SetChannelView(channelInfo0.m_nTextSockH, channelInfo0.m_nVideoIndex, channelInfo0.m_nAudioIndex, channelInfo0.m_strName, channelInfo0.GetRight(), false, (short)1);

							if (channelInfo1 != null) {
								SetChannelView(channelInfo1.m_nTextSockH, channelInfo1.m_nVideoIndex, channelInfo1.m_nAudioIndex, channelInfo1.m_strName, channelInfo1.GetRight(), false, (short)0);
							}
						}
						else {
							// Walks indices from the highest down to 0 and places the first
							// channel found for each. Example: with g_nMaxVideoCount 4, it places
							// indices 3, 2, 1 and then 0.
							for (int i = (Global.g_nMaxVideoCount - 1); i >= 0; i--) {
								for (int j = 0; j < m_tblChannelInfo.size(); j++) {
									channelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(j);
									if (channelInfo != null) {
										if (i == channelInfo.m_nVideoIndex) {
											SetChannelView(channelInfo.m_nTextSockH, channelInfo.m_nVideoIndex, channelInfo.m_nAudioIndex, channelInfo.m_strName, channelInfo.GetRight(), false, (short)-1);
											break;
										}
									}
								}
							}
						}

						// In PIP mode the loop below then places only indices 2 and up; outside
						// it, every index from 0 is placed.
						nStartVideoIndex = 2;
					}

					for (int i = 0; i < m_tblChannelInfo.size(); i++) {
						channelInfo = (ChannelInfo)m_tblChannelInfo.valueAt(i);
						if (channelInfo != null) {
							if (channelInfo.m_nVideoIndex >= nStartVideoIndex && channelInfo.m_nVideoIndex < Global.g_nMaxVideoCount) {
								SetChannelView(channelInfo.m_nTextSockH, channelInfo.m_nVideoIndex, channelInfo.m_nAudioIndex, channelInfo.m_strName, channelInfo.GetRight(), false, (short)-1);
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Checks the cache first and falls back to the table. A negative handle throws inside the
	 * first block, which swallows the exception, and then resolves through the table.
	 */
	public View GetChannelView(int nTextSockH) {
		View channelView = null;

		synchronized (m_tblChannelView) {
			try {
				if (nTextSockH < MAX_TEXTSOCKH) {
					channelView = m_tblChannelView[nTextSockH];
				}
			}
			catch (Exception ex) {

			}
		}

		if (channelView == null) {
			synchronized (m_tblChannelInfo) {
				try {
					ChannelInfo channelInfo = (ChannelInfo)m_tblChannelInfo.get(nTextSockH);
					if (channelInfo != null) {
						channelView = channelInfo.m_VideoView;
					}
				}
				catch (Exception ex) {

				}
			}
		}

		return channelView;
	}

	/**
	 * Gives the channel the index nToIndex. If it had a valid slot, that slot is cleared, and the
	 * target gets a background when it shows another channel's view. If it had no slot, the target
	 * slot is cleared and its occupant's index set to -1. Returns true even when the handle is
	 * unknown.
	 */
	public boolean MoveChannelView(int nTextSockH, short nToIndex) {
		try {
			ChannelInfo fromChannelInfo = (ChannelInfo)m_tblChannelInfo.get(nTextSockH);
			ChannelInfo toChannelInfo = GetChannelFromVideoIndex(nToIndex);

			if (fromChannelInfo != null) {
				short nFromIndex = fromChannelInfo.m_nVideoIndex;
				fromChannelInfo.m_nVideoIndex = nToIndex;

				if (nFromIndex >= 0) {
					if (nFromIndex < Global.g_nMaxVideoCount && Global.g_ChannelLayout[nFromIndex] != null) {
						boolean bSetBackgroundDrawable = false;
						if (toChannelInfo != null) {
							if (toChannelInfo.m_VideoView != null) {
								bSetBackgroundDrawable = true;
							}
						}

						Global.g_ChannelLayout[nFromIndex].RemoveVideoView(true, bSetBackgroundDrawable);

						if (bSetBackgroundDrawable && Global.g_ChannelLayout[nToIndex] != null) {
							Global.g_ChannelLayout[nToIndex].SetBackgroundDrawable();
						}
					}
				}
				else {
					if (nToIndex >= 0 && nToIndex < Global.g_nMaxVideoCount && Global.g_ChannelLayout[nToIndex] != null) {
						Global.g_ChannelLayout[nToIndex].RemoveVideoView(true, false);
					}

					if (toChannelInfo != null) {
						toChannelInfo.m_nVideoIndex = -1;
					}
				}

				VOALogger.error("VideoConfMain", "MoveChannelView", String.format("index: %d -> %d", nFromIndex, nToIndex));

				// The own channel is recognized by its view being the camera preview; view modes 2
				// and 4 also refresh the floating dialog.
				if (fromChannelInfo.m_VideoView != null && fromChannelInfo.m_VideoView.equals(Global.g_pCameraCapture.GetPreviewView())) {
					Global.g_pCameraCapture.SetVideoIndex(nToIndex);

					if (Global.g_nViewMode == 2 || Global.g_nViewMode == 4) {
						if (Global.g_pFloatingVideoDialog != null) {
							Global.g_pFloatingVideoDialog.UpdateChannelView();
						}
					}
				}
				else {
					if (fromChannelInfo.m_VideoView != null) {
						((ChannelView)fromChannelInfo.m_VideoView).SetVideoIndex(nToIndex);
					}
				}

				// Removing before sending turns several quick moves into a single relayout 100 ms
				// after the last one.
				m_hUpdateAllChannelView.removeMessages(0);
				m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 100);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Clears the first of layout slots 0 to 15 that shows this handle and sets the index to -1;
	 * the channel stays in the table. Returns false when the handle is absent.
	 */
	public boolean RemoveChannelView(int nTextSockH) {
		try {
			ChannelInfo channelInfo = (ChannelInfo)m_tblChannelInfo.get(nTextSockH);
			if (channelInfo != null) {
				for (int i = 0; i < 16; i++) {
					if (Global.g_ChannelLayout[i] != null && Global.g_ChannelLayout[i].m_nTextSockH == nTextSockH) {
						Global.g_ChannelLayout[i].RemoveVideoView(true, false);
						break;
					}
				}

				channelInfo.m_nVideoIndex = -1;
				return true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	@Override
	public void run() {
		if (Global.g_bChangeThreadPrioty) {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO); // THREAD_PRIORITY_URGENT_AUDIO = -19
		}

		while (m_bRunning && Global.g_bWantClose == false) {
			long dwTickCount = Global.GetTickCount();
			int nResultCount = 0;
			int nChannelCount = 0;

			// Reads into a local so a Close during the pass cannot swap the table out from under
			// the lock.
			SparseArray<Object> tblChannelInfo = m_tblChannelInfo;
			if (tblChannelInfo == null) {
				break;
			}

			synchronized (tblChannelInfo) {
				nChannelCount = tblChannelInfo.size();

				if (nChannelCount > 0 && m_bRunning) {
					ChannelInfo channelInfo = null;
					for (int i = 0; i < nChannelCount; i++) {
						try {
							channelInfo = (ChannelInfo)tblChannelInfo.valueAt(i);
							// Skips the own handle. Each channel's exceptions are caught on their
							// own, so one failing view does not end the pass.
							if (channelInfo != null && channelInfo.m_nTextSockH != Global.g_nMySocketH) {
								if (((ChannelView)channelInfo.m_VideoView).AVProcess(dwTickCount)) {
									nResultCount++;
								}
							}
						} catch (Exception ex) {
							if (StartupParam.m_bDebugMode) {
								ex.printStackTrace();
							}
						}
					}
				}
			}

			// Sleeps only when no channel reported work; one true result starts the next pass at
			// once.
			if (nResultCount == 0) {
				threadWait();
			}
		}

		// Lets a later Close skip the join.
		m_bThreadKilled = true;
	}

	/**
	 * Uses a pending signal if there is one instead of sleeping. It waits once, without a loop, so
	 * any wake-up just returns to run(), which starts another pass.
	 */
	public synchronized void threadWait() {
		if (m_bThreadWait == false && m_bRunning) {
			if (m_bNotifyPending) {
				m_bNotifyPending = false;
				return;
			}
			try {
				m_bThreadWait = true;
				wait();
				m_bThreadWait = false;
			}
			catch (Exception ex) {
				ex.printStackTrace();
				m_bThreadWait = false;
			}
		}
	}

	public synchronized void threadNotify() {
		// Signals the worker inside threadWait, or keeps the signal for its next threadWait.
		if (m_bThreadWait) {
			notify();
		}
		else {
			m_bNotifyPending = true;
		}
	}

	/**
	 * Wakes the worker whatever the flags say and records no pending signal; Close relies on this.
	 */
	public synchronized void threadNotifyAll() {
		notifyAll();
	}

}
