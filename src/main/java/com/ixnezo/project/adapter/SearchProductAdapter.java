/*
 * Adapter for product rows in search results; it reuses the home product row layout but is fed
 * Hospital items. bindViews caches the views. bindData fills hospital, name, description, image
 * and both prices, and a row tap opens ProductInfoActivity for item.id. Unlike the home product
 * list, it also forces grey text on the former price and the description and makes the current
 * price visible on every bind.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 搜索结果精品项目Adapter
 */
public class SearchProductAdapter extends BaseSimpleAdapter<Hospital> {

    public SearchProductAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder<Hospital> getHolder() {
        return new BaseHolder<Hospital>() {
            private TextView hospital;
            TextView formerPrice, newPrice;
            View view;
            ImageView icon;
            TextView tvDesc, ProjectName;

            @Override
            public void bindViews(View v) {
                // The root view is stored for the row-wide click listener set in bindData.
                view = v;
                hospital = (TextView) v.findViewById(R.id.tv_left_center_top);    //所属医院
                icon = (ImageView) v.findViewById(R.id.iv_JingPin);        //图标
                newPrice = (TextView) v.findViewById(R.id.tv_Bottom_Left_left);           //现价格
                formerPrice = (TextView) v.findViewById(R.id.tv_Bottom_left_right);       //原价格
                tvDesc=(TextView)v.findViewById(R.id.tv_center_vertical_left);
                ProjectName = (TextView) v.findViewById(R.id.tv_XiangMu_Name);          //名称

            }

            @Override
            public void bindData(final Hospital item, int position) {
                hospital.setText(item.hospital);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the product detail screen, even though the items are Hospital
                        // beans.
                        ProductInfoActivity.startActivity(context, item.id);
                    }
                });
                // Same project placeholder options as the other project and product lists.
                ImageLoader.getInstance().displayImage(item.img, icon, CacheManager.getProjectDefaultBg());
                // Strike-through is added to the paint's other flags.
                formerPrice.getPaint().setFlags(formerPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //中横线
                // Colours are set in code on each bind, so they override whatever the shared
                // layout specifies.
                formerPrice.setTextColor(Color.GRAY);//修改原价的字体颜色
                formerPrice.setText("\uffe5" + item.actual_price);
                // Visibility is forced on every bind, whatever the layout declares.
                newPrice.setVisibility(View.VISIBLE);
                newPrice.setText("\u00a5" + item.price);
                ProjectName.setText(item.name);
                tvDesc.setTextColor(Color.GRAY);
                tvDesc.setText(item.desc);
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_product_home;
    }

}
