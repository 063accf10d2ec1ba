/*
 * Checks the month grid view on its own under a bare Application. Clicking a cell reports a
 * formatted date only for days inside the shown month, and the month and year steps fire the
 * date-changed listener and wrap across the year boundary. Each test installs a listener that
 * records what it receives as strings, then compares the whole list at once.
 */
package com.ixnezo.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KCalendarTest {
	private final KCalendar calendar = new KCalendar(RuntimeEnvironment.getApplication(), null);
	private final List<String> events = new ArrayList<String>();

	/**
	 * row counts the weeks of the grid from its first week, and col counts the days from the first
	 * column.
	 */
	private void click(int row, int col) {
		// child 0 is the week-day header
		((ViewGroup) calendar.getChildAt(row + 1)).getChildAt(col).performClick();
	}

	@Test
	public void onlyDaysOfTheMonthReportTheirDate() {
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				events.add(row + "," + col + " " + dateFormat);
			}
		});
		calendar.showCalendar(2024, 2); // 1 Feb 2024 is a Thursday, the month has 29 days
		click(0, 3); // Wednesday 31 Jan: outside the month
		// Cell 4,4 holds the month's last day. The cells just before and after the month are
		// clicked as well, but only this one is recorded.
		click(4, 4);
		click(4, 5); // 1 Mar
		assertEquals("[4,4 2024-02-29]", events.toString());
	}

	@Test
	public void monthStepsCrossYears() {
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				events.add(year + "-" + month);
			}
		});
		calendar.showCalendar(2024, 12);
		// Going to the next month from December wraps to January of the following year, going back
		// returns to December, and lastYear lowers the year while keeping the month.
		calendar.nextMonth();
		calendar.lastMonth();
		calendar.lastYear();
		assertEquals("[2025-1, 2024-12, 2023-12]", events.toString());
		assertEquals(2023, calendar.getCalendarYear());
		assertEquals(12, calendar.getCalendarMonth());
	}
}
