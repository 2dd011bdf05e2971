/*
 * Decodes Base64 text that uses the standard alphabet (A–Z, a–z, 0–9, '+', '/') into bytes. Two
 * static blocks build the lookup tables when the class loads. Both convenience overloads pass
 * their input on to the offset-and-length variant, which checks the input, strips the padding and
 * decodes it four characters at a time.
 */
package de.pelridex.dasfest.util;

/**
 * Base64 decoding.
 */
public class Base64 {

	/**
	 * The line separator string of the operating system.
	 */
	static private final String lineSeparator = System.getProperty("line.separator");

	/**
	 * Mapping table from 6-bit nibbles to Base64 characters.
	 */
	static private final char[] alphabet = new char[64];

	static {
		// The alphabet is filled in order, so a character's index is its 6-bit value: 'A' is 0,
		// 'a' is 26, '0' is 52, '+' is 62 and '/' is 63.
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++) {
			alphabet[i++] = c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			alphabet[i++] = c;
		}
		for (char c = '0'; c <= '9'; c++) {
			alphabet[i++] = c;
		}
		alphabet[i++] = '+';
		alphabet[i++] = '/';
	}

	/**
	 * Mapping table from Base64 characters to 6-bit nibbles.
	 */
	static private final byte[] decodeTable = new byte[128];

	static {
		// Every slot starts at -1 so that any character outside the alphabet, including '=', is
		// rejected during decoding.
		for (int i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 0; i < 64; i++) {
			decodeTable[alphabet[i]] = (byte) i;
		}
	}

	public static byte[] decode(String s) {
		return decode(s.toCharArray());
	}

	public static byte[] decode(char[] in) {
		return decode(in, 0, in.length);
	}

	public static byte[] decode(char[] in, int iOff, int iLen) {
		// The length is checked before the padding is stripped, so the padded input must be a
		// multiple of 4. Empty input passes this check and yields an empty array.
		if (iLen % 4 != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		while (iLen > 0 && in[iOff + iLen - 1] == '=') {
			iLen--;
		}
		// For example, "TWE=" has its length reduced to 3 by the padding strip, so oLen is (3 × 3)
		// / 4 = 2 bytes.
		int oLen = (iLen * 3) / 4;
		byte[] out = new byte[oLen];
		int ip = iOff;
		int iEnd = iOff + iLen;
		int op = 0;
		while (ip < iEnd) {
			char i0 = in[ip++];
			char i1 = in[ip++];
			// In a short final group, the missing characters decode as 'A', which is zero bits.
			// The oLen checks below keep the extra bytes from being written.
			char i2 = ip < iEnd ? in[ip++] : 'A';
			char i3 = ip < iEnd ? in[ip++] : 'A';
			// Characters above 127 are rejected here, before they could index past the end of the
			// 128-entry table.
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			byte b0 = decodeTable[i0];
			byte b1 = decodeTable[i1];
			byte b2 = decodeTable[i2];
			byte b3 = decodeTable[i3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;
			out[op++] = (byte) o0;
			if (op < oLen)
				out[op++] = (byte) o1;
			if (op < oLen)
				out[op++] = (byte) o2;
		}
		return out;
	}

}
