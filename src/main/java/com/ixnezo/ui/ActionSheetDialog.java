/*
 * Builds a full-width dialog at the bottom-left of the screen, with one text row per added item.
 * builder() must be called first: it inflates the layout and creates the dialog and title view
 * that setTitle and show use. The cancel row only dismisses. Items wait in a list until show(),
 * which turns each into a row and then shows the dialog.
 */
package com.ixnezo.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of choices under an optional title, with a cancel row:
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show().
 * A tapped item closes the sheet and reports its index (0 = first added).
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

		/**
		 * Colour resource id, resolved against the context's resources in show().
		 */
		private final int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout layoutContent;
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// A minimum width equal to the screen width in pixels makes the sheet span the screen.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		layoutContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// A sheet built without setTitle keeps whatever visibility the layout gives the title
		// view.
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
		SheetItem item = new SheetItem();
		item.name = name;
		item.color = color;
		item.listener = listener;
		sheetItems.add(item);
		return this;
	}

	public void show() {
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are appended to layoutContent without clearing it, so a second show() on the same
		// instance adds every item again.
		for (int i = 0; i < sheetItems.size(); i++) {
			// Copied into a final so each click handler keeps its own index.
			final int which = i;
			final SheetItem item = sheetItems.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(item.color.colorRes));
			textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (45 * density)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the listener is told, so the callback runs with it
					// already dismissed.
					dialog.dismiss();
					item.listener.onClick(which);
				}
			});
			layoutContent.addView(textView);
		}
		dialog.show();
	}
}
