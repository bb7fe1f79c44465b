/*
 * Keeps a "more" version number and a new-content flag in the app's default shared preferences.
 * Raising the version sets the flag, and setMoreVisited clears it. The preferences handle is
 * created lazily on the first call and shared by all methods, which are synchronized on the class.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RecommendPrefs {

    private static SharedPreferences _recommendPrefs;

    private static final String MORE_VERSION = "m_version";

    private static final String MORE_FLAG_NEW = "m_flag_new";

    private static void ensureInit(Context context) {
        if (_recommendPrefs == null) {
            _recommendPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Only a strictly higher version is written, and the stored default is 1, so versions of 1 or
     * below never set the flag; commit writes synchronously.
     */
    public static synchronized void setMoreVersion(Context context, int version) {
        ensureInit(context);
        int oldVersion = _recommendPrefs.getInt(MORE_VERSION, 1);
        if (version > oldVersion) {
            SharedPreferences.Editor editor = _recommendPrefs.edit();
            editor.putInt(MORE_VERSION, version);
            editor.putBoolean(MORE_FLAG_NEW, true);
            editor.commit();
        }
    }

    public static synchronized void setMoreVisited(Context context) {
        ensureInit(context);
        SharedPreferences.Editor editor = _recommendPrefs.edit();
        editor.putBoolean(MORE_FLAG_NEW, false);
        editor.commit();
    }

    /**
     * Stays false until setMoreVersion first raises the version.
     */
    public static synchronized boolean isMoreFlagNew(Context context) {
        ensureInit(context);
        return _recommendPrefs.getBoolean(MORE_FLAG_NEW, false);
    }

}
