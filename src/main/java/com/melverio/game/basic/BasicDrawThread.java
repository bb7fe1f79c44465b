/*
 * A render thread that draws to a SurfaceHolder in two phases. First it repaints a waiting screen
 * about every 100 ms until the CalcDrawable reports started. After that it runs calc and draws the
 * game about every 50 ms. Each frame is scaled from logical to surface coordinates, and an
 * interrupt ends the thread through InterruptedException.
 */
package com.melverio.game.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class BasicDrawThread extends Thread {

	private static interface DrawScr{
		void draw(Canvas canvas);
	}
	private CalcDrawable _calcDrawable;
	private SurfaceHolder _holder;
	
	private long _lastFrameTime;
		
	private DrawScr _drawPlaying = new DrawScr() {
		@Override
		public void draw(Canvas canvas) {
			_calcDrawable.draw(canvas);
		}
	};
	
	private DrawScr _drawWaiting = new DrawScr() {
		@Override
		public void draw(Canvas canvas) {
			_calcDrawable.drawWaiting(canvas);
		}
	};
	
	public BasicDrawThread(Context context, SurfaceHolder holder, CalcDrawable calcDrawable) {
		_calcDrawable = calcDrawable;
		_holder = holder;
	}

	public void run() {
		try{
			while(true){
				
				drawScreen(_drawWaiting);
				
				sleepFixedTime(100);
				
				if(_calcDrawable.isStarted()){
					break;
				}
			}

			while (true) {
				sleepFixedTime(50);
				
				_calcDrawable.calc();
				
				drawScreen(_drawPlaying);
			}
		}catch(InterruptedException e){
			// interrupted: the thread ends
		}
	}

	private void sleepFixedTime(int fixTime) throws InterruptedException {
		long currTime = System.currentTimeMillis();
		// Sleeps only for what is left of fixTime since the last frame. Example: a frame 30 ms ago
		// with fixTime 50 sleeps 20 ms. A frame that ran over skips sleeping, so the interrupt
		// flag is checked by hand, because only sleep would throw.
		if(currTime - _lastFrameTime < fixTime){
			Thread.sleep(fixTime - (currTime - _lastFrameTime));
			_lastFrameTime = System.currentTimeMillis();
		}else{
			if(isInterrupted()){
				throw new InterruptedException();
			}
			_lastFrameTime = currTime;
		}
	}

	private void drawScreen(DrawScr drawImpl) {
		Canvas c = null;
		try {
			c = _holder.lockCanvas(null);
			synchronized (_holder) {
				// lockCanvas can return null while the surface is not available, and then both
				// drawing and unlocking are skipped.
				if (c != null) {
					c.scale(_calcDrawable.getScaleX(), _calcDrawable.getScaleY());
					drawImpl.draw(c);
				}
			}
		} finally {
			if (c != null) {
				_holder.unlockCanvasAndPost(c);
			}
		}
	}
}
