/*
 * Symmetric encryption helpers over DesCipher. One encrypts with the build's fixed key and
 * Base64-encodes the result; the other decrypts raw bytes with a key the caller gives.
 */
package com.nd.union.util;

import android.util.Base64;

import com.nd.overseas.crypto.DesCipher;
import com.nd.union.BuildConfig;

public class EncryptTool {
    /**
     * 3DES(BuildConfig.DES_KEY)后Base64，返回文本的字节
     */
    public static byte[] DesEncrypt(String data) throws Exception {
        byte[] encrypted = new DesCipher(BuildConfig.DES_KEY).encryptString(data);
        // NO_WRAP keeps the Base64 output on one line with no trailing newline.
        return Base64.encode(encrypted, Base64.NO_WRAP);
    }

    /**
     * 3DES解密
     */
    public static byte[] desDecrypt(byte[] data, String key) throws Exception {
        return new DesCipher(key).decrypt(data);
    }
}
