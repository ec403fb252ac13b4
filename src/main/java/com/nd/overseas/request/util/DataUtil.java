/*
 * Prepares request payloads: RSA-encrypts bytes with a public key built from a hex model string,
 * gzips and un-gzips byte data, encrypts strings with a key from the DESede class, and hex-encodes
 * the results. The model string is saved to SdkPreferences by the setRsaPubKey overloads and read
 * back by getRsaPubKey and getPubKey, which fall back to Constant when nothing is saved. The DES
 * key lives on the shared InternalAppInfo; it is created on the first getDesKey call and reused
 * after that.
 */
package com.nd.overseas.request.util;

import android.content.Context;

import com.nd.overseas.internal.InternalAppInfo;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.request.constant.Constant;
import com.nd.overseas.request.secret.DESede;
import com.nd.overseas.request.secret.Hex;
import com.nd.overseas.request.secret.RSA;
import com.nd.overseas.util.SdkPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DataUtil {

	public static byte[] getRSAData(byte[] datat, Context context) {
		// Null or empty input yields null rather than an encrypted empty block, so callers must
		// handle a null result.
		if (datat == null || datat.length == 0) {// 如果输入为空，则输出空
			return null;
		}// 开始加密并返回
		// The key is rebuilt from preferences on every call, so a model saved by setRsaPubKey
		// takes effect on the next encryption.
		byte[] data = RSA.encrypt(getRsaPubKey(context), datat);
		return data;
	}

	/**
	 * 获取公钥信息
	 * 
	 * @param context
	 * @return
	 */
	public static RSAPublicKey getRsaPubKey(Context context) {
		// A model saved in preferences wins; the built-in model from Constant applies only when
		// none is stored.
		String model = SdkPreferences.getPubKeyModel(context);
		if (model == null) {
			model = Constant.getRsaModel();
		}
		// The hex model is paired with the fixed second argument "10001", the same value used for
		// every key built in this class.
		RSAPublicKey rsaPublicKey = RSA.generateRSAPublicKeyHex(model, "10001");
		return rsaPublicKey;
	}

	/**
	 * Encodes the buffer's text as UTF-8, then gzips it; for example "abc" becomes three bytes
	 * before compression. Returns null if an IOException occurs.
	 */
	public static byte[] getGZIPData(StringBuffer s) {
		byte[] b = null;
		try {
			byte[] data = s.toString().getBytes("utf-8");
			ByteArrayOutputStream b_out = new ByteArrayOutputStream();
			GZIPOutputStream gzip_out = new GZIPOutputStream(b_out);
			gzip_out.write(data);
			gzip_out.flush();
			// close finishes the gzip stream and writes its trailer, so toByteArray must come
			// after it or the output would be incomplete.
			gzip_out.close();
			b = b_out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Same steps as the StringBuffer overload but takes raw bytes; only IOException is caught, so
	 * a runtime exception from write propagates to the caller.
	 */
	public static byte[] getGZIPData(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayOutputStream b_out = new ByteArrayOutputStream();
			GZIPOutputStream gzip_out = new GZIPOutputStream(b_out);
			gzip_out.write(data);
			gzip_out.flush();
			gzip_out.close();
			b = b_out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Inflates gzip data, reading up to 1024 bytes at a time and copying the result into a larger
	 * array after each read. For example, 2500 decompressed bytes might arrive as reads of 1024,
	 * 1024 and 452, giving arrays of length 1024, 2048 and 2500. Data that inflates to nothing
	 * returns an empty array.
	 */
	public static byte[] getUNGZIPData(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			GZIPInputStream gzip_in = new GZIPInputStream(bais);
			int length;
			byte[] buffer = new byte[1024];
			b = new byte[0];
			byte[] newb;
			while ((length = gzip_in.read(buffer)) != -1) {
				newb = new byte[b.length + length];
				System.arraycopy(b, 0, newb, 0, b.length);
				System.arraycopy(buffer, 0, newb, b.length, length);
				b = newb;
			}
			// 关闭流
			gzip_in.close();
			bais.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Discards any partial output, so a truncated or malformed stream gives null instead
			// of a partial result.
			b = null;
		}
		return b;
	}

	public static byte[] getDesKey() {
		InternalAppInfo appInfo = NdInternalSDK.getInstance()
				.getInternalAppInfo();
		if (appInfo.desKey == null) {
			synchronized (DataUtil.class) {
				// Checked again inside the lock so that threads which all saw null before locking
				// generate the key only once.
				if (appInfo.desKey == null) {
					DESede DA = new DESede();
					appInfo.desKey = DA.getKey();
				}
			}
		}
		return appInfo.desKey;
	}

	/**
	 * 设置公钥并获得
	 * 
	 * @param context
	 * @param pubKey
	 * @return
	 */
	public static RSAPublicKey setRsaPubKey(Context context, byte[] pubKey) {
		// Hex-encodes the raw key bytes and saves that string, so later getRsaPubKey and getPubKey
		// calls use this key instead of the Constant default.
		String model = Hex.byte2hex(pubKey);
		SdkPreferences.setPubKeyModel(context, model);
		RSAPublicKey rsaPublicKey = RSA.generateRSAPublicKeyHex(model, "10001");
		return rsaPublicKey;
	}

	/**
	 * 设置公钥并获得
	 * 
	 * @param context
	 * @param exponent
	 * @return
	 */
	public static RSAPublicKey setRsaPubKey(Context context, String exponent) {
		// The model is already a hex string here and is stored unchanged.
		String model = exponent;
		SdkPreferences.setPubKeyModel(context, model);
		RSAPublicKey rsaPublicKey = RSA.generateRSAPublicKeyHex(model, "10001");
		return rsaPublicKey;
	}

	/**
	 * Returns the hex model string itself, using the same preference-then-Constant fallback as
	 * getRsaPubKey.
	 */
	public static String getPubKey(Context context) {
		String model = SdkPreferences.getPubKeyModel(context);
		if (model == null) {
			model = Constant.getRsaModel();
		}
		return model;
	}

	/**
	 * Hex-decodes the input, inverts every bit of each byte (0x0F becomes 0xF0), and builds the
	 * string with the platform default charset.
	 */
	public static String byteDecode(String param) {
		byte[] bs = Hex.hex2byte(param);
		for (int i = 0; i < bs.length; i++) {
			bs[i] = (byte) (bs[i] ^ (byte) 0xFFFFFFFF);
		}
		return new String(bs);
	}

	/**
	 * Hex-encodes the input encrypted with the shared DES key. Returns null when the input is
	 * null, empty or only whitespace, or when encryption throws.
	 */
	public static String getDESede(String param) {
		DESede DA = new DESede(DataUtil.getDesKey());
		String returnStr = null;
		if (param != null && !param.trim().equals("".trim())) {
			byte[] returnByte;
			try {
				returnByte = DA.encryptStr(param);
				returnStr = Hex.byte2hex(returnByte);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnStr;
	}

	/**
	 * 使用RSA公钥加密签名并转为十六进制字符串
	 * 
	 * @param context
	 * @param sig
	 *            签名数据
	 * @return sign
	 */
	public static String getDAEncrypt(Context context, byte[] sig) {
		// A null signature returns null before any key is built.
		if (sig == null) {
			return null;
		}
		// 使用RSA算法将签名加密
		byte[] sign = RSA.encrypt(DataUtil.getRsaPubKey(context), sig);
		return Hex.byte2hex(sign);
	}
}
