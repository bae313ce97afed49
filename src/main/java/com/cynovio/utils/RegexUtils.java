package com.cynovio.utils;

public class RegexUtils {

    private RegexUtils() {
    }

    /**
     * 去除浮点数字符串末尾多余的 .0
     * @param num
     * @return
     */
    public final static String removeUselessNumber(double num) {
        // The regex dot matches any character: 5.0 becomes "5" and 10.0 "10", but 1.0E10 "1.0E".
        return String.valueOf(num).replaceAll(".0+$", "");
    }
}
