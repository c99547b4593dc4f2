/*
 * Starts UnionPay payment for a transaction number from the server; the result returns later to
 * the calling activity.
 */
package com.taltanix.daijia.consumer.zwyclient.utils;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

public class PayUtils {
    /**
     * 云闪付：把服务端给的交易流水号交给银联控件，结果由 onActivityResult 的 pay_result 带回
     */
    public static void payUnionPay(Activity activity, String tn) {
        UPPayAssistEx.startPay(activity, null, null, tn, "00");
    }
}
