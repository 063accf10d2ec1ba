/*
 * Custom action bar with left and right buttons, a text title and a middle slot for a custom view.
 * Its child views are found in onFinishInflate, so it must be inflated from XML that holds those
 * ids before any getter or setter is used. The nested ActionBarListener is the contract a hosting
 * fragment fulfils to supply the title, the body layout and the button behaviour.
 */
package com.ralvodex.apps.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.R;

public class ActionBarView extends RelativeLayout {

	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTvTitle;
	private RelativeLayout mRlMiddle;


	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBtnLeft = (Button) findViewById(R.id.btn_left);
		mBtnRight = (Button) findViewById(R.id.btn_right);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mRlMiddle = (RelativeLayout) findViewById(R.id.rl_middle);
	}
	/**
	 * Uses GONE rather than INVISIBLE, so a hidden bar takes no space.
	 */
	public void show(boolean show){
		if(show){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}
	}
	/**
	 *
	 * @param title
	 *            ，只允许传int和String，传其他类型不会修改当前title<br/>
	 *            传null或0将直接隐藏
	 */
	public void setTitle(Object title) {
		if (title == null) {
			show(false);
		} else if (title.equals(0)) {
			show(false);
		} else {
			// An Integer is used as a string resource id. Any other non-null type changes no text
			// but still shows the title view.
			if (title instanceof Integer) {
				mTvTitle.setText((Integer) title);
			} else if (title instanceof String) {
				mTvTitle.setText((String) title);
			}
			// Makes the text visible but does not call show(true), so a bar hidden by an earlier
			// null or 0 stays hidden.
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 中间部分使用自定义View
	 * @param view
	 */
	public void setMiddleLayout(View view){
		// The text title is hidden and the view is added to the middle slot; repeated calls add
		// more children instead of replacing the old one.
		mTvTitle.setVisibility(View.GONE);
		mRlMiddle.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		show(true);
	}

	public Button getLeftButton(){
		return mBtnLeft ;
	}
	public Button getRightButton(){
		return mBtnRight;
	}

	public TextView getTitleView(){
		return mTvTitle;
	}

	public interface ActionBarListener{
		void onLeftButtonClick();
		void onRightButtonClick();
		public void initLeftButton(Button leftButton);
		public void initRightButton(Button rightButton);
		public Object getTitleString();
		public int getContentView();
	}

}
