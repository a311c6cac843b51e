package com.dorrirel.library.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding keyed by the first 16 bytes of SHA-256 of a text key. Used for passwords
 * sent with the login token (Base64 text) and for MQTT payloads keyed by the authToken (bytes).
 * JDK classes only, so the server can use this class as it is.
 */
public class EncryptToBase64Util {

    public static String encryptData(String token, String plainText) {
        byte[] data = aes(Cipher.ENCRYPT_MODE, token, plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public static String decryptData(String token, String cipherText) {
        byte[] data = aes(Cipher.DECRYPT_MODE, token, Base64.getDecoder().decode(cipherText));
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] encryptMessageData(byte[] content, String key) {
        return aes(Cipher.ENCRYPT_MODE, key, content);
    }

    public static byte[] decryptMessageData(byte[] data, String key) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] aes(int mode, String key, byte[] input) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Also a wrong key on decryption (bad padding).
            throw new IllegalArgumentException(e);
        }
    }
}
