/*
 * Holds app attributes in a string map; setAttribute fills it and each getter reads one fixed KEY_
 * constant.
 */
package com.melverio.api.promptclient.more;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {

	public static final String KEY_PACKAGE = "package";
	public static final String KEY_DESCRIPTION = "name";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_ICON = "icon";

	/**
	 * Values stay null until set; keys outside the four constants are stored but no getter reads
	 * them.
	 */
	private Map<String, String> valueMap = new HashMap<String, String>();

	public String getPackageName() {
		return valueMap.get(KEY_PACKAGE);
	}

	public String getDescription() {
		return valueMap.get(KEY_DESCRIPTION);
	}

	public String getCategory() {
		return valueMap.get(KEY_CATEGORY);
	}

	public String getIconUrl() {
		return valueMap.get(KEY_ICON);
	}

	public void setAttribute(String key, String value) {
		valueMap.put(key, value);
	}
}
