/*
 * Holds a volume popup's state: dialog, view, volume, maximum and open flag. Here only closing and
 * stream selection have bodies, while SetVolume and OpenDialog do nothing.
 */
package com.selvevo.VideoOffice.UI;

import android.app.Dialog;
import android.view.View;

public class VolumeDialogBase {
    protected Dialog m_PopupDialog = null;
    protected View m_PopupWindowView = null;
    protected double m_nMaxVolume = 100;
    protected int m_nVolume = 0;
    protected boolean m_bIsOpen = false;

    public VolumeDialogBase() {
    }

    public void SetVolume(int nVolume)
    {

    }

    public void OpenDialog(int nVolume, int nMaxVolume) {

    }

    public boolean IsOpen() {
        return m_bIsOpen;
    }

    /**
     * Sets the stream only when it differs, and does nothing while no dialog exists.
     */
    public void setVolumeControlStream(int streamType) {
        if (m_PopupDialog != null) {
            if (m_PopupDialog.getVolumeControlStream() != streamType) {
                m_PopupDialog.setVolumeControlStream(streamType);
            }
        }
    }

    public void CloseDialog() {
        if (m_PopupDialog != null) {
            m_PopupDialog.dismiss();
            m_PopupDialog = null;
            m_bIsOpen = false;
        }
    }
}
