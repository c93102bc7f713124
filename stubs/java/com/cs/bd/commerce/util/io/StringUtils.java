// Stand-in for the maker's commerce StringUtils: UTF-8 bytes and number text.
package com.cs.bd.commerce.util.io;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static byte[] stringToByteArray(String s) {
        return s != null ? s.getBytes(StandardCharsets.UTF_8) : null;
    }

    public static String toString(Object o) {
        return String.valueOf(o);
    }
}
