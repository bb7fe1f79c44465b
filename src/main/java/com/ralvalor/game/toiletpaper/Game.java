/*
 * Runs a drag-to-unroll toilet paper round. The activity passes touch events to onTouch, which
 * turns finger motion into a paper speed. Each calc tick turns that speed into unrolled length,
 * then updates the background, roll and timer sprites. Every setSpeed call takes off a friction
 * step, which is lighter while a finger is down. onTouch and calc are both synchronized on the
 * game, so speed and length change under one lock. Once gameover has run, the next calc throws
 * instead of advancing.
 */
package com.ralvalor.game.toiletpaper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.game.basic.AbstractGame;
import com.melverio.game.basic.BitmapRes;
import com.melverio.game.basic.DataPreferences;
import com.melverio.game.basic.Sprite;
import com.ralvalor.game.toiletpaper.global.Constants;
import com.ralvalor.game.toiletpaper.sprite.BackGround;
import com.ralvalor.game.toiletpaper.sprite.PaperRoll;
import com.ralvalor.game.toiletpaper.sprite.TimeTable;

import java.util.ArrayList;

public class Game extends AbstractGame {

    private GameActivity _gameActivity;
    private DataPreferences _preferences = new DataPreferences();
    private boolean _isGameLasting = true;
    /**
     * Unrolled length so far, which only grows: calc adds to it, slow drags add pixels directly,
     * and setCurrentLength ignores smaller values.
     */
    private float _currentLength = 0;

    private Resources res;
    private BackGround background;
    private PaperRoll paperroll;
    private TimeTable timeTable;

    boolean drag;//拖动标志
    float paperSpeed = 0.0f;//卷纸速度
    float initY = 0.0f, y = 0.0f;//Y坐标，屏幕坐标系
    long start;
    long moveTime;
    /**
     * Friction last chosen by setSpeed and subtracted from the speed it was given.
     */
    float _g = 0.0f;//阻力

    private ArrayList<Sprite> _sprites;
    /**
     * Volatile because isStarted reads it without the game lock, from the touch listener.
     */
    private volatile boolean _isStarted;
    private boolean _isStay = false;//停留检测
    private Bitmap _dragHint;

    public Game(Activity gameActivity, Handler handler) {
        super(gameActivity, handler);
        _gameActivity = (GameActivity) gameActivity;
        Constants.LOGIC_GAME_WIDTH = _gameActivity.getWindowManager().getDefaultDisplay().getWidth();
        Constants.LOGIC_GAME_HEIGHT = _gameActivity.getWindowManager().getDefaultDisplay().getHeight();
        res = gameActivity.getResources();
        paperroll = new PaperRoll(res, this);
        timeTable = new TimeTable(res, this);

        background = new BackGround(res, this);

        // List order is both draw and calc order, so the background comes first and ends up
        // beneath the roll and timer.
        _sprites = new ArrayList<Sprite>(5);
        _sprites.add(background);
        _sprites.add(paperroll);
        _sprites.add(timeTable);
    }

    @Override
    public synchronized void startGame() {
        _isStarted = true;
        super.startGame();
    }

    public boolean isStarted() {
        return _isStarted;
    }

    @Override
    public void draw(Canvas canvas) {
        // Maps a 320x480 design space onto the stored screen size, so sprites and the hint draw in
        // fixed logical coordinates.
        canvas.scale(Constants.LOGIC_GAME_WIDTH / 320.0f, Constants.LOGIC_GAME_HEIGHT / 480.0f);
        for (int i = 0; i < _sprites.size(); i++) {
            Sprite sp = _sprites.get(i);
            sp.draw(canvas);
        }
    }

    @Override
    public synchronized boolean calc() throws InterruptedException {
        // After gameover, throwing stops this tick rather than moving the roll again.
        if (!_isGameLasting) {
            throw new InterruptedException();
        }

        boolean result = super.calc();
        if (result) {
            // Below the total, length grows by speed times the last tick span, and only for
            // positive speed, since friction can push paperSpeed below zero; at or past the total
            // it grows by a fixed step per tick, whatever the touch does.
            if (_currentLength < Constants.TOTAL_PAPER_LENGTH) {
                float speed = getSpeed();
                if (speed > 0.0) {
                    _currentLength += speed * getLastSpanTime();
                    // Re-applying the speed takes friction off once per tick, so an untouched roll
                    // slows down.
                    setSpeed(speed);
                }
            } else {
                _currentLength += Constants.FREE_FALL_SPEED;
            }
            for (int i = 0; i < _sprites.size(); i++) {
                Sprite sp = _sprites.get(i);
                sp.calc();
            }
        }

        return result;
    }


