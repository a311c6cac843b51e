/*
 * Pins each encryption helper to fixed outputs. Each helper is checked by an exact expected text
 * or length, a round trip back to the input, or a changed key changing the result.
 */
package com.dorrirel.library.utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Contract B: the expected texts were computed with openssl / python, not with these classes.
 */
public class EncryptTest {

    @Test
    public void encryptDataIsAesKeyedBySha256OfTokenAndRoundTrips() {
        // The exact Base64 text fixes the algorithm, the key derivation and the padding all at
        // once.
        String cipher = EncryptToBase64Util.encryptData("tok", "密码abc123");
        assertEquals("XsV1letoD8ngaaks8y6PAw==", cipher);
        assertEquals("密码abc123", EncryptToBase64Util.decryptData("tok", cipher));
        // A different token gives a different ciphertext for the same text, so the token takes
        // part in the key.
        assertNotEquals(cipher, EncryptToBase64Util.encryptData("tok2", "密码abc123"));
    }

    /**
     * Decrypting with a token other than the one used for encryption ends in
     * IllegalArgumentException rather than returning garbage.
     */
    @Test(expected = IllegalArgumentException.class)
    public void decryptDataWithAnotherTokenFails() {
        EncryptToBase64Util.decryptData("other", EncryptToBase64Util.encryptData("tok", "密码abc123"));
    }

    @Test
    public void messageDataRoundTripsAsBytes() {
        byte[] plain = "{\"m8\":2001,\"m4\":\"OrderPool\"}".getBytes(StandardCharsets.UTF_8);
        // Unlike encryptData, this works on raw bytes: the 28-byte UTF-8 input comes back as
        // exactly 32 bytes.
        byte[] cipher = EncryptToBase64Util.encryptMessageData(plain, "authToken-1");
        assertEquals(32, cipher.length);
        assertArrayEquals(plain, EncryptToBase64Util.decryptMessageData(cipher, "authToken-1"));
    }

    @Test
    public void genEncryptPwdIsHmacSha256Hex() {
        // The arguments go in the order open id, token, secret, and the result is 64 lowercase hex
        // characters.
        assertEquals("0d98da1a8335223bc5f7c8d509b7ea9589a6d69072419c0c64e8d9baea88098f",
                EncryptToHamcUtil.genEncryptPwd("oid-1", "tok", "secret"));
        // Repeated calls with the same inputs give the same value, so no random or time-based part
        // is mixed in.
        assertEquals(EncryptToHamcUtil.genEncryptPwd("oid-1", "tok", "secret"),
                EncryptToHamcUtil.genEncryptPwd("oid-1", "tok", "secret"));
        // An empty token (nothing stored yet) is the empty HMAC key.
        assertEquals("fb55bd21d42c4e809b383a8679cf25689bbc231c8cf0e3a9dd279c3efe33753f",
                EncryptToHamcUtil.genEncryptPwd("oid-1", "", "secret"));
    }
}
