/*
 * Thread whose only job is to post an empty message to the download's handler, which then does the
 * finishing work on the main thread.
 */
package com.ralberel.androidgame;

/**
 * Tells the download's own handler that a download with a progress dialog is complete.
 */
final class FinishDownloadThread extends Thread {
	private final DownloadThread download;

	FinishDownloadThread(DownloadThread download) {
		this.download = download;
	}

	@Override
	public void run() {
		// The message carries no data; MessageHandler reads everything it needs from the
		// DownloadThread itself.
		download.handler.sendMessage(download.handler.obtainMessage());
	}
}
