package com.ixnezo.project.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Two-button tip dialog (the app's PubDialogUtil dialog): OK and Cancel report to the listener,
 * which dismisses mDialog_tip itself; listener.dismiss() runs whenever the dialog closes.
 */
public class DialogUtil {
	private Context context;
	public Dialog mDialog_tip;

	public interface OnDialogTipListener {
		void onOkBtn();

		void onCancelBtn();

		void dismiss();
	}

	public DialogUtil(Context context) {
		this.context = context;
	}

	public void showTipDialog(final OnDialogTipListener listener, String msg) {
		PubDialogUtil dialog = new PubDialogUtil(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancelBtn();
			}
		});
		mDialog_tip = dialog.alertDialog;
		mDialog_tip.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.dismiss();
			}
		});
		dialog.showDialogOnlyText(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onOkBtn();
			}
		}, false, null);
	}
}
