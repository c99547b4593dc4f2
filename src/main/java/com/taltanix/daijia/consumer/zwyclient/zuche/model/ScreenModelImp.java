/*
 * Loads data for the screening screen. queryAllProperty returns all RentProperty entries, and
 * queryRentScreen returns the RentScreen entries for a given pid. Both pass the key first, use
 * sTransformer2 and emit on the main thread.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.ScreenContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentProperty;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentScreen;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScreenModelImp implements ScreenContract.ScreenModel {
    @Override
    public Observable<List<RentProperty>> queryAllProperty() {
        return Api.getInstance().zuCheService.queryAllProperty("YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<RentScreen>> queryRentScreen(long pid) {
        // pid is a primitive long, so it can never be null, and zero is sent as is.
        return Api.getInstance().zuCheService.queryRentScreen("YOUR_APP_KEY", pid)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
