/*
 * Wraps one centered Dialog, inflated from pub_dialog_alert, whose frame takes a content view and
 * whose footer shows either a cancel/OK pair or a single bottom button. Both show methods share
 * the same childView and buttons: the first call adds its content, and later calls only rewire
 * buttons and show the dialog if hidden. readyEnterMakeOrder builds on this, checking login and
 * phone state through ServerDao before opening the order page, either directly or after a confirm
 * prompt.
 */
package com.ixnezo.project.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.StringUtil;
import com.brinodex.meirong.R;

public class PubDialogUtil {

	private View view;
	public Dialog alertDialog;
	/** 什么都没有时，用来放dialog内容的布局 */
	private View childView;
	/** 下面有两个按钮时的占位布局 */
	private View layoutBtns;
	/** 下面只有一个按钮时的确定按钮 */
	public Button btnOkBottom;
	/** 下面有两个按钮时的取消按钮 */
	public Button btnCacle;
	/** 下面有两个按钮时的确定按钮 */
	public Button btnOk;
	protected Context context;
	protected ServerDao dao;

	/**
	 * @param cancelClick
	 *            取消按钮对应的事件
	 * */
	public PubDialogUtil(Context context, View.OnClickListener cancelClick) {
		this.context = context;
		dao = new ServerDao(context);
		init(cancelClick);
	}

	/**
	 * 使用默认的取消按钮事件
	 * 
	 * @param context
	 */
	public PubDialogUtil(Context context) {
		this.context = context;
		dao = new ServerDao(context);
		init(null);
	}

	@SuppressLint("InflateParams")
	private void init(final View.OnClickListener cancelClickCustom) {
		// 获取屏幕宽度
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pub_dialog_alert, null);
		// Minimum width is the full display width, so the dialog spans the screen.
		view.setMinimumWidth(display.getWidth());
		layoutBtns = view.findViewById(com.ixnezo.R.id.layoutBtns);
		btnOkBottom = (Button) view.findViewById(com.ixnezo.R.id.btnOkBottom);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		// The cancel listener is fixed here, once; a null argument falls back to onCancelClick,
		// which only dismisses.
		view.findViewById(R.id.btnCancel).setOnClickListener(
				cancelClickCustom == null ? onCancelClick : cancelClickCustom);
		btnCacle = (Button) view.findViewById(R.id.btnCancel);
		alertDialog = new Dialog(context, R.style.dialogStyle);
		alertDialog.setContentView(view);

		Window dialogWindow = alertDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 跳转到在线预约页面
	 * 
	 * @param activity
	 * @param textBusy
	 * @param hospitalLine
	 * @param hospitalID
	 * @param hospitalImage
	 * @param hospitalPrice
	 * @param videoUrl
	 */
	public void readyEnterMakeOrder(final Activity activity,
			final String textBusy, final String hospitalLine,
			final String hospitalID, final String hospitalImage,
			final String hospitalPrice, final String videoUrl) {
		// Not logged in: only opens the login screen with request code 0 and stops here.
		if (!dao.isLogin()) {
			LoginActivity.startActivityForResult(activity, 0);
			return;
		} else if (!StringUtil.isValidPhone(dao.getCacheUser().phone)) {
			// Logged in without a valid phone: shows a prompt whose OK dismisses it and opens the
			// bind-phone screen; the order page is not reached.
			showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							BindPhoneActivity.startActivityForResult(activity,
									false, 0);
						}
					}, false, null);
			return;
		}
		if (hospitalLine.equals("1")) {

			// Uses the constructor's context cast to Activity rather than the activity argument,
			// so this object must be built with an Activity.
			MakeOrderInfoActivity.startActivity((Activity) context, dao,
					hospitalID, hospitalImage, hospitalPrice, videoUrl);
		} else {
			// Any other line value asks first: textBusy is shown with showBtnBottom false, the OK
			// button is labelled with the given text, and OK continues to the same order page.
			showDialogOnlyText(textBusy, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					MakeOrderInfoActivity.startActivity((Activity) context,
							dao, hospitalID, hospitalImage, hospitalPrice,
							videoUrl);
				}
			}, false, "预约");
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init reads it.
	 */
	private View.OnClickListener onCancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			alertDialog.dismiss();
		}
	};

	/**
	 * @param child
	 *            dialog的内容View
	 * @param onOkClick
	 *            ok的监听事件
	 * @param showBtnBottom
	 *            只显示一个按钮，放在了下面
	 * @param strBtn
	 *            当showBtnBottom==true时底部按钮上的文字
	 */
	public void showDialog(View child, View.OnClickListener onOkClick,
			boolean showBtnBottom, String strBtn) {
		// Content is added only once: after the first call from either show method, a new child is
		// ignored and the first content stays.
		if (childView == null) {
			childView = child;
			ViewGroup viewGroup = (ViewGroup) view
					.findViewById(R.id.frameLayout);
			viewGroup.addView(child);
		}

		// Only switches to single-button mode; passing false later does not bring the two-button
		// footer back.
		if (showBtnBottom) {
			btnOkBottom.setVisibility(View.VISIBLE);
			layoutBtns.setVisibility(View.GONE);
			btnOkBottom.setText(strBtn);
		}
		if (onOkClick != null) {
			btnOk.setOnClickListener(onOkClick);
			btnOkBottom.setOnClickListener(onOkClick);
		} else {
			btnOk.setOnClickListener(onCancelClick);
			btnOkBottom.setOnClickListener(onCancelClick);
		}
		if (!alertDialog.isShowing())
			alertDialog.show();
	}

	/**
	 * 显示只有文字的提示
	 * 
	 * @param text
	 *            提示的文本信息
	 * @param onOkClick
	 *            OK按钮的点击事件
	 * @param showBtnBottom
	 *            单一按钮是否放在了底部
	 * @param strBtn
	 *            按钮上的文字
	 */
	public void showDialogOnlyText(String text,
			View.OnClickListener onOkClick, boolean showBtnBottom, String strBtn) {
		// The text is set only when the TextView is first created; a later call keeps the first
		// text, e.g. "A" then "B" still shows "A".
		if (childView == null) {
			childView = new TextView(context);
			ViewGroup viewGroup = (ViewGroup) view
					.findViewById(R.id.frameLayout);
			TextView tv = (TextView) childView;
			tv.setText(text);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(14);
			// 20dp padding left and right, 10dp at the bottom, none on top.
			tv.setPadding(DimenUtils.dip2px(context, 20), 0,
					DimenUtils.dip2px(context, 20),
					DimenUtils.dip2px(context, 10));
			tv.setBackgroundColor(Color.WHITE);
			viewGroup.addView(childView);
		}

		// In bottom mode only btnOkBottom is wired; otherwise only btnOk is, and an empty strBtn
		// leaves its current label.
		if (showBtnBottom) {
			btnOkBottom.setVisibility(View.VISIBLE);
			layoutBtns.setVisibility(View.GONE);
			btnOkBottom.setText(strBtn);
			if (onOkClick != null) {
				btnOkBottom.setOnClickListener(onOkClick);
			} else {
				btnOkBottom.setOnClickListener(onCancelClick);
			}
		} else {
			if (!TextUtils.isEmpty(strBtn))
				btnOk.setText(strBtn);
			if (onOkClick != null) {
				btnOk.setOnClickListener(onOkClick);
			} else {
				btnOk.setOnClickListener(onCancelClick);
			}
		}
		if (!alertDialog.isShowing())
			alertDialog.show();

	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		alertDialog.dismiss();
	}
}
