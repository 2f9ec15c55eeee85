/*
 * Wraps an Android SoundPool to load audio files from the app's assets and play them, keyed by
 * asset path. preloadSound, and run() for paths not seen before, record each path's sound ID in
 * mPathSoundIDMap and the last stream started for that sound in mSoundIdStreamIdMap. playSound,
 * stopSound and unloadSound then look the ID up by path. loadPlaySound queues a volume and loop
 * count in mLoadPlayMap, and the load-complete listener uses that entry to start playback;
 * stopSound removes the entry, which cancels the pending play. release() frees the pool and
 * rebuilds all state through initData, so the object can be used again afterwards.
 */
package com.jaldenix.NLib.Sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

/*

  使い方
  Sound mSound = new Sound();

  for (String file : mSoundList) {
      mSound.preloadSound(file);  // ロード
  }
	
  mSound.playSound("bgm_scene.ogg", true);  // 再生(true:ループ)
  mSound.playSound("se_endless_page.ogg", false);  // 再生(false:非ループ)

  mSound.stopSound("bgm_scene.ogg");  // 停止

  for (String file : mSoundList) {
	mSound.unloadSound(file);  // アンロード
  }
	
  mSound.release();  // 後始末
 */


/**
 * アセット内の音を扱う
 * すべてのファイルをメモリにpreload可能
 * 同時発音数をMAX_SIMULTANEOUS_STREAMS_DEFAULT個とする
 */
public class Sound implements Runnable {
	// 初期化パラメータ
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 50;	// 同時発音最大数
	private static final float SOUND_RATE = 1.0f;					// 再生速度
	private static final int SOUND_QUALITY = 5;						// 品質(今は無視されてる)
	private static final int SOUND_PRIORITY = 0;					// 優先度
	private static final int SOUND_LOOP_TIME = 0;					// ループ回数

	private static final String TAG = "NLib Sound";
	private Context mContext;

	// サウンドIDが無効な場合
	private final int INVALID_SOUND_ID = -1;
	// ストリームIDが無効な場合
	private final int INVALID_STREAM_ID = -1;

	// サウンドリソースを格納するMap
	private HashMap<Integer, Integer> mSoundIdStreamIdMap;
	private HashMap<String, Integer> mPathSoundIDMap;
	// 読み込み完了後に再生するサウンド (サウンドID → 音量, ループ回数)
	private HashMap<Integer, float[]> mLoadPlayMap;

	// サウンド再生管理用
	private SoundPool mSoundPool;

	// 音量
	private float mLeftVolume;
	private float mRightVolume;

	/**
	 * コンストラクタ
	 */
	public Sound() {
		// The context comes from the static Cocos2dxActivity.m_Activity, so that activity must be
		// set before a Sound is constructed; all asset access goes through it.
		mContext = Cocos2dxActivity.m_Activity;
		initData();
	}

	/**
	 * サウンドファイル読み込み
	 * @param filePath サウンドファイルのパス
	 * @return サウンドID
	 */
	private int createSoundIdFromAsset(String filePath) {
		// Stays INVALID_SOUND_ID when opening or loading throws, and preloadSound relies on that
		// to skip registration.
		int soundId = INVALID_SOUND_ID;

		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(filePath);
			soundId = mSoundPool.load(afd, SOUND_PRIORITY);
			afd.close();
		} catch(Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
		return soundId;
	}

	/**
	 * サウンドロード
	 * @param filePath ファイルパス
	 * @return サウンドID (Playで使用)
	 */
	public int preloadSound(String filePath) {
		int nSoundId = INVALID_SOUND_ID;

		// A repeated path returns the cached ID without loading again, so each path maps to one
		// sound ID.
		if(mPathSoundIDMap.get(filePath) != null) {

			// 既に同じパスの物が存在するなら返す
			nSoundId = mPathSoundIDMap.get(filePath).intValue();
		} else {
			// サウンドファイルを読み込む
			nSoundId = createSoundIdFromAsset(filePath);
			// Only successful loads are registered; a failure returns -1 and leaves both maps
			// untouched.
			if(nSoundId != INVALID_SOUND_ID) {

				// サウンドIDをコレクションに登録する
				mSoundIdStreamIdMap.put(nSoundId, INVALID_STREAM_ID);

				// サウンドファイルのパス
				mPathSoundIDMap.put(filePath, nSoundId);
			}
		}
		return nSoundId;
	}

