/*
 * Wraps the Android Base64 codec, encoding to one unwrapped line and decoding with default flags.
 */
package com.melverio.api.promptclient.util;

public class Base64 {

	/**
	 * 编码为一行，不带换行
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
