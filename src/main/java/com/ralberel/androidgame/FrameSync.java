/*
 * Measures frame pacing by recording the wall-clock time of each render call and each post call
 * and storing the gaps in the shared timings array.
 */
package com.ralberel.androidgame;

/**
 * Frame timings. Stage 1 is a frame rendered (into a back buffer, or to the surface in
 * single-thread mode), stage 2 a frame posted to the surface. timings[1] is the milliseconds
 * between the last two stage-1 calls, timings[2] between the last two stage-2 calls, timings[0]
 * from the last stage 1 to the stage 2 that followed it.
 */
final class FrameSync {
	/**
	 * Static, so every FrameSync instance writes the same three slots; the array is also the lock
	 * for them.
	 */
	static int[] timings = new int[3];
	private long lastRendered = 0;
	private long lastPosted = 0;

	void syncFrame(int stage) {
		long now = System.currentTimeMillis();
		synchronized (timings) {
			if (stage == 1) {
				// Zero means there was no earlier call, so the first stage-1 call only records its
				// time; renders at 1000 and 1050 give timings[1] = 50.
				if (lastRendered != 0)
					timings[1] = (int) (now - lastRendered);
				lastRendered = now;
			} else if (stage == 2) {
				if (lastPosted != 0)
					timings[2] = (int) (now - lastPosted);
				lastPosted = now;
				// Posts at 1020 and 1050 give timings[2] = 30, and a post at 1050 after a render
				// at 1050 gives timings[0] = 0.
				if (lastRendered != 0)
					timings[0] = (int) (now - lastRendered);
			}
		}
	}
}
