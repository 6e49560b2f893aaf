/*
 * Dialog button handler that only closes its dialog and changes no other state.
 */
package com.ralberel.androidgame;

import android.content.DialogInterface;

/**
 * The cancel button of a confirm: it only closes the dialog.
 */
final class CancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
