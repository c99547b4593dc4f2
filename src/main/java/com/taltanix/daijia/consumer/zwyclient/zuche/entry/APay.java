/*
 * Holds the url string from the Alipay reply, once unwrapped from HttpResult.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 支付宝支付的订单串
 */
public class APay {
    public String url;
}
