package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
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
    /**
     * Holder finds the name and three radio buttons once per row view and reuses them on every
     * rebind.
     */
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
            public void bindData(PartStatus item, int position) {
                name.setText(item.name);
                // Copies the choice from the radio buttons into item.status at bind time. The
                // checks run in order, so if several are checked btn_2 wins. With none checked,
                // status keeps its previous value.
                if(btn_0.isChecked()){
                    item.status=btn_0.getText().toString();
                }
                if(btn_1.isChecked()){
                    item.status=btn_1.getText().toString();
                }
                if(btn_2.isChecked()){
                    item.status=btn_2.getText().toString();
                }
            }
        };
    }

    protected int getLayoutResource() {
        return R.layout.item_part_status;
    }
}
