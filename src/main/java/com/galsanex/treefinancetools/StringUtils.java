package com.galsanex.treefinancetools;

public class StringUtils {

    /** True for null, empty or white space only. */
    public static boolean isTrimBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotTrimBlank(String s) {
        return !isTrimBlank(s);
    }
}
