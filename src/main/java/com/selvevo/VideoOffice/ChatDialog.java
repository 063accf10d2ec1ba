/*
 * Keeps a running chat log and shows it in a full-screen popup dialog that is built on demand. The
 * four Set methods append ChatItem entries to a list shared with ChatListAdapter and scroll to the
 * newest entry, whether or not the popup is showing. OpenDialog inflates the layout, wires the
 * input and send handlers and shows the log; CloseDialog dismisses it, so the next open rebuilds
 * every view. Outgoing text goes through the static VOMainActivity.g_pVOControl, and only when
 * Global.g_MyAuthority allows chat.
 */
package com.selvevo.VideoOffice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinodex.meirong.R;

import java.util.ArrayList;

public class ChatDialog
{
	/**
	 * The list outlives each popup, so messages added while closed appear on the next open. Every
	 * add is followed by notifyDataSetChanged so the adapter sees it.
	 */
	private ArrayList<ChatItem>			m_ChatMsgArrayList 	= null;
	private ChatListAdapter				m_ChatArrayAdapter 	= null;

	/**
	 * Non-null exactly while a popup is shown; m_bIsOpen mirrors this.
	 */
	private Dialog						m_PopupDialog 		= null;
	private View						m_PopupWindowView	= null;

	private ImageView					m_TitleIcon			= null;
	private ListView					m_ChatListView		= null;
	private EditText					m_ChatEdit 			= null;
	private Button						m_ChatButton		= null;
	private Button						m_UserSelectButton	= null;

	private Context						m_Context			= null;
	private ViewGroup					m_ParentView		= null;

	private boolean						m_bIsOpen			= false;


	/**
	 * Reset by OpenDialog and Clear and raised by IncreaseUnreadMsgAndShowBadge; nothing in this
	 * class reads it.
	 */
	private int							m_nUnreadMsgNum		= 0;
	/**
	 * Sent with every outgoing chat line; nothing here changes it from black.
	 */
	private int							m_nTextColor		= Color.BLACK;


	public ChatDialog(Context context, ViewGroup parentView)
	{
		m_Context = context;
		m_ParentView = parentView;

		m_ChatMsgArrayList = new ArrayList<ChatItem>();
		m_ChatArrayAdapter = new ChatListAdapter(this, m_Context, m_ChatMsgArrayList);

	}

