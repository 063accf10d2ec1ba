/*
 * Turns a layout mode string into a slot count and a drag flag and publishes both to Global. It
 * also keeps the views for each slot and stores them in Global.g_ChannelLayout. SetVideoMode must
 * run before setVideoLayout, because the view arrays are allocated lazily at the current slot
 * count and are dropped whenever the mode changes. onPause closes and clears the channel layouts
 * up to the slot count, and onResume rebuilds the missing ones from the stored views and schedules
 * a refresh of all channel views.
 */
package com.selvevo.VideoOffice.UI;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevo.VideoOffice.Global;

public class VideoConfFragment implements BaseFragment {

	/** 초기 실행 시 입력된 비디오 레이아웃 모드를 설정 */
	private	String				m_strVideoMode	=	null;						///< 화면 분할 모드 문자열
	private	short				m_nMaxVideoCount = 1;						///< 화면 분할 수
	private	boolean				m_bAllowDrag = true;						///< 비디오 컨트롤 드래그 가능 여부 설정
	
	/** 콘퍼런스 중 실시간으로 사용되는 레이아웃 컨트롤 */
	private	RelativeLayout		[]m_VideoContainer = null;
	private	RelativeLayout		[]m_VideoLayout = null;
	private	VolumeMeter			[]m_VolumeMeter = null;
	private	TextView			[]m_UserNameText = null;

	/**
	 * 비디오 레이아웃 설정
	 * 
	 * @param strVideoMode	비디오 레이아웃 모드 문자열
	 */
	public VideoConfFragment(String strVideoMode) {
		SetVideoMode(strVideoMode);
	}
	
	/**
	 * Mode names match case-insensitively, so "m4" gives 4 slots; an unknown name falls back to
	 * 16, and a null name throws NullPointerException. The branches only ever set m_bAllowDrag to
	 * false, so a mode that allows dragging leaves the current value unchanged.
	 */
	public void SetVideoMode(String strVideoMode) {
		m_strVideoMode = strVideoMode;
		if(m_strVideoMode.equalsIgnoreCase("MHD")) {
			m_nMaxVideoCount = 1;
			m_bAllowDrag = false;
		}
		else if(
				m_strVideoMode.equalsIgnoreCase("M1") ||		
				m_strVideoMode.equalsIgnoreCase("M1_320") ||
				m_strVideoMode.equalsIgnoreCase("M1_32") ||
				false) {
			m_nMaxVideoCount = 1;
			m_bAllowDrag = false;
		}
		else if(
				m_strVideoMode.equalsIgnoreCase("M1S") ||
				m_strVideoMode.equalsIgnoreCase("M1S_160") ||
				m_strVideoMode.equalsIgnoreCase("M1S_16") ||
				false) {
			//Single Screen 고정
			m_nMaxVideoCount = 1;
			m_bAllowDrag = false;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M1P1")) {
			m_nMaxVideoCount = 2;
		}
		else if(m_strVideoMode.equalsIgnoreCase("MHDP1")) {
			m_nMaxVideoCount = 2;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M2")) {
			m_nMaxVideoCount = 2;
		}
		else if(
				m_strVideoMode.equalsIgnoreCase("M3") ||
				m_strVideoMode.equalsIgnoreCase("MPIP3") ||
				false ) {
			m_nMaxVideoCount = 4;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M4")) {
			m_nMaxVideoCount = 4;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M5")) {
			m_nMaxVideoCount = 5;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M6")) {
			m_nMaxVideoCount = 6;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M8")) {
			m_nMaxVideoCount = 8;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M10")) {
			m_nMaxVideoCount = 10;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M13")) {
			m_nMaxVideoCount = 13;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M16")) {
			m_nMaxVideoCount = 16;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M25")) {
			m_nMaxVideoCount = 25;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M36")) {
			m_nMaxVideoCount = 36;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M46")) {
			m_nMaxVideoCount = 46;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M49")) {
			m_nMaxVideoCount = 49;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M52")) {
			m_nMaxVideoCount = 52;
		}
		else if(m_strVideoMode.equalsIgnoreCase("M64")) {
			m_nMaxVideoCount = 64;
		}
		else if(m_strVideoMode.equalsIgnoreCase("MA")) {
			m_nMaxVideoCount = 3;
			m_bAllowDrag = false;
		}
		else if(m_strVideoMode.equalsIgnoreCase("MB")) {
			m_nMaxVideoCount = 7;
			m_bAllowDrag = false;
		}
		else if(m_strVideoMode.equalsIgnoreCase("MC")) {
			m_nMaxVideoCount = 8;
			m_bAllowDrag = false;
		}
		else {
			m_nMaxVideoCount = 16;	//default
		}
		
		// These arrays are dropped so that setVideoLayout reallocates them at the new slot count.
		m_VideoContainer = null;
		m_VideoLayout = null;
		m_VolumeMeter = null;
		m_UserNameText = null;
		
		//참고용 값 설정
		Global.g_nMaxVideoCount = m_nMaxVideoCount;
		Global.g_bAllowDrag = m_bAllowDrag;
	}

