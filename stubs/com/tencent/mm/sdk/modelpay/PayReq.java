// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelpay.PayReq): a payment request for WeChat.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String extData;
}
