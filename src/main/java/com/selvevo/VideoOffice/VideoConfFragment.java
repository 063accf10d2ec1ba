/*
 * Shows up to four conference video tiles and, for a room creator, a looping intro clip.
 * onViewCreated hands each found tile's container, layout, volume meter and name label to
 * VideoOfficeControl as slots 0 to 3. When the clip plays, the volume keys are switched to the
 * music stream and the previous stream is kept in m_nPrevVolumeControlStream. That stream is
 * restored on destroy or on a participant's entry. onPause, onResume and onDestroy forward to the
 * control's video-mode calls and pause or restart the clip.
 */
package com.selvevo.VideoOffice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selvevo.VideoOffice.UI.VolumeMeter;
import com.brinodex.meirong.R;

public class VideoConfFragment extends BaseFragment {
	public short m_nMaxVideoCount = 1;
	
	private RelativeLayout m_VideoContainer01 = null;
	private RelativeLayout m_VideoContainer02 = null;
	private RelativeLayout m_VideoContainer03 = null;
	private RelativeLayout m_VideoContainer04 = null;
	private RelativeLayout m_VideoLayout01 = null;
	private RelativeLayout m_VideoLayout02 = null;
	private RelativeLayout m_VideoLayout03 = null;
	private RelativeLayout m_VideoLayout04 = null;
	private VolumeMeter m_VolumeMeter01 = null;		// 오디오 볼륨 상태 UI
	private VolumeMeter m_VolumeMeter02 = null;
	private VolumeMeter m_VolumeMeter03 = null;
	private VolumeMeter m_VolumeMeter04 = null;
	private TextView m_UserNameText01 = null;		// 이름 표시 UI
	private TextView m_UserNameText02 = null;
	private TextView m_UserNameText03 = null;
	private TextView m_UserNameText04 = null;
	private FrameLayout m_MediaPlayerContainer = null;
	private VideoView m_MediaPlayer = null;
	
	/**
	 * Default restore value, used if the clip is stopped before onPrepared has stored the stream
	 * it replaced.
	 */
	private int m_nPrevVolumeControlStream = Global.g_nOutputStreamType;

	/**
	 * Android needs a public no-argument constructor to recreate the fragment; m_VOControl then
	 * stays null, so every use of it is null-checked.
	 */
	public VideoConfFragment() {
	}

