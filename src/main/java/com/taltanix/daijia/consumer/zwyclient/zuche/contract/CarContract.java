/*
 * Model for car search and real-name checks, yielding data already unwrapped from HttpResult.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RealNameResult;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentCar;

import rx.Observable;

public interface CarContract {
    interface CarModel {
        /**
         * Same filters as ZuCheService.queryRentCar except appKey; null boxed filters mean no
         * filter there.
         */
        Observable<Page<RentCar>> queryRentCar(Long typeId, Long brandId, Long displacementId,
                                           Long transmissionId, Long price, Long seat,
                                           int page, int rows, Long shopId,
                                           Double lat, Double lng);

        Observable<RealNameResult> queryRealName(String phone);
    }
}
