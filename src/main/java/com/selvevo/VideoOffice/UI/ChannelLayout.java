/*
 * Manages one video tile: an outer container, an inner layout that holds a single video view, a
 * name label and a volume meter. SetVideoView places a remote ChannelView or the local camera
 * preview into an empty layout, records the tile's socket handle and points that source back at
 * this tile; long presses on the label and meter toggle FPS and oscilloscope overlays.
 * RemoveVideoView detaches the view, optionally leaving its last frame as the background, and
 * resets state. SetUserInfo recolors the label for the captain, SetVolume scales levels for the
 * meter, and Close tears everything down.
 */
package com.selvevo.VideoOffice.UI;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.ChannelView;

public class ChannelLayout {
    public int m_nTextSockH = 0;
    public short m_nVideoIndex = 0;

    public TextView m_UserName = null;
    public RelativeLayout m_VideoContainer = null;
    public RelativeLayout m_VideoLayout = null;
    public VolumeMeter m_VolumeCtrl = null;
    public View m_ChannelView = null;
    /**
     * True from a successful attach in SetVideoView until RemoveVideoView; MediaPlayerFragment
     * checks it so it does not attach the player twice.
     */
    public boolean m_bIsSetVideoView = false;
    public boolean m_bIsDragging = false;
    public boolean m_bIsChangeVolume = false;

    /**
     * After this the view fields are null, so later calls in this class skip their view work.
     */
    public void Close() {

        RemoveVideoView(false, false);

        if (m_VolumeCtrl != null) {
            m_VolumeCtrl.Close();
            m_VolumeCtrl = null;
        }
        m_UserName = null;
        m_VideoLayout = null;
        m_VideoContainer = null;
    }

