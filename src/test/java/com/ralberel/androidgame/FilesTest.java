/*
 * Covers file access and downloads: reading files and packaged assets, recursive deletion,
 * unzipping into the files directory, downloads from a local GameServer, and opening a URL.
 * Results that arrive on other threads are waited for with Host.idleUntil and a time limit.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allerix.ncmj.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// JOBS.md 4 and 11: files, unzip, downloads for the game and opening a URL
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	private GameActivity actv;
	private String server;

	@Before
	public void startGame() throws Exception {
		actv = Host.launchGame();
		// GameServer.start returns its port; files written under target/gameserver/mytest are
		// served below /mytest/.
		server = "http://127.0.0.1:" + GameServer.start() + "/mytest/";
	}

	private void download(String url, String file, int intext, int shuold) {
		// Every download goes to dl/ under the files directory with the same fixed arguments; only
		// intext and shuold vary between the tests.
		MyApp.gm.dosomething(0, 5, url, "dl/", file, "title", 0, intext, shuold, 0);
	}

	@Test
	public void fileStreamsReadFilesAndPackagedResources() throws Exception {
		// Mode 0 reads a path relative to the files directory and mode 1 a packaged asset; each
		// must match the bytes on disk exactly.
		assertArrayEquals(Files.readAllBytes(Paths.get("target/gameserver/mytest/ver_basic.txt")),
				Mygame123.GetFileStream(0, "mylibs/ver_basic.txt", 0));
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/login_19390901.png")),
				Mygame123.GetFileStream(0, "/assets/login_19390901.png", 1));
		// A file that does not exist gives null in both modes, not an empty array.
		assertNull(Mygame123.GetFileStream(0, "none.txt", 0));
		assertNull(Mygame123.GetFileStream(0, "/assets/none.txt", 1));

		new File(myfuns.cacheDir + "old/sub").mkdirs();
		new File(myfuns.cacheDir + "old/sub/a.txt").createNewFile();
		// Removes a directory that still holds a subdirectory and a file.
		Mygame123.DeleteFile(myfuns.cacheDir + "old");
		assertFalse(new File(myfuns.cacheDir + "old").exists());
	}

	@Test
	public void unzipUnpacksInsideTheTargetAndTellsTheGame() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(myfuns.cacheDir + "pack.zip"))) {
			zip.putNextEntry(new ZipEntry("a/b.txt"));
			zip.write("abc".getBytes());
			// An entry whose name climbs out with .. must not be written outside the target.
			zip.putNextEntry(new ZipEntry("../escaped.txt"));
			zip.write("x".getBytes());
		}
		// Unpacks pack.zip into out on another thread and, when it is done, reports unzip. with
		// the two numbers passed.
		Mygame123.UnzipFile("pack.zip", "out", 3, 4);
		assertTrue(Host.idleUntil(() -> !Host.gameCalls("nativedomsg unzip. 3 4").isEmpty(), 5000));
		assertEquals("abc", new String(Files.readAllBytes(Paths.get(myfuns.cacheDir + "out/a/b.txt"))));
		assertFalse(new File(myfuns.cacheDir + "escaped.txt").exists());
	}

	@Test
	public void downloadsReportToTheGame() throws Exception {
		// A served file is saved as dl/v.txt and reported with a final 1.
		download(server + "ver_basic.txt", "v.txt", 0, 0);
		assertTrue(Host.idleUntil(() -> !Host.gameCalls("nativedodownfile 5 0 1").isEmpty(), 5000));
		assertTrue(new File(myfuns.cacheDir + "dl/v.txt").exists());
		// A file the server does not have is reported with 0 instead.
		download(server + "none.txt", "n.txt", 0, 0);
		assertTrue(Host.idleUntil(() -> !Host.gameCalls("nativedodownfile 5 0 0").isEmpty(), 5000));
		// a failure that closes the game tells the URL
		download(server + "none.txt", "n.txt", 1, 0);
		assertNotNull(Host.dialogWith(server + "none.txt 下载失败", 5000));
	}

	@Test
	public void finishedApkGoesToTheInstaller() throws Exception {
		Files.write(Paths.get("target/gameserver/mytest/game.apk"), "PK-apk".getBytes());
		// The finished .apk goes to the installer as an intent with the package-archive MIME type
		// that points at the saved file.
		download(server + "game.apk", "game.apk", 1, 1);
		assertTrue(Host.idleUntil(() -> shadowOf(actv).peekNextStartedActivity() != null, 5000));
		Intent install = shadowOf(actv).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/game.apk"));
	}

	@Test
	public void openUrl() {
		// Action 1 opens the URL at once in a view intent, so no looper idle is needed.
		MyApp.gm.dosomething(1, 0, "http://127.0.0.1/page", "", "", "", 0, 0, 0, 0);
		Intent view = shadowOf(actv).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());
	}
}
