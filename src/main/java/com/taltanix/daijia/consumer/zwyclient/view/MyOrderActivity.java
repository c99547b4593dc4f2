/*
 * Order list screen, which onRefresh reloads by recreating the activity.
 */
package com.taltanix.daijia.consumer.zwyclient.view;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * 重新载入本页
     */
    public void onRefresh() {
        recreate();
    }
}
