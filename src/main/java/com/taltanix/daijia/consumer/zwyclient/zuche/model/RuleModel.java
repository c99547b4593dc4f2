/*
 * Fetches the list of Rule entries through the category-by-parent endpoint.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.model;

import com.taltanix.daijia.consumer.zwyclient.http.RxSchedulers;
import com.taltanix.daijia.consumer.zwyclient.zuche.api.Api;
import com.taltanix.daijia.consumer.zwyclient.zuche.contract.RuleContract;
import com.taltanix.daijia.consumer.zwyclient.zuche.entry.Rule;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RuleModel implements RuleContract.RuleModel {
    @Override
    public Observable<List<Rule>> queryRules() {
        // The parent id is fixed at 4, so callers cannot choose another category, and
        // sTransformer2 is used, as with the other List results.
        return Api.getInstance().zuCheService.selectCategoryByPid(4, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.sTransformer2())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
