package com.ralberel.androidgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.allerix.ncmj.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part under Robolectric, as a device would do it: running the main thread's messages
 * while the program's threads work, pressing a dialog's button, and making the surface.
 */
public final class Host {
	/** Runs the main thread's messages until cond holds or millis have passed; cond's last answer. */
	public static boolean idleUntil(BooleanSupplier cond, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(10);
		}
	}

	/** The dialog shown last, once it shows the given text as title or message; null when it never does. */
	public static AlertDialog dialogWith(String text, long millis) throws InterruptedException {
		idleUntil(() -> shows(ShadowAlertDialog.getLatestAlertDialog(), text), millis);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shows(d, text) ? d : null;
	}

	private static boolean shows(AlertDialog d, String text) {
		if (d == null || !d.isShowing())
			return false;
		ShadowAlertDialog s = shadowOf(d);
		return String.valueOf(s.getTitle()).contains(text) || String.valueOf(s.getMessage()).contains(text);
	}

	/**
	 * A start whose library is installed already (as after an earlier update): the server
	 * stand-in runs, the launcher activity starts, and the game is laid out with libmygame.so
	 * loaded.
	 */
	public static GameActivity launchGame() throws Exception {
		// as in a new process, where an earlier test's start has left these set
		MyApp.initgameok = 0;
		MyApp.visible_ = -1;
		GameServer.start();
		File libs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mylibs");
		libs.mkdirs();
		Files.copy(new File("target/native/libmygame.so").toPath(), new File(libs, "libmygame.so").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File("target/gameserver/mytest/ver_basic.txt").toPath(), new File(libs, "ver_basic.txt").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		GameActivity actv = Robolectric.buildActivity(GameActivity.class).setup().get();
		idleUntil(() -> MyApp.gm != null, 20000);
		return actv;
	}

	/** What the game stand-in has received so far: its log lines that start with prefix. */
	public static List<String> gameCalls(String prefix) {
		return ShadowLog.getLogsForTag("mygame").stream().map(item -> item.msg)
				.filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
	}

	/** The surface is created: the program draws to the given screen from now on. */
	public static void createSurface(Screen screen) {
		MyApp.sh = screen;
		MyApp.viewnew.surfaceCreated(screen);
	}
}