	/**
	 * サウンドアンロード
	 * @param filePath ファイルパス
	 * @return 成功/失敗
	 */
	public boolean unloadSound(String filePath) {
		boolean bSuccess = false;

		int nSoundId = INVALID_SOUND_ID;
		// Unknown paths keep the ID invalid, so the method returns false without touching the
		// pool.
		if(mPathSoundIDMap.get(filePath) != null) {
			nSoundId = mPathSoundIDMap.get(filePath).intValue();
		}

		// サウンドIDの存在チェック
		if(nSoundId != INVALID_SOUND_ID) {

			// 該当のサウンドを破棄する
			mSoundPool.unload(nSoundId);

			// サウンドIDをコレクションから削除する
			mSoundIdStreamIdMap.remove(nSoundId);
			// Dropping the path means a later preloadSound for it loads the file again and gets a
			// new ID.
			mPathSoundIDMap.remove(filePath);

			bSuccess = true;
		}

		return bSuccess;
	}

	/**
	 * サウンド再生
	 * @param filePath ファイルパス
	 * @param bLoop ループ
	 * @param loadPlayVolume 音量(0〜10)
	 */
	String loadPlayName;
	/**
	 * These fields carry arguments from loadPlaySound to run(); loadPlayVolume uses a 0–10 scale.
	 */
	float loadPlayVolume = 1.0f;
	boolean loadPlayLoop = false;
	/**
	 * Holds this object's lock, as stopSound and the load listener do, so reading and writing the
	 * maps happen one at a time.
	 */
	public synchronized void run()
	{
		int nSoundId = INVALID_SOUND_ID;

		String filePath = loadPlayName;
		// Maps the 0–10 scale to SoundPool's 0.0–1.0, e.g. 5 becomes 0.5; the shared
		// mLeftVolume/mRightVolume are ignored here.
		float _loadPlayVolume = loadPlayVolume / 10.0f;
		boolean bLoop = loadPlayLoop;

		if(mPathSoundIDMap.get(filePath) != null) {
			nSoundId = mPathSoundIDMap.get(filePath).intValue();
		} else {
			// サウンドファイルを読み込む
			try {
				AssetFileDescriptor afd = mContext.getAssets().openFd(filePath);
				nSoundId = mSoundPool.load(afd, SOUND_PRIORITY);
				afd.close();
				int loop = SOUND_LOOP_TIME;
				if (bLoop)
					loop = -1;
				// A loop count of -1 repeats the sound until it is stopped; 0 plays it once.
				// SoundPool.load finishes in the background, so the sound plays once its load completes.
				mSoundIdStreamIdMap.put(nSoundId, INVALID_STREAM_ID);
				// The loop count is stored as a float beside the volume, e.g. -1 becomes -1.0f,
				// and the listener casts it back to int.
				mLoadPlayMap.put(nSoundId, new float[] {_loadPlayVolume, loop});
			} catch(Exception e) {
				// Any exception leaves the ID invalid, so the path is not registered and nothing
				// is played.
				nSoundId = INVALID_SOUND_ID;
				Log.e(TAG, "error: " + e.getMessage(), e);
			}
			if(nSoundId != INVALID_SOUND_ID) {

				// サウンドファイルのパス
				mPathSoundIDMap.put(filePath, nSoundId);
				// Returns without playing; the load-complete listener starts this sound.
				return;
			}
		}
		// Reached only for a path that was already loaded, which plays at once with the scaled
		// volume.
		if(nSoundId != INVALID_SOUND_ID) {
			int loop = SOUND_LOOP_TIME;
			if (bLoop)
				loop = -1;
			int nStreamId = mSoundPool.play(nSoundId, _loadPlayVolume, _loadPlayVolume, SOUND_PRIORITY, loop, SOUND_RATE);
			// Replaces the stored stream ID, so stopSound reaches only the most recent stream of
			// this sound.
			mSoundIdStreamIdMap.put(nSoundId, nStreamId);
		}

	}
	public void loadPlaySound(String filePath,float loadPlayVolume,boolean bLoop) {
		this.loadPlayName = filePath;
		this.loadPlayVolume = loadPlayVolume;
		this.loadPlayLoop = bLoop;
		Thread thread=new Thread(this);
		// Calls run() directly rather than start(), so the lookup, load and play request all
		// happen on the calling thread before this returns.
		thread.run();
	}
	/**
	 * Plays only paths already loaded, at the shared volume; an unknown path returns false and is
	 * not loaded.
	 */
	public boolean playSound(String filePath, boolean bLoop) {
		boolean bSuccess = false;
		int nSoundId = INVALID_SOUND_ID;

		if(mPathSoundIDMap.get(filePath) != null) {
			nSoundId = mPathSoundIDMap.get(filePath).intValue();
		}

		// サウンドIDの存在チェック
		if(nSoundId != INVALID_SOUND_ID) {

			// 該当のサウンドを再生する
			int nStreamId = mSoundPool.play(nSoundId, mLeftVolume, mRightVolume, SOUND_PRIORITY, (bLoop == true ? -1 : SOUND_LOOP_TIME), SOUND_RATE);
			// サウンドIDをコレクションに登録する
			mSoundIdStreamIdMap.put(nSoundId, nStreamId);

			bSuccess = true;
		}

		return bSuccess;
	}

