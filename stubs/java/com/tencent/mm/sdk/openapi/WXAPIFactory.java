/*
 * Stand-in for the WeChat SDK's factory. Its IWXAPI never pays: it shows that the request for the
 * server's prepay id stayed unpaid and answers that nothing was sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                String answer = "微信支付未完成（替身）：" + req.prepayId;
                Log.i("IWXAPI", appId + " " + req.partnerId + " " + req.prepayId + " " + req.sign);
                Toast.makeText(context, answer, Toast.LENGTH_SHORT).show();
                return false;
            }
        };
    }
}
