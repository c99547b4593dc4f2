/*
 * Stand-in for the UnionPay control's screen. It never pays: a tn is answered "cancel", a missing
 * one "fail", returned as the control returns its answer, in the extra "pay_result".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = TextUtils.isEmpty(getIntent().getStringExtra("tn")) ? "fail" : "cancel";
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
        finish();
    }
}
