/*
 * Adapter for the chat conversation list. Each row shows a contact's photo, name, last message and
 * a relative time, and a tap opens the chat SDK's chat screen for that contact. The contact's
 * details go to that screen under plain string keys and again under the SDK's key constants.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.util.TimeCheckUtil;
import com.ixnezo.util.LogOut;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;
import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.yst.dao.beans.ChatUserListBean;

public class ChatUserListAdapter extends
		BaseSimpleAdapter<ChatUserListBean> {

	public ChatUserListAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<ChatUserListBean> getHolder() {
		return new BaseHolder<ChatUserListBean>() {
			ImageView photo;
			TextView msgName, msTime, msgMessage;
			View view;

			@Override
			public void bindViews(View rootView) {
				photo = (ImageView) rootView.findViewById(R.id.iv_vip_photo);
				msgName = (TextView) rootView.findViewById(R.id.tv_msg_Name);
				msgMessage = (TextView) rootView
						.findViewById(R.id.tv_message_msg);
				msTime = (TextView) rootView.findViewById(R.id.tv_message_time);
				view = rootView;
			}

			@Override
			public void bindData(final ChatUserListBean msItem, int mPosition) {
				msgName.setText(msItem.name);
				msgMessage.setText(msItem.lastMsg);
				LogOut.d("", " ChatUserListBean - " + msItem);
				// lastMsgDate is the SDK's "yyyy-MM-dd HH:mm:ss" (empty until a message); checkTime takes Unix seconds.
				msTime.setText(TimeCheckUtil.checkTime(msItem.lastMsgDate.isEmpty() ? ""
						: java.sql.Timestamp.valueOf(msItem.lastMsgDate).getTime() / 1000 + ""));
				// Uses the user-header display options, the same ones as the comment list's
				// avatars.
				ImageLoader.getInstance().displayImage(msItem.userPhoto, photo,
						CacheManager.getUserHeaderDisplay());

				// The row's root view is the tap target, so the listener is set again on every
				// bind for the current contact.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ActivityChat.class);
						// The openfire id is passed under "no", "touid", the user-number key and
						// the MD5 uid key alike.
						intent.putExtra("no", msItem.openfireId);
						intent.putExtra("name", msItem.name);
						intent.putExtra("img", msItem.userPhoto);
						intent.putExtra("tell", msItem.tell);
						intent.putExtra("online", msItem.online);
						intent.putExtra("1", "1");
						intent.putExtra("touid", msItem.openfireId);
						intent.putExtra(ActivityChat.mToChatUserNo,
								msItem.openfireId);
						intent.putExtra(ActivityChat.mToChatUserName, msItem.name);
						intent.putExtra(ActivityChat.mToChatUserImg,
								msItem.userPhoto);
						intent.putExtra(ActivityChat.mToChatUserTell,
								msItem.tell);
						intent.putExtra(ActivityChat.mToMD5UID,
								msItem.openfireId);
						// A static flag on the chat Activity, shared by every chat screen, so it
						// is reset before each launch from this list.
						ActivityChat.mRobotModel = false;
						context.startActivity(intent);
					}
				});
			}

		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_message;
	}
}
