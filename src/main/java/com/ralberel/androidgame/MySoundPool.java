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
	static int  channelCount = 1;
	public static int[] volumes = new int[2];
	public int []soundIds;
	AssetFileDescriptor dd;
	float[] balances;
	SoundChannel[] channels;
	public MySoundPool(String volsndchl)
	{
		player=new MediaPlayer();
		volumeScale = new float[2];
		soundIds = new int[2];
		balances = new float[2];
		dd=null;
		channels = new SoundChannel[3];
		Log.e("","MySoundPool...");
		setVolume(0,10);		
		setVolume(1,10);
		
		// each channel takes its sound id from the matching digit of the string
		for (int i = 0; i < MySoundPool.channelCount; ++i)
        {
			channels[i]=new SoundChannel(this);
			channels[i].index=i;
			byte bb[] = volsndchl.getBytes();
			channels[i].soundId=bb[i] - 48;
        }

	}
	
    // volume 0..15; channel 0 also updates the playing music
    public final void setVolume( int channel, int volume) {
    	volumes[channel]=volume;
        volumeScale[channel] = volumes[channel] / 15f;
        if(channel==0)
	        if (player.isPlaying()) {
		        player.setVolume(volumeScale[0], volumeScale[0]);
	        }
    }
 
}
