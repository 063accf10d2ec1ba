/*
 * Shows a paged, pull-to-refresh list of SearchProjectAdapter rows in one of two modes chosen by
 * the activityTag argument. "searchResult" sends dao.search with the key, and "collection" sends
 * dao.getCollection with collectionType; both replies go to the inherited onNetDataDown with the
 * adapter. BaseRefreshListFragment supplies refreshListView, dao and page, and this class
 * overrides its initData, getNetData and getCacheData hooks. A reload from page 1 is triggered by
 * either the "collect_item_project" or the "praise_item" local broadcast, or by RESULT_OK for
 * request code 2. A load also runs whenever the fragment becomes visible.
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
import com.ixnezo.project.adapter.SearchProjectAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.LogOut;

import java.util.List;

public class ProjectListFragment extends BaseRefreshListFragment {
    /**
     * The field holds the receiver so that onDestroy can unregister exactly what onCreate
     * registered.
     */
    BroadcastReceiver mItemViewListClickReceiver;
    private SearchProjectAdapter adapter;
    /**
     * Used for search requests and for both cache reads; the collection network request sends
     * collectionType instead.
     */
    private String type = "3";
    private String collectionType = "1";
    private String activityTag;
    private String argumentId;
    private String mKey = "";

    /**
     * initData reads the bundle back under these same keys, so renaming one here requires the same
     * change there.
     */
    public static ProjectListFragment getInstance(String activityTag, String id, String keyStr) {
        ProjectListFragment fragment = new ProjectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("activityTag", activityTag);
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
        activityTag = arguments.getString("activityTag");
        // If the key argument was null, mKey becomes null; getNetData then skips the search
        // because TextUtils.isEmpty accepts null.
        mKey = arguments.getString("key");
        LogOut.d("医院详情项目", ":>" + argumentId);
        adapter = new SearchProjectAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        // ListView.setDivider resets the divider height from the drawable, which is 0 for null, so
        // the height must be set afterwards to leave a 1 dp gap with no drawn line.
        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.getRefreshableView().setDividerHeight(DimenUtils.dip2px(getActivity(), 1));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible it reloads the current page; page itself is not
        // reset here.
        if (isVisibleToUser) {
            getNetData();
        }
    }

    /**
     * 网络数据获取
     */
    @Override
    protected void getNetData() {
        // A null or unrecognised activityTag matches neither branch, so nothing is requested.
        if ("searchResult".equals(activityTag)) {
            // An empty key sends no search, and the list keeps whatever rows it already shows.
            if (!TextUtils.isEmpty(mKey)) {
                dao.search(type, page, mKey, new RequestCallBack<List<Hospital>>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void finish(NetResponse<List<Hospital>> result) {
                        onNetDataDown(result, adapter, result.content);
                    }
                });
            }
        } else if ("collection".equals(activityTag)) {
            dao.getCollection(collectionType, page, new RequestCallBack<List<Hospital>>() {
                @Override
                public void start() {

                }

                @Override
                public void finish(NetResponse<List<Hospital>> result) {
                    onNetDataDown(result, adapter, result.content);
                }
            });
        }
    }

    @Override
    protected void getCacheData() {
        if ("collection".equals(activityTag)) {
            // The collection cache is looked up by type, not by the collectionType used for the
            // network request.
            List<Hospital> content = dao.getCollectionCache(type);
            if (content != null) {
                adapter.setData(content);
            }
        } else if ("searchResult".equals(activityTag)) {
            List<Hospital> content = dao.searchCache(type, mKey);
            if (content != null) {
                adapter.setData(content);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK combined with request code 2 reloads; any other code falls through the
        // switch.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    // Resetting page makes the reload fetch the first page rather than continuing
                    // from the current one.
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
        intentFilter.addAction("collect_item_project");
        // Either action reaches the same receiver, so both lead to the same first-page reload.
        intentFilter.addAction("praise_item");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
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
