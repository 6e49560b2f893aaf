/*
 * Progress dialog for one download whose cancel also raises a volatile flag, so that the download
 * thread can see it across threads.
 */
package com.ralberel.androidgame;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog of a download; its thread stops writing once it is cancelled.
 */
final class DownloadProgressDialog extends ProgressDialog {
	volatile boolean cancelled = false;
	DownloadThread thread;

	DownloadProgressDialog(ApkDown apkdown, Activity activity) {
		super(activity);
	}

	@Override
	public void cancel() {
		// Raised before super.cancel, so the flag is already up when any cancel listener runs.
		cancelled = true;
		super.cancel();
	}
}
