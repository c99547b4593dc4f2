/*
 * Model for cancelling an order and fetching its RentStore by order id.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentStore;

import rx.Observable;

public interface ZuOrderDetailsContract {
    interface OrderDetailsModel {
        Observable<Object> cancelRentOrder(long orderId);

        Observable<RentStore> queryPhone(long orderId);
    }
}
