/*
 * Shows each FilterFist as a single text cell holding its name, used for the hospital tag grid.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.FilterFist;
import com.brinodex.meirong.R;

public class HospitalTagAdapter extends BaseSimpleAdapter<FilterFist> {
	public HospitalTagAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<FilterFist> getHolder() {
		return new BaseHolder<FilterFist>() {
			TextView text;

			@Override
			public void bindViews(View convertView) {
				text = (TextView) convertView.findViewById(R.id.text1);
			}

			@Override
			public void bindData(FilterFist item, int position) {
				// Only the name is used, because tags built by the hospital adapter carry no id.
				text.setText(item.name);
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_hospital_tag;
	}

}
