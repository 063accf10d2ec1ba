/*
 * Tracks one pending lobby chat invitation. OpenDialog records the inviter, reports state 1 to the
 * lobby listener and starts a ten-second timer. When the timer expires, its thread posts to a
 * Handler, which sends a "Timeout" reply to the inviter, reports state 2 and closes. CloseDialog
 * stops the timer and clears the global reference.
 */
package com.selvevo.VideoOffice.UI;

import android.os.Handler;
import android.os.Message;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;

import java.util.Timer;
import java.util.TimerTask;

public class LobbyChatResponseDialog {
    private Timer m_TimeoutTimer = null;
    private String m_strTextSockH = null;
    private String m_strUserName = null;

    /**
     * Bound to the creating thread's Looper, so the timeout work runs there and not on the Timer's
     * background thread.
     */
    private Handler m_hTimeOut = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Global.g_pVOManager != null)
                Global.g_pVOManager.Send_CPCR(m_strTextSockH, m_strUserName, Global.g_MyTSockH, Global.g_pStartupParam.userName, "Timeout");
            if (Global.g_pLobbyListener != null) {
                Global.g_pLobbyListener.onInvited(Utility.parseInt(m_strTextSockH), m_strUserName, 2);
            }
            CloseDialog();
            return true;
        }
    });

    public void OpenDialog(String strTextSockH, String strUserName) {
        m_strTextSockH = strTextSockH;
        m_strUserName = strUserName;

        // The timer starts only once per open. A repeated OpenDialog keeps the first deadline but
        // overwrites the stored inviter, so the timeout reply goes to the latest one.
        if (m_TimeoutTimer == null) {
            m_TimeoutTimer = new Timer();
            m_TimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    m_hTimeOut.sendEmptyMessage(0);
                }
            }, 10 * 1000);
        }

        if (Global.g_pLobbyListener != null) {
            Global.g_pLobbyListener.onInvited(Utility.parseInt(strTextSockH), strUserName, 1);
        }
    }

    public void CloseDialog() {
        // Cancelling stops a timeout that has not fired yet, and nulling allows a fresh timer on
        // the next OpenDialog.
        if (m_TimeoutTimer != null) {
            m_TimeoutTimer.cancel();
            m_TimeoutTimer = null;
        }

        // Clears the global slot unconditionally, whichever instance it currently holds.
        Global.g_pLobbyChatResponseDialog = null;
    }
}
