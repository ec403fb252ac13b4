/*
 * Encrypts and decrypts with Triple-DES in CBC mode with PKCS7 padding, using either a freshly
 * generated key or one built from caller bytes. Caller keys are zero-padded to 24 bytes and turned
 * into a SecretKey once at construction, and encrypt and decrypt then reuse that key. The IV for
 * each call is the first 8 bytes of the encoded key, so the same key and input always give the
 * same ciphertext. A peer therefore needs only the key bytes from getKey to decrypt.
 */
package com.nd.overseas.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    /**
     * 用于加解密的密钥
     */
    private SecretKey secretKey;

    /**
     * 生成的密钥规范
     */
    private KeySpec keySpec;

    /**
     * 密钥工厂,用于从已知密钥规范生成密钥
     */
    private SecretKeyFactory keyFactory;

    private String transformation;

    private String charset;

    /**
     * Uses a random key, which getKey exposes for sharing; if DESede is unavailable, secretKey
     * stays null and every later call throws NullPointerException.
     */
    public DesCipher() {
        charset = "utf-8";
        transformation = "DESede/CBC/PKCS7Padding";
        try {
            secretKey = KeyGenerator.getInstance("DESede").generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are only printed, which leaves secretKey null and makes encrypt and decrypt fail
     * later.
     */
    private void initKey(byte[] dataKey) {
        charset = "utf-8";
        transformation = "DESede/CBC/PKCS7Padding";
        try {
            keyFactory = SecretKeyFactory.getInstance("DESede");
            // DESedeKeySpec uses the first 24 bytes, so bytes past 24 in a longer key have no
            // effect.
            keySpec = new DESedeKeySpec(padKey(dataKey));
            secretKey = keyFactory.generateSecret(keySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string argument is key material, not a charset: its UTF-8 bytes become the key, and the
     * charset field is still set to utf-8.
     */
    public DesCipher(String charset) {
        try {
            initKey(charset.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public DesCipher(byte[] dataKey) {
        initKey(dataKey);
    }

    /**
     * A short key is copied and zero-filled to 24 bytes, so a 16-byte key keeps bytes 0 to 15 and
     * gets zeros in 16 to 23; a key of 24 or more bytes is returned as is.
     */
    private byte[] padKey(byte[] dataKey) {
        byte[] paddingData = null;
        int origionalLen = dataKey.length;
        if (dataKey.length < 24) {
            paddingData = new byte[24];
            byte[] appendData = new byte[24 - origionalLen];
            for (int i = 0; i < appendData.length; i++) {
                appendData[i] = 0;
            }
            System.arraycopy(dataKey, 0, paddingData, 0, origionalLen);
            System.arraycopy(appendData, 0, paddingData, origionalLen, appendData.length);
        } else {
            paddingData = dataKey;
        }
        return paddingData;
    }

    public byte[] encryptString(String content)
            throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, Exception {
        // The text is encoded with the charset field, which every constructor sets to utf-8.
        byte[] contentBytes = content.getBytes(charset);
        return encrypt(contentBytes);

    }

    public byte[] decrypt(byte[] data) throws Exception {
        // The IV must match the one encrypt used, which holds because both derive it from the same
        // key.
        IvParameterSpec ivv = buildIv(secretKey.getEncoded());
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivv);
        return cipher.doFinal(data);
    }

    public byte[] encrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, Exception {
        IvParameterSpec ivv = buildIv(secretKey.getEncoded());
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivv);
        return cipher.doFinal(data);

    }

    /**
     * Takes the first 8 bytes of the encoded key, so the key must encode to at least 8 bytes.
     */
    private static IvParameterSpec buildIv(byte[] encoded) {
        byte[] ivByte = new byte[8];
        System.arraycopy(encoded, 0, ivByte, 0, ivByte.length);
        return new IvParameterSpec(ivByte);
    }

    /**
     * For keys built from caller bytes, this returns the 24-byte padded or truncated form, not the
     * original input.
     */
    public byte[] getKey() {
        return secretKey.getEncoded();
    }

}
