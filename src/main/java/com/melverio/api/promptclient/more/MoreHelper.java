/*
 * Holds a process-wide static AdInMore slot and a settings key string.
 */
package com.melverio.api.promptclient.more;

public class MoreHelper {

	public static final String KEY_USE_NEW_SERVER = "newServer";

	public static AdInMore AD;

}
