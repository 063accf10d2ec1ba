/*
 * Shows a paged, pull-to-refresh list of hospitals that can be filtered by skill tags and a search
 * keyword. initData sets up the adapter, shows cached hospitals and filters, then requests the
 * filters, the first page and the free-consultation count. The filter popup is built only on the
 * first tap of the right action-bar button, so mFlowLayout and edSearch stay null until then and
 * getNetData falls back to mTags and an empty keyword. Submitting the popup, a result from another
 * activity or a local "comment_hospital" broadcast resets page to 1 and fetches again. The
 * receiver registered in initData is unregistered in onDestroy.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.HospitalAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.Result_FreeNum;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.ui.FlowLayout;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.NumberUtil;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：医院列表页面
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class HospitalListActivity extends BaseRefreshListActivity {
  private PubDialogUtil dialog;
  private EditText edSearch;
  // Free-consultation count from the server; it stays 0 until a successful response arrives.
  private float freePrice;
  private List<FilterFist> mData;
  private FlowLayout mFlowLayout;
  private PopupWindow window;
  // Current tag filter sent with each request. It starts empty, so the first cache and network
  // loads are unfiltered.
  private String mTags = "";

  public static void startActivity(Fragment fragment) {
    Intent intent = new Intent(fragment.getActivity(), HospitalListActivity.class);
    fragment.startActivity(intent);
  }

  @Override
  protected void setActionBarDetail() {
    btnRightText.setVisibility(View.VISIBLE);
    btnRightText.setText("筛选");
    btnRightText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showScreen();
      }
    });
  }

  @Override
  protected void getNetData() {
    // The keyword stays empty until the popup has been built. The tags are read from the flow
    // layout on every call once it exists, which overrides any value set in onActivityResult.
    String key = "";
    if (edSearch != null) {
      key = edSearch.getText().toString();
    }
    if (mFlowLayout != null) {
      mTags = mFlowLayout.getSelectedName(true);
    }
    dao.findHospital(mTags, key, page, new RequestCallBack<List<Hospital>>() {
      @Override
      public void start() {
      }

      @Override
      public void finish(NetResponse<List<Hospital>> result) {
        // Passes the whole response and its content to the base class's onNetDataDown along with
        // this adapter.
        onNetDataDown(result, adapter, result.content);
      }
    });
  }

  /***
   * 获得筛选
   */
  public void getFilters() {
    dao.getHospitalSkilled(new RequestCallBack<List<FilterFist>>() {
      @Override
      public void start() {
      }

      @Override
      public void finish(NetResponse<List<FilterFist>> result) {
        // Only a successful response with content replaces the filters, so a failed request leaves
        // the cached filters in place.
        if (result.netMsg.success && result.content != null) {
          setFiltersData(result.content);
        }
      }
    });
  }

  @Override
  protected void getCacheData() {
    // Reads the cache with the current tags and no keyword. An empty or missing cache leaves the
    // adapter unchanged.
    List<Hospital> list = dao.getCacheHospitals(mTags, "");
    if (list != null && list.size() > 0) {
      adapter.setData(list);
    }
    List<FilterFist> listFilter = dao.getHospitalSkilledCache();
    // A null or empty cache list is ignored by setFiltersData's first check.
    setFiltersData(listFilter);
  }

  /***
   * 筛选组装数据
   */
  public void setFiltersData(List<FilterFist> list) {
    if (list == null || list.size() == 0) return;

    // Works on a copy and puts an unselected "全部" entry at index 0. The flow layout reads mData
    // when the popup is built, and is rebuilt here if the popup already exists.
    mData = new ArrayList<FilterFist>();
    mData.addAll(list);
    FilterFist filter = new FilterFist();
    filter.flag = false;
    filter.name = "全部";
    mData.add(0, filter);
    if (mFlowLayout != null) {
      setFlowData();
    }
  }

  private void setFlowData() {
    // Also guards calls from showScreen that come before any filter data has arrived.
    if (mData == null || mData.size() == 0) return;

    // Clearing the views and the selection first means a rebuild neither duplicates chips nor
    // keeps a selection from the old list.
    mFlowLayout.removeAllViews();
    mFlowLayout.clearSelected();
    mFlowLayout.setData(mData, R.drawable.selector_bg_filter, R.color.text_gray_pink_selector, 14,
        DimenUtils.dip2px(context, 10), DimenUtils.dip2px(context, 1),
        DimenUtils.dip2px(context, 10), DimenUtils.dip2px(context, 1),
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  protected void initData() {
    registerBroadcast();
    adapter = new HospitalAdapter(context);
    refreshListView.setAdapter(adapter);
    refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs only when the adapter reports an item popup is showing. Any change in scroll state
        // then clears isShow on every hospital and redraws, which hides that popup.
        if (adapter == null || adapter.getList() == null || adapter.getCount() <= 0
            || !adapter.hasShowPopWindow()) {
          return;
        }
        for (Hospital hospital : adapter.getList()) {
          hospital.isShow = false;
        }
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

      }
    });
    // The cache is shown first so the list and filters have content while the network requests
    // run.
    getCacheData();
    getFilters();
    getNetData();
    getFreeNum();
  }

  /**
   * 获取面诊机会
   */
  private void getFreeNum() {
    // Not logged in, or a positive count already known, means no request. A positive count from
    // the response shows the dialog once.
    if (!dao.isLogin() || freePrice > 0) {
      return;
    }
    dao.getFreeNum(Result_FreeNum.Type_Check, new RequestCallBack<Result_FreeNum>() {
      @Override
      public void start() {}

      @Override
      public void finish(NetResponse<Result_FreeNum> result) {
        if (result.netMsg.success && result.content != null) {
          freePrice = result.content.free_num;
          if (freePrice > 0) {
            showDialog();
          }
        }
      }
    });
  }

  /***
   * 新用户面诊价格弹窗
   */
  public void showDialog() {
    if (dialog == null) {
      dialog = new PubDialogUtil(context);
    }
    dialog.showDialogOnlyText(
        "新用户首次视频面诊仅" + NumberUtil.formatPrice(freePrice) + "元\n快去试试吧！",
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        }, true, "我知道了");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null && resultCode == Activity.RESULT_OK) {
      // A returned "name" extra becomes the tag filter and the list restarts from page 1.
      mTags = data.getStringExtra("name");
      page = 1;
      getNetData();
    }
  }

  HospitalAdapter adapter;

  /**
   * 展示筛选和搜索弹窗
   */
  @SuppressLint("NewApi")
  public void showScreen() {
    // The popup and its views are created once and reused. Later taps only show it again.
    if (window == null) {
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      int height = ViewGroup.LayoutParams.WRAP_CONTENT;

      window = new PopupWindow(context);

      View viewPopu = getLayoutInflater().inflate(R.layout.pop_alertdialog_filter_grid_search, null);
      mFlowLayout = (FlowLayout) viewPopu.findViewById(R.id.beauty_GridView);
      edSearch = (EditText) viewPopu.findViewById(R.id.et_search);
      Button btn = (Button) viewPopu.findViewById(R.id.beauty_btn_submit);
      mFlowLayout.setOffset(DimenUtils.dip2px(context, 10), DimenUtils.dip2px(context, 10));
      // Fills the chips if filters are already loaded. Otherwise setFiltersData fills them when
      // the data arrives.
      setFlowData();
      btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          page = 1;
          getNetData();
          window.dismiss();
        }
      });
      ImageView ivSearch = (ImageView) viewPopu.findViewById(R.id.et_search_btn);
      ivSearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String str = edSearch.getText().toString();
          // An empty keyword only shows a toast. The popup stays open and nothing is fetched.
          if (TextUtils.isEmpty(str)) {
            ToastUtil.show(context, "请输入要搜索的关键字");
          } else {
            page = 1;
            getNetData();
            window.dismiss();
          }
        }
      });
      window.setContentView(viewPopu);
      window.setFocusable(true);
      window.setWidth(width);
      window.setHeight(height);
      window.setOutsideTouchable(true);
      // PopupWindow needs a non-null background to dismiss on outside touches and the back key on
      // older platform versions.
      window.setBackgroundDrawable(new BitmapDrawable());
      window.setTouchInterceptor(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // A touch outside the popup dismisses it unless the activity is finishing, and the event
          // is consumed.
          if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (!context.isFinishing() && window != null && window.isShowing()) {
              window.dismiss();
            }
            return true;
          }
          return false;
        }
      });
    }
    // The popup is anchored directly below the action bar.
    window.showAsDropDown(actionBarView);
  }

  BroadcastReceiver mItemViewListClickReceiver;

  private void registerBroadcast() {
    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("comment_hospital");
    mItemViewListClickReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Any "comment_hospital" broadcast reloads from page 1 with the current filters.
        page = 1;
        getNetData();
      }
    };
    broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(context).unregisterReceiver(mItemViewListClickReceiver);
  }
}