	/**
	 * nIndex must be from 0 to m_nMaxVideoCount - 1, and larger values are ignored; the global
	 * channel entry for the slot is updated along with the local arrays.
	 */
	public void setVideoLayout(int nIndex, RelativeLayout pVideoContainer, RelativeLayout pVideoLayout, View pVolumeMeter, TextView pUserNameText) {
		if(nIndex >= m_nMaxVideoCount)
			return;
		
		// After SetVideoMode("M4"), the first call here allocates 4 entries in each array, and
		// later calls fill the remaining slots of the same arrays.
		if(m_VideoContainer == null) {
			m_VideoContainer = new RelativeLayout[m_nMaxVideoCount];			
		}
		
		if(m_VideoLayout == null) {
			m_VideoLayout = new RelativeLayout[m_nMaxVideoCount];			
		}
		
		if(m_VolumeMeter == null) {
			m_VolumeMeter = new VolumeMeter[m_nMaxVideoCount];
		}
		
		if(m_UserNameText == null) {
			m_UserNameText = new TextView[m_nMaxVideoCount];			
		}
		
		m_VideoContainer[nIndex] = pVideoContainer;
		m_VideoLayout[nIndex] = pVideoLayout;
		m_UserNameText[nIndex] = pUserNameText;

		// The meter is kept only when its exact class is VolumeMeter or VolumeMeterImage;
		// comparing getClass rejects any other subclass and leaves the slot null.
		m_VolumeMeter[nIndex] = null;
		if (pVolumeMeter !=null 
				&& (pVolumeMeter.getClass() == VolumeMeter.class || pVolumeMeter.getClass() == VolumeMeterImage.class)
			) {
			m_VolumeMeter[nIndex] = (VolumeMeter) pVolumeMeter;
		}

		// The global entry is created if it is absent, and then all its fields are overwritten, so
		// calling again for the same slot replaces its views.
		if(Global.g_ChannelLayout[nIndex] == null) {
			Global.g_ChannelLayout[nIndex] = new ChannelLayout();
		}
		
		Global.g_ChannelLayout[nIndex].m_nVideoIndex = (short)nIndex;
		Global.g_ChannelLayout[nIndex].m_VideoContainer = (m_VideoContainer != null && m_VideoContainer[nIndex] != null) ? m_VideoContainer[nIndex] : null;
		Global.g_ChannelLayout[nIndex].m_VideoLayout = (m_VideoLayout != null && m_VideoLayout[nIndex] != null) ? m_VideoLayout[nIndex] : null;
		Global.g_ChannelLayout[nIndex].m_VolumeCtrl = (m_VolumeMeter != null && m_VolumeMeter[nIndex] != null) ? m_VolumeMeter[nIndex] : null;
		Global.g_ChannelLayout[nIndex].m_UserName = (m_UserNameText != null && m_UserNameText[nIndex] != null) ? m_UserNameText[nIndex] : null;
	}

	@Override
	public void onResume() {
		// Any exception, for example a null Global.g_pVideoMain, is only printed; if the loop
		// throws, the refresh is not scheduled.
		try {
			// Only empty entries are rebuilt, so entries set by setVideoLayout since the last
			// onPause stay as they are; when no views were registered, the new entries hold nulls.
			for(int i=0; i<m_nMaxVideoCount; i++) {
				if(Global.g_ChannelLayout[i] == null)
				{
					Global.g_ChannelLayout[i] = new ChannelLayout();
					Global.g_ChannelLayout[i].m_nVideoIndex = (short)i;
					Global.g_ChannelLayout[i].m_VideoContainer = (m_VideoContainer != null && m_VideoContainer[i] != null) ? m_VideoContainer[i] : null;
					Global.g_ChannelLayout[i].m_VideoLayout = (m_VideoLayout != null && m_VideoLayout[i] != null) ? m_VideoLayout[i] : null;
					Global.g_ChannelLayout[i].m_VolumeCtrl = (m_VolumeMeter != null && m_VolumeMeter[i] != null) ? m_VolumeMeter[i] : null;
					Global.g_ChannelLayout[i].m_UserName = (m_UserNameText != null && m_UserNameText[i] != null) ? m_UserNameText[i] : null;
				}
			}
			
			// Removing any queued message first means that repeated resumes within 100 ms lead to
			// a single refresh.
			Global.g_pVideoMain.m_hUpdateAllChannelView.removeMessages(0);
			Global.g_pVideoMain.m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 100);
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	@Override
	public void onPause() {
		// Close is called on each entry up to the slot count before it is nulled, so the next
		// onResume builds fresh entries from the stored views.
		if(Global.g_ChannelLayout != null) {
			for(int i=0; i<m_nMaxVideoCount; i++) {
				if(Global.g_ChannelLayout[i] != null) {
					Global.g_ChannelLayout[i].Close();
					Global.g_ChannelLayout[i] = null;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
	}
	
}
