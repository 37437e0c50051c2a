/*
 * Encrypts a string to Base64 text and decrypts it back. Both directions build a fresh Cipher
 * through cipher(), so text round-trips only when the same key is used on both sides.
 */
package com.example.administrator.xinzhou.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The protocol's encoding of account numbers and passwords: DES/ECB/PKCS5Padding, Base64 (DEFAULT) text.
 */
public class CryptoUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key's UTF-8 form and throws when there are
        // fewer than 8. Keys that share those first 8 bytes give the same cipher.
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        // ECB uses no IV, so encrypt is deterministic: the same text and key always produce the
        // same output.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    public static String encrypt(String plain, String key) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // PKCS5 always adds padding. An 8-byte input becomes 16 bytes, which encode to 24 Base64
        // characters plus the trailing newline that DEFAULT appends.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /** Throws on input that is not ciphertext made with this key. */
    public static String decrypt(String cipherText, String key) throws Exception {
        // Malformed Base64 throws IllegalArgumentException, and a wrong key usually fails at
        // doFinal with a padding error.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
