/*
 * Sprite that draws the background bitmap stretched to fill the logical playfield each frame; calc
 * does nothing.
 */
package com.ralvalor.game.toiletpaper.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.melverio.game.basic.Sprite;
import com.ralvalor.game.toiletpaper.Game;
import com.ralvalor.game.toiletpaper.R;
import com.ralvalor.game.toiletpaper.global.Constants;

/**
 * 
 * 游戏背景画面
 * 
 */
public class BackGround implements Sprite {
	/**
	 * The source covers the whole bitmap and the destination covers the logical width and height.
	 * Both are fixed in the constructor, so later changes to the Constants sizes are not picked
	 * up.
	 */
	private Rect _srcground = new Rect();
	private Rect _dstground = new Rect();
	private Bitmap _background;

	public BackGround(Resources res, Game game) {
		_background = BitmapFactory.decodeResource(res, R.drawable.background);
		_dstground.left = 0;
		_srcground.left = 0;
		_srcground.right = _background.getWidth();
		_dstground.right = Constants.LOGIC_GAME_WIDTH;

		_dstground.top = 0;
		_srcground.top = 0;
		_srcground.bottom = _background.getHeight();
		_dstground.bottom = Constants.LOGIC_GAME_HEIGHT;
	}

	public void calc() {
	};

	@Override
	public void draw(Canvas canvas) {
		// A null Paint draws with default settings, scaling the source rectangle into the
		// destination.
		canvas.drawBitmap(_background, _srcground, _dstground, null);
	}
}
