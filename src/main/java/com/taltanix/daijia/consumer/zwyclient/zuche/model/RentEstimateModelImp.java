/*
 * Submits a star rating and a text comment for one rental order.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.RentEstimateContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RentEstimateModelImp implements RentEstimateContract.RentEstimateModel {
    public RentEstimateModelImp() {
    }

    @Override
    public Observable<Object> rate(long orderId, double stars, String comment) {
        // stars is a double, so a fractional rating is forwarded as given without any range check,
        // and the untyped Object reply only signals success or failure.
        return Api.getInstance().zuCheService.rateRentOrder(orderId, stars, comment,
                "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
