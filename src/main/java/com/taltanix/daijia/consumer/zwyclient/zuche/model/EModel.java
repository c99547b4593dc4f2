/*
 * Groups three rental requests: placing an order, reading rental settings and finding shops near a
 * location. Unlike the other model classes it implements no contract interface. Each method
 * forwards its arguments plus the app key to zuCheService, runs the call on the IO scheduler,
 * applies RxSchedulers.sTransformer() and observes on the main thread.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentConfig;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentParameter;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentStore;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EModel {

    public Observable<Object> createRentOrder(RentParameter rentParameter) {
        // Spreads each RentParameter field into a positional argument, so the order must match the
        // service method exactly. Many neighbouring values share a type, so a swap such as
        // takeCarFee with backCarFee would still compile but send wrong data. A field added to
        // RentParameter is not sent until it is also added here, and the reply is an untyped
        // Object.
        return Api.getInstance().zuCheService.createRentOrder(rentParameter.takeCarWay, rentParameter.backCarWay,
                rentParameter.rentTime, rentParameter.shopId, rentParameter.shopName, rentParameter.category,
                rentParameter.bookTime, rentParameter.passengerId, rentParameter.passengerName, rentParameter.passengerPhone,
                rentParameter.passengerPhoneUse, rentParameter.companyId, rentParameter.companyName,
                rentParameter.gasFee, rentParameter.noDeductible, rentParameter.driverFee, rentParameter.safetySeatFee,
                rentParameter.insurance, rentParameter.remoteBackFee, rentParameter.gpsFee,
                rentParameter.peccancyFee, rentParameter.memo, rentParameter.rentFee, rentParameter.totalFee,
                rentParameter.startLng, rentParameter.startLat, rentParameter.endLng, rentParameter.endLat,
                rentParameter.startAddress, rentParameter.endAddress, rentParameter.vehicle, rentParameter.takeCarFee,
                rentParameter.backCarFee, rentParameter.takeCarDis, rentParameter.backCarDis, rentParameter.counterFee,
                rentParameter.payType, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RentConfig> getRentSetting() {

        // Exposed as getRentSetting but calls the getRentConfig endpoint, whose reply is parsed as
        // RentConfig.
        return Api.getInstance().zuCheService.getRentConfig("YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取还店
     */
    public Observable<RentStore> queryRentShop(double lat, double lng, String city) {
        // lat and lng are primitive doubles here, so unlike queryRentCar's coordinates they can
        // never be null, and the city string is sent between them and the key.
        return Api.getInstance().zuCheService.queryNearShop(lat, lng, city, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
