/*
 * Converts between yuan amounts given as decimal text and whole cents, and from cents back to yuan
 * as BigDecimal, scaling by 100 in both directions with BigDecimal arithmetic.
 */
package com.elrevan.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Desc: 金额单位转换工具类
 */
public final class AmountUtils {

    private static final BigDecimal HUNDRED = new BigDecimal("100");

    private AmountUtils() {
    }

    /**
     * yuan to cent
     */
    public static Long yuanToCents(String fee) {
        long value;
        // Null or empty text yields 0; non-numeric text makes new BigDecimal throw
        // NumberFormatException to the caller.
        if (TextUtils.isEmpty(fee)) {
            value = 0;
        } else {
            BigDecimal decimal = new BigDecimal(fee.toString());
            decimal = decimal.multiply(HUNDRED);
            // longValue drops any fraction left after scaling, so "12.345" becomes 1234.500 and
            // then 1234 cents.
            value = decimal.longValue();
        }

        return value;
    }

    /**
     * yuan to cent
     */
    public static int yuanToCentsInt(String fee) {
        int value;
        if (TextUtils.isEmpty(fee)) {
            value = 0;
        } else {
            BigDecimal decimal = new BigDecimal(fee.toString());
            decimal = decimal.multiply(HUNDRED);
            // intValue keeps only the low 32 bits, so amounts above Integer.MAX_VALUE cents wrap
            // around instead of failing.
            value = decimal.intValue();
        }

        return value;
    }


    /**
     * cent to yuan
     */
    public static BigDecimal centsToYuan(int cent) {
        if (cent < 0) {
            throw new IllegalArgumentException("cent value must be greater than 0");
        }

        BigDecimal decimal = new BigDecimal(cent);
        // Division by 100 always terminates, so divide without a MathContext cannot throw; 150
        // becomes 1.5 because the scale grows only as far as needed.
        decimal = decimal.divide(HUNDRED);
        return decimal;
    }

    /**
     * cent to yuan
     */
    public static BigDecimal centsToYuan(long cent) {
        if (cent < 0) {
            throw new IllegalArgumentException("cent value must be greater than 0");
        }

        BigDecimal decimal = new BigDecimal(cent);
        decimal = decimal.divide(HUNDRED);
        return decimal;
    }

    /**
     * 保留两位小数（四舍五入）后转换为元
     */
    public static BigDecimal centsToYuanFixed(long cent) {
        if (cent < 0) {
            throw new IllegalArgumentException("cent value must be greater than 0");
        }

        BigDecimal decimal = new BigDecimal(cent);
        // Raising the scale of a whole number only appends zeros, so 150 becomes 150.00 and the
        // division keeps scale 2, giving 1.50.
        decimal = decimal.setScale(2, RoundingMode.HALF_UP);
        decimal = decimal.divide(HUNDRED);
        return decimal;
    }

}
