/*
 * Hosts the game screen. It builds the Game, binds it to the view that drives its calc and draw,
 * and forwards touches to it. It also ties background music, pause and resume to the activity
 * lifecycle. The first finger-down starts the round. When the game sends its game-over message,
 * the handler opens the results screen with the score and closes this one. The sound manager sits
 * in a static field, so playSound and stopBackgroundMusic work without an instance.
 */
package com.ralvalor.game.toiletpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melverio.game.basic.BasicGameView;
import com.melverio.game.basic.DataPreferences;
import com.melverio.game.basic.sound.SoundManager;
import com.melverio.game.basic.sound.SoundManagerFactory;

public class GameActivity extends Activity {

    private BasicGameView _gameView = null;
    private Game _game;
    private RelativeLayout _view;
    private static SoundManager _soundMng;

    /**
     * Built on the activity's thread, so game-over handling and the screen switch run there,
     * whichever thread sends the message.
     */
    Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.msg_game_over:
                    Intent i = new Intent(GameActivity.this, GameOverActivity.class);
                    i.putExtra("score", msg.arg1);
                    startActivity(i);
                    // Finishing removes the game screen from the back stack, so going back from
                    // the results never returns to an ended round.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game_view);

        // Preferences are set up before initGame, which constructs the Game and its
        // DataPreferences.
        DataPreferences.init(this);
        initGame(getIntent());
        // initViews comes after initGame because the touch listener uses _game.
        initViews();
    }

    @Override
    public void onResume() {
        _soundMng.playBackground();
        super.onResume();
        _game.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        _soundMng.stopBackground();
        // Pauses only when the game is not already paused.
        if (!_game.isPaused()) _game.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameActivity._soundMng.stopBackground();
    }

    private void initGame(Intent intent) {
        _gameView = (BasicGameView) this.findViewById(R.id.game_area);
        _view = (RelativeLayout) findViewById(R.id.game_layout);
        _game = new Game(this, _handler);
        _gameView.bindCalcDrawable(_game);

        _soundMng = SoundManagerFactory.getInstance(this);
        _soundMng.playBackground();
    }

    private void initViews() {
        _view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The round starts on the first touch, so the timer begins with the
                        // player's first drag.
                        if (!_game.isStarted()) {
                            _game.startGame();
                        }
                        playSound(SoundManager.Type.Drag);
                        _game.onTouch(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        _game.onTouch(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        _game.onTouch(event);
                        break;
                    default:
                        break;
                }
                // Returning true claims the gesture, so later move and up events reach this
                // listener; all other actions are ignored.
                return true;
            }
        });
    }

    public static void playSound(SoundManager.Type type) {
        _soundMng.playSoundEffect(type);
    }

    public static void stopBackgroundMusic() {
        _soundMng.stopBackground();
    }


}
