/*
 * Shows the fare breakdown for a finished order, lets the user pick a payment method and pay, and
 * opens the evaluation page once the server reports the order settled. onCreate chooses an
 * endpoint by orderType, loadInfo stores the fees in fields, and message 13 on the main-thread
 * handler renders them and wires the buttons through initView. Network callbacks report back
 * mostly by posting numbered messages to that handler, which does the UI work. onResume starts a
 * checkTask poll that repeats every 20 seconds through message 6 until the order is settled or the
 * activity pauses. Message 7 then loads the order with findOne, and message 14 hands it to the
 * next screen.
 */
package com.taltanix.daijia.consumer.zwyclient.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.taltanix.daijia.consumer.zwyclient.R;
import com.taltanix.daijia.consumer.zwyclient.app.Api;
import com.taltanix.daijia.consumer.zwyclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.zwyclient.utils.LogUtil;
import com.taltanix.daijia.consumer.zwyclient.utils.PayUtils;
import com.taltanix.daijia.consumer.zwyclient.utils.Result;
import com.taltanix.daijia.consumer.zwyclient.utils.SysUtil;
import com.taltanix.daijia.consumer.zwyclient.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用结算页面
 */
public class PostPaid extends BaseActivity {

    @Bind(R.id.all_cash)
    TextView all_cash;          //总额
    @Bind(R.id.shuold_pay)
    TextView should_pay;        //应缴纳金额
    @Bind(R.id.guolu_fee)
    TextView guolu_fee;         //过路费
    @Bind(R.id.lc_fee)
    TextView yc_fee;            //代驾远程费
    @Bind(R.id.other_fee)
    TextView other_fee;         //其他费用
    @Bind(R.id.pre_pay)
    TextView pre_pay;
    @Bind(R.id.pay_type_wechat)
    ImageView pay_type_wechat;  //微信支付
    @Bind(R.id.pay_type_alipay)
    ImageView pay_type_alipay;  //支付宝
    @Bind(R.id.pay_type_balance)
    ImageView pay_type_balance; //余额支付
    @Bind(R.id.pay_type_sign)
    ImageView pay_type_sign;    //欠款
    @Bind(R.id.pay_type_ypay)
    ImageView pay_type_ypay;    //云闪付
    @Bind(R.id.pay_now)
    Button pay_now;             //支付按钮
    @Bind(R.id.coupon_money)
    TextView coupon_money;
    @Bind(R.id.rl_pre_pay)
    RelativeLayout rl_pre_pay;

    /**
     * Written by payDialogTypeClick and set back to 5 by initView; the pay button refuses to open
     * its confirm dialog while it is 5, and pay() has no branch for 5.
     */
    private int payType;// 选中的支付类型 0-微信；1-支付宝；2-余额支付；3-欠款;4-云闪付；5-未选择支付类型
    private long orderId;
    /**
     * Read from the intent with default 0 and used to pick the endpoint in onCreate, onResume,
     * pay, unionpay and startReview; a value outside 0–4 matches no branch, so nothing is loaded,
     * polled or paid.
     */
    private int orderType;// 订单类型 0-代驾订单；1-专车订单;2-货运；3-跑腿；4-专线

    /**
     * Fee and permission fields from here down are filled by the loadInfo callback and read by
     * message 13, so they hold 0, false or null until that message runs.
     */
    private double allCash;       // 所有费用
    private double shouldPay;   // 需要支付的费用

    private double guoluFee;    // 过路过桥费
    private double goodsCash, thanksCash;//商品费,感谢费
    private double ycFee, otherFee; // 远程费，其它费用
    /**
     * Boxed Doubles that stay null until loadInfo fills them; loadInfo turns NaN into 0.0 for both
     * before rounding.
     */
    private Double prePay, couponMoney;//预付款,优惠券
    private boolean canWxPay;   //是否允许微信支付
    private boolean canAliPay;  //是否允许支付宝支付
    private boolean canSign;    //是否允许欠款
    private boolean canUnionPay;    //是否允许云闪付
    /**
     * Set to this activity in onCreate and used for toasts and the loading dialog.
     */
    private Context context;

