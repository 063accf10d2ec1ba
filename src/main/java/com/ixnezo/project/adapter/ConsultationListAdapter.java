/*
 * Shows a list of Consultation records, one row per item, with an image, hospital name, time and
 * region, plus a coloured status label and an action button. The item's state string sets the
 * button's text and what it does. The constructor builds one ServerDao and one PubDialogUtil, and
 * every row's click handler shares them. A tap first checks login through the dao. A logged-in
 * user in state "2" goes straight to the video, state "1" goes through VideoUtil.checkVideo, and
 * any other state needs a valid bound phone before the order screen opens.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.Consultation;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.project.util.VideoUtil;
import com.ixnezo.util.StringUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

import java.text.ParseException;

public class ConsultationListAdapter   extends BaseSimpleAdapter<Consultation>{
    
    /**
     * The dao supplies the login check and the cached User. The button handler reads that user's
     * id, nickname and phone on each click.
     */
    private  ServerDao dao;
    /**
     * One dialog helper serves every row; the bind-phone prompt's own click handler dismisses its
     * alertDialog.
     */
    private PubDialogUtil dialogUtil;
    
    public ConsultationListAdapter(Context cxt) {
        super(cxt);
        dao =  new ServerDao(cxt);
        dialogUtil = new PubDialogUtil(cxt);
    }

    @Override
    protected BaseHolder<Consultation> getHolder() {
        return new BaseHolder<Consultation>() {
            
            ImageView   imMeiliaoJilu;
            
            Button   btnContinue;
            TextView  tvTime  , tvBuwei ,  tvState , tvName ;
            @Override
            public void bindViews(View v) {
                // bindViews looks each child up once, and bindData only fills these fields, so
                // bindData relies on bindViews having run on the same holder.
                btnContinue =  (Button)  v.findViewById(R.id.btn_ZaiLai_Yici);
                imMeiliaoJilu =  (ImageView)  v.findViewById(R.id.im_Meiliao_Jilu);
                tvTime = (TextView)  v.findViewById(R.id.tv_Meiliao_Mianzhen_Time);
                tvBuwei = (TextView)  v.findViewById(R.id.tv_Meiliao_Mianzhen_Buwei);
                tvState = (TextView)  v.findViewById(R.id.tv_Meiliao_YiWanCheng);
                tvName = (TextView)  v.findViewById(R.id.tv_Meiliao_Yiyuan_Name);
            }
            
            @Override
            public void bindData(final Consultation item, int position) {
                
                ImageLoader.getInstance().displayImage(item.image, imMeiliaoJilu, CacheManager.getConsulationBg());
                tvName.setText(item.hospital);
                tvTime.setText(item.time);
                tvBuwei.setText(item.region);
                
                // The state string picks the label colour, the label text and the button text: "1"
                // and "2" offer direct entry, while "3" and "4" offer a repeat visit. A state
                // outside "1" to "4" sets none of the three views.
                if ("1".equals(item.state)) {
                	tvState.setTextColor(context.getResources().getColor(R.color.main_theme));
                	tvState.setText("已预约");
                	btnContinue.setText("直接进入");
                }else if ("2".equals(item.state)) {
                	tvState.setTextColor(context.getResources().getColor(R.color.man_blue));
                	tvState.setText("进行中");
                	btnContinue.setText("直接进入");
				}else if ("3".equals(item.state)) {
					tvState.setTextColor(context.getResources().getColor(com.ixnezo.R.color.Gray));
					tvState.setText("已完成");
					btnContinue.setText("再来一次");
				}else if ("4".equals(item.state)) {
					tvState.setTextColor(context.getResources().getColor(com.ixnezo.R.color.Gray));
					tvState.setText("已失效");
					btnContinue.setText("再来一次");
				}
                
        		// A new listener is set on every bind and replaces the earlier one, so a click
        		// always acts on the item the row now shows.
        		btnContinue.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {

                        // The cached user is read at click time rather than at bind time, so a
                        // login that happens after the row was drawn is seen here.
                        final User cacheUser = dao.getCacheUser();
                    boolean login = dao.isLogin();
                    if(!login){
                           //没用登录
                           LoginActivity.startActivityForResult(((Activity)context), 0);
                     }else{
                         
                    	 if ("2".equals(item.state)) {
                    		 VideoUtil.startVideo(context, cacheUser.user_id, cacheUser.nickname, item.id, item.videoUrl);
						}else if ("1".equals(item.state)) {
							try {
								// checkVideo gets the item's star_time and can throw
								// ParseException. That exception becomes a failure toast here
								// instead of leaving the click handler.
								VideoUtil.checkVideo(context, cacheUser.user_id, item.surname, item.id, item.star_time, item.videoUrl);
							} catch (ParseException e) {
								 ToastUtil.show(context, "视频打开失败");
								e.printStackTrace();
							}
						}else {
							
					 
				            // For states other than "1" and "2", a repeat booking needs a phone
				            // number that passes StringUtil.isValidPhone.
				            String phone = dao.getCacheUser().phone;
				            
				            if (!StringUtil.isValidPhone(phone)) {
				                dialogUtil.showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗", new View.OnClickListener() {
				                    
				                    @Override
				                    public void onClick(View v) {
				                        dialogUtil.alertDialog.dismiss();
				                        BindPhoneActivity.startActivityForResult(((Activity)context),false, 0);
				                    }
				                }, false, null);
				                
				                // Returning here leaves the order screen unopened; the user must
				                // bind a phone and tap again.
				                return;
				            }
				              
				    		// The dao instance itself is passed to the order screen, along with
				    		// the hospital id, image, interview price and video URL.
				    		MakeOrderInfoActivity.startActivity(context, dao, item.hospital_id, item.image, item.priceInterview, item.videoUrl);
				    		
                       }
        			  }
        			}
        		});
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_consulation;
    }
}
