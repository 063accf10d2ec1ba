/*
 * Adapter for project rows in search results; it shares the home project layout but is fed
 * Hospital items. Each row shows image, hospital, name, current and struck-through former price, a
 * like label and an optional days-left label, and it opens ProjectInfoActivity when tapped. A like
 * tap sends a signed-out user to LoginActivity. Otherwise it broadcasts "praise_item" locally and
 * asks the adapter's single ServerDao to toggle the like, changing the item's praise_state and
 * count only after a successful reply.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 搜索模块医院项目Adapter
 */
public class SearchProjectAdapter extends BaseSimpleAdapter<Hospital> {
    private ServerDao dao;

    public SearchProjectAdapter(Context context) {
        super(context);
        // Created once with the adapter's context and reused by every row's like tap.
        dao = new ServerDao(context);
    }

    @Override
    protected BaseHolder<Hospital> getHolder() {
        return new BaseHolder<Hospital>() {

            View view;

            TextView ProjectName, formerPrice, newPrice;
            private TextView hospital;
            ImageView icon;
            TextView tvPraise;
            TextView tvSurplus;

            @Override
            public void bindViews(View v) {
                view = v;
                hospital = (TextView) v.findViewById(R.id.tv_hospital_name);   //所在医院
                newPrice = (TextView) v.findViewById(R.id.tv_price_now);    //新价格
                formerPrice = (TextView) v.findViewById(R.id.tv_price_former);     //原价格
                icon = (ImageView) v.findViewById(R.id.img_cover);              //项目的照片
                tvPraise = (TextView) v.findViewById(R.id.cb_zan);               //点赞多少tv
                tvSurplus = (TextView) v.findViewById(R.id.tv_surplus);            //剩余时间tv
                ProjectName = (TextView) v.findViewById(R.id.tv_pro_name);         //项目名称tv
            }

            @Override
            public void bindData(final Hospital item, int position) {
                ImageLoader.getInstance().displayImage(item.img, icon, CacheManager.getProjectDefaultBg());
                hospital.setText(item.hospital);                   //医院名
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProjectInfoActivity.startActivity(context, item.id);
                    }
                });

                // States other than 0 and 1 redraw nothing, so the label keeps its previous
                // content.
                if (item.praise_state == 0) {
                    UIUtil.updatePraiseState(context, false, tvPraise, item.praise);
                } else if (item.praise_state == 1) {
                    UIUtil.updatePraiseState(context, true, tvPraise, item.praise);
                }

                tvPraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty account id counts as signed out. The context is cast to
                        // Activity to start login with request code 2, which throws
                        // ClassCastException if the adapter was given another kind of context.
                        if (TextUtils.isEmpty(dao.getAccountid())) {
                            LoginActivity.startActivityForResult((Activity) context, 2);
                        } else {
                            // Sent before the request, so receivers hear of the tap whatever the
                            // outcome.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("praise_item"));
                            // "1" is this list's first argument, the same value as typePraise in
                            // ProjectAdapter. The third is null while unliked (state 0) and "1"
                            // otherwise.
                            dao.praise("1", item.id, item.praise_state == 0 ? null : "1", new RequestCallBack<String>() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void finish(NetResponse<String> result) {
                                    if (result.netMsg.success) {
                                        // Example: praise 12 with state 0 becomes state 1 and
                                        // praise 13, with the toast 点赞成功. Any state but 1 counts
                                        // as unliked here, and the tvPraise this holder captured
                                        // at bind time is redrawn.
                                        if (item.praise_state == 1) {
                                            item.praise_state = 0;
                                            item.praise--;
                                        } else {
                                            item.praise_state = 1;
                                            item.praise++;
                                        }
                                        UIUtil.updatePraiseState(context, item.praise_state == 1, tvPraise, item.praise);
                                        ToastUtil.show(context, item.praise_state == 0 ? "取消点赞成功" : "点赞成功");
                                    } else {
                                        // A failure leaves the item unchanged, and the message
                                        // reflects the state the user tried to leave.
                                        ToastUtil.show(context, item.praise_state == 1 ? "取消点赞失败" : "点赞失败");
                                    }
                                }

                            });
                        }
                    }
                });
                // The flag is ORed in so the paint's other flags survive. It is set on every bind
                // and never removed.
                formerPrice.getPaint().setFlags(formerPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //中横线
                formerPrice.setText("\u00a5" + item.actual_price);        //原价格格式
                newPrice.setText("\u00a5" + item.price);        //现价格格式
                ProjectName.setText(item.name);
                //剩余时间
                try {
                    // "5" shows 剩余5天, and "0" or "-2" hides the label. Null, empty or non-numeric
                    // text throws NumberFormatException, which the catch below handles by hiding
                    // the label too.
                    int intDate = Integer.parseInt(item.date);
                    if (intDate > 0) {
                        tvSurplus.setText("剩余" + item.date + "天");
                        tvSurplus.setVisibility(View.VISIBLE);
                    } else {
                        tvSurplus.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    tvSurplus.setVisibility(View.GONE);
                }
            }

        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_project_home;
    }
}
