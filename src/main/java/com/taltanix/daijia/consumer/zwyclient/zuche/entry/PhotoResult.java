/*
 * Upload reply read directly, not wrapped in HttpResult: flag, url and message.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 上传照片的结果
 */
public class PhotoResult {
    public boolean success;
    public String url;
    public String message;
}
