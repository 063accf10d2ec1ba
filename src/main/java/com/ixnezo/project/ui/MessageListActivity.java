/*
 * Shows a pull-to-refresh list of chat users loaded 20 at a time through ChatUserListDao. For
 * logged-in users, a header above the list shows the newest system message. getNetData fetches
 * both the chat-user page and the system message list. Pulling down resets page to 1 and reloads;
 * pulling up loads the next page. A full page of 20 advances page and enables pull-up, while a
 * shorter page or a failure allows only pull-down.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ChatUserListAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.SysMsg;
import com.ixnezo.project.util.TimeCheckUtil;
import com.brinodex.meirong.R;
import com.torvero.android.yst.YoukeApi;
import com.torvero.yst.dao.ChatUserListDao;
import com.torvero.yst.dao.beans.ChatUserListBean;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class MessageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * One-based page index: at 1, results replace the adapter contents; above 1, they are
	 * appended.
	 */
	private int page = 1;
	protected PullToRefreshListView refreshListView;
	private ChatUserListAdapter adapter;
	private TextView tvMsgContent, tvTime;

	public static void startActivity(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), MessageListActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Each call builds a new ChatUserListDao, and the page of chat users arrives in
	 * IUserMessageList. The same call also asks dao for system messages to fill the header.
	 */
	protected void getNetData() {
		YoukeApi api = YoukeApi.getInstance(this);
		ChatUserListDao mDao = new ChatUserListDao(this);
		List<ChatUserListBean> map = mDao.loadData(page, 20, new ChatUserListDao.IUserMessageList() {

			@Override
			public void onSucess(List<ChatUserListBean> res) {
				
				refreshListView.onRefreshComplete();
				if (page == 1) {
					adapter.setData(res);
				} else {
					adapter.addData(res);
				}

				// Example: 20 results on page 1 enables both pull directions and moves page to 2;
				// 7 results leaves page at 1 and allows only pull-down.
				if (res != null && res.size() == 20) {
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					page++;
				} else {
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

			@Override
			public void onFailed(String mes) {
				refreshListView.onRefreshComplete();
				// On failure the page index is not advanced, so the next pull-down starts over
				// from page 1 anyway.
				if (page == 1) {
					adapter.setData(null);
				} else {
					adapter.addData(null);
				}
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		});
		api.getServiceUserList(map);
		
		dao.getUserMessageInfo(new RequestCallBack<List<SysMsg>>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<List<SysMsg>> result) {
				// Only the first element of a successful, non-empty response fills the header text
				// and its formatted time.
				if (result.netMsg.success && result.content != null && result.content.size() > 0) {
					SysMsg msg = result.content.get(0);
					
					tvMsgContent.setText(msg.content);
					tvTime.setText(TimeCheckUtil.checkTime(msg.time));
				}
			}
		});
	}

	@Override
	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(this);

		// The message header is added only when dao reports a logged-in user.
		if (getHeaderView() != null && dao.isLogin())
			refreshListView.getRefreshableView().addHeaderView(getHeaderView());
	}

	@SuppressLint("SimpleDateFormat")
	private View getHeaderView() {
		View headerView = getLayoutInflater().inflate(R.layout.item_message, null);
		tvTime=(TextView) headerView.findViewById(R.id.tv_message_time);
		tvMsgContent=(TextView) headerView.findViewById(R.id.tv_message_msg);
		tvTime.setText(TimeCheckUtil.getNewDate());
		tvMsgContent.setSingleLine(true);
		tvMsgContent.setEllipsize(TextUtils.TruncateAt.END);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysMessageListActivity.startActivity(context, 1);
			}
		});
		return headerView;
	}

	@Override
	protected void initData() {
		adapter = new ChatUserListAdapter(context);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		getNetData();
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundResource(R.color.main_theme);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.include_listview_refresh, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting from page 1 makes the next result replace the list instead of appending to
		// it.
		page = 1;
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the page already advanced by the last full result.
		getNetData();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void onNetDataDown(NetResponse result, BaseSimpleAdapter adapter, List content) {
		refreshListView.onRefreshComplete();

		if (result.netMsg.success) {
			if (page == 1) {
				adapter.setData(content);
			} else {
				adapter.addData(content);
			}

			if (content != null && content.size() == 20) {
				refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				page++;
			} else {
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			if ("200".equals(result.netMsg.error_code)) {
				if (page == 1) {
					adapter.setData(null);
				} else {
					adapter.addData(null);
				}
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
}
