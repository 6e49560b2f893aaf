/*
 * Handles a dialog button press. An event number of -99999 calls MyApp.exitApp(); any other number
 * posts a message with msgId 9 to MyApp.myHandler, carrying eventno, formidx and str, so the event
 * is handled by that handler rather than inside the click. All three values are fixed when the
 * listener is built.
 */
package com.ralberel.androidgame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

final class EventDialogClickListener implements DialogInterface.OnClickListener {
    private final int eventNo;
    
    private final String eventStr;
    
    private final int formIdx;

    EventDialogClickListener(int _eventNo, int _formIdx, String _eventStr) {
        this.eventNo = _eventNo;
        this.formIdx = _formIdx;
        this.eventStr = _eventStr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.eventNo == -99999) {
        	MyApp.exitApp();
        } else {
       	 	Message m = MyApp.myHandler.obtainMessage();
        	Bundle b = new Bundle();
    	    b.putInt("msgId", 9);
    	    b.putInt("eventno", eventNo);
    	    b.putInt("formidx", formIdx);
    	    b.putString("str", eventStr);
            m.setData(b);
            MyApp.myHandler.sendMessage(m);
        }
    }
}
