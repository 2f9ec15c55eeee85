/*
 * Plays one background track from the app's assets through a single MediaPlayer. A load releases
 * any previous player first, opens the asset by descriptor, prepares it and applies the stored
 * volume. The play, stop, pause and resume methods then act on that player, and each does nothing
 * when no track is loaded. Path, pause flag and volume are kept alongside the player, so a later
 * play or resume knows whether to reload or restart.
 */
package com.jaldenix.NLib.Sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * アセット内のBGMを扱う
 * MediaPlayerひとつで、ロードした曲を再生する
 */
public class BackGroundMusic {
	/**
	 * Log tag for the load failures below.
	 */
	private static final String TAG = "NLib BackGroundMusic";
	private Context mContext;

	// 再生用プレイヤーとロード中のファイルパス
	private MediaPlayer mBackgroundMediaPlayer;
	/**
	 * Path of the loaded track, or null after release or a failed load; compared by the
	 * path-taking play to skip reloading.
	 */
	private String mCurrentPath;
	/**
	 * Set only by a successful pause, so resume restarts just a paused track and not a stopped
	 * one.
	 */
	private boolean mIsPaused;

	// 音量
	private float mLeftVolume;
	private float mRightVolume;

	public BackGroundMusic() {
		// Like Sound, the context comes from the static activity field.
		mContext = org.cocos2dx.lib.Cocos2dxActivity.m_Activity;
		// Both channels start at half volume; a volume set before any load is applied when the
		// next track is prepared.
		mRightVolume = mLeftVolume = 0.5f;
	}

	/**
	 * BGMロード
	 * @param filePath ファイルパス
	 * @return 成功/失敗
	 */
	public boolean loadBackgroundMusic(String filePath) {
		// Dropping the old player first means a failed load leaves nothing loaded and mCurrentPath
		// null, not the previous track.
		release();
		MediaPlayer player = new MediaPlayer();
		try {
			// Assets are opened by descriptor, as in Sound.
			AssetFileDescriptor afd = mContext.getAssets().openFd(filePath);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare() is synchronous, so the track is ready to start as soon as this method
			// returns true.
			player.prepare();
			player.setVolume(mLeftVolume, mRightVolume);
		} catch (Exception e) {
			player.release();
			Log.e(TAG, "error: " + e.getMessage(), e);
			return false;
		}
		// Fields change only after every step succeeded, so a failure never leaves a half-built
		// player in use.
		mBackgroundMediaPlayer = player;
		mCurrentPath = filePath;
		return true;
	}

	public void playBackgroundMusic(boolean isLoop) {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setLooping(isLoop);
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void playBackgroundMusic(String filePath, boolean isLoop) {
		// A path other than the loaded one is loaded first.
		if (!filePath.equals(mCurrentPath) && !loadBackgroundMusic(filePath)) {
			return;
		}
		playBackgroundMusic(isLoop);
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mIsPaused = false;
		}
	}

	public boolean pauseBackgroundMusic() {
		// Pausing needs a track that is playing; a second pause in a row returns false, as
		// DeviceTest checks.
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
			return true;
		}
		return false;
	}

	public boolean resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
			return true;
		}
		return false;
	}

	public boolean isBackgroundMusicPlaying() {
		return mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying();
	}

	public float getBackgroundVolume() {
		// Both channels are always set together, so the mean is that single value, e.g. 0.25 and
		// 0.25 give 0.25.
		return (mLeftVolume + mRightVolume) / 2.0f;
	}

	public void setBackgroundVolume(float volume) {
		mRightVolume = mLeftVolume = volume;
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
		}
	}

	// 後始末: 次の再生はファイルをロードし直す
	public void release() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		mCurrentPath = null;
		mIsPaused = false;
	}
}
