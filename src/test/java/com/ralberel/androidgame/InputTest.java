/*
 * Feeds touches, keys, Back and Home to a running game on a 960x600 landscape screen. It checks
 * what the game receives, how the surface's life mutes and restores sound, and that staying hidden
 * ends the process.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.allerix.ncmj.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

// JOBS.md 7: touch, keys, Back, Home, the hidden timeout and the surface's sound
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class InputTest {
	private static void touch(float x, float y) {
		// Down events only, at time 0, with no meta state.
		MyApp.viewnew.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void inputReachesTheGameAndTheScreenStatesAreKept() throws Exception {
		GameActivity actv = Host.launchGame();
		Screen screen = new Screen(MyApp.Screenw, MyApp.Screenh);
		Host.createSurface(screen);
		Mygame123 gm = MyApp.gm;

		touch(100, 70);
		// The default mode passes coordinates through unchanged.
		assertEquals("nativeOnTouchMove 100.0 70.0 0", Host.gameCalls("nativeOnTouchMove").get(0));
		// mode 4 centres the game: the margin is taken off, then the scale applied; the margin drops
		gm.setsoundvalume(-15, 4);
		touch(100, 70);
		touch(50, 70);
		// Two touches but only one new call: the other one fell in the margin and was dropped.
		assertEquals(2, Host.gameCalls("nativeOnTouchMove").size());
		assertEquals("nativeOnTouchMove 24.0 12.5 0", Host.gameCalls("nativeOnTouchMove").get(1));

		actv.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		actv.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		// Key codes reach the game as numbers: DPAD_LEFT is 21.
		assertEquals(1, Host.gameCalls("nativeonKeyDown 21").size());
		assertEquals(1, Host.gameCalls("nativeonKeyUp 21").size());

		// Back asks (through the billing SDK's exit question) and does not leave
		assertTrue(actv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The exit dialog is the only effect, and the activity keeps running.
		assertNotNull(Host.dialogWith("退出", 2000));
		assertFalse(actv.isFinishing());

		// surface destroyed mutes; a new surface restores the volumes
		gm.setsoundvalume(1, 6);
		// Destroying the surface sets both volumes to 0.
		MyApp.viewnew.surfaceDestroyed(screen);
		assertEquals(0, MySoundPool.volumes[0]);
		assertEquals(0, MySoundPool.volumes[1]);
		Host.createSurface(screen);
		// A new surface brings back music 10 and effects 6, and the effect scale becomes 6/15 =
		// 0.4.
		assertEquals(10, MySoundPool.volumes[0]);
		assertEquals(6, MySoundPool.volumes[1]);
		assertEquals(6 / 15f, gm.soundmgr.volumeScale[1], 0.001f);

		// Home hides; hidden for three minutes exits
		actv.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		assertEquals(0, MyApp.visible_);
		// Home both hides the game and drops the view.
		assertNull(MyApp.viewnew);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// 6001 calls of 30 add up to 180030, just past three minutes counted in milliseconds, so
		// the last calls must end the process.
		for (int tick = 0; tick <= 6000; tick++)
			MyApp.checkScreenVisible(30);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
