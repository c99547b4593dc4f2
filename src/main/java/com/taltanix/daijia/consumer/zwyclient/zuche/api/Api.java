/*
 * Builds one Retrofit instance over a single OkHttpClient, with Gson for bodies and the RxJava
 * adapter for return types. It exposes three service interfaces generated from that instance:
 * rental queries and orders, payments, and photo upload. Each method returns a cold Observable, so
 * the HTTP call runs when subscribed, once per subscription, and emits the parsed body or an
 * error: an HttpException for a non-2xx status, an IOException for network failure. Most bodies
 * are HttpResult envelopes meant for RxSchedulers, but uploadFile's PhotoResult is not. Every call
 * except the three in PayService passes appKey.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.api;

import com.google.gson.JsonElement;
import com.taltanix.daijia.consumer.zwyclient.http.HttpResult;
import com.taltanix.daijia.consumer.zwyclient.http.Page;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.APay;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.PhotoResult;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RealNameResult;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentCar;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentConfig;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentOrder;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentProperty;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentRecord;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentScreen;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.RentStore;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.Rule;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 租车的接口
 */
public class Api {
    /**
     * Ends with a slash, which Retrofit requires of a base URL, and the service paths have no
     * leading slash, so they resolve beneath it.
     */
    private static final String BASE_URL = "http://zuche.carservice.example/";
    private static Api instance;

    /**
     * Created once in the constructor and sharing one Retrofit, so all three services use the same
     * client and its connection pool.
     */
    public final ZuCheService zuCheService;
    public final PayService payService;
    public final PhotoService photoService;

