/*
 * Lets the user pick a city and then an area from two wheel views and returns both names to the
 * caller through setResult. City data comes from ServerDao's database. Only when that is empty is
 * it read from the city.txt asset, parsed with Gson and saved back. City and area lists are built
 * from that data once and then stored. Choosing a city rebuilds the area wheel for it, and the
 * default city and area from the intent decide where each wheel starts. Results come back as the
 * "cityStr" and "areaStr" extras with RESULT_OK.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnezo.project.bean.City;
import com.ixnezo.project.bean.WheelBean;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.util.StringUtil;
import com.brinodex.meirong.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设置地址
 * 
 */
public class SetAddressPopActivity extends Activity {

	private WheelView wvCity;
	private WheelView wvArea;

	private ArrayWheelAdapter<WheelBean> adapterCity;
	private ArrayWheelAdapter<WheelBean> adapterArea;

	private String defaultCity;
	private String defaultArea;

	private ArrayList<WheelBean> listCitys;
	private ArrayList<WheelBean> listArea;

	public List<City> mDate;
	private ServerDao dao;

	Calendar c = Calendar.getInstance();

	/**
	 * 启动
	 * 
	 * @param mActivity
	 */
	public static void startActivity(Activity mActivity, String defaultCity,
			String defaultArea, int requestCode) {
		Intent intent = new Intent(mActivity, SetAddressPopActivity.class);
		intent.putExtra("defaultCity", defaultCity);
		intent.putExtra("defaultArea", defaultArea);
		// Started for a result so the chosen names reach the caller's onActivityResult under
		// requestCode.
		mActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_wheeview_2);
		// Gives a full-width window whose height follows the wheel layout instead of filling the
		// screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		wvCity = (WheelView) findViewById(R.id.wheeView_left);
		wvArea = (WheelView) findViewById(R.id.wheeView_right);
		defaultCity = getIntent().getStringExtra("defaultCity");
		defaultArea = getIntent().getStringExtra("defaultArea");
		
		dao = new ServerDao(this);
		// dao must exist before getCitysDate, and mDate must be loaded before initData builds the
		// wheels from it.
		getCitysDate();
		initData();
	}

	/**
	 * Scans every entry and keeps the last match, returning 0 when no default is set or no name
	 * equals it; for cities A, B, C and default "B" the result is 1, and for "Z" it is 0.
	 */
	private int checkDefaultCityIndex() {
		int index = 0;
		if (!TextUtils.isEmpty(defaultCity) && listCitys != null
				&& listCitys.size() > 0) {
			for (int i = 0; i < listCitys.size(); i++) {
				WheelBean wheelBean = listCitys.get(i);
				String pickerViewText = wheelBean.getPickerViewText();
				if (defaultCity.equals(pickerViewText)) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * Matches defaultArea against listArea, which getArea must have filled for the city just
	 * before.
	 */
	private int checkDefaultAreaIndex(String city) {
		int index = 0;
		if (!TextUtils.isEmpty(defaultArea) && listArea != null
				&& listArea.size() > 0) {
			for (int i = 0; i < listArea.size(); i++) {
				WheelBean wheelBean = listArea.get(i);
				String pickerViewText = wheelBean.getPickerViewText();
				if (defaultArea.equals(pickerViewText)) {
					index = i;
				}
			}
		}
		return index;
	}

	private void initData() {
		// Without city data no wheel is filled and none of the buttons below gets a listener.
		if (mDate != null && mDate.size() != 0) {
			getCity();
			adapterCity = new ArrayWheelAdapter<>(
					listCitys);
			wvCity.setAdapter(adapterCity);
			wvCity.setCurrentItem(checkDefaultCityIndex());
			// 默认第一个区
			getArea(defaultCity);
			adapterArea = new ArrayWheelAdapter<>(
					listArea);
			wvArea.setAdapter(adapterArea);
			// If defaultArea is not among the starting city's areas, the area wheel starts at 0.
			wvArea.setCurrentItem(checkDefaultAreaIndex(defaultCity));

			wvCity.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					WheelBean bean = (WheelBean) adapterCity.getItem(index);
					// defaultCity now follows the wheel, so later area lookups use the selected
					// city; defaultArea is kept, so a city that also has that area opens the area
					// wheel on it.
					defaultCity = bean.getPickerViewText();
					getArea(defaultCity);
					// A fresh adapter is needed because getArea replaces listArea with a new list.
					adapterArea = new ArrayWheelAdapter<>(
							listArea);
					wvArea.setAdapter(adapterArea);
					wvArea.setCurrentItem(checkDefaultAreaIndex(defaultCity));
				}
			});
			// 点击Layout区域ParentView，直接推出界面
			findViewById(R.id.linear_parent).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			// 点击取消按钮退出
			findViewById(R.id.tvcacle).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			// 点击确定按钮吧选中的内容返回
			findViewById(R.id.tvok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent data = new Intent();
							// Reads whichever items the wheels show now, not the value from the
							// last onItemSelected callback.
							WheelBean cityBean = (WheelBean) adapterCity.getItem(wvCity
									.getCurrentItem());
							String cityStr = cityBean.getPickerViewText();
							WheelBean areaBean = (WheelBean) adapterArea.getItem(wvArea
									.getCurrentItem());
							String areaStr = areaBean.getPickerViewText();
							data.putExtra("cityStr", cityStr);
							data.putExtra("areaStr", areaStr);
							SetAddressPopActivity.this.setResult(
									Activity.RESULT_OK, data);
							finish();
						}
					});
		}
	}

	private void getCitysDate() {
		// The database copy is used first; the asset is parsed only when that copy is missing or
		// empty.
		mDate = dao.getAddressData();
		if (mDate == null || mDate.size() == 0) {
			String citys = StringUtil.getTextFromAssert(this, "city.txt");
			Type type = new TypeToken<List<City>>() {
			}.getType();
			mDate = new Gson().fromJson(citys,type);
			// Only a non-empty parse is saved, so a failed read is tried again from the asset next
			// time.
			if (mDate != null && mDate.size() > 0) {
				// 保存到数据库
				dao.saveAddressData(mDate);// 保存数据
			}
		}
	}

	private void getArea(String city) {
		if (TextUtils.isEmpty(city)) {
			// An empty city falls back to the first city, which matches the wheel's index 0 when
			// no default is set.
			city = listCitys.get(0).getPickerViewText();
		}
		// Areas are cached per city name; on a miss they are built from mDate and saved under that
		// city.
		listArea = dao.getAreas(city);
		if (listArea == null || listArea.size() == 0) {
			listArea = new ArrayList<>();
			String[] area = null;
			for (City c : mDate) {
				// If several entries share the city name, the areas of the last one are used.
				if (city.equals(c.city)) {
					area = c.area;
				}
			}
			if (area == null || area.length == 0) {
				// An unknown city, or one with no areas, returns with listArea empty rather than
				// null.
				return;
			}
			for (String a : area) {
				WheelBean bean = new WheelBean(a);
				listArea.add(bean);
			}
			if (listArea.size() > 0) {
				dao.saveAreas(listArea, city);
			}
		}
	}

	private void getCity() {
		// Follows the same cache-then-build pattern as getArea, with city names taken in mDate
		// order.
		listCitys = dao.getCitys();
		if (listCitys == null || listCitys.size() == 0) {
			listCitys = new ArrayList<>();
			for (City c : mDate) {
				WheelBean bean = new WheelBean(c.city);
				listCitys.add(bean);
			}
			if (listCitys.size() > 0) {
				dao.saveCitys(listCitys);
			}
		}
	}

}
