/*
 * Serves the rental order details screen with two calls scoped to an order: cancelling it and
 * querying the phone endpoint, whose reply is parsed as a RentStore. Both take the order id,
 * append the app key, run on the IO scheduler, pass through RxSchedulers.sTransformer() and emit
 * on the main thread.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.ZuOrderDetailsContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentStore;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailsModel implements ZuOrderDetailsContract.OrderDetailsModel {
    public OrderDetailsModel() {
    }

    @Override
    public Observable<Object> cancelRentOrder(long orderId) {
        // Cancellation replies with an untyped Object, so a subscriber tells the outcome from
        // onNext versus onError.
        return Api.getInstance().zuCheService.cancelRentOrder(orderId, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RentStore> queryPhone(long orderId) {
        return Api.getInstance().zuCheService.queryPhone(orderId, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
