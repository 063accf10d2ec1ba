/*
 * Shows a paged, pull-to-refresh list of ExpertAdapter rows, always in search mode with the key
 * from its arguments. There is no activityTag. getNetData sends dao.search with type "2" and hands
 * the reply to the inherited onNetDataDown, and getCacheData fills the adapter from
 * dao.searchCache with the same type and key. BaseRefreshListFragment provides refreshListView,
 * dao and page. A reload from page 1 follows a "praise_team" local broadcast or RESULT_OK for
 * request code 2, and each time the fragment becomes visible the current page is requested again.
 */
package com.ixnezo.project.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ExpertAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.LogOut;

import java.util.List;

public class TeamListFragment extends BaseRefreshListFragment {
    /**
     * Kept as a field so that onDestroy unregisters the instance registered in onCreate.
     */
    BroadcastReceiver mItemViewListClickReceiver;
    private ExpertAdapter adapter;
    /**
     * The same value is used for the network search and for the cache lookup, so both read the
     * same category.
     */
    private String type = "2";
    private String argumentId;
    private String mKey = "";

    /**
     * Only id and key are stored; initData must read them under these same keys.
     */
    public static TeamListFragment getInstance(String id, String keyStr) {
        TeamListFragment fragment = new TeamListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("key", keyStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getTopView() {
        return null;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        argumentId = arguments.getString("id");
        // A null key argument overrides the "" default with null, which getNetData treats as empty
        // and so sends no search.
        mKey = arguments.getString("key");
        LogOut.d("医院详情专家 ", ":>" + argumentId);
        adapter = new ExpertAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setDividerHeight(DimenUtils.dip2px(getActivity(), 1));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible repeats the request for the current page; page is not reset here.
        if (isVisibleToUser) {
            getNetData();
        }
    }

    /**
     * 网络数据获取
     */
    @Override
    protected void getNetData() {
        // With no key no search is sent, and the list keeps whatever it already shows.
        if (!TextUtils.isEmpty(mKey)) {
            dao.search(type, page, mKey, new RequestCallBack<List<Hospital>>() {
                @Override
                public void start() {

                }

                @Override
                public void finish(NetResponse<List<Hospital>> result) {

                    // Logs the raw content before onNetDataDown processes it; the call is made
                    // even if content is null.
                    LogOut.d("专家", "" + result.content);
                    onNetDataDown(result, adapter, result.content);
                }
            });
        }
    }

    /**
     * 缓存数据获取
     */
    @Override
    protected void getCacheData() {
        // The key may be null here if the key argument was null; the lookup is made with that null
        // key.
        List<Hospital> content = dao.searchCache(type, mKey);
        if (content != null) {
            adapter.setData(content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 2 reloads; other codes are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    // Resetting page makes the reload start again from the first page.
                    page = 1;
                    getNetData();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("praise_team");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After a "praise_team" broadcast the list reloads from the first page.
                page = 1;
                getNetData();
            }
        };
        lbm.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        lbm.unregisterReceiver(mItemViewListClickReceiver);
    }

}
