/*
 * Model for rating an order with decimal stars and a comment.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import rx.Observable;

public interface RentEstimateContract {
    interface RentEstimateModel {
        Observable<Object> rate(long orderId, double stars, String comment);
    }
}
