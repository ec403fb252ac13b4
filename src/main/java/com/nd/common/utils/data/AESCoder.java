/*
 * Encrypts and decrypts UTF-8 strings with AES using the transformation below, and carries the
 * ciphertext as hex text through HexUtils. The one-argument pair uses the built-in local key; of
 * the two methods that take a caller key, only encryption is public.
 */
package com.nd.common.utils.data;

import com.nd.device.HexUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文为小写十六进制（可直接放在表单中）
 */
public class AESCoder {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /** 本地存储用的密钥 */
    private static final String LOCAL_KEY = "nd_common_local1";

    public static String encrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key string's UTF-8 bytes are used as the raw AES key, so they must be 16, 24 or 32
        // bytes long or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return HexUtils.byte2hex(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(HexUtils.hex2byte(data)), StandardCharsets.UTF_8);
    }

    public static String encrypt(String data) throws Exception {
        return encrypt(LOCAL_KEY, data);
    }

    /**
     * Input must be hex produced by encrypt with the same key; otherwise hex decoding or unpadding
     * throws.
     */
    public static String decrypt(String data) throws Exception {
        return decrypt(LOCAL_KEY, data);
    }
}
