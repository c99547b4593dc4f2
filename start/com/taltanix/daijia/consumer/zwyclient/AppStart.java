package com.taltanix.daijia.consumer.zwyclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanix.daijia.consumer.zwyclient.view.BaseActivity;
import com.taltanix.daijia.consumer.zwyclient.view.OrderDetailRunning;
import com.taltanix.daijia.consumer.zwyclient.view.PostPaid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not part of the test suite). The host creates
 * the Application from the manifest; the running-order screen gets the ORDER_CONFIRM push for
 * -DorderId and -DorderType, its dialog's button opens PostPaid, and what PostPaid shows once its
 * bill is loaded is printed. The servers are the stand-in of stubs/, reached as the HTTP proxy on
 * 127.0.0.1:${stub.port} (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        OrderDetailRunning running = Robolectric.buildActivity(OrderDetailRunning.class).setup().get();
        running.sendBroadcast(new Intent(BaseActivity.ORDER_CONFIRM)
                .putExtra("title", "订单已完成").putExtra("message", "请结算本次费用")
                .putExtra("orderId", Long.getLong("orderId", 1001))
                .putExtra("orderType", Integer.getInteger("orderType", 0)));
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        PostPaid postPaid = Robolectric.buildActivity(PostPaid.class, shadowOf(running).getNextStartedActivity())
                .setup().get();
        TextView shouldPay = (TextView) postPaid.findViewById(R.id.shuold_pay);
        long deadline = SystemClock.uptimeMillis() + 10000;
        while (shouldPay.length() == 0 && ShadowToast.getLatestToast() == null && SystemClock.uptimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        StringBuilder screen = new StringBuilder("\n==== 费用结算 ====\n");
        print(postPaid.findViewById(android.R.id.content), screen);
        if (ShadowToast.getLatestToast() != null) {
            screen.append("提示：").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RelativeLayout) {
            ViewGroup row = (ViewGroup) view;
            screen.append(((TextView) row.getChildAt(0)).getText()).append("：")
                    .append(((TextView) row.getChildAt(1)).getText()).append('\n');
        } else if (view instanceof TextView) {
            screen.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView) {
            screen.append('[').append(view.getContentDescription()).append("] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
