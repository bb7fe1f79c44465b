/*
 * Groups static device helpers: requesting browser icons for bookmarked pages, reading the
 * telephony device id, and reading a storage volume id through reflection. The two value getters
 * catch failures and return a fallback instead of throwing: "unknown" for the id and -1 for the
 * volume.
 */
package com.melverio.game.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebIconDatabase;

import java.lang.reflect.Method;

public class AndroidUtil {

	public static final Uri BOOKMARKS_URI = Uri
			.parse("content://browser/bookmarks");

	public static final String IMEI_UNKNOWN = "unknown";
	
	public static final int SDCARD_ABSENT_NO = -1;
	
	public final static void requestBookmarkIcons(ContentResolver cr,
			String where, WebIconDatabase.IconListener il) {

		// The cursor is declared outside the try so the finally block can close it on every path.
		Cursor c = null;
		try {
			// Only the url column is fetched, and where filters the bookmark rows.
			c = cr.query(AndroidUtil.BOOKMARKS_URI,
					new String[] { "url" }, where, null, null);

			if (c != null && c.moveToFirst()) {
				WebIconDatabase db = WebIconDatabase.getInstance();
				// Each row's url is handed to the icon database, which reports the icons to il;
				// the loop ends after the last row.
				for (;;) {
					db.requestIconForPageUrl(c.getString(0), il);
					if (false == c.moveToNext()) {
						break;
					}
				}
			}
		} catch (IllegalStateException e) {
			Log.e("Sports Debug", "requestAllIcons", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public static String getIMEI(Context context) {
		String retVal = IMEI_UNKNOWN;
		try {

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			retVal = telephonyManager.getDeviceId();

			// A null device id also maps to the unknown marker.
			if (retVal == null) {
				retVal = IMEI_UNKNOWN;
			}
		} catch (Exception ex) {
			// Any exception leaves retVal at unknown, because it is only reassigned on success.
			Log.e("Sports Debug", "", ex);
		}
		return retVal;
	}
	
	public static int getSdcardSerialNumber() {
		return getVolumeFatId("/sdcard");
	}
	
	private static int getVolumeFatId(String pathname) {
		int fatid = SDCARD_ABSENT_NO;

		try {
			// The method is looked up by name at runtime, and any Throwable, such as a missing
			// class or method, leaves the result at -1.
			Class<?> fileutils = Class.forName("android.os.FileUtils");
			Method f = fileutils.getMethod("getFatVolumeId", String.class);
			// The method is static, so it is invoked with a null receiver and its Integer result
			// is unboxed.
			fatid = (Integer) f.invoke(null, pathname);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return fatid;
	}
}
