/*
 * Model for paying rental orders and reloading an order. Amounts are doubles, and wxPay yields a
 * JSONObject although PayService.wxPay replies with a JsonElement.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import com.taltanix.daijia.consumer.zwyclient.zuche.entry.APay;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentOrder;

import org.json.JSONObject;

import rx.Observable;

public interface PayContract {
    interface PayModel {
        Observable<JSONObject> wxPay(long orderId, double payed);

        Observable<APay> alipay(long orderId, double payed);

        Observable<Object> payment(long orderId, double payed);

        Observable<RentOrder> queryRentOrderById(long orderId);
    }
}
