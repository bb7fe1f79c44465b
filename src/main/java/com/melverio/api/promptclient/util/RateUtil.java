package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateUtil {

	/**
	 * Opens the store page for this app's own package; any failure to start it is only logged.
	 */
	public static void Rate(Activity activity) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUri(activity)));
			activity.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Same as Rate(Activity) but for any package name, so it can point to another app.
	 */
	public static void Rate(Activity activity, String packageName) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUri(packageName)));
			activity.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static void download(Activity activity, String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			activity.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static String getMarketUri(Activity activity) {
		return getMarketUri(activity.getPackageName());
	}
	
	private static String getMarketUri(String packageName) {
		return "market://details?id=" + packageName;
	}

}
