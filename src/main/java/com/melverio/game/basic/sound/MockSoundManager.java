/*
 * Provides a sound manager whose methods all do nothing and return at once, shared through a
 * lazily created single instance.
 */
package com.melverio.game.basic.sound;

public class MockSoundManager implements SoundManager {

	private static MockSoundManager INSTANCE;
	
	public static MockSoundManager getInstance(){
		// The outer check skips locking once the instance exists, and the inner check stops two
		// threads from both creating one.
		if(INSTANCE==null){
			synchronized (MockSoundManager.class) {
				if(INSTANCE==null){
					INSTANCE = new MockSoundManager();
				}
			}
		}
		return INSTANCE;
	}
	
	public void playSoundEffect(Type type) {
		return;
	}

	public void release() {
		return;
	}

	public void playBackground() {
		return;
	}

	public void stopBackground() {
		return;
	}

}
