/*
 * Builds ACTION_SEND intents that share a text message, an image file, or both. The share and
 * shareForResult overloads pick a ShareMsgType (Empty, Score or ScoreMode) by which arguments are
 * passed. That type then formats the message from the activity, message and difficulty, and the
 * result goes to shareInternal or shareInternalForResult. Those two build the same intent and
 * differ only in launching with startActivity or with startActivityForResult and a request code.
 */
package com.melverio.api.promptclient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareUtil {

	public static void share(Activity activity, String iconFile) {
		share(activity, null, null, ShareMsgType.Empty, iconFile);
	}

	public static void share(Activity activity, String sharedMsg, String iconFile) {
		share(activity, sharedMsg, null, ShareMsgType.Score, iconFile);
	}

	public static void share(Activity activity, String sharedMsg,
			String difficulty, String iconFile) {
		share(activity, sharedMsg, difficulty, ShareMsgType.ScoreMode, iconFile);
	}

	public static void share(Activity activity, String sharedMsg,
			String difficulty, ShareMsgType type, String iconFile) {
		String msg = type.format(activity, sharedMsg, difficulty);
		shareInternal(activity, msg, iconFile);
	}

	public static void shareInternal(Activity activity, String sharedMsg,
			String iconFile) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		if (iconFile != null) {
			shareIntent.setType("image/jpeg");

			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
					+ iconFile));
		} else {
			shareIntent.setType("text/plain");
		}

		// A null message leaves EXTRA_TEXT unset, so an image can be sent alone.
		if (sharedMsg != null) {
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedMsg);
		}

		activity.startActivity(shareIntent);
	}

	public static void shareForResult(Activity activity, String shareImage,
			int requestCode) {
		shareForResult(activity, null, null, ShareMsgType.Empty, shareImage,
				requestCode);
	}

	public static void shareForResult(Activity activity, String msg,
			String shareImage, int requestCode) {
		shareForResult(activity, msg, null, ShareMsgType.Score, shareImage,
				requestCode);
	}

	public static void shareForResult(Activity activity, String msg,
			String difficulty, String shareImage, int requestCode) {
		shareForResult(activity, msg, difficulty, ShareMsgType.ScoreMode,
				shareImage, requestCode);
	}

	public static void shareForResult(Activity activity, String msg,
			String difficulty, ShareMsgType type, String shareImage,
			int requestCode) {
		String message = type.format(activity, msg, difficulty);
		shareInternalForResult(activity, message, shareImage, requestCode);

	}

	public static void shareInternalForResult(Activity activity, String msg,
			String shareImage, int requestCode) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		if (shareImage != null) {
			shareIntent.setType("image/jpeg");

			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
					+ shareImage));
		} else {
			shareIntent.setType("text/plain");
		}

		if (msg != null) {
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		}

		// The requestCode comes back in the caller's onActivityResult when the share activity
		// returns.
		activity.startActivityForResult(shareIntent, requestCode);
	}

}
