// Stand-in for the maker's commerce DesUtil: DES (ECB, PKCS5 padding) with the key's first 8
// bytes, Base64 text on the wire. The "Safe" variants return null instead of throwing.
package com.cs.bd.commerce.util.encrypt;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
    private static Cipher cipher(String key, int mode) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return cipher;
    }

    public static String encryptDesSafe(String key, String text) {
        try {
            byte[] out = cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String decryptDesSafe(String key, String text) {
        try {
            byte[] out = cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }
}
