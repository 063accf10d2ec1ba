/*
 * Connects the shared whiteboard drawing view and two video containers to the app's global state,
 * and drives periodic requests over the whiteboard socket thread. Construction registers the
 * instance in Global.g_pWhiteboardMain, and onDestroy clears it. setWhiteboardLayout should run
 * before onResume so the video dialog gets filled layouts. onResume starts a current-page request
 * loop and a video-dialog opener that retries until the video layer is initialised. onPause and
 * onDestroy cancel those messages. Slide navigation does not move the page index itself; it asks
 * the socket thread for the neighbouring page's document and page IDs.
 */
package com.selvevo.VideoOffice.Whiteboard;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.UI.BaseFragment;

import java.util.ArrayList;

public class WhiteboardFragment implements BaseFragment {

    /**
     * Stays null until setWhiteboardLayout runs with an activity present, and is then handed to
     * the floating video dialog.
     */
    private RelativeLayout[] m_VideoLayout = null;
    private FrameLayout m_DrawLayout = null;
    private short m_nMaxVideoCount = 2;

    public WhiteboardFragment() {

        Global.g_pWhiteboardMain = this;

    }

    public void setWhiteboardLayout(FrameLayout drawLayout, RelativeLayout videoLayout1, RelativeLayout videoLayout2) {

        // Without an activity nothing is stored, so the draw layout and video layouts stay null.
        if (Global.g_pActivity != null) {

            m_DrawLayout = drawLayout;
            // The draw view lives in WBGlobal and is created only once, then added to whichever
            // layout is passed on each call.
            if (WBGlobal.g_DrawView == null) {

                WBGlobal.g_DrawView = new WhiteboardView(Global.g_pActivity.getApplicationContext());
            }

            if (m_DrawLayout != null)
                m_DrawLayout.addView(WBGlobal.g_DrawView);

            WBGlobal.g_nSelectMode = 1;

            // The array is allocated on the first call only; later calls just overwrite slots 0
            // and 1.
            if (m_VideoLayout == null)
                m_VideoLayout = new RelativeLayout[m_nMaxVideoCount];

            m_VideoLayout[0] = videoLayout1;
            m_VideoLayout[1] = videoLayout2;
        }
    }

    @Override
    public void onPause() {

        // Drops any pending open attempt so the dialog is not reopened while paused.
        m_hOpenVideoDialog.removeMessages(0);

        if (WBGlobal.g_DrawView != null)
            WBGlobal.g_DrawView.CancelFling();

        if (Global.g_pFloatingVideoDialog != null && Global.g_pFloatingVideoDialog.IsOpen())
            Global.g_pFloatingVideoDialog.CloseDialog();
    }

