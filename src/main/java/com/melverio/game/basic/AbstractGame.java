/*
 * Base for a game model that measures play time without paused periods and scales logical game
 * coordinates to the surface size. A draw loop calls calc over and over; calc blocks while paused
 * and adds the wall-clock gap since the last mark to the total. startGame must run before the
 * first calc so the mark is set. resume moves the mark forward so paused time is not counted.
 */
package com.melverio.game.basic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;

import com.ralvalor.game.toiletpaper.global.Constants;

public abstract class AbstractGame implements CalcDrawable{

    protected Handler _handler;
	
	protected int _actualWidth;
	protected int _actualHeight;
	protected Resources _res;
	
    private long _lastGameTime;
    private long _totalGameTime;
    private long _prevMarkForTotal;
    
    private boolean _isGamePaused;
    
    private Paint _defaultPaint;
	
    public AbstractGame(Context context, Handler handler){
		_res = context.getResources();
		_handler = handler;
    	
		_defaultPaint = new Paint();
    	_defaultPaint.setAntiAlias(true);
    }
    public Paint getPaint(){
    	return _defaultPaint;
    }
    
    @Override
   	public synchronized boolean calc() throws InterruptedException{
    	// Waiting releases the lock, so resume can get in and call notifyAll. An interrupt during
    	// the wait throws out of calc and ends the caller's loop.
    	if(_isGamePaused){
    		wait();
    	}
    	
    	//game time
        _lastGameTime = _totalGameTime;
        long currTime = System.currentTimeMillis();
        // Example: with the mark at 1000 ms and calc at 1050 ms, the total grows by 50 and
        // getLastSpanTime returns 50.
        _totalGameTime += currTime - _prevMarkForTotal;
        _prevMarkForTotal = currTime;
     	
        return true;
    }
    
    public void startGame(){
    	_prevMarkForTotal = System.currentTimeMillis();
    	_totalGameTime = 0;
    }
    
    //pause/resume
	public synchronized void pause(){
		_isGamePaused = true;
	}
	
	public synchronized void resume(){
		_isGamePaused = false;
		_prevMarkForTotal = System.currentTimeMillis();
		notifyAll();
	}

	public synchronized boolean isPaused(){
		return _isGamePaused;
	}
	
    //Time
    public long getGameTime() {
        return _totalGameTime;
    }
    
    public long getLastSpanTime() {
        long diff = _totalGameTime - _lastGameTime;
        // startGame sets the total back to 0 while the last value stays, so the difference can be
        // negative until the next calc.
        if(diff<0){
        	return 0;
        }
        return diff;
    }
    
    public int getFrameCount(){
     	// Integer division drops the partial frame.
     	return (int)(_totalGameTime/Constants.FRAME_LAST_MS);
    }

    //Scale
	@Override
    public float getScaleX(){
    	// This is the ratio of surface pixels to logical units. It stays 0 until setWidthHeight
    	// has been called.
    	return (float)_actualWidth / Constants.LOGIC_GAME_WIDTH;
    }
    
	@Override
    public float getScaleY(){
    	return (float)_actualHeight / Constants.LOGIC_GAME_HEIGHT;
    }
    
	@Override
	public void setWidthHeight(int width, int height) {
		_actualWidth = width;
		_actualHeight = height;
	}
}
