/*
 * Robolectric tests for the prompt client: fetching recommendations from a local stub server,
 * showing the recommendation dialog, posting new-game notifications, sharing and rating intents,
 * and the marks file with the more-flag version. Each test starts from fresh process state through
 * Host.newProcess with external storage mounted, and a helper writes a parsed answer plus its icon
 * to the sdcard as a fetch would. Background fetches run on the PromptService executor, so tests
 * wait on it before reading stored data.
 */
package com.melverio.api.promptclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverio.api.promptclient.prompt.FetchPrompt;
import com.melverio.api.promptclient.prompt.MelverioMarks;
import com.melverio.api.promptclient.prompt.PromptService;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.api.promptclient.prompt.RecommendActivity;
import com.melverio.api.promptclient.prompt.RecommendData;
import com.melverio.api.promptclient.prompt.RecommendEntry;
import com.melverio.api.promptclient.prompt.RecommendPrefs;
import com.melverio.api.promptclient.prompt.RecommendSaver;
import com.melverio.api.promptclient.prompt.Utils;
import com.melverio.api.promptclient.util.RateUtil;
import com.melverio.api.promptclient.util.ShareFileUtil;
import com.melverio.api.promptclient.util.ShareUtil;
import com.melverio.stub.PromptServer;
import com.ralvalor.game.toiletpaper.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    /**
     * Package used in the canned answer's link and package fields, and installed later to hide the
     * entry.
     */
    private static final String GAME = "com.melverio.rollrace";
    private static final String SHARE_LINK = "https://play.google.com/store/apps/details?id=com.ralvalor.game.toiletpaper";
    private Application _app;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        _app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a server answer with one game; id and notification vary so newer answers and
     * notification ids can be told apart.
     */
    private static String prompt(int id, String title, int notification) {
        return "{\"more_code\":3,\"code\":0,\"id\":" + id + ",\"games\":[{\"title\":\"" + title + "\","
                + "\"description\":\"Race the rolls\",\"link\":\"market://details?id=" + GAME + "\","
                + "\"icon\":\"rollrace.png\",\"package\":\"" + GAME + "\",\"showCount\":0,"
                + "\"notification\":" + notification + ",\"n_url\":\"http://moreapps.publisher.example/games/rollrace\"}]}";
    }

    /**
     * Encoded afresh on each call; tests compare its bytes with the icon files a fetch writes.
     */
    private static byte[] icon() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File sdcard(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** what a fetch leaves behind: the recommendations and their icon */
    private void fetched(int notification) throws Exception {
        // Saves a parsed answer with id 7 as if it had just been fetched.
        RecommendSaver.save(_app, RecommendData.parse(new JSONObject(prompt(7, "Roll Race", notification))));
        sdcard("melverio").mkdirs();
        // The icon goes to the sdcard folder so the dialog can load it.
        FileOutputStream out = new FileOutputStream(sdcard("melverio/rollrace.png"));
        out.write(icon());
        out.close();
    }

    /**
     * Reads PromptService's private static executor by reflection, submits an empty task to it and
     * blocks until that task has run.
     */
    private static void waitForPromptService() throws Exception {
        Field field = PromptService.class.getDeclaredField("_service");
        field.setAccessible(true);
        ((ExecutorService) field.get(null)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
    }

    @Test
    public void fetchStoresTheRecommendationsAndIconsAndKeepsItsGaps() throws Exception {
        PromptServer server = new PromptServer();
        server.setPrompt("prompt2.php", prompt(7, "Roll Race", 0));
        server.putIcon("rollrace.png", icon());
        server.start(80);
        try {
            PromptUtil.init(_app);
            waitForPromptService();
            assertEquals("a new install waits before its first fetch", 0, RecommendSaver.retrive(_app).getEntryCount());

            // Stores an empty answer dated one global minimum gap in the past, so the test expects
            // the next fetch to go through.
            RecommendSaver.save(_app, new RecommendData(System.currentTimeMillis() - FetchPrompt.FETCH_MIN_GAP_GLOBAL));
            PromptService.fetchPrompt();
            waitForPromptService();
            RecommendData data = RecommendSaver.retrive(_app);
            assertEquals(7, data.getId());
            assertEquals("Roll Race", data.getEntry(0).getTitle());
            assertTrue(Arrays.equals(icon(), Files.readAllBytes(sdcard("melverio/rollrace.png").toPath())));
            assertTrue(RecommendPrefs.isMoreFlagNew(_app));

            // A newer answer right after a fetch is expected to be ignored, both by the service
            // and by a direct fetch in a fresh process, so the id stays 7.
            server.setPrompt("prompt2.php", prompt(8, "Newer", 0));
            PromptService.fetchPrompt();
            waitForPromptService();
            assertEquals(7, RecommendSaver.retrive(_app).getId());
            Host.newProcess();
            FetchPrompt.fetch(_app);
            assertEquals(7, RecommendSaver.retrive(_app).getId());

            Host.newProcess(); // a device without a sdcard keeps the icons in its cache dir
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            sdcard("melverio/rollrace.png").delete();
            // Back-dated again so this direct fetch goes through and stores the newer answer.
            RecommendSaver.save(_app, new RecommendData(System.currentTimeMillis() - FetchPrompt.FETCH_MIN_GAP_GLOBAL));
            FetchPrompt.fetch(_app);
            assertTrue(Arrays.equals(icon(), Files.readAllBytes(new File(_app.getCacheDir(), "rollrace.png").toPath())));
            assertEquals("Newer", RecommendSaver.retriveEntry(_app, 0, false).getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void recommendDialogShowsAfterItsDelayAndDownloadOpensTheLink() throws Exception {
        fetched(0);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The first show returns false; the test then rewinds the private static last-show time by
        // reflection.
        assertFalse(PromptUtil.show(game));
        Field lastShow = PromptUtil.class.getDeclaredField("lastShowDlgTime");
        lastShow.setAccessible(true);
        lastShow.set(null, System.currentTimeMillis() - PromptUtil.HOUR); // an hour has passed
        assertTrue(PromptUtil.show(game));

        // show starts RecommendActivity; the test builds it from that intent and checks the title,
        // description and icon from the answer.
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), shown.getComponent().getClassName());
        RecommendActivity dialog = Robolectric.buildActivity(RecommendActivity.class, shown).setup().get();
        assertEquals("Roll Race", ((TextView) dialog.findViewById(R.id.r_dlg_title)).getText().toString());
        assertEquals("Race the rolls", ((TextView) dialog.findViewById(R.id.r_dlg_desc)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.r_dlg_icon)).getDrawable());
        // Download is expected to open the game's link, close the dialog and count one showing of
        // the entry.
        dialog.findViewById(R.id.r_dlg_download).performClick();
        Intent download = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("market://details?id=" + GAME), download.getData());
        assertTrue(dialog.isFinishing());
        assertEquals(1, RecommendSaver.retriveEntry(_app, 0, false).getShowCount());

        // The test expects null on the first call and the entry on the second.
        assertNull(PromptUtil.getRecommendEntry(_app, true));
        assertEquals("Roll Race", PromptUtil.getRecommendEntry(_app, true).title);

        // Once the recommended package is installed, its entry is no longer returned.
        PackageInfo installed = new PackageInfo();
        installed.packageName = GAME;
        shadowOf(_app.getPackageManager()).installPackage(installed);
        assertNull(RecommendSaver.retriveEntry(_app, 0, false));

        RecommendSaver.save(_app, new RecommendData(new RecommendEntry[0], new JSONObject("{\"code\":0,\"id\":9,\"games\":[]}")));
        assertNull("a stored answer with no games recommends nothing", RecommendSaver.retriveEntry(_app, 0, false));
    }

    @Test
    public void newGameNotificationIsPostedOncePerNotificationId() throws Exception {
        NotificationManager manager = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
        fetched(3);
        Utils.showNotification(_app);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification uses the custom status-bar layout.
        assertEquals(R.layout.r_statusbar, notification.contentView.getLayoutId());

        // Notification id 3 is posted once; after cancelling, showing again, even after storing
        // the same id, posts nothing until id 4 arrives.
        manager.cancelAll();
        Utils.showNotification(_app);
        fetched(3);
        Utils.showNotification(_app);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        fetched(4);
        Utils.showNotification(_app);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void shareAndRateSendTheirIntents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Text share: the score and mode are formatted into a sentence followed by the share link.
        ShareUtil.share(activity, "12.5", "Hard", null);
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("I scored 12.5 in Hard mode! Can you beat it? " + SHARE_LINK, text.getStringExtra(Intent.EXTRA_TEXT));

        // Copying an asset out for sharing keeps its size, and a second call returns the same
        // path.
        String image = ShareFileUtil.getShareFileFromAsset(activity, "background.ogg");
        assertEquals(activity.getAssets().open("background.ogg").available(), new File(image).length());
        assertEquals(image, ShareFileUtil.getShareFileFromAsset(activity, "background.ogg"));
        ShareUtil.share(activity, image);
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/jpeg", picture.getType());
        assertEquals(Uri.parse("file://" + image), picture.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Come and play with me! " + SHARE_LINK, picture.getStringExtra(Intent.EXTRA_TEXT));

        // The started activity carries the request code passed in.
        ShareUtil.shareForResult(activity, "12.5", null, 7);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Rating is expected to view this game's own details URI.
        RateUtil.Rate(activity);
        assertEquals(Uri.parse("market://details?id=com.ralvalor.game.toiletpaper"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void marksRecordThisGameAndMoreFlagRisesOnlyOnANewerVersion() throws Exception {
        sdcard("melverio").mkdirs();
        // The marks file starts with another game's line; two MarkMe calls in separate processes
        // add this game's line only once.
        Files.write(sdcard("melverio/pmdatas").toPath(), "1.game.oldroll\n".getBytes());
        MelverioMarks.MarkMe(_app);
        Host.newProcess();
        MelverioMarks.MarkMe(_app);
        assertEquals(Arrays.asList("1.game.oldroll", "2.game.toiletpaper"),
                Files.readAllLines(sdcard("melverio/pmdatas").toPath()));
        // After removing this game's line, getDeletedApps is expected to list only the other game.
        MelverioMarks marks = new MelverioMarks();
        marks.remove("2.game.toiletpaper");
        assertEquals(Arrays.asList("1.game.oldroll"), marks.getDeletedApps());

        // The more flag counts as new at version 3 but not at 1, and after a visit the lower
        // version 2 does not raise it.
        RecommendPrefs.setMoreVersion(_app, 1);
        assertFalse(RecommendPrefs.isMoreFlagNew(_app));
        RecommendPrefs.setMoreVersion(_app, 3);
        assertTrue(RecommendPrefs.isMoreFlagNew(_app));
        RecommendPrefs.setMoreVisited(_app);
        RecommendPrefs.setMoreVersion(_app, 2);
        assertFalse(RecommendPrefs.isMoreFlagNew(_app));
    }
}
