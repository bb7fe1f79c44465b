/*
 * Holds shared constants: two package prefix lists, the second adding one more entry, an ad key,
 * one shared Random and a separator.
 */
package com.melverio.api.promptclient.util;

import java.util.Random;

public class Constants {
	public static final String[] PACKAGE_PREFIX = { "com.hz.game",
			"com.melverio", "com.ralvalor" };

	public static final String[] PACKAGE_PREFIX_2 = { "com.hz.game",
			"com.melverio", "com.ralvalor", "com.myyearbook" };

	public static final String KEY_AD = "ad";

	public static final Random random = new Random();

	public static final String SEPARATOR = ";";
}
