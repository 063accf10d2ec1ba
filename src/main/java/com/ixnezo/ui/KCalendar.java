/*
 * Builds seven rows of seven TextViews in code: a header row with one WEEK character per column,
 * then 42 day cells stored row by row. showCalendar fills each cell with a day number and a
 * yyyy-MM-dd tag, or blanks it. The tag both gates and feeds the click callback. Backgrounds live
 * in dayBgs keyed by that date string and are reapplied on each redraw. Month steps go through
 * changeMonth, which redraws and then notifies.
 */
package com.ixnezo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Month grid: a week-day header (Sunday first) over 6 rows x 7 columns of days. It opens on the
 * current month (months count from 1). Tapping a day of the shown month reports its row, column
 * and "yyyy-MM-dd"; changing the month reports the new year and month. Days given a background
 * with setCalendarDayBgColor show it whenever their month is shown.
 */
public class KCalendar extends LinearLayout {
	private static final String WEEK = "日一二三四五六";

	private int year, month;
	/**
	 * 42 = 6 rows x 7 columns; index = row * 7 + col.
	 */
	private final TextView[] cells = new TextView[42];
	/**
	 * Drawable resource per date string; a key matches only if it uses the same zero-padded format
	 * as the cell tags.
	 */
	private final Map<String, Integer> dayBgs = new HashMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Every row, header included, is 40dp high; width 0 with weight 1 shares the row width
		// equally among the cells.
		int height = (int) (40 * getResources().getDisplayMetrics().density);
		// Row -1 is the header: its cells get text but no click handler and are not stored in
		// cells.
		for (int row = -1; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setTextColor(Color.BLACK);
				line.addView(cell, new LayoutParams(0, height, 1));
				if (row < 0) {
					cell.setText(WEEK.substring(col, col + 1));
				} else {
					final int r = row, c = col;
					cells[row * 7 + col] = cell;
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cells outside the month have a null tag, so taps on them are
							// ignored.
							if (v.getTag() != null && onCalendarClickListener != null) {
								onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
							}
						}
					});
				}
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so only year, month and day 1 are set.
		c.clear();
		c.set(year, month - 1, 1);
		// Column of day 1 with Sunday = 0, e.g. a month starting on Wednesday gives 4 - 1 = 3, so
		// cells 0..2 stay blank and cell 3 shows 1.
		int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			int day = i - first + 1;
			boolean inMonth = day >= 1 && day <= days;
			// Locale.US keeps ASCII digits so the tag matches the dayBgs keys.
			String date = inMonth ? String.format(Locale.US, "%04d-%02d-%02d", year, month, day) : null;
			cells[i].setText(inMonth ? String.valueOf(day) : "");
			cells[i].setTag(date);
			Integer bg = date == null ? null : dayBgs.get(date);
			// Resource 0 clears any background left from the previous month.
			cells[i].setBackgroundResource(bg == null ? 0 : bg);
		}
	}

	public void setCalendarDayBgColor(String date, int drawableRes) {
		dayBgs.put(date, drawableRes);
		// Redraws at once so a date in the shown month gets its background now.
		showCalendar(year, month);
	}

	public int getCalendarYear() {
		return year;
	}

	public int getCalendarMonth() {
		return month;
	}

	public void lastYear() {
		changeMonth(-12);
	}

	public void nextYear() {
		changeMonth(12);
	}

	public void lastMonth() {
		changeMonth(-1);
	}

	public void nextMonth() {
		changeMonth(1);
	}

	private void changeMonth(int months) {
		// Months are flattened to a count, e.g. year 10 month 1 minus one month: 10*12 + 0 - 1 =
		// 119, giving year 9, month 12.
		int index = year * 12 + month - 1 + months;
		showCalendar(index / 12, index % 12 + 1);
		// Notified after the redraw; calling showCalendar directly does not notify.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}
}
