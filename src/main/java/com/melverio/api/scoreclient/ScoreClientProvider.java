/*
 * Stores local leaderboard scores in a single SQLite table and exposes them through a
 * ContentProvider. Every operation first resolves its URI with a static matcher, which
 * initUriMatcher must build after ScoreClient.AUTHORITY is set. Until then the matcher field is
 * null. A URI ending in a row id limits query, update and delete to that row by adding an _ID
 * clause in front of the caller's selection. Insert accepts only the collection URI.
 */
package com.melverio.api.scoreclient;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melverio.api.scoreclient.provider.ScoreClient;

/**
 * ScoreClient数据库的ContentProvider，保存本地排行榜的分数。
 *
 */
public class ScoreClientProvider extends ContentProvider {

	private static final String TABLE_SCORE = "score";

	private static final int SCORES = 1;

	private static final int SCORE_ID = 2;

	private static UriMatcher _uriMatcher;

	private DatabaseHelper _dbHelper;

	/**
	 * 在ScoreClient.AUTHORITY设置之后调用
	 */
	public static void initUriMatcher() {
		_uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		_uriMatcher.addURI(ScoreClient.AUTHORITY, TABLE_SCORE, SCORES);
		// The "#" wildcard matches a numeric path segment, so score/7 resolves to SCORE_ID while
		// plain score resolves to SCORES.
		_uriMatcher.addURI(ScoreClient.AUTHORITY, TABLE_SCORE + "/#", SCORE_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The schema is version 1. Raising this number runs onUpgrade, which drops every
			// stored score and recreates an empty table.
			super(context, Constants.DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_SCORE + " ("
					+ ScoreClient.Score._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ScoreClient.Score.SCORE_VALUE + " REAL,"
					+ ScoreClient.Score.MODE_ID + " INTEGER,"
					+ ScoreClient.Score.USER_NAME + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		_dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (match(uri) == SCORE_ID) {
			selection = whereId(uri, selection);
		}
		// A null sort order falls back to ScoreClient's default order, so callers get a ranked
		// list without naming one.
		if (sortOrder == null) {
			sortOrder = ScoreClient.Score.DEFAULT_SORT_ORDER;
		}
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		return db.query(TABLE_SCORE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		if (match(uri) == SCORE_ID) {
			return "vnd.android.cursor.item/vnd.scoreclient.score";
		}
		return "vnd.android.cursor.dir/vnd.scoreclient.score";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (match(uri) != SCORES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		// USER_NAME is passed as the null-column hack, so an empty ContentValues still inserts a
		// row, with a null name.
		long rowId = db.insert(TABLE_SCORE, ScoreClient.Score.USER_NAME, values);
		// SQLiteDatabase.insert returns -1 on failure, and the caller sees that as a null URI.
		if (rowId < 0) {
			return null;
		}
		return ContentUris.withAppendedId(ScoreClient.Score.CONTENT_URI, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (match(uri) == SCORE_ID) {
			selection = whereId(uri, selection);
		}
		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		return db.delete(TABLE_SCORE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (match(uri) == SCORE_ID) {
			selection = whereId(uri, selection);
		}
		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		return db.update(TABLE_SCORE, values, selection, selectionArgs);
	}

	private int match(Uri uri) {
		int match = _uriMatcher.match(uri);
		// Unknown URIs throw instead of returning NO_MATCH, so every caller can assume the result
		// is SCORES or SCORE_ID.
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	private String whereId(Uri uri, String selection) {
		String where = ScoreClient.Score._ID + "=" + ContentUris.parseId(uri);
		// For id 5 and the caller selection "a OR b", the result is _ID=5 AND (a OR b). Without
		// the parentheses, the OR would get around the id filter.
		return selection == null ? where : where + " AND (" + selection + ")";
	}
}
