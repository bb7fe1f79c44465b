/*
 * Declares the sound operations callers use, and effect kinds that each hold an id that a loader
 * sets and playback reads.
 */
package com.melverio.game.basic.sound;

public interface SoundManager {
	void playSoundEffect(Type type);

	void release();

	void playBackground();

	void stopBackground();
	
	enum Type {

		Complete, Failure, Click, Drag;

		private int _soundId;

		public void setSoundId(int soundId) {
			this._soundId = soundId;
		}

		public int getSoundId() {
			return this._soundId;
		}
	}
}
