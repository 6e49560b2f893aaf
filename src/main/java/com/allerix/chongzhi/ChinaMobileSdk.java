/*
 * Wraps the China Mobile GameInterface billing SDK for one Activity. The constructor initialises
 * the SDK, writes "-2" to 10086.txt in the app's files directory and registers a login listener
 * that later overwrites that file. doBilling stores the item index and user ID, builds an order
 * number with getOrderNum and starts a purchase whose outcome reaches payCallback, which reads
 * proIndex for its failure message. The other methods launch an app component or a URL, check
 * whether a package is installed, show the SDK exit prompt and write files.
 */
package com.allerix.chongzhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.util.GameLibAssist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 接入中国移动短代计费sdk
 */
public class ChinaMobileSdk {
	private Activity activity;
	/**
	 * Billing codes passed to GameInterface.doBilling, picked by index - 1, so item indexes run
	 * from 1 to 7.
	 */
	private String[] howMuch = {"001", "002", "003", "004", "005", "006", "007"};
	/**
	 * Amounts for items 1 to 6, looked up by proIndex - 1 when building the failure message; item 7
	 * has none, so its failure message names no amount.
	 */
	private int[] gameMoney = {300, 500, 1000, 3000, 5000, 10000};
	
	// 当前购买的道具编号
	 int proIndex = 1;
	// 用来传入支付用户的游戏ID
	 String mgameUserId = null;	
	 
	/**
	 * Code 1 shows a toast, code 2 a failure dialog, and any other code does nothing; the dialog
	 * uses proIndex as the latest doBilling call left it.
	 */
	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			switch (resultCode) {
			case 1:
                // 发送短信成功
                Toast.makeText(activity, "购买短信发送成功，请耐心等待购买结果！谢谢！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 发送短信失败
				dialog("购买道具" + (proIndex <= gameMoney.length ? "【" + gameMoney[proIndex - 1] + "子】" : "") + " 失败！");
				break;
			default:
				break;
			}
		}
	};
	
	
	public ChinaMobileSdk(Activity _activity) {
		activity = _activity;
		GameInterface.initializeApp(activity);
		
        final String filedir = activity.getFilesDir() + File.separator;

		
        // The file holds "-2" until the listener below reports a login result.
        savefile("-2", filedir + "10086.txt", 
				"GBK");

	  	// Codes 1 and 2 store the returned string, with null becoming "-1"; every other code, 11
	  	// included, stores "-1".
	  	GameInterface.setLoginListener(activity, new GameInterface.ILoginCallback() {
    	    public void onResult(int resultCode, String mm, Object obj) {
    	        System.out.println("Login.Result="+ mm);
    	        if(mm == null) mm = "-1";
        	    switch (resultCode) {
        	      case 1: 
        				savefile(mm, filedir + "10086.txt", "GBK");
        	        break;
        	      case 2: 
        				savefile(mm, filedir + "10086.txt", "GBK");
        	        break;
        	      case 11:
           				savefile("-1", filedir + "10086.txt", "GBK");
        	        break;
        	      default: 
           				savefile("-1", filedir + "10086.txt", "GBK");
        	        break;
        	    }
    	    }
    	  });		
	  	System.out.println("LoginCallback="+ String.valueOf(GameLibAssist.sLoginCallback));		
	}
	
    public void runapk(String apkpack, String apkpackclass){
        Intent mIntent = new Intent();
        ComponentName comp = new ComponentName(apkpack, apkpackclass);   
        mIntent.setComponent(comp);
        mIntent.setAction("android.intent.action.VIEW");
        activity.startActivity(mIntent);
    }    
    
    
    /**
     * The argument is a package name; the result is true when getPackageInfo finds it and false
     * when it throws NameNotFoundException.
     */
    public boolean isAppInstalled(String uri) {  
        PackageManager pm = activity.getPackageManager();  
        boolean installed = false;  
        try {  
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);  
            installed = true;  
        } catch (PackageManager.NameNotFoundException e) {  
            installed = false;  
        }  
        return installed;  
    }   
    
    public void showweb(Context context, String mgs) {
         final Intent fIntent = new Intent("android.intent.action.VIEW", Uri.parse(mgs));
         fIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
         fIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(fIntent);
    }	
	
	/**
	 * gameUserID must be non-null, since getOrderNum calls its length(). Indexes 1 to 6 use the
	 * call with a boolean third argument, index 7 uses the one passing 4, and indexes above 7
	 * start no purchase.
	 */
	public void doBilling(int index, String gameUserID) {
		Log.v("Tips", "购买道具");
		proIndex = index;
		mgameUserId = gameUserID;
		// 获得订单号
		final String orderNum = getOrderNum(gameUserID, index);

		if (proIndex < 7) {
			GameInterface.doBilling(activity, true, true, howMuch[index - 1], orderNum, payCallback);
		}
		if (proIndex == 7) {
			GameInterface.doBilling(activity, true,4, howMuch[index - 1], orderNum, payCallback);
		}
	}
	
	/**
	 * 订单号 = 游戏ID(不足8位时在前面用0补) ＋ 2位道具编号 ＋ 6位时间(时分秒)
	 */
	String getOrderNum(String gameUserID, int index) {
		// Example: gameUserID "12345" and index 3 at 09:05:07 give "00012345" + "03" + "090507" =
		// "0001234503090507"; IDs of 8 or more characters are kept whole.
		int num = gameUserID.length();
		String proIndex;
		if (num < 8) {
			num = 8 - num;
			for (int i = 0; i < num; i++) {
				gameUserID = "0" + gameUserID;
			}
		} 

		if (index < 10) {
			proIndex = "0" + Integer.toString(index);
		} 
		else {
			proIndex = Integer.toString(index);
		}

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd\tHH:mm:ss");
		String date = sDateFormat.format(new Date());
		// substring(11) drops the 10-character date and the tab, leaving HH:mm:ss, and removing
		// the colons leaves six digits.
		date = date.substring(11).replace(":", "");

		String baseNum = gameUserID + proIndex + date;
		return baseNum;
	}
	
	public void exitGame() {
		
		// Confirming exit kills this process at once; cancelling leaves the game running.
		GameInterface.exit(activity, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				android.os.Process.killProcess(android.os.Process.myPid()); 
			}

			public void onCancelExit() {
			}
		});
	}	

	public void viewmore() {
		GameInterface.viewMoreGames(activity);
	}
	
    /**
     * Overwrites the file with content encoded in savefileenc and returns 0; any exception,
     * including an unknown encoding name, is printed, the stream is closed if it was opened, and
     * -9001 is returned.
     */
    public int savefile(String content, String savefile, String savefileenc){
    	FileOutputStream out = null;
    	try {
            File file = new File(savefile);
			out = new FileOutputStream(file);
			byte[] buffer = content.getBytes(savefileenc);
			out.write(buffer, 0, buffer.length);
			out.close();
    	    return 0;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null) out.close();
			} catch (IOException e2) { }
	        return -9001;
		}         
    }
    
    protected  void dialog(CharSequence str) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
		builder.setMessage(str); 
		builder.setTitle("提示"); 
		builder.setPositiveButton("好的", new android.content.DialogInterface.OnClickListener() { 
		@Override 
		public void onClick(DialogInterface dialog, int which) { 
		dialog.dismiss();
		} 
		}); 
	 
		builder.create().show(); 
	} 	

}
