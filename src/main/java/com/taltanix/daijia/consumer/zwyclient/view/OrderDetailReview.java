package com.taltanix.daijia.consumer.zwyclient.view;

/**
 * 订单评价
 */
public class OrderDetailReview extends BaseActivity {
}
