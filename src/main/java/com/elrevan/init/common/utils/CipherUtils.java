/*
 * Encrypts request text with AES in CBC mode under a caller-given key and IV, and returns the
 * ciphertext as Base64 text.
 */
package com.elrevan.init.common.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES of the request protocol: CBC with PKCS5 padding, the 16-character key and IV that
 * SignedBodyBuilder derives from the sign, Base64 with Base64Util.
 */
public class CipherUtils {

    public static String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are used as their UTF-8 bytes, so a 16-character ASCII key gives 16 bytes and
        // thus AES-128; an IV of any length other than 16 bytes makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64Util.encode(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
