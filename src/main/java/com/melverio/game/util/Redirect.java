/*
 * Starts the target activity with an explicit Intent built from the given activity.
 */
package com.melverio.game.util;

import android.app.Activity;
import android.content.Intent;

public class Redirect {

	public static void start(Activity activity, Class<?> target) {
		activity.startActivity(new Intent(activity, target));
	}
}
