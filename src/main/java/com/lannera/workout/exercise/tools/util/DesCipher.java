/*
 * Encrypts strings with DES under the fixed KEY and returns Base64 text without line breaks, and
 * decrypts that text back. Both methods rebuild the key and cipher on every call, so they share no
 * state beyond KEY and undo each other only under the same KEY.
 */
package com.lannera.workout.exercise.tools.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    private static String KEY = "DES_KEY_PLACEHOLDER";

    /**
     * des 加密
     */
    public static String encrypt(String data) throws Exception {
        // DESKeySpec takes the first 8 bytes of KEY's default-charset encoding and throws if there
        // are fewer than 8.
        DESKeySpec dks = new DESKeySpec(KEY.getBytes());

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encryptData = cipher.doFinal(data.getBytes("utf-8"));
        return Base64.encodeToString(encryptData, Base64.NO_WRAP);
    }

    /**
     * des 解密
     */
    public static String decrypt(String data) throws Exception {
        DESKeySpec dks = new DESKeySpec(KEY.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decryptData = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(decryptData, "utf-8");
    }
}
