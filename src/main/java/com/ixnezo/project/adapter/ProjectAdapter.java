/*
 * Adapter for the home list of popular projects with a like button. Each row shows hospital, name,
 * image, current and struck-through former price, a like count and an optional days-left label,
 * and it opens ProjectInfoActivity when tapped. Tapping the like label sends a signed-out user to
 * LoginActivity; otherwise it asks ServerDao to toggle the like. Only a successful reply flips the
 * Goods item's praise_state and count and redraws the label. The dao and typePraise fields,
 * declared at the bottom, are shared by every row.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 热门项目适配器
 */
public class ProjectAdapter extends BaseSimpleAdapter<Goods> {
    public ProjectAdapter(Context context) {
        super(context);
        // One ServerDao per adapter, built with the adapter's context, serves every like request
        // and the signed-in check.
        dao = new ServerDao(context);
    }

    @Override
    protected BaseHolder<Goods> getHolder() {
        return new BaseHolder<Goods>() {

            TextView tvNameHospital, tvPriceFormer, tvPriceNow;
            View view;
            ImageView imgIcon;
            TextView tvPraise;
            TextView tvNameProject,tvSurplus;


            @Override
            public void bindViews(View v) {
                view = v;
                tvNameHospital = (TextView) v.findViewById(R.id.tv_hospital_name);  //医院名
                tvPriceNow = (TextView) v.findViewById(R.id.tv_price_now);          //现价格
                tvPriceFormer = (TextView) v.findViewById(R.id.tv_price_former);    //原价格
                imgIcon = (ImageView) v.findViewById(R.id.img_cover);               //图片
                tvPraise = (TextView) v.findViewById(R.id.cb_zan);                       //赞
                tvSurplus=(TextView)v.findViewById(R.id.tv_surplus);      //剩余时间
                tvNameProject=(TextView)v.findViewById(R.id.tv_pro_name);       //项目名称
            }

            @Override
            public void bindData(final Goods item, int position) {
                tvNameHospital.setText(item.hospital);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProjectInfoActivity.startActivity(context, item.id);
                    }
                });

                ImageLoader.getInstance().displayImage(item.img, imgIcon, CacheManager.getProjectDefaultBg());
                tvPriceFormer.getPaint().setFlags(tvPriceFormer.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //中横线
                tvPriceFormer.setText("\u00a5" + item.actual_price);

                // Only states 0 and 1 redraw the label. Any other value leaves tvPraise showing
                // whatever it showed before this bind.
                if (item.praise_state == 0) {
                    UIUtil.updatePraiseState(context, false, tvPraise, item.praise);
                } else if (item.praise_state == 1) {
                    UIUtil.updatePraiseState(context, true, tvPraise, item.praise);
                }
                tvPraise.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty or null account id means no user is signed in. The context is
                        // cast to Activity to start login with request code 2, so the adapter must
                        // be built with an Activity context or this tap throws ClassCastException.
                        if (TextUtils.isEmpty(dao.getAccountid())) {
                            LoginActivity.startActivityForResult((Activity) context, 2);
                        } else {
                                // The third argument is null while the item is unliked (state 0)
                                // and "1" otherwise. The callback updates the item and tvPraise
                                // this holder captured at bind time.
                                dao.praise(typePraise, item.id, item.praise_state == 0 ? null : "1", new RequestCallBack<String>() {
                                        @Override
                                        public void start() {

                                        }

                                        @Override
                                        public void finish(NetResponse<String> result) {
                                            if (result.netMsg.success) {
                                                // Example: praise 5 with state 0 becomes state 1 and
                                                // praise 6, with the toast 点赞成功. A second successful
                                                // tap returns it to state 0 and praise 5. Any state
                                                // other than 1 is treated as unliked here.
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
                                                // On failure nothing changes locally. The message is
                                                // picked from the unchanged state, so a liked item
                                                // reports that cancelling failed.
                                                ToastUtil.show(context, item.praise_state == 1 ? "取消点赞失败" : "点赞失败");
                                            }
                                        }

                                    });
                            }

                    }
                });

                tvPriceNow.setText("\u00a5" + item.price);
                tvNameProject.setText(item.name);

                // item.date must parse as a whole number. "3" shows 剩余3天. "0" or a negative value
                // fails the check, and null or text such as "abc" makes parseInt throw; both cases
                // hide the label.
                try {
                    int intDate=Integer.parseInt(item.date);
                    if(intDate>0){
                        tvSurplus.setText("剩余"+item.date+"天");
                        tvSurplus.setVisibility(View.VISIBLE);
                    }else{
                        tvSurplus.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    tvSurplus.setVisibility(View.GONE);
                }

            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_project_home;
    }

    private ServerDao dao;

    /**
     * Passed as the first argument of every like request from this adapter.
     */
    private String typePraise = "1";

}
