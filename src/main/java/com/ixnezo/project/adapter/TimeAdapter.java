/*
 * Shows consultation time slots and lets the user pick one. bindData styles each slot as busy,
 * selectable and selected, selectable and not selected, or not selectable. A tap on a selectable
 * slot that is not busy clears every other selection, marks this one, stores its time in mTime and
 * redraws the list.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ConsultTime;
import com.brinodex.meirong.R;

public class TimeAdapter extends BaseSimpleAdapter<ConsultTime> {
    /**
     * Time text of the slot most recently picked by a tap; stays null until a pick.
     */
    public String mTime;

    public TimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder<ConsultTime> getHolder() {
        return new BaseHolder<ConsultTime>() {
            View view;
            TextView tvTime;

            @Override
            public void bindViews(View parentView) {
                view = parentView;
                tvTime = (TextView) parentView.findViewById(R.id.time_data_tv);
            }

            @Override
            public void bindData(final ConsultTime item, int position) {
                tvTime.setText(item.time);
                if (item.canSelected) {
                    // A busy slot only gets the busy look when it is also selectable; a slot that
                    // is not selectable gets the disabled look whatever its type.
                    if("busy".equals(item.type)){
                        tvTime.setTextColor(Color.GRAY);
                        tvTime.setBackgroundResource(R.drawable.icon_timebusy);
                    }else{
                        if (item.isSelected) {
                            tvTime.setTextColor(context.getResources().getColor(R.color.main_theme));
                            tvTime.setBackgroundResource(R.drawable.bg_time_selected);
                        } else {
                            tvTime.setTextColor(Color.GRAY);
                            tvTime.setBackgroundResource(R.drawable.bg_time_selected_no);
                        }
                    }
                } else {
                    tvTime.setTextColor(Color.GRAY);
                    tvTime.setBackgroundResource(R.drawable.bg_time_allow_select_no);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Busy slots ignore taps even when they are selectable.
                        if("busy".equals(item.type)){
                            return;
                        }
                        if (item.canSelected) {
                            // Only one slot stays selected: with slots A, B and C where B was
                            // selected, tapping C sets A and B to false, then C to true.
                            for (ConsultTime consultTime : getList()) {
                                consultTime.isSelected = false;
                            }
                            item.isSelected = true;
                            mTime = item.time;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_time_data;
    }

}
