/*
 * Stores game settings and records in the app's default SharedPreferences behind static methods:
 * the speed flag, the daily best time with its date key, the all-time best and a serial string.
 * Every accessor calls ensureInit first, so the first call with any Context caches the preferences
 * object for all later calls. Each write uses its own editor and commit, which stores the change
 * synchronously before returning.
 */
package com.ralvalor.game.toiletpaper.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CCPrefs
{
    /**
     * Default returned for either record when nothing is stored; GlobalSession also starts its
     * cached daily record at this value.
     */
    public static final long WORST_RECORD = 0;

    private static final String DAILY_RECORD = "daily_record";
    private static final String ALLTIME_RECORD = "alltime_record";
    private static final String DATE_TODAY = "date_today";
    private static final String SERIAL_NUMBER = "serial_number";
    private static final String GAME_SPEED_NORMAL = "is_speed_normal";

    /**
     * Filled lazily by ensureInit and shared by every static method.
     */
    private static SharedPreferences _preferences;

    private static void ensureInit(Context context)
    {
        if (_preferences == null)
        {
            _preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static boolean isGameSpeedNormal(Context context)
    {
        ensureInit(context);
        // Defaults to true, so normal speed is used until setGameSpeed stores a value.
        return _preferences.getBoolean(GAME_SPEED_NORMAL, true);
    }

    public static void setGameSpeed(Context context, boolean normal)
    {
        ensureInit(context);

        SharedPreferences.Editor editor = _preferences.edit();
        editor.putBoolean(GAME_SPEED_NORMAL, normal);
        editor.commit();
    }

    public static String getToday(Context context)
    {
        ensureInit(context);
        return _preferences.getString(DATE_TODAY, "");
    }

    public static long getDailyHistory(Context context)
    {
        ensureInit(context);
        return _preferences.getLong(DAILY_RECORD, WORST_RECORD);
    }

    /**
     * Time and date key go through one editor and one commit, so the daily record is saved
     * together with the day it belongs to.
     */
    public static void setDailyHistory(Context context, long time, String date)
    {
        ensureInit(context);

        SharedPreferences.Editor editor = _preferences.edit();
        editor.putLong(DAILY_RECORD, time);
        editor.putString(DATE_TODAY, date);
        editor.commit();
    }

    public static long getAllTimeHistory(Context context)
    {
        ensureInit(context);
        return _preferences.getLong(ALLTIME_RECORD, WORST_RECORD);
    }

    public static String getSN(Context context)
    {
        ensureInit(context);
        // Null when saveSN has never been called.
        return _preferences.getString(SERIAL_NUMBER, null);
    }

    public static void saveSN(Context context, String sn)
    {
        ensureInit(context);
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(SERIAL_NUMBER, sn);
        editor.commit();
    }
}
