/*
 * Shows a paged list of consultations: initData attaches the adapter to the refresh list, then
 * getNetData asks the dao for the current page, and the callback hands the response, its content
 * and the adapter to onNetDataDown from the base class.
 */
package com.ixnezo.project.ui.order;

import android.app.Activity;
import android.content.Intent;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ConsultationListAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.Consultation;

import java.util.List;

public class ConsultationListActivity extends BaseRefreshListActivity {

	private ConsultationListAdapter adapter;

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, ConsultationListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void setActionBarDetail() {

	}

	@Override
	protected void getNetData() {
		getConsultation();
	}

	@Override
	protected void getCacheData() {

	}

	/**
	 * Requests the page held in the inherited page field. The adapter must already exist, because
	 * the callback passes it on; initData creates it before fetching.
	 */
	public void getConsultation() {
		dao.getConsultation(page, new RequestCallBack<List<Consultation>>() {

			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<List<Consultation>> result) {
				onNetDataDown(result, adapter, result.content);
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new ConsultationListAdapter(context);
		refreshListView.setAdapter(adapter);
		
		getCacheData();
		getNetData();
	}

}
