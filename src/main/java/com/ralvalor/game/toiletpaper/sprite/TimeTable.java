/*
 * Sprite that shows elapsed time and drives the end of the game. While play goes on, it draws the
 * previous frame's time and then copies the game time into _endTime. Once isGameOver holds, the
 * time freezes and music stops. The completion sound plays when _count is 2, the game is held with
 * setIsStay while _count climbs to 50, and then gameover receives the frozen time.
 */
package com.ralvalor.game.toiletpaper.sprite;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.melverio.game.basic.Sprite;
import com.melverio.game.basic.sound.SoundManager;
import com.ralvalor.game.toiletpaper.Game;
import com.ralvalor.game.toiletpaper.GameActivity;
import com.ralvalor.game.toiletpaper.R;

public class TimeTable implements Sprite {

	
	private StringBuilder _msg;
	
	private Paint _paint;
	
    private long _endTime = 0;

    private int _count = 0;

	private Game _game;
	
	private SetScore _ss;

	public TimeTable(Resources res, Game game) {
		_msg = new StringBuilder(20);
		_game = game;
		_paint=game.getPaint();
		_paint.setColor(res.getColor(R.color.text_color));
		_paint.setTextSize(38);
		_paint.setAntiAlias(true);
		_ss = new SetScore();
	}

	public void calc() {
	};

	@Override
	public void draw(Canvas canvas) {
		// Example: 83456 ms gives 1 minute, 23 seconds and 45 hundredths, shown as "01:23:45".
		int min = (int) (_endTime / 60000);
        int sec = (int) (_endTime % 60000 / 1000);
        int millis = (int) (_endTime % 1000) / 10;
        _msg = _ss.setScore(_msg, min, sec, millis);
        double currentLength = _game.getCurrentLength();
		if (_game.isGameOver(currentLength)) 
		{
            GameActivity.stopBackgroundMusic();
            if (_count == 2)
            {
                GameActivity.playSound(SoundManager.Type.Complete);
            }
            // 暂停，保证动画走完
            if (_count == 50) 
        	{               
	            // _count no longer rises once it reaches 50, so gameover is called again on every
	            // later draw.
	            _game.gameover(_endTime);
        	} 
            else 
            {
            	_game.setIsStay(true);
	            _count++;
	        }
            canvas.drawText(_msg, 0, _msg.length(), 90, 100, _paint);
            // After game over the time is drawn a second time, at another position.
            canvas.drawText(_msg, 0, _msg.length(), 350, 20, _paint);
        }
		else 
        {
            canvas.drawText(_msg, 0, _msg.length(), 90, 100, _paint);
            _endTime = _game.getGameTime();
        }
	}
}
