/*
 * Loads the list of RentRecord entries for one passenger through queryRegulationsRecords.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.RegulationsRecordsContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentRecord;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegulationsRecordsModel implements RegulationsRecordsContract.RegulationRecordsModel {
    public RegulationsRecordsModel() {
    }

    @Override
    public Observable<List<RentRecord>> queryRentRecords(long passengerId) {
        // Uses sTransformer2 rather than sTransformer, as the other List-returning calls do, and
        // passes the key before passengerId.
        return Api.getInstance().zuCheService.queryRegulationsRecords("YOUR_APP_KEY", passengerId)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
