/*
 * Adapter for the home list of featured products. bindViews caches the row's image, texts and root
 * view, and bindData fills them from a Goods item. It loads item.img through the shared
 * ImageLoader with the project placeholder options and makes a tap on the row open
 * ProductInfoActivity for item.id. The row shows item.price as the current price and
 * item.actual_price, struck through, as the former price.
 */
package com.ixnezo.project.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 精品项目适配器
 */
public class ProductAdapter extends BaseSimpleAdapter<Goods> {
    public ProductAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder<Goods> getHolder() {
        return new BaseHolder<Goods>() {
            private TextView hospital;
            View view;
            ImageView icon;
            TextView project,tvDesc, formerPrice, newPrice;

            @Override
            @SuppressLint("CutPasteId")
            public void bindViews(View v) {
                // The root view is kept so bindData can attach the row-wide click listener to it.
                view = v;
                hospital = (TextView) v.findViewById(R.id.tv_left_center_top);    //所属医院
                icon = (ImageView) v.findViewById(R.id.iv_JingPin);        //图标
                project = (TextView) v.findViewById(R.id.tv_XiangMu_Name);          //名称
                formerPrice = (TextView) v.findViewById(R.id.tv_Bottom_left_right);       //原价格
                newPrice = (TextView) v.findViewById(R.id.tv_Bottom_Left_left);           //新价格
                tvDesc=(TextView)v.findViewById(R.id.tv_center_vertical_left);    //描述
            }

            @Override
            @SuppressLint("ResourceAsColor")
            public void bindData(final Goods item, int position) {
                hospital.setText(item.hospital);
                // A new listener replaces the old one on every bind, so a tap always opens the
                // item most recently bound to this row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductInfoActivity.startActivity(context, item.id);
                    }
                });
                // The display options come from CacheManager.getProjectDefaultBg(), the same ones
                // the project list adapters use.
                ImageLoader.getInstance().displayImage(item.img, icon, CacheManager.getProjectDefaultBg());
                project.setText(item.name);
                tvDesc.setText(item.desc);
                newPrice.setText("\u00a5" + item.price);
                // Strike-through is added to the paint's other flags. It runs on each bind so
                // recycled rows keep it.
                formerPrice.getPaint().setFlags(formerPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //中横线
                // The text is set after the flag, and no code here ever clears the flag, so every
                // view bound here shows its former price struck through.
                formerPrice.setText("\uffe5" + item.actual_price);
            }
        };
    }

    protected int getLayoutResource() {
        return R.layout.item_product_home;
    }
}
