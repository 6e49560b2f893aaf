/*
 * Runs the game on a 960x600 landscape screen with native graphics. Creating the surface must
 * start the game and its drawing loop, and frames must reach both the back buffers and the
 * surface. A second test checks FrameSync's three gaps with real sleeps.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// JOBS.md 6 and 8: the surface starts the game, frames are drawn and posted, ticks reach the game
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	private static boolean isLoginColour(int pixel) {
		// Each channel may differ by up to 7 from 40, 90 and 170, which allows for scaling and
		// blending.
		return Math.abs(Color.red(pixel) - 40) < 8 && Math.abs(Color.green(pixel) - 90) < 8
				&& Math.abs(Color.blue(pixel) - 170) < 8;
	}

	@Test
	public void surfaceStartsTheGameAndFramesAreDrawnAndPosted() throws Exception {
		Host.launchGame();
		// the game moves its view (-8, -13): frames are drawn shifted up into the back buffers and
		// shifted back on the screen
		MyApp.gm.setsoundvalume(-8, 1);
		for (int i = 0; i < 24; i++)
			MyApp.gm.setsoundvalume(-13, 0);
		// Screen stands in for the surface and counts the frames posted to it.
		Screen screen = new Screen(MyApp.Screenw, MyApp.Screenh);
		Host.createSurface(screen);
		assertEquals(2, MyApp.initgameok);
		assertEquals(1, Host.gameCalls("nativegameinit0").size());
		// The game is told the 960x600 screen, an 800x480 game size and the music state.
		assertEquals("nativegameinit 960x600 800x480 music 1", Host.gameCalls("nativegameinit ").get(0));
		assertEquals(2, MyApp.drawmode);

		// At least six posts plus one tick show that the loop keeps running, not just that one
		// frame came out.
		assertTrue(Host.idleUntil(() -> screen.posted > 5 && !Host.gameCalls("nativedraw tick").isEmpty(), 10000));
		assertFalse(Host.gameCalls("nativedraw canvas").isEmpty());
		// the login image lies under the native frame, in the back buffers and on the screen
		assertTrue(isLoginColour(MyApp.tmpbmp[0].getPixel(400, 240)));
		// Checked at the centre of the 800x480 back buffer and two pixels in from the screen's
		// bottom-right corner.
		assertTrue(isLoginColour(screen.bitmap.getPixel(MyApp.Screenw - 2, MyApp.Screenh - 2)));

		Mygame123 gm = MyApp.gm;
		assertTrue(gm.setsoundvalume(-5, 0) > 0);
		assertTrue(gm.setsoundvalume(-6, 0) > 0);
		assertTrue(gm.setsoundvalume(-4, 0) >= 0);
		// Query -11 answers the smaller of -5 and -6.
		assertEquals(Math.min(gm.setsoundvalume(-5, 0), gm.setsoundvalume(-6, 0)), gm.setsoundvalume(-11, 0));

		// single-thread mode draws to the surface and posts itself
		MyApp.visible_ = 0;
		// Hides the game and lets the looper run for 100 ms before the single-thread draw.
		Host.idleUntil(() -> false, 100);
		MyApp.visible_ = 1;
		MyApp.drawmode3_1thread = true;
		int posted = screen.posted;
		// One drawFrame call in this mode posts exactly one frame.
		assertTrue(DrawMessageThread.drawFrame());
		assertEquals(posted + 1, screen.posted);
		// Left hidden so nothing draws after the test.
		MyApp.visible_ = 0;
	}

	@Test
	public void frameSyncTimesTheStages() throws Exception {
		FrameSync sync = new FrameSync();
		// Render at 0, post at 20, render at 50, post at about 50: timings[1] is at least 50,
		// timings[2] at least 30 but below it, and timings[0] near 0.
		sync.syncFrame(1);
		Thread.sleep(20);
		sync.syncFrame(2);
		Thread.sleep(30);
		sync.syncFrame(1);
		sync.syncFrame(2);
		assertTrue(FrameSync.timings[1] >= 50);
		assertTrue(FrameSync.timings[2] >= 30 && FrameSync.timings[2] < FrameSync.timings[1]);
		assertTrue(FrameSync.timings[0] < 20);
	}
}
