/*
 * Stand-in for the UnionPay control's entry (billing is not rebuilt here): it opens the control's
 * screen for a result, which comes back to the caller's onActivityResult as "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class)
                .putExtra("tn", tn).putExtra("mode", mode), 10);
    }
}
