/*
 * Base for list fragments: it inflates a layout holding a BZListView and an EmptyView, links the
 * two, and attaches the adapter field to the list. Subclasses must assign adapter before this
 * class's onViewCreated runs, because the field is read only once there.
 */
package com.ixnezo.project.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodex.apps.ui.view.BZListView;
import com.ralvodex.apps.ui.view.EmptyView;
import com.ixnezo.base.BaseSimpleAdapter;
import com.brinodex.meirong.R;

public abstract class BaseAbsListFragment<T>  extends BaseFragment{

	public Context context;
	/**
	 * Page counter starting at 1; a tap on the empty view resets it to 1.
	 */
	public int PAGE = 1;
	public int COUNT = 20;
	protected BZListView refreshView;
	public BaseSimpleAdapter<T> adapter;
	protected EmptyView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_view, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		refreshView = (BZListView) view.findViewById(android.R.id.list);
		emptyView = (EmptyView) view.findViewById(android.R.id.empty);
		refreshView.setEmptyView(emptyView);
		emptyView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only shows the loading state and resets the page; no request is started here.
				emptyView.setLoadingData(true);
				PAGE=1;
			}
		});
		refreshView.setAdapter(adapter);
	}

	public void setTipViewNoData(String tip){
		// A null or empty tip falls back to the default no-data text.
		if(TextUtils.isEmpty(tip)){
			tip="没有数据哦";
		}
		emptyView.setEmptyText(tip);
	}

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }
}
