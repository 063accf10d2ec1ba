/*
 * Shows a list of ChatItem objects in an Android list view as chat bubbles. The list view calls
 * getCount and getItemViewType, then getView. For each new row, getView inflates a receive or send
 * layout based on the item's type, then fills in the name, text, style and profile icon from the
 * item. Types 0 and 2 share the receive layout, and types 1 and 3 share the send layout; the type
 * also decides which of those fields get filled. The item list is held by reference, so the
 * caller's changes are read on the next getCount or getView.
 */
package com.selvevo.VideoOffice;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.meirong.R;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

	LayoutInflater m_Inflater;
	ArrayList<ChatItem> m_arrayList;
	ChatDialog m_Parent;

	/**
	 * The inflater comes from the given context; the dialog parent is only stored here.
	 */
	public ChatListAdapter(ChatDialog parent, Context context, ArrayList<ChatItem> arrayList) {
		m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_arrayList = arrayList;
		m_Parent = parent;
	}
	
	@Override
	public int getCount() {
		return m_arrayList.size();
	}

	@Override
	public String getItem(int position) {
		return m_arrayList.get(position).m_strMessage;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list view gives a recycled convertView only to rows with the same view type, which is
	 * why getView can skip choosing a layout when convertView is not null.
	 */
	@Override
	public int getItemViewType(int position) {
		return m_arrayList.get(position).m_nType;
	}

	@Override
	public int getViewTypeCount() {
		// This must exceed every value getItemViewType returns; the chat types run from 0 to 3, so
		// 4 covers them.
		return 4;
	}

	/**
	 * Maps user groups 1 to 4 to their chat drawables; any other value, including 0, gets the
	 * general authority icon.
	 */
	public int getRightIcon(short nUserGroup){

		int nIcon = R.drawable.authority_general;

		if(nUserGroup == 1) nIcon = R.drawable.chat_patient;
		else if(nUserGroup == 2) nIcon = R.drawable.chat_adviser;
		else if(nUserGroup == 3) nIcon = R.drawable.chat_doctor;
		else if(nUserGroup == 4) nIcon = R.drawable.chat_interpreter;

		return nIcon;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			short nType = m_arrayList.get(position).m_nType;

			TextView message = null;

			// A recycled row already has the layout for its type, so only a fresh row picks and
			// inflates one.
			if (convertView == null) {

				int nLayout = 0;

				switch (nType) {
					case 0:
					case 2:
						nLayout = R.layout.chatting_receive_item;
						break;
					case 1:
					case 3:
						nLayout = R.layout.chatting_send_item;
						break;
				}

				// Passing false uses the parent's layout params without attaching the row, which
				// is left to the list view.
				convertView = m_Inflater.inflate(nLayout, parent, false);
				if(convertView != null) {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				}
			}

			switch (nType) {
				case 0://Receive Message
				case 2:

					int nTextColor = m_arrayList.get(position).m_nTextColor;
					boolean bTextBlod = m_arrayList.get(position).m_bTextBold;
					boolean bTextItalic = m_arrayList.get(position).m_bTextItalic;

					int nIcon = m_arrayList.get(position).m_nIcon;

					ImageView userImage = (ImageView)convertView.findViewById(R.id.profile_image);

					// The item's own icon takes priority; otherwise only type 0 falls back to the
					// group icon, so a type 2 item with no icon keeps whatever image the row
					// already shows.
					if(nIcon > 0) {
						userImage.setImageResource(nIcon);
					}
					else if(nType == 0) {
						userImage.setImageResource(getRightIcon(m_arrayList.get(position).m_nUserGroup));
					}

					message = (TextView) convertView.findViewById(R.id.recv_message);
					message.setText(m_arrayList.get(position).m_strMessage);
					message.setTextColor(nTextColor);

					message.setOnLongClickListener(new OnMessageLongClickListener(message));

					// Every combination sets a style, plain included, because a recycled row keeps
					// the style of the item it showed before.
					if (bTextItalic && bTextBlod) {
						message.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
					} else if (bTextItalic) {
						message.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
					} else if (bTextBlod) {
						message.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
					} else {
						message.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
					}

					TextView userName = (TextView)convertView.findViewById(R.id.user_name);
					userName.setText(m_arrayList.get(position).m_strName);

					break;

				case 1://Send Message
				case 3:

					// In the send layout, only type 3 fills the name field.
					if(nType == 3) {
						TextView userName2 = (TextView)convertView.findViewById(R.id.user_name);
						userName2.setText(m_arrayList.get(position).m_strName);
					}

					message = (TextView) convertView.findViewById(R.id.send_message);
					message.setText(m_arrayList.get(position).m_strMessage);

					message.setOnLongClickListener(new OnMessageLongClickListener(message));

					// Text style is applied only for type 1; type 3 rows keep the style the view
					// already has, and no send row sets a text colour.
					if(nType == 1) {

						boolean bTextBlod2 = m_arrayList.get(position).m_bTextBold;
						boolean bTextItalic2 = m_arrayList.get(position).m_bTextItalic;

						if (bTextItalic2 && bTextBlod2) {
							message.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
						} else if (bTextItalic2) {
							message.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
						} else if (bTextBlod2) {
							message.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
						} else {
							message.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
						}
					}

					ImageView userImage2 = (ImageView)convertView.findViewById(R.id.profile_image);
                    // Only type 1 sets the profile image, chosen from its user group.
                    if(nType == 1) userImage2.setImageResource(getRightIcon(m_arrayList.get(position).m_nUserGroup));

					break;
			}

			if(message != null) {
				message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}

		} catch (Exception ex) {
			// A failure while filling the row is printed, and the row is returned in whatever
			// state it reached.
			ex.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Returning true from onLongClick marks the long press as consumed, so no further long-click
	 * handling runs on the message view.
	 */
	class OnMessageLongClickListener implements View.OnLongClickListener {

		TextView m_pParent = null;

		public OnMessageLongClickListener(TextView pParent) {
			super();
			m_pParent = pParent;
		}

		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	}

}
