/*
 * Formats numbers with DecimalFormat patterns; e.g. d2s(3.0, "0.##") gives "3".
 */
package com.taltanix.daijia.consumer.zwyclient.utils;

import java.text.DecimalFormat;

public class SysUtil {
    /**
     * 按格式（如 "0.##"）把金额转成文字
     */
    public static String d2s(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
