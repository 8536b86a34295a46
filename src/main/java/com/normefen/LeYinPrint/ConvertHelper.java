/*
 * Converts between byte arrays and hex text, in both directions.
 */
package com.normefen.LeYinPrint;

/**
 * Hex text for the images kept inside .bpl files: two hex digits per byte.
 */
public class ConvertHelper {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String Bytes2HexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0x0F undoes sign extension, so byte -1 becomes "FF" rather than a
			// negative digit. The output is always upper case.
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	// 大小写均可，忽略空白
	public static byte[] HexString2Bytes(String hex) {
		hex = hex.replaceAll("\\s", "");
		// An odd digit count drops the last digit: "0a 1" becomes "0a1" and yields one byte, 0x0A.
		// A non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt gives 0 to 255, and the byte cast wraps values above 127, so "ff" becomes
			// -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
