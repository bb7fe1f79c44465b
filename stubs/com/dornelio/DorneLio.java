/*
 * Stand-in for the DorneLio ad SDK, which is outside code and can't be had here.
 * It keeps the context it is given and shows nothing: each call is only written to the log.
 */
package com.dornelio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class DorneLio {
    private static final String TAG = "DorneLio";

    private static Context _context;

    public static void register(Activity activity) {
        setDorneLioContext(activity);
        Log.i(TAG, "register " + activity.getClass().getSimpleName());
    }

    public static Context getContext() {
        return _context;
    }

    public static void setDorneLioContext(Context context) {
        _context = context;
    }

    public static void showInterstitial(Activity activity) {
        Log.i(TAG, "showInterstitial " + activity.getClass().getSimpleName());
    }

    public static void showCatalog(Activity activity) {
        Log.i(TAG, "showCatalog " + activity.getClass().getSimpleName());
    }
}