	/**
	 * サウンド停止
	 * @param filePath ファイルパス
	 */
	public synchronized void stopSound(String filePath) {
		int nSoundId = INVALID_SOUND_ID;
		if(mPathSoundIDMap.get(filePath) != null) {
			nSoundId = mPathSoundIDMap.get(filePath).intValue();
		}

		// サウンドIDチェック
		if(nSoundId != INVALID_SOUND_ID) {
			// 再生を停止する(SoundPool.stopはストリームIDを取る)
			// 読み込み中ならその後の再生も取り消す
			mLoadPlayMap.remove(nSoundId);
			// INVALID_STREAM_ID means the sound was loaded but never played, so there is nothing
			// to stop.
			Integer nStreamId = mSoundIdStreamIdMap.get(nSoundId);
			if(nStreamId != null && nStreamId.intValue() != INVALID_STREAM_ID) {
				mSoundPool.stop(nStreamId.intValue());
			}
		}
	}

	/**
	 * 一括設定された音量を取得
	 * @return 音量
	 */
	public float getSoundVolume() {
		// setSoundVolume keeps both channels equal, so this returns the last value set, 0.5 after
		// initData.
		return (mLeftVolume + mRightVolume) / 2.0f;
	}

	/**
	 * 一括音量設定
	 * @param volume 音量
	 */
	public void setSoundVolume(float volume) {
		mRightVolume = mLeftVolume = volume;
	}

	// 後始末に必ず呼ぶこと
	public void release() {
		// Old sound and stream IDs are lost with the pool; initData then builds a new pool and
		// maps and resets volume to 0.5.
		mSoundPool.release();
		mPathSoundIDMap.clear();
		mSoundIdStreamIdMap.clear();
		initData();
	}

	/**
	 * 初期化
	 */
	private void initData() {
		// サウンドコレクションを生成する
		mSoundIdStreamIdMap = new HashMap<Integer, Integer>();

		// サウンドプールを生成する
		mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Uses the same lock as run() and stopSound, so queuing, cancelling and consuming
				// mLoadPlayMap entries never overlap.
				synchronized (Sound.this) {
					// Removing the entry makes each queued play start once; preloaded sounds have
					// no entry and stay silent after loading.
					float[] play = mLoadPlayMap.remove(sampleId);
					if (play != null) {
						mSoundIdStreamIdMap.put(sampleId, mSoundPool.play(sampleId, play[0], play[0], SOUND_PRIORITY, (int) play[1], SOUND_RATE));
					}
				}
			}
		});
		// Created after the listener is set; the listener reads it only once a load finishes.
		mLoadPlayMap = new HashMap<Integer, float[]>();

		// ファイルパスとサウンドIDの対応
		mPathSoundIDMap = new HashMap<String, Integer>();

		// 音量初期化
		mRightVolume = mLeftVolume = 0.5f;
	}
}
