/*
 * Fills each service row with a title and a banner image, sizing every image to two fifths of the
 * first value that DimenUtils.getScreenSize returns. BaseSimpleAdapter inflates the row from
 * getLayoutResource and gets a holder from getHolder. bindViews looks up and sizes the views, and
 * bindData fills them for each item. Tapping the title opens WebViewActivity on a platform info
 * page built from the item's id.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ServiceBean;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.WebViewActivity;
import com.ixnezo.util.DimenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class ServiceListAdatper extends BaseSimpleAdapter<ServiceBean> {
    private int height;

    public ServiceListAdatper(Context context) {
        super(context);
        initParams();
    }
    private void initParams(){
        // The context is cast to Activity, so this adapter must be built with an Activity.
        // Multiplying before dividing keeps integer precision: a first value of 1080 gives
        // 1080*2/5 = 432.
        height = DimenUtils.getScreenSize((Activity) context)[0]*2/5;
    }
    @Override
    protected BaseHolder<ServiceBean> getHolder() {
        return new BaseHolder<ServiceBean>() {
            private TextView tvTitle;
            private ImageView imgBg;
            @Override
            public void bindViews(View parentView) {
                tvTitle = (TextView) parentView.findViewById(R.id.tv_title);
                imgBg = (ImageView) parentView.findViewById(R.id.img_bg);
                // The existing layout params are changed in place; if the view has none yet, the
                // image keeps whatever height the layout gives it.
                ViewGroup.LayoutParams params = imgBg.getLayoutParams();
                if(params!=null){
                    params.height = height;
                }
            }

            @Override
            public void bindData(final ServiceBean item, int position) {
                tvTitle.setText(item.title);
                ImageLoader.getInstance().displayImage(item.image, imgBg, CacheManager.getBannerDisplay());
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startActivity(context,item.title,"http://www.service-portal.example/api.php/Platform/platformInfo?id="+item.id);
                    }
                });
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_service;
    }
}
