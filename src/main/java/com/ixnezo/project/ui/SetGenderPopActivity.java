/*
 * Shows a two-entry wheel picker, "男" then "女", reusing the same layout as the age picker. It
 * preselects an entry from the "defaultSex" extra and returns the chosen label as the "gender"
 * extra with RESULT_OK. Cancel and a tap on the parent layout only finish, leaving the caller with
 * the default cancelled result.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.ixnezo.project.bean.WheelBean;
import com.brinodex.meirong.R;

import java.util.ArrayList;

/**
 * 设置性别的popWindow
 *
 */
public class SetGenderPopActivity extends Activity {

    private WheelView wvGender;
    private String defaultSex;
    private ArrayWheelAdapter<WheelBean> adapter;

    /**
     * Starts the picker for a result. defaultSex may be null, which leaves "男" selected.
     */
    public static void startAcitivty(Activity activity, String defaultSex, int requestCode) {
        Intent intent = new Intent(activity, SetGenderPopActivity.class);
        intent.putExtra("defaultSex",defaultSex);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_wheeview_1);
        getWindow().setLayout(-1, -2);
        wvGender = (WheelView) findViewById(R.id.wheeView_center);
        // Read before initData so that checkDefault sees it when the wheel is positioned.
        defaultSex = getIntent().getStringExtra("defaultSex");
        initData();
    }

    private int checkDefault() {
        // Returns 1 when the default contains "女" anywhere and 0 otherwise, including for null or
        // empty input. For example, "女士" gives 1 and "男" gives 0.
        int index = 0;
        if (!TextUtils.isEmpty(defaultSex) && defaultSex.contains("女")) {
            index = 1;
        }
        return index;
    }

    private void initData() {
        ArrayList<WheelBean> dataList = new ArrayList<>();
        dataList.add(new WheelBean("男"));
        dataList.add(new WheelBean("女"));
        adapter = new ArrayWheelAdapter<>(dataList);
        wvGender.setAdapter(adapter);
        wvGender.setCurrentItem(checkDefault());
        findViewById(R.id.tvok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Indexes 0 and 1 of the wheel map directly to the two labels added above.
                data.putExtra("gender", ((WheelBean) adapter.getItem(wvGender.getCurrentItem())).getPickerViewText());
                setResult(RESULT_OK, data);
                SetGenderPopActivity.this.finish();
            }
        });
        findViewById(R.id.layout_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetGenderPopActivity.this.finish();
            }
        });
        findViewById(R.id.tvcacle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetGenderPopActivity.this.finish();
            }
        });
    }
}
