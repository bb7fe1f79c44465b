/*
 * Shows an options screen built in code with one Music checkbox. The checkbox is stored under the
 * key MUSIC and is checked by default. The options layout set first must hold the list view that
 * PreferenceActivity fills.
 */
package com.ralvalor.game.toiletpaper;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class OptionsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        CheckBoxPreference music = new CheckBoxPreference(this);
        music.setKey("MUSIC");
        music.setTitle("Music");
        music.setDefaultValue(true);
        screen.addPreference(music);
        setPreferenceScreen(screen);
    }
}
