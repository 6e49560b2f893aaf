/*
 * Confirm handler of the text-input dialog that packs the typed text, with its event and form
 * numbers, into a Bundle and posts it to MyApp.myHandler.
 */
package com.ralberel.androidgame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;

/**
 * The confirm of the input dialog: the typed text goes to the game as msgId 9, with eventno and
 * formidx.
 */
final class InputConfirmListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final int formIdx;
	private final int eventNo;

	InputConfirmListener(EditText input, int formIdx, int eventNo) {
		this.input = input;
		this.formIdx = formIdx;
		this.eventNo = eventNo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Obtained from the handler it is sent to, so the message targets that handler and queues
		// in order behind its other posts.
		Message m = MyApp.myHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", 9);
		b.putInt("eventno", eventNo);
		b.putInt("formidx", formIdx);
		// Read at click time, so the text is whatever the field holds on confirm; an empty field
		// sends an empty string.
		b.putString("str", input.getText().toString());
		m.setData(b);
		MyApp.myHandler.sendMessage(m);
	}
}
