/*
 * Drives the game's sound calls after a start with the library installed, and checks them through
 * Robolectric's shadows of the effect channel's SoundPool and the music MediaPlayer. Folder loads
 * finish later, so the test waits for the game's logged load-over line before it reads the
 * channel.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

// JOBS.md 13: sound folders, music, effects, unloading, volumes and mute
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class SoundTest {
	@Test
	public void soundsLoadPlayStopAndUnload() throws Exception {
		Host.launchGame();
		Host.createSurface(new Screen(MyApp.Screenw, MyApp.Screenh));
		Mygame123 gm = MyApp.gm;
		SoundLoader channel = gm.soundmgr.channels[0];
		new File(myfuns.cacheDir + "snd").mkdirs();
		for (String name : new String[] { "a.ogg", "b.ogg" })
			new File(myfuns.cacheDir + "snd/" + name).createNewFile();

		gm.setSoundspath(2, "snd");
		assertTrue(Host.idleUntil(() -> !Host.gameCalls("nativeloadsoundover 0").isEmpty(), 5000));
		assertEquals(1, channel.soundCount);
		assertEquals("", channel.currentDir);

		// an effect that is loaded plays at the effect volume
		gm.setsoundvalume(1, 15);
		gm.playSound(0, "snd/b.ogg", 1);
		assertTrue(Host.idleUntil(() -> shadowOf(channel.soundPool).wasPathPlayed(myfuns.cacheDir + "snd/b.ogg"), 5000));
		assertEquals(1f, shadowOf(channel.soundPool).getPathPlaybacks(myfuns.cacheDir + "snd/b.ogg").get(0).leftVolume, 0f);

		// music loops from the files dir, and stops
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		gm.playSound(0, "snd/a.ogg", 0);
		assertTrue(gm.soundmgr.player.isPlaying());
		assertTrue(gm.soundmgr.player.isLooping());
		gm.setsoundvalume(0, 3);
		// The scale is the level over 15: level 3 gives 0.2, and level 15 gave the effect a left
		// volume of 1.
		assertEquals(3 / 15f, gm.soundmgr.volumeScale[0], 0f);
		// A last argument of 10 stops the music that a last argument of 0 started looping.
		gm.playSound(0, "snd/a.ogg", 10);
		assertTrue(!gm.soundmgr.player.isPlaying());

		gm.UnloadSounds(1);
		assertEquals(-1, channel.soundCount);

		// muted, a folder request is not kept
		gm.setsoundvalume(-9, 1);
		assertEquals(1, MySoundPool.mute);
		gm.setSoundspath(0, "snd");
		assertEquals("", channel.currentDir);
	}

	@Test
	public void musicLoopsFromTheAssets() throws Exception {
		Host.launchGame();
		Host.createSurface(new Screen(MyApp.Screenw, MyApp.Screenh));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// With storageMode 1 the channel reads the name from the assets; the shadow's media info
		// lets any file play.
		MyApp.gm.soundmgr.channels[0].storageMode = 1;
		MyApp.gm.playSound(0, "login_19390901.png", 0);
		assertTrue(MyApp.gm.soundmgr.player.isPlaying());
		assertTrue(MyApp.gm.soundmgr.player.isLooping());
	}
}
