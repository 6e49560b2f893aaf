/*
 * Decodes one image file off the UI thread, then posts the bitmap (null if loading failed) to
 * MyApp.myHandler as the message object, with msgId 88 and the picture and form indexes in a
 * Bundle so the receiver can place it.
 */
package com.ralberel.androidgame;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

final  class BitmapLoadThread extends Thread { 
	private final String fname;
	private final int bpp;
	private  final int picIdx;
	private  final int formIdx;
	private Bitmap bitmap =null;

	BitmapLoadThread( Mygame123 p,String fname,int bpp,int picIdx,int formIdx) {
		this.fname=fname;
		this.bpp=bpp;
		this.picIdx=picIdx;
		this.formIdx=formIdx;
	}

	@Override
	public final void run() {
		bitmap = myfuns.loadBitmap(fname, bpp);
		Message msg = MyApp.myHandler.obtainMessage(0,bitmap);    
		Bundle b = new Bundle();
		b.putInt("msgId", 88);
		b.putInt("picidx", picIdx);
		b.putInt("formidx", formIdx);
		msg.setData(b);
		MyApp.myHandler.sendMessage(msg); 
	}
}
