/*
 * Starts with the library and the server's version file already in the files folder, then checks
 * that no alert was shown, that tmp/tmp.txt exists in the cache folder, and that the library's
 * init answers 000.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// JOBS.md 3: the same version on the server skips the download
@RunWith(RobolectricTestRunner.class)
public class UnchangedVersionTest {
	@Test
	public void sameVersionLoadsTheInstalledLibraryWithoutAsking() throws Exception {
		Host.launchGame();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(new File(myfuns.cacheDir + "tmp/tmp.txt").exists());
		assertEquals("000", MyApp.gm.nativegameinit0());
	}
}
