/*
 * Decodes a Base64 string with Android's DEFAULT flags and builds text from the bytes in the
 * platform's default charset.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

    private final static Charset CHARSET = Charset.defaultCharset();


    public static String decodeBase64(String string) {
        byte[] decode = Base64.decode(string, Base64.DEFAULT);
        String rs = new String(decode, CHARSET);
        return rs;
    }
}
