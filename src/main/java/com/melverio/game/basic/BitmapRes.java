/*
 * Decodes a drawable resource into a Bitmap through BitmapFactory using default options.
 */
package com.melverio.game.basic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapRes {

	public static Bitmap load(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}
}
