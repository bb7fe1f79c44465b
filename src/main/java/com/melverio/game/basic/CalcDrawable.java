/*
 * The contract between the draw thread and a game: per-frame logic, drawing for both the waiting
 * and playing phases, and the scale from logical to surface units.
 */
package com.melverio.game.basic;

import android.graphics.Canvas;

public interface CalcDrawable {
	void draw(Canvas canvas);
	
	void drawWaiting(Canvas canvas);
	
	float getScaleX();
	
	float getScaleY();
	
	boolean calc() throws InterruptedException;

	void setWidthHeight(int width, int height);

	boolean isStarted();

}
