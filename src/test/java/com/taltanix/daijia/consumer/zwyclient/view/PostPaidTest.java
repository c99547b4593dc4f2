/*
 * Exercises the PostPaid bill screen against the stub server: open starts the screen for an order
 * id and type and waits until the payable amount is filled in or a toast appears, then each test
 * reads its views, picks a pay method and follows the resulting toast or next screen. The pay
 * helper clicks the method icon, the pay button and the confirm dialog in that order. Results
 * arrive asynchronously, so every later check polls through waitFor, which idles the main looper
 * between tries. Some tests feed results straight into the screen's handler or its activity-result
 * path to reach each outcome.
 */
package com.taltanix.daijia.consumer.zwyclient.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltanix.daijia.consumer.zwyclient.R;
import com.taltanix.daijia.consumer.zwyclient.ServerTestBase;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostPaidTest extends ServerTestBase {

    /**
     * Either outcome ends the wait: a loaded bill fills should_pay, a failed load shows a toast;
     * without the wait the asserts would run before the request returns.
     */
    private static PostPaid open(long orderId, int orderType) throws Exception {
        final PostPaid screen = Robolectric.buildActivity(PostPaid.class,
                new Intent(RuntimeEnvironment.getApplication(), PostPaid.class)
                        .putExtra("orderId", orderId).putExtra("orderType", orderType)).setup().get();
        waitFor(() -> screen.should_pay.length() > 0 || ShadowToast.getLatestToast() != null);
        return screen;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * The confirm dialog is taken as the latest one shown; its positive button starts payment with
     * the method just clicked.
     */
    private static void pay(PostPaid screen, ImageView payType) {
        payType.performClick();
        screen.pay_now.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Polls until the latest toast has exactly this text, so an earlier toast does not satisfy it.
     */
    private static void waitForToast(final String toast) throws Exception {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for a started screen without consuming it, then checks it is the review screen
     * carrying the order serialized to exactly this JSON, and that PostPaid finished.
     */
    private static void assertReviewOpensWithOrder(final PostPaid screen, String order) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailReview.class.getName(), review.getComponent().getClassName());
        assertEquals(order, new Gson().toJson(review.getSerializableExtra("order")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void billShowsTheServerFiguresAndOnlyAllowedPayMethods() throws Exception {
        // Figures come from the stub data for order 1001; each fee carries the 元 suffix, but
        // should_pay is the bare number.
        PostPaid daijia = open(1001, 0);
        assertEquals("78元", text(daijia.all_cash));
        assertEquals("10元", text(daijia.guolu_fee));
        assertEquals("8元", text(daijia.yc_fee));
        assertEquals("2.5元", text(daijia.other_fee));
        assertEquals("20元", text(daijia.pre_pay));
        assertEquals("5元", text(daijia.coupon_money));
        assertEquals("73.5", text(daijia.should_pay));
        assertEquals(View.VISIBLE, daijia.pay_type_sign.getVisibility());

        // Type 3 relabels the other-fee row and hides the sign option.
        PostPaid errand = open(1004, 3);
        assertEquals("其他(商品费,感谢费)", text(errand.tvOther));
        assertEquals("37元", text(errand.other_fee));
        assertEquals(View.GONE, errand.pay_type_sign.getVisibility());

        // Type 2 hides WeChat, Alipay and UnionPay but shows the prepay row; type 4 hides that
        // row.
        PostPaid freight = open(1003, 2);
        assertEquals(View.GONE, freight.pay_type_wechat.getVisibility());
        assertEquals(View.GONE, freight.pay_type_alipay.getVisibility());
        assertEquals(View.GONE, freight.pay_type_ypay.getVisibility());
        assertEquals(View.VISIBLE, freight.rl_pre_pay.getVisibility());

        assertEquals(View.GONE, open(1005, 4).rl_pre_pay.getVisibility());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void billLoadsWhereTheDecimalSeparatorIsAComma() throws Exception {
        // Under a German locale the fee is shown as 2,5 while should_pay stays 73.5, so the
        // payable amount is not formatted by locale.
        PostPaid daijia = open(1001, 0);
        assertEquals("2,5元", text(daijia.other_fee));
        assertEquals("73.5", text(daijia.should_pay));
    }

    @Test
    public void billErrorsAreShown() throws Exception {
        // Unknown order 9999 shows the server's message; after the server stops, loading 1001
        // fails with the network toast.
        open(9999, 0);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        server.stop();
        open(1001, 0);
        waitForToast("网络连接失败，请检查网络");
    }

    @Test
    public void payMethodMustBeChosen() throws Exception {
        // Paying with no method chosen only toasts; choosing a second method switches the first
        // icon back to its normal drawable.
        PostPaid screen = open(1001, 0);
        screen.pay_now.performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        screen.pay_type_balance.performClick();
        screen.pay_type_alipay.performClick();
        assertEquals(R.drawable.click_alipay, shadowOf(screen.pay_type_alipay.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.normal_balance, shadowOf(screen.pay_type_balance.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void balancePaymentSettlesAndOpensReview() throws Exception {
        // Balance payment of 1001 succeeds and opens review with the settled order, 88.5 paid.
        PostPaid screen = open(1001, 0);
        pay(screen, screen.pay_type_balance);
        waitForToast("支付成功");
        assertReviewOpensWithOrder(screen, "{\"orderId\":1001,\"passengerId\":1,\"realCash\":88.5,\"settled\":true,\"type\":0}");

        // Order 1002 costs 56.0 against a balance of 10.0, so the shortfall is toasted and nothing
        // opens.
        PostPaid poor = open(1002, 1);
        pay(poor, poor.pay_type_balance);
        waitForToast("余额不足，当前余额 10.0 元，需支付 56.0 元");
        assertNull(shadowOf(poor).getNextStartedActivity());
    }

    @Test
    public void wechatGetsTheServerPayParameters() throws Exception {
        // WeChat shows the prepay id from the server and stores rePayUrl and rePayOrderId in the
        // screen's preferences.
        PostPaid screen = open(1001, 0);
        pay(screen, screen.pay_type_wechat);
        waitForToast("微信支付未完成（替身）：wxT1001-1");
        assertEquals("http://wx.carservice.example/api/daijia/wxprepay?", screen.getMyPreferences().getString("rePayUrl", null));
        assertEquals(1001, screen.getMyPreferences().getLong("rePayOrderId", 0));

        // Order 1003 is refused for WeChat, and the server's message is toasted with a prefix.
        PostPaid freight = open(1003, 2);
        pay(freight, freight.pay_type_wechat);
        waitForToast("错误：该订单不支持微信支付");
    }

    @Test
    public void alipayResultIsShownAsItsMessage() throws Exception {
        // Alipay results are posted straight to the handler as message 0: status 4000 maps to
        // system error, empty text to unknown, and 9000 to success, which finishes the screen.
        PostPaid screen = open(1001, 0);
        pay(screen, screen.pay_type_alipay);
        waitForToast("已取消支付");
        screen.handler.obtainMessage(0, "resultStatus={4000};memo={};result={}").sendToTarget();
        waitForToast("系统异常");
        screen.handler.obtainMessage(0, "").sendToTarget();
        waitForToast("支付结果未知");
        screen.handler.obtainMessage(0, "resultStatus={9000};memo={};result={}").sendToTarget();
        waitForToast("支付成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unionPayResultComesBackToTheScreen() throws Exception {
        final PostPaid screen = open(1001, 0);
        // UnionPay starts an activity for result whose tn ends with the order id padded to
        // 00001001.
        pay(screen, screen.pay_type_ypay);
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(started.intent.getStringExtra("tn").endsWith("00001001"));
        // Running PayActivity yields its result intent; fed back as it comes it means cancelled,
        // with pay_result fail it means failed, and with success the screen finishes.
        PayActivity control = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        Intent answer = shadowOf(control).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, answer);
        assertEquals("取消了支付", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, answer.putExtra("pay_result", "fail"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Message 16 on the handler reports that payment info could not be fetched.
        screen.handler.obtainMessage(16, "").sendToTarget();
        waitForToast("获取支付信息失败");
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, answer.putExtra("pay_result", "success"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settledOrderGoesToReviewWhenChecked() throws Exception {
        // Order 1006 is already settled, so opening it goes straight to review with a completion
        // toast.
        assertReviewOpensWithOrder(open(1006, 0), "{\"orderId\":1006,\"passengerId\":1,\"realCash\":66.0,\"settled\":true,\"type\":0}");
        assertEquals("结算完成", ShadowToast.getTextOfLatestToast());

        // For an unsettled order the screen queues a delayed task; once it is queued, the order is
        // marked finished on the stub and 20 seconds of looper time pass, so the next check finds
        // it settled and opens review.
        PostPaid screen = open(1001, 0);
        waitFor(() -> !Duration.ZERO.equals(shadowOf(getMainLooper()).getNextScheduledTaskTime()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        new URL("http://wx.carservice.example/api/daijia/finishTask?orderId=1001&payType=sign").openStream().close();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertReviewOpensWithOrder(screen, "{\"orderId\":1001,\"passengerId\":1,\"realCash\":88.5,\"settled\":true,\"type\":0}");
    }
}
