/*
 * Checks the drawing and query services of Mygame123 on a 960x600 landscape screen with native
 * graphics. Each test reuses the running game if there is one and resets the scale mode to 2, so
 * results do not depend on the order in which tests run. Images come from a four-colour pattern,
 * so a single pixel shows where each quarter ended up.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// JOBS.md 9, 10 and 15: drawing, images and the queries the game makes
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
	private Mygame123 gm;

	@Before
	public void startGame() throws Exception {
		// Launches only when no game exists yet.
		if (MyApp.gm == null)
			Host.launchGame();
		gm = MyApp.gm;
		// Set before every test because one test switches to mode 3 and the query test expects 2.
		gm.setsoundvalume(-15, 2);
	}

	// a 20x20 image: red top left, blue top right, green bottom left, yellow bottom right
	private static Bitmap quarters() {
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		int[] colours = { Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW };
		for (int i = 0; i < 4; i++) {
			p.setColor(colours[i]);
			// i % 2 picks the column and i / 2 the row: i = 2 gives column 0, row 1, so green
			// fills (0,10)-(10,20).
			c.drawRect((i % 2) * 10, (i / 2) * 10, (i % 2) * 10 + 10, (i / 2) * 10 + 10, p);
		}
		return b;
	}

	private int drawn(int matrixid, int x, int y) {
		Bitmap target = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The whole 20x20 image goes into (10,10)-(30,30) of a 40x40 target, so (12,12) lies in
		// the quarter drawn at the top left and (28,12) in the one drawn at the top right.
		gm.drawBitmap(new Canvas(target), quarters(), new Rect(0, 0, 20, 20), new Rect(10, 10, 30, 30), null, matrixid, 0);
		return target.getPixel(x, y);
	}

	@Test
	public void drawBitmapPlacesEachTransform() {
		// Each id is told apart by which quarter lands at the top left: red, blue, green and
		// yellow for ids 0 to 3.
		assertEquals(Color.RED, drawn(0, 12, 12));
		assertEquals(Color.BLUE, drawn(1, 12, 12));
		assertEquals(Color.GREEN, drawn(2, 12, 12));
		assertEquals(Color.YELLOW, drawn(3, 12, 12));
		assertEquals(Color.GREEN, drawn(4, 12, 12));
		// Id 5 is checked at the top right, where green lands.
		assertEquals(Color.GREEN, drawn(5, 28, 12));
		assertEquals(Color.BLUE, drawn(6, 12, 12));
		assertEquals(Color.YELLOW, drawn(7, 12, 12));
		// -180 also brings yellow to the top left, as ids 3 and 7 do.
		assertEquals(Color.YELLOW, drawn(-180, 12, 12));
		Bitmap b = quarters();
		// With no canvas, id 0 keeps the bitmap in MyApp.threaddrawbmp, and id 1 with no canvas
		// leaves it as it was.
		gm.drawBitmap(null, b, null, null, null, 0, 0);
		assertSame(b, MyApp.threaddrawbmp);
		gm.drawBitmap(null, quarters(), null, null, null, 1, 0);
		assertSame(b, MyApp.threaddrawbmp);
	}

	@Test
	public void textAndPaint() {
		Bitmap target = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		// Property 0 sets the text size, 3 the alpha, 1 the colour, 2 with 1 the stroke style and
		// 6 anti-aliasing, as the asserts below confirm.
		gm.setObjProtey(p, 0, 0, 30);
		gm.setObjProtey(p, 0, 3, 0x80);
		gm.setObjProtey(p, 0, 1, Color.RED);
		gm.setObjProtey(p, 0, 2, 1);
		gm.setObjProtey(p, 0, 6, 1);
		assertEquals(30f, p.getTextSize(), 0f);
		assertEquals(0x80, p.getAlpha());
		// Only red is compared because the colour keeps the 0x80 alpha set earlier.
		assertEquals(Color.red(Color.RED), Color.red(p.getColor()));
		assertEquals(Paint.Style.STROKE, p.getStyle());
		assertTrue(p.isAntiAlias());
		// Set again before drawing, so the text is stroked.
		gm.setObjProtey(p, 0, 2, 1);
		gm.textout(new Canvas(target), "WWW", 5, 30, p);
		int inked = 0;
		// Counts pixels that are not fully transparent; any ink at all shows that textout drew.
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 40; y++)
				if (target.getPixel(x, y) != 0)
					inked++;
		assertTrue(inked > 0);
		// Width grows with the size: 30 gives more than 15.
		assertTrue(gm.getstrwidth("WWW", 30) > gm.getstrwidth("WWW", 15));
	}

	@Test
	public void imagesLoadFromTheFilesDirAndScaleWithChangebmp() throws Exception {
		try (FileOutputStream out = new FileOutputStream(myfuns.cacheDir + "pic.png")) {
			quarters().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Images are found by name in the files directory; one that does not exist gives null.
		assertEquals(20, gm.Getbitmap("pic.png", 1).getWidth());
		assertNull(gm.Getbitmap("none.png", 1));
		// each load closes its file
		int open = new File("/proc/self/fd").list().length;
		// Fifty loads may leave fewer than ten extra entries in /proc/self/fd, a directory that
		// Linux provides.
		for (int i = 0; i < 50; i++)
			gm.Getbitmap("pic.png", 1);
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
		// The asynchronous variant reports to the game with the two numbers passed.
		gm.Getbitmap_("pic.png", 1, 7, 9);
		assertTrue(Host.idleUntil(() -> !Host.gameCalls("nativegetbmp bitmap 7 9").isEmpty(), 5000));

		gm.setsoundvalume(-15, 3);
		// Query -1 answers the scale mode just set.
		assertEquals(3, gm.setsoundvalume(-1, 0));
		Bitmap scaled = gm.Getbitmap("pic.png", 1);
		// Mode 3 on this screen turns the 20x20 image into 24x25.
		assertEquals(24, scaled.getWidth());
		assertEquals(25, scaled.getHeight());
	}

	@Test
	public void queriesAnswer() throws Exception {
		// Mode 2, as set in startGame.
		assertEquals(2, gm.setsoundvalume(-1, 0));
		assertEquals(MyApp.visible_, gm.setsoundvalume(-2, 0));
		assertEquals(1, gm.setsoundvalume(-3, 0));
		gm.setsoundvalume(-16, 0);
		// -16 turns highdrag_ off.
		assertEquals(false, MyApp.highdrag_);
		gm.setsoundvalume(-7, 0);
		gm.setsoundvalume(-8, 3);
		gm.setsoundvalume(-13, 500);
		// After -7, then -8 with 3 and -13 with 500, the vertical move reads 20.
		assertEquals(20f, MyApp.threaddrawbmp_ymove_, 0f);
		assertEquals(MyApp.downsizeall, gm.setsoundvalume(-18, 0));
		assertEquals(MyApp.downsizenow, gm.setsoundvalume(-19, 0));
		assertEquals(1, gm.setsoundvalume(-14, 0));
		// A non-zero argument comes back unchanged; 0 gives the current time in milliseconds.
		assertEquals(5L, Mygame123.getint64(5));
		assertTrue(Math.abs(Mygame123.getint64(0) - System.currentTimeMillis()) < 1000);

		// automatic selection: too little memory says so, enough picks by the screen's scale
		ActivityManager am = (ActivityManager) MyApp.actv.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 10 MiB is 10485760 bytes, too little, so -999 shows the memory warning.
		mi.availMem = 10L << 20;
		shadowOf(am).setMemoryInfo(mi);
		gm.setsoundvalume(-15, -999);
		assertNotNull(Host.dialogWith("可用内存太小", 1000));
		mi.availMem = 500L << 20;
		shadowOf(am).setMemoryInfo(mi);
		// With 500 MiB, -999 picks mode 3 for this screen.
		gm.setsoundvalume(-15, -999);
		assertEquals(3, MyApp.drawmode);
	}
}
