/*
 * Checks the score client's local high-score board, achievement list and user-name field by
 * building its real activities under Robolectric and reading back their views. Each test starts
 * from Host.newProcess(), which clears the program's static state, and then makes a new manager
 * through ScoreClientManagerSingleton.init. Scores, modes and achievements are set through that
 * manager, the matching activity is built, and its list rows are read with the row and text
 * helpers. The achievement test calls newProcess again partway through to check what the manager
 * keeps across a restart.
 */
package com.melverio.api.scoreclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melverio.api.scoreclient.model.Score;
import com.melverio.api.scoreclient.ui.AchievementListActivity;
import com.melverio.api.scoreclient.ui.HighScoresActivity;
import com.melverio.api.scoreclient.ui.HighScoresHelper;
import com.melverio.api.scoreclient.ui.ScoreClientManager;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;
import com.melverio.api.scoreclient.widget.UsernameEdit;
import com.ralvalor.game.toiletpaper.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalScoresTest {
    private ScoreClientManager _manager;

    /**
     * Host.newProcess runs first, so init works from a cleared singleton field rather than one
     * left by the previous test.
     */
    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        _manager = ScoreClientManagerSingleton.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads a row's TextView by id as a plain string; the cast throws ClassCastException if that
     * id is not a TextView, and a missing id gives a NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the list's adapter for a fresh row view, passing no recycled view, so the test can read
     * any position whether or not the ListView has laid that row out.
     */
    static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void localBoardShowsTheKeptScoresOfItsModeInOrder() {
        _manager.setModes(new String[] {"Easy", "Hard"});
        // With room for three scores per mode and ORDER_DESC, the test expects lower values to
        // rank first: after 30, 10 and 20 in mode 1 the board is 10, 20, 30, so 40 ranks below all
        // three, is not kept and returns -1.
        _manager.setLocalScoreListSize(3);
        _manager.setScoreSortOrder(Score.ORDER_DESC);
        _manager.onGamePlayEnded(30, 1);
        // A kept score returns an id, which is saved here so updateScoreUser can rename that one
        // entry.
        int ten = _manager.onGamePlayEnded(10, 1);
        _manager.onGamePlayEnded(20, 1);
        assertEquals(-1, _manager.onGamePlayEnded(40, 1));
        // Mode 0 keeps its own list, so this 5 takes none of mode 1's three places.
        _manager.onGamePlayEnded(5, 0);
        _manager.updateScoreUser(ten, "Ann");

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing the board from a game activity only starts an intent; the board is built from
        // the intent Robolectric recorded, and with mode 1 passed here it opens on mode 1's
        // scores.
        HighScoresHelper.showHighScores(game, null, 1, false);
        Intent intent = shadowOf(game).getNextStartedActivity();
        HighScoresActivity board = Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();

        assertEquals("a local board has no global tabs", View.GONE, board.findViewById(R.id.tab_layout).getVisibility());
        // Three rows are shown, 10, 20 and 30, because the 40 was refused.
        assertEquals(3, ((ListView) board.findViewById(R.id.highscores_list)).getAdapter().getCount());
        View first = row(board, R.id.highscores_list, 0);
        assertEquals("1", text(first, R.id.score_rank));
        // Only the renamed entry carries Ann; the other entries keep the default name "me".
        assertEquals("Ann", text(first, R.id.player_name));
        assertEquals("10", text(first, R.id.score_info));
        assertEquals(View.VISIBLE, first.findViewById(R.id.medal).getVisibility());
        View third = row(board, R.id.highscores_list, 2);
        assertEquals("3", text(third, R.id.score_rank));
        assertEquals("me", text(third, R.id.player_name));
        assertEquals("30", text(third, R.id.score_info));
        // The mode buttons take the mode names in order, A for index 0 and B for index 1, and with
        // only two modes the third button is hidden.
        assertEquals("Hard", ((TextView) board.findViewById(R.id.mode_B_btn)).getText().toString());
        assertEquals(View.GONE, board.findViewById(R.id.mode_C_btn).getVisibility());

        // Switching to mode 0 reloads the list with its single score. Under this sort order, mode
        // 1's best local score is its lowest value, 10.
        board.findViewById(R.id.mode_A_btn).performClick();
        assertEquals("5", text(row(board, R.id.highscores_list, 0), R.id.score_info));
        assertEquals(Integer.valueOf(10), _manager.getBestLocalScore(1));
    }

    @Test
    public void defaultOrderKeepsTheHighestAndFloatScoresShowWhole() {
        // Without setScoreSortOrder the test expects higher values first: with two places, 1.5 and
        // 3.25 fit, 2.5 then pushes out 1.5, and 1.0 ranks below both kept scores and gets -1.
        _manager.setLocalScoreListSize(2);
        _manager.setScoreType(Score.TYPE_FLOAT);
        // Before any score has been kept, the best float score for mode 0 is null, not zero.
        assertNull(_manager.getBestLocalScoref(0));
        // A null mode is stored as mode 0, as the later lookups of mode 0 and the board built with
        // no intent show.
        assertTrue(_manager.onGamePlayEnded(1.5, null) >= 0);
        assertTrue(_manager.onGamePlayEnded(3.25, null) >= 0);
        assertTrue(_manager.onGamePlayEnded(2.5, null) >= 0);
        assertEquals(-1, _manager.onGamePlayEnded(1.0, null));
        assertEquals(Double.valueOf(3.25), _manager.getBestLocalScoref(0));

        // Built without an intent, the board shows mode 0, and float scores print without padding
        // zeros: 3.25 and 2.5, not 2.50.
        HighScoresActivity board = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
        assertEquals(2, ((ListView) board.findViewById(R.id.highscores_list)).getAdapter().getCount());
        assertEquals("3.25", text(row(board, R.id.highscores_list, 0), R.id.score_info));
        assertEquals("2.5", text(row(board, R.id.highscores_list, 1), R.id.score_info));
    }

    /**
     * Adds two achievements whose ids the manager chooses and one with the explicit id 5, then
     * names the list header. The restart part of the test calls this again so that the second
     * manager knows the same achievements.
     */
    private void addAchievements(ScoreClientManager manager) {
        manager.addAchievement("First roll", "Play a game", null, null);
        manager.addAchievement("Speedy", "Roll it all in ten seconds", null, null);
        manager.addAchievement(5, "Secret", "Find the secret", null, null, null, 2, true);
        manager.setAchievementName("Rolls");
    }

    @Test
    public void achievementsShowTheirStateAndStayUnlocked() throws Exception {
        addAchievements(_manager);
        // The next id the manager generates follows the explicit 5, so this achievement gets 6.
        assertEquals(6, _manager.addAchievement("Sixth", "After the secret", null, null));
        // A sequence of -1 puts this achievement at the top of the list, in row 0.
        _manager.updateAchievementSeq(6, -1);
        _manager.unlockAchievement(1);

        AchievementListActivity list = Robolectric.buildActivity(AchievementListActivity.class).setup().get();
        // One of four achievements is unlocked. Row 3 is the hidden Secret, which shows as Locked
        // with an empty description.
        assertEquals("1/4", ((TextView) list.findViewById(R.id.achievement_count)).getText().toString());
        assertEquals("Rolls", ((TextView) list.findViewById(R.id.achievement_name)).getText().toString());
        assertEquals("Sixth", text(row(list, R.id.achievements_list, 0), R.id.achievement_title));
        assertEquals("Speedy", text(row(list, R.id.achievements_list, 2), R.id.achievement_title));
        assertEquals("Locked", text(row(list, R.id.achievements_list, 3), R.id.achievement_title));
        assertEquals("", text(row(list, R.id.achievements_list, 3), R.id.achievement_description));

        // Unhiding 5 and unlocking 1 must both survive a new process. After the restart only the
        // three re-added achievements exist, so the count reads 1/3 and Secret shows its own
        // title.
        _manager.unhideAchievement(5);
        Host.newProcess();
        ScoreClientManager restarted = ScoreClientManagerSingleton.init(RuntimeEnvironment.getApplication());
        addAchievements(restarted);
        assertTrue(restarted.isAchievementUnlocked(1));
        assertFalse(restarted.isAchievementUnlocked(0));
        list = Robolectric.buildActivity(AchievementListActivity.class).setup().get();
        assertEquals("1/3", ((TextView) list.findViewById(R.id.achievement_count)).getText().toString());
        assertEquals("Secret", text(row(list, R.id.achievements_list, 2), R.id.achievement_title));
    }

    @Test
    public void userNameFieldStoresATypedNameAndRefusesAnEmptyOne() {
        // A fresh manager still has the default name, and the name dialog's field starts with
        // "me".
        assertTrue(_manager.isLocalUserNameDefault());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UsernameEdit edit = (UsernameEdit) HighScoresHelper.createInputNameDialog(activity)
                .findViewById(R.id.username_edit);
        assertEquals("me", edit.getText().toString());

        // The field stores its text as soon as it is set, with no confirm step, so the manager
        // already returns Bob.
        edit.setText("Bob");
        assertEquals("Bob", _manager.getLocalUserName());
        assertFalse(_manager.isLocalUserNameDefault());

        // After a score is saved from the field, changeUserName trims " Cy " to Cy, and the saved
        // score's row on the board shows the new name.
        edit.saveScore(12, 0);
        assertTrue(edit.changeUserName(" Cy "));
        assertEquals("Cy", _manager.getLocalUserName());
        HighScoresActivity board = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
        assertEquals("Cy", text(row(board, R.id.highscores_list, 0), R.id.player_name));

        // A name made only of spaces is refused: the call returns false, shows a toast and leaves
        // the stored name unchanged.
        assertFalse(edit.changeUserName("   "));
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Cy", _manager.getLocalUserName());
    }
}
