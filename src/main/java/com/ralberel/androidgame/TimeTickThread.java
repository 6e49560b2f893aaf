/*
 * Posts a timer message with msgId 2 and time 1 to MyApp.myHandler, checking every 30 ms and using
 * MyApp.timeMsgCnt[0] as a pending flag.
 */
package com.ralberel.androidgame;

import android.os.Bundle;
import android.os.Message;

final class TimeTickThread extends Thread {
    public TimeTickThread(MyApp myapp) {
        super();       
    }

	public void run() {
	
	    do {
	        boolean timeOk;
	        synchronized (MyApp.timeMsgCnt) {
	        	timeOk = false;
	        	// Only a zero count posts a tick and sets it to 1, so no further tick is sent
	        	// until something sets timeMsgCnt[0] back to 0.
	        	if (MyApp.timeMsgCnt[0] == 0) {
	                MyApp.timeMsgCnt[0]++;
	                timeOk = true;
	            }
	        	if (timeOk) {	
	        		MyApp.checkScreenVisible(30);
	        		Message msg1 = MyApp.myHandler.obtainMessage();
	        		Bundle b = new Bundle();
	        		b.putInt("msgId", 2);
	        		b.putInt("time", 1);
	            
	        		msg1.setData(b);
	        		MyApp.myHandler.sendMessage(msg1);	    
	        	}
	        }
	        try {
	            Thread.sleep(30L);
	        } catch (InterruptedException interruptedexception) {
	            interruptedexception.printStackTrace();
	        }
	    } while (true);
	}
}
