/*
 * Dialog button listener that calls MyApp.exitApp() when built with -99999; with any other code a
 * click does nothing.
 */
package com.ralberel.androidgame;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    private final int exitCode;

    ExitDialogClickListener(int exitCode) {
        this.exitCode = exitCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.exitCode == -99999) {
        	MyApp.exitApp();
        }
    }
}
