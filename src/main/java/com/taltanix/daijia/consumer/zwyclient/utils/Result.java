/*
 * Pulls only resultStatus out of a raw payment result string, ignoring other fields.
 */
package com.taltanix.daijia.consumer.zwyclient.utils;

/**
 * 支付宝支付的结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class Result {
    public String resultStatus;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each ';'-separated field is checked; e.g. "resultStatus={9000};memo={}" yields "9000",
        // while null input or no match leaves resultStatus null.
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus={") && field.endsWith("}")) {
                resultStatus = field.substring("resultStatus={".length(), field.length() - 1);
            }
        }
    }
}
