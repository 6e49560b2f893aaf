/*
 * Loads sound clips into an Android SoundPool from the cache directory or from the app's assets.
 * MySoundPool.loadMode picks the path. In mode 1 each clip loads at once through
 * MyApp.thsound.soundLock, which also listens for load completion, and reset and loadDirectory do
 * nothing. Otherwise loadSound hands each clip to a SoundLoadTask on a new thread, or
 * loadDirectory walks currentDir and then posts msgId 1 with formIdx to MyApp.myHandler. Pool ids
 * and names go into matching slots of two 255-entry arrays, filled under MyApp.loadsoundobj.
 */
package com.ralberel.androidgame;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class SoundLoader
{
	final MySoundPool owner;

 	int[] soundIds;
	/**
	 * Index of the last filled slot; -1 means empty, so the first load lands at 0.
	 */
	int soundCount;
 	protected SoundPool soundPool;
	public String currentDir;
	String[] soundNames;

	int formIdx;

	int storageMode ;//0文件，1内置       

	SoundLoader(MySoundPool pool) {
		this.owner=pool;
		soundNames   =new String[255];
		this.soundIds = new int[255];
		soundCount = -1; 
		 currentDir = "";
		// Up to 4 simultaneous streams on the music stream, quality 0.
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		if(MySoundPool.loadMode==1)
		this.soundPool.setOnLoadCompleteListener(	MyApp.thsound.soundLock);
	} 

	void loadSoundFile(String fname) {
		// Mode 0 reads cacheDir+fname and skips a missing path or a directory without notice; any
		// other mode opens fname from the assets.
		if(storageMode==0 ){
			String filePath = myfuns.cacheDir+fname;
				File soundFile = new File(filePath);
				if(soundFile.exists()&&soundFile.isDirectory()==false) {

					if(MySoundPool.loadMode==0){
					synchronized (MyApp.loadsoundobj) {
						// 254 is the last index of the 255-entry arrays, so once the table is
						// full, further loads are dropped.
						if(soundCount>=254)
							return;
						++this.soundCount;
						this.soundIds[this.soundCount] = this.soundPool.load(filePath, 1);
							soundNames[soundCount]=fname;
					}
				}else  {
					MyApp.thsound.soundLock.prepare(this.soundPool);
					int x = this.soundPool.load(filePath, 1); 
					Log.d("", "xxxx123="+x);
		}   }
	}
		else {
			try {
				// The descriptor is closed both on the full-table return and after a successful
				// load.
				this.owner.descriptor = this.owner.assets.openFd(fname);    
				synchronized (MyApp.loadsoundobj) {
					if(soundCount>=254) {
						this.owner.descriptor.close();
						return;
					}
					++this.soundCount;
					this.soundIds[this.soundCount] = this.soundPool.load(this.owner.descriptor, 1);
					soundNames[soundCount]=fname;
				}
				this.owner.descriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Locks are taken as loadsounddirobj, then loadsoundobj. Releasing and recreating the pool
	 * discards every loaded sound, so earlier ids stop being valid.
	 */
	public final void reset() {
		if(MySoundPool.loadMode==1)
			return ;
		currentDir = "";
		synchronized (MyApp.loadsounddirobj) {

			synchronized(MyApp.loadsoundobj ){
				soundCount = -1;          

             this.soundPool.release();   
            this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);           
			}
			currentDir=""; 
		}
	}

	public final void loadSound(final String fname) {
		if(MySoundPool.loadMode==1)
			loadSoundFile(fname);
		else
		new Thread( new SoundLoadTask(this, fname)  ).start() ;
	}

	public final void loadDirectory() {
		if(MySoundPool.loadMode==1)
			return ;

		String[] files = null;
		try {
			if(storageMode==1)
			files = this.owner.assets.list(currentDir);
			else 
				files = new File(myfuns.cacheDir+currentDir).list();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (files != null) {
			for (int i = 0; i < files.length; ++i) {
				String file = files[i];  
				this.loadSoundFile(currentDir + '/' + file);
				// reset clears currentDir from another thread, so an empty value here ends the
				// walk after the current file.
				if (this.currentDir.equals( "" )) {
					break;
				}
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}  

		// Cleared so that the next walk needs a newly set directory.
		currentDir = "";

		Message msg = MyApp.myHandler.obtainMessage();    
		Bundle b = new Bundle();
		b.putInt("msgId", 1);
		b.putInt("formidx", formIdx);
		msg.setData(b);
		MyApp.myHandler.sendMessage(msg);

	}
}
