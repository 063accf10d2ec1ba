/*
 * Shows a fixed list of country names with their calling codes. Tapping a row returns the part
 * from the plus sign onward in the countryNumber extra and closes the screen. Callers start it
 * with one of the two enterActivityForResult helpers and read the answer with getCountryNumber.
 */
package com.ixnezo.project.countryCode;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixnezo.project.base.BaseActivity;

/**
 * Picks the country calling code of a phone number; the result is like "+86".
 */
public class CountryActivity extends BaseActivity {

    private static final String[] COUNTRIES = {"中国 +86", "中国香港 +852", "中国澳门 +853",
            "中国台湾 +886", "美国 +1", "日本 +81", "韩国 +82", "新加坡 +65", "英国 +44", "澳大利亚 +61"};

    private ListView listView;

    public static void enterActivityForResult(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, CountryActivity.class), requestCode);
    }

    public static void enterActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CountryActivity.class), requestCode);
    }

    /** The chosen code, or null when nothing was chosen. */
    public static String getCountryNumber(Intent data) {
        // data is null when the screen closes without a choice, for example after a back press.
        return data == null ? null : data.getStringExtra("countryNumber");
    }

    @Override
    protected View setContentLayoutView() {
        listView = new ListView(this);
        return listView;
    }

    @Override
    protected void initViews() {
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, COUNTRIES));
    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes COUNTRIES directly, because the adapter shows that same
                // array in the same order.
                String country = COUNTRIES[position];
                // The substring keeps the plus sign, so 中国香港 +852 gives +852. Every entry needs a
                // plus sign: otherwise indexOf returns -1 and substring throws.
                setResult(RESULT_OK, new Intent().putExtra("countryNumber", country.substring(country.indexOf('+'))));
                finish();
            }
        });
    }

    @Override
    protected void setActionBarDetail() {
    }
}
