/*
 * Button handler that replays a download request once the user confirms it. The constructor
 * captures every argument of the request, and onClick hands them unchanged, in the same order, to
 * ApkDown.startDownload.
 */
package com.ralberel.androidgame;

import android.content.DialogInterface;

/**
 * "我确信": starts the download that was asked about.
 */
final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	private final ApkDown apkdown;
	private final int formidx;
	private final String url;
	private final String path;
	private final String fileName;
	private final String title;
	private final int sign;
	private final boolean quiet;
	private final boolean asksave;
	private final boolean closeactv;

	ConfirmDownloadListener(ApkDown apkdown, int formidx, String url, String path, String fileName,
			String title, int sign, boolean quiet, boolean asksave, boolean closeactv) {
		this.apkdown = apkdown;
		this.formidx = formidx;
		this.url = url;
		this.path = path;
		this.fileName = fileName;
		this.title = title;
		this.sign = sign;
		this.quiet = quiet;
		this.asksave = asksave;
		this.closeactv = closeactv;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing starts before this click, so a dialog closed any other way starts no download.
		apkdown.startDownload(formidx, url, path, fileName, title, sign, quiet, asksave, closeactv);
	}
}
