/*
 * Formats a numeric string to at most a given number of decimals in the default locale, and
 * returns the input unchanged when parsing fails.
 */
package com.lh.project.common.utils;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class UnitUtils {


    /**
     * 数字位数截取，保留两位小数
     */
    public static String setMaximumFractionDigits(String n) {
        return setMaximumFractionDigits(n, 2);
    }

    /**
     * 数字位数截取，解析失败时原样返回
     */
    public static String setMaximumFractionDigits(String n, int digits) {
        try {
            double d = Double.parseDouble(n);
            NumberFormat nf = NumberFormat.getNumberInstance();
            // 保留 digits 位小数
            nf.setMaximumFractionDigits(digits);
            // 向远离零的方向舍入
            nf.setRoundingMode(RoundingMode.UP);
            // With 2 digits, 1.231 becomes 1.24 and 5.0 becomes 5, and the locale may add
            // grouping, as in 12,345.6.
            return nf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return n;
    }
}
