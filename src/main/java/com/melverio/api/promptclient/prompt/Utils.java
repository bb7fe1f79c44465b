/*
 * Helpers for showing a recommendation. They check whether a package is installed, post a
 * status-bar notification for the first entry flagged for one, and open RecommendActivity by
 * passing an entry through the static cachedOutputEntry. showNotification clears the entry's flag
 * and saves it before deciding, and records the notify id per package so each id is shown at most
 * once. It runs only when external storage is mounted.
 */
package com.melverio.api.promptclient.prompt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import com.melverio.api.promptclient.R;

import java.util.List;

public class Utils {

    /**
     * A fixed notification id, so each new notification replaces the previous one.
     */
    private static final int SHOW_NOTIFICATION = 1;

    /**
     * Read by RecommendActivity.onCreate; it must be set before that activity starts.
     */
    public static RecommendOutputEntry cachedOutputEntry;

    /**
     * Scans every installed package in turn; the result is false when the list has no exact match.
     */
    public static boolean isTargetInstalled(Context context, String target) {
        boolean result = false;

        PackageManager pm = context.getPackageManager();

        List<PackageInfo> list = pm.getInstalledPackages(0);

        for (int i = 0; i < list.size(); i++) {
            PackageInfo pi = list.get(i);
            if (pi.packageName.equals(target)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Holds the time of the most recent delayNotifyPrompt call, in milliseconds since the epoch.
     */
    public static long lastActiveTime;

    public static void delayNotifyPrompt() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Any error in the whole flow is logged and swallowed.
     */
    public static void showNotification(Context context) {

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Starts at offset 0 and only accepts entries with the notify flag set.
                RecommendEntry entry = RecommendSaver.retriveEntry(context, 0, true);

                if (entry == null || !entry.isNeedNotify()) {
                    return;
                }

                int notifyId = entry.getNotifyId();
                int storedId = RecommendSaver.retriveNotifyId(context, entry.getPackage());

                // The flag is cleared and saved before the id check, so an entry whose id was
                // already shown still loses its flag.
                entry.resetNotify();
                RecommendSaver.save(context, entry, false);// 把notify标志位清掉，下次就新的了
                // 如果已经show过就不再show了通过putnatify的时候判断
                if (notifyId > storedId) {
                    RecommendSaver.saveNotifyId(context, entry.getPackage(), notifyId);
                } else {
                    return;
                }

                if (!Utils.isTargetInstalled(context, entry.getPackage())) {
                    showNotificationImpl(context, entry);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom layout with the entry's title, description and loaded icon. Auto-cancel
     * removes the notification when tapped.
     */
    private static void showNotificationImpl(Context context, RecommendEntry entry) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.r_statusbar);
        remoteViews.setTextViewText(R.id.title, entry.getTitle());
        remoteViews.setTextViewText(R.id.description, entry.getDescription());
        remoteViews.setImageViewBitmap(R.id.icon, entry.icon);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.contentView = remoteViews;
        notification.icon = R.drawable.r_icon;

        // Tapping opens the entry's n_url with a VIEW intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getNotifyUrl()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.contentIntent = contentIntent;

        notificationManager.notify(SHOW_NOTIFICATION, notification);

    }

    /**
     * The entry is passed through the static field, not through the intent extras.
     */
    public static void showDialog(Context context, RecommendOutputEntry entry ) {

        cachedOutputEntry=entry;

        Intent intent = new Intent(context, RecommendActivity.class);
        context.startActivity(intent);

    }

}
