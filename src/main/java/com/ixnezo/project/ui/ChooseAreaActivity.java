/*
 * Lets the user pick an address in four levels, province, city, district and village, using a
 * single list. dataType records the current level. Each tap stores the chosen item, shows its name
 * in a header label and refills the list with the next level; a tap at the last level returns the
 * joined names. Tapping a header label goes back to that level. The lists are placeholder data
 * built by setDataFalse rather than loaded from a source.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.project.adapter.ItemDisplayAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.ItemDisplay;
import com.ixnezo.project.bean.Province;
import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区界面
 *         <p/>
 */
@SuppressLint("InflateParams")
public class ChooseAreaActivity extends BaseActivity {

	private TextView tvProvince, tvCity, tvArea;

	private ItemDisplayAdapter adapter;

	/**
	 * Current level, from 0 to 3; it decides what a list tap stores and which list is loaded next.
	 */
	private int dataType;

	/**
	 * One selection per level. Going back does not clear them, but they are overwritten as the
	 * levels are picked again.
	 */
	private ItemDisplay province;
	private ItemDisplay city;
	private ItemDisplay area;
	private ItemDisplay street;

	List<Province> pvnList;

	public static void startActivityForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ChooseAreaActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.pub_activity_choose_area,
				null);
	}

	@Override
	protected void setActionBarDetail() {
	}

	@Override
	protected void initViews() {
		ListView listView = (ListView) findViewById(R.id.list_Address);// 地址列表
		adapter = new ItemDisplayAdapter(context);// 地址适配器
		tvProvince = (TextView) findViewById(R.id.tvProvice);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvArea = (TextView) findViewById(R.id.tvArea);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ItemDisplay item = (ItemDisplay) parent
						.getItemAtPosition(position);
				// Each case keeps the pick, reveals its header label and advances dataType by one;
				// level 3 finishes instead of loading another list.
				if (item != null) {
					switch (dataType) {
					case 0:// 省
						province = item;
						tvProvince.setText(item.getDisplayName());
						tvProvince.setVisibility(View.VISIBLE);
						pvnList = setDataFalse("\t市");
						adapter.setData(pvnList);
						dataType = 1;
						break;
					case 1:// 市
						city = item;
						tvCity.setText(item.getDisplayName());
						tvCity.setVisibility(View.VISIBLE);
						pvnList = setDataFalse("\t区");
						adapter.setData(pvnList);
						dataType = 2;
						break;
					case 2:// 区
						area = item;
						tvArea.setText(item.getDisplayName());
						tvArea.setVisibility(View.VISIBLE);
						pvnList = setDataFalse("\t村");
						adapter.setData(pvnList);
						dataType = 3;
						break;
					case 3:// 村
						street = item;
						onChooseSuccess();
						break;
					}
				}
			}
		});
	}

	@Override
	protected void initData() {

		pvnList = setDataFalse("省");
		adapter.setData(pvnList); // 设置省的数据

		// Going back to a level reloads its list, hides its own label and every deeper one, and
		// resets dataType to that level.
		tvProvince.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pvnList = setDataFalse("省");
				adapter.setData(pvnList); // 设置省的数据
				tvProvince.setVisibility(View.GONE);
				tvCity.setVisibility(View.GONE);
				tvArea.setVisibility(View.GONE);
				dataType = 0;
			}
		});

		tvCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pvnList = setDataFalse("\t市");
				adapter.setData(pvnList); // 设置市的数据
				tvCity.setVisibility(View.GONE);
				tvArea.setVisibility(View.GONE);
				dataType = 1;
			}
		});

		tvArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pvnList = setDataFalse("\t区");
				adapter.setData(pvnList); // 设置区的数据
				tvArea.setVisibility(View.GONE);
				dataType = 2;
			}
		});
	}

	// 选择成功结束页
	private void onChooseSuccess() {
		// Joins the names with two spaces, e.g. "省0  \t市1  \t区2  \t村0". Any exception is only
		// printed, which leaves the screen open without a result.
		try {
			StringBuffer sbf = new StringBuffer();
			sbf.append(province.getDisplayName()).append("  ")
					.append(city.getDisplayName()).append("  ")
					.append(area.getDisplayName()).append("  ")
					.append(street.getDisplayName());
			Intent intent = new Intent();
			intent.putExtra("result_address", sbf.toString());
			LogOut.d("选择地区       ", sbf.toString());
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 假数据
	private List<Province> setDataFalse(String name) {
		List<Province> pvnList = new ArrayList<Province>();

		// Always builds three items with ids 0 to 2 and titles made of the given prefix and the
		// index; for example, "\t市" gives "\t市0", "\t市1" and "\t市2".
		for (int i = 0; i < 3; i++) {
			Province pvn = new Province();
			pvn.sheng_id = i + "";
			pvn.titie = name + i;
			pvnList.add(pvn);
		}
		return pvnList;
	}
}
