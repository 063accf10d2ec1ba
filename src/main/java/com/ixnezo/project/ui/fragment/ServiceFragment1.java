/*
 * Shows platform information in a WebView instead of a list. Once the view exists, it sets up the
 * dao and the default web settings and requests the dao.getPlatform list with argument "2". The id
 * of the first returned item selects the page to load. A "getNetData_Service" local broadcast
 * repeats the request, and ServiceFragment listens for the same action, so one broadcast refreshes
 * both.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.ServiceBean;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.ServiceActivity;
import com.ixnezo.util.WebSettingUtil;
import com.brinodex.meirong.R;

import java.util.List;

public class ServiceFragment1 extends Fragment {
    private WebView mWebView;
    private ServerDao dao;
    /**
     * Registered in onCreate and unregistered in onDestroy through this field.
     */
    BroadcastReceiver mItemViewListClickReceiver;

    public static ServiceFragment1 getInstance() {
        ServiceFragment1 fragment = new ServiceFragment1();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pub_navi_webview,
                container, false);
        // The cast assumes the layout's webView id belongs to a WebView.
        mWebView = (WebView) root.findViewById(R.id.webView);
        return root;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dao only exists from this point on, so getNetData cannot run before onViewCreated.
        dao = new ServerDao(ServiceActivity.mActivity);
        // The web settings are applied before the first loadUrl, so the first page already loads
        // with them.
        WebSettingUtil.setDefaultWebSettings(mWebView, true);

        getNetData();
    }

    /**
     * 网络数据获取
     */
    public void getNetData() {
        dao.getPlatform("2", new RequestCallBack<List<ServiceBean>>() {
            @Override
            public void finish(NetResponse<List<ServiceBean>> result) {


                if (result.netMsg.success) {

                    // Only the first item is used. An empty list, a null list or an empty id loads
                    // nothing and leaves the current page shown.
                    if (result.content != null && !result.content.isEmpty()) {
                        String id = result.content.get(0).id;
                        if (!TextUtils.isEmpty(id)) {
                            // The item id is appended unchanged as the id query parameter.
                            mWebView.loadUrl("http://www.platform.example/api.php/Platform/platformInfo?id=" + id);
                        }
                    }
                }

            }

            @Override
            public void start() {

            }

        });

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager lbm= LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // This action is shared with ServiceFragment, so either fragment's reload follows from the
        // same broadcast.
        intentFilter.addAction("getNetData_Service");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getNetData();
            }
        };
        lbm.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager lbm= LocalBroadcastManager.getInstance(getActivity());
        lbm.unregisterReceiver(mItemViewListClickReceiver);
    }
}
