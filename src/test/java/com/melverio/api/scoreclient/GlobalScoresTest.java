/*
 * Robolectric tests for the global leaderboard screen against a local stub server: submitting
 * through the name dialog, paging the daily and all-time boards, and duplicate and
 * unreachable-server answers. Each test starts a fresh process, initializes the score client
 * singleton with one mode and starts the server, which is stopped afterwards. Network answers
 * arrive asynchronously, so every screen interaction is followed by polling the main looper until
 * the progress view hides.
 */
package com.melverio.api.scoreclient;

import static com.melverio.api.scoreclient.LocalScoresTest.row;
import static com.melverio.api.scoreclient.LocalScoresTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdView;
import com.melverio.api.scoreclient.model.Score;
import com.melverio.api.scoreclient.ui.HighScoresActivity;
import com.melverio.api.scoreclient.ui.HighScoresHelper;
import com.melverio.api.scoreclient.ui.OnSubmitListener;
import com.melverio.api.scoreclient.ui.ScoreClientManager;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;
import com.melverio.stub.LeaderboardServer;
import com.ralvalor.game.toiletpaper.Host;
import com.ralvalor.game.toiletpaper.global.AdController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class GlobalScoresTest {
    private ScoreClientManager _manager;
    private LeaderboardServer _server;

    /** the app that uses the score client: it hands the name dialog to submitHighScore */
    public static class SubmittingActivity extends Activity {
        @Override
        protected Dialog onCreateDialog(int id) {
            return HighScoresHelper.createInputNameDialog(this);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        _manager = ScoreClientManagerSingleton.init(RuntimeEnvironment.getApplication());
        _manager.setModes(new String[] {"Normal"});
        _server = new LeaderboardServer();
        _server.start(80);
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    /** waits, as the screen does, until the network call's answer has been handled */
    private static void waitForAnswer(HighScoresActivity board) throws InterruptedException {
        View progress = board.findViewById(R.id.network_progress);
        long deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline);
        assertEquals(View.GONE, progress.getVisibility());
    }

    private static HighScoresActivity open(Intent intent) throws InterruptedException {
        // Targets the screen class, so any intent, including one the game started, opens it here.
        intent.setClass(RuntimeEnvironment.getApplication(), HighScoresActivity.class);
        HighScoresActivity board = Robolectric.buildActivity(HighScoresActivity.class, intent).setup().get();
        waitForAnswer(board);
        return board;
    }

    private static int count(HighScoresActivity board) {
        return ((ListView) board.findViewById(R.id.highscores_list)).getAdapter().getCount();
    }

    @Test
    public void submitAsksTheNameThenShowsTheDailyBoardAroundTheNewScore() throws Exception {
        // With descending order today's scores rank 9000, 7500, 6000, so the submitted score is
        // second of three; the score dated in the past is expected to stay off the daily board.
        _manager.setScoreSortOrder(Score.ORDER_DESC);
        String today = LocalDate.now().toString();
        _server.add("Ann", 0, 6000, today);
        _server.add("Ben", 0, 9000, today);
        _server.add("Cid", 0, 5000, "2000-01-01");
        final String[] submitted = new String[1];

        SubmittingActivity game = Robolectric.buildActivity(SubmittingActivity.class).setup().get();
        HighScoresHelper.submitHighScore(game, AdController.INSTANCE, 0, 7500, new OnSubmitListener() {
            @Override
            public void OnSubmit(String name) {
                submitted[0] = name;
            }
        });
        // The submit helper shows the name dialog; typing a name and pressing submit should pass
        // it to the listener and start the board.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.username_edit)).setText("Zoe");
        dialog.findViewById(R.id.dialog_submit_btn).performClick();
        assertEquals("Zoe", submitted[0]);

        HighScoresActivity board = open(shadowOf(game).getNextStartedActivity());
        assertEquals(3, count(board));
        View second = row(board, R.id.highscores_list, 1);
        assertEquals("2", text(second, R.id.score_rank));
        assertEquals("Zoe", text(second, R.id.player_name));
        assertEquals("7500", text(second, R.id.score_info));
        assertEquals(View.VISIBLE, board.findViewById(R.id.showme).getVisibility());
        assertEquals("2", text(board.findViewById(R.id.showme), R.id.my_score_rank));
        assertEquals("Zoe", text(board.findViewById(R.id.showme), R.id.my_name));

        // The board's ad request is expected to carry the keyword sport.
        LinearLayout ads = (LinearLayout) board.findViewById(R.id.ad_layout);
        assertTrue(((AdView) ads.getChildAt(0)).getRequest().getKeywords().contains("sport"));
    }

    @Test
    public void dailyAndAllTimeBoardsPageThroughTheirScores() throws Exception {
        // The local user name selects which row the showme line reports.
        _manager.setLocalUserName("u07");
        String today = LocalDate.now().toString();
        // Today's 25 scores run from 100 to 2500; listed highest first, u07 with 800 ranks 25 - 7
        // = 18.
        for (int i = 0; i < 25; i++) {
            _server.add(String.format("u%02d", i), 0, 100 * (i + 1), today);
        }
        for (int i = 0; i < 5; i++) {
            _server.add("old" + i, 0, 10000 + i, "2000-01-01");
        }
        Intent intent = new Intent();
        intent.putExtra(HighScoresActivity.GLOBAL, true);
        intent.putExtra(HighScoresActivity.BOARD, HighScoresActivity.BOARD_DAILY);
        HighScoresActivity board = open(intent);

        // Expected first page: 21 rows, the last one holding the page control.
        assertEquals(21, count(board));
        assertEquals("2500", text(row(board, R.id.highscores_list, 0), R.id.score_info));
        assertEquals("18", text(board.findViewById(R.id.showme), R.id.my_score_rank));

        row(board, R.id.highscores_list, 20).findViewById(R.id.page_icon).performClick();
        waitForAnswer(board);
        // The next page has a top row followed by ranks 21 to 25, ending with the lowest score,
        // 100.
        assertEquals(6, count(board));
        assertEquals("21", text(row(board, R.id.highscores_list, 1), R.id.score_rank));
        assertEquals("100", text(row(board, R.id.highscores_list, 5), R.id.score_info));

        row(board, R.id.highscores_list, 0).findViewById(R.id.top_tip).performClick();
        waitForAnswer(board);
        assertEquals("1", text(row(board, R.id.highscores_list, 0), R.id.score_rank));

        // All-time adds the five older scores, 10000 to 10004, above the daily ones, so u07 moves
        // to 5 + 18 = 23.
        board.findViewById(R.id.history_highscores).performClick();
        waitForAnswer(board);
        assertEquals("10004", text(row(board, R.id.highscores_list, 0), R.id.score_info));
        assertEquals("23", text(board.findViewById(R.id.showme), R.id.my_score_rank));

        // Showing me jumps to the page holding rank 23: rows 1 to 3 are ranks 21 to 23.
        board.findViewById(R.id.showme).performClick();
        waitForAnswer(board);
        assertEquals("u07", text(row(board, R.id.highscores_list, 3), R.id.player_name));
        assertEquals("21", text(row(board, R.id.highscores_list, 1), R.id.score_rank));
    }

    /**
     * Intent asking the screen to submit the given score.
     */
    private static Intent submit(double score) {
        Intent intent = new Intent();
        intent.putExtra(HighScoresActivity.SUBMIT, true);
        intent.putExtra(HighScoresActivity.SCORE, score);
        return intent;
    }

    @Test
    public void duplicateAndUnreachableServerAnswers() throws Exception {
        _manager.setLocalUserName("Zoe");
        // Records the score as a finished play while the server already holds the same name and
        // value for today, so submitting is expected to be reported as a duplicate.
        _manager.onGamePlayEnded(4200, 0);
        _server.add("Zoe", 0, 4200, LocalDate.now().toString());
        assertEquals(ScoreClientManager.GLOBAL_SCORE_SUBMIT_DUPLICATED,
                _manager.submitScore(4200, 0, ScoreClientManager.LEADERBOARD_TYPE_DAILY));
        HighScoresActivity board = open(submit(4200));
        // Even a duplicate shows the board, here with the single stored entry.
        assertEquals(1, count(board));
        assertEquals("Zoe", text(row(board, R.id.highscores_list, 0), R.id.player_name));

        // With the server down, submitting shows the failure alert, and the daily board shows a
        // toast with the same message but still lists the last page fetched, 4200.
        _server.stop();
        board = open(submit(3100));
        assertEquals(board.getString(R.string.dialog_submit_failed_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Intent daily = new Intent();
        daily.putExtra(HighScoresActivity.GLOBAL, true);
        daily.putExtra(HighScoresActivity.BOARD, HighScoresActivity.BOARD_DAILY);
        board = open(daily);
        assertEquals(board.getString(R.string.dialog_submit_failed_message), ShadowToast.getTextOfLatestToast());
        assertEquals("4200", text(row(board, R.id.highscores_list, 0), R.id.score_info));
        // Restarted so the server is running again when tearDown stops it.
        _server.start(80);
    }
}
