/*
 * Adapter for search results of beauty cases, where each row is a photo, a title and a like label.
 * A row tap opens CaseInfoActivity for item.id. A like tap sends a signed-out user to
 * LoginActivity. Otherwise it broadcasts "praise_case" locally and sends a like request through
 * the adapter's single ServerDao, flipping the Hospital item's praise_state and count only when
 * the reply reports success.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixnezo.project.ui.hospital.CaseInfoActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 美丽案例适配器
 */
public class SearchCaseListAdapter extends BaseSimpleAdapter<Hospital> {

    private ServerDao dao;

    public SearchCaseListAdapter(Context context) {
        super(context);
        dao = new ServerDao(context);
    }

    @Override
    protected BaseHolder<Hospital> getHolder() {
        return new BaseHolder<Hospital>() {

            ImageView imPhoto;
            TextView tvTitle, tvPraise;
            View view;

            @Override
            public void bindViews(View parentView) {
                // Kept so bindData can attach the row click listener to the whole row.
                view = parentView;
                tvTitle = (TextView) parentView.findViewById(R.id.tv_Title_Meili);     //名称tv
                tvPraise = (TextView) parentView.findViewById(R.id.tv_Zan_TuoBian_Item);  //点赞文本
                imPhoto = (ImageView) parentView.findViewById(R.id.iv_Meili);

            }

            @Override
            public void bindData(final Hospital item, int position) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CaseInfoActivity.startActivity(context, item.id);
                    }
                });
                // Uses the case placeholder options rather than the project ones used by the other
                // list adapters.
                ImageLoader.getInstance().displayImage(item.img, imPhoto, CacheManager.getCaseDefaultBg());
                // A praise_state other than 0 or 1 skips both branches and leaves the label as it
                // was last drawn.
                if (item.praise_state == 0) {
                    UIUtil.updatePraiseState(context, false, tvPraise, item.praise);
                } else if (item.praise_state == 1) {
                    UIUtil.updatePraiseState(context, true, tvPraise, item.praise);
                }

                tvPraise.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dao.getAccountid())) {
                            // Request code 2. The cast requires the adapter to have been built
                            // with an Activity context.
                            LoginActivity.startActivityForResult((Activity) context, 2);
                        } else {
                            // The local broadcast goes out as soon as a signed-in tap arrives,
                            // before the request, so receivers get it whether or not the server
                            // later succeeds.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("praise_case"));
                            // "4" is the first argument for this list. The third is null for an
                            // unliked item and "1" otherwise.
                            dao.praise("4", item.id, item.praise_state == 0 ? null : "1", new RequestCallBack<String>() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void finish(NetResponse<String> result) {
                                    if (result.netMsg.success) {
                                        // Example: state 1 with praise 8 becomes state 0 and
                                        // praise 7, with the toast 取消点赞成功. A failure keeps both
                                        // values and picks its message from the unchanged state.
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
                                        ToastUtil.show(context, item.praise_state == 1 ? "取消点赞失败" : "点赞失败");
                                    }
                                }

                            });
                        }
                    }
                });
                tvTitle.setText(item.name);
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_case;
    }
}
