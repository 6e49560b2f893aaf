/*
 * Main-thread half of a download's completion: the message posted by FinishDownloadThread makes it
 * close the progress dialog and then either install the file or report it.
 */
package com.ralberel.androidgame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * DownloadThread's own handler: closes the progress dialog of a complete download, then hands a
 * downloaded .apk to the installer and reports any other file done.
 */
final class MessageHandler extends Handler {
	private final DownloadThread download;

	MessageHandler(DownloadThread download) {
		// Bound to the main looper because the dialog and the installer start must run on the UI
		// thread, whichever thread posts.
		super(Looper.getMainLooper());
		this.download = download;
	}

	@Override
	public void handleMessage(Message msg) {
		if (download.progress != null)
			download.progress.dismiss();
		// The suffix test is case-sensitive, so a name ending in .APK is reported, not installed.
		if (download.fileName.endsWith(".apk"))
			download.install();
		else
			download.sendStatus(download.sign, download.formIndex);
	}
}
