/*
 * Builds share text from string resources. Score inserts the message and ScoreMode inserts the
 * message and difficulty. Empty, through the default branch, inserts only the link, which is the
 * publisher's share prefix followed by the app package name.
 */
package com.melverio.api.promptclient.util;

import android.app.Activity;

import com.melverio.api.promptclient.PublisherType;
import com.melverio.api.promptclient.R;

public enum ShareMsgType {
	Empty, Score, ScoreMode;

	public String format(Activity activity, String msg, String difficulty) {
		String link = PublisherType.CURRENT.getSharePrefix() + activity.getPackageName();
		switch (this) {
		case Score:
			return activity.getString(R.string.share_content_score, msg, link);
		case ScoreMode:
			return activity.getString(R.string.share_content_score_mode, msg, difficulty, link);
		default:
			return activity.getString(R.string.share_content, link);
		}
	}
}
