/*
 * Turns text into its MD5 hash as a fixed-length lower-case hex string.
 */
package com.torvero.yst.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/** 32 lower-case hex digits of the MD5 of the UTF-8 text. */
	public static String getMD5Str(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
			// %032x pads with the leading zeros that BigInteger would drop, so the result is
			// always 32 characters; String.valueOf makes null hash as the text "null".
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
