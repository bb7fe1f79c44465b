/*
 * Applies one asset font across a whole activity. init loads the Typeface into shared static
 * state. setFont then walks the window's decor view tree recursively and sets the font on each
 * TextView, including subclasses such as Button. If init has not run, setFont does nothing.
 */
package com.melverio.game.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CustomizeFontMgr {

	private static Typeface _typeface;

	public static void init(Activity activity, String fontFile) {
		_typeface = Typeface.createFromAsset(activity.getAssets(), fontFile);
	}

	public static void setFont(Activity activity) {
		if (_typeface != null) {
			setFont(activity.getWindow().getDecorView());
		}
	}

	private static void setFont(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(_typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setFont(group.getChildAt(i));
			}
		}
	}
}
