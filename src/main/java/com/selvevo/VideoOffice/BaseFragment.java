/*
 * Wires up the floating action menu that subclass fragments share. Once the view exists, it finds
 * the menu's five buttons and routes their clicks to one handler. It then matches the speaker and
 * mic icons to the current mute state and installs the menu icon's toggle animation. The click
 * handler flips camera facing and audio mute through VideoOfficeControl, opens the global chat
 * dialog, or asks the host activity for the quit dialog. Layouts without the menu get none of
 * this.
 */
package com.selvevo.VideoOffice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.selvevo.VideoOffice.UI.FloatingActionButton.FloatingActionButton;
import com.selvevo.VideoOffice.UI.FloatingActionButton.FloatingActionMenu;
import com.brinodex.meirong.R;

/**
 * Base for fragments that share the floating action menu. Subclasses must set m_VOControl before
 * the view is created for the mute icons to be initialised; a re-created fragment without
 * m_MainActivity takes its activity for the quit dialog.
 */
public class BaseFragment extends Fragment
{
	/**
	 * Filled lazily from getActivity() on the first exit click when a subclass has not set it.
	 */
	protected VOMainActivity					m_MainActivity		= null;
	/**
	 * When null, the mute icons keep their layout defaults and the camera, speaker and mic clicks
	 * do nothing.
	 */
	protected VideoOfficeControl				m_VOControl			= null;

	protected FloatingActionMenu				m_ActionMenu 		= null;
	protected FloatingActionButton 				m_ChattingButton	= null;
	protected FloatingActionButton 				m_CameraButton		= null;
	protected FloatingActionButton 				m_SpeakerButton		= null;
	protected FloatingActionButton 				m_MicButton			= null;
	protected FloatingActionButton 				m_ExitButton		= null;


	@Override
	public void onViewCreated(View v, Bundle save)
	{
		super.onViewCreated(v, save);

		// A layout without R.id.menu_down skips all button lookups, so the button fields stay null
		// and the listener is never attached.
		m_ActionMenu	= (FloatingActionMenu)v.findViewById(R.id.menu_down);
		if(m_ActionMenu != null)
		{
			// When the menu exists, all five buttons are assumed to exist too; a missing one makes
			// the following setOnClickListener call throw a NullPointerException.
			m_ChattingButton = (FloatingActionButton)v.findViewById(R.id.btn_chatting);
			m_CameraButton = (FloatingActionButton)v.findViewById(R.id.btn_camera);
			m_SpeakerButton = (FloatingActionButton)v.findViewById(R.id.btn_speaker);
			m_MicButton = (FloatingActionButton)v.findViewById(R.id.btn_mic);
			m_ExitButton = (FloatingActionButton)v.findViewById(R.id.btn_exit);

			/* 버튼 클릭 이벤트 등록 */
			m_ChattingButton.setOnClickListener(m_hClickListener);
			m_CameraButton.setOnClickListener(m_hClickListener);
			m_SpeakerButton.setOnClickListener(m_hClickListener);
			m_MicButton.setOnClickListener(m_hClickListener);
			m_ExitButton.setOnClickListener(m_hClickListener);

			if( m_VOControl != null )
			{
				// The icon and label show the state a tap would switch to: muted output shows the
				// volume-up icon with the "on" label.
				if( m_VOControl.isAudioOutputMute() )
				{
					/* Speaker 버튼 On */
					m_SpeakerButton.setImageResource(R.drawable.ic_volume_up);
					m_SpeakerButton.setLabelText(getString(R.string.skyview_speaker_on));
				}
				else
				{
					/* Speaker 버튼 Off */
					m_SpeakerButton.setImageResource(R.drawable.ic_volume_off);
					m_SpeakerButton.setLabelText(getString(R.string.skyview_speaker_off));
				}

				if( m_VOControl.isAudioInputMute() )
				{
					/* Mic 버튼 On */
					m_MicButton.setImageResource(R.drawable.ic_mic_none);
					m_MicButton.setLabelText(getString(R.string.skyview_mic_on));
				}
				else
				{
					/* Mic 버튼 Off */
					m_MicButton.setImageResource(R.drawable.ic_mic_off);
					m_MicButton.setLabelText(getString(R.string.skyview_mic_off));
				}
			}

			// The menu icon shrinks to 20% over 50 ms, then grows back from 20% to full size over
			// 150 ms.
			final ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(m_ActionMenu.getMenuIconView(),
					"scaleX", 1.0f, 0.2f);
			scaleOutX.setDuration(50);

			final ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(m_ActionMenu.getMenuIconView(),
					"scaleY", 1.0f, 0.2f);
			scaleOutY.setDuration(50);

			final ObjectAnimator scaleInX = ObjectAnimator.ofFloat(m_ActionMenu.getMenuIconView(),
					"scaleX", 0.2f, 1.0f);
			scaleInX.setDuration(150);

			final ObjectAnimator scaleInY = ObjectAnimator.ofFloat(m_ActionMenu.getMenuIconView(),
					"scaleY", 0.2f, 1.0f);
			scaleInY.setDuration(150);

			scaleInX.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {

					// Runs while the icon is at its smallest, so the swap is hidden: ic_close when
					// the menu is open, ic_menu otherwise.
					m_ActionMenu.getMenuIconView().setImageResource(m_ActionMenu.isOpened()
							? R.drawable.ic_close : R.drawable.ic_menu);
				}
			});

