/*
 * Follows a first start against the local server through the update question, its acceptance, the
 * download shown in a progress dialog, the unzip, the saved version and the loaded library.
 * MyApp.gm becoming non-null marks the end of the start, and the remaining checks are made after
 * that.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.allerix.ncmj.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// JOBS.md 1-2: the first start updates the library from the server stand-in
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void firstStartAsksDownloadsUnzipsSavesTheVersionAndLoadsTheLibrary() throws Exception {
		GameServer.start();
		Robolectric.buildActivity(GameActivity.class).setup();
		AlertDialog ask = Host.dialogWith("非WiFi", 10000);
		assertNotNull(ask);
		assertEquals("先退出", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.idleUntil(() -> MyApp.gm != null, 20000));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DownloadProgressDialog));
		assertTrue(ShadowDialog.getShownDialogs().contains(MyApp.pd));

		// By the time gm is set, the progress dialog has been closed.
		assertTrue(shadowOf(MyApp.pd).hasBeenDismissed());
		// The saved version must equal, byte for byte, the server's mytest_1 copy.
		assertArrayEquals(Files.readAllBytes(Paths.get("target/gameserver/mytest_1/ver_basic.txt")),
				myfuns.readFileBytes("mylibs/ver_basic.txt", 0));
		// The downloaded zip is deleted after unzipping.
		assertFalse(new File(myfuns.cacheDir + "tmp/libmygame.zip").exists());
		assertEquals("000", MyApp.gm.nativegameinit0());
		// The network thread keeps running after the start.
		assertTrue(((MyApp) ask.getContext().getApplicationContext()).mynet.netThread.isAlive());
	}
}
