/*
 * Keeps the day's best record in memory, backed by CCPrefs. init runs its body once per process:
 * it compares the stored date key with today's and restores the stored daily record only when they
 * match, then sets up the custom font. setDailyRecord saves the record with today's key and
 * updates the cache. The key is the year followed directly by the day-of-year, with no separator.
 */
package com.ralvalor.game.toiletpaper.global;

import android.app.Activity;
import android.content.Context;

import com.melverio.game.util.CustomizeFontMgr;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalSession
{
    private static AtomicBoolean _isInit = new AtomicBoolean(false);

    private static long _dailyRecord = CCPrefs.WORST_RECORD;

    public static synchronized void init(Activity activity, String fontFile)
    {
        // getAndSet returns the old value, so only the first call sees false and does the loading;
        // later calls return at once.
        if (!_isInit.getAndSet(true)) // will set to true
        {
            loadTodayRecord(activity);
            CustomizeFontMgr.init(activity, fontFile);
        }
    }

    private static void loadTodayRecord(Context context)
    {
        Calendar today = Calendar.getInstance();
        String currentDate = "" + today.get(Calendar.YEAR) + today.get(Calendar.DAY_OF_YEAR);
        String date = CCPrefs.getToday(context);

        // On a new day, or when no date is stored, _dailyRecord keeps WORST_RECORD.
        if (currentDate.equals(date))
        {
            _dailyRecord = CCPrefs.getDailyHistory(context);
        }
    }

    public static long getDailyRecord()
    {
        return _dailyRecord;
    }

    public static void setDailyRecord(Context context, long record)
    {
        Calendar today = Calendar.getInstance();
        String date = "" + today.get(Calendar.YEAR) + today.get(Calendar.DAY_OF_YEAR);

        CCPrefs.setDailyHistory(context, record, date);
        // The cache is updated only after the value is committed to preferences.
        GlobalSession._dailyRecord = record;
    }

    public static boolean isFullVersion()
    {
        return Constants.ISFULLVERSION;
    }
}
