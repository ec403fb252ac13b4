/*
 * Converts between hexadecimal text and byte arrays, two characters per byte. byte2hex writes
 * lowercase only, while hex2byte accepts either case through Integer.parseInt.
 */
package com.nd.union.util;

/**
 * Hex
 * Code-Implementation:    A little class to convert from hex to bytes and
 *                         vice versa
 */
public class Hex
{
	private static char hexChar[] =
			{'0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static byte[] hex2byte(String hex)
			throws IllegalArgumentException
	{
		// Odd-length input is rejected. A pair that is not hex, such as "0g", throws
		// NumberFormatException from parseInt.
		if (hex.length()%2 != 0)
			throw new IllegalArgumentException();

		char[] arr = hex.toCharArray();
		byte[] b = new byte[hex.length()/2];

		for (int i = 0, j = 0, l = hex.length(); i < l; i++, j++)
		{
			// i moves twice per pass, here and in the loop header, while j moves once. So "1aff"
			// gives the bytes 0x1a and 0xff, which is -1 as a signed byte.
			String swap = "" + arr[i++] + arr[i];
			int byteInt = Integer.parseInt(swap, 16) & 0xFF;
			b[j] = new Integer(byteInt).byteValue();
		}

		return b;
	}
	
	public static String byte2hex(byte[] bytes)
	{
		final StringBuilder hex = new StringBuilder(2*bytes.length);
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking before the shift keeps the sign bits out: byte -1 becomes 0xFF, and the high
			// nibble 15 then the low nibble 15 give "ff".
			hex.append(hexChar[(bytes[i] & 0xF0) >>> 4]);
			hex.append(hexChar[bytes[i] & 0x0F]);
		}
		return hex.toString();
	}
}
