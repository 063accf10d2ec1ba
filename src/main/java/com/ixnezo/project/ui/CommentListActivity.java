/*
 * Shows a refreshable list of comments for the item given by the "type" and "id" extras. initData
 * reads the extras, attaches the adapter, fills the list from cache and then asks the network for
 * the current page. The title-bar button opens CommentActivity under request code 2. When that
 * returns RESULT_OK, this screen reloads from page 1 and also reports RESULT_OK to its own caller.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.CommentListAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.Comment;
import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;

import java.util.List;

/**
 * 评论列表
 */

public class CommentListActivity extends BaseRefreshListActivity {

    private CommentListAdapter adapter;
    private String type;
    private String id;

    Intent intent;

    /**
     * The "type" and "id" extras are read back in initData. The caller receives this screen's
     * result under requestCode.
     */
    public static void startActivity(Activity context, String type, String id,
                                     int requestCode) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getNetData() {
        // The page comes from the base class and is reset to 1 in onActivityResult. The response
        // and the adapter are handed to the base class's onNetDataDown.
        dao.getCommentList(type, id, page, new RequestCallBack<List<Comment>>() {
            @Override
            public void start() {

            }

            @Override
            public void finish(NetResponse<List<Comment>> result) {
                onNetDataDown(result, adapter, result.content);
            }
        });
    }

    @Override
    protected void getCacheData() {
        List<Comment> content = dao.getCommentListCache(type, id);
        // A null cache leaves the adapter empty until the network answer arrives.
        if (content != null) {
            adapter.setData(content);
        }
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        LogOut.d("全部评论通过项目详情传过来的ID   ", id);
        adapter = new CommentListAdapter(context);
        refreshListView.setAdapter(adapter);

        // The cache is shown first so the list is not blank while the request is pending.
        getCacheData();
        getNetData();
    }

    @Override
    protected void setActionBarDetail() {
        actionBarView.setBackgroundResource(R.color.main_theme);
        btnRightText.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(Color.WHITE);
        btnRightText.setTextColor(Color.WHITE);
        btnRightText.setText("评论");
        btnRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 must match the case handled in onActivityResult.
                CommentActivity.startActivity(context, type, id, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Tells the caller that a comment was added, so it can refresh too.
                    setResult(RESULT_OK);
                    page = 1;
                    getNetData();
                    break;
            }
        }
    }
}
