/*
 * Plays short effects through a sound pool and a looping background track through a media player,
 * held as one lazily built instance. The constructor loads the four effect clips and stores each
 * pool id on its enum constant, which is how playSoundEffect finds the clip for a type. It also
 * prepares the background asset for playBackground and stopBackground, and release frees both
 * players.
 */
package com.melverio.game.basic.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dornelio.R;

import java.io.IOException;

public class SoundManagerImpl implements SoundManager {
	private static final String BACKGROUND_MUSIC_NAME = "background.ogg";
	
	protected SoundPool _soundPool;
	
	private MediaPlayer player;
	private float streamVolume;
	
	private static SoundManagerImpl INSTANCE;
	
	public static SoundManagerImpl getInstance(Context ctx){
		if(INSTANCE==null){
			synchronized (SoundManagerImpl.class) {
				if(INSTANCE==null){
					INSTANCE = new SoundManagerImpl(ctx);
				}
			}
		}
		return INSTANCE;
	}
	private SoundManagerImpl(Context ctx){
		// Up to eight effects can sound at once, all on the music stream.
		_soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);// 声音池
		// 载入音效声音
		Type.Click.setSoundId(_soundPool.load(ctx, R.raw.click, 1));
		Type.Complete.setSoundId(_soundPool.load(ctx, R.raw.complete, 1));
		Type.Failure.setSoundId(_soundPool.load(ctx, R.raw.failure, 1)); // 游戏结束
		Type.Drag.setSoundId(_soundPool.load(ctx, R.raw.drag3, 1));
		// Full volume, passed as both the left and right level in playSoundEffect.
		streamVolume = 1.0F;
		/*----下面是准备背景音乐-----*/
		ctx=ctx.getApplicationContext();
		try {
			AssetFileDescriptor AFDescriptor = ctx.getAssets().openFd(BACKGROUND_MUSIC_NAME);
			player = new MediaPlayer();
			player.setDataSource(AFDescriptor.getFileDescriptor(),AFDescriptor.getStartOffset(),AFDescriptor.getLength());
			// The descriptor may be closed once setDataSource has taken the offset and length.
			AFDescriptor.close();
			player.setLooping(true);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// This prepares synchronously, so start can run later without waiting. An IOException
			// is only printed, and player stays null if the asset could not be opened.
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playSoundEffect(Type type) {
		// The remaining arguments are priority 1, no loop (0) and normal rate 1.0.
		_soundPool.play(type.getSoundId(), this.streamVolume,
				this.streamVolume, 1, 0, 1.0F);
	}

	public void release() {
		_soundPool.release();
		if(null!=player){
			player.stop();
			player.release();
		}
	}
	


	public void playBackground() {
		try {
			// Start is skipped when the track is already playing, and a player state error is
			// printed rather than thrown.
			if(!player.isPlaying()){
				player.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void stopBackground() {
		if(player.isPlaying()){
			// Pausing rather than stopping lets playBackground resume from the same position
			// without preparing again.
			player.pause();
		}
	}


}
