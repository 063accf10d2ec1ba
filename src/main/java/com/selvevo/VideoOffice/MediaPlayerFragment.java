/*
 * Shows the media playback screen. It inflates a layout, hands its media container and two video
 * containers to the supplied control once the view exists, and passes destroy, pause and resume on
 * to that control. A fragment built with the no-argument constructor has a null control, so all of
 * these hand-offs are skipped.
 */
package com.selvevo.VideoOffice;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinodex.meirong.R;

public class MediaPlayerFragment extends Fragment {
    
	// control
	private VideoOfficeControl m_VOControl = null;

    public MediaPlayerFragment(VOMainActivity voMainActivity, VideoOfficeControl pControl) {
    	m_VOControl = pControl;
    }

    /**
     * Used when the system re-creates the fragment; the control stays null.
     */
    public MediaPlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = null;
        
        // If inflation throws, the exception is dropped and null is returned, so the fragment has
        // no view.
        try {
            view = inflater.inflate(R.layout.fragment_media, container, false);
        } 
        catch (Exception e) {
        }
        
        if (view == null)
        	view = null;
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// 재생을 위한 레이아웃을 설정한다.
    	RelativeLayout mediaLayout = (RelativeLayout)view.findViewById(R.id.media_layout);
    	RelativeLayout videoLayout01 = (RelativeLayout)view.findViewById(R.id.video_layout_01);
    	RelativeLayout videoLayout02 = (RelativeLayout)view.findViewById(R.id.video_layout_02);
    	
    	// The control gets the layouts only when both video containers are found; mediaLayout is
    	// passed as found.
    	if(m_VOControl != null && videoLayout01 != null && videoLayout02 != null)
    		m_VOControl.setMediaLayout(mediaLayout, videoLayout01, videoLayout02);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Each lifecycle hook calls super first, then the matching media-mode method on the
    	// control.
    	if(m_VOControl != null)
    		m_VOControl.onDestroyMediaMode();
    }
    
    @Override 
    public void onPause() {
    	super.onPause();
    	
    	if(m_VOControl != null)
    		m_VOControl.onPauseMediaMode();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	if(m_VOControl != null)
    		m_VOControl.onResumeMediaMode();
    }
}
