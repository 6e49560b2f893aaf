/*
 * Exits the application through MyApp.exitApp whenever the dialog button it serves is pressed,
 * whichever button it is.
 */
package com.ralberel.androidgame;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    ConfirmClickListener(ApkDown apkdown) {        
    }
    
    public final void onClick(DialogInterface dialoginterface, int which) {
        MyApp.exitApp();
    }
}
