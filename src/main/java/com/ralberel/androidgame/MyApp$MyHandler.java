package com.ralberel.androidgame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread handler: every message that the threads post goes to MyApp.handleGameMessage.
 */
final class MyApp$MyHandler extends Handler {
	private final MyApp app;

	MyApp$MyHandler(MyApp app) {
		super(Looper.getMainLooper());
		this.app = app;
	}

	@Override
	public void handleMessage(Message msg) {
		app.handleGameMessage(msg);
	}
}
