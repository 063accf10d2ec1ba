/*
 * Shows a wheel picker of nine fixed age ranges in a bottom-style window and returns the chosen
 * label to the caller. onCreate builds the list, binds the views, and then initData reads the
 * "defaultAge" extra, attaches the adapter and preselects the matching entry. That order is
 * required, because initData uses both ageList and the views. The confirm button sets RESULT_OK
 * with an "age" extra and finishes. Cancel and a tap on the parent layout finish without calling
 * setResult, so the caller gets the default cancelled result.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.ixnezo.project.bean.WheelBean;
import com.brinodex.meirong.R;

import java.util.ArrayList;

/**
 * 设置年龄popWindow
 *
 */
public class SetAgePopActivity extends Activity {

    private WheelView wheeAge;

    private TextView tvcacle, tvok;

    private ArrayList<WheelBean> ageList;

    private ArrayWheelAdapter<WheelBean> adapter;

    private String defaultAge;

    /**
     * The caller gets the pick in its own onActivityResult under requestCode. defaultAge may be
     * null or a label not in the list; either way the wheel starts on the first entry.
     */
    public static void startActivityforResult(Activity activity, String defaultAge, int requestCode) {
        Intent intent = new Intent(activity, SetAgePopActivity.class);
        intent.putExtra("defaultAge", defaultAge);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_wheeview_1);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width and is
        // only as tall as the picker.
        getWindow().setLayout(-1, -2);
        getList();
        initView();
        initData();
    }

    private void initView() {
        wheeAge = (WheelView) findViewById(R.id.wheeView_center);
        tvcacle = (TextView) findViewById(R.id.tvcacle);
        tvok = (TextView) findViewById(R.id.tvok);
    }

    private void getList() {
        ageList = new ArrayList<>();
        ageList.add(new WheelBean("15-岁"));
        ageList.add(new WheelBean("15-20岁"));
        ageList.add(new WheelBean("21-25岁"));
        ageList.add(new WheelBean("26-30岁"));
        ageList.add(new WheelBean("31-35岁"));
        ageList.add(new WheelBean("36-40岁"));
        ageList.add(new WheelBean("41-45岁"));
        ageList.add(new WheelBean("46-50岁"));
        ageList.add(new WheelBean("50+岁"));
    }

    /**
     * 判断默认的年龄的位置
     */
    private int checkDefaultAgeIndex() {
        // Scans every entry with an exact string match and returns 0 when defaultAge is empty or
        // matches nothing. For example, "26-30岁" gives 3. The loop does not break, so if labels
        // were duplicated the last match would win.
        int index = 0;
        if (!TextUtils.isEmpty(defaultAge)) {
            for (int i = 0; i < ageList.size(); i++) {
                WheelBean bean = ageList.get(i);
                if (defaultAge.equals(bean.getPickerViewText())) {
                    index = i;
                }
            }
        }
        return index;
    }


    private void initData() {
        // This must be read before checkDefaultAgeIndex runs a few lines below, or the
        // preselection would always fall back to index 0.
        defaultAge = this.getIntent().getStringExtra("defaultAge");
        if (ageList != null) {
            adapter = new ArrayWheelAdapter<>(ageList);
            wheeAge.setAdapter(adapter);
            wheeAge.setCurrentItem(checkDefaultAgeIndex());
            tvcacle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            findViewById(R.id.layout_parent).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem returns Object, so the entry under the wheel's current position is
                    // cast back to WheelBean.
                    WheelBean age = (WheelBean) adapter.getItem(wheeAge.getCurrentItem());
                    if (age != null) {
                        Intent data = new Intent();
                        // The returned string is the same label shown in the list, so passing it
                        // back in as defaultAge next time reselects it.
                        data.putExtra("age", age.getPickerViewText().toString());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
    }

}
