/*
 * Fetches one page of a passenger's rental orders, identified by both phone and passenger id.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.OrderManageContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentOrder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderMangeModel implements OrderManageContract.OrderMangeModel {
    @Override
    public Observable<Page<RentOrder>> getOrders(String phone, long passengerId, int page, int rows) {
        // phone and passengerId are sent together with the paging values. A caller that loads more
        // must raise page itself, because nothing here tracks the current page.
        return Api.getInstance().zuCheService.queryRentOrders(phone, passengerId, page, rows,"YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
