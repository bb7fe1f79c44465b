/*
 * A SurfaceView that controls how long the draw thread lives. A new thread starts for each created
 * surface and is interrupted and joined when the surface is destroyed. The CalcDrawable must be
 * bound before the surface is created, because the thread captures it when it starts. Size changes
 * are passed on to the CalcDrawable.
 */
package com.melverio.game.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BasicGameView extends SurfaceView implements SurfaceHolder.Callback {
	private BasicDrawThread _drawThread;
	private CalcDrawable _calcDrawable;

	public BasicGameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(_calcDrawable!=null){
			_calcDrawable.setWidthHeight(width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		_drawThread = new BasicDrawThread(getContext(), getHolder(),_calcDrawable);
		_drawThread.start();
	}

	public void bindCalcDrawable(CalcDrawable caldraw){
		_calcDrawable = caldraw;
	}

	public void setCalcDrawable(CalcDrawable calcDrawable) {
		_calcDrawable = calcDrawable;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(_drawThread!=null){
			System.err.println("interrupt ");
			_drawThread.interrupt();
			try {
				// Blocks until the draw loop has exited, so no frame is drawn to the destroyed
				// surface.
				_drawThread.join();
			} catch (InterruptedException e) {
				
			}
			System.err.println("interruptted here");
			_drawThread = null;
		}
	}
}
