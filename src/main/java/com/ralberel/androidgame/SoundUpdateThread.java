/*
 * Polls every 100 ms so that each sound channel with a non-empty currentDir loads its directory
 * once the game manager and its sound manager exist and initgameok is 2, and stops for good once
 * MySoundPool.loadState becomes 1.
 */
package com.ralberel.androidgame;

final class SoundUpdateThread extends Thread {
    SoundUpdateThread(MyApp myapp) {
        super();
        soundLock = new SoundLock();
    }
    public final void run() {
        do {
            if (MySoundPool.loadState == 1) {
                return;
            }
            if ((MyApp.gm != null)&&(MyApp.initgameok==2)&&(MyApp.gm.soundmgr != null)) {
                // Locking loadsounddirobj keeps these loads from overlapping other code that
                // synchronizes on the same object.
                synchronized (MyApp.loadsounddirobj) {
                    for (int ii = 0; ii < MySoundPool.channelCount; ii++) {
                    	if(!MyApp.gm.soundmgr.channels[ii].currentDir.equals(""))
                        MyApp.gm.soundmgr.channels[ii].loadDirectory();
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        } while (true);
    }

    public SoundLock soundLock;
}
