/*
 * Lists system messages with title, content and a formatted time, and lets the user open or delete
 * each one. A tap opens the project or product detail screen chosen by the message type. A long
 * press asks for confirmation through DialogUtil, and delOrder then asks the server to delete the
 * message, dropping the row only when the server reports success. The DialogUtil and ServerDao
 * instances are created on first use and reused for every later row.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.SysMsg;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.project.util.DialogUtil;
import com.ixnezo.project.util.TimeCheckUtil;
import com.brinodex.meirong.R;

public class SysMsgListAdapter extends BaseSimpleAdapter<SysMsg> {
    private ServerDao dao;
	private DialogUtil dialogUtil;

	public SysMsgListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder<SysMsg> getHolder() {
        return new BaseHolder<SysMsg>() {
            TextView msgName;
            TextView msgMessage;
            TextView msTime;
            View view;

            @Override
            public void bindViews(View parentView) {
                msgName = (TextView)parentView.findViewById(R.id.tv_msg_Name);
                msgMessage = (TextView)parentView.findViewById(R.id.tv_message_msg);
                msTime = (TextView)parentView.findViewById(R.id.tv_message_time);
                view = parentView;
            }

            @Override
            public void bindData(final SysMsg item, final int position) {
                msgName.setText(item.title);
                msgMessage.setText(item.content);
                msTime.setText(TimeCheckUtil.checkTime(item.time));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// Type 1 opens the project screen and type 2 the product screen, both with
						// details_id; any other type does nothing on tap.
						if(item.type==1){//类型，1项目，2产品
                            ProjectInfoActivity.startActivity(context,item.details_id);
                        }else if(item.type==2){
							ProductInfoActivity.startActivity(context,item.details_id);
                        }

                    }
                });
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(dialogUtil==null){
							dialogUtil=new DialogUtil(context);
						}
						dialogUtil.showTipDialog(new DialogUtil.OnDialogTipListener() {
							@Override
							public void onOkBtn() {
								dialogUtil.mDialog_tip.dismiss();
								delOrder(item,position);
							}

							@Override
							public void onCancelBtn() {
								dialogUtil.mDialog_tip.dismiss();
							}

							@Override
							public void dismiss() {

							}
						},"您确认要删除此消息吗?");
						// Returning true consumes the long press so the tap listener does not fire
						// as well.
						return true;
					}
				});
            }
        };
    }

	/**
	 * Sends the delete request for the message id; when the response is not a success, this
	 * callback leaves the list unchanged.
	 */
	private void delOrder(final SysMsg item, final int position) {
		if(dao==null){
			dao=new ServerDao(context);
		}
		dao.ModifyUserOrder(item.id, new RequestCallBack<String>() {
			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					// position is the one captured when the row was bound; the list is redrawn
					// after the removal.
					remove(position);
					notifyDataSetChanged();
				}
			}
		});
	}
	@Override
    protected int getLayoutResource() {
        return R.layout.item_message;
    }
}
