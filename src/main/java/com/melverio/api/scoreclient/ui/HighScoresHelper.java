/*
 * Opens HighScoresActivity to show or submit scores, passing mode, global, submit and score as
 * intent extras. Submitting keeps mode, score and the listener in static fields because the name
 * dialog's button handler runs later and reads them. The host activity must create the dialog from
 * createInputNameDialog for DIALOG_INPUT_NAME. The listener is called before the activity starts,
 * with the entered name, or with null when a name is already saved.
 */
package com.melverio.api.scoreclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melverio.api.scoreclient.AdInScore;
import com.melverio.api.scoreclient.R;
import com.melverio.api.scoreclient.widget.InputNameDialog;
import com.melverio.api.scoreclient.widget.OnBackPressedListener;

public class HighScoresHelper {
	/**
	 * showDialog and dismissDialog both use this id, so the host activity must return the
	 * createInputNameDialog result for it.
	 */
	public static final int DIALOG_INPUT_NAME = 1111;
	
	/**
	 * Static and overwritten by each show or submit call.
	 */
	public static AdInScore AD;
	
	private static int _mode;
	private static double _score;
	private static OnSubmitListener _listener;
	
	/**
	 * 显示排行榜
	 * @param activity
	 * @param ad
	 * @param mode
	 * @param global
	 */
	public static void showHighScores(Activity activity, AdInScore ad,
			int mode, boolean global) {
		AD = ad;
		
		Intent intent = new Intent(activity, HighScoresActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("global", global);
		activity.startActivity(intent);
	}
	
	/**
	 * 提交分数和显示排行榜
	 * @param activity
	 * @param ad
	 * @param mode
	 * @param score
	 * @param listener
	 */
	public static void submitHighScore(Activity activity,
			AdInScore ad, int mode, double score,
			OnSubmitListener listener) {
		AD = ad;
		_listener = listener;
		_mode = mode;
		_score = score;
		
		// True until a name has been saved, so the first submit asks for a name first. If
		// showDialog throws, the exception is swallowed and nothing is submitted.
		if (ScoreClientManagerSingleton.get().isLocalUserNameDefault()) {
			try {
				activity.showDialog(DIALOG_INPUT_NAME);
			} catch (Exception e) {
			}
		} else {
			if (_listener != null) {
				// Passes null because no new name was entered on this path.
				_listener.OnSubmit(null);
			} else {
				System.err.println("listener is null!!!!");
			}
			
			Intent intent = new Intent(activity, HighScoresActivity.class);
			intent.putExtra("mode", mode);
			intent.putExtra("submit", true);
			intent.putExtra("score", score);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 提供一个输入名字的对话框
	 * 
	 * @param activity
	 * @return
	 */
	public static InputNameDialog createInputNameDialog(final Activity activity) {
		return createInputNameDialog(activity, null);
	}
	
	/**
	 * The listener is handed to InputNameDialog unchanged; null is allowed, as the one-argument
	 * overload passes it.
	 */
	public static InputNameDialog createInputNameDialog(final Activity activity, OnBackPressedListener listener) {
		InputNameDialog dialog = new InputNameDialog(activity, listener);
		
		final EditText usernameEdit = (EditText) dialog.findViewById(R.id.username_edit);
		
		dialog.setOnSubmitBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = usernameEdit.getText().toString();
				name = name.trim();
				// Trims first, so a name made only of spaces is rejected with a toast and the
				// dialog stays open.
				if (name.length() == 0) {
					Toast.makeText(
						activity,
						"Name can't be empty", Toast.LENGTH_LONG).show();
				} else {
					if (_listener != null) {
						_listener.OnSubmit(name);
					} else {
						System.err.println("listener is null!!!!");
					}
					
					
					// Uses the mode and score stored by the latest submitHighScore call.
					Intent intent = new Intent(activity, HighScoresActivity.class);
					intent.putExtra("mode", _mode);
					intent.putExtra("submit", true);
					intent.putExtra("score", _score);
					activity.startActivity(intent);
					
					try {
						activity.dismissDialog(DIALOG_INPUT_NAME);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		return dialog;
	}

}
