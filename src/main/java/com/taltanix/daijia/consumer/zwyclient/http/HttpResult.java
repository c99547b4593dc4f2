/*
 * Server reply envelope: callers read data when success is true, otherwise message.
 */
package com.taltanix.daijia.consumer.zwyclient.http;

/**
 * 服务端的应答：是否成功、提示信息和数据
 */
public class HttpResult<T> {
    public boolean success;
    public String message;
    public T data;
}
