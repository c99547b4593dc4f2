/*
 * Handles real-name verification: uploading three identity photos and submitting the personal
 * details. The public uploadFile builds one multipart request per file through the private helper
 * and concatenates them. realName sends the text fields and three photo strings to zuCheService.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.RealNameContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.PhotoResult;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 实名认证
 */
public class RealNameModel implements RealNameContract.RCModel {

    private Observable<PhotoResult> uploadFile(final File file) {
        // The app key travels as its own form part next to the photo, because the upload call
        // takes RequestBody parts.
        RequestBody appkey = RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_APP_KEY");
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The file goes under the form field name photo with its own file name, and its content is
        // labelled image/jpg whatever the actual format.
        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestBody);
        return Api.getInstance().photoService.uploadFile(appkey, body);
    }

    @Override
    public Observable<PhotoResult> uploadFile(final File zheng, File fan, File shou) {
        Observable<PhotoResult> z = uploadFile(zheng);
        Observable<PhotoResult> f = uploadFile(fan);
        Observable<PhotoResult> s = uploadFile(shou);
        // concat subscribes to each upload only after the previous one completes, so results
        // arrive in the order zheng, fan, shou and an error in one skips the rest.
        // RxSchedulers.sTransformer() is not applied to this stream.
        return Observable.concat(z, f, s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> realName(String phone, String name,
                                       String idcard, String drivernumber,
                                       String idcardpositivephoto, String idcardbackphoto,
                                       String driverphoto) {
        return Api.getInstance().zuCheService.insertInforMation(phone, name, idcard, drivernumber,
                idcardpositivephoto, idcardbackphoto, driverphoto, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
