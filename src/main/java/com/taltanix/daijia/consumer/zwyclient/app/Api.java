/*
 * Makes GET requests for order and payment data with OkHttp, parses each reply body as an
 * HttpResult with untyped data, and hands the outcome to a callback on the main thread. Each
 * public method only builds a URL and calls get. get enqueues the request, and answer then chooses
 * connErr, doError or doSuccess. The callback interface the caller passes decides the shape of the
 * success value: a raw JsonElement, a String or a boolean. One lazily created instance holds a
 * single client, handler and Gson for all requests.
 */
package com.taltanix.daijia.consumer.zwyclient.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.taltanix.daijia.consumer.zwyclient.http.HttpResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 订单与结算的接口。地址以 "?" 结尾的直接拼参数，其余的拼上各方法自己的路径；
 * 结果都回调在主线程
 */
public class Api {
    /**
     * Built through an anonymous TypeToken subclass so Gson knows the generic type, which keeps
     * data as a JsonElement whatever JSON shape it has.
     */
    private static final Type RESULT_TYPE = new TypeToken<HttpResult<JsonElement>>() {
    }.getType();
    private static Api instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public interface ApiCallback {
        void doError(String message);

        void connErr();
    }

    public interface ApiCallbackJson1 extends ApiCallback {
        void doSuccess(JsonElement data);
    }

    public interface ApiCallbackJSON2 extends ApiCallback {
        void doSuccess(String data);
    }

    public interface ApiCallbackJSON3 extends ApiCallback {
        void doSuccess(boolean data);
    }

    /**
     * orderId= is appended to urlHost directly, so urlHost must already end in '?' or '&'; e.g. a
     * host ending in '?' with order 7 gives '...?orderId=7'. afterPay follows the same rule.
     */
    public void findOne(String urlHost, long orderId, ApiCallbackJson1 callback) {
        get(urlHost + "orderId=" + orderId, callback);
    }

    public void clientPayData(String url, long orderId, ApiCallbackJSON2 callback) {
        get(url + "/clientPayData?orderId=" + orderId, callback);
    }

    public void checkTask(String url, long orderId, ApiCallbackJSON3 callback) {
        get(url + "/checkTask?orderId=" + orderId, callback);
    }

    public void finishTask(Context context, String url, long orderId, String payType, ApiCallbackJSON2 callback) {
        get(url + "/finishTask?orderId=" + orderId + "&payType=" + payType, callback);
    }

    public void afterPay(String url, long orderId, ApiCallbackJSON2 callback) {
        get(url + "orderId=" + orderId, callback);
    }

    /**
     * Adds the '?' itself, so url must carry no query string yet.
     */
    public void unionpay(String url, long orderId, ApiCallbackJSON2 callback) {
        get(url + "?orderId=" + orderId, callback);
    }

    /**
     * enqueue runs the call on OkHttp's own threads, and both outcomes end in answer so the caller
     * always gets exactly one callback.
     */
    private void get(String url, final ApiCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, and the body is read even when the
                // status is an error.
                String body = response.body().string();
                HttpResult<JsonElement> result = null;
                // A non-2xx status or an unparseable body leaves result null, which answer reports
                // as connErr, the same as a network failure.
                if (response.isSuccessful()) {
                    try {
                        result = gson.fromJson(body, RESULT_TYPE);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }
                answer(callback, result);
            }
        });
    }

    /**
     * 在主线程回调：无应答为 connErr，失败为 doError，成功按回调的类型交出数据
     */
    private void answer(final ApiCallback callback, final HttpResult<JsonElement> result) {
        // Posting to the main looper lets callbacks touch views, since OkHttp calls back on a
        // background thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.connErr();
                } else if (!result.success) {
                    callback.doError(result.message);
                } else if (callback instanceof ApiCallbackJson1) {
                    ((ApiCallbackJson1) callback).doSuccess(result.data);
                } else if (callback instanceof ApiCallbackJSON2) {
                    // A JSON string is passed unquoted, e.g. "abc" arrives as abc, while an object
                    // or array arrives as its JSON text, e.g. {"a":1}.
                    JsonElement data = result.data;
                    ((ApiCallbackJSON2) callback).doSuccess(data.isJsonPrimitive() ? data.getAsString() : data.toString());
                } else {
                    ((ApiCallbackJSON3) callback).doSuccess(result.data.getAsBoolean());
                }
            }
        });
    }
}
