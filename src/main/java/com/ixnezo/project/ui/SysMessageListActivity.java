/*
 * System message list built on BaseRefreshListActivity. initData creates the adapter and attaches
 * it to refreshListView. It then fills the list from the dao's cache and requests fresh data. The
 * network result and the same adapter are handed to the inherited onNetDataDown.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.SysMsgListAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.SysMsg;

import java.util.List;

/**
 * 系统消息
 *
 */
public class SysMessageListActivity extends BaseRefreshListActivity {

    private SysMsgListAdapter adapter;

    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, SysMessageListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Overrides the base class's network hook; an empty start() means no loading indicator is
     * shown here.
     */
    @Override
    protected void getNetData() {
        dao.getUserMessageInfo(new RequestCallBack<List<SysMsg>>() {
            @Override
            public void start() {

            }

            @Override
            public void finish(NetResponse<List<SysMsg>> result) {
                // Passes the response, the adapter and the message list together so the base class
                // can update the list.
                onNetDataDown(result, adapter, result.content);
            }
        });
    }

    @Override
    protected void getCacheData() {
        // Requires adapter to exist, so initData must create it before calling this. The cache
        // fills the screen before the network reply arrives.
        List<SysMsg> infoCache = dao.getUserMessageInfoCache();
        adapter.setData(infoCache);
    }

    @Override
    protected void initData() {
        adapter = new SysMsgListAdapter(context);
        refreshListView.setAdapter(adapter);
        getCacheData();
        getNetData();
    }


    @Override
    protected void setActionBarDetail() {

    }
}
