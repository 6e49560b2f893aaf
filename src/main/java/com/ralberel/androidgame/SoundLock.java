/*
 * Wait helper: a loader calls prepare with a pool, then waits on this object, and notifyAll wakes
 * it when a sample of that pool finishes loading.
 */
package com.ralberel.androidgame;

import android.media.SoundPool;

/**
 * The load listener of loadMode 1: prepare names the pool whose next load is awaited, and
 * onLoadComplete wakes whoever waits on this lock once that pool has loaded.
 */
final class SoundLock implements SoundPool.OnLoadCompleteListener {
	private SoundPool pool;

	synchronized void prepare(SoundPool soundPool) {
		pool = soundPool;
	}

	@Override
	public synchronized void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Loads on other pools are ignored; the status is not checked, so a failed load also wakes
		// the waiter.
		if (soundPool == pool)
			notifyAll();
	}
}