	public VideoConfFragment(VOMainActivity activity, VideoOfficeControl voControl, String strVideoMode) {
		m_MainActivity = activity;
		m_VOControl = voControl;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = null;
		try {
			// An inflation failure is swallowed, so onCreateView returns no view and
			// m_nMaxVideoCount keeps its initial 1.
			parentView = inflater.inflate(R.layout.fragment_video_m4, container, false);
		} catch(Exception e) {
		}
		if(parentView == null) {
			return null;
		}
		else {
			m_nMaxVideoCount = 4;
		}
		
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		m_VideoContainer01 = (RelativeLayout)view.findViewById(R.id.video_container_01);
		m_VideoContainer02 = (RelativeLayout)view.findViewById(R.id.video_container_02);
		m_VideoContainer03 = (RelativeLayout)view.findViewById(R.id.video_container_03);
		m_VideoContainer04 = (RelativeLayout)view.findViewById(R.id.video_container_04);
		m_VideoLayout01 = (RelativeLayout)view.findViewById(R.id.video_layout_01);
		m_VideoLayout02 = (RelativeLayout)view.findViewById(R.id.video_layout_02);
		m_VideoLayout03 = (RelativeLayout)view.findViewById(R.id.video_layout_03);
		m_VideoLayout04 = (RelativeLayout)view.findViewById(R.id.video_layout_04);
		m_VolumeMeter01 = (VolumeMeter)view.findViewById(R.id.video_volume_ctrl_01);
		m_VolumeMeter02 = (VolumeMeter)view.findViewById(R.id.video_volume_ctrl_02);
		m_VolumeMeter03 = (VolumeMeter)view.findViewById(R.id.video_volume_ctrl_03);
		m_VolumeMeter04 = (VolumeMeter)view.findViewById(R.id.video_volume_ctrl_04);
		m_UserNameText01 = (TextView)view.findViewById(R.id.video_name_text_01);
		m_UserNameText02 = (TextView)view.findViewById(R.id.video_name_text_02);
		m_UserNameText03 = (TextView)view.findViewById(R.id.video_name_text_03);
		m_UserNameText04 = (TextView)view.findViewById(R.id.video_name_text_04);
		
		// A slot is registered only when its layout exists, so a layout with fewer tiles registers
		// fewer indices.
		if(m_VOControl != null) {
			if(m_VideoLayout01 != null) {
				m_VOControl.setVideoLayout(0, m_VideoContainer01, m_VideoLayout01, m_VolumeMeter01, m_UserNameText01);
			}
			if(m_VideoLayout02 != null) {
				m_VOControl.setVideoLayout(1, m_VideoContainer02, m_VideoLayout02, m_VolumeMeter02, m_UserNameText02);
			}
			if(m_VideoLayout03 != null) {
				m_VOControl.setVideoLayout(2, m_VideoContainer03, m_VideoLayout03, m_VolumeMeter03, m_UserNameText03);
			}
			if(m_VideoLayout04 != null) {
				m_VOControl.setVideoLayout(3, m_VideoContainer04, m_VideoLayout04, m_VolumeMeter04, m_UserNameText04);
			}
		}
		
		// All four conditions must hold: this user created the room, a non-empty URL is set and
		// the play flag is still true.
		if(VOMainActivity.g_bCreateRoom && VOMainActivity.g_strMediaURL != null && !VOMainActivity.g_strMediaURL.isEmpty() && VOMainActivity.g_bMediaPlay == true) {
			m_MediaPlayerContainer = (FrameLayout)view.findViewById(R.id.media_player_container);
			m_MediaPlayer = (VideoView)view.findViewById(R.id.media_player);
			
			if(m_MediaPlayer != null) {
				if(m_MediaPlayerContainer != null) {
					m_MediaPlayerContainer.setVisibility(View.VISIBLE);
				}
				m_MediaPlayer.setVideoURI(Uri.parse(VOMainActivity.g_strMediaURL));
				m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                 @Override
	                 public void onPrepared(MediaPlayer mp) {
	                	 // The control returns the stream that was active before, which onDestroy
	                	 // and onUserEnterMeeting hand back later.
	                	 m_nPrevVolumeControlStream = VOMainActivity.g_pVOControl.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	                	 m_MediaPlayer.start();
	                	 // Clearing the shared flag keeps a recreated fragment from starting the
	                	 // clip a second time.
	                	 VOMainActivity.g_bMediaPlay = false;
	                	 
	                     mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
	                     {
	                    	 @Override
	                    	 public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	                    	 }
	                     });
	                     
	                     mp.setLooping(true);
	                 }
	            });
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The volume stream is restored only here and in onUserEnterMeeting, together with
		// stopping the clip.
		if(m_MediaPlayer != null) {
			m_MediaPlayer.stopPlayback();
			m_MediaPlayer = null;
			VOMainActivity.g_pVOControl.setVolumeControlStream(m_nPrevVolumeControlStream);
		}
		
		if(m_VOControl != null) {
			m_VOControl.onDestroyVideoMode();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(m_MediaPlayer != null && m_MediaPlayer.isPlaying()) {
			m_MediaPlayer.pause();
		}
		
		if(m_VOControl != null) {
			m_VOControl.onPauseVideoMode();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(m_VOControl != null) {
			m_VOControl.onResumeVideoMode();
		}
		
		// No g_bMediaPlay check, since onPrepared clears that flag; a released player (null) is
		// what keeps a stopped clip from restarting.
		if(VOMainActivity.g_bCreateRoom && VOMainActivity.g_strMediaURL != null && !VOMainActivity.g_strMediaURL.isEmpty() && m_MediaPlayer != null) {
			m_MediaPlayer.start();
		}
	}
	
	public void onUserEnterMeeting(UserInfo userInfo) {
		// Any entering user outside group 1 ends the clip for good. It is hidden, g_bMediaPlay is
		// cleared and the player is released so onResume cannot restart it.
		if(userInfo.m_nUserGroup != 1) {
			VOMainActivity.g_bMediaPlay = false;
			if(m_MediaPlayerContainer != null) {
				m_MediaPlayerContainer.setVisibility(View.GONE);
			}
			
			if(m_MediaPlayer != null) {
				m_MediaPlayer.stopPlayback();
				m_MediaPlayer = null;
				VOMainActivity.g_pVOControl.setVolumeControlStream(m_nPrevVolumeControlStream);
			}
		}
	}
	
	public void onUserExitMeeting(UserInfo userInfo) {
		
	}
}
