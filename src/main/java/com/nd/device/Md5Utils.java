/*
 * Computes MD5 digests and renders them as 32-character lowercase hex via HexUtils.
 */
package com.nd.device;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static byte[] getMD5Code(byte[] value) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(value, 0, value.length);
			return md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getMD5CodeHex(byte[] value) {
		byte[] res = getMD5Code(value);

		return res != null ? HexUtils.byte2hex(res) : null;
	}

	/**
	 * Hashes the UTF-8 bytes of value and returns null only when MD5 or UTF-8 is unavailable; a
	 * null value throws NullPointerException.
	 */
	public static String getMD5(String value) {
		try {
			byte[] bytes = value.getBytes("utf-8");
			return getMD5CodeHex(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

	}

}
