/*
 * Extracts a zip from the cache directory into a cache subfolder, then dismisses MyApp.pd and
 * posts msgId 9 with the event number, the form index and the text "unzip." to MyApp.myHandler.
 */
package com.ralberel.androidgame;

import android.os.Bundle;
import android.os.Message;

 final class UnzipTask implements Runnable {
	private   final String zipName;
	private   final String targetDir; 
	private   final int eventNo;
	private   final int formIdx;
	 UnzipTask(String zipName, String targetDir, int eventNo,int formIdx) {
		this.zipName=zipName;
		this.targetDir=targetDir;
		this.eventNo=eventNo; 
		this.formIdx=formIdx; 
	}


	@Override
	public final void run(){
		final String zipFile=myfuns.cacheDir+zipName;
		// Ends with '/' because unzipFile appends entry names directly; e.g. targetDir "res" gives
		// cacheDir+"res/".
		final String targetPath=myfuns.cacheDir+targetDir+"/";
		myfuns.unzipFile(zipFile,targetPath);

		MyApp.pd.cancel();

		Message msg = MyApp.myHandler.obtainMessage();    
		Bundle b = new Bundle();
		b.putInt("msgId",9);
		b.putInt("eventno",eventNo);
		b.putInt("formidx",formIdx);
		b.putString("str","unzip.");
		msg.setData(b);
		MyApp.myHandler.sendMessage(msg); 
	}	
}
