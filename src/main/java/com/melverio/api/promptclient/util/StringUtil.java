/*
 * Small string helpers: joinString puts the separator only between items, so an empty list yields
 * an empty string, and isEmpty treats null as empty.
 */
package com.melverio.api.promptclient.util;

import java.util.List;

public class StringUtil {

	public static String joinString(String separator, List<String> items) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				builder.append(separator);
			}
			builder.append(items.get(i));
		}
		return builder.toString();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
