/*
 * Activity receiving WeChat responses and requests, passing each to the parent social-sharing
 * callback activity first; onResp then branches on the response error code into success, user
 * cancel and other cases.
 */
package com.brinodex.meirong.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
       IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		
			break;
		default:
		
			break;
		}
	}
	

	@Override
	public void onReq(BaseReq req) {
		
		super.onReq(req);
	}

}