    public void setCurrentLength(float length) {
        if (length >= _currentLength) {
            _currentLength = length;
        }
    }

    public float getCurrentLength() {
        return _currentLength;
    }

    public long getGameTime() {
        return isStarted() ? super.getGameTime() : 0;
    }

    /**
     * Stores speed minus friction. For example, 1.2 with no finger down picks 0.05 and stores
     * 1.15, while 0.0 stores -0.02, or -0.01 while dragging.
     */
    private void setSpeed(float speed) {
        if (!drag) {
            if (speed > 1.5) {
                _g = 0.07f;
            } else if (speed > 1.0) {
                _g = 0.05f;
            } else if (speed > 0.6) {
                _g = 0.03f;
            } else {
                _g = 0.02f;
            }
        } else {
            _g = 0.01f;
        }
        paperSpeed = speed - _g;
    }

    private float getSpeed() {
        // Reports 0 before startGame, so calc leaves the length alone until the round begins.
        return isStarted() ? paperSpeed : 0;
    }

    public boolean isGameOver(double length) {
        return length >= Constants.TOTAL_PAPER_LENGTH;
    }

    public void gameover(long result_score) {
        // The guard lets the body run only once. Lower times count as better, so the stored best
        // is replaced only by a smaller result.
        if (_isGameLasting) {
            _isGameLasting = false;

            if (result_score < _preferences.getBest()) {
                _preferences.setBest(result_score);
            }

            // The score travels to the activity as arg1, narrowed to int.
            _handler.sendMessage(_handler.obtainMessage(R.id.msg_game_over, (int) result_score, 0));
        }
    }

    //    触屏滚动的实现
    public synchronized void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start = System.currentTimeMillis();//获取手指按下的时间，我选择的是ms
                initY = event.getY();//获取手指按下的y
                drag = true;
                break;

            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                moveTime = System.currentTimeMillis();
                float deltaTime = moveTime - start;
                float speed = calcSpeed(initY, y, deltaTime);
                // Only a downward move that beats the current speed raises it. Under 0.07, the
                // move counts as a slow pull: speed drops to zero and the pixel distance is added
                // straight to the length.
                if (y > initY && moveTime > start && speed > getSpeed()) {
                    if (speed < 0.07) {
                        setSpeed(0.0f);
                        _currentLength += y - initY;
                    } else {
                        setSpeed(speed);
                    }
                } else if (speed < getSpeed()) {
                    // A slower move blends nine parts old speed to one part new: 1.0 against 0.0
                    // gives 0.9, then 0.89 after drag friction.
                    setSpeed((getSpeed() * 9 + speed) / 10);
                }
                // Rebasing on each move makes every speed sample cover only the last step.
                initY = y;//初始坐标
                start = moveTime;//计时器重置
                break;

            case MotionEvent.ACTION_UP:

                y = event.getY();
                moveTime = System.currentTimeMillis();
                float last = moveTime - start;
                float speedUp = calcSpeed(initY, y, last);
                if (y > initY && moveTime > start && speedUp > getSpeed()) {
                    setSpeed(speedUp);
                }
                // After release, setSpeed switches to the heavier friction that depends on speed.
                drag = false;
                break;
        }
    }

    //计算滚动速度
    public float calcSpeed(float initY, float yNow, float time) {
        // Pixels per millisecond times 0.16, clamped to 0–2, then times 1.2. For example, 50 px
        // over 20 ms gives 0.4, returned as 0.48; the most returned is 2.4. A positive move over 0
        // ms divides to infinity and clamps to the top.
        float speed = (yNow - initY) / 100 / time * 40 / 5 * 2;
        if (speed > 2.0) {
            speed = 2.0f;
        } else if (speed < 0.0) {
            speed = 0.0f;
        }
        speed *= 1.2f;
        return speed;
    }

    public int getActualScreenX() {
        return _gameActivity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public int getActualScreenY() {
        return _gameActivity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public float getAdjustmentX() {
        return getActualScreenX() / Constants.LOGIC_GAME_WIDTH;
    }

    public float getAdjustmentY() {
        return getActualScreenY() / Constants.LOGIC_GAME_HEIGHT;
    }

    public boolean getIsStay() {
        return _isStay;
    }

    public void setIsStay(boolean isStay) {
        this._isStay = isStay;
    }

    @Override
    public void drawWaiting(Canvas canvas) {
        draw(canvas);

        // The hint bitmap is loaded on the first waiting frame and kept.
        if (_dragHint == null) {
            _dragHint = BitmapRes.load(_res, R.drawable.paper_rolling_start);
        }

        // Drawn after draw has scaled the canvas, so 145,310 are logical coordinates.
        canvas.drawBitmap(_dragHint, 145, 310, null);
    }


}
