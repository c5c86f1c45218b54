package com.soltenor.ssl.util;

import java.util.HexFormat;

/**
 * Converts between bytes and their hexadecimal text.
 */
public class Converter {

	/**
	 * @return two lower-case hex digits per byte
	 */
	public static String toHexString(byte[] bytes) {
		return HexFormat.of().formatHex(bytes);
	}

	/**
	 * @throws IllegalArgumentException if hex has an odd length or a character that is no hex digit
	 */
	public static byte[] fromHexString(String hex) {
		return HexFormat.of().parseHex(hex);
	}
}
