/*
 * Shows the results after a round. The best time comes from preferences and the last time from the
 * launching intent. SetScore formats both as minutes, seconds and hundredths, and their margins
 * and text are scaled to the display. The screen offers a replay or a catalog. On creation it
 * shows an interstitial, after making sure DorneLio has a context.
 */
package com.ralvalor.game.toiletpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melverio.game.basic.DataPreferences;
import com.melverio.game.basic.sound.SoundManager;
import com.melverio.game.basic.sound.SoundManagerFactory;
import com.dornelio.DorneLio;
import com.ralvalor.game.toiletpaper.sprite.SetScore;

public class GameOverActivity extends Activity implements View.OnClickListener {
    private int _score;
    private DataPreferences _preferences = new DataPreferences();
    private TextView _bestTime, _lastTime;
    private StringBuilder _msg = new StringBuilder(20);
    private SetScore _ss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game_over);

        DataPreferences.init(this);
        _ss = new SetScore();
        initScoreViews(getIntent());
        initButtons();
        if (DorneLio.getContext() == null) {
            DorneLio.setDorneLioContext(this);
        }
        DorneLio.showInterstitial(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initScoreViews(Intent intent) {
        _bestTime = (TextView) findViewById(R.id.bestscore);
        _lastTime = (TextView) findViewById(R.id.lastscore);
        long b = _preferences.getBest();
        // Milliseconds are split into minutes, seconds and hundredths: 83456 gives 1, 23 and 45.
        int m = (int) (b / 60000);
        int s = (int) ((b % 60000) / 1000);
        int mi = (int) ((b % 1000) / 10);
        _msg = _ss.setScore(_msg, m, s, mi);
        _bestTime.setText(_msg.toString());

        // Without a score extra, the last time falls back to Integer.MAX_VALUE.
        _score = intent.getIntExtra("score", Integer.MAX_VALUE);
        m = _score / 60000;
        s = _score % 60000 / 1000;
        mi = _score % 1000 / 10;
        _msg = _ss.setScore(_msg, m, s, mi);
        _lastTime.setText(_msg.toString());
        // Margins and text sizes are given for a 320-wide, 480-tall design.
        setMarginLeft(_lastTime, 40, 60);
        setMarginLeft(_bestTime, 160, 26);
    }

    private void initButtons() {
        addOnClickListener(R.id.play_again, this);
        addOnClickListener(R.id.gameover_more, this);
    }

    private void setMarginLeft(TextView view, int leftMargin, float textSize) {
        ViewGroup.LayoutParams p = view.getLayoutParams();

        // Only LinearLayout params are adjusted here; any other type logs its class name and
        // leaves the view unchanged.
        if (!(p instanceof LinearLayout.LayoutParams)) {
            System.err.println(p.getClass().getName());
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) p;
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Scales the design margin to the display width: 40 on a 720-pixel-wide display becomes
        // 90.
        int left = leftMargin * dm.widthPixels / 320;
        params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin);

        // The smaller ratio keeps text within both dimensions. On 720x1280, 2.25 beats 2.67, so 60
        // becomes 135, applied in scaled-pixel units.
        float realSize = textSize * Math.min(dm.heightPixels / 480.0f, dm.widthPixels / 320.0f);
        view.setTextSize(realSize);
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // The click sound plays before either action.
        SoundManagerFactory.getInstance(this).playSoundEffect(SoundManager.Type.Click);
        switch (view.getId()) {
            case R.id.play_again:
                retry();
                break;
            case R.id.gameover_more:
                tryMore();
                break;
        }
    }

    private void addOnClickListener(int buttonId, View.OnClickListener listener) {
        findViewById(buttonId).setOnClickListener(listener);
    }

    private void retry() {
        Intent i = new Intent(this, GameActivity.class);
        startActivity(i);
        // Finishing this screen means going back from the new round skips the old results.
        finish();
    }

    private void tryMore() {
        DorneLio.showCatalog(this);
    }
}
