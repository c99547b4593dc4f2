/*
 * Provides Rx transformers that unwrap HttpResult envelopes, applied with compose. sTransformer
 * emits data for a successful reply and errors with the server message otherwise. sTransformer2
 * builds on it for lists and replaces a null list with an empty one.
 */
package com.taltanix.daijia.consumer.zwyclient.http;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 把服务端的应答变成其中的数据；失败的应答以服务端的提示信息走 onError
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<HttpResult<T>, T> sTransformer() {
        return new Observable.Transformer<HttpResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<HttpResult<T>> observable) {
                return observable.flatMap(new Func1<HttpResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(HttpResult<T> result) {
                        // flatMap lets each reply become either a one-item stream or an error; a
                        // successful reply with null data emits null.
                        if (result.success) {
                            return Observable.just(result.data);
                        }
                        // The error reaches onError as a RuntimeException whose message is the
                        // server text, which may itself be null.
                        return Observable.error(new RuntimeException(result.message));
                    }
                });
            }
        };
    }

    /**
     * 列表数据，没有数据时为空列表
     */
    public static <T> Observable.Transformer<HttpResult<List<T>>, List<T>> sTransformer2() {
        return new Observable.Transformer<HttpResult<List<T>>, List<T>>() {
            @Override
            public Observable<List<T>> call(Observable<HttpResult<List<T>>> observable) {
                // Runs sTransformer first, so failed replies error before the null check; e.g.
                // success with null data emits an empty list.
                return observable.compose(RxSchedulers.<List<T>>sTransformer())
                        .map(new Func1<List<T>, List<T>>() {
                            @Override
                            public List<T> call(List<T> list) {
                                return list == null ? Collections.<T>emptyList() : list;
                            }
                        });
            }
        };
    }
}
