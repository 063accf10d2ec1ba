// Stand-in for the Alipay SDK's pay task (com.alipay.sdk.app.PayTask). There is no Alipay here: an order
// without a trade number or total fee fails (4000), any other order is left unpaid as if the payer gave
// up (6001). Only a test's own call to markPaid(outTradeNo) makes that order's payment succeed (9000).
// The answer has the SDK's form: resultStatus={...};memo={...};result={...}.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class PayTask {
    private static final Set<String> PAID = new HashSet<String>();

    public PayTask(Activity activity) {
    }

    /** For tests only: the order with this trade number is paid when it is next presented. */
    public static synchronized void markPaid(String outTradeNo) {
        PAID.add(outTradeNo);
    }

    public String pay(String orderInfo) {
        String tradeNo = field(orderInfo, "out_trade_no");
        if (tradeNo == null || tradeNo.isEmpty() || field(orderInfo, "total_fee") == null) {
            return answer("4000", "order incomplete", "");
        }
        synchronized (PayTask.class) {
            if (PAID.remove(tradeNo)) {
                return answer("9000", "paid", orderInfo + "&success=\"true\"");
            }
        }
        return answer("6001", "not paid", "");
    }

    private static String field(String orderInfo, String name) {
        String key = name + "=\"";
        int start = orderInfo.indexOf(key);
        if (start < 0) return null;
        start += key.length();
        int end = orderInfo.indexOf('"', start);
        return end < 0 ? null : orderInfo.substring(start, end);
    }

    private static String answer(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
