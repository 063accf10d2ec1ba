/*
 * Holds one room's listing data in public, mutable fields. The constructor overwrites every
 * empty-string and zero default with its eight arguments.
 */
package com.selvevo.VideoOffice;

public class RoomInfo {
    public String m_strPassword = "";
    public String m_strCompIndex = "";
    public String m_strRoomCap = "";
    public int m_nCurPerson = 0;
    public int m_nMaxPerson = 0;
    public String m_strRoomTitle = "";
    public String m_strRoomID = "";
    public int m_nRoomNum = 0;

    /**
     * Arguments are stored as given without checks, so a null string replaces the empty default,
     * and a current count above the maximum is not rejected.
     */
    public RoomInfo(int nRoomNum, String strRoomID, String strRoomTitle,
            int nCurPerson, int nMaxPerson, String strRoomCap, String strCompIndex, String strPassword) {
        m_nRoomNum = nRoomNum;
        m_strRoomID = strRoomID;
        m_strRoomTitle = strRoomTitle;
        m_nCurPerson = nCurPerson;
        m_nMaxPerson = nMaxPerson;
        m_strRoomCap = strRoomCap;
        m_strCompIndex = strCompIndex;
        m_strPassword = strPassword;
    }
}
