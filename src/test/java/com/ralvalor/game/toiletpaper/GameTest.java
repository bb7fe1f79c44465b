/*
 * Drives the toilet-paper game's screens under Robolectric: the menu, a played round, the
 * game-over screen, the options list, the daily record and the device-id fallbacks. Each test
 * begins with Host.newProcess(), so the program's static singletons and preference holders start
 * cleared. Ad and catalog calls are checked through log lines under the DorneLio tag, which
 * catalogAndAdCalls gathers. The played-round test draws on a proxy SurfaceHolder backed by a
 * bitmap and runs its own BasicDrawThread, feeding touch moves until that thread ends. Tests idle
 * the main looper before they look for the started game-over activity.
 */
package com.ralvalor.game.toiletpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melverio.game.basic.BasicDrawThread;
import com.melverio.game.basic.BasicGameView;
import com.melverio.game.basic.sound.MockSoundManager;
import com.melverio.game.basic.sound.SoundManagerFactory;
import com.melverio.game.basic.sound.SoundManagerImpl;
import com.melverio.game.util.AndroidUtil;
import com.ralvalor.game.toiletpaper.global.CCPrefs;
import com.ralvalor.game.toiletpaper.global.GlobalSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTypeface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    /**
     * Joins every message logged under the DorneLio tag, with a ';' after each, so tests can check
     * a call with contains. DorneLio's register, showInterstitial and showCatalog each log their
     * own name followed by the activity's simple class name.
     */
    private static String catalogAndAdCalls() {
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DorneLio")) {
            calls.append(item.msg).append(';');
        }
        return calls.toString();
    }

    @Test
    public void menuOpensWithItsFontAndRegistersTheAdSdk() {
        // The launch intent comes from the package manager, as a launcher would get it, so
        // MenuActivity is built with the MAIN launcher intent rather than an empty one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralvalor.game.toiletpaper");
        Activity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();

        for (int id : new int[] {R.id.quick_start, R.id.options, R.id.more_games}) {
            Typeface font = ((Button) menu.findViewById(id)).getTypeface();
            // Robolectric's ShadowTypeface records the family name a typeface was created from,
            // which here is the asset path of the font each button uses.
            ShadowTypeface.FontDesc desc = ((ShadowTypeface) shadowOf(font)).getFontDescription();
            assertEquals("fonts/front.ttf", desc.getFamilyName());
        }
        assertTrue(catalogAndAdCalls().contains("register MenuActivity"));
    }

    @Test
    public void quickStartOpensTheGameAndMoreGamesTheCatalog() {
        // Clicking Quick Start only records an intent, and the test checks that its component
        // names GameActivity.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.quick_start).performClick();
        assertEquals(GameActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.more_games).performClick();
        assertTrue(catalogAndAdCalls().contains("showCatalog MenuActivity"));
    }

    /** a device's surface: the draw thread gets a canvas on a bitmap */
    private static SurfaceHolder surface() {
        // The bitmap is 320 by 470, the same size passed to surfaceChanged, so the game draws into
        // a canvas that matches the view size it was given.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        return (SurfaceHolder) Proxy.newProxyInstance(GameTest.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only lockCanvas returns a value; every other SurfaceHolder call gets
                        // null, which void methods such as unlockCanvasAndPost ignore.
                        return method.getName().equals("lockCanvas") ? canvas : null;
                    }
                });
    }

    /**
     * Builds a one-pointer event at x 100 and the given y, with down time and event time both set
     * to now and no meta state.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    @Test
    public void aPlayedGameRollsThePaperAndEndsAtTheFullLength() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The game is read from the activity's private _game field so the test can check its state
        // and length directly.
        Game game = (Game) Host.field(activity, "_game");
        SurfaceHolder surface = surface();
        ((BasicGameView) activity.findViewById(R.id.game_area)).surfaceChanged(surface, 0, 320, 470);
        // The test starts its own BasicDrawThread on the proxy surface, and the round counts as
        // over once this thread has ended.
        BasicDrawThread drawThread = new BasicDrawThread(activity, surface, game);
        drawThread.start();

        // The first touch down starts the round.
        activity.findViewById(R.id.game_layout).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        assertTrue(game.isStarted());
        float y = 0;
        // Every 40 ms the touch moves 1000 px further down. The 30 second deadline ends the loop
        // if the thread never stops, so a stuck round fails at the next assert instead of hanging.
        long deadline = System.currentTimeMillis() + 30000;
        while (drawThread.isAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(40);
            y += 1000;
            activity.findViewById(R.id.game_layout).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
        }
        assertFalse("the game ends", drawThread.isAlive());
        assertTrue(game.getCurrentLength() >= 14000);

        // Sound is checked on the factory's SoundManagerImpl: its private SoundPool must have
        // played the complete and drag3 clips, and its music player must be stopped at the end.
        SoundManagerImpl sounds = (SoundManagerImpl) SoundManagerFactory.getInstance(activity);
        SoundPool pool = (SoundPool) Host.field(sounds, "_soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.complete));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.drag3));
        assertFalse(((MediaPlayer) Host.field(sounds, "player")).isPlaying());

        // The main looper is idled before the started activity is read, so anything the game
        // posted there has already run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent over = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        // The score extra holds the round's time. A missing extra gives -1, which the 5500 to
        // 15000 range also rejects, and the same time must have been stored as the best in
        // DataPreferences.
        int time = over.getIntExtra("score", -1);
        assertTrue("pulled at most 2.4 px/ms: " + time, time > 5500 && time < 15000);
        assertEquals(time, new com.melverio.game.basic.DataPreferences().getBest());
    }

    /**
     * Skips play: it calls gameover with a chosen time, runs the main looper and builds the
     * game-over screen from the intent that was started.
     */
    private GameOverActivity endGame(long time) throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ((Game) Host.field(activity, "_game")).gameover(time);
        shadowOf(Looper.getMainLooper()).idle();
        Intent over = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(GameOverActivity.class, over).setup().get();
    }

    @Test
    public void gameOverShowsLastAndBestTimeAndKeepsTheLowerAsBest() throws Exception {
        // The longer 125450 becomes the last score, and the earlier 70120 stays best because the
        // lower time wins. The expected text reads 125450 as 02 minutes, 05 seconds and 45
        // hundredths, and 70120 as 01:10:12.
        endGame(70120);
        GameOverActivity over = endGame(125450);
        assertEquals("02:05:45", ((TextView) over.findViewById(R.id.lastscore)).getText().toString());
        assertEquals("01:10:12", ((TextView) over.findViewById(R.id.bestscore)).getText().toString());
        assertTrue(catalogAndAdCalls().contains("showInterstitial GameOverActivity"));

        over.findViewById(R.id.gameover_more).performClick();
        assertTrue(catalogAndAdCalls().contains("showCatalog GameOverActivity"));

        // Play Again starts a new GameActivity and finishes the game-over screen.
        over.findViewById(R.id.play_again).performClick();
        assertEquals(GameActivity.class.getName(),
                shadowOf(over).getNextStartedActivity().getComponent().getClassName());
        assertTrue(over.isFinishing());
    }

    @Test
    public void optionsTurnsMusicOffForTheNextSoundManager() {
        Context context = RuntimeEnvironment.getApplication();
        // With default preferences the factory returns SoundManagerImpl.
        assertTrue(SoundManagerFactory.getInstance(context) instanceof SoundManagerImpl);

        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        ListView list = (ListView) options.findViewById(android.R.id.list);
        // Clicks the first options row through the list, as a tap would, using a row made by the
        // adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // That click stores MUSIC as false, and the next factory call then returns
        // MockSoundManager.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("MUSIC", true));
        assertTrue(SoundManagerFactory.getInstance(context) instanceof MockSoundManager);
    }

    @Test
    public void dailyRecordIsKeptForTodayOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The record written here must come back even after Host clears GlobalSession's
        // _dailyRecord, so init reads it from somewhere newProcess does not reset.
        GlobalSession.setDailyRecord(activity, 61000);
        Host.newProcess();
        GlobalSession.init(activity, "fonts/front.ttf");
        assertEquals(61000, GlobalSession.getDailyRecord());

        // After this history is written and the process restarted, init leaves the record at
        // WORST_RECORD, the same value newProcess sets.
        CCPrefs.setDailyHistory(activity, 52000, "19991");
        Host.newProcess();
        GlobalSession.init(activity, "fonts/front.ttf");
        assertEquals(CCPrefs.WORST_RECORD, GlobalSession.getDailyRecord());
    }

    @Test
    public void androidUtilFallsBackWhereTheDeviceHasNoIds() {
        // Robolectric's device has no IMEI and no SD card serial, so both fallback constants come
        // back. The bookmark call passes if it returns without throwing.
        assertEquals(AndroidUtil.IMEI_UNKNOWN, AndroidUtil.getIMEI(RuntimeEnvironment.getApplication()));
        assertEquals(AndroidUtil.SDCARD_ABSENT_NO, AndroidUtil.getSdcardSerialNumber());
        AndroidUtil.requestBookmarkIcons(RuntimeEnvironment.getApplication().getContentResolver(), null, null); // no browser here
    }
}
