/*
 * Shows saved search keywords and filters them as the user types into the top box; entering a
 * keyword or tapping a saved one opens SearchResultActivity. mListHistory holds the full history
 * read from dao. updateSearch puts either all of it or only the entries containing the typed text
 * into the adapter, then reveals the history panel. onResume relies on mListHistory and the
 * adapter that initData creates. The clear button asks for confirmation in a dialog, then empties
 * both the stored history and the in-memory list.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.project.adapter.SearchPromptListAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.SearchPrompt;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 * 
 */
public class SearchActivity extends BaseActivity {

	private View mParentView;
	// 主界面
	private View mLayContent;
	// 搜索界面
	private View mLaySearch;
	// 搜索结果
	private ListView mListView;
	// 历史记录
	private List<SearchPrompt> mListHistory;
	// 顶部搜索框
	private EditText mEdSearch;

	private SearchPromptListAdapter adapter;
	/**
	 * Created on the first tap of the clear button and reused for later taps.
	 */
	private PubDialogUtil pubDialogUtil;

	/**
	 * 启动
	 * 
	 * @param fragment
	 */
	public static void startActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(),
				SearchActivity.class);
		fragment.startActivity(intent);
	}

	@Override
	@SuppressLint("InflateParams")
	protected View setContentLayoutView() {
		mParentView = getLayoutInflater().inflate(
				R.layout.pub_activity_search, null);
		return mParentView;
	}

	@Override
	protected void initViews() {
		mLayContent = findViewById(R.id.laycontent);
		mLaySearch = findViewById(R.id.layhistory);
		mListView = (ListView) findViewById(R.id.listview);
		mEdSearch = (EditText) findViewById(R.id.tv_Auto_Complete);
	}

	@Override
	protected void setActionBarDetail() {
		 actionBarView.setVisibility(View.GONE);
	}
     /**
      * 每次进入重新获取缓存得历史记录
      */
	@Override
	protected void onResume() {
		super.onResume();
		// 清空原来得数据
		mListHistory.clear();
		// 重新获取数据
		List<SearchPrompt> searchHistory = dao.getCacheSearchHistory();
		// Reloading from dao here picks up keywords saved by the search action before
		// SearchResultActivity was opened; the list was just cleared, so entries added by
		// getCacheData or an earlier resume are not duplicated.
		if (searchHistory != null) {
			mListHistory.addAll(searchHistory);
		}
		// 检查有么有关键词输入，需要重新进行一次筛选
		String string = mEdSearch.getText().toString();
		// With text still in the box, filtering again makes the shown matches reflect the reloaded
		// history.
		if (!TextUtils.isEmpty(string)) {
			updateSearch(string);
		}

	}

	@Override
	protected void initData() {
		mListHistory = new ArrayList<>();
		adapter = new SearchPromptListAdapter(context);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens results for the tapped entry's chinese text; unlike the editor action, the
				// keyword is not saved again.
				SearchPrompt item = (SearchPrompt) adapter.getItem(position);
				SearchResultActivity.startActivity(context, item.chinese, 1);
			}
		});
		mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Accepts either the keyboard's search action or a hardware Enter key event; event
				// can be null for IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Surrounding spaces are dropped, so "  abc " is searched as "abc" and an
					// all-space entry counts as empty.
					String str = mEdSearch.getText().toString().trim();
					if( TextUtils.isEmpty(str)){
						ToastUtil.show(context, "请输入搜索关键词");
					}else{
						// Saving before opening results lets onResume list the new keyword when
						// the user comes back.
						dao.saveSearchHistoty(str);
						SearchResultActivity.startActivity(context, str, 1 );
					}
					// Returning true in both branches consumes the action even when only the toast
					// was shown.
					handled = true;
				}
				return handled;
			}
		});
		// 清空所有搜索
		findViewById(R.id.btnClear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pubDialogUtil == null) {
							pubDialogUtil = new PubDialogUtil(context);
						}
						pubDialogUtil.showDialogOnlyText("是否要清空搜索记录",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										pubDialogUtil.dismiss();
										// Both the stored history and mListHistory are emptied, so
										// later filtering through updateSearch finds no entries.
										dao.clearSearchHistory();
										mListHistory.clear();
										adapter.setData(null);
									}
								}, false, "确定");
					}
				});
		// 取消
		findViewById(R.id.tv_Cancle_Auto).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Tapping the box applies the current text again, which also shows the history panel after
		// it was hidden.
		mEdSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String string = mEdSearch.getText().toString();
				updateSearch(string.toString());
			}
		});
		mEdSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				updateSearch(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// beforeTextChanged passes the old text, but this call follows it for the same
				// edit, so the list ends up filtered by the new text.
				updateSearch(s.toString());
			}
		});
		// Tapping the main content or the empty view hides the history panel; updateSearch shows
		// it again.
		mLayContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLaySearch.getVisibility() == View.VISIBLE) {
					mLaySearch.setVisibility(View.GONE);
				}
			}
		});
		findViewById(R.id.empty).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLaySearch.setVisibility(View.GONE);
					}
				});
		getCacheData();
	}

	/**
	 * @param keyLetter
	 *            关键词
	 */
	private void updateSearch(String keyLetter) {
		// 搜索内容为空显示历史记录
		if (TextUtils.isEmpty(keyLetter)) {
			// Empty text shows the whole history.
			adapter.setData(mListHistory);
		} else {
			// With no history the adapter keeps what it already had, though the panel is still
			// shown below.
			if (mListHistory.size() != 0) {
				keyLetter = keyLetter.toString(); // 获取搜索框的值
				List<SearchPrompt> temp = new ArrayList<>(); // 辅助集合，接受筛选过的数组
				for (SearchPrompt bean : mListHistory) {
					// Case-sensitive substring match through String.contains: with history "abc",
					// "bcd", "xyz" and key "bc", the first two are kept in their original order.
					if (bean.chinese.contains(keyLetter)) {
						// 匹配列表
						temp.add(bean);
					}
				}
				adapter.setData(temp);
			}
		}
		// 显示搜索界面
		if (mLaySearch.getVisibility() != View.VISIBLE) {
			mLaySearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载缓存数据
	 */
	private void getCacheData() {
		// 获取历史记录
		List<SearchPrompt> searchHistory = dao.getCacheSearchHistory();
		if (searchHistory != null) {
			// The same entries go into mListHistory for later filtering and into the adapter for
			// the first, unfiltered display.
			mListHistory.addAll(searchHistory);
			adapter.setData(searchHistory);
		}
	}

}
