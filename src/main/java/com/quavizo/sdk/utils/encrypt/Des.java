package com.quavizo.sdk.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {

    /**
     * DES (ECB, PKCS5 padding) of the UTF-8 text with the first eight bytes of the key, as Base64
     * text.
     */
    public static String encode(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses only the first eight key bytes. A key shorter than eight UTF-8 bytes
            // throws, which surfaces as IllegalArgumentException.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            // PKCS5 pads to whole 8-byte blocks. For example, 5 bytes of text give 8 bytes of
            // ciphertext, and 8 bytes give 16.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("DES encode failed", e);
        }
    }
}
