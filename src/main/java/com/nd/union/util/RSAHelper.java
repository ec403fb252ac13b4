/*
 * Encrypts a string with a fixed RSA public key and returns the ciphertext as hex text. On any
 * failure it logs the exception and returns an empty string.
 */
package com.nd.union.util;

import android.util.Base64;

import com.nd.device.HexUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用活动服务的公钥加密签名
 */
public class RSAHelper {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoXGyO4TeXtcBzOGGygMaCkbGeec/Zh+B4ExjfE4QChP+2wdw9I1NfdxvFBB9TZ1KlgMf9B9BXhTTmFzoTdrpkFP6TVt5fQVUZ/wpwP62bvhGdvulkPa0U2PjGdwqmOhaZjydqvbuwOetzcWlhThlV0Rk1xhDTgK/vCKNZcO7LeQIDAQAB";

    /**
     * @return RSA/ECB/PKCS1Padding加密后的十六进制，失败返回空串
     */
    public static String encipher(String content) {
        try {
            // The key is parsed again from its Base64 X.509 text on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS#1 padding, input longer than the key's modulus size minus 11 bytes makes
            // doFinal throw. In that case the method returns an empty string, so callers can
            // detect failure only by checking for an empty result.
            return HexUtils.byte2hex(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.e("encipher:" + e);
            return "";
        }
    }
}
