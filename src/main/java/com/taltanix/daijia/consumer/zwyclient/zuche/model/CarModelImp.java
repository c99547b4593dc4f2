/*
 * Wraps two rental-car service calls as Observables for a CarContract presenter: a filtered, paged
 * car search and a real-name lookup by phone. Each call runs its request on the IO scheduler,
 * passes through RxSchedulers.sTransformer() and then delivers results on the Android main thread,
 * so subscribers may update views directly.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.CarContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RealNameResult;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentCar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarModelImp implements CarContract.CarModel {


    @Override
    public Observable<Page<RentCar>> queryRentCar(Long typeId, Long brandId, Long displacementId,
                                                  Long transmissionId, Long price, Long seat,
                                                  int page, int rows, Long shopId,
                                                  Double lat, Double lng) {
        // The filter ids, price, seat, shopId and coordinates are boxed, so a caller may pass null
        // and it is forwarded unchanged. page and rows are primitives and are always sent, and the
        // app key goes last.
        return Api.getInstance().zuCheService.queryRentCar(typeId, brandId, displacementId,
                transmissionId, price, seat, page, rows, shopId, lat, lng, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RealNameResult> queryRealName(String phone) {
        // Uses the same scheduling chain as queryRentCar, keyed only by the phone string.
        return Api.getInstance().zuCheService.queryRealName(phone, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