	public void OpenDialog()
	{
		// A second call while shown does nothing. After CloseDialog the views are inflated again
		// and the adapter is reattached to the new list view.
		if(m_PopupDialog == null )
		{
			LayoutInflater layoutInflater = (LayoutInflater)m_ParentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_PopupWindowView = layoutInflater.inflate(R.layout.dialog_chat, m_ParentView, false);

			// Initialize
			try {
				// call this to re-initialize
				m_PopupWindowView.setLayoutParams(new WindowManager.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// call this to finally layout the view
				m_PopupWindowView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				m_PopupWindowView.layout(0, 0, m_PopupWindowView.getMeasuredWidth(), m_PopupWindowView.getMeasuredHeight());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			m_ChatListView = (ListView) m_PopupWindowView.findViewById(R.id.chat_content_list);
			m_ChatListView.setAdapter(m_ChatArrayAdapter);


			m_ChatEdit = (EditText) m_PopupWindowView.findViewById(R.id.chat_edit);
			m_ChatEdit.setTextColor(Color.BLACK);
			// TYPE_NULL keeps the soft keyboard from appearing on focus. The first tap switches to
			// text input and shows the keyboard, and later taps do nothing because the type is no
			// longer TYPE_NULL.
			m_ChatEdit.setInputType(InputType.TYPE_NULL);
			m_ChatEdit.requestFocus();
			m_ChatEdit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if( m_ChatEdit.getInputType() == InputType.TYPE_NULL )
					{
						/* Input Type 변경 */
						m_ChatEdit.setInputType(InputType.TYPE_CLASS_TEXT);

						/* 키보드 표시 */
						InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(m_ChatEdit, 0);
					}
				}
			});

			m_ChatEdit.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// If the event is a key-down event on the "enter" button
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
					{
						// Perform action on key press
						OnActionSend();
						return true;
					}
					return false;
				}
			});

			m_TitleIcon = (ImageView) m_PopupWindowView.findViewById(R.id.img_chat_icon);
			m_TitleIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CloseDialog();
				}
			});

			m_ChatButton = (Button) m_PopupWindowView.findViewById(R.id.btn_chat_send);
			m_ChatButton.setOnClickListener(m_ClickListener);
			m_UserSelectButton = (Button) m_PopupWindowView.findViewById(R.id.btn_user_select);
			// Observer mode disables all input even when messaging is on, though the user-select
			// button stays visible.
			if(StartupParam.m_bUseMessage == false)
			{
				m_UserSelectButton.setVisibility(View.GONE);
			}

			if ( StartupParam.m_bObserverMode ) {
				m_UserSelectButton.setEnabled(false);
				m_ChatEdit.setEnabled(false);
				m_ChatButton.setEnabled(false);
			}

			// Not cancelable, so the back key is handled only by the key listener below, which
			// closes the dialog properly.
			m_PopupDialog = new Dialog(m_ParentView.getContext());
	        m_PopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        m_PopupDialog.setContentView(m_PopupWindowView);

	        m_PopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        m_PopupDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        m_PopupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	        m_PopupDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	        m_PopupDialog.setCancelable(false);
	        m_PopupDialog.show();
	        m_bIsOpen = true;

	        m_nUnreadMsgNum = 0;

	        // Scrolls to the last entry on open; an empty log has no index to select.
	        if(m_ChatMsgArrayList.size()>0)
	        {
	        	m_ChatListView.setSelection(m_ChatMsgArrayList.size()-1);
	        }

	        m_PopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{

				}
			});

	        m_PopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
	        {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					// Returns false even after closing, so the key event is not marked as handled.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							 && keyCode == KeyEvent.KEYCODE_BACK)
				    {
						CloseDialog();
				    }
				    return false;
				}
	        });

			// While the dialog has focus, the volume keys adjust the stream in
			// Global.g_nOutputStreamType.
			m_PopupDialog.setVolumeControlStream(Global.g_nOutputStreamType);
		}
	}

	/**
	 * Does nothing when no popup is shown. m_ChatListView is kept and still points at the last
	 * inflated list.
	 */
	public void CloseDialog()
	{
		if( m_PopupDialog != null )
		{
			m_PopupDialog.dismiss();
			m_PopupDialog = null;
			m_bIsOpen = false;
		}
	}

	/**
	 * Notifying the adapter keeps an open popup in step with the emptied list.
	 */
	public void Clear()
	{
		if( m_ChatMsgArrayList != null )
		{
			m_ChatMsgArrayList.clear();
		}

		if( m_ChatArrayAdapter != null )
		{
			m_ChatArrayAdapter.notifyDataSetChanged();
		}

		m_nUnreadMsgNum = 0;
	}

	public boolean IsOpen()
	{
		return m_bIsOpen;
	}

	/**
	 * Strips every newline before sending, so "hi\n" is sent as "hi". The field is cleared even
	 * when nothing is sent, for example when bSendChat is false, so that text is lost. Any
	 * exception is printed and ignored.
	 */
	private void OnActionSend()
	{
		try
		{
			if(VOMainActivity.g_pVOControl != null)
			{
				String	strChatMsg = m_ChatEdit.getText().toString().replaceAll("\n","");

				m_ChatEdit.setText("");
				if(strChatMsg.length()> 0 && Global.g_MyAuthority.bSendChat == true) {
					VOMainActivity.g_pVOControl.sendChat(strChatMsg, m_nTextColor);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/** 상대방 채팅 메시지를 받았을때 호출되는 함수 */
	public void SetRecvChat(String strChatMsg, String strUserName, String strRight, short nUserGroup, int nTextColor, boolean bTextBold, boolean bTextItalic, int nIcon)
	{
		// A null message or name, or an empty message, is dropped; a message made only of spaces
		// is still added.
		if(strChatMsg == null || strUserName == null || strChatMsg.equals(""))
		{
			return;
		}

		try
		{
			// Type 0 marks a received chat. Bold and italic are set after construction because the
			// constructor always resets them to false.
			ChatItem Item = new ChatItem(strChatMsg, strUserName, strRight, nUserGroup, (short)0, nTextColor, nIcon);
			Item.m_bTextBold = bTextBold;
			Item.m_bTextItalic = bTextItalic;

			m_ChatMsgArrayList.add(Item);
			m_ChatArrayAdapter.notifyDataSetChanged();

			// Null only before the first OpenDialog; after a close it still refers to the last
			// list, so the new item is shown on the next open either way.
			if(m_ChatListView != null)
			{
				m_ChatListView.setSelection(m_ChatMsgArrayList.size()-1);
			}
		}
		catch(Exception ex)
		{
		}
	}

	/** 본인이 보낸 채팅 메시지를 추가하는 함수 */
	public void SetSendChat(String strChatMsg, String strUserName, String strRight, int nTextColor)
	{
		if(strChatMsg == null || strUserName == null || strChatMsg.equals(""))
		{
			return;
		}

		try
		{
			// Type 1 with user group 0 and icon 0; bold and italic stay false.
			ChatItem Item = new ChatItem(strChatMsg, strUserName, strRight, (short)0, (short)1, nTextColor, 0);

			m_ChatMsgArrayList.add(Item);
			m_ChatArrayAdapter.notifyDataSetChanged();

			if(m_ChatListView != null)
			{
				m_ChatListView.setSelection(m_ChatMsgArrayList.size()-1);
			}
		}
		catch(Exception ex)
		{
		}
	}

	/** 상대방 메시지를 받았을때 호출되는 함수 */
	public void SetRecvMessage(String strChatMsg, String strUserName, String strRight, short nUserGroup, int nTextColor, boolean bTextBold, boolean bTextItalic, int nIcon)
	{
		if(strChatMsg == null || strUserName == null || strChatMsg.equals(""))
		{
			return;
		}

		try
		{
			// Type 2, with the sender's group, icon and styling kept.
			ChatItem Item = new ChatItem(strChatMsg, strUserName, strRight, nUserGroup, (short)2, nTextColor, nIcon);
			Item.m_bTextBold = bTextBold;
			Item.m_bTextItalic = bTextItalic;

			m_ChatMsgArrayList.add(Item);
			m_ChatArrayAdapter.notifyDataSetChanged();

			if(m_ChatListView != null)
			{
				m_ChatListView.setSelection(m_ChatMsgArrayList.size()-1);
			}
		}
		catch(Exception ex)
		{
		}
	}

	/** 본인이 보낸 메시지를 추가하는 함수 */
	public void SetSendMessage(String strChatMsg, String strUserName, String strRight)
	{
		if(strChatMsg == null || strUserName == null || strChatMsg.equals(""))
		{
			return;
		}

		try
		{
			// Type 3, always drawn in black with user group 0 and icon 0.
			ChatItem Item = new ChatItem(strChatMsg, strUserName, strRight, (short)0, (short)3, Color.BLACK, 0);

			m_ChatMsgArrayList.add(Item);
			m_ChatArrayAdapter.notifyDataSetChanged();

			if(m_ChatListView != null)
			{
				m_ChatListView.setSelection(m_ChatMsgArrayList.size()-1);
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Only increments the counter; no view is touched here.
	 */
	public void IncreaseUnreadMsgAndShowBadge()
	{
		m_nUnreadMsgNum++;
	}

	/**
	 * The user-select branch does nothing. Unlike the Enter path through OnActionSend, the send
	 * button keeps newlines and does not catch exceptions.
	 */
	View.OnClickListener m_ClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			if(v == m_UserSelectButton)
			{
			}
			else if( v == m_ChatButton )
			{
				if(	VOMainActivity.g_pVOControl != null)
				{
					String	strChatMsg = m_ChatEdit.getText().toString();

					m_ChatEdit.setText("");
					// The same bSendChat gate as OnActionSend; the field is already cleared, so
					// blocked text is discarded.
					if(strChatMsg.length()> 0 && Global.g_MyAuthority.bSendChat == true) {
						VOMainActivity.g_pVOControl.sendChat(strChatMsg, m_nTextColor);
					}
				}
			}
		}
	};
}
