/*
 * Turns one coded request string into a UI action: openAlixpay parses its leading digit and
 * payload into static fields, then sendMsg queues that digit on handler, whose switch runs
 * billing, exit, a "more" view, an SMS composer or an app launch. Because the fields are static,
 * the handler reads whatever the latest parse stored.
 */
package com.allerix.chongzhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.ralberel.androidgame.chongzhi;

public class chongzhi_ extends chongzhi {
	private ChinaMobileSdk cmsd = null;
	private static int state = 1;
	private static int ydAlix;
	private static String strchongzhi;
	private static String userId;
	public static Context mContex;
	private static String apkpack;//跳转的包名
	private static String apkdown;//跳转APP下载地址
	private static String apkpackclass;//跳转包名的对应类
	public chongzhi_(Context mContext, Activity activity) {
		mContex = mContext;
		cmsd = new ChinaMobileSdk(activity);
	}
	
	public void sendMsg(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
	/**
	 * Bound to the looper of the thread that built this object, so actions queued by sendMsg run
	 * there later; codes other than 1 to 5 fall through to super only.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			boolean flag;
			if (!Thread.currentThread().isInterrupted()){
				switch (what) {
				
				case 1:
					Log.d("","xxxxxxx");
					cmsd.doBilling(ydAlix, userId);
					break;
				case 2:
					cmsd.exitGame();
					break;
				case 3:
					cmsd.viewmore();
					break;
				case 4:
					   Intent i = new Intent();
				        i.setAction(Intent.ACTION_SENDTO);
				        i.setData(Uri.parse("smsto:"));
				   
				        i.putExtra("sms_body", chongzhi_.apkpack);
				        // Checking for a matching activity first avoids an exception from
				        // startActivity when no SMS app exists.
				        if(chongzhi_.mContex.getPackageManager().resolveActivity(i, 0) == null)
				        {
				            Toast.makeText(chongzhi_.mContex, "您的系统不支持短信!", Toast.LENGTH_SHORT).show();
				        }
				        else
				        {
				        	chongzhi_.mContex.startActivity(i);
				        }
				        break;
				case 5:

					// If the package is installed it is launched by class name, otherwise apkdown
					// is opened as a web page.
					flag=cmsd.isAppInstalled(apkpack); 
					if(flag)  
					{  
						cmsd.runapk(apkpack,apkpackclass);
					}  
					else  
					{  
						cmsd.showweb(chongzhi_.mContex,apkdown);
					}  
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void openAlixpay(String strdemo) {
		strchongzhi = strdemo;
		// Runs of pipes count as one separator; with fewer than three parts the whole string
		// becomes apkpack.
		String[] strSplit = strchongzhi.split("\\|+") ;
		if(strSplit.length > 2){
			apkpack = strSplit[0];	
			apkdown = strSplit[1];
			apkpackclass = strSplit[2];
		}else{
			apkpack = strdemo;	
			apkdown = "";
			apkpackclass = "";
		}
		
		// Drops the leading state digit, so "5com.a|url|com.a.Main" gives apkpack "com.a".
		apkpack = apkpack.substring(1);
		
		state = Integer.parseInt(strdemo.substring(0, 1));
 
		switch (state) {
		case 1:
			// For "1512345", state is 1, ydAlix is 5 and userId is "12345".
			String ydAlix1 = strdemo.substring(1, 2);
			ydAlix = Integer.parseInt(ydAlix1);
			userId = strdemo.substring(2);

			break;
		}
		sendMsg(state);
	}

	@Override
	public void exitGame() {
		cmsd.exitGame();
	}
	@Override
	public int musicopen() {
		// Maps the music setting to 1 or 0.
		if(GameInterface.isMusicEnabled())
		{
			return 1;
		}else{
			return 0;
		}
	}


}
