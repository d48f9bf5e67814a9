/*
 * Does decimal arithmetic on numeric strings with BigDecimal. The result is computed exactly, then
 * rounded half-up to a caller-given number of decimal places and returned as a string. Every
 * method that takes a scale checks it before parsing. Text that is not a number makes the
 * BigDecimal constructor throw NumberFormatException.
 */
package com.android.base.tools;

import java.math.BigDecimal;

public class BigDecimalUtils {
    /**
     * 提供精确的加法运算
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */

    public static String add(String v1, String v2, int scale) {
        // Only a negative scale is rejected; scale 0 rounds to a whole number, e.g. add("1.5",
        // "1", 0) gives "3".
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Example: add("1.005", "2", 2) gives 3.005, which rounds to "3.01".
        return new BigDecimal(v1).add(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * compareTo ignores scale, so greaterThan("2.0", "2.00") is false because the two values are
     * equal.
     */
    public static boolean greaterThan(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.compareTo(b2) > 0;
    }

    /**
     * 提供精确的除法运算
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static String divide(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // A zero divisor throws ArithmeticException. Example: divide("10", "3", 2) gives "3.33".
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 提供精确的乘法运算
     */
    public static String multiply(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Rounding is applied once, to the exact product: multiply("1.25", "1.1", 2) is 1.375,
        // which becomes "1.38".
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 提供精确的取余，返回被除数的符号
     */
    public static String remainder(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // The sign follows v1: remainder("-7", "3", 0) gives "-1".
        return new BigDecimal(v1).remainder(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }


    public static double roundDouble(double res, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Double.toString gives the shortest decimal that round-trips, so 2.675 is parsed as
        // exactly "2.675". roundDouble(2.675, 2) then returns 2.68, where the raw binary value
        // would have rounded to 2.67.
        BigDecimal b = new BigDecimal(Double.toString(res));
        //四舍五入的结果
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }



    public static String setScale(String res, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // setScale also pads with zeros: setScale("1.5", 3) gives "1.500".
        BigDecimal b = new BigDecimal(res);
        //四舍五入的结果
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * 提供精确的使用 ROUND_HALF_UP 的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static String subtract(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Example: subtract("5", "1.234", 2) is 3.766, which rounds to "3.77".
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }


}
