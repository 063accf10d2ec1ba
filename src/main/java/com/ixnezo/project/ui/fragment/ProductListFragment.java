/*
 * Shows a paged, pull-to-refresh list of SearchProductAdapter rows in one of two modes chosen by
 * the activityTag argument. In "searchResult" mode it calls dao.search with the stored key, and in
 * "collection" mode it calls dao.getCollection; each reply goes to the inherited onNetDataDown
 * together with the adapter. The list view, dao and page counter come from
 * BaseRefreshListFragment, and this class overrides that base class's initData, getNetData and
 * getCacheData hooks. A reload from page 1 happens when a "collect_item_product" local broadcast
 * arrives or when a started activity returns RESULT_OK for request code 2, and a load also runs
 * each time the fragment becomes visible.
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
import com.ixnezo.project.adapter.SearchProductAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.LogOut;

import java.util.List;

public class ProductListFragment extends BaseRefreshListFragment {
    /**
     * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    BroadcastReceiver mItemViewListClickReceiver;
    private SearchProductAdapter adapter;
    /**
     * Sent with search requests and used as the key for both cache lookups; only the network
     * collection request uses collectType instead.
     */
    private String type = "4";
    private String collectType = "2";
    private String argumentId;
    private String activityTag;
    private String mKey = "";

    /**
     * The three keys written here must match the ones initData reads back; a fragment created
     * without this factory has no arguments bundle.
     */
    public static ProductListFragment getInstance(String activityTag, String id, String keyStr) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityTag", activityTag);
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
        activityTag = arguments.getString("activityTag");
        // A null key argument replaces the "" default with null; TextUtils.isEmpty in getNetData
        // treats null and "" the same, so no search is sent.
        mKey = arguments.getString("key");
        LogOut.d("医院详情产品", " :>" + argumentId);
        adapter = new SearchProductAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setDividerHeight(DimenUtils.dip2px(getActivity(), 1));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getNetData();
        }
    }

    /**
     * 网络数据获取
     */
    @Override
    protected void getNetData() {
        // Comparing from the literal side keeps a null activityTag from throwing, and such a
        // fragment then loads nothing from the network.
        if ("searchResult".equals(activityTag)) {
            // With an empty key no request is made, so the list keeps its cached or earlier rows.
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

            dao.getCollection(collectType, page, new RequestCallBack<List<Hospital>>() {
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
        // Here equals is called on activityTag itself, unlike in getNetData, so a null tag throws.
        // The collection branch reads the cache with type rather than collectType.
        if (activityTag.equals("collection")) {
            List<Hospital> content = dao.getCollectionCache(type);
            if (content != null) {
                adapter.setData(content);
            }
        } else if (activityTag.equals("searchResult")) {
            List<Hospital> content = dao.searchCache(type, mKey);
            if (content != null) {
                adapter.setData(content);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 2 triggers a reload; other results and codes are
        // ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    // Resetting to 1 makes the following request fetch the first page again
                    // instead of the next one.
                    page = 1;
                    getNetData();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver outlives any view
        // recreation between them.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("collect_item_product");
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
