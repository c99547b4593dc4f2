/*
 * Model for stores near a position in a city, as one Page.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentStore;

import rx.Observable;

public interface StoreContract {
    interface SCModel {
        Observable<Page<RentStore>> queryStore(String city, double lat, double lng);
    }
}
