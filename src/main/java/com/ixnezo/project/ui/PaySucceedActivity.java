/*
 * Confirms a successful payment, picking a message from the "type" extra, which matches the order
 * class codes "1", "2" and "3"; any other value leaves the layout's own text. The button closes
 * the screen, and finish always sets RESULT_OK so a caller that started it for result sees
 * success.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.project.base.BaseActivity;
import com.brinodex.meirong.R;

/**
 * 支付成功
 */
@SuppressLint("InflateParams")
public class PaySucceedActivity extends BaseActivity {

	private String type;
	private TextView tvText;

    // 设置View
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.pub_activity_pay_succeed, null);
	}

	@Override
	protected void setActionBarDetail() {
	}
	
	/**
	 * Plain start, used when the caller needs no result.
	 */
	public static void startActivity(Activity activity,String type){
		Intent intent = new Intent(activity, PaySucceedActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
	/**
	 * Started for result so the caller's onActivityResult receives RESULT_OK from finish under
	 * this request code.
	 */
	public static void startActivity(Activity activity,String type,int requestCode){
		Intent intent = new Intent(activity, PaySucceedActivity.class);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initViews() {
		tvText = (TextView) findViewById(R.id.tv_Pinglun);
    }

	@Override
	protected void initData() {
		type = getIntent().getStringExtra("type");
		// "1" is a product booking, "2" a project purchase and "3" a video consultation.
		if("1".equals(type)){
			tvText.setText("产品预订成功,凭消费码(我的订单内查看)到医院支付尾款并自提即可");
		}else if("2".equals(type)){
			tvText.setText("项目购买成功,如果还没有联系医院,您可以在医院详情页直接通过视频面诊、电话、文字聊天的方式咨询.到达医院后,验证消费码(我的订单内查看),支付尾款即可");
		}else if("3".equals(type)){
			tvText.setText("为确保您视频面诊的体验效果，请在良好稳定的网络环境下进行，进行中如意外中断，可在5分钟内再次进入，若超时专家有权终止等候");
		}
		findViewById(R.id.btnSubmit_Pinglun_Pass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                 finish();
			}
		});
	}
	@Override
	public void finish() {
		// Set in finish so every way of closing, the button or back, reports RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}
}
