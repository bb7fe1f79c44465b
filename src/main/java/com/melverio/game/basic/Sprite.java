/*
 * Contract with two calls: calc with no arguments, and draw onto a Canvas.
 */
package com.melverio.game.basic;

import android.graphics.Canvas;

public interface Sprite {
	void calc();

	void draw(Canvas canvas);
}