    @Override
    public void onResume() {

        // The message code doubles as the repeat interval in milliseconds
        if (!Global.g_bDocInfoDownloading)
            m_hRequestCurrentPage.sendEmptyMessageDelayed(2000, 20);

        // Clearing first keeps a single open-retry chain alive across repeated resumes.
        m_hOpenVideoDialog.removeMessages(0);
        if (Global.g_bVOInitialized)
            m_hOpenVideoDialog.sendEmptyMessage(0);
        else
            m_hOpenVideoDialog.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onDestroy() {

        // The what value must match the 2000 used in onResume, or the polling chain survives
        // destruction.
        m_hRequestCurrentPage.removeMessages(2000);
        m_hOpenVideoDialog.removeMessages(0);

        if (m_DrawLayout != null)
            m_DrawLayout.removeAllViews();

        if (Global.g_pFloatingVideoDialog != null) {

            if (Global.g_pFloatingVideoDialog.IsOpen())
                Global.g_pFloatingVideoDialog.CloseDialog();
        }

        Global.g_pWhiteboardMain = null;
    }

    public void setWBPrevSlide() {

        try {
            ArrayList<PacketMDPI> tblPageInfo = Global.g_pSocketWBThread.GetPageInfoTbl();
            if (tblPageInfo != null) {

                // For example, with 3 pages and index 2, the page at index 1 is requested; at
                // index 0, or with a single page, nothing is sent. Exceptions, such as a null
                // socket thread, are only printed.
                if (tblPageInfo.size() > 1) {

                    if (WBGlobal.g_nCurrPageIndex > 0) {

                        PacketMDPI MDPI = tblPageInfo.get(WBGlobal.g_nCurrPageIndex - 1);
                        Global.g_pSocketWBThread.Send_MDRCCDP(MDPI.DocID, MDPI.PageID);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setWBNextSlide() {

        try {
            ArrayList<PacketMDPI> tblPageInfo = Global.g_pSocketWBThread.GetPageInfoTbl();
            if (tblPageInfo != null) {

                if (tblPageInfo.size() > 1) {

                    // With 3 pages, index 1 requests index 2, while index 2 sends nothing.
                    if (WBGlobal.g_nCurrPageIndex < tblPageInfo.size() - 1) {

                        PacketMDPI MDPI = tblPageInfo.get(WBGlobal.g_nCurrPageIndex + 1);
                        Global.g_pSocketWBThread.Send_MDRCCDP(MDPI.DocID, MDPI.PageID);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setWBClear() {

        if (WBGlobal.g_DrawView != null)
            WBGlobal.g_DrawView.WINIT_Upload();
    }

    /**
     * Rechecks every 500 ms until g_bVOInitialized; once it is set, it tries a single open and
     * stops, even when no dialog object exists.
     */
    public Handler m_hOpenVideoDialog = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Global.g_bVOInitialized) {

                if (Global.g_pFloatingVideoDialog != null)
                    Global.g_pFloatingVideoDialog.OpenDialog(m_nMaxVideoCount, m_VideoLayout);

            } else
                m_hOpenVideoDialog.sendEmptyMessageDelayed(0, 500);

            return true;
        }
    });

    /**
     * msg.what serves as both message code and delay, so the 2000 from onResume sends a request
     * every 2000 ms. While m_bWSOK is false it retries after 500 ms with the same what, which
     * keeps the interval. If either global is null it returns false and the chain ends.
     */
    public Handler m_hRequestCurrentPage = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Global.g_pVOManager != null && Global.g_pSocketWBThread != null) {

                if (Global.g_pVOManager.m_bWSOK) {

                    Global.g_pSocketWBThread.Send_MDRCDP();

                    if (msg.what > 0) {
                        int nDelay = msg.what;
                        m_hRequestCurrentPage.sendEmptyMessageDelayed(nDelay, nDelay);
                    }

                } else
                    m_hRequestCurrentPage.sendEmptyMessageDelayed(msg.what, 500);

                return true;

            } else
                return false;
        }
    });

    /**
     * Like the page loop, but while m_bWSOK is false nothing is sent or rescheduled, so the chain
     * stops.
     */
    public Handler m_hRequestCurrentPageData = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Global.g_pVOManager != null && Global.g_pSocketWBThread != null) {

                if (Global.g_pVOManager.m_bWSOK) {

                    Global.g_pSocketWBThread.Send_MDRPD();
                    Global.g_pSocketWBThread.Send_MDRWBD();

                    if (msg.what > 0) {
                        int nDelay = msg.what;
                        m_hRequestCurrentPageData.sendEmptyMessageDelayed(nDelay, nDelay);
                    }

                }

                return true;

            } else
                return false;
        }
    });

    /**
     * Sends one request per message and never reschedules itself.
     */
    public Handler m_hRequestCurrentPageDrawData = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Global.g_pVOManager != null && Global.g_pSocketWBThread != null) {

                if (Global.g_pVOManager.m_bWSOK)
                    Global.g_pSocketWBThread.Send_MDRWBD();

                return true;

            } else
                return false;
        }
    });

}
