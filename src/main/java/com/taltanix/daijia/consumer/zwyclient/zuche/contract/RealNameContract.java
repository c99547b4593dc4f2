/*
 * Model for real-name upload. uploadFile takes three files and yields one PhotoResult, and
 * realName mirrors the fields of insertInforMation without appKey.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.contract;

import com.taltanix.daijia.consumer.zwyclient.zuche.entry.PhotoResult;

import java.io.File;

import rx.Observable;

public interface RealNameContract {
    interface RCModel {
        Observable<PhotoResult> uploadFile(File zheng, File fan, File shou);

        Observable<Object> realName(String phone, String name, String idcard, String drivernumber,
                                    String idcardpositivephoto, String idcardbackphoto, String driverphoto);
    }
}
