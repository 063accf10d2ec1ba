/*
 * Collects lobby room rows and user rows into two lists, then hands each list to
 * Global.g_pLobbyListener through a Handler. Each list is filled in three steps: a Start call
 * creates or empties it, one Set call per row adds a row, and an End call posts a notify message.
 * The Handler then calls onRoomList or onUserList. User rows look up their room title in the room
 * list, so rooms should be loaded before users.
 */
package com.selvevo.VideoOffice;

import android.os.Handler;
import android.os.Message;

import com.selvevo.VideoOffice.Common.Utility;

import java.util.ArrayList;

public class VideoOfficeLobby
{
	/**
	 * Null until SetMeetingInfoStart runs; every access synchronizes on this list object.
	 */
	private ArrayList<RoomInfo> m_arrRoomList = null;
	private ArrayList<UserInfo> m_arrUserList = null;

	/**
	 * True while handleMessage runs; msgHandlerSendMessage polls it before posting.
	 */
	private boolean m_bMsgHandlerPrcs = false;

	public static final int HANDLER_MSG_NOTIFY_ROOM_LIST = 1;
	public static final int HANDLER_MSG_NOTIFY_USER_LIST = 2;

	/**
	 * With no Looper argument, the Handler binds to the looper of the thread that builds this
	 * object, so listener callbacks run on that thread.
	 */
	public Handler	m_hMsgHandler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			try
			{
				m_bMsgHandlerPrcs = true;

				switch( msg.what )
				{
				case HANDLER_MSG_NOTIFY_ROOM_LIST:
					{
						if( Global.g_pLobbyListener != null )
						{
							// The listener gets the shared list itself, and the lock keeps Start
							// and Set calls from changing it until the callback returns.
							synchronized( m_arrRoomList )
							{
								Global.g_pLobbyListener.onRoomList(m_arrRoomList);
							}
						}
					}
					break;
				case HANDLER_MSG_NOTIFY_USER_LIST:
					{
						if( Global.g_pLobbyListener != null )
						{
							if( m_arrUserList != null )
							{
								synchronized( m_arrUserList )
								{
									Global.g_pLobbyListener.onUserList(m_arrUserList);
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
			finally
			{
				// Drops the payload reference once the message has been handled, whether or not
				// the callback threw.
				if( msg.obj != null )
					msg.obj = null;

				m_bMsgHandlerPrcs = false;
			}
			return true;
		}
	});

	public void SetMeetingInfoStart()
	{
		// Later calls clear the existing list instead of replacing it, so the object other threads
		// lock on stays the same.
		if( m_arrRoomList == null )
			m_arrRoomList = new ArrayList<RoomInfo>();
		else
		{
			synchronized( m_arrRoomList )
			{
				m_arrRoomList.clear();
			}
		}
	}

	public void SetMeetingInfoEnd()
	{
		if( Global.g_pLobbyListener != null )
		{
			if( m_arrRoomList != null )
			{
				msgHandlerSendMessage(HANDLER_MSG_NOTIFY_ROOM_LIST,0,0,null);
			}
		}
	}

	public void SetMeetingInfo( String p_strRoomNo,
							    String p_strRoomID,
							    String p_strRoomTitle,
							    String p_strCurPerson,
							    String p_strMaxPerson,
							    String p_strRoomCap,
							    String p_strCompIndex,
							    String p_strPassword)
	{
		// Rows that arrive before SetMeetingInfoStart are dropped.
		if( m_arrRoomList != null )
		{
			synchronized( m_arrRoomList )
			{
				m_arrRoomList.add(new RoomInfo(Utility.parseInt(p_strRoomNo),
										       p_strRoomID,
								     		   p_strRoomTitle,
										       Utility.parseInt(p_strCurPerson),
										       Utility.parseInt(p_strMaxPerson),
										       p_strRoomCap,
										       p_strCompIndex,
										       p_strPassword));
			}
		}
	}

	public void SetMeetingUserInfoStart()
	{
		if( m_arrUserList == null )
			m_arrUserList = new ArrayList<UserInfo>();
		else
		{
			synchronized( m_arrUserList )
			{
				m_arrUserList.clear();
			}
		}
	}

	public void SetMeetingUserInfoEnd()
	{
		if( Global.g_pLobbyListener != null )
		{
			if( m_arrUserList != null )
			{
				msgHandlerSendMessage(HANDLER_MSG_NOTIFY_USER_LIST,0,0,null);
			}
		}
	}

	public void SetMeetingUserInfo( int p_nUserIndex,
									String p_strUserName,
									String p_strUserPos,
									int p_nRoomNum,
									String p_strUserLevel,
									String p_strUserId,
									int p_nUserType )
	{
		if( m_arrUserList != null )
		{
			// The default title applies when the room number is zero or less, or when no loaded
			// room matches. For example, room number 3 with rooms 1 and 3 loaded takes room 3's
			// title.
			String strRoomTitle = Utility.getString("MLMSG_240");

			if( p_nRoomNum > 0 && m_arrRoomList != null )
			{
				synchronized( m_arrRoomList )
				{
					int nCurRoomInfoTotalCount = m_arrRoomList.size();

					for( int nIndex = 0; nIndex < nCurRoomInfoTotalCount; nIndex++ )
					{
						RoomInfo meetingItem = m_arrRoomList.get(nIndex);
						if( meetingItem != null && meetingItem.m_nRoomNum == p_nRoomNum )
						{
							strRoomTitle = meetingItem.m_strRoomTitle;
							break;
						}
					}
				}
			}

			synchronized( m_arrUserList )
			{

				m_arrUserList.add(new UserInfo(p_nUserIndex,
		                		   p_strUserName,
		                		   p_strUserPos,
								   p_nRoomNum,
									strRoomTitle,
								   p_strUserId,
								   p_nUserType,
									0 	));
			}
		}
	}

	public void msgHandlerSendMessage(int p_nMsgType, int p_nArg1, int p_nArg2, Object p_Object)
	{
		boolean bSendMsg = false;
		Message msg = new Message();
		msg.what = p_nMsgType;
		msg.arg1 = p_nArg1;
		msg.arg2 = p_nArg2;
		msg.obj = p_Object;

		// Wait up to about 2 seconds for the handler to finish its current message
		for(int i=0; i<200; i++)
		{
			if( !m_bMsgHandlerPrcs )
			{
				m_hMsgHandler.sendMessage(msg);
				bSendMsg = true;
				break;
			}
			else
			{
				Utility.Sleep(10);
			}
		}

		// After 200 polls of 10 ms each, the message is posted anyway, so it is delayed but never
		// lost.
		if( !bSendMsg )
		{
			m_hMsgHandler.sendMessage(msg);
		}
	}
}
