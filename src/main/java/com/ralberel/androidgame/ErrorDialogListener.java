/*
 * OK handler of a message dialog that ends the process through MyApp.exitApp only when the dialog
 * was built to close the game; otherwise the click does nothing more.
 */
package com.ralberel.androidgame;

import android.content.DialogInterface;

/**
 * The OK of ApkDown.showMessage: exits when the message closes the game.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener {
	private final boolean closeactv;

	ErrorDialogListener(ApkDown apkdown, boolean closeactv) {
		this.closeactv = closeactv;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (closeactv)
			MyApp.exitApp();
	}
}
