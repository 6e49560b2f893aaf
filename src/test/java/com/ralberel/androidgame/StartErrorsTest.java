/*
 * Starts the launcher activity where the start must fail or be refused, and checks the alert shown
 * and whether the process was killed. Every test begins with initgameok at 0 and no process
 * recorded as killed, and any server a test started is stopped after it.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;

import com.allerix.ncmj.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

// JOBS.md 2 and 4: leaving at the update question, and the start's errors
@RunWith(RobolectricTestRunner.class)
public class StartErrorsTest {
	@Before
	public void freshStart() {
		MyApp.initgameok = 0;
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void stopServer() {
		GameServer.stop();
	}

	private static void pressOk(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the exit it triggers happens before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void noNetworkTellsAndOkExits() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the start reports as having no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(GameActivity.class).setup();
		AlertDialog d = Host.dialogWith("无可用网络", 2000);
		assertNotNull(d);
		// The process lives until the button is pressed.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		pressOk(d);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void versionFileFailingTwiceTellsDownloadFailed() throws Exception {
		// No server is started here, so fetching the version file fails.
		Robolectric.buildActivity(GameActivity.class).setup();
		assertNotNull(Host.dialogWith("下载文件失败", 20000));
	}

	@Test
	public void leavingAtTheUpdateQuestionExits() throws Exception {
		GameServer.start();
		Robolectric.buildActivity(GameActivity.class).setup();
		AlertDialog ask = Host.dialogWith("非WiFi", 10000);
		// Refusing the update at the question exits.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
