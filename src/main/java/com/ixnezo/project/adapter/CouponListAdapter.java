/*
 * Renders a list of Coupon rows. Their look depends on one list-wide mode passed to the
 * constructor and on each coupon's type and range codes. Mode 0 is the only mode that shows a
 * check box. In that mode, tapping the row background or the box makes the list single-choice:
 * every coupon's isSelect is cleared and the tapped one is toggled. getSelectedItem later scans
 * the same list for the chosen coupon. The money text is a SpannableString with its number part
 * enlarged. The range line is a prefix set by the coupon type followed by a suffix chosen by the
 * range code.
 */
package com.ixnezo.project.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.Coupon;
import com.ixnezo.util.NumberUtil;
import com.brinodex.meirong.R;

public class CouponListAdapter  extends BaseSimpleAdapter<Coupon> {
    
    /**
     * One mode for the whole adapter, fixed at construction. 0 is selectable unused, 1 is unused
     * without selection, 2 is used and 3 is expired; any other value only hides the check box.
     */
    private int State =0  ;
     
     public CouponListAdapter(Context cxt ,int state) {
         super(cxt);
         this.State = state;
     }
    
      @Override
      protected BaseHolder<Coupon> getHolder() {
          return new BaseHolder<Coupon>() {
              
              CheckBox cbSelect;
              TextView   tv_State ,tv_Money , tv_Range ,tvCouponTitle,tvTime;
              RelativeLayout layout_bg;
              @Override
              public void bindViews(View v) {
                  layout_bg = (RelativeLayout)v.findViewById(R.id.layout_back);
                  tv_State = (TextView) v.findViewById(R.id.tv_item_coupon_state);
                  tv_Money = (TextView) v.findViewById(R.id.tv_item_coupon_money);
                  tv_Range = (TextView) v.findViewById(R.id.tv_coupon_range);
                  tvCouponTitle = (TextView)v.findViewById(R.id.tvCouponTitle);
                  tvTime = (TextView)v.findViewById(R.id.tvTime);
                  cbSelect  = (CheckBox) v.findViewById(R.id.cb_select);
                  
              }

    	
        @SuppressLint("ResourceAsColor")
        @Override
        public void bindData(final Coupon item, int position) {
            
            // Each case sets the background drawable, the three text colours and the check box
            // visibility. The default case changes only the box and leaves the background, colours
            // and state text as they were.
            switch (State) {
            case 0:
            	layout_bg.setBackgroundResource(R.drawable.coupon_bg_w);
            	tv_State.setTextColor(context.getResources().getColor(R.color.main_theme));
            	tv_Money.setTextColor(context.getResources().getColor(R.color.main_theme));
            	tv_Range.setTextColor(context.getResources().getColor(com.ixnezo.R.color.black));
    			tv_State.setText("未使用");
    			cbSelect.setVisibility(View.VISIBLE);
                // The box mirrors the item's isSelect flag, so the single-choice state survives
                // the rebind that notifyDataSetChanged causes.
                cbSelect.setChecked(item.isSelect);
				break;
			case 1:
            	layout_bg.setBackgroundResource(R.drawable.coupon_bg_w);
            	tv_State.setTextColor(context.getResources().getColor(R.color.main_theme));
            	tv_Money.setTextColor(context.getResources().getColor(R.color.main_theme));
            	tv_Range.setTextColor(context.getResources().getColor(com.ixnezo.R.color.black));
            	cbSelect.setVisibility(View.GONE);
    			tv_State.setText("未使用");
				break;
			case 2:
            	layout_bg.setBackgroundResource(R.drawable.coupon_bg_y);
            	tv_State.setTextColor(context.getResources().getColor(com.ixnezo.R.color.Gray));
            	tv_Money.setTextColor(context.getResources().getColor(com.ixnezo.R.color.Gray));
            	tv_Range.setTextColor(context.getResources().getColor(com.ixnezo.R.color.Gray));
	            cbSelect.setVisibility(View.GONE);
    			tv_State.setText("已使用");
				break;
			case 3:
            	layout_bg.setBackgroundResource(R.drawable.coupon_bg_g);
            	tv_State.setTextColor(context.getResources().getColor(com.ixnezo.R.color.GrayLight));
            	tv_Money.setTextColor(context.getResources().getColor(com.ixnezo.R.color.GrayLight));
            	tv_Range.setTextColor(context.getResources().getColor(com.ixnezo.R.color.GrayLight));
            	cbSelect.setVisibility(View.GONE);
    			tv_State.setText("已过期");
				break;
			default:
				cbSelect.setVisibility(View.GONE);
				break;
			}
          
            String str = null;
            String rs = "";
            SpannableString sps = null;
            // str starts as the formatted price with a currency sign. Type 1 keeps it, while types
            // 2 and 3 overwrite it.
            str = "￥" + NumberUtil.formatWith0(item.price);
            
            //优惠劵类型：1现金券2折扣券3满减券
            switch (item.coupon_type) {
        	case 1:
        		tvCouponTitle.setText("现金券");
       		   //设置字体样式
				if (TextUtils.isEmpty(item.price)) {
					str  = "￥"+"0";
				}
				sps = new SpannableString(str);
				// The span starts at index 1, so the currency sign keeps normal size while the
				// digits are doubled; for "￥50" the span covers "50".
				sps.setSpan(new RelativeSizeSpan(2.0f), 1, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				break;
        		
        	case 2:
        		tvCouponTitle.setText("折扣券");
        		
        		//设置字体样式
				// A discount coupon's price is a decimal string, and an empty one counts as 0. It is
				// multiplied by 10, so "0.85" gives 8.5 before formatting.
				double a = TextUtils.isEmpty(item.price) ? 0 : Double.parseDouble(item.price) * 10;
				str = NumberUtil.formatWith0(""+a) + "折";
				sps = new SpannableString(str);
				// The end index is length - 1, so the trailing character after the number stays
				// normal size; a value of 8.5 gets a span over "8.5" only.
				sps.setSpan(new RelativeSizeSpan(2.0f), 0, str.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        		
				break;
        	case 3:
        		tvCouponTitle.setText("满减券");
        		//设置字体样式
				str =  "￥"+ item.cut;
				sps = new SpannableString(str);
				sps.setSpan(new RelativeSizeSpan(2.0f), 1, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				rs = "满"+ item.price + "可用,";

				break;
        	}

            
            tvTime.setText(item.time);
            // sps stays null for a coupon_type other than 1, 2 or 3, and that null is what the
            // money view receives then.
            tv_Money.setText(sps);
            
            // Range codes 1 to 3 each name a single use and 4 to 7 name combinations. Any other
            // code adds nothing, so a cash or discount coupon then shows an empty range line.
            switch (item.range) {
            case 1:
            	rs += "使用范围：仅面诊可用";
            	break;
            case 2:
            	rs += "使用范围：仅项目可用";
            	break;
            case 3:
            	rs += "使用范围：仅产品可用";
            	break;
            case 4:
            	rs += "使用范围：面诊、项目";
            	break;
            case 5:
            	rs += "使用范围：面诊、产品";
            	break;
            case 6:
            	rs += "使用范围：项目、产品";
            	break;
            case 7:
            	rs += "使用范围：面诊、项目、产品";
            	break;
            default:
				break;
			}
            
        	tv_Range.setText(rs);
            
            // The background and the check box run the same toggle. It remembers the tapped item's
            // flag, clears every flag, then sets the tapped item to the opposite of its old value,
            // so a second tap on a selected coupon leaves nothing selected.
            layout_bg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                
                  boolean temp = item.isSelect;
                  for (Coupon coupon : getList()) {
                      coupon.isSelect = false;
                  }
                  item.isSelect = !temp ? true: false;
                  // Redraws every row so that the boxes cleared on other coupons update too.
                  notifyDataSetChanged();
                }
            });
            
            cbSelect.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    boolean temp = item.isSelect;
                  for (Coupon coupon : getList()) {
                      coupon.isSelect = false;
                  }
                  item.isSelect = !temp ? true: false;
                  notifyDataSetChanged();
                }
            });
          }
      };
  }
    
    /**
     * Walks the whole list and returns the last coupon with isSelect set, or null when none is.
     * The click handlers above leave at most one flag set.
     */
    public Coupon getSelectedItem(){
        Coupon c = null;
        for (Coupon coupon : getList()) {
            if (coupon.isSelect) {
                c = coupon;
            }
        }
        return c;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_coupon_list;
    }
}
