package com.ralberel.androidgame;

import android.media.SoundPool;

/**
 * The load listener of loadMode 1: prepare names the pool whose next load is awaited, and
 * onLoadComplete marks it loaded.
 */
final class SoundLock implements SoundPool.OnLoadCompleteListener {
	private SoundPool pool;
	private boolean loaded;

	synchronized void prepare(SoundPool soundPool) {
		pool = soundPool;
		loaded = false;
	}

	@Override
	public synchronized void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (soundPool == pool) {
			loaded = status == 0;
			notifyAll();
		}
	}
}
