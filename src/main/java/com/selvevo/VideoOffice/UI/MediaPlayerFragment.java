/*
 * Hosts a shared media-player ChannelView in the reserved channel slot 256 and drives a floating
 * video dialog. setMediaLayout stores the layouts and creates the global player once. onResume
 * makes sure slot 256 exists, binds it to the media layout, attaches the player, then opens the
 * floating dialog, retrying every 500 ms until VO initialization has finished. onPause and
 * onDestroy cancel pending retries and close the dialog; onDestroy also detaches and releases slot
 * 256.
 */
package com.selvevo.VideoOffice.UI;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.ChannelView;
import com.selvevo.VideoOffice.StartupParam;

public class MediaPlayerFragment implements BaseFragment {
    public static String m_strPlayStatusText = null;
    /**
     * A value of 2 puts the player into audio-only mode on the next onResume.
     */
    public static byte m_nMediaType = 0;
    private RelativeLayout[] m_VideoLayout = null;
    private RelativeLayout m_MediaLayout = null;
    /**
     * Fixed at 2, matching the two layouts stored in setMediaLayout.
     */
    private short m_nMaxVideoCount = 2;

    /**
     * Registers itself as the global media player view when constructed.
     */
    public MediaPlayerFragment() {
        Global.g_pMediaPlayerView = this;
    }

    public void setMediaLayout(RelativeLayout mediaLayout, final RelativeLayout videoLayout1, final RelativeLayout videoLayout2) {
        // Without an activity nothing is stored and the layouts stay null.
        if (Global.g_pActivity != null) {
            m_MediaLayout = mediaLayout;
            // The array is created once; later calls only replace its two entries.
            if (m_VideoLayout == null)
                m_VideoLayout = new RelativeLayout[m_nMaxVideoCount];

            m_VideoLayout[0] = videoLayout1;
            m_VideoLayout[1] = videoLayout2;

            // The player is created once globally. If Init fails, it is closed and the global
            // cleared, so a later call tries again.
            if (Global.g_pMediaPlayer == null) {
                Global.g_pMediaPlayer = new ChannelView(Global.g_pActivity.getApplicationContext(), null, false);
                if (Global.g_nProductVersion <= 1)
                    Global.g_pMediaPlayer.SetSyncConstant(750);
                if (!Global.g_pMediaPlayer.Init(0, (short) 256, (short) 256)) {
                    Global.g_pMediaPlayer.Close(true);
                    Global.g_pMediaPlayer = null;
                }

            }
        }
    }

    @Override
    public void onPause() {
        if (StartupParam.m_bDebugMode) {
            VOALogger.debug("MediaPlayerFragment", "onPause", "onPause() called");
        }

        // Drops any queued open request so the dialog does not reappear after pausing.
        m_hOpenVideoDialog.removeMessages(0);

        if (Global.g_pFloatingVideoDialog != null && Global.g_pFloatingVideoDialog.IsOpen())
            Global.g_pFloatingVideoDialog.CloseDialog();
    }

    @Override
    public void onResume() {
        if (StartupParam.m_bDebugMode) {
            VOALogger.debug("MediaPlayerFragment", "onResume", "onResume() called");
        }

        // The global layout array must have at least 257 entries for this slot.
        if (Global.g_ChannelLayout[256] == null)
            Global.g_ChannelLayout[256] = new ChannelLayout();

        // The media layout is rebound on every resume, since setMediaLayout may have supplied a
        // new one.
        Global.g_ChannelLayout[256].m_VideoLayout = m_MediaLayout;

        // The player is attached only when the slot holds no view. The null name leaves the label
        // alone, and socket handle 0 is recorded for the tile.
        if (Global.g_pMediaPlayer != null && Global.g_ChannelLayout[256] != null && Global.g_ChannelLayout[256].m_bIsSetVideoView == false) {
            Global.g_pMediaPlayer.SetAudioOnlyMode(m_nMediaType == 2);
            Global.g_ChannelLayout[256].SetVideoView(Global.g_pMediaPlayer, null, null, 0);
        }

        // Removing first leaves at most one open request pending.
        m_hOpenVideoDialog.removeMessages(0);
        if (Global.g_bVOInitialized)
            m_hOpenVideoDialog.sendEmptyMessage(0);
        else
            m_hOpenVideoDialog.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroy() {
        if (StartupParam.m_bDebugMode) {
            VOALogger.debug("MediaPlayerFragment", "onDestroy", "onDestroy() called");
        }

        m_hOpenVideoDialog.removeMessages(0);

        if (Global.g_ChannelLayout[256] != null) {
            // Detaches the player first; Close then removes again, drops the meter and references,
            // and the slot is cleared.
            Global.g_ChannelLayout[256].RemoveVideoView(false, false);
        }

        if (Global.g_ChannelLayout[256] != null) {
            Global.g_ChannelLayout[256].Close();
            Global.g_ChannelLayout[256] = null;
        }

        if (Global.g_pFloatingVideoDialog != null && Global.g_pFloatingVideoDialog.IsOpen())
            Global.g_pFloatingVideoDialog.CloseDialog();
    }

    /**
     * Polls until VO initialization has finished, reposting itself every 500 ms with no retry
     * limit; the removeMessages calls in the lifecycle methods end the loop.
     */
    public Handler m_hOpenVideoDialog = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Global.g_bVOInitialized) {

                if (Global.g_pFloatingVideoDialog != null) {
                    Global.g_pFloatingVideoDialog.OpenDialog(m_nMaxVideoCount, m_VideoLayout);
                }

            } else
				  m_hOpenVideoDialog.sendEmptyMessageDelayed(0, 500);
            return true;
        }
    });
}
