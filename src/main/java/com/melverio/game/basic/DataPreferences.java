/*
 * Reads and writes game settings in the app's default SharedPreferences. It uses one static handle
 * that all instances share.
 */
package com.melverio.game.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataPreferences {

	/**
	 * Default used when no best time is stored: the largest long value, so any real time beats it.
	 */
	public static long WORST_TIME = Long.MAX_VALUE;
	public static long WORST_DISTANCE = Long.MIN_VALUE;

	public static SharedPreferences prefsdata;

	public static void init(Context context) {
		prefsdata = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static void ensureInit(Context context) {
		if (prefsdata == null) {
			prefsdata = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * setBest and getBest do not initialize the handle, so init or getMusicControl must have run
	 * before them.
	 */
	public void setBest(long best) {
		SharedPreferences.Editor editor = prefsdata.edit();
		editor.putLong("BestNormal", best);
		// commit writes to storage synchronously on the calling thread.
		editor.commit();
	}

	public long getBest() {
		return prefsdata.getLong("BestNormal", WORST_TIME);
	}
	
	public static boolean getMusicControl(Context context) {
		ensureInit(context);
		// Music counts as on when no value has been stored.
		return prefsdata.getBoolean("MUSIC", true);
	}
}
