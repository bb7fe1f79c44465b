/*
 * Shows the cover menu. Each button press plays a click sound and then opens a new round, the
 * options screen or the DorneLio catalog. On creation it sets up a global session with a bundled
 * font, applies custom fonts, fetches the shared sound manager and registers with DorneLio.
 */
package com.ralvalor.game.toiletpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melverio.game.basic.sound.SoundManager;
import com.melverio.game.basic.sound.SoundManagerFactory;
import com.melverio.game.util.CustomizeFontMgr;
import com.melverio.game.util.Redirect;
import com.dornelio.DorneLio;
import com.ralvalor.game.toiletpaper.global.GlobalSession;

public class MenuActivity extends Activity implements View.OnClickListener {
    private SoundManager _soundMng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.cover);
        // GlobalSession gets the font path before CustomizeFontMgr applies fonts to this activity.
        GlobalSession.init(this, "fonts/front.ttf");
        CustomizeFontMgr.setFont(this);
        _soundMng = SoundManagerFactory.getInstance(this);
        initViews();
        DorneLio.register(this);
    }

    private void initViews() {
        addOnClickListener(R.id.quick_start, this);
        addOnClickListener(R.id.options, this);
        addOnClickListener(R.id.more_games, this);
    }

    @Override
    public void onClick(View view) {
        playSound(SoundManager.Type.Click);
        // Each of the three registered button ids maps to one screen or the catalog; any other id
        // does nothing after the sound.
        switch (view.getId()) {
            case R.id.quick_start:
                Redirect.start(this, GameActivity.class);
                break;
            case R.id.options:
                Redirect.start(this, OptionsActivity.class);
                break;
            case R.id.more_games:
                tryMore();
                break;
        }
    }

    public void playSound(SoundManager.Type type) {
        _soundMng.playSoundEffect(type);
    }

    private void addOnClickListener(int buttonId, View.OnClickListener listener) {
        findViewById(buttonId).setOnClickListener(listener);
    }

    private void tryMore() {
        DorneLio.showCatalog(this);
    }
}
