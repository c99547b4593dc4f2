/*
 * Stand-in for the Alipay SDK's PayTask (billing is not rebuilt here). It never pays: an order
 * string is answered as cancelled by the user (6001), an empty one as a format error (4001), in the
 * SDK's result form that utils.Result reads.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo) {
        Log.i("PayTask", activity.getClass().getSimpleName() + " 支付宝支付（替身）：" + orderInfo);
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
