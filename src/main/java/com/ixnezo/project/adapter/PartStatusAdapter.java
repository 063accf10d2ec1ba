/*
 * Adapter for a list of symptom rows, each showing a name and three radio choices. The holder
 * finds the label and buttons once in bindViews. bindData then checks whichever button's text
 * equals item.status and writes the text of a newly checked button back into that same item, so
 * the PartStatus objects themselves carry the user's answers.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.PartStatus;
import com.brinodex.meirong.R;

/**
 * 填写症状状态List适配器
 */
public class PartStatusAdapter extends BaseSimpleAdapter<PartStatus> {
    public PartStatusAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder<PartStatus> getHolder() {
        return new BaseHolder<PartStatus>() {
            TextView name;
            RadioButton btn_0,btn_1,btn_2;

            @Override
            public void bindViews(View parentView) {
                name = (TextView) parentView.findViewById(R.id.item_consult_name);
                btn_0=(RadioButton)parentView.findViewById(R.id.btn_0);
                btn_1=(RadioButton)parentView.findViewById(R.id.btn_1);
                btn_2=(RadioButton)parentView.findViewById(R.id.btn_2);
            }

            @Override
            public void bindData(final PartStatus item, int position) {
                name.setText(item.name);
                // Shows item.status on the radio buttons, then stores the user's choice back into
                // item.status whenever a button becomes checked.
                CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            item.status=buttonView.getText().toString();
                        }
                    }
                };
                // A status that matches none of the three button texts, null included, leaves all
                // three unchecked. The comparison is exact, so a difference in case or spacing
                // counts as no match.
                RadioButton[] buttons = {btn_0, btn_1, btn_2};
                for (RadioButton btn : buttons) {
                    // The listener is detached first because the one still attached holds the item
                    // from an earlier bind. Without this, setChecked(true) below would copy this
                    // row's choice into that other item.
                    btn.setOnCheckedChangeListener(null);
                    btn.setChecked(btn.getText().toString().equals(item.status));
                    btn.setOnCheckedChangeListener(listener);
                }
            }
        };
    }

    protected int getLayoutResource() {
        return R.layout.item_part_status;
    }
}
