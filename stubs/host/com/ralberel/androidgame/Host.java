package com.ralberel.androidgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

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

	/** The surface is created: the program draws to the given screen from now on. */
	public static void createSurface(Screen screen) {
		MyApp.sh = screen;
		MyApp.viewnew.surfaceCreated(screen);
	}
}
