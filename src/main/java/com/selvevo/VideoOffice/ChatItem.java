/*
 * Holds one chat log entry; ChatDialog sets m_nType to 0 for a received chat, 1 for a sent chat, 2
 * for a received message and 3 for a sent message.
 */
package com.selvevo.VideoOffice;

class ChatItem
{
	public String			m_strMessage			= null;
	public String			m_strName 				= null;
	public String			m_strRight				= null;
	public short			m_nUserGroup			= 0;
	public short			m_nType					= 0;

	public int				m_nTextColor;
	public boolean			m_bTextBold				= false;
	public boolean			m_bTextItalic			= false;

	public int				m_nIcon					= 0;

	ChatItem(String strMessage, String strName, String strRight, short nUserGroup, short nType, int nTextColor, int nIcon)
	{
		m_strMessage	= strMessage;
		m_strName		= strName;
		m_strRight		= strRight;
		m_nUserGroup	= nUserGroup;
		m_nType			= nType;
		m_nTextColor	= nTextColor;
		// Always resets styling to false; callers that need bold or italic set them after
		// construction.
		m_bTextBold		= false;
		m_bTextItalic	= false;
		m_nIcon			= nIcon;
	}
}
