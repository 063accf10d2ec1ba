/*
 * Holds one participant's connection data (socket handle, ids, name, right, stream indexes) and
 * ties it to a slot of the global channel layout array. When built with bChangeRight set, it
 * creates a Handler so that later right changes made through ChangeRight repaint that slot's user
 * label on the Handler's thread. Close detaches and closes the participant's video view in the
 * slot chosen by the forced index if set, else the video index. SetAudioIndex forwards a new audio
 * index to that view.
 */
package com.selvevo.VideoOffice.UI;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.ChannelView;

public class ChannelInfo {
    public int m_nTextSockH = 0;
    public String m_strWebId = "";
    public String m_strName = "";
    public String m_strPos = "";
    public String m_strRight = "";
    public short m_nVideoIndex = -1;        //영상 스트림순서
    /**
     * Close uses this slot instead of m_nVideoIndex whenever it is zero or more.
     */
    public short m_nForceVideoIndex = -1;    //강제 영상 스트림순서
    public short m_nAudioIndex = -1;        //오디오 스트림순서
    public short m_nUserType = 0;
    public short m_nUserGroup = 0;
    public int m_nVideoQty = 50;
    public int m_nNameColor = 0;

    public View m_VideoView = null;    //영상뷰
    public AlertDialog.Builder m_AlertDialogBuilder = null;
    public Handler m_hChangeRight = null;

    /**
     * strRight is stored only when bChangeRight is true; otherwise m_strRight keeps its empty
     * default and no Handler exists, so later ChangeRight calls update the field but never
     * repaint.
     */
    public ChannelInfo(int nTextSockH, String strWebId, String strName, String strPos, String strRight, short nVideoIndex, short nAudioIndex, short nUserType, short nUserGroup, boolean bChangeRight) {
        m_nTextSockH = nTextSockH;
        m_strWebId = strWebId;
        m_strName = strName;
        m_strPos = strPos;
        m_nVideoIndex = nVideoIndex;
        m_nAudioIndex = nAudioIndex;
        m_nUserType = nUserType;
        m_nUserGroup = nUserGroup;
        if (bChangeRight) {
            // Handler(Callback) binds to the Looper of the thread running the constructor, so that
            // thread must have one, and repaints run on it rather than on the caller of
            // ChangeRight.
            m_hChangeRight = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        // A negative index means the participant has no video slot, so there is no
                        // label to repaint. The index goes straight into the global array, so an
                        // out-of-range value throws and is only printed by the catch below.
                        if (m_nVideoIndex >= 0) {
                            if (Global.g_ChannelLayout != null && Global.g_ChannelLayout[m_nVideoIndex] != null) {
                                Global.g_ChannelLayout[m_nVideoIndex].SetUserInfo(m_strName, m_strRight, m_nTextSockH);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
            });
            // false stores the right without posting a message, so construction never triggers a
            // repaint.
            ChangeRight(strRight, false);
        }
    }

    /**
     * Stores the right first, then, when asked and a Handler exists, posts message 0 so
     * SetUserInfo runs later on the Handler's thread with the new value.
     */
    public void ChangeRight(String strRight, boolean bViewUpate) {
        m_strRight = strRight;
        if (bViewUpate && m_hChangeRight != null)
            m_hChangeRight.sendEmptyMessage(0);
    }

    public String GetRight() {
        return m_strRight;
    }

    public short GetUserGroup() {
        return m_nUserGroup;
    }

    /**
     * bInvalidate is passed to the slot's RemoveVideoView and bDestroy to the view's own Close.
     */
    public void Close(boolean bInvalidate, boolean bDestroy) {
        try {
            int nVideoIndex = m_nVideoIndex;
            // Example: video index 3 with forced index 5 clears slot 5; with forced index -1 it
            // clears slot 3.
            if (m_nForceVideoIndex >= 0)
                nVideoIndex = m_nForceVideoIndex;
            // When neither index is set, nothing is removed and m_VideoView is kept.
            if (nVideoIndex >= 0) {

                if (Global.g_ChannelLayout != null && Global.g_ChannelLayout[nVideoIndex] != null)
                    Global.g_ChannelLayout[nVideoIndex].RemoveVideoView(bInvalidate, false);

                // getClass equality matches only ChannelView itself, not subclasses; any other
                // view is dropped without being closed.
                if (m_VideoView != null && m_VideoView.getClass() == ChannelView.class) {
                    ((ChannelView) m_VideoView).Close(bDestroy);
                    m_VideoView = null;
                }
                m_VideoView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The field is updated even when no ChannelView is attached, so the value is kept for later
     * use.
     */
    public void SetAudioIndex(short nAudioIndex) {
        m_nAudioIndex = nAudioIndex;
        try {
            if (m_VideoView != null && m_VideoView.getClass() == ChannelView.class) {
                ((ChannelView) m_VideoView).SetAudioIndex(m_nAudioIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
