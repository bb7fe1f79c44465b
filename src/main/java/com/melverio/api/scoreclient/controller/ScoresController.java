/*
 * Manages scores on two boards: a local one stored per mode through a ContentProvider, and a
 * global one fetched from a score server over HTTP. List size, score type and sort order live in a
 * private preferences file and shape every provider query and server request. Local saves insert a
 * row and then delete rows past the configured size. Global submit and query calls block on the
 * network, parse the JSON answer and, only on success, replace the cached page, offset, total and
 * the player's own entry that the getters return.
 */
package com.melverio.api.scoreclient.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.melverio.api.scoreclient.Constants;
import com.melverio.api.scoreclient.model.Mode;
import com.melverio.api.scoreclient.model.Score;
import com.melverio.api.scoreclient.provider.ScoreClient;
import com.melverio.api.scoreclient.ui.ScoreClientManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类负责本地排行榜（ContentProvider）和全局排行榜（服务器）的分数操作。
 *
 */
public class ScoresController {
	/**
	 * Connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	private final Context _context;

	private final SharedPreferences _config;

	private List<Mode> _modes = new ArrayList<Mode>();

	private List<Score> _globalScores = new ArrayList<Score>();

	private int _globalScoreOffset = 0;

	private int _globalScoresCount = 0;

	private Score _myGlobalScore = null;

	public ScoresController(Context context) {
		_context = context;
		_config = context.getSharedPreferences(Constants.CONFIG_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each mode's id is its index in the array.
	 */
	public void setModes(String[] modes) {
		List<Mode> list = new ArrayList<Mode>();
		for (int i = 0; i < modes.length; i++) {
			list.add(new Mode(i, modes[i]));
		}
		_modes = list;
	}

	public List<Mode> getModes() {
		return _modes;
	}

	public void setLocalScoreListSize(int size) {
		_config.edit().putInt(Constants.CONFIG_LOCAL_SCORE_LIST_SIZE, size).commit();
	}

	private int getLocalScoreListSize() {
		return _config.getInt(Constants.CONFIG_LOCAL_SCORE_LIST_SIZE, Constants.DEFAULT_LOCAL_SCORE_LIST_SIZE);
	}

	public void setScoreType(int type) {
		_config.edit().putInt(Constants.CONFIG_SCORE_TYPE, type).commit();
	}

	public int getScoreType() {
		return _config.getInt(Constants.CONFIG_SCORE_TYPE, Score.TYPE_INTEGER);
	}

	public void setScoreSortOrder(int order) {
		_config.edit().putInt(Constants.CONFIG_SCORE_SORT_ORDER, order).commit();
	}

	private int getScoreSortOrder() {
		return _config.getInt(Constants.CONFIG_SCORE_SORT_ORDER, Score.ORDER_ASC);
	}

	private String getSortOrder() {
		if (getScoreSortOrder() == Score.ORDER_DESC) {
			return ScoreClient.Score.SCORE_VALUE + " ASC, score._id ASC";
		}
		return ScoreClient.Score.DEFAULT_SORT_ORDER;
	}

	/**
	 * Returns the id, value and user name columns in that order for one mode; callers read them by
	 * index 0, 1 and 2.
	 */
	private Cursor queryMode(int mode) {
		return _context.getContentResolver().query(ScoreClient.Score.CONTENT_URI,
				new String[] { ScoreClient.Score._ID, ScoreClient.Score.SCORE_VALUE, ScoreClient.Score.USER_NAME },
				ScoreClient.Score.MODE_ID + "=" + mode, null, getSortOrder());
	}

	/**
	 * 保存分数，本地排行榜只保留前list size个分数。
	 * @return 分数的行ID，没有进入排行榜时返回-1
	 */
	public int saveScore(Score score) {
		ContentResolver resolver = _context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(ScoreClient.Score.SCORE_VALUE, score.getScore());
		values.put(ScoreClient.Score.MODE_ID, score.getMode());
		values.put(ScoreClient.Score.USER_NAME, score.getUserName());
		Uri uri = resolver.insert(ScoreClient.Score.CONTENT_URI, values);
		if (uri == null) {
			return -1;
		}
		// Row id taken from the last path segment of the inserted URI.
		int id = (int) ContentUris.parseId(uri);

		List<Integer> trimmed = new ArrayList<Integer>();
		int size = getLocalScoreListSize();
		Cursor cursor = queryMode(score.getMode());
		try {
			while (cursor.moveToNext()) {
				// Rows whose zero-based position reaches the list size fall off the board; with
				// size 10, positions 10 and beyond are deleted.
				if (cursor.getPosition() >= size) {
					trimmed.add(cursor.getInt(0));
				}
			}
		} finally {
			cursor.close();
		}
		for (Integer rowId : trimmed) {
			resolver.delete(ContentUris.withAppendedId(ScoreClient.Score.CONTENT_URI, rowId), null, null);
		}
		// If the new row was itself trimmed it did not make the board, so -1 is returned.
		return trimmed.contains(id) ? -1 : id;
	}

