/*
 * Computes MD5 digests of byte arrays, either raw or as hex text through HexUtils, returning null
 * when MD5 is unavailable.
 */
package com.nd.overseas.crypto;

import com.nd.device.HexUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static byte[] md5(byte[] data){
        MessageDigest createHash;
        try {
            createHash = java.security.MessageDigest.getInstance("MD5");
            // Hashes the whole array; a null array throws NullPointerException.
            createHash.update(data, 0, data.length);
            return createHash.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }    
        return null;
    }
    
    public static String md5Hex(byte[] data) {
        byte[] md5Data = md5(data);
        // A null digest is passed on as null rather than converted.
        if (md5Data != null) {
            return HexUtils.byte2hex(md5Data);
        } else {
            return null;
        }
    }
}
