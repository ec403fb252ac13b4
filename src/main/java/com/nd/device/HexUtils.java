/*
 * Converts between byte arrays and lowercase hex strings, two characters per byte.
 */
package com.nd.device;

public class HexUtils {

	private static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Parses each character pair as one byte, so "0aff" gives {0x0a, -1}. An odd length throws
	 * IllegalArgumentException, and a non-hex character makes parseInt throw
	 * NumberFormatException.
	 */
	public static byte[] hex2byte(String str) throws IllegalArgumentException {
		if (str.length() % 2 != 0) {
			throw new IllegalArgumentException();
		}
		char[] arr = str.toCharArray();
		byte[] b = new byte[str.length() / 2];
		// i advances twice per pass, once in the pair read and once in the update.
		for (int i = 0, j = 0, l = str.length(); i < l; i++, j++) {
			String swap = "" + arr[i++] + arr[i];
			int byteint = Integer.parseInt(swap, 16) & 0xFF;
			b[j] = new Integer(byteint).byteValue();
		}
		return b;
	}

	public static String byte2hex(byte[] b) {
		StringBuilder result = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// right shift 4 bit, keep the highest position
			result.append(hexChar[(b[i] & 0xf0) >>> 4]);
			// and operation 1111, keep the lowest position
			result.append(hexChar[b[i] & 0x0f]);
		}
		return result.toString();
	}
}
