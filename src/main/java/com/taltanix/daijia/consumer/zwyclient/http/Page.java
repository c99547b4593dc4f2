/*
 * One page of rows plus the total count across all pages.
 */
package com.taltanix.daijia.consumer.zwyclient.http;

import java.util.List;

/**
 * 分页列表的一页及总条数
 */
public class Page<T> {
    public List<T> rows;
    public long total;
}
