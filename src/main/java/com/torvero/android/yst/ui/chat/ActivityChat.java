/*
 * Shows one conversation and keeps it in step with BaseApi. The partner comes from the intent
 * extras; when there is none, it is fetched from the server. setPartner then points the list at
 * BaseApi's in-memory history for that partner, so messages BaseApi appends, sent or received,
 * need only an adapter refresh. While resumed, the activity publishes its partner in
 * mShowingUserNo and listens for message changes. BaseApi reads that field to decide whether an
 * incoming message counts as unread and raises a notification.
 */
package com.torvero.android.yst.ui.chat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.torvero.android.yst.ui.utils.NotificationManagerUtil;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.dao.Chat_GetOPInfoDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: the partner's messages and the user's, a text box and send. The partner comes from the extras
 * ("no" or mToChatUserNo); with none, the vendor's server assigns the tenant's service agent (getOpinfo).
 */
public class ActivityChat extends Activity implements ListenerManager.IMsgChgListener {
	public static final String mToChatUserNo = "toChatUserNo";
	public static final String mToChatUserName = "toChatUserName";
	public static final String mToChatUserImg = "toChatUserImg";
	public static final String mToChatUserTell = "toChatUserTell";
	public static final String mToMD5UID = "toMD5UID";
	public static boolean mRobotModel = false;
	/** The partner whose chat is in front, null when none is. */
	public static volatile String mShowingUserNo;

	private String mUserNo;
	/**
	 * Rows are {"1" own or "0" the partner's, text}. setPartner swaps in the list BaseApi keeps,
	 * so both work on the same object.
	 */
	private List<String[]> mMsgs = new ArrayList<String[]>();
	private TextView mTitle;
	private EditText mEdit;
	private BaseAdapter mAdapter;
	/**
	 * True from onResume to onPause. setPartner needs it because the server reply can come before
	 * or after the activity is resumed.
	 */
	private boolean mResumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yst_activity_chat_new);
		mTitle = (TextView) findViewById(R.id.yst_title);
		mEdit = (EditText) findViewById(R.id.yst_ed_msg);
		ListView list = (ListView) findViewById(R.id.yst_listView);
		list.setAdapter(mAdapter = new BaseAdapter() {
			public int getCount() {
				return mMsgs.size();
			}

			public Object getItem(int position) {
				return mMsgs.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.yst_include_chatnew_item_text, parent, false);
				}
				String[] m = mMsgs.get(position);
				TextView tv = (TextView) view.findViewById(R.id.yst_txt_text);
				// Own messages sit right-aligned on green, the partner's left-aligned on blue.
				boolean mine = "1".equals(m[0]);
				tv.setText(m[1]);
				tv.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				tv.setBackgroundColor(mine ? Color.rgb(0xD6, 0xF5, 0xD6) : Color.rgb(0xE3, 0xEC, 0xFA));
				return view;
			}
		});
		findViewById(R.id.yst_btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mEdit.getText().toString().trim();
				// Nothing is sent until a partner is known, for example while the service-agent
				// lookup is pending; the text then stays in the box.
				if (text.length() > 0 && mUserNo != null) {
					// sendMsg adds the text to the shared history list, so refreshing the adapter
					// is enough to show it.
					BaseApi.instance.sendMsg(mUserNo, text);
					mEdit.setText("");
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// Only whether the extra is present matters, not its value; all of the app's notifications
		// are then cancelled.
		if (getIntent().hasExtra("clearNotiId")) {
			NotificationManagerUtil.getInstance(this).cancelAll();
		}
		// The goods text is only put in the box; the user still has to send it.
		if (getIntent().getStringExtra("goods") != null) {
			mEdit.setText(getIntent().getStringExtra("goods"));
		}
		String no = extra(mToChatUserNo, "no");
		if (no != null) {
			setPartner(no, extra(mToChatUserName, "name"), extra(mToChatUserImg, "img"));
		} else {
			final Chat_GetOPInfoDao dao = new Chat_GetOPInfoDao(this);
			mTitle.setText(R.string.yst_chat_title);
			dao.postData("", new Yst_BaseDao.IDaoCallback() {
				@Override
				public void exec(boolean sucess, Object data) {
					// A missing or empty partner id counts as failure, and the title then shows
					// the server's message or the error text.
					if (sucess && dao.mRet_OpenfireId != null && dao.mRet_OpenfireId.length() > 0) {
						setPartner(dao.mRet_OpenfireId, dao.mRet_UserName, dao.mRet_UserPhoto);
					} else {
						mTitle.setText(getString(R.string.yst_chat_title) + ": " + data);
					}
				}
			});
		}
	}

	private String extra(String key, String key2) {
		String v = getIntent().getStringExtra(key);
		// The first key wins unless it is missing or empty: toChatUserNo="" with no="abc" gives
		// "abc".
		return v != null && v.length() > 0 ? v : getIntent().getStringExtra(key2);
	}

	private void setPartner(String no, String name, String photo) {
		mUserNo = no;
		// With no name, the partner id is shown as the title and registered as the name.
		mTitle.setText(name == null || name.length() == 0 ? no : name);
		mMsgs = BaseApi.instance.getHistory(no);
		mAdapter.notifyDataSetChanged();
		BaseApi.instance.openChat(no, name == null || name.length() == 0 ? no : name, photo == null ? "" : photo);
		// When not resumed yet, onResume publishes the partner instead.
		if (mResumed) {
			mShowingUserNo = no;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		ListenerManager.getInstance().addMsgChgListener(this);
		if (mUserNo != null) {
			mShowingUserNo = mUserNo;
			// Each return to the screen makes sure the conversation row exists and clears its
			// unread count; the shown title serves as the name and no photo is given.
			BaseApi.instance.openChat(mUserNo, mTitle.getText().toString(), "");
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		mResumed = false;
		ListenerManager.getInstance().removeMsgChgListener(this);
		// Cleared as the screen leaves the front, so new messages from this partner count as
		// unread and raise notifications again.
		mShowingUserNo = null;
		super.onPause();
	}

	@Override
	public void msgChg(String recUser, String opID, String msg, String cnt) {
		// Events name the partner by the MD5 of its id (opID), so the id is hashed to compare.
		if (mUserNo != null && Md5Util.getMD5Str(mUserNo).equals(opID)) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
