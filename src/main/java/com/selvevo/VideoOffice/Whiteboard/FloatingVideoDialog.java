/*
 * Manages the shared video slots in Global for a floating video view. OpenDialog fills
 * Global.g_ChannelLayout with new layouts, binds the first two given layouts, schedules a channel
 * redraw after one second and puts the camera preview in slot 1. UpdateChannelView refreshes slot
 * 1, and CloseDialog closes and clears the slots.
 */
package com.selvevo.VideoOffice.Whiteboard;

import android.widget.RelativeLayout;

import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.UI.ChannelLayout;

public class FloatingVideoDialog
{
	public boolean m_bIsOpen = false;

	
	/**
	 * Slots 0 and 1 are bound directly, so videoLayout needs two entries and nMaxVideoCount must
	 * be at least 2 and no larger than the array.
	 */
	public void OpenDialog(short nMaxVideoCount, RelativeLayout videoLayout[])
	{
		if(Global.g_ChannelLayout != null)
		{
			for(int i = 0; i < nMaxVideoCount; i++)
			{
				Global.g_ChannelLayout[i] = new ChannelLayout();
			}
			Global.g_ChannelLayout[0].m_VideoLayout = videoLayout[0];
			Global.g_ChannelLayout[1].m_VideoLayout = videoLayout[1];
			
			Global.g_nMaxVideoCount = nMaxVideoCount;
		}

		if(Global.g_bVOInitialized && Global.g_pVideoMain != null)
		{
			// Dropping pending what=0 messages first means several opens within one second cause a
			// single redraw.
			Global.g_pVideoMain.m_hUpdateAllChannelView.removeMessages(0);
			Global.g_pVideoMain.m_hUpdateAllChannelView.sendEmptyMessageDelayed(0, 1000L);
		}
		
		if(Global.g_pCameraCapture != null)
		{
			int nVideoIndex = Global.g_pCameraCapture.GetVideoIndex();
			
			// Only indexes 1 through g_nMaxVideoCountM - 1 show the preview, and always in slot 1.
			if(1 <= nVideoIndex && nVideoIndex < Global.g_nMaxVideoCountM)
			{
				Global.g_ChannelLayout[1].SetVideoView(Global.g_pCameraCapture.GetPreviewView(), null, null, 0);
			}
		}
		
		m_bIsOpen = true;
	}

	public void CloseDialog()
	{
		for(int i = 0; i < 16; i++)
		{
			if(Global.g_ChannelLayout[i] != null)
			{
				Global.g_ChannelLayout[i].Close();
				Global.g_ChannelLayout[i] = null;
			}
		}
		
		m_bIsOpen = false;
	}

	public boolean IsOpen()
	{
		return m_bIsOpen;
	}

	public void UpdateChannelView()
	{
		if(Global.g_ChannelLayout != null)
		{
			if(Global.g_pCameraCapture != null)
			{
				int nVideoIndex = Global.g_pCameraCapture.GetVideoIndex();
				
				if(Global.g_ChannelLayout[1] != null)
				{
					if(1 <= nVideoIndex && nVideoIndex < Global.g_nMaxVideoCountM)
					{
						Global.g_ChannelLayout[1].RemoveVideoView(false, false);
						Global.g_ChannelLayout[1].SetVideoView(Global.g_pCameraCapture.GetPreviewView(), null, null, 0);
					}
					else 
					{
						Global.g_ChannelLayout[1].RemoveVideoView(false, false);
					}
				}
			}
		}
		
	}
}
