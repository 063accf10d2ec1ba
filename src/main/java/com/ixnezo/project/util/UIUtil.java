package com.ixnezo.project.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinodex.meirong.R;

/**
 * Praise icon and count on a TextView, and one app-wide loading dialog.
 */
public class UIUtil {
	private static AlertDialog progressDialog;

	/** Shows the count with the praised (praise_s) or not praised (praise_0) icon on its left. */
	public static void updatePraiseState(Context context, boolean praised, TextView tv, int count) {
		tv.setText(String.valueOf(count));
		tv.setCompoundDrawablesWithIntrinsicBounds(praised ? R.drawable.praise_s : R.drawable.praise_0, 0, 0, 0);
	}

	/** Shows the loading dialog (the layout BaseActivity uses) over the given screen. */
	public static void showProgressDialog(Context context) {
		dismissProgressDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.pub_loading_process_dialog_anim, null);
		view.findViewById(R.id.tvProgress).setVisibility(View.GONE);
		progressDialog = new AlertDialog.Builder(context).create();
		progressDialog.show();
		progressDialog.getWindow().setContentView(view);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
