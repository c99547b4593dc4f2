/*
 * Starts payment for a rental order through one of three payService endpoints and can fetch the
 * order itself from zuCheService. wxPay and alipay request data for their channel, and payment
 * calls prePay. Every call runs on the IO scheduler and emits on the main thread. wxPay also
 * converts its Gson JsonElement into an org.json JSONObject before that hop.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.PayContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.APay;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentOrder;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PayModel implements PayContract.PayModel {
    @Override
    public Observable<JSONObject> wxPay(long orderId, double payed) {
        return Api.getInstance().payService.wxPay(orderId, payed)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .map(new Func1<JsonElement, JSONObject>() {
                    @Override
                    public JSONObject call(JsonElement jsonElement) {
                        // If parsing fails the stack trace is printed and the error goes to onError.
                        try {
                            // Converts by writing the Gson tree out as text and parsing it again
                            // with org.json, which yields the JSONObject type this method returns.
                            // A non-object element such as a JSON array makes the constructor
                            // throw JSONException.
                            return new JSONObject(jsonElement.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Exceptions.propagate wraps the checked exception in a
                            // RuntimeException so it can leave call(), which cannot declare
                            // JSONException.
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<APay> alipay(long orderId, double payed) {
        return Api.getInstance().payService.alipayPay(orderId, payed)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> payment(long orderId, double payed) {
        return Api.getInstance().payService.prePay(orderId, payed)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RentOrder> queryRentOrderById(long orderId) {
        // Here the app key comes first and the order id second, the reverse of the id-then-key
        // order used by calls such as cancelRentOrder.
        return Api.getInstance().zuCheService.queryRentOrderById("YOUR_APP_KEY", orderId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