			final AnimatorSet set = new AnimatorSet();

			set.play(scaleOutX).with(scaleOutY);
			// after(scaleOutX) makes the grow-in wait for the shrink to finish. The overshoot
			// interpolator with tension 2 then applies to all four animators, so the icon briefly
			// grows past full size.
			set.play(scaleInX).with(scaleInY).after(scaleOutX);
			set.setInterpolator(new OvershootInterpolator(2));

			// The set is handed to the menu, which decides when it plays.
			m_ActionMenu.setIconToggleAnimatorSet(set);
		}
	}

	/**
	 * Dispatches on view id. Exit, camera and chat close the menu without animation, while speaker
	 * and mic leave it open.
	 */
	private View.OnClickListener			m_hClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int	vId	= v.getId();
			if(vId == R.id.btn_exit)
			{
				/* 종료 버튼 */
				m_ActionMenu.close(false);
				// The cast assumes the host activity is a VOMainActivity; any other host throws
				// ClassCastException here.
				if( m_MainActivity == null ) m_MainActivity = (VOMainActivity)getActivity();
				m_MainActivity.showQuitDialog();
			}
			else if( vId == R.id.btn_camera )
			{
				/* 카메라 버튼 */
				m_ActionMenu.close(false);
				if( m_VOControl != null )
				{
					/* Toggle camera facing between 1 and 0 */
					int nCameraFacing = m_VOControl.getCameraFacing();
					// Only a facing of 1 becomes 0; any other value, such as 0 or -1, becomes 1.
					if( nCameraFacing == 1 )
					{
						m_VOControl.setCameraFacing(0);
					}
					else
					{
						m_VOControl.setCameraFacing(1);
					}
				}
			}
			else if( vId == R.id.btn_speaker )
			{
				/* Speaker 버튼 */
				if( m_VOControl != null )
				{
					// The state is read back after setting rather than using !bMute, so the icon
					// follows what the control actually reports.
					boolean bMute = m_VOControl.isAudioOutputMute();
					m_VOControl.setAudioOutputMute(!bMute);

					if( m_VOControl.isAudioOutputMute() )
					{
						/* Speaker 버튼 On */
						m_SpeakerButton.setImageResource(R.drawable.ic_volume_up);
						m_SpeakerButton.setLabelText(getString(R.string.skyview_speaker_on));
					}
					else
					{
						/* Speaker 버튼 Off */
						m_SpeakerButton.setImageResource(R.drawable.ic_volume_off);
						m_SpeakerButton.setLabelText(getString(R.string.skyview_speaker_off));
					}
				}
			}
			else if( vId == R.id.btn_mic )
			{
				/* Mic 버튼 */
				if( m_VOControl != null )
				{
					boolean bMute = m_VOControl.isAudioInputMute();
					m_VOControl.setAudioInputMute(!bMute);

					if( m_VOControl.isAudioInputMute() )
					{
						/* Mic 버튼 On */
						m_MicButton.setImageResource(R.drawable.ic_mic_none);
						m_MicButton.setLabelText(getString(R.string.skyview_mic_on));
					}
					else
					{
						/* Mic 버튼 Off */
						m_MicButton.setImageResource(R.drawable.ic_mic_off);
						m_MicButton.setLabelText(getString(R.string.skyview_mic_off));
					}
				}
			}
			else if( vId == R.id.btn_chatting )
			{
				/* 채팅 버튼 */
				m_ActionMenu.close(false);
				// The chat dialog is a static shared by every fragment; OpenDialog itself also
				// does nothing while its popup exists.
				if( VOMainActivity.g_pChatDialog != null )
				{
					if( !VOMainActivity.g_pChatDialog.IsOpen() )
					{
						VOMainActivity.g_pChatDialog.OpenDialog();
					}
				}
			}
		}
	};
}
