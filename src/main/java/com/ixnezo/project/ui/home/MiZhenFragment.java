/*
 * Shows a paged list of hospitals, with a title bar holding a consultation-record button and a
 * filter button, plus a filter popup offering tag choices and a keyword search. getTopView
 * supplies the title bar. initData then wires the listeners, shows cached filters and hospitals,
 * and starts three network loads: the free-consultation amount, the hospital page and the filter
 * list. Filters are kept in mDataList and pushed into the popup's FlowLayout once that exists; the
 * popup is built on first use and reused afterwards. Submitting a search or filter resets page and
 * hasLoadData, both inherited from BaseRefreshListFragment, so getHospitalList runs again with the
 * chosen tag and text.
 */
package com.ixnezo.project.ui.home;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.HospitalAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.Result_FreeNum;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.order.ConsultationListActivity;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.ui.FlowLayout;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.NumberUtil;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MiZhenFragment extends BaseRefreshListFragment {
	private HospitalAdapter mAdapter;
	private Button mBtnRecord;

	// 筛选
	private Button mBtnShaiXuan;
	/**
	 * mFilterView, mFlowLayout, mEditText and imgSearch belong to the popup and stay null until
	 * showScreen first builds it.
	 */
	private View mFilterView;
	private FlowLayout mFlowLayout;
	private EditText mEditText;
	private ImageView imgSearch;
	PopupWindow mPop;

	/**
	 * Free-consultation amount returned by the server. It is 0 until fetched, and any positive
	 * value stops getFreeNum from asking again.
	 */
	private float free_num;
	PubDialogUtil dialogPrompt;
	/**
	 * Set only after a successful filter fetch, so a failed fetch is retried on the next
	 * getSecondList call.
	 */
	private boolean hasLoadFilters;
	/**
	 * Selected filter tag. It starts empty, and getCacheData uses this same value for its cache
	 * lookup.
	 */
	private String tag = "";
	/**
	 * Filter entries, headed by an extra entry that stands for all tags; setFiltersData fills this
	 * list.
	 */
	private List<FilterFist> mDataList;

	public static MiZhenFragment getInstance(){
		MiZhenFragment f = new MiZhenFragment();
		return f;
	}

	@Override
	protected void initData()
	{
		refreshListView.onRefreshComplete();
		mAdapter = new HospitalAdapter(getActivity());
		refreshListView.setAdapter(mAdapter);
		mBtnShaiXuan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showScreen();
			}
		});
		// Logged-out users are sent to login with request code 0; logged-in users get the
		// consultation list.
		mBtnRecord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!dao.isLogin())
				{
					LoginActivity.startActivityForResult(MiZhenFragment.this, 0);
				}else
				{
					ConsultationListActivity.startActivity(getActivity());
				}
			}
		});
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if(mAdapter == null || mAdapter.getList() == null || mAdapter.getCount() <= 0)
				{
					return;
				}
				// hide any item popups once the list scrolls
				if(mAdapter.hasShowPopWindow())
				{
					// Every item's isShow flag is reset, not only the visible items, and then the
					// adapter is redrawn.
					for(Hospital data : mAdapter.getList())
					{
						data.isShow = false;
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		// The cache is applied first so the list and filters appear before the network answers.
		getCacheData();
		getNetData();
	}

	@Override
	protected void getNetData()
	{
		getFreeNum();
		getHospitalList();
		getSecondList(false);
	}

	@Override
	protected void getCacheData()
	{
		List<FilterFist> filterFists = dao.getHospitalSkilledCache();
		setFiltersData(filterFists);
		List<Hospital> mDatas = dao.getCacheHospitals(tag, "");
		if(mDatas != null)
		{
			mAdapter.setData(mDatas);
		}
	}

	public void setFiltersData(List<FilterFist> list)
	{
		if(list == null || list.size() == 0)
		{
			return;
		}
		if(mDataList == null)
		{
			mDataList = new ArrayList<FilterFist>();
		}
		// Filters reach the FlowLayout when the popup is first built, and again whenever data is
		// set after it exists.
		mDataList.clear();
		// The all-tags entry, with flag false, is inserted into the caller's own list before the
		// copy. mDataList therefore starts with it, followed by the fetched filters in their
		// order. The clear above makes a repeated call replace the filters instead of appending to
		// them.
		FilterFist first = new FilterFist();
		first.flag = false;
		first.name = "全部";
		list.add(0, first);
		this.mDataList.addAll(list);
		if(mFlowLayout != null)
		{
			initFilterData(mDataList);
		}
	}

	private void getHospitalList(){
		// Returns while hasLoadData is set. The popup's search and submit handlers clear it and
		// reset page to 1 before calling here.
		if(hasLoadData)
		{
			return;
		}
		String search = "";
		if(mEditText != null)
		{
			search = mEditText.getText().toString();
		}
		if(mFlowLayout != null)
		{
			// Only once the popup exists does the FlowLayout selection replace tag; before that,
			// the current tag value is sent.
			tag = mFlowLayout.getSelectedName(true);
		}
		dao.findHospital(tag, search, page, new RequestCallBack<List<Hospital>>()
		{
			@Override
			public void start()
			{
			}

			@Override
			public void finish(NetResponse<List<Hospital>> response)
			{
				onNetDataDown(response, mAdapter, response.content);
			}
		});
	}

	private void getFreeNum()
	{
		if(!dao.isLogin())
		{
			return;
		}
		if(free_num > 0)
		{
			return;
		}
		dao.getFreeNum(Result_FreeNum.Type_Check, new RequestCallBack<Result_FreeNum>()
		{
			@Override
			public void start()
			{
			}

			@Override
			public void finish(NetResponse<Result_FreeNum> response)
			{
				if(response.netMsg.success && response.content != null)
				{
					// When the returned amount is positive, the prompt dialog opens once for this
					// fetch.
					free_num = response.content.free_num;
					if(free_num > 0)
					{
						showDialogPrompt();
					}
				}
			}
		});
	}

	public void getSecondList(boolean showPop){
		// With showPop true, the popup opens only after the filters load successfully. If an
		// earlier load already succeeded, the method returns without opening it.
		if(hasLoadFilters)
		{
			return;
		}
		dao.getHospitalSkilled(new RequestCallBack<List<FilterFist>>()
		{
			@Override
			public void start()
			{
			}

			@Override
			public void finish(NetResponse<List<FilterFist>> response)
			{
				if(response.netMsg.success && response.content != null)
				{
					setFiltersData(response.content);
					hasLoadFilters = true;
					if(showPop)
					{
						showScreen();
					}
				}
			}
		});
	}

	@Override
	@SuppressLint("InflateParams")
	protected View getTopView()
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_mizhen_title, null);
		mBtnRecord = (Button) view.findViewById(R.id.action_bar_left_btn_text);
		mBtnShaiXuan = (Button) view.findViewById(R.id.action_bar_right_btn_text);
		return view;
	}

	private void initFilterData(List<FilterFist> list){
		if(list != null && list.size() > 0)
		{
			// Views and selection are cleared before setData, so applying filters again does not
			// duplicate tag views or keep an old selection.
			mFlowLayout.removeAllViews();
			mFlowLayout.clearSelected();
			mFlowLayout.setData(list, R.drawable.selector_bg_filter, R.color.text_gray_pink_selector, 14, DimenUtils.dip2px(getActivity(), 10), DimenUtils.dip2px(getActivity(), 1), DimenUtils.dip2px(getActivity(), 10), DimenUtils.dip2px(getActivity(), 1), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@SuppressLint({"NewApi", "InflateParams"})
	@SuppressWarnings("deprecation")
	public void showScreen()
	{
		// The popup is built once and reused, so typed text carries over between openings. Each
		// later setFiltersData call rebuilds the tags and clears the selection.
		if(mPop == null)
		{
			mPop = new PopupWindow(getActivity());
			mFilterView = getLayoutInflater(getArguments()).inflate(R.layout.pop_alertdialog_filter_grid_search, null);
			mFilterView.findViewById(R.id.beauty_search_relative).setVisibility(View.VISIBLE);
			mEditText = (EditText) mFilterView.findViewById(R.id.et_search);
			imgSearch = (ImageView) mFilterView.findViewById(R.id.et_search_btn);
			mFlowLayout = (FlowLayout) mFilterView.findViewById(R.id.beauty_GridView);
			mFlowLayout.setOffset(DimenUtils.dip2px(getActivity(), 10), DimenUtils.dip2px(getActivity(), 10));
			initFilterData(mDataList);
			imgSearch.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String txt = mEditText.getText().toString();
					// Search needs non-empty text and shows a toast otherwise. The submit button
					// below has no such check and sends whatever text and tag are set.
					if(TextUtils.isEmpty(txt))
					{
						ToastUtil.show(getActivity(), "请输入要搜索的关键字");
					} else
					{
						hasLoadData = false;
						page = 1;
						getHospitalList();
						mPop.dismiss();
					}
				}
			});
			mFilterView.findViewById(R.id.beauty_btn_submit).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hasLoadData = false;
					page = 1;
					getHospitalList();
					mPop.dismiss();
				}
			});
			mPop.setContentView(mFilterView);
			mPop.setFocusable(true);
			mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPop.setOutsideTouchable(true);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setTouchInterceptor(new View.OnTouchListener()
			{
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// A touch outside the popup closes it, provided the activity is not finishing,
					// and the touch is consumed.
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
					{
						if(!getActivity().isFinishing() && mPop != null && mPop.isShowing())
						{
							mPop.dismiss();
						}
						return true;
					}
					return false;
				}
			});
		}
		// The popup drops down below the record button.
		mPop.showAsDropDown(mBtnRecord);

	}

	private void showDialogPrompt()
	{
		// A single dialog is created and then reused. Its message shows free_num formatted by
		// NumberUtil.formatPrice.
		if(dialogPrompt == null)
		{
			dialogPrompt = new PubDialogUtil(getActivity());
		}
		dialogPrompt.showDialogOnlyText("新用户首次视频面诊仅" + NumberUtil.formatPrice(free_num) + "元\n快去试试吧！", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogPrompt.dismiss();
			}
		}, true, "我知道了");
	}
}