	public void updateScoreUser(int scoreId, String userName) {
		ContentValues values = new ContentValues();
		values.put(ScoreClient.Score.USER_NAME, userName);
		_context.getContentResolver().update(
				ContentUris.withAppendedId(ScoreClient.Score.CONTENT_URI, scoreId), values, null, null);
	}

	public List<Score> getScores(int mode) {
		List<Score> scores = new ArrayList<Score>();
		Cursor cursor = queryMode(mode);
		try {
			while (cursor.moveToNext()) {
				Score score = new Score(cursor.getDouble(1), mode, cursor.getString(2));
				// Rank is the one-based cursor position, so it follows the query's sort order.
				score.setRank(cursor.getPosition() + 1);
				scores.add(score);
			}
		} finally {
			cursor.close();
		}
		return scores;
	}

	public Double getBestScoreValue(int mode) {
		Cursor cursor = queryMode(mode);
		try {
			// The first row under the sort order is the best; null when the mode has no scores.
			return cursor.moveToFirst() ? Double.valueOf(cursor.getDouble(1)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 提交分数到全局排行榜，成功后全局列表为包含该分数的一页。
	 */
	public int submitScore(Score score, int count, int type) {
		JSONObject json = request("submit?" + params(score.getMode(), 0, count, type)
				+ "&user=" + encode(score.getUserName()) + "&value=" + score.getScore());
		// A missing answer or one lacking the expected fields counts as failure and leaves the
		// cached page unchanged.
		if (json == null || !readGlobalScores(json, score.getMode())) {
			return ScoreClientManager.GLOBAL_SCORE_SUBMIT_FAILED;
		}
		// A parsed answer marked duplicated still refreshes the page but reports a duplicate.
		return json.optBoolean("duplicated") ? ScoreClientManager.GLOBAL_SCORE_SUBMIT_DUPLICATED
				: ScoreClientManager.GLOBAL_SCORE_SUBMIT_SUCCESS;
	}

	/**
	 * 查询全局排行榜的一页，showme时为包含本地用户分数的一页。
	 */
	public int queryScore(int mode, int offset, int count, boolean showme, int type) {
		// The stored local user name identifies this player in the request.
		String userName = _config.getString(Constants.CONFIG_LOCAL_USER_NAME, Constants.DEFAULT_LOCAL_USER_NAME);
		JSONObject json = request("query?" + params(mode, offset, count, type)
				+ "&user=" + encode(userName) + "&showme=" + showme);
		if (json == null || !readGlobalScores(json, mode)) {
			return ScoreClientManager.GLOBAL_SCORE_QUERY_FAILED;
		}
		return ScoreClientManager.GLOBAL_SCORE_QUERY_SUCCESS;
	}

	public List<Score> getGlobalScores() {
		return _globalScores;
	}

	public int getGlobalScoreOffset() {
		return _globalScoreOffset;
	}

	public int getGlobalScoresCount() {
		return _globalScoresCount;
	}

	public Score getMyGlobalScore() {
		return _myGlobalScore;
	}

	/**
	 * Shared query string: mode 0, offset 20, count 20, type 1 gives
	 * mode=0&offset=20&count=20&type=1&order= followed by the stored sort order.
	 */
	private String params(int mode, int offset, int count, int type) {
		return "mode=" + mode + "&offset=" + offset + "&count=" + count + "&type=" + type
				+ "&order=" + getScoreSortOrder();
	}

	private static String encode(String value) {
		try {
			// On an encoding failure the raw value is sent unencoded.
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			return value;
		}
	}

	private static JSONObject request(String query) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(Constants.SCORE_SERVER_URL + query).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status other than 200 yields null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream; a zero-length read simply loops again.
			while ((read = in.read(buffer)) >= 0) {
				out.write(buffer, 0, read);
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private boolean readGlobalScores(JSONObject json, int mode) {
		try {
			// The page list is built locally and swapped in last, so a parse failure keeps the
			// previous page; me is optional and becomes null when absent.
			List<Score> scores = new ArrayList<Score>();
			JSONArray array = json.getJSONArray("scores");
			for (int i = 0; i < array.length(); i++) {
				scores.add(toScore(array.getJSONObject(i), mode));
			}
			JSONObject me = json.optJSONObject("me");
			_myGlobalScore = me == null ? null : toScore(me, mode);
			_globalScoreOffset = json.getInt("offset");
			_globalScoresCount = json.getInt("total");
			_globalScores = scores;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static Score toScore(JSONObject json, int mode) throws JSONException {
		// Each entry needs value, user and rank keys, or a JSONException aborts the whole page.
		Score score = new Score(json.getDouble("value"), mode, json.getString("user"));
		score.setRank(json.getInt("rank"));
		return score;
	}
}
