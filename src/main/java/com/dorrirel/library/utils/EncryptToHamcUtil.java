package com.dorrirel.library.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The login password digest: HmacSHA256 keyed by the token over openId + ":" + password, as
 * lower-case hex. JDK classes only, so the server can recompute it.
 */
public class EncryptToHamcUtil {

    public static String genEncryptPwd(String openId, String token, String password) {
        byte[] key = token.getBytes(StandardCharsets.UTF_8);
        if (key.length == 0) {
            // HMAC pads the key with zero bytes, so one zero byte is the empty key (which
            // SecretKeySpec refuses).
            key = new byte[1];
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] digest = mac.doFinal((openId + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
