/*
 * Types the local server's address into the box the launcher shows and presses its button. It then
 * checks that the address is written to the file url_ui_test, that it becomes the base URL with
 * /mytest added, and that the start goes on to fetch the version file from it.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.allerix.ncmj.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// JOBS.md 5: packaged as com.nealu.ui_test, the program asks for the test server's address
@RunWith(RobolectricTestRunner.class)
public class UiTestModeTest {
	@Test
	public void addressBoxSavesTheAddressAndStartsAgainstIt() throws Exception {
		int port = GameServer.start();
		GameActivity actv = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals("com.nealu.ui_test", actv.getPackageName());
		MyApp app = (MyApp) actv.getApplication();
		assertEquals("192.168.0.100", app.edit.getText().toString());
		assertEquals("完成", app.buttontest.getText().toString());
		// Before the button is pressed, the game's view has not been made.
		assertNull(MyApp.viewnew);

		app.edit.setText("127.0.0.1:" + port);
		app.buttontest.performClick();
		assertEquals("127.0.0.1:" + port, new String(myfuns.readFileBytes("url_ui_test", 0)));
		assertEquals("http://127.0.0.1:" + port + "/mytest", app.url00);
		// the version file came from that address: the update question follows
		assertNotNull(Host.dialogWith("非WiFi", 10000));
	}
}
