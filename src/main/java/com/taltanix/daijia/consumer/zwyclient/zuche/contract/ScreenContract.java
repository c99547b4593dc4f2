/*
 * Model for filter data: all properties, and screen items under a parent id.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentProperty;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentScreen;

import java.util.List;

import rx.Observable;

public interface ScreenContract {
    interface ScreenModel {
        Observable<List<RentProperty>> queryAllProperty();

        Observable<List<RentScreen>> queryRentScreen(long pid);
    }
}
