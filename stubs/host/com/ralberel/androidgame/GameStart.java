package com.ralberel.androidgame;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.allerix.ncmj.GameActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the launcher activity under Robolectric against the server
 * stand-in, through the update, the unzip, the library load and the surface, then a few seconds
 * of the game; the game's back buffer is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	private static void step(String what, Object outcome) {
		System.out.println("[start] " + what + ": " + outcome);
	}

	@Test
	public void start() throws Exception {
		int port = GameServer.start();
		step("game server stand-in", "http://127.0.0.1:" + port);
		GameActivity actv = Robolectric.buildActivity(GameActivity.class).setup().get();
		step("launcher activity", actv.getPackageName());
		if (actv.getPackageName().equals("com.nealu.ui_test")) {
			MyApp app = (MyApp) actv.getApplication();
			app.edit.setText("127.0.0.1:" + port);
			app.buttontest.performClick();
			step("test server address", myfuns.cacheDir + "url_ui_test");
		}
		AlertDialog ask = Host.dialogWith("非WiFi", 10000);
		step("update question on a mobile network", ask != null);
		if (ask != null)
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> MyApp.gm != null, 30000);
		step("version saved", new String(myfuns.readFileBytes("mylibs/ver_basic.txt", 0)).trim());
		step("unzipped library", new File(myfuns.cacheDir + "mylibs/libmygame.so").length() + " bytes");
		step("game laid out and library loaded", MyApp.gm != null && MyApp.viewnew != null);
		Screen screen = new Screen(MyApp.Screenw, MyApp.Screenh);
		Host.createSurface(screen);
		step("surface created, initgameok", MyApp.initgameok);
		step("draw mode", MyApp.drawmode);
		Host.idleUntil(() -> false, 3000);
		step("frames posted to the screen", screen.posted);
		step("frame timings (ms)", FrameSync.timings[0] + " " + FrameSync.timings[1] + " " + FrameSync.timings[2]);
		Bitmap frame = MyApp.tmpbmp[0] != null ? MyApp.tmpbmp[0] : screen.bitmap;
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		step("frame saved", "target/screen.png " + frame.getWidth() + "x" + frame.getHeight());
		MyApp.visible_ = 0;
		GameServer.stop();
	}
}