    /**
     * Pending poll task; message 6 removes the old one before posting a new one, and onPause
     * removes it, so at most one poll waits in the handler.
     */
    private Runnable runnable;
    /**
     * A checkTask reply that arrives after onPause still sends message 6; this flag is what stops
     * that reply from scheduling another poll.
     */
    private boolean paused;     //暂停时不再轮询结算状态
    /**
     * Set by the findOne callback just before it sends message 14, which passes it on in the
     * intent.
     */
    private ShenBuOrder order;
    @Bind(R.id.tv_other)
    TextView tvOther;
    /**
     * Created with the activity on the main thread, so every case runs there; the Alipay thread
     * and the network callbacks reach the views mostly through these messages. Returning false
     * lets the handler's own handleMessage run as well, which does nothing by default.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Message 0 carries the raw string returned by the Alipay SDK; Result parses
                    // it and only resultStatus is read here.
                    String resultInfo = (String) message.obj;
                    Result result = new Result(resultInfo);
                    if (result.resultStatus == null) {
                        Toast.makeText(PostPaid.this, getResources().getString(R.string.error3), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("9000")) {
                        Toast.makeText(context, getResources().getString(R.string.pay_succeed), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (result.resultStatus.equals("4000")) {
                        Toast.makeText(context, getResources().getString(R.string.system_exception), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("4001")) {
                        Toast.makeText(context, getResources().getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("4003")) {
                        Toast.makeText(context, getResources().getString(R.string.alipay_error), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("4004")) {
                        Toast.makeText(context, getResources().getString(R.string.un_bind), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("4005")) {
                        Toast.makeText(context, getResources().getString(R.string.bind_error), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("4006")) {
                        Toast.makeText(context, getResources().getString(R.string.pay_error), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("4010")) {
                        Toast.makeText(context, getResources().getString(R.string.re_bind), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("6000")) {
                        Toast.makeText(context, getResources().getString(R.string.pay_update), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("6001")) {
                        Toast.makeText(context, getResources().getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
                    } else if (result.resultStatus.equals("7001")) {
                        Toast.makeText(context, getResources().getString(R.string.web_pay_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Message 4 carries the order string from aliAfterPay; PayTask.pay blocks until
                // the payment flow ends, so it runs on a new thread and posts its result back as
                // message 0.
                case 4:
                    hideLoading(context);
                    final String url = (String) message.obj;
                    hideLoading(context);
                    Thread payThread = new Thread() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PostPaid.this);
                            String result = alipay.pay(url);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    payThread.start();
                    break;
                // Shared error path: hides the loading dialog and shows obj, which holds either a
                // server message or a string resource text.
                case 5:
                    hideLoading(context);
                    ToastUtil.showMessage(context, String.valueOf(message.obj));
                    break;
                // Poll reschedule. Any pending poll is dropped first so replies never queue more
                // than one task, then, unless paused, checkTask runs again after 20000 ms (20 s)
                // against the same endpoint onResume uses for this orderType.
                case 6:
                    handler.removeCallbacks(runnable);
                    if (paused) {
                        break;
                    }
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (orderType == 0) {//代驾
                                checkTask("http://wx.carservice.example/api/daijia");
                            } else if (orderType == 1) {//专车
                                checkTask("http://wx.carservice.example/api/zhuanche");
                            } else if (orderType == 2) {//货运
                                checkTask("http://wx.carservice.example/api/freight");
                            } else if (orderType == 3) {//跑腿
                                checkTask("http://wx.carservice.example/api/errand/v2/orders");
                            } else if (orderType == 4) {//专线

                                checkTask("http://line.routeservice.example/api/zhuanxian");
                            }
                        }
                    };
                    handler.postDelayed(runnable, 20000);
                    break;
                // checkTask reported the order settled; startReview loads the order so that
                // message 14 can open the evaluation page.
                case 7:
                    ToastUtil.showMessage(PostPaid.this,
                            getResources().getString(R.string.settlement_complete));
                    startReview();
                    break;
                // finishTask accepted a balance or sign payment; the page goes on to the
                // evaluation page at once instead of waiting for the next poll.
                case 10:
                    Toast.makeText(context, getResources().getString(R.string.pay_succeed), Toast.LENGTH_SHORT).show();
                    startReview();
                    break;
                // Only clears the loading dialog once the WeChat request has been built or
                // rejected.
                case 12:
                    hideLoading(context);
                    break;
                // Render step after loadInfo: methods the server disallowed are hidden (a missing
                // flag reads as false), then the amounts are written with at most two decimals.
                case 13:
                    hideLoading(context);
                    if(!canSign){
                        pay_type_sign.setVisibility(View.GONE);
                    }
                    if(!canAliPay){
                        pay_type_alipay.setVisibility(View.GONE);
                    }
                    if(!canWxPay){
                        pay_type_wechat.setVisibility(View.GONE);
                    }
                    if(!canUnionPay){
                        pay_type_ypay.setVisibility(View.GONE);
                    }
                    // The total shown excludes the remote and other fees, which have their own
                    // rows; e.g. realCash 120.0, yuanchengMoney 15.0 and otherMoney 5.0 display as
                    // 100元.
                    all_cash.setText(SysUtil.d2s(allCash-ycFee-otherFee,"0.##") + "元");
                    guolu_fee.setText(SysUtil.d2s(guoluFee, "0.##") + "元");
                    yc_fee.setText(SysUtil.d2s(ycFee, "0.##") + "元");
                    pre_pay.setText(SysUtil.d2s(prePay, "0.##") + "元");
                    coupon_money.setText(SysUtil.d2s(couponMoney, "0.##") + "元");
                    // Errand orders fold goods and thanks money into the other row and relabel it;
                    // goodsCash and thanksCash stay 0 when the server omits them.
                    if(orderType==3){
                        tvOther.setText("其他(商品费,感谢费)");
                        other_fee.setText(SysUtil.d2s(otherFee+goodsCash+thanksCash, "0.##") + "元");
                    }else{
                        other_fee.setText(SysUtil.d2s(otherFee, "0.##") + "元");
                    }

                    // initView, called next, sets this text again from String.valueOf(money), so
                    // that plain format is what stays visible.
                    should_pay.setText(SysUtil.d2s(shouldPay, "0.##"));
                    initView(shouldPay,canAliPay,canWxPay,canUnionPay);
                    break;
                // Opens OrderDetailReview with the order from findOne and finishes this page so
                // back does not return to payment.
                case 14:
                    Intent intent = new Intent();
                    intent.putExtra("order", order);
                    intent.setClass(PostPaid.this, OrderDetailReview.class);
                    startActivity(intent);
                    finish();
                    hideLoading(context);
                    break;
                // findOne failed: this page closes without opening the evaluation page, and the
                // text in obj is not shown.
                case 15:
                    finish();
                    hideLoading(context);
                    break;
                // obj is the raw reply from the unionpay request, used as the tn; a null or empty
                // value shows a failure toast and no payment starts.
                case 16:
                   //获取tn
                    hideLoading(PostPaid.this);
                    String tn =(String) message.obj;
                    if(TextUtils.isEmpty(tn)){
                        ToastUtil.showMessage(PostPaid.this,"获取支付信息失败");
                    }else{
                        PayUtils.payUnionPay(PostPaid.this,tn);
                    }
                    break;

            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Binding runs through PostPaid$$ViewBinder and must precede any view access, such as
        // rl_pre_pay below.
        ButterKnife.bind(this);
        context = this;

        // Missing extras give orderId 0 and orderType 0, so the first endpoint is used.
        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getIntExtra("orderType", 0);
        if (orderType == 0) {
            loadInfo("http://wx.carservice.example/api/daijia");
        } else if (orderType == 1) {
            loadInfo("http://wx.carservice.example/api/zhuanche");
        } else if (orderType == 2) {
            loadInfo("http://wx.carservice.example/api/freight");
        } else if (orderType == 3) {
            loadInfo("http://wx.carservice.example/api/errand/v2/orders");
        } else if (orderType == 4) {
            // Type 4 orders hide the prepayment row before the fees load.
            rl_pre_pay.setVisibility(View.GONE);
            loadInfo("http://line.routeservice.example/api/zhuanxian");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before the first check lets the message 6 chain restart after each
        // pause; this check runs at once and later ones repeat every 20 s.
        paused = false;
        if (orderType == 0) {//代驾
            checkTask("http://wx.carservice.example/api/daijia");
        } else if (orderType == 1) {//专车
            checkTask("http://wx.carservice.example/api/zhuanche");
        } else if (orderType == 2) {//货运
            checkTask("http://wx.carservice.example/api/freight");
        }else if (orderType == 3) {//跑腿
            checkTask("http://wx.carservice.example/api/errand/v2/orders");
        }else if (orderType == 4) {//专线
            checkTask("http://line.routeservice.example/api/zhuanxian");
        }
    }

    /**
     * Fetches the fare data for orderId into fields and then sends message 13 to render it; a
     * parse, server or connection failure sends message 5 instead, so message 13 never runs and
     * the views keep their layout values.
     */
    private void loadInfo(String url) {
        Api.getInstance().clientPayData(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    LogUtil.e("datadata",data);
                    JSONObject jb = new JSONObject(data);
                    // Locale.US forces '.' as the separator so Double.parseDouble can read the
                    // text back; pattern 0.0 rounds each amount to one decimal with the default
                    // half-even mode, e.g. 23.46 becomes 23.5 and 2.25 becomes 2.2.
                    DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                    //总费用
                    allCash = jb.optDouble("realCash");
                    allCash = Double.parseDouble(df.format(allCash));
                    //过路过桥费
                    guoluFee = jb.optDouble("guoluMoney");
                    guoluFee = Double.parseDouble(df.format(guoluFee));
                    //远程费
                    ycFee = jb.optDouble("yuanchengMoney");
                    ycFee = Double.parseDouble(df.format(ycFee));
                    otherFee = jb.optDouble("otherMoney");
                    otherFee = Double.parseDouble(df.format(otherFee));
                    //预付款
                    prePay = jb.optDouble("preyMoney");
                    // optDouble yields NaN when the key is absent or not numeric, so prepayment
                    // and coupon fall back to 0.0 here.
                    if(prePay.isNaN()){
                        prePay=0.0;
                    }

                    prePay = Double.parseDouble(df.format(prePay));
                    //优惠券
                    couponMoney = jb.optDouble("couponMoney");
                    if(couponMoney.isNaN()){
                        couponMoney=0.0;
                    }
                    couponMoney = Double.parseDouble(df.format(couponMoney));
                    //应支付的
                    shouldPay = jb.optDouble("payMoney");
                    shouldPay = Double.parseDouble(df.format(shouldPay));
                    // optBoolean gives false for an absent key, so a missing flag hides that
                    // method in message 13.
                    canWxPay = jb.optBoolean("weixinPay");
                    canAliPay = jb.optBoolean("aliPay");
                    canSign = jb.optBoolean("overdraw");
                    // has() guards getDouble, which throws on a missing key; an absent value
                    // leaves the field as it was, 0 on first load.
                    if(jb.has("thanksCash")){
                        thanksCash = jb.getDouble("thanksCash");
                    }
                    if(jb.has("goodsCash")){
                        goodsCash = jb.getDouble("goodsCash");
                    }
                    // Unlike the flags above, getBoolean throws when unionPay is missing or not
                    // boolean, so the catch below reports system_exception and nothing renders.
                    canUnionPay = jb.getBoolean("unionPay");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = getResources().getString(R.string.system_exception);
                    handler.sendMessage(msg);
                    return;
                }
                // Reached only when every field parsed, since the catch returns early.
                handler.sendEmptyMessage(13);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 检查订单处理状态
     */
    private void checkTask(String url) {
        // Asks the server whether the order is settled. True cancels the pending poll and sends 7,
        // while false, a server error or a connection error all send 6, which schedules another
        // try unless paused.
        Api.getInstance().checkTask(url, orderId, new Api.ApiCallbackJSON3() {
            @Override
            public void doSuccess(boolean data) {
                if (data) {
                    // 处理完成
                    if (runnable != null)
                        handler.removeCallbacks(runnable);
                    handler.sendEmptyMessage(7);

                } else {
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void doError(String message) {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void connErr() {
                handler.sendEmptyMessage(6);
            }
        });
    }
    /**
     * Hides the disallowed methods for the same flags message 13 checks, gives each icon a
     * listener carrying its payType code and clears any selection; the sign icon is not hidden
     * here.
     */
    public void initView(final double money, boolean aliPay, boolean weixinPay, boolean unionPay) {
        if (!aliPay) {
            pay_type_alipay.setVisibility(View.GONE);
        }
        if (!weixinPay) {
            pay_type_wechat.setVisibility(View.GONE);
        }
        if (!unionPay) {
            pay_type_ypay.setVisibility(View.GONE);
        }
        // These codes must match the branches of pay() and payDialogTypeClick: 0 WeChat, 1 Alipay,
        // 2 balance, 3 sign, 4 UnionPay.
        pay_type_wechat.setOnClickListener(new payDialogTypeClick(0));
        pay_type_alipay.setOnClickListener(new payDialogTypeClick(1));
        pay_type_balance.setOnClickListener(new payDialogTypeClick(2));
        pay_type_sign.setOnClickListener(new payDialogTypeClick(3));
        pay_type_ypay.setOnClickListener(new payDialogTypeClick(4));
        // All icons return to their normal images and payType to 5, so the user must pick again
        // whenever initView runs.
        resetPayType();
        payType = 5;// 初始化支付类型
        should_pay.setText(String.valueOf(money));
        // With no method chosen only a hint is shown; otherwise a confirm dialog runs pay() from
        // its positive button, and the neutral button just closes it.
        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType == 5) {
                    ToastUtil.showMessage(PostPaid.this, getResources().getString(R.string.pay_way));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            PostPaid.this);
                    builder.setTitle(getResources().getString(R.string.ensure));
                    builder.setMessage(getResources().getString(R.string.pay_ensure));
                    builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                    builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pay();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * 执行 支付
     */
    private void pay() {
        // WeChat: besides requesting payment parameters, stores rePayUrl, rePayOrderId and
        // rePayBudgetPay (shouldPay as a float) in the app preferences.
        if (payType == 0) {
            SharedPreferences preferences = getMyPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            if (orderType == 1) {
                wxAfterPay("http://wx.carservice.example/api/zhuanche/wxAfterPay?", orderId);
                editor.putString("rePayUrl", "http://wx.carservice.example/api/zhuanche/wxprepay?");
            } else if (orderType == 0) {
                wxAfterPay("http://wx.carservice.example/api/daijia/wxAfterPay?", orderId);
                editor.putString("rePayUrl", "http://wx.carservice.example/api/daijia/wxprepay?");
            } else if (orderType == 2) {
                wxAfterPay("http://wx.carservice.example/api/freight/wxAfterPay?", orderId);
                editor.putString("rePayUrl", "http://wx.carservice.example/api/freight/wxprepay?");
            } else if (orderType == 3) {
                wxAfterPay("http://wx.carservice.example/api/errand/v2/orders/wxAfterPay?", orderId);
                editor.putString("rePayUrl", "http://wx.carservice.example/api/errand/v2/orders/wxprepay?");
            } else if (orderType == 4) {
                wxAfterPay("http://line.routeservice.example/api/zhuanxian/wx/afterpay?", orderId);
                editor.putString("rePayUrl", "http://line.routeservice.example/api/zhuanxian/wx/afterpay?");
            }
            editor.putLong("rePayOrderId", orderId);
            editor.putFloat("rePayBudgetPay", (float) shouldPay);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        } else if (payType == 1) {
            // Alipay: aliAfterPay fetches an order string, and message 4 hands it to the SDK on a
            // worker thread.
            if (orderType == 1) {
                aliAfterPay("http://wx.carservice.example/api/zhuanche/aliAfterPay?", orderId);
            } else if (orderType == 0) {
                aliAfterPay("http://wx.carservice.example/api/daijia/aliAfterPay?", orderId);
            } else if (orderType == 2) {
                aliAfterPay("http://wx.carservice.example/api/freight/aliAfterPay?", orderId);
            } else if (orderType == 3) {
                aliAfterPay("http://wx.carservice.example/api/errand/v2/orders/aliAfterPay?", orderId);
            } else if (orderType == 4) {
                aliAfterPay("http://line.routeservice.example/api/zhuanxian/alipay/afterpay?", orderId);
            }
        } else if (payType == 2) {// 余额支付
            // Balance and sign both settle through finishTask, which differs only in the method
            // string sent with the order id.
            if (orderType == 0) {
                finishTask("http://wx.carservice.example/api/daijia", "balance", orderId);
            } else if (orderType == 1) {// 专车订单
                finishTask("http://wx.carservice.example/api/zhuanche", "balance", orderId);
            } else if (orderType == 2) {// 货运
                finishTask("http://wx.carservice.example/api/freight/v4", "balance", orderId);
            } else if (orderType == 3) {//跑腿
                finishTask("http://wx.carservice.example/api/errand/v2/orders", "balance", orderId);
            }  else if (orderType == 4) {
                finishTask("http://line.routeservice.example/api/zhuanxian", "balance", orderId);
            }
        } else if (payType == 3) {//签单
            if (orderType == 0) {
                finishTask("http://wx.carservice.example/api/daijia", "sign", orderId);
            } else if (orderType == 1) {// 专车订单
                finishTask("http://wx.carservice.example/api/zhuanche", "sign", orderId);
            } else if (orderType == 2) {//货运
                finishTask("http://wx.carservice.example/api/freight/v4", "sign", orderId);
            } else if (orderType == 3) {//跑腿
                finishTask("http://wx.carservice.example/api/errand/v2/orders", "sign", orderId);
            } else if (orderType == 4) {
                finishTask("http://line.routeservice.example/api/zhuanxian", "sign", orderId);
            }
        } else if (payType == 4) {//云闪付
            // UnionPay fetches a tn and continues in message 16.
            unionpay();

        }
    }

    /**
     * One listener per payment icon, holding the code it writes into payType; a click clears all
     * five icons and then highlights only its own.
     */
    class payDialogTypeClick implements View.OnClickListener {
        private int type;

        public payDialogTypeClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            payType = type;
            if (payType == 0) {
                resetPayType();
                pay_type_wechat.setImageResource(R.drawable.click_wechat);
            } else if (payType == 1) {
                resetPayType();
                pay_type_alipay.setImageResource(R.drawable.click_alipay);
            } else if (payType == 2) {
                resetPayType();
                pay_type_balance.setImageResource(R.drawable.click_balance);
            } else if (payType == 3) {
                resetPayType();
                pay_type_sign.setImageResource(R.drawable.click_sign);
            } else if (payType == 4) {
                resetPayType();
                pay_type_ypay.setImageResource(R.drawable.click_y_pay);
            }
        }
    }

    /**
     * Puts all five icons on their unselected images; callers set the chosen one afterwards.
     */
    public void resetPayType() {
        pay_type_alipay.setImageResource(R.drawable.normal_alipay);
        pay_type_wechat.setImageResource(R.drawable.normal_wechat);
        pay_type_balance.setImageResource(R.drawable.normal_balance);
        pay_type_sign.setImageResource(R.drawable.normal_sign);
        pay_type_ypay.setImageResource(R.drawable.normal_y_pay);
    }

    /**
     * Requests a UnionPay tn for orderId from the endpoint for orderType. Success passes the raw
     * reply on as message 16, errors go to message 5, and the loading dialog stays up until one of
     * those hides it.
     */
    public void unionpay(){
        showLoading(context);
        Api.ApiCallbackJSON2 callBack = new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                Message msg = new Message();
                msg.what = 16;
                msg.obj = data;
                handler.sendMessage(msg);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }
        };
        if (orderType == 0) {
            Api.getInstance().unionpay("http://line.routeservice.example/api/daijia/unionpay/afterpay", orderId, callBack);
        } else if (orderType == 1) {
            Api.getInstance().unionpay("http://line.routeservice.example/api/zhuanche/unionpay/afterpay", orderId, callBack);
        } else if (orderType == 2) {
            Api.getInstance().unionpay("http://line.routeservice.example/api/freight/unionpay/afterpay", orderId, callBack);
        } else if (orderType == 3) {
            Api.getInstance().unionpay("http://line.routeservice.example/api/errand/unionpay/afterpay", orderId, callBack);
        } else if (orderType == 4) {
            Api.getInstance().unionpay("http://line.routeservice.example/api/zhuanxian/unionpay/afterpay", orderId, callBack);
        }


    }

    /**
     * 调用微信支付
     *
     * @param orderId
     */
    public void wxAfterPay(String url, long orderId) {
        showLoading(context);
        Api.getInstance().afterPay(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A retcode key marks an error reply: retmsg is logged and shown, and message
                    // 12 hides the loading dialog.
                    if (json == null || json.has("retcode")) {
                        Log.d("PAY_GET",
                                getResources().getString(R.string.error) + json.getString("retmsg"));
                        handler.sendEmptyMessage(12);
                        Toast.makeText(context,
                                getResources().getString(R.string.error) + json.getString("retmsg"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Every key read below must be present, because getString throws and the
                        // catch reports pay_fail; the signed values go to the WeChat SDK
                        // unchanged.
                        final PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        // The WeChat API instance is built from the appid in the reply, and the
                        // loading dialog is hidden before the request is sent.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
                        handler.sendEmptyMessage(12);
                        api.sendReq(req);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = getResources().getString(R.string.pay_fail);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * 调用支付宝支付
     *
     * @param orderId
     */
    public void aliAfterPay(String url, long orderId) {
        showLoading(context);
        Api.getInstance().afterPay(url, orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // optString returns an empty string for a missing url key, and that value is
                    // still passed on as message 4.
                    String url = obj.optString("url");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = url;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String message) {
                // Server and connection errors both show the generic pay_fail text instead of the
                // server message.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 执行未付款订单
     *
     * @param url
     * @param payType
     * @param orderId
     */
    public void finishTask(String url, String payType, long orderId) {
        // Settles the order by balance or sign; any successful body sends message 10, errors send
        // message 5. The payType parameter is the method string and hides the int field of the
        // same name.
        showLoading(context);
        Api.getInstance().finishTask(context, url, orderId, payType, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String data) {
                handler.sendEmptyMessage(10);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = getResources().getString(R.string.pay_fail);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag matters as much as the removal: a checkTask already in flight will still send
        // 6, and only paused stops it from posting a new poll.
        paused = true;
        handler.removeCallbacks(runnable);
    }

    /**
     * 支付成功跳到评价页
     */
    private void startReview() {
        // Picks the order-detail endpoint by orderType and passes the type on so the parsed order
        // records it.
        if (orderType == 0) {
            findOne("http://wx.carservice.example/api/daijia/findOne?", orderId, orderType);
        } else if (orderType == 1) {
            findOne("http://api.carservice.example/zhuanche/api/orders/v4up/findOneV4up?", orderId, orderType);
        } else if (orderType == 2) {
            findOne("http://wx.carservice.example/api/freight/findByOrderId?", orderId, orderType);
        } else if (orderType == 3) {
            findOne("http://wx.carservice.example/api/errand/v2/orders/findOne?", orderId, orderType);
        }  else if (orderType == 4) {
            findOne("http://api.carservice.example/zhuanxian/api/order/findByOrderId?", orderId, orderType);
        }
    }

    /**
     * 获得某个订单的详细信息
     *
     * @param orderId
     */
    private void findOne(String urlHost, long orderId, final int type) {
        showLoading(this);
        Api.getInstance().findOne(urlHost, orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                // Gson maps the JSON into ShenBuOrder and the type is set afterwards; message 14
                // then reads the order field.
                Gson gson = new Gson();
                order = gson.fromJson(data, ShenBuOrder.class);
                order.setType(type);
                handler.sendEmptyMessage(14);
            }

            @Override
            public void doError(String message) {
                // Failures send 15, which closes this page; the attached text is not shown.
                Message msg = new Message();
                msg.what = 15;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that carries data is treated as a UnionPay result, whatever the
        // requestCode.
        handleUnionPayResult(data);
    }
    private void handleUnionPayResult(Intent data) {
        if(data != null){
            // pay_result is compared without case; success only finishes this page without opening
            // the evaluation page, and any other value is ignored.
            String str = data.getExtras().getString("pay_result");
            if(str.equalsIgnoreCase("fail")){
                ToastUtil.showMessage(this,"支付失败");
            }else if(str.equalsIgnoreCase("cancel")){
                ToastUtil.showMessage(this,"取消了支付");
            }else if(str.equalsIgnoreCase("success")){
                finish();
            }
        }
    }
}
