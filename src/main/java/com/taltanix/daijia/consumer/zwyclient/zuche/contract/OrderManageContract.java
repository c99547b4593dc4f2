/*
 * Model for paged rental orders by phone and passenger, yielding the Page itself.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentOrder;

import rx.Observable;

public interface OrderManageContract {
    interface OrderMangeModel {
        Observable<Page<RentOrder>> getOrders(String phone, long passengerId, int page, int rows);
    }
}