    /**
     * Private, so the only way to get the services is through getInstance.
     */
    private Api() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        zuCheService = retrofit.create(ZuCheService.class);
        payService = retrofit.create(PayService.class);
        photoService = retrofit.create(PhotoService.class);
    }

    /**
     * Synchronized so concurrent first calls cannot build two Retrofit instances.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public interface ZuCheService {
        /**
         * Boxed filters may be null, and Retrofit leaves out a query parameter whose value is
         * null, so e.g. a null brandId is simply not sent. page and rows are primitives and always
         * sent.
         */
        @GET("api/rent/queryRentCar")
        Observable<HttpResult<Page<RentCar>>> queryRentCar(@Query("typeId") Long typeId, @Query("brandId") Long brandId,
                                                           @Query("displacementId") Long displacementId,
                                                           @Query("transmissionId") Long transmissionId,
                                                           @Query("price") Long price, @Query("seat") Long seat,
                                                           @Query("page") int page, @Query("rows") int rows,
                                                           @Query("shopId") Long shopId,
                                                           @Query("lat") Double lat, @Query("lng") Double lng,
                                                           @Query("appKey") String appKey);

        /**
         * Looks up real-name status by phone.
         */
        @GET("api/rent/queryRealName")
        Observable<HttpResult<RealNameResult>> queryRealName(@Query("phone") String phone, @Query("appKey") String appKey);

        /**
         * Form-encoded POST with one field per argument; primitives are always sent, while a null
         * String field is omitted. With Object as the data type, Gson yields maps, lists, strings,
         * doubles or booleans rather than a specific class.
         */
        @FormUrlEncoded
        @POST("api/rent/createRentOrder")
        Observable<HttpResult<Object>> createRentOrder(@Field("takeCarWay") int takeCarWay, @Field("backCarWay") int backCarWay,
                                                       @Field("rentTime") int rentTime, @Field("shopId") long shopId,
                                                       @Field("shopName") String shopName, @Field("category") String category,
                                                       @Field("bookTime") long bookTime, @Field("passengerId") long passengerId,
                                                       @Field("passengerName") String passengerName,
                                                       @Field("passengerPhone") String passengerPhone,
                                                       @Field("passengerPhoneUse") String passengerPhoneUse,
                                                       @Field("companyId") long companyId, @Field("companyName") String companyName,
                                                       @Field("gasFee") double gasFee, @Field("noDeductible") double noDeductible,
                                                       @Field("driverFee") double driverFee, @Field("safetySeatFee") double safetySeatFee,
                                                       @Field("insurance") double insurance, @Field("remoteBackFee") double remoteBackFee,
                                                       @Field("gpsFee") double gpsFee, @Field("peccancyFee") double peccancyFee,
                                                       @Field("memo") String memo, @Field("rentFee") double rentFee,
                                                       @Field("totalFee") double totalFee,
                                                       @Field("startLng") double startLng, @Field("startLat") double startLat,
                                                       @Field("endLng") double endLng, @Field("endLat") double endLat,
                                                       @Field("startAddress") String startAddress, @Field("endAddress") String endAddress,
                                                       @Field("vehicle") long vehicle, @Field("takeCarFee") double takeCarFee,
                                                       @Field("backCarFee") double backCarFee, @Field("takeCarDis") double takeCarDis,
                                                       @Field("backCarDis") double backCarDis, @Field("counterFee") double counterFee,
                                                       @Field("payType") String payType, @Field("appKey") String appKey);

        @GET("api/rent/getRentConfig")
        Observable<HttpResult<RentConfig>> getRentConfig(@Query("appKey") String appKey);

        /**
         * Unlike queryRentShops, this replies with a single RentStore for the position and city.
         */
        @GET("api/rent/queryNearShop")
        Observable<HttpResult<RentStore>> queryNearShop(@Query("lat") double lat, @Query("lng") double lng,
                                                        @Query("city") String city, @Query("appKey") String appKey);

        @FormUrlEncoded
        @POST("api/rent/cancelRentOrder")
        Observable<HttpResult<Object>> cancelRentOrder(@Field("orderId") long orderId, @Field("appKey") String appKey);

        /**
         * The reply for an order id is parsed as a RentStore.
         */
        @GET("api/rent/queryPhone")
        Observable<HttpResult<RentStore>> queryPhone(@Query("orderId") long orderId, @Query("appKey") String appKey);

        /**
         * Paged like queryRentCar, with page and rows always sent.
         */
        @GET("api/rent/queryRentOrders")
        Observable<HttpResult<Page<RentOrder>>> queryRentOrders(@Query("phone") String phone,
                                                                @Query("passengerId") long passengerId,
                                                                @Query("page") int page, @Query("rows") int rows,
                                                                @Query("appKey") String appKey);

        @GET("api/rent/queryRentOrderById")
        Observable<HttpResult<RentOrder>> queryRentOrderById(@Query("appKey") String appKey, @Query("orderId") long orderId);

        /**
         * The three photo fields are strings, not files; files go through PhotoService.uploadFile,
         * whose PhotoResult carries a url string.
         */
        @FormUrlEncoded
        @POST("api/rent/insertInforMation")
        Observable<HttpResult<Object>> insertInforMation(@Field("phone") String phone, @Field("name") String name,
                                                         @Field("idcard") String idcard, @Field("drivernumber") String drivernumber,
                                                         @Field("idcardpositivephoto") String idcardpositivephoto,
                                                         @Field("idcardbackphoto") String idcardbackphoto,
                                                         @Field("driverphoto") String driverphoto, @Field("appKey") String appKey);

        /**
         * Unpaged list; sTransformer2 turns a null list into an empty one.
         */
        @GET("api/rent/queryRegulationsRecords")
        Observable<HttpResult<List<RentRecord>>> queryRegulationsRecords(@Query("appKey") String appKey,
                                                                         @Query("passengerId") long passengerId);

        /**
         * stars is sent as a decimal, e.g. 4.5 goes as "4.5".
         */
        @FormUrlEncoded
        @POST("api/rent/rateRentOrder")
        Observable<HttpResult<Object>> rateRentOrder(@Field("orderId") long orderId, @Field("stars") double stars,
                                                     @Field("comment") String comment, @Field("appKey") String appKey);

        /**
         * Returns the child categories of pid as a flat list.
         */
        @GET("api/rent/selectCategoryByPid")
        Observable<HttpResult<List<Rule>>> selectCategoryByPid(@Query("pid") long pid, @Query("appKey") String appKey);

        @GET("api/rent/queryAllProperty")
        Observable<HttpResult<List<RentProperty>>> queryAllProperty(@Query("appKey") String appKey);

        @GET("api/rent/queryRentScreen")
        Observable<HttpResult<List<RentScreen>>> queryRentScreen(@Query("appKey") String appKey, @Query("pid") long pid);

        /**
         * Returns a Page although no page or rows parameters are sent.
         */
        @GET("api/rent/queryRentShops")
        Observable<HttpResult<Page<RentStore>>> queryRentShops(@Query("city") String city, @Query("lat") double lat,
                                                               @Query("lng") double lng, @Query("appKey") String appKey);
    }

    /**
     * No appKey here; payed goes in the form as Java prints a double, e.g. 100.0 is sent as
     * "100.0".
     */
    public interface PayService {
        @FormUrlEncoded
        @POST("api/rent/pay/wxPay")
        Observable<HttpResult<JsonElement>> wxPay(@Field("orderId") long orderId, @Field("payed") double payed);

        @FormUrlEncoded
        @POST("api/rent/pay/alipayPay")
        Observable<HttpResult<APay>> alipayPay(@Field("orderId") long orderId, @Field("payed") double payed);

        @FormUrlEncoded
        @POST("api/rent/pay/prePay")
        Observable<HttpResult<Object>> prePay(@Field("orderId") long orderId, @Field("payed") double payed);
    }

    public interface PhotoService {
        @Multipart
        @POST("api/rent/photo/uploadFile")
        Observable<PhotoResult> uploadFile(@Part("appKey") RequestBody appKey, @Part MultipartBody.Part photo);
    }
}
