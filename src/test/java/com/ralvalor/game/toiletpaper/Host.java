/*
 * Resets by reflection the static fields held by the program's singletons, preference holders,
 * prompt-client timers and icon cache, so that each test starts from the values a new process has.
 * Robolectric gives each test a fresh application but keeps static fields, which is why they are
 * cleared by hand. Tests can call newProcess again partway through to imitate a restart. The class
 * also gives tests read access to private instance fields.
 */
package com.ralvalor.game.toiletpaper;

import android.media.MediaPlayer;

import com.melverio.api.promptclient.prompt.FetchPrompt;
import com.melverio.api.promptclient.prompt.MelverioMarks;
import com.melverio.api.promptclient.prompt.PromptService;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.api.promptclient.prompt.RecommendPrefs;
import com.melverio.api.promptclient.prompt.RecommendSaver;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;
import com.melverio.game.basic.DataPreferences;
import com.melverio.game.basic.sound.SoundManagerImpl;
import com.ralvalor.game.toiletpaper.global.CCPrefs;
import com.ralvalor.game.toiletpaper.global.GlobalSession;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's set-up before each test: media info for the media player, as a device has,
 * and the program's static state as a new process starts with it.
 */
public class Host {

    /**
     * Gives every media data source a length of 1000 ms and no preparation delay, then clears the
     * statics. The icon cache map is emptied in place, not replaced.
     */
    public static void newProcess() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        set(ScoreClientManagerSingleton.class, "_singleton", null);
        set(SoundManagerImpl.class, "INSTANCE", null);
        set(DataPreferences.class, "prefsdata", null);
        set(CCPrefs.class, "_preferences", null);
        set(RecommendPrefs.class, "_recommendPrefs", null);
        ((AtomicBoolean) get(GlobalSession.class, "_isInit")).set(false);
        set(GlobalSession.class, "_dailyRecord", CCPrefs.WORST_RECORD);
        // A prompt executor left by an earlier test is stopped with shutdownNow, which interrupts
        // its running tasks, before the field is cleared. A null field means no executor was made.
        ExecutorService service = (ExecutorService) get(PromptService.class, "_service");
        if (service != null) {
            service.shutdownNow();
            set(PromptService.class, "_service", null);
        }
        set(PromptUtil.class, "lastShowDlgTime", 0L);
        set(PromptUtil.class, "lastShowEmbeddedTime", 0L);
        set(FetchPrompt.class, "lastFetchTimeInProgress", 0L);
        set(MelverioMarks.class, "_hasMarked", false);
        ((Map<?, ?>) get(RecommendSaver.class, "_iconsCache")).clear();
    }

    /** a private field of the program's, as a debugger would read it */
    public static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, so a field
        // inherited from a superclass, or a name that does not exist, throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Reads a static field, private or not, by passing null as the instance.
     */
    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a static field, with boxed values such as 0L and false unwrapped for primitive
     * fields. A static final field cannot be written this way and throws IllegalAccessException.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
