/*
 * Backs a filter popup of FilterFist check boxes in which an entry named "全部" acts as select-all.
 * Each tap changes the items' flag fields and redraws the list, and the boxes only mirror those
 * flags. getSelectsNames and getSelectsIds read the flags back into comma-joined strings. Both
 * return an empty string when nothing is chosen, or when the first item is the select-all entry
 * and it is checked.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.FilterFist;
import com.brinodex.meirong.R;

/**
 * 筛选一级adapter
 */
public   class FirstPartsBeautyAdapter  extends BaseSimpleAdapter<FilterFist> {

   
    public FirstPartsBeautyAdapter(Context cxt) {
        super(cxt);
    }
    

    @Override
    protected BaseHolder<FilterFist> getHolder() {
        return new BaseHolder<FilterFist>() {
            
            CheckBox text;
            @Override
            public void bindViews(View v) {
                text = (CheckBox)v.findViewById(R.id.text1);
            }

            @Override
            public void bindData(final FilterFist item, int position) {
               
                
            	// Tapping the select-all entry sets every item, itself included, to the opposite
            	// of its own current flag. Tapping any other entry toggles it, and unchecking one
            	// also unchecks the select-all entry; checking one never turns select-all on.
            	text.setOnClickListener(new View.OnClickListener() {
            		
					@Override
					public void onClick(View v) {
						 if ("全部".equals(item.name)) {
                             boolean selectAll = item.flag;
                             for (FilterFist filterFist : getList()) {
                                 filterFist.flag = selectAll?false:true;
                             }
                         }else {
                             
                             boolean temp = item.flag;
                             item.flag = temp?false:true;
                              
                             if (temp) {
                                for (FilterFist aFist : getList()) {
                                    if ("全部".equals(aFist.name)) {
                                        aFist.flag = false;
                                    }
                                }
                              }
                         }
                         notifyDataSetChanged();
					}
				});
                // The checked state comes straight from item.flag, so the box only changes through
                // the flag and the redraw that follows.
                text.setChecked(item.flag);
                text.setText(item.name);
            }
        };
    }
    
    //获取选中数据。拼接成字符串，如： 丰胸,腰部,大腿
    public String getSelectsNames(){
        
        String temp = "";
        // The select-all shortcut looks only at the first item; a select-all entry at another
        // position is instead skipped by name in the loop.
        if (getCount() > 0) {
             FilterFist fist = getList().get(0);
            if ("全部".equals(fist.name) && fist.flag){
              return temp;
            }
        }
        
        for (FilterFist a : getList()) {
            
            // Names are joined in list order without a trailing comma, so flagged entries A and C
            // give "A,C".
            if(a.flag && !"全部".equals(a.name)){
                if (TextUtils.isEmpty(temp)) {
                    temp = a.name;
                }else {
                    temp = temp +","+a.name;
                }
            }
        }
        return temp;
    }
    

   //获取选中数据。拼接成字符串，如： 1,2,3
   public String getSelectsIds(){
       
       String temp = "";
        
       // Follows the same rules as getSelectsNames but joins ids, so flagged ids 1 and 3 give
       // "1,3".
       if (getCount() > 0) {
            FilterFist fist = getList().get(0);
            if ("全部".equals(fist.name) && fist.flag){
          return temp;
        }
       }
       
       for (FilterFist a : getList()) {
           
           if(a.flag && !"全部".equals(a.name)){
               if (TextUtils.isEmpty(temp)) {
                   temp = a.id;
               }else {
                   temp = temp +","+a.id;
               }
           }
       }
       return temp;
   }
   


    @Override
    protected int getLayoutResource() {
        return R.layout.item_filterpart_pop;
    }
    
    
}
