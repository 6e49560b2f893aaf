/*
 * Manages file downloads for the app. It decides whether the user must confirm a download over a
 * non-WiFi network, can show a horizontal progress dialog, and starts a DownloadThread that
 * carries the request's formidx and sign. The dialog listeners built here get this object back so
 * they can call startDownload or showMessage. app must be set before downloadWithWifiCheck is
 * called with asksave true, because that path reads app.mynet.netType.
 */
package com.ralberel.androidgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class ApkDown {
	Activity activity;
	MyApp app=null;
	MyApp.MyHandler handler;
	
	public ApkDown(Activity activity,MyApp.MyHandler handler)
	{
		this.activity=activity;
		this.handler=handler;
	}
	
	// a download with a progress dialog over a non-WiFi network asks for confirmation first
	public final void downloadWithWifiCheck(int formidx,final String url,final String path,final String fileName,
			final String title,final int sign, final boolean quiet,final boolean asksave, final boolean closeactv) 
	{
		// Only downloads that show a progress dialog ask for confirmation. A netType of 1 counts
		// as WiFi and starts the download at once.
		if(!asksave||app.mynet.netType==1)
		{
			startDownload(formidx,url,path,fileName,title,sign,quiet,asksave,closeactv);
		}
		else
		{
			// The confirm listener gets every argument so it can repeat the same startDownload
			// call after the user agrees.
			AlertDialog ad1=new AlertDialog.Builder(activity).setTitle("游戏需要更新，您的当前网络非WiFi")
			.setMessage("需耗费数据流量，您确信现在更新吗？")
			.setPositiveButton("我确信", new ConfirmDownloadListener(this,formidx,url,path,fileName,title,sign,quiet,asksave,closeactv))
			.setNegativeButton("先退出", 
					  new ConfirmClickListener(this)).create();
			ad1.show();
			
		}
	}
	
	// non-cancelable message box; closeactv is handed to the OK handler
	final void showMessage(String s,boolean closeactv) 
	{
				
		AlertDialog ad1=new AlertDialog.Builder(activity).setTitle("游戏提示")
		.setMessage(s)
		.setPositiveButton("确定", new ErrorDialogListener(this,closeactv)).create();
		ad1.setCancelable(false);
		ad1.show();
	}
	
	// shows the progress dialog if asked and starts the download thread
	public final void startDownload(int formidx,final String url,final String path,final String fileName,
			final String title,int sign, boolean quiet,boolean asksave, final boolean closeactv)
	{
		DownloadProgressDialog d = null;
		if(asksave)
		{
			// The dialog exists only when asksave is true. Otherwise d stays null and the thread
			// runs with no visible progress.
			d = new DownloadProgressDialog(this,activity);	        
	        // Style 1 adds a star icon, and style 0 adds the Kb unit to the title.
	        if(MyApp.showstyle==1) 
	        	d.setIcon(android.R.drawable.btn_star);
	        if(MyApp.showstyle==0) 
	        	d.setTitle(title+"(单位:Kb)");
	        else 
	        	d.setTitle(title);
	        d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        d.setCancelable(false);			
	        d.show();
		}
		
        DownloadThread downloadThread = new DownloadThread(this,formidx,sign,url,path,fileName,asksave,d,quiet,closeactv);        
        downloadThread.start();     
        
        // The dialog gets the thread reference only after the thread has started, which links the
        // dialog to the download it shows.
        if(d!=null)
        	d.thread=downloadThread;
	}	

}
