/*
 * Binds the PostPaid activity's fifteen views by resource id and clears them again. bind looks up
 * each id in source through the Finder, casts the view to the field's type and writes it into the
 * target's package-private field. unbind nulls the same fields in the same order. Views can only
 * be bound once setContentView has inflated the layout that holds these ids.
 */
package com.taltanix.daijia.consumer.zwyclient.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.consumer.zwyclient.R;

/**
 * Typed on T extends PostPaid so a subclass of PostPaid can use the same lookups; ButterKnife
 * finds this binder by the target class name plus the $$ViewBinder suffix.
 */
public class PostPaid$$ViewBinder<T extends PostPaid> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is absent from
        // source, and castView fails when the found view is not of the field's type.
        view = (View) finder.findRequiredView(source, R.id.all_cash, "field 'all_cash'");
        target.all_cash = (TextView) finder.castView(view, R.id.all_cash, "field 'all_cash'");
        // The resource id is spelled shuold_pay while the field is should_pay; the description
        // string uses the field name, so a lookup failure names the Java field.
        view = (View) finder.findRequiredView(source, R.id.shuold_pay, "field 'should_pay'");
        target.should_pay = (TextView) finder.castView(view, R.id.shuold_pay, "field 'should_pay'");
        view = (View) finder.findRequiredView(source, R.id.guolu_fee, "field 'guolu_fee'");
        target.guolu_fee = (TextView) finder.castView(view, R.id.guolu_fee, "field 'guolu_fee'");
        // The id lc_fee feeds the field yc_fee, so renaming either side needs this pair changed
        // together.
        view = (View) finder.findRequiredView(source, R.id.lc_fee, "field 'yc_fee'");
        target.yc_fee = (TextView) finder.castView(view, R.id.lc_fee, "field 'yc_fee'");
        view = (View) finder.findRequiredView(source, R.id.other_fee, "field 'other_fee'");
        target.other_fee = (TextView) finder.castView(view, R.id.other_fee, "field 'other_fee'");
        view = (View) finder.findRequiredView(source, R.id.pre_pay, "field 'pre_pay'");
        target.pre_pay = (TextView) finder.castView(view, R.id.pre_pay, "field 'pre_pay'");
        view = (View) finder.findRequiredView(source, R.id.pay_type_wechat, "field 'pay_type_wechat'");
        target.pay_type_wechat = (ImageView) finder.castView(view, R.id.pay_type_wechat, "field 'pay_type_wechat'");
        view = (View) finder.findRequiredView(source, R.id.pay_type_alipay, "field 'pay_type_alipay'");
        target.pay_type_alipay = (ImageView) finder.castView(view, R.id.pay_type_alipay, "field 'pay_type_alipay'");
        view = (View) finder.findRequiredView(source, R.id.pay_type_balance, "field 'pay_type_balance'");
        target.pay_type_balance = (ImageView) finder.castView(view, R.id.pay_type_balance, "field 'pay_type_balance'");
        view = (View) finder.findRequiredView(source, R.id.pay_type_sign, "field 'pay_type_sign'");
        target.pay_type_sign = (ImageView) finder.castView(view, R.id.pay_type_sign, "field 'pay_type_sign'");
        view = (View) finder.findRequiredView(source, R.id.pay_type_ypay, "field 'pay_type_ypay'");
        target.pay_type_ypay = (ImageView) finder.castView(view, R.id.pay_type_ypay, "field 'pay_type_ypay'");
        view = (View) finder.findRequiredView(source, R.id.pay_now, "field 'pay_now'");
        target.pay_now = (Button) finder.castView(view, R.id.pay_now, "field 'pay_now'");
        view = (View) finder.findRequiredView(source, R.id.coupon_money, "field 'coupon_money'");
        target.coupon_money = (TextView) finder.castView(view, R.id.coupon_money, "field 'coupon_money'");
        view = (View) finder.findRequiredView(source, R.id.rl_pre_pay, "field 'rl_pre_pay'");
        target.rl_pre_pay = (RelativeLayout) finder.castView(view, R.id.rl_pre_pay, "field 'rl_pre_pay'");
        // The id tv_other is bound to the camel-case field tvOther; the layout id must stay in
        // step with this line.
        view = (View) finder.findRequiredView(source, R.id.tv_other, "field 'tvOther'");
        target.tvOther = (TextView) finder.castView(view, R.id.tv_other, "field 'tvOther'");
    }

    @Override
    public void unbind(T target) {
        // Dropping every reference lets the views be collected while the target lives on; a later
        // bind call fills the fields again.
        target.all_cash = null;
        target.should_pay = null;
        target.guolu_fee = null;
        target.yc_fee = null;
        target.other_fee = null;
        target.pre_pay = null;
        target.pay_type_wechat = null;
        target.pay_type_alipay = null;
        target.pay_type_balance = null;
        target.pay_type_sign = null;
        target.pay_type_ypay = null;
        target.pay_now = null;
        target.coupon_money = null;
        target.rl_pre_pay = null;
        target.tvOther = null;
    }
}
