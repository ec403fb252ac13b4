/*
 * Crypto and compression helpers for request payloads: RSA encryption with a public key read from
 * account preferences or, if none is saved, a built-in default; gzip packing and unpacking; and
 * DES work with a key created once and kept in the shared SDK state. initPublicKey saves a key
 * model, so later getPublicKey and getPublicKeyString calls use it instead of the default.
 */
package com.nd.overseas.request.util;

import android.content.Context;

import com.nd.overseas.account2.AccountInfo;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.crypto.DesCipher;
import com.nd.overseas.crypto.RsaUtil;
import com.nd.overseas.request.constant.Constant;
import com.nd.overseas.util.AccountPrefs;
import com.nd.device.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RequestCrypto {
    public static byte[] encryptWithPublicKey(byte[] plain, Context ctx) {
        // Null or empty input gives null, while encryptToString returns null only for null input.
        if (plain == null || plain.length == 0) {
            return null;
        }
        RSAPublicKey publicKey = getPublicKey(ctx);
        return RsaUtil.encryptBlocks(publicKey, plain);
    }

    public static RSAPublicKey getPublicKey(Context ctx) {
        String pubKey = AccountPrefs.getPubKeyModel(ctx);
        if (pubKey == null) {
            pubKey = Constant.getRsaModel();
        }
        return RsaUtil.createPublicKey(pubKey, "10001");
    }

    public static byte[] gzipCompress(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(data);
            gos.flush();
            // close writes the gzip trailer into bos, so the bytes must be taken after it; any
            // IOException gives null.
            gos.close();
            byte[] tempArr = bos.toByteArray();
            return tempArr;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] gzipDecompress(byte[] data) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gis = new GZIPInputStream(bis);
            byte[] temp = new byte[1024];
            byte[] tempResult = new byte[0];
            // Each chunk grows the result by copying, so reads of 1024, 1024 and 452 bytes give
            // arrays of 1024, 2048 and 2500 bytes.
            while (true) {
                int len = gis.read(temp);
                if (len != -1) {
                    byte[] bufferTemp = new byte[tempResult.length + len];
                    System.arraycopy(tempResult, 0, bufferTemp, 0, tempResult.length);
                    System.arraycopy(temp, 0, bufferTemp, tempResult.length, len);
                    tempResult = bufferTemp;
                } else {
                    gis.close();
                    bis.close();
                    return tempResult;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] getCachedKey() {
        AccountInfo state = SdkCore.getInstance().getSdkState();
        // The key is made on first use and checked again after taking the class lock, so a caller
        // that waited for the lock reuses the key another caller just stored in iconBytes.
        if (state.iconBytes == null) {
            synchronized (RequestCrypto.class) {
                if (state.iconBytes == null) {
                    state.iconBytes = new DesCipher().getKey();
                }
            }
        }
        return state.iconBytes;
    }

    public static RSAPublicKey initPublicKey(Context ctx, String pubKeyModel) {
        AccountPrefs.savePubKeyModel(ctx, pubKeyModel);
        return RsaUtil.createPublicKey(pubKeyModel, "10001");
    }

    public static String decryptString(String str) {
        DesCipher cipher = new DesCipher(getCachedKey());
        // Null, empty or blank input gives null; otherwise the text goes through encryptString
        // with the cached key and comes back as hex.
        if (str != null && !str.trim().equals("")) {
            try {
                return HexUtils.byte2hex(cipher.encryptString(str));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String getPublicKeyString(Context ctx) {
        String pubKey = AccountPrefs.getPubKeyModel(ctx);
        return pubKey == null ? Constant.getRsaModel() : pubKey;
    }

    // Base64-decodes the content and inverts every bit.
    public static String decodeString(String content) {
        // Hex text becomes bytes, and XOR with -1 flips every bit, so 0x0F becomes 0xF0; new
        // String then uses the platform default charset.
        byte[] b = HexUtils.hex2byte(content);
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (b[i] ^ (-1));
        }
        return new String(b);
    }

    public static String encryptToString(Context ctx, byte[] data) {
        if (data == null) {
            return null;
        }
        RSAPublicKey publicKey = getPublicKey(ctx);
        return HexUtils.byte2hex(RsaUtil.encryptBlocks(publicKey, data));
    }
}
