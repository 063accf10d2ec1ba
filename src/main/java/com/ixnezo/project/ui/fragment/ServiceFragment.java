/*
 * Shows a non-paged list of ServiceBean rows that is filled from dao.getPlatform with argument
 * "1". When the view is created, the dao and adapter are built with the static
 * ServiceActivity.mActivity as their context, an empty view is attached, and the cached list is
 * shown before the network request is sent. A successful reply with non-null content replaces the
 * adapter's data; any other reply leaves it unchanged. A "getNetData_Service" local broadcast
 * repeats the network request.
 */
package com.ixnezo.project.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ServiceListAdatper;
import com.ixnezo.project.bean.ServiceBean;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.ServiceActivity;
import com.brinodex.meirong.R;

import java.util.List;

public class ServiceFragment extends Fragment {
    private ListView mListView;
    private ServerDao dao;
    private ServiceListAdatper adapter;
    /**
     * Registered in onCreate and unregistered in onDestroy; keeping it as a field lets both calls
     * use one instance.
     */
    BroadcastReceiver mItemViewListClickReceiver;

    public static ServiceFragment getInstance() {
        ServiceFragment fragment = new ServiceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id id_stickynavlayout_innerscrollview, since the
        // cast assumes that type.
        View root = inflater.inflate(R.layout.pub_navi_abslistview, container, false);
        mListView = (ListView) root.findViewById(R.id.id_stickynavlayout_innerscrollview);
        return root;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dao is created only here, so getNetData and getCacheData must not run before
        // onViewCreated.
        dao = new ServerDao(ServiceActivity.mActivity);

        View v = getLayoutInflater(getArguments()).inflate(R.layout.include_empty_view, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mListView.getParent()).addView(v);
        mListView.setEmptyView(v);

        adapter = new ServiceListAdatper(ServiceActivity.mActivity);
        mListView.setAdapter(adapter);
        // The cache is shown first so rows appear at once; the network result replaces them if it
        // succeeds.
        getCacheData();
        getNetData();
    }

    /**
     * 网络数据获取
     */
    public void getNetData() {
        dao.getPlatform("1", new RequestCallBack<List<ServiceBean>>() {

            @Override
            public void start() {

            }

            @Override
            public void finish(NetResponse<List<ServiceBean>> result) {


                // On failure or null content the adapter keeps its current rows, which may be the
                // cached ones.
                if (result.netMsg.success) {
                    if (result.content != null) {
                        adapter.setData(result.content);
                    }
                }

            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // ServiceFragment1 listens for the same action, so one broadcast refreshes both fragments.
        intentFilter.addAction("getNetData_Service");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dao is assigned in onViewCreated, so a broadcast received before then would
                // find it still null.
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

    /**
     * 缓存数据获得
     */
    protected void getCacheData() {
        // The cache is read with the same "1" argument as the network request; a null result
        // leaves the adapter untouched.
        List<ServiceBean> temp = dao.getPlatformCacahe("1");
        if (temp != null) {
            adapter.setData(temp);
        }
    }

}