    /**
     * The suppression covers setBackground, which is only reached on API 16 or later because of
     * the SDK checks.
     */
    @SuppressLint("NewApi")
    public void SetVideoView(View channelView, String strUserName, String strRight, int nTSockH) {
        try {
            // The container is made visible even when the layout is already occupied.
            if (m_VideoContainer != null)
                m_VideoContainer.setVisibility(View.VISIBLE);

            // Only an empty layout accepts a view. If a child is already present, m_ChannelView
            // and the back-links stay unchanged, but the label and meter below are still updated.
            if (m_VideoLayout != null && m_VideoLayout.getChildCount() <= 0) {
                m_ChannelView = channelView;
                m_bIsSetVideoView = true;
                try {
                    // Clears any frozen frame left by RemoveVideoView with bRemainAsBackground, so
                    // it does not show behind the new view.
                    if (m_VideoLayout.getBackground() != null)
                        if (Build.VERSION.SDK_INT < 16)
                            m_VideoLayout.setBackgroundDrawable(null);
                        else
                            m_VideoLayout.setBackground(null);

                    // If addView throws, for example when the view still has another parent, the
                    // exception is only printed, and the fields set above and the links below
                    // remain in place.
                    m_VideoLayout.addView(channelView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Remote stream: the tile takes the view's socket handle, and the view reports
                // back to this tile.
                if (channelView.getClass() == ChannelView.class) {
                    ChannelView tmpChannelView = ((ChannelView) channelView);
                    tmpChannelView.RecycleBitmapDrawable();
                    m_nTextSockH = tmpChannelView.m_nTextSockH;
                    tmpChannelView.m_ChannelLayout = this;
                } else if (channelView.equals(Global.g_pCameraCapture.GetPreviewView())) {
                    Global.g_pCameraCapture.RecycleBitmapDrawable();
                    Global.g_pCameraCapture.m_ChannelLayout = this;
                    m_nTextSockH = Global.g_nMySocketH;
                    if (Global.g_pAudioInput != null)
                        Global.g_pAudioInput.m_ChannelLayout = this;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The label is left untouched when no name is given, as MediaPlayerFragment does.
            if (m_UserName != null && strUserName != null) {
                m_UserName.setText(strUserName);
                m_UserName.setTextColor(Color.WHITE);
                // Green marks the captain, found by comparing socket handles, not names.
                if (Global.g_nCaptainTSockH == nTSockH)
                    m_UserName.setTextColor(Color.GREEN);
                // A long press on the name toggles the FPS overlay. The shared global paint is
                // created lazily on the first press and reused afterwards.
                m_UserName.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (Global.g_FPSPaint == null) {
                            Global.g_FPSPaint = new Paint();
                            Global.g_FPSPaint.setDither(true);
                            Global.g_FPSPaint.setColor(Color.WHITE);
                            Global.g_FPSPaint.setStyle(Paint.Style.FILL);
                            Global.g_FPSPaint.setTextSize(Utility.dipToPixels(12));
                            Global.g_FPSPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            Global.g_FPSPaint.setShadowLayer(2, 2, 2, Color.BLACK);
                        }
                        if (Global.g_Vibrator != null)
                            Global.g_Vibrator.vibrate(35);
                        // A remote view toggles its own flag; otherwise the camera capture's flag
                        // flips and audio input copies the new value.
                        if (m_ChannelView != null && m_ChannelView.getClass() == ChannelView.class) {
                            ((ChannelView) m_ChannelView).m_bShowFPS = !((ChannelView) m_ChannelView).m_bShowFPS;
                        } else {
                            Global.g_pCameraCapture.m_bShowFPS = !Global.g_pCameraCapture.m_bShowFPS;
                            if (Global.g_pAudioInput != null)
                                Global.g_pAudioInput.m_bShowFPS = Global.g_pCameraCapture.m_bShowFPS;
                        }
                        return true;
                    }
                });
            }

            if (m_VolumeCtrl != null) {
                m_VolumeCtrl.setVisibility(View.VISIBLE);
                // A long press on the meter toggles the oscilloscope display for the tile's
                // source.
                m_VolumeCtrl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (Global.g_Vibrator != null)
                            Global.g_Vibrator.vibrate(35);
                        if (m_ChannelView != null && m_ChannelView.getClass() == ChannelView.class) {
                            ((ChannelView) m_ChannelView).m_bOscDisplay = !((ChannelView) m_ChannelView).m_bOscDisplay;
                        } else {
                            // Audio input gets the negation of the capture flag before that flag
                            // flips, so both end with the same new value.
                            if (Global.g_pAudioInput != null)
                                Global.g_pAudioInput.SetOscDisplay(!Global.g_pCameraCapture.m_bOscDisplay);
                            Global.g_pCameraCapture.m_bOscDisplay = !Global.g_pCameraCapture.m_bOscDisplay;
                        }
                        return true;
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With bInvalidate set, every child is removed, the label is blanked and the meter hidden.
     * With bRemainAsBackground set, the last frame is painted as the layout background.
     */
    public void RemoveVideoView(boolean bInvalidate, boolean bRemainAsBackground) {
        try {
            // When the camera preview is leaving this tile, audio input stops pointing at it.
            if (m_ChannelView != null && Global.g_pCameraCapture != null && (Global.g_pCameraCapture.GetPreviewView() != null && m_ChannelView.equals(Global.g_pCameraCapture.GetPreviewView()) == true)) {
                if (Global.g_pAudioInput != null)
                    Global.g_pAudioInput.m_ChannelLayout = null;
            }

            if (m_VideoLayout != null) {
                // Without invalidation only the tracked view is removed, using removeViewInLayout,
                // which skips a layout request. If no view is tracked, all children are removed
                // instead.
                if (!bInvalidate)
                    if (m_ChannelView != null)
                        m_VideoLayout.removeViewInLayout(m_ChannelView);
                    else
                        m_VideoLayout.removeAllViews();
                else
                    m_VideoLayout.removeAllViews();

                // This must run before m_ChannelView is cleared below, because
                // SetBackgroundDrawable reads it to fetch the bitmap.
                if (bRemainAsBackground)
                    SetBackgroundDrawable();
            }

            // The container is hidden in every case, even when a background frame is kept.
            if (m_VideoContainer != null)
                m_VideoContainer.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // In its own try block, so the reset still happens if the view removal above threw.
            m_nTextSockH = 0;
            m_bIsSetVideoView = false;
            if (bInvalidate) {
                if (m_UserName != null) {
                    m_UserName.setTextColor(Color.WHITE);
                    m_UserName.setText("");
                }
                if (m_VolumeCtrl != null)
                    m_VolumeCtrl.setVisibility(View.GONE);
            }
            m_ChannelView = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the last frame from the remote view or the camera capture and sets it as the layout
     * background. With no bitmap, the background is left as it was.
     */
    @SuppressLint("NewApi")
    public void SetBackgroundDrawable() {
        try {
            if (m_VideoLayout != null && m_ChannelView != null) {
                BitmapDrawable bitmap = null;
                if (m_ChannelView.getClass() == ChannelView.class) {
                    bitmap = ((ChannelView) m_ChannelView).GetBitmapDrawable();
                } else if (m_ChannelView.equals(Global.g_pCameraCapture.GetPreviewView())) {
                    bitmap = Global.g_pCameraCapture.GetBitmapDrawable();
                }

                if (bitmap != null) {
                    if (Build.VERSION.SDK_INT < 16)
                        m_VideoLayout.setBackgroundDrawable(bitmap);
                    else
                        m_VideoLayout.setBackground(bitmap);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only while a view is attached (child count above zero). A null strRight keeps the label
     * white and leaves the view's captain flag unchanged.
     */
    public void SetUserInfo(String strUserName, String strRight, int nTSockH) {
        try {
            if (m_VideoLayout != null && m_VideoLayout.getChildCount() > 0 && m_UserName != null && strUserName != null) {
                boolean bCaptain = false;
                m_UserName.setText(strUserName);
                m_UserName.setTextColor(Color.WHITE);
                if (strRight != null) {
                    if (Global.g_nCaptainTSockH == nTSockH) {
                        m_UserName.setTextColor(Color.GREEN);
                        bCaptain = true;
                    }

                    if (m_ChannelView != null && m_ChannelView.getClass() == ChannelView.class) {
                        ChannelView tmpChannelView = ((ChannelView) m_ChannelView);
                        // Also writes false, so a user who is no longer captain loses the flag.
                        tmpChannelView.m_bCaptain = bCaptain;
                    }
                } else {
                    m_UserName.setTextColor(Color.WHITE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Divides each raw level by the meter's maximum and rounds it. Example: with a maximum of 100,
     * 250 becomes 3 (2.5 rounds up) and 40 becomes 0, which is raised to 1 so a non-zero first
     * level still shows. The second level gets no such minimum.
     */
    public void SetVolume(int volume, int secondVolume) {
        if (m_VolumeCtrl != null) {
            int newVolume = Math.round((float) volume / (float) m_VolumeCtrl.GetMaxVolume());
            int secondNewVolume = Math.round((float) secondVolume / (float) m_VolumeCtrl.GetMaxVolume());
            if (newVolume == 0 && volume > 0)
                newVolume = 1;
            m_VolumeCtrl.SetVolume(newVolume, secondNewVolume);
        }
    }

}
