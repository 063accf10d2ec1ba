/*
 * Collects a short text in a reusable dialog: the constructor builds one AlertDialog around a
 * single EditText, showDialog fills the field and shows it, and the save button passes the field's
 * text to the OnSaveListener.
 */
package com.ixnezo.project.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.ixnezo.util.InputTools;

public class EditDialogUtil {
	OnSaveListener saveListener;
	private AlertDialog dialog;
	private EditText editText;

	public EditDialogUtil(Context context, String title,
			OnSaveListener saveListener) {
		editText = new EditText(context);
		editText.setHint("最长16个字符");
		// LengthFilter refuses characters beyond 16, so save never receives more than 16 chars.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		this.saveListener = saveListener;
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(editText)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (EditDialogUtil.this.saveListener != null)
							EditDialogUtil.this.saveListener.save(editText
									.getText().toString());
					}
				}).setNegativeButton("取消", null).create();
		// Runs on every close, whether by save, cancel or back, so the keyboard does not stay up
		// after the dialog goes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				InputTools.HideKeyboard(editText);
			}
		});
	}

	public void showDialog(String str) {
		editText.setText(str);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public interface OnSaveListener {
		public void save(String text);
	}
}
