/*
 * Chooses the sound backend from a stored preference, read on each call: the shared real player
 * when music control is on, otherwise a silent implementation.
 */
package com.melverio.game.basic.sound;

import android.content.Context;

import com.melverio.game.basic.DataPreferences;

public class SoundManagerFactory {

	public static SoundManager getInstance(Context context){
		SoundManager soundManager = null;
		if(DataPreferences.getMusicControl(context)){
			soundManager = SoundManagerImpl.getInstance(context);
		}else{
			soundManager =  new MockSoundManager();
		}
		return soundManager;
	}
}
