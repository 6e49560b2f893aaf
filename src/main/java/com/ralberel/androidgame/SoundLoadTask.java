/*
 * Runnable that looks the file name up in the loader's table of loaded sounds and either plays it
 * once or starts loading it.
 */
package com.ralberel.androidgame;

/**
 * Plays one effect file: a sound that its channel has loaded already is played at the effect
 * volume, any other is loaded (loadSoundFile) for the next request.
 */
final class SoundLoadTask implements Runnable {
	private final SoundLoader loader;
	private final String fname;

	SoundLoadTask(SoundLoader loader, String fname) {
		this.loader = loader;
		this.fname = fname;
	}

	@Override
	public void run() {
		int id = -1;
		// The lock guards soundNames and soundIds against a load running at the same time; the
		// loop does not stop at a match, so the last matching slot wins.
		synchronized (MyApp.loadsoundobj) {
			for (int i = 0; i <= loader.soundCount; i++) {
				if (fname.equals(loader.soundNames[i]))
					id = loader.soundIds[i];
			}
		}
		if (id == -1) {
			loader.loadSoundFile(fname);
		} else {
			float volume = loader.owner.volumeScale[1];
			// Same volume on both channels, priority 1, loop 0 to play once, rate 1 for normal
			// speed.
			loader.soundPool.play(id, volume, volume, 1, 0, 1f);
		}
	}
}
