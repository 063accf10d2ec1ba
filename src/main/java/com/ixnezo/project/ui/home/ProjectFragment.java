/*
 * Builds a pull-to-refresh screen holding a banner carousel and a grid of first-level part
 * filters. It first paints from dao's cached filters and its cached banner for key "2", and starts
 * network requests for both; a successful response replaces what is shown. Network loads start
 * when the view is created, each time the fragment is reported visible, and on a pull-to-refresh.
 * The filter grid is requested only until one request succeeds.
 */
package com.ixnezo.project.ui.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixnezo.bean.IBanner;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.FirstPartsWithIconAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.BannerParent;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.HomeBanner;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.IntentDao;
import com.ixnezo.project.ui.SearchActivity;
import com.ixnezo.ui.BannerView;
import com.ixnezo.util.DimenUtils;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ProjectFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ScrollView> {
    private PullToRefreshScrollView pullToRefreshScrollView;
    private View content;
    private GridView gridView_Meihang;
    private FirstPartsWithIconAdapter adapter;
    private BannerView mBannerView;
    private boolean hasLoadBanner;
    int page = 1;

    public static ProjectFragment getInstance() {
        ProjectFragment instance = new ProjectFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.scrollview_refresh);
        // The content layout is inflated with no parent and added as the child of the wrapped
        // ScrollView, because the pull-to-refresh view owns that ScrollView.
        content = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_project_content, null);

        gridView_Meihang = (GridView) content
                .findViewById(R.id.gridView_Meihang);
        mBannerView = (BannerView) content.findViewById(R.id.bannerView);
        mBannerView.setIndicatorColor(Color.BLACK, Color.GRAY, false, false);
        mBannerView.setDisplayImageOptions(CacheManager
                .getBannerDisplay());
        pullToRefreshScrollView.getRefreshableView().addView(content);

        view.findViewById(R.id.img_touch).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SearchActivity.startActivity(ProjectFragment.this);
                    }
                });
        // initData must run before getCacheData: it creates the adapter that getCacheData fills,
        // and it also starts the first network load.
        initData();
        pullToRefreshScrollView.setOnRefreshListener(this);
        getCacheData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment is reported visible to the user, both loads run again.
        if (isVisibleToUser) {
            getNetData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getNetData();
    }

    private void initData() {
        adapter = new FirstPartsWithIconAdapter(getActivity());
        gridView_Meihang.setAdapter(adapter);
        // Padding and spacing are converted from dp (5 around the grid, 10 between cells), so the
        // gaps scale with screen density.
        gridView_Meihang
                .setPadding(DimenUtils.dip2px(getActivity(), 5),
                        DimenUtils.dip2px(getActivity(), 5),
                        DimenUtils.dip2px(getActivity(), 5),
                        DimenUtils.dip2px(getActivity(), 5));
        gridView_Meihang.setHorizontalSpacing(DimenUtils.dip2px(getActivity(),
                10));
        gridView_Meihang
                .setVerticalSpacing(DimenUtils.dip2px(getActivity(), 10));
        mBannerView.setOnItemClickListener(new BannerView.OnBannerItemClick() {

            @Override
            public void onItemClick(IBanner item, int position) {
                IntentDao.openBanner(getActivity(), item);
            }
        });
        getNetData();
    }

    /**
     * Every trigger goes through here. The banner is requested each time, but getFirstparts skips
     * its request once the grid has loaded.
     */
    private void getNetData() {
        getBanner();
        getFirstparts();
    }

    private void getCacheData() {
        List<FilterFist> cacheFirstparts = dao.getCachePartFilters();
        if (cacheFirstparts != null) {
            adapter.setData(cacheFirstparts);
        }
        getCacheBannerData();
    }

    private void getCacheBannerData() {
        // Reads the cached banner set for the same key "2" that getBanner requests, and shows its
        // banner1 list.
        BannerParent cache = dao.getCacheBanner("2");
        if (cache != null)
            mBannerView.setData(cache.banner1);
    }

    private void getBanner() {
        dao.getBanner("2", new RequestCallBack<BannerParent>() {

            @Override
            public void start() {
            }

            @Override
            public void finish(NetResponse<BannerParent> result) {
                // The refresh indicator stops here whether or not the request succeeded, so the
                // banner request alone ends the pull gesture.
                pullToRefreshScrollView.onRefreshComplete();
                if (result.netMsg.success && result.content != null) {
                    // Banners are copied into a new list before the view receives them.
                    List<HomeBanner> banners = new ArrayList<HomeBanner>();
                    banners.addAll(result.content.banner);
                    mBannerView.setData(banners);
                }
            }
        });
    }

    private void getFirstparts() {

        // hasLoadData is inherited. Once a filter response succeeds it stays true for this
        // fragment, so later refreshes and visibility changes keep the grid as it is.
        if (!hasLoadData) {
            dao.firstParts("", new RequestCallBack<List<FilterFist>>() {

                @Override
                public void start() {

                }

                @Override
                public void finish(NetResponse<List<FilterFist>> result) {
                    if (result.netMsg.success && result.content != null) {
                        hasLoadData = true;
                        adapter.setData(result.content);
                    }

                }
            });
        }
    }

}
