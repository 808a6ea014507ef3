package com.vallaria.yoyoplat.util;

public class StringUtils {

    /**
     * True for null, blank text and the literal "null" a server may send for a missing value.
     */
    public static boolean isNull(String s) {
        // The literal "null" is matched after trimming and in any case, so " NULL " counts too.
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }
}
