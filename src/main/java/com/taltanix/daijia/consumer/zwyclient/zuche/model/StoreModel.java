/*
 * Looks up rental shops for a city around a coordinate and returns them in a Page wrapper.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.StoreContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentStore;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreModel implements StoreContract.SCModel {
    @Override
    public Observable<Page<RentStore>> queryStore(String city, double lat, double lng) {
        // No page or rows values are passed, unlike queryRentCar and getOrders, so the caller
        // cannot choose which page arrives. The argument order city, lat, lng also differs from
        // EModel.queryRentShop.
        return Api.getInstance().zuCheService.queryRentShops(city, lat, lng, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
