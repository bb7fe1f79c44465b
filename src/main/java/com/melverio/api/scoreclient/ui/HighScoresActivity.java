/*
 * Displays a high-score leaderboard: either the local scores of the selected game mode, or a paged
 * global list (daily or all-time) that is fetched on a worker thread. onCreate reads mode, board,
 * submit, global and score from the launching Intent, with mode and board overridden by saved
 * state. It then builds mode buttons or a spinner and the board tabs, and finally submits the
 * score, queries a global page or shows the local list. SubmitScoreThread and QueryScoreThread
 * each clear their own field and post a result code to _handler, which hides the progress bar and
 * redraws the global list, or falls back to the local board on failure. The thread fields act as a
 * busy flag: submitScore and queryScore start nothing while one is set, and onClick ignores clicks
 * then. The paging fields are shared with ScoresAdapter, which wraps the score rows in optional
 * "prev" and "next" rows.
 */
package com.melverio.api.scoreclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melverio.api.scoreclient.AdInScore;
import com.melverio.api.scoreclient.R;
import com.melverio.api.scoreclient.controller.ScoresController;
import com.melverio.api.scoreclient.model.Mode;
import com.melverio.api.scoreclient.model.Score;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HighScoresActivity extends Activity implements View.OnClickListener {
	/**
	 * These keys serve as Intent extra names, and MODE and BOARD are also reused as keys in the
	 * saved instance state.
	 */
	public final static String MODE = "mode";
	public final static String BOARD = "board";
	public final static String SUBMIT = "submit";
	public final static String GLOBAL = "global";
	public final static String SCORE = "score";

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_SUBMIT_FAILED = 1;
	/**
	 * Board values double as indices into _boardBtns, so selectBoard highlights the tab at the
	 * same position; the order of the tab buttons in onCreate must match these values.
	 */
	public final static int BOARD_LOCAL = 0;
	public final static int BOARD_DAILY = 1;
	public final static int BOARD_HISTORY = 2;

	public final static int MAX_MODE_BTNS = 6;
	/**
	 * Entries are filled from the layout in onCreate and can be null when the layout lacks a
	 * button, so loops over them check for null.
	 */
	private Button _modeBtns[] = new Button[MAX_MODE_BTNS];
	private int _modesCount = 0;
	/**
	 * Number of mode buttons the layout offers; onCreate drops it to 3 when the fourth button is
	 * absent, and more modes than this switches to the spinner if one exists.
	 */
	private int _modesBtnsCount = MAX_MODE_BTNS;

	public final static int BOARD_BTNS_COUNT = 3;
	private Button _boardBtns[] = new Button[BOARD_BTNS_COUNT];

	private TextView _myNameNoScore;
	private TextView _noScoreTip;
	private ImageView _myScoreTip;
	private LinearLayout _myScore;
	private LinearLayout _showMeLayout;
	/**
	 * Taken from the controller; Score.TYPE_FLOAT shows the raw double, any other type shows the
	 * value truncated to an int.
	 */
	private int _scoreType;
	/**
	 * Copied into each QueryScoreThread when it is built; paging, tab and mode changes set it
	 * false, while the show-me bar sets it true.
	 */
	private boolean _showme = false;
	/**
	 * Set by showGlobalList when the controller has no global score for this user; while true,
	 * clicks on the show-me bar do nothing.
	 */
	private boolean _noScore = false;

	/**
	 * _offset is the index of the first row of the current global page and _count the page size,
	 * e.g. the second page starts at offset 20.
	 */
	private int _offset = 0;
	private int _count = 20;
	/**
	 * Total reported by the controller; showGlobalList compares it with _offset + _count to decide
	 * whether a "next" row is needed.
	 */
	private int _globalScoresCount = 0;

	private ScoresController _scoresController;
	private StandardScoreClientManager _manager;

	/**
	 * Handles the paging rows built by ScoresAdapter: tag 0 is previous, 1 is next, 2 jumps to the
	 * top. The board picks the query type, all-time for BOARD_HISTORY and daily otherwise.
	 * Example: at offset 10, previous gives -10, which is clamped to 0.
	 */
	private View.OnClickListener _listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Views that carry no Integer tag are ignored.
			Integer tag = (Integer) v.getTag();
			if (tag == null) {
				return;
			}
			switch (tag) {
			case 0:
				_showme = false;
				_offset -= _count;
				if (_offset < 0) {
					_offset = 0;
				}
				if (_board == BOARD_HISTORY) {
					queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_ALL);
				} else {
					queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_DAILY);
				}
				break;
			case 1:
				_showme = false;
				// Next adds a full page without checking the total; the "next" row itself only
				// exists when more rows remain.
				_offset += _count;
				if (_board == BOARD_HISTORY) {
					queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_ALL);
				} else {
					queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_DAILY);
				}
				break;
			case 2:
				_showme = false;
				_offset = 0;
				if (_board == BOARD_HISTORY) {
					queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_ALL);
				} else {
					queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_DAILY);
				}
				break;
			}
		}
	};
	/**
	 * Each is 0 or 1: the number of extra paging rows before and after the score rows.
	 * showGlobalList sets them and showList resets both to 0.
	 */
	private int _preLineCount = 0;
	private int _nextLineCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscores);
		_leaderboardListView = (ListView) findViewById(R.id.highscores_list);

		_modeBtns[0] = (Button) findViewById(R.id.mode_A_btn);
		_modeBtns[1] = (Button) findViewById(R.id.mode_B_btn);
		_modeBtns[2] = (Button) findViewById(R.id.mode_C_btn);
		_modeBtns[3] = (Button) findViewById(R.id.mode_D_btn);
		_modeBtns[4] = (Button) findViewById(R.id.mode_E_btn);
		_modeBtns[5] = (Button) findViewById(R.id.mode_F_btn);

		_boardBtns[0] = (Button) findViewById(R.id.local_highscores);
		_boardBtns[1] = (Button) findViewById(R.id.daily_highscores);
		_boardBtns[2] = (Button) findViewById(R.id.history_highscores);

		_showMeLayout = (LinearLayout) findViewById(R.id.showme);
		_showMeLayout.setOnClickListener(this);
		_myScoreTip = (ImageView) findViewById(R.id.my_score_tip);
		_myNameNoScore = (TextView) findViewById(R.id.my_name_no_score);
		_noScoreTip = (TextView) findViewById(R.id.no_score_tip);
		_myScore = (LinearLayout) findViewById(R.id.my_score_layout);
		
		// A layout without the fourth button offers only three mode buttons, so more than three
		// modes will need the spinner.
		if (_modeBtns[3] == null) {
			_modesBtnsCount = 3;
		}

		// The manager supplies the controller, theme and game info used for the rest of setup.
		_manager = StandardScoreClientManager
				.getFactory(ScoreClientManagerSingleton.get());
		_scoresController = _manager.getScoresController();
		_scoreType = _scoresController.getScoreType();

		// The theme is optional; without one the layout background is left as it is.
		Theme theme = _manager.getTheme();
		if (theme != null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.highscores_layout);
			layout.setBackgroundColor(theme.getBackgroundColor());
		}

		GameInfo gameInfo = _manager.getGameInfo();

		TextView gameTitleView = (TextView) findViewById(R.id.game_title);
		ImageView gameIconView = (ImageView) findViewById(R.id.game_icon);

		// With game info, the title is set and the icon is decoded from an asset file; if the
		// asset cannot be opened, the title stays set and the icon keeps its layout default.
		if (gameInfo != null) {
			try {
				gameTitleView.setText(gameInfo.getGameTitle(), null);
				InputStream is = getAssets().open(gameInfo.getGameIconFileName());
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				gameIconView.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Without game info, the application's own label and icon from PackageManager are used
			// instead.
			try {
				String packageName = getPackageName();
				PackageManager pm = getPackageManager();
				CharSequence appName = pm.getApplicationLabel(getApplicationInfo());
				gameTitleView.setText(appName);
				Drawable icon = pm.getApplicationIcon(packageName);
				gameIconView.setImageDrawable(icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The defaults are mode 0, no submit, score 0, not global and the local board.
		Intent intent = getIntent();
		_mode = intent.getIntExtra(MODE, 0);
		boolean submit = intent.getBooleanExtra(SUBMIT, false);
		_score = intent.getDoubleExtra(SCORE, 0);
		boolean global = intent.getBooleanExtra(GLOBAL, false);
		_board = intent.getIntExtra(BOARD, BOARD_LOCAL);

		// After a recreation, the saved mode and board replace the values taken from the Intent.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(MODE)) {
				_mode = savedInstanceState.getInt(MODE);
			}
			if (savedInstanceState.containsKey(BOARD)) {
				_board = savedInstanceState.getInt(BOARD);
			}
		}
		
		// A submit forces the daily board, even over a restored board.
		if(submit){
			_board = BOARD_DAILY;
		}
		
		// The tabs are shown and wired only in submit or global use; otherwise the header stays
		// and the tab buttons get no listener, so the board cannot change.
		if (submit || global) {
			RelativeLayout scoreHeader = (RelativeLayout)findViewById(R.id.score_header);
			scoreHeader.setVisibility(View.GONE);
			LinearLayout tabLayout = (LinearLayout)findViewById(R.id.tab_layout);
			tabLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < BOARD_BTNS_COUNT; i++) {
				_boardBtns[i].setOnClickListener(this);
			}
			selectBoard(_board);
		}

		List<Mode> modes = _scoresController.getModes();
		_modesCount = modes.size();

		LinearLayout modeBtnsLayout = (LinearLayout) findViewById(R.id.mode_btns_layout);
		Spinner modeSpinner = (Spinner) findViewById(R.id.mode_spinner);
		// The spinner is used only when the layout has one and there are more modes than buttons,
		// e.g. 8 modes against 6 buttons.
		if (modeSpinner != null && _modesCount > _modesBtnsCount) {
			modeSpinner.setVisibility(View.VISIBLE);
			modeBtnsLayout.setVisibility(View.GONE);
			List<String> modeTitles = new ArrayList<String>();
			for (int i = 0; i < _modesCount; i++) {
				modeTitles.add(modes.get(i).getTitle());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, modeTitles);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			modeSpinner.setAdapter(adapter);
			// The selection is set before the listener is attached, and the _mode != position
			// guard keeps a callback for the current mode from reloading the list.
			modeSpinner.setSelection(_mode);
			modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					if (_mode != position) {
						_mode = position;
						// queryScore still refuses to start a second query if one is running.
						onModeChanged();
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			// Unused buttons are hidden; e.g. with 2 modes and 6 buttons, indices 2 to 5 are set
			// GONE.
			for (int i = _modesCount; i < _modesBtnsCount; i++) {
				if (_modeBtns[i] != null) {
					_modeBtns[i].setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < _modesCount; i++) {
				if (_modeBtns[i] != null) {
					_modeBtns[i].setText(modes.get(i).getTitle());
					_modeBtns[i].setOnClickListener(this);
				}
			}
			selectMode(_mode);
		}

		// On submit, the controller's current global list is shown at once, then the submit runs
		// on a worker thread whose result redraws the list.
		_offset = 0;
		if (submit) {
			showGlobalList();
			submitScore(_score, _mode);
			_showme = true;
		} else if (global && _board != BOARD_LOCAL) {
			showGlobalList();
			if (_board == BOARD_HISTORY) {
				queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_ALL);
			} else {
				queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_DAILY);
			}
			_showme = false;
		} else {
			showList(_mode);
		}

		// An ad is shown only when HighScoresHelper.AD is set and the layout has an ad container.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		AdInScore ad = HighScoresHelper.AD;
		if (ad != null && adLayout != null) {
			ad.showAdInScore(this, adLayout);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only mode and board survive a recreation; the offset and fetched rows do not, so
		// onCreate restarts at the first page.
		outState.putInt(MODE, _mode);
		outState.putInt(BOARD, _board);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Restyles the first _modesCount buttons: the one at index mode gets the selected background
	 * and white text, every other one the plain background and black text.
	 */
	private void selectMode(int mode) {
		Resources res = getResources();
		int white = res.getColor(R.color.white);
		int black = res.getColor(R.color.black);
		int whiteTextShadow = res.getColor(R.color.white_text_shadow);
		int blackTextShadow = res.getColor(R.color.black_text_shadow);
		for (int i = 0; i < _modesCount; i++) {
			if (i == mode) {
				_modeBtns[i].setBackgroundResource(R.drawable.mode_btn_bg_selected);
				_modeBtns[i].setTextColor(white);
				_modeBtns[i].setShadowLayer(1, 1, 1, whiteTextShadow);
			} else {
				_modeBtns[i].setBackgroundResource(R.drawable.mode_btn_bg);
				_modeBtns[i].setTextColor(black);
				_modeBtns[i].setShadowLayer(1, 1, 1, blackTextShadow);
			}
		}

	}

	/**
	 * The tab shape follows the position: index 0 uses the left drawables, 2 the right ones and 1
	 * the middle ones. E.g. board 1 gives a selected middle tab between unselected left and right
	 * tabs.
	 */
	private void selectBoard(int board) {
		for (int i = 0; i < BOARD_BTNS_COUNT; i++) {
			if (i == board) {
				if(i == 0) {
					_boardBtns[i].setBackgroundResource(R.drawable.tab_selected_left);
				} else if(i == 2) {
					_boardBtns[i].setBackgroundResource(R.drawable.tab_selected_right);
				} else {
					_boardBtns[i].setBackgroundResource(R.drawable.tab_selected_middle);
				}
			} else {
				if(i == 0) {
					_boardBtns[i].setBackgroundResource(R.drawable.tab_left_selector);
				} else if(i == 2) {
					_boardBtns[i].setBackgroundResource(R.drawable.tab_right_selector);
				} else {
					_boardBtns[i].setBackgroundResource(R.drawable.tab_middle_selector);
				}
			}
		}
	}

	private ListView _leaderboardListView;
	private ScoresAdapter _adapter;
	private List<Score> _scores;
	private int _mode;
	private int _board;
	private double _score;
	private Toast _toast;

	/**
	 * Clearing both paging counts and hiding the show-me bar makes the adapter show exactly the
	 * local scores of the mode.
	 */
	private void showList(int mode) {
		_preLineCount = 0;
		_nextLineCount = 0;
		_showMeLayout.setVisibility(View.GONE);
		_scores = _scoresController.getScores(mode);
		// getView inflates its own row layouts, so the resource id passed here is not used to draw
		// rows.
		_adapter = new ScoresAdapter(this, R.layout.highscores, _scores);
		_leaderboardListView.setAdapter(_adapter);
	}

	/**
	 * Shows the global rows that the controller holds from the last submit or query.
	 */
	private void showGlobalList() {
		_scores = _scoresController.getGlobalScores();
		_adapter = new ScoresAdapter(this, R.layout.highscores, _scores);
		_leaderboardListView.setAdapter(_adapter);

		// The offset comes from the controller rather than from the request, so a show-me query
		// sent with offset 0 can land on a later page.
		_offset = _scoresController.getGlobalScoreOffset();
		_globalScoresCount = _scoresController.getGlobalScoresCount();
		// Example: offset 40, count 20 and 55 scores give a "prev" row and no "next" row, since 60
		// is not below 55; with 70 scores, a "next" row is added.
		if (_offset > 0) {
			_preLineCount = 1;
		} else {
			_preLineCount = 0;
		}
		if (_offset + _count < _globalScoresCount) {
			_nextLineCount = 1;
		} else {
			_nextLineCount = 0;
		}

		// The show-me bar shows this user's rank, name and score when the controller has one.
		Score score = _scoresController.getMyGlobalScore();
		if (score != null) {
			_noScore = false;
			_showMeLayout.setVisibility(View.VISIBLE);
			_myScoreTip.setVisibility(View.VISIBLE);
			_myScore.setVisibility(View.VISIBLE);
			_myNameNoScore.setVisibility(View.GONE);
			_noScoreTip.setVisibility(View.GONE);
			TextView scoreRank = (TextView) findViewById(R.id.my_score_rank);
			TextView playerName = (TextView) findViewById(R.id.my_name);
			TextView scoreInfo = (TextView) findViewById(R.id.my_score);
			int rank = score.getRank();
			scoreRank.setText(String.valueOf(rank), null);
			playerName.setText(score.getUserName(), null);
			// a float score type shows the raw value, anything else is shown as an integer
			if (_scoreType == Score.TYPE_FLOAT) {
				scoreInfo.setText(String.valueOf(score.getScore()), null);
			} else {
				int scoreValue = (int) score.getScore();
				scoreInfo.setText(String.valueOf(scoreValue), null);
			}
		} else {
			// Without an own score, the bar shows only the local user name and a tip, and _noScore
			// blocks show-me clicks.
			_noScore = true;
			_showMeLayout.setVisibility(View.VISIBLE);
			_myScoreTip.setVisibility(View.GONE);
			_myScore.setVisibility(View.GONE);
			_myNameNoScore.setVisibility(View.VISIBLE);
			_noScoreTip.setVisibility(View.VISIBLE);
			_myNameNoScore.setText(ScoreClientManagerSingleton.get()
					.getLocalUserName());
		}
	}

	/**
	 * Rows are laid out as the optional "prev" row, then the score rows, then the optional "next"
	 * row. Example: with one prev row, 20 scores and one next row, the count is 22; position 0 is
	 * "prev", positions 1 to 20 map to scores 0 to 19, and 21 is "next".
	 */
	private class ScoresAdapter extends ArrayAdapter<Score> {
		private int colorGray;
		private int colorWhite;

		public ScoresAdapter(Context context, int textViewResourceId,
				List<Score> objects) {
			super(context, textViewResourceId, objects);
			Resources res = getResources();
			colorGray = res.getColor(R.color.gray);
			colorWhite = res.getColor(R.color.white);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Paging rows are inflated fresh on every call, and their clicks go to _listener
			// through the tags 0, 1 and 2.
			if (position < _preLineCount) {
				view = getLayoutInflater().inflate(R.layout.list_item_page,
						null);
				ImageView pageIcon = (ImageView) view
						.findViewById(R.id.page_icon);
				pageIcon.setImageResource(R.drawable.highscore_btn_prev_selector);
				pageIcon.setTag(0);
				pageIcon.setOnClickListener(_listener);
				TextView pageTip = (TextView) view.findViewById(R.id.page_tip);
				pageTip.setText(R.string.prev);
				pageTip.setTag(0);
				pageTip.setOnClickListener(_listener);
				ImageView topIcon = (ImageView) view.findViewById(R.id.top_icon);
				topIcon.setTag(2);
				topIcon.setOnClickListener(_listener);
				TextView topTip = (TextView) view.findViewById(R.id.top_tip);
				topTip.setTag(2);
				topTip.setOnClickListener(_listener);
			} else if (position >= _preLineCount + _scores.size()) {
				view = getLayoutInflater().inflate(R.layout.list_item_page,
						null);
				ImageView pageIcon = (ImageView) view
						.findViewById(R.id.page_icon);
				pageIcon.setImageResource(R.drawable.highscore_btn_next_selector);
				pageIcon.setTag(1);
				pageIcon.setOnClickListener(_listener);
				TextView pageTip = (TextView) view.findViewById(R.id.page_tip);
				pageTip.setText(R.string.next);
				pageTip.setTag(1);
				pageTip.setOnClickListener(_listener);
				ImageView topIcon = (ImageView) view.findViewById(R.id.top_icon);
				topIcon.setTag(2);
				topIcon.setOnClickListener(_listener);
				TextView topTip = (TextView) view.findViewById(R.id.top_tip);
				topTip.setTag(2);
				topTip.setOnClickListener(_listener);
			} else {
				if (convertView != null
						&& convertView.getId() == R.layout.list_item_score) {
					view = convertView;
				} else {
					view = getLayoutInflater().inflate(
							R.layout.list_item_score, null);
				}
				// Removing the leading paging row gives the index into the score list.
				Score score = getItem(position - _preLineCount);
				TextView scoreRank = (TextView) view
						.findViewById(R.id.score_rank);
				TextView playerName = (TextView) view
						.findViewById(R.id.player_name);
				TextView scoreInfo = (TextView) view
						.findViewById(R.id.score_info);
				ImageView medal = (ImageView) view.findViewById(R.id.medal);

				int rank = score.getRank();
				scoreRank.setText(String.valueOf(rank), null);
				playerName.setText(score.getUserName(), null);
				if (_scoreType == Score.TYPE_FLOAT) {
					scoreInfo.setText(String.valueOf(score.getScore()), null);
				} else {
					int scoreValue = (int) score.getScore();
					scoreInfo.setText(String.valueOf(scoreValue), null);
				}

				// Score rows alternate backgrounds, starting with gray on the first score.
				if ((position - _preLineCount) % 2 == 0) {
					view.setBackgroundColor(colorGray);
				} else {
					view.setBackgroundColor(colorWhite);
				}
				// Medals mark the first three score rows only on the local board or on the first
				// global page, where they are the top three ranks.
				if (_board == BOARD_LOCAL || _offset == 0) {
					switch (position - _preLineCount) {
					case 0:
						medal.setImageResource(R.drawable.gold);
						medal.setVisibility(View.VISIBLE);
						break;
					case 1:
						medal.setImageResource(R.drawable.silver);
						medal.setVisibility(View.VISIBLE);
						break;
					case 2:
						medal.setImageResource(R.drawable.bronze);
						medal.setVisibility(View.VISIBLE);
						break;
					default:
						medal.setVisibility(View.GONE);
						break;
					}
				} else {
					medal.setVisibility(View.GONE);
				}
			}
			return view;
		}

		@Override
		public int getCount() {
			// The count is zero until a list has been loaded.
			return _scores == null ? 0 : _preLineCount + _scores.size()
					+ _nextLineCount;
		}
	}

	/**
	 * Volatile because the worker threads clear these fields while the UI thread reads them.
	 */
	private volatile SubmitScoreThread _submitScoreThread = null;
	private volatile QueryScoreThread _queryScoreThread = null;

	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main looper and handleMessage may touch views.
	 */
	Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			showProgress(false);
			// msg.what is the result code of a submit or query request
			switch (msg.what) {
			case ScoreClientManager.GLOBAL_SCORE_SUBMIT_SUCCESS:
				showGlobalList();
				break;
			case ScoreClientManager.GLOBAL_SCORE_SUBMIT_FAILED:
				try {
					// Any exception from showDialog is swallowed, so the progress bar is still
					// hidden and nothing else runs.
					showDialog(DIALOG_SUBMIT_FAILED);
				} catch (Exception e) {
				}
				break;
			case ScoreClientManager.GLOBAL_SCORE_QUERY_SUCCESS:
				showGlobalList();
				break;
			case ScoreClientManager.GLOBAL_SCORE_QUERY_FAILED:
				// A single toast is created on the first failure and reused afterwards.
				if (_toast == null) {
					_toast = Toast
							.makeText(getApplicationContext(),
									R.string.dialog_submit_failed_message,
									Toast.LENGTH_LONG);
					_toast.setGravity(Gravity.CENTER, 0, 0);
				}
				_toast.show();
				// A failed query falls back to the local board and its list.
				_board = BOARD_LOCAL;
				selectBoard(_board);
				showList(_mode);
				break;
			// A duplicate submit is handled like a successful one.
			case ScoreClientManager.GLOBAL_SCORE_SUBMIT_DUPLICATED:
				showGlobalList();
				break;
			}
		}
	};

	private void showProgress(boolean show) {
		ProgressBar progress = (ProgressBar) findViewById(R.id.network_progress);
		if (show) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Always submits to the daily leaderboard, with the score and mode captured when the thread is
	 * built.
	 */
	private class SubmitScoreThread extends Thread {
		int _mode;
		double _score;

		SubmitScoreThread(double score, int mode) {
			_score = score;
			_mode = mode;
		}

		public void run() {
			int result = ScoreClientManagerSingleton.get().submitScore(_score, Integer.valueOf(_mode), ScoreClientManager.LEADERBOARD_TYPE_DAILY);
			// The field is cleared before the result is posted, so when the handler runs, a new
			// request can already start.
			_submitScoreThread = null;
			_handler.sendEmptyMessage(result);
		}
	}

	private void submitScore(double score, int mode) {
		if (_submitScoreThread == null) {
			showProgress(true);
			_submitScoreThread = new SubmitScoreThread(score, mode);
			_submitScoreThread.start();
		}
	}

	/**
	 * The field initializers copy the activity's mode and show-me flag when the thread is built,
	 * so later changes do not affect a running query; the fields shadow the outer ones of the same
	 * name.
	 */
	private class QueryScoreThread extends Thread {
		int _offset;
		int _count;
		int _type;
		int _mode = HighScoresActivity.this._mode;
		boolean _showme = HighScoresActivity.this._showme;

		QueryScoreThread(int offset, int count, int type) {
			_offset = offset;
			_count = count;
			_type = type;
		}

		public void run() {
			int result = _scoresController.queryScore(_mode, _offset, _count, _showme, _type);
			_queryScoreThread = null;
			_handler.sendEmptyMessage(result);
		}
	}

	/**
	 * Only one query runs at a time; a call made while one is running is dropped, not queued.
	 */
	private void queryScore(int offset, int count, int type) {
		if (_queryScoreThread == null) {
			showProgress(true);
			_queryScoreThread = new QueryScoreThread(offset, count, type);
			_queryScoreThread.start();
		}
	}

	public void onClick(View v) {
		// ignore clicks while a network request is running
		if (_submitScoreThread != null || _queryScoreThread != null) {
			return;
		}
		// A mode button acts only when it changes the mode: it restyles the buttons, then reloads
		// through onModeChanged.
		if (v.getId() == R.id.mode_A_btn) {
			if (_mode != 0) {
				_mode = 0;
				selectMode(_mode);
				onModeChanged();
			}
		} else if (v.getId() == R.id.mode_B_btn) {
			if (_mode != 1) {
				_mode = 1;
				selectMode(_mode);
				onModeChanged();
			}
		} else if (v.getId() == R.id.mode_C_btn) {
			if (_mode != 2) {
				_mode = 2;
				selectMode(_mode);
				onModeChanged();
			}
		} else if (v.getId() == R.id.mode_D_btn) {
			if (_mode != 3) {
				_mode = 3;
				selectMode(_mode);
				onModeChanged();
			}
		} else if (v.getId() == R.id.mode_E_btn) {
			if (_mode != 4) {
				_mode = 4;
				selectMode(_mode);
				onModeChanged();
			}
		} else if (v.getId() == R.id.mode_F_btn) {
			if (_mode != 5) {
				_mode = 5;
				selectMode(_mode);
				onModeChanged();
			}
		} else if (v.getId() == R.id.local_highscores) {
			// The local tab redraws from the controller's local scores without any network
			// request.
			if (_board != BOARD_LOCAL) {
				_board = BOARD_LOCAL;
				selectBoard(_board);
				showList(_mode);
			}
		} else if (v.getId() == R.id.daily_highscores) {
			// The daily and all-time tabs reset paging and show-me, then fetch the first page.
			if (_board != BOARD_DAILY) {
				_board = BOARD_DAILY;
				selectBoard(_board);
				_showme = false;
				_offset = 0;
				queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_DAILY);
			}
		} else if (v.getId() == R.id.history_highscores) {
			if (_board != BOARD_HISTORY) {
				_board = BOARD_HISTORY;
				selectBoard(_board);
				_showme = false;
				_offset = 0;
				queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_ALL);
			}
		} else if (v.getId() == R.id.showme) {
			// Show-me sends offset 0 with the flag set; showGlobalList later takes the page offset
			// from the controller.
			if (!_noScore) {
				_showme = true;
				if (_board == BOARD_HISTORY) {
					queryScore(0, _count, ScoreClientManager.LEADERBOARD_TYPE_ALL);
				} else {
					queryScore(0, _count, ScoreClientManager.LEADERBOARD_TYPE_DAILY);
				}
			}
		}
	}

	/**
	 * On the local board, the list is redrawn directly; on a global board, paging is reset and the
	 * first page of the same leaderboard is fetched.
	 */
	private void onModeChanged() {
		if (_board == BOARD_LOCAL) {
			showList(_mode);
		} else {
			_showme = false;
			_offset = 0;
			if (_board == BOARD_HISTORY) {
				queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_ALL);
			} else {
				queryScore(_offset, _count, ScoreClientManager.LEADERBOARD_TYPE_DAILY);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu and search keys are consumed so they have no effect here.
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SUBMIT_FAILED:
			// Retry resubmits the current _score and _mode; close gives up and shows the local
			// board instead.
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.dialog_submit_failed_message)
					.setPositiveButton(R.string.dialog_btn_retry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									submitScore(_score, _mode);
								}
							})
					.setNegativeButton(R.string.dialog_btn_close,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									_board = BOARD_LOCAL;
									selectBoard(_board);
									showList(_mode);
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
