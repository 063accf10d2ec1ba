/*
 * Shows share targets as an icon with a label, with the label white when the adapter is built for
 * a screenshot share and black otherwise.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ShareItem;
import com.brinodex.meirong.R;

public class ShareAdapter extends BaseSimpleAdapter<ShareItem>{
	/**
	 * Fixed at construction; picks the label colour for every row.
	 */
	private boolean printScreen;
	public ShareAdapter(Context context,boolean printScreen) {
		super(context);
		this.printScreen=printScreen;
	}

	@Override
	protected BaseHolder<ShareItem> getHolder() {
		return new BaseHolder<ShareItem>() {
			ImageView ivShareIcon;
			TextView tvShareText;

			@Override
			public void bindViews(View parentView) {
				ivShareIcon = (ImageView) parentView.findViewById(R.id.ivShareIcon);
				tvShareText = (TextView) parentView.findViewById(R.id.tvShareTxt);
			}

			@Override
			public void bindData(ShareItem item, int position) {
				ivShareIcon.setImageResource(item.resIcon);
				tvShareText.setText(item.text);
				// Both branches set the colour, so a recycled row never keeps a colour from an
				// earlier bind.
				if(printScreen){
					tvShareText.setTextColor(Color.WHITE);
				}else{
					tvShareText.setTextColor(Color.BLACK);
				}
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.pub_item_share_icon;
	}
}
