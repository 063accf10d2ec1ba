/*
 * Lets the user pick a date on the calendar view and then a time slot from a grid, and returns
 * both to the caller. `initData` reads the optional date and slot from the intent, defaulting to
 * today, and shows that month. Each newly chosen date triggers `getSlot`, which fetches the slots
 * from the server. `setSlotState` then keeps only the slots still open and hands them to the
 * adapter. The confirm button returns the date and the adapter's chosen time with `RESULT_OK`.
 */
package com.ixnezo.project.ui.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.TimeAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.ConsultTime;
import com.ixnezo.ui.KCalendar;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class SetSubscribeTimeActivity extends BaseActivity {

	private SimpleDateFormat dateFormat;
	private TimeAdapter adapter;
	private TextView tvCalendar;
	private KCalendar dvCalendar;
	private int mMonth, mYears;
	private String mDate;

	private GridView gvCalendar;
	/**
	 * 查询时间的id
	 */
	private String id;
	/**
	 * `id` is sent with every slot query. `date` may be null, and then today is used. `slot` is
	 * kept until the user picks a different date.
	 */
	public static void startActivityForResult(Activity activity, String id,
			String date, String slot, int requestCode) {
		Intent intent = new Intent(activity, SetSubscribeTimeActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("date", date);
		intent.putExtra("slot", slot);
		activity.startActivityForResult(intent, requestCode);
	}
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.order_activity_date_time,
				null);
	}
	/**
	 * 返回给调用页面的预约时段
	 */
	private String slot;

	@Override
	protected void initViews() {
		gvCalendar = (GridView) findViewById(R.id.Gridview_Calendar);
		tvCalendar = (TextView) findViewById(R.id.calendar_month);
		dvCalendar = (KCalendar) findViewById(R.id.calendar);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		mDate = getIntent().getStringExtra("date");
		slot = getIntent().getStringExtra("slot");
		id = getIntent().getStringExtra("id");
		adapter = new TimeAdapter(context);

		gvCalendar.setAdapter(adapter);
		tvCalendar
				.setText(dvCalendar.getCalendarYear() + "年"
						+ dvCalendar.getCalendarMonth() + "月");

		// `getSlot` and `setSlotState` both depend on this "yyyy-MM-dd" format, so it must be set
		// before the first query below.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (mDate == null) {
			mDate = dateFormat.format(new Date());
		}

		// Year and month are cut out around the first and last dash, so a month part of "07"
		// parses to 7.
		mYears = Integer.parseInt(mDate.substring(0, mDate.indexOf("-")));
		mMonth = Integer.parseInt(mDate.substring(mDate.indexOf("-") + 1,
				mDate.lastIndexOf("-")));
		tvCalendar.setText(mYears + "年" + mMonth + "月");

		dvCalendar.showCalendar(mYears, mMonth);
		// Marks the starting date on the calendar.
		dvCalendar.setCalendarDayBgColor(mDate, R.drawable.color);
		getSlot();

		dvCalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {

				// Tapping the date already shown does not refetch. A new date clears `slot`,
				// because the old slot belonged to the previous day.
				if (!mDate.equals(dateFormat)) {
					mDate = dateFormat;
					slot = "";
					getSlot();
				}

			}
		});

		dvCalendar
				.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					@Override
					public void onCalendarDateChanged(int year, int month) {
						// Paging months or years only updates the header. It does not change
						// `mDate` or load slots.
						mYears = year;
						mMonth = month;
						tvCalendar.setText(year + "年" + month + "月");
					}
				});

		findViewById(R.id.ll_popup).setAnimation(
				AnimationUtils.loadAnimation(this, com.ixnezo.R.anim.push_bottom_in_1));
		findViewById(R.id.calendar_last_year).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 上一年
						dvCalendar.lastYear();
					}
				});
		findViewById(R.id.calendar_next_year).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 下一年
						dvCalendar.nextYear();
					}
				});
		findViewById(R.id.calendar_last_month).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 上一月
						dvCalendar.lastMonth();
					}
				});
		findViewById(R.id.calendar_next_month).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 下一月
						dvCalendar.nextMonth();
					}
				});
	}

	private void getSlot() {

		if (!TextUtils.isEmpty(mDate)) {
			// The current time is sent as whole seconds since the epoch, as a string.
			String ctime = new Date().getTime() / 1000 + "";
			dao.getConsultTime(id, mDate, ctime,
					new RequestCallBack<List<ConsultTime>>() {
						@Override
						public void start() {
							// The grid stays disabled until `setSlotState` gets a non-empty list,
							// so it stays disabled after an empty or null response.
							gvCalendar.setEnabled(false);
						}

						public void finish(
								NetResponse<List<ConsultTime>> result) {
							setSlotState(result.content);
						}
					});

		}
	}

	public void setSlotState(List<ConsultTime> list) {
		if (list != null && list.size() != 0) {
			gvCalendar.setEnabled(true);

			List<ConsultTime> listNew = new ArrayList<ConsultTime>();
			try {
				// Both dates are parsed from day-only strings, so they are midnight values and
				// compare by calendar day alone.
				Date selectDate = dateFormat.parse(mDate);
				Date now = dateFormat
						.parse(dateFormat.format(new Date()));

				if (selectDate.equals(now)) {//如果选择的是今天
					int hourNow = new Date().getHours();
					for (int i = 0; i < list.size(); i++) {
						ConsultTime consultTime = list.get(i);
						// Each slot time is read as starting with a two-digit hour. At 13:20 a
						// "14:00" slot is kept and a "13:00" slot is dropped, since the test is
						// strict.
						String hourStr = consultTime.time.substring(0, 2);
						int h = Integer.parseInt(hourStr);
						if (h > hourNow) {
							listNew.add(consultTime);
						}
					}
				} else if (selectDate.after(now)) {
					// A future day keeps every slot. A past day matches neither branch and shows
					// an empty grid.
					listNew.addAll(list);
				}

			} catch (ParseException e) {
				// If parsing fails, `listNew` stays empty and the grid is cleared.
				e.printStackTrace();
			}

			// 半小时迭代
			SimpleDateFormat spf = new SimpleDateFormat("mm");
			// Reads only the minute of the current hour.
			String minStr = spf.format(new Date());

			try {
				int m = Integer.parseInt(minStr);
				// Past the half hour, today's first remaining slot is removed. On an empty listNew,
				// remove(0) throws and the empty catch leaves the list as is.
				if (m > 30 && mDate.equals(dateFormat.format(new Date()))) {// 从第二项开始
					listNew.remove(0);
				}
			} catch (Exception e) {
			}

			adapter.setData(listNew);

		} else {
			// A null or empty response clears the grid.
			adapter.setData(null);
		}
	}

	@Override
	protected void setActionBarDetail() {
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setText("确定");
		btnRightText.setTextColor(Color.WHITE);
		btnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mDate)) {
					ToastUtil.show(context, "请选择日期");
				} else if (TextUtils.isEmpty(adapter.mTime)) {
					ToastUtil.show(context, "请选择预约时间");
				} else {
					// `adapter.mTime` holds the time tapped in the grid. The result uses the same
					// "date" and "slot" keys as the launch intent, so the caller can pass them
					// straight back next time.
					slot = adapter.mTime;
					Intent data = new Intent();
					data.putExtra("date", mDate);
					data.putExtra("slot", slot);
					setResult(RESULT_OK, data);
					finish();
				}

			}
		});
	}

}
