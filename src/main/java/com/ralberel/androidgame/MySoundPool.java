/*
 * Plays sound through one MediaPlayer, with two volume channels and SoundLoader channels whose
 * storage mode comes from a string of digits. The constructor sets both volumes to 10 and then
 * configures the loaders.
 */
package com.ralberel.androidgame;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MySoundPool 
{
	AssetManager assets;
	MediaPlayer player;
	static int streamType=1;
	float []volumeScale;
	float[] volumeScaleBackup = new float[2];
	static int  channelCount = 1;
	static int singleChannel = 1;
	static int mute = 0;
	static int loadMode = 0;
	static int loadState = 0;
	public static int[] volumes = new int[2];
	public int []soundIds;
	AssetFileDescriptor descriptor;
	float[] balances;
	SoundLoader[] channels;
	public MySoundPool(String config)
	{
		player=new MediaPlayer();
		volumeScale = new float[2];
		soundIds = new int[2];
		balances = new float[2];
		descriptor=null;
		// Three slots are allocated, but only the first channelCount slots (1 by default) are
		// filled.
		channels = new SoundLoader[3];
		Log.e("","MySoundPool...");
		setVolume(0,10);		
		setVolume(1,10);
		
		// each channel takes its storage mode (0 files, 1 assets) from the matching digit of the string
		for (int i = 0; i < MySoundPool.channelCount; ++i)
        {
			channels[i]=new SoundLoader(this);
			channels[i].formIdx=i;
			// config needs at least channelCount characters, since digit i configures channel i.
			byte digits[] = config.getBytes();
			channels[i].storageMode=digits[i] - '0';
        }

	}
	
    // volume 0..15; channel 0 also updates the playing music
    public final void setVolume( int channel, int volume) {
    	volumes[channel]=volume;
        // Volumes run from 0 to 15, so the default of 10 gives a scale of about 0.667. volumes is
        // static and shared by every instance, while volumeScale belongs to each instance.
        volumeScale[channel] = volumes[channel] / 15f;
        if(channel==0)
	        if (player.isPlaying()) {
		        player.setVolume(volumeScale[0], volumeScale[0]);
	        }
    }
 
}
