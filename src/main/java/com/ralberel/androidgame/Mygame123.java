/*
 * Mygame123 pairs declarations of native game entry points with Java helpers for drawing to a
 * Canvas, sound channels, downloads, sockets, dialogs and app exit. nativegameinit is passed this
 * object and its Class. draw paints the default background and then passes the canvas to
 * nativedraw. The isdrawing field gates that path, and setObjProtey sets it to -1 when the
 * text-edit overlay opens. Screen sizes, the bl_x/bl_y scale factors and mode flags come from
 * MyApp statics, and drawBitmap and textout apply them when changebmp, drawscale or drawalineleft
 * select a mode.
 */
package com.ralberel.androidgame;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Mygame123
{
	
	Bitmap mBackgroundImage = null;
	Bitmap testbmp = null;
	Bitmap testbmp_bak = null;
	public native boolean nativeOnTouchMove(float x,float y,int action,long threadid);
	public native boolean nativedraw(Canvas canvas,long threadid,long interval);
	public native void nativeonKeyUp (int code);
	public native void nativeonKeyDown (int code);
	public native String nativegameinit0(); 
	public native String nativegameinit(Mygame123 gameobj,Class oclass,long mainthreadpriority,long uithreadid,int screenw,int screenh,int screenwM,int screenhM,String packname,int old , int open); 
	public native void nativegetbmp(Object bmp,int formidx,int picidx); 
	public native void nativeGetEdit(String txt); 
	public native void nativethreaddo(String data , int id,int uithreadid);
	public native void nativeOnConneted(int formidx,boolean connected); 
	public native void nativemm1res(byte[] tmm);
	public native void nativedomsg(String str,int formidx,int eventno);
	public native void nativedodownfile(int formidx,int sign,int ok); 
	public native void nativeloadsoundover(int formidx); 
	public native void nativetimer(int v);
	
	/**
	 * kangjuchi_last caches the draw-filter key last applied by setkuangjuchi. Its starting value
	 * of -1 matches neither 0 nor 1, so the first call always applies a filter.
	 */
	BitmapDrawable bd = null;
	int kangjuchi_last = -1;
	TextPaint mTextPaint = new TextPaint();
	PaintFlagsDrawFilter drawfilter = new PaintFlagsDrawFilter(0,
            Paint.FILTER_BITMAP_FLAG);  
	AssetManager asserter;
	/**
	 * Set by the constructor; later instance methods reach the download manager, network and edit
	 * widgets through it, so they need a constructed instance first.
	 */
	static MyApp myapp; 

	
	public Mygame123(ViewTest viewtest)   
	{
		asserter = viewtest.getAssets();
		myapp = (MyApp) viewtest.getApplication();
		Class aclass = viewtest.getClass();
		InputStream is = aclass.getResourceAsStream("/assets/login_19390901.png");
		if(is != null){
			mBackgroundImage = BitmapFactory.decodeStream(is);
			// Stretches the background to the game area, e.g. width_screenf 960 over a 480-pixel
			// image gives x scale 2.
			MyApp.matrix_bak.setScale(MyApp.width_screenf/mBackgroundImage.getWidth(),
					MyApp.height_screenf/mBackgroundImage.getHeight());
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Test bitmaps are decoded as RGB_565 and loaded only in test mode, where draw uses
		// drawtest instead of native drawing.
		if(MyApp.onlytest_){  
			InputStream is2 = aclass.getResourceAsStream("/assets/background.png");
			if(is2 != null){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				testbmp_bak = BitmapFactory.decodeStream(is2,null,opt);
				if(testbmp_bak.isMutable()){
					Log.d("","ddssdsdsdd");
				}else{
					Log.d("","ddssdsdsdd99999");
				}
				try {
					is2.close();
					is2 = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			InputStream is3 = aclass.getResourceAsStream("/assets/skate1.png");
			if(is3 != null){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				testbmp = BitmapFactory.decodeStream(is3,null,opt);
				if(testbmp.isMutable()){
					Log.d("","ddssdsdsdd");
				}else{
					Log.d("","ddssdsdsdd99999");
				}
				try {
					is3.close();
					is3 = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}	
		// pnt is declared further down, but field initializers run before the constructor body, so
		// it is already built here.
		pnt.setTextSize(32);

		pnt.setColor(Color.YELLOW);
	}
	
 
	public void downfile(int formidx,String url,String path,String filename,String title,int sign,int quiet , int asksave,int closeactv){
		Log.e("","downfile " + path );
		Log.e("","downfile " + filename);
		boolean closeflag = false;
		// The activity-close flag is set when either quiet or closeactv is 1.
		if(quiet==1)closeflag = true;
		if(closeactv==1)closeflag = true;
		myapp.down.startDownload(formidx,url, path, filename,title,sign, quiet==1,asksave==1,closeflag);
	}

	void drawbakdef(Canvas cans){
		if(mBackgroundImage != null)
			cans.drawBitmap(mBackgroundImage, MyApp.matrix_bak,null);
	}
	
	void drawtest(Canvas cans){
		if(testbmp_bak != null){
			// save/restore undoes the filter and identity-matrix changes, so later drawing on the
			// same canvas is unaffected.
			cans.save();
			cans.setDrawFilter(drawfilter);
			cans.setMatrix(null);
			int count = 10;
			long time = System.currentTimeMillis();
			// Draws the test bitmap ten times and logs the elapsed milliseconds, with a different
			// tag when the canvas is MyApp.mCanvas[0].
			for(int i=0;i<count;i++){
				cans.drawBitmap(testbmp_bak, 0, 0, null);
			}
			long time1 = System.currentTimeMillis() - time;
			if(cans == MyApp.mCanvas[0]){
				Log.d("","fdgfd5tryyyy656--- " + time1);
			}else{
				Log.d("cccc","fdgfd5tryyyy656--- " + time1);
			}

			cans.restore();
		}
	}
	
	void draw(Canvas c,long msg){
		if(MyApp.visible_ != 1)return;
		// isdrawing is -1 while the edit overlay is shown; otherwise it is 1 during a frame and 0
		// between frames.
		if(isdrawing == -1)return;
		isdrawing = 1;
		if(MyApp.onlytest_){
			drawtest(c);
		}else{
			drawbakdef(c);
			nativedraw(c,Thread.currentThread().getId(),0);
		}
		isdrawing = 0;
	}
	
	private void setkuangjuchi(Canvas c,int key){
		// The filter is changed only when high-picture mode is on and the key differs from the
		// last one, avoiding a reset on every bitmap.
		if(!MyApp.highpic)return;
		if(key != kangjuchi_last){
			if(key == 0){
				c.setDrawFilter(null);
			}else{
				c.setDrawFilter(drawfilter);
			}
			kangjuchi_last = key;
		}
		
	}
	
	public void drawBitmap(Canvas c,Bitmap bmp,Rect rc,Rect rc1,Paint pp,int matrixid,int highpic){
		// A null canvas with matrixid 0 hands the bitmap to MyApp.threaddrawbmp instead of
		// drawing; any other matrixid is ignored.
		if(c == null){ 
			if(!(matrixid==0))
				return;
			MyApp.threaddrawbmp = bmp;
			return;
		}
		setkuangjuchi(c,highpic);
		RectF rcf = new RectF(rc1.left,rc1.top,rc1.right,rc1.bottom);   
		if(MyApp.changebmp){
			// Scales the caller's source Rect in place, truncating each edge; e.g. left 10 with
			// bl_x 1.5 becomes 15.
			rc.set((int)(rc.left*MyApp.bl_x),(int)(rc.top*MyApp.bl_y),(int)(rc.right*MyApp.bl_x),(int)(rc.bottom*MyApp.bl_y));
			rcf.set((int)(rcf.left*MyApp.bl_x),(int)(rcf.top*MyApp.bl_y),(int)(rcf.right*MyApp.bl_x),(int)(rcf.bottom*MyApp.bl_y));
		}
		if(matrixid == 0){
			myfuns.drawBitmapInRect(c, bmp,rc , rcf );
			return;
		}
		// With drawscale set and threaddraw_0 clear, drawTransformed does the scaling. Otherwise
		// the destination is moved into the centred game area, unless drawing is left-aligned or
		// threaddraw_0 is set, and drawn at scale 1.
		if(MyApp.drawscale&&!MyApp.threaddraw_0){
			myfuns.drawTransformed(c, matrixid, bmp, rc, rcf, MyApp.bl_x, MyApp.bl_y);
		}else{
			if(MyApp.drawalineleft || MyApp.threaddraw_0){

			}else{
				rcf.offset((MyApp.Screenw-MyApp.width_screenf)/2,(MyApp.Screenh-MyApp.height_screenf)/2);
			}
			myfuns.drawTransformed(c, matrixid, bmp, rc, rcf, 1.0f, 1.0f);
		}
	}
	  
	public void Getbitmap_(final String imgfile,final int type,final int formidx,int picidx){
		// Loading runs on its own thread, so this returns before the bitmap is ready.
		BitmapLoadThread loader = new BitmapLoadThread(this,imgfile,type,picidx,formidx);
		loader.start();
	}
	
	public Bitmap Getbitmap(String imgfile,int type){
		return myfuns.loadBitmap(imgfile, type);
	}
	static byte[] GetFileStream_socket(int from){
		return myfuns.takeNetBuffer();
	}
	public byte[] getsocketbuffer(int index){
		return myfuns.getPackageBytes(MyApp.actv, index);
	}
	static byte[] GetFileStream(int old,String filepath,int type){
		return myfuns.readFileBytes(filepath, type);	
	}
	
	public static void MessageBox(String title,String msg){
		Toast.makeText(MyApp.actv.getApplicationContext(),
	            msg, Toast.LENGTH_LONG)
	    	    .show();
	}

	public native void NetConnectResult(int formidx,int state); 
	public void NetConnect(int formidx,String ip,int port){
		myapp.connectNet(formidx,ip,port);	
	}
	
	public int getstrwidth(String text,int size){
		mTextPaint.setTextSize(size);
		return (int) mTextPaint.measureText(text);
	}
	
	/**
	 * Argument 0 returns the current time in milliseconds; any other value is returned widened to
	 * long.
	 */
	public static long getint64(int a){
		long len1 = 0;
		switch(a){
			case 0:{
				len1 = System.currentTimeMillis();
				break;
			}
			default:
			len1 = a;
		}
		return len1;
	}
	
	public boolean setObjProtey(Object obj,int datatype,int key,int value){
		boolean b = true;
		if (datatype == 0){
			Paint pnt = (Paint)obj;
			if(key == 0)pnt.setTextSize(value);
			else if(key == 1){
				// setColor also replaces alpha, so the previous alpha is put back to change only
				// the RGB.
				int oldalpha = pnt.getAlpha();
				pnt.setColor(value);
				pnt.setAlpha(oldalpha);
			}
			else if(key == 2){
				if(value == 0)
					pnt.setStyle(Paint.Style.FILL);
				else if(value == 1)
					pnt.setStyle(Paint.Style.STROKE);
				else
					pnt.setStyle(Paint.Style.FILL_AND_STROKE);
			}
			else if(key == 3){
				pnt.setAlpha(value);
			}
			else if(key == 4){
				pnt.setStrokeWidth(value);
			}
			else if(key == 5){
				if(value == 0)
					pnt.setSubpixelText(false);
				else
					pnt.setSubpixelText(true);
			}
			else if(key == 6){
				if(value == 0)
					pnt.setAntiAlias(false);
				else
					pnt.setAntiAlias(true);
			}
		}else if(datatype == 1){ 
			if(key == 2){
				if(value == 1){
					// Setting isdrawing to -1 makes draw return at once while the overlay is up.
					isdrawing = -1;
					AbsoluteLayout.LayoutParams editparams = 
						new AbsoluteLayout.LayoutParams(MyApp.Screenw-100,80, 0,0);
						myapp.edit.setLayoutParams(editparams);
					
					AbsoluteLayout.LayoutParams buttonparams = 
						new AbsoluteLayout.LayoutParams(100,80, MyApp.Screenw-100,0);
					myapp.buttontest.setLayoutParams(buttonparams);
					
					AbsoluteLayout.LayoutParams viewparams = 
						new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 10000,0);
					MyApp.viewnew.setLayoutParams(viewparams);
					MyApp.showedit = 1;
					
					InputMethodManager imm = 
						(InputMethodManager) MyApp.actv.getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    			
				}
			}else if(key == 3){
				if(!MyNet.isNetworkAvailable(MyApp.actv)) { 
					myapp.down.showMessage("网络断开,请检查", true);
				}
			}else if(key == 4 || key == 5){
				// ismanager later makes playSound skip looping music and surfaceDestroyed skip
				// muting.
				MyApp.ismanager = true;
			}
			
		}
		return b;
	}
	
	public void setSoundspath(int id,String dir){
    	// In single-channel mode every id maps to channel 0. The directory is left unchanged while
    	// muted.
    	if(MySoundPool.singleChannel == 1)
    		id = 0;
		SoundLoader channel = soundmgr.channels[id];
		if(MySoundPool.mute == 1)return;
		// currentDir is written under MyApp.loadsounddirobj.
		synchronized (MyApp.loadsounddirobj) {
			channel.currentDir = dir;
		}
    }
	
	public int setsoundvalume(int spec,int value){  
		// Works as a getter or setter chosen by spec. Specs 0 and 1 set the two channel volumes,
		// negative specs read or change engine state, and any spec that does not return its own
		// value returns 1.
		if(spec == -20){
			int ou = 1;
			if(myapp.mynet.netState != 1)ou=0;
			return ou;
		}
		else if(spec == -5)
			return FrameSync.timings[1];
		else if(spec == -4)
			return FrameSync.timings[0];
		else if(spec == -6)
			return FrameSync.timings[2];
		else if(spec == -11)
			return FrameSync.timings[1] < FrameSync.timings[2] ?
    				FrameSync.timings[1] : FrameSync.timings[2];
		else if(spec == 0){
			soundmgr.setVolume(0, value);
		}
    		
    	else if(spec == 1){
    		soundmgr.setVolume(1, value);
    	}
    		
    	else if(spec == -1)
    		return MyApp.drawmode;
    	else if(spec == -15){
    		MyApp.drawmode = -1;
    		// drawmode is cleared to -1 before autoSelectDrawMode runs.
    		MyApp.autoSelectDrawMode(value);
    	}else if(spec == -14)
    		System.gc();  
    	else if(spec == -13){
    		// The y shift is set only when the x offset is 0 and the y offset is not; e.g. value
    		// 1000 with height_screenf 960 gives 40, times bl_y when changebmp is set.
    		if(MyApp.threaddrawbmp_xoff_ontime==0&&MyApp.threaddrawbmp_yoff_ontime!=0){
    				if(MyApp.changebmp)
    					MyApp.threaddrawbmp_ymove_ = value%MyApp.height_screenf*MyApp.bl_y;
    				else 
    					MyApp.threaddrawbmp_ymove_ = value%MyApp.height_screenf;
    		}
			MyApp.newmove[0]++;
        	// When the move counter reaches 100000000 it wraps to 0 and clears tmpsty_x under the
        	// MyApp.tmpsty lock.
        	if(MyApp.newmove[0]==100000000)
        	{
    			synchronized (MyApp.tmpsty) {
            		MyApp.tmpsty_x[0] = 0;
            		MyApp.tmpsty_x[1] = 0;
    			}
    			MyApp.newmove[0] = 0;
        	}
        	
    	}else if(spec == -9){
    		MySoundPool.mute = value;
    		if(value == 1){
    			MyApp.thsound.stop();
    		}
    	}
    	else if(spec == -18)
    		return MyApp.downsizeall;
    	else if(spec == -19)
    		return MyApp.downsizenow;
    	else if(spec == -10){
    		// Returns 1 only when a socket exists and reports connected.
    		if(myapp == null ||myapp.mynet == null || 
    				myapp.mynet.socket == null || !myapp.mynet.socket.isConnected())
    			return 0;
    		return 1; 
    	}else if(spec == -2){
    		return MyApp.visible_;
    	}else if(spec == -16){
    		MyApp.highdrag_ = value == 1;
    	}else if(spec == -3){
    		if(MyApp.threaddraw_0)return 1;
    		return 0;
    	}else if(spec == -7){
    		MyApp.threaddrawbmp_xoff_ontime = value;
    	}else if(spec == -8){
    		MyApp.threaddrawbmp_yoff_ontime = value;
    	}
    	return 1;
	}

	
	public static void DeleteFile(String path)   
	{   
		myfuns.deleteRecursive(new File(path));
	}   
	
	public static void logmem(){ 
		myfuns.logMemoryInfo(MyApp.actv);
	}
	
	static void UnzipFile(final String filename,String path,int formidx,int eventno)   
	{  
		// The progress dialog is shown and reset to 0 before UnzipTask starts on a new thread, so
		// this returns while unzipping goes on.
		MyApp.pd.show();
		MyApp.pd.setProgress(0);
		final UnzipTask uz = new UnzipTask(filename,path,eventno,formidx);
		final Thread th = new Thread(uz);
		th.start();
	}
	int iii;  
	
	int testcolor = 0;
	int isdrawing = 0;
	MySoundPool soundmgr = null;
    private Paint pnt = new Paint(); 
	public void playSound(int id,String path,int key) {
		Bitmap b ;
		// The three preloaded bitmaps are recycled and nulled here, so only the first call frees
		// them. This happens even when id is negative.
		if(mBackgroundImage != null){
			b = mBackgroundImage;
			mBackgroundImage = null;
			b.recycle();
			b = null;
		}
		if(testbmp != null){
			b = testbmp;
			testbmp = null;
			b.recycle();
			b = null;
		}
		if(testbmp_bak != null){
			b = testbmp_bak;
			testbmp_bak = null;
			b.recycle();
			b = null;
		}
		if(id < 0)return;
		if(MySoundPool.singleChannel == 1)
    		id = 0;

		if(key == 0){//loop
			// Looping music is skipped while ismanager is set.
			if(MyApp.ismanager)return;
			SoundLoader channel = soundmgr.channels[id];
			try {
				if(channel.owner.player.isPlaying())
					channel.owner.player.stop();
				// The player is stopped if playing and reset before setDataSource. Data comes from
				// a cached file when storageMode is 0, otherwise from an asset descriptor.
				channel.owner.player.reset();
				FileInputStream fis = null;
				if(channel.storageMode == 0){
					File file = new File(myfuns.cacheDir + path);
					fis = new FileInputStream(file);
					channel.owner.player.setDataSource(fis.getFD());
					fis.close();
				}else{
					channel.owner.descriptor = channel.owner.assets.openFd(path);
					channel.owner.player.setDataSource(channel.owner.descriptor.getFileDescriptor(),
							channel.owner.descriptor.getStartOffset(), channel.owner.descriptor.getLength());
					channel.owner.descriptor.close();
				}
				channel.owner.player.setLooping(true);
				// Both stereo sides use volumeScale[0], and prepare runs synchronously on the
				// calling thread before start.
				channel.owner.player.setVolume(channel.owner.volumeScale[0],					
						channel.owner.volumeScale[0]);
				
				channel.owner.player.prepare();
				channel.owner.player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(key == 1){//effect
			soundmgr.channels[id].loadSound(path);
		}else if(key == 10){//stop
			SoundLoader channel = soundmgr.channels[id];
			if(channel.owner.player.isPlaying()){
				channel.owner.player.stop();
			}
		}else if(key == 11){
			SoundLoader[] channels = soundmgr.channels;
			if(MySoundPool.mute == 1){
				
			}
		}	
	}
	public int dosomething(int act,int formidx,String url,String path,String filename,String title,int sign,int quiet,int asksave,int closeactv){
		// act 0 starts a download. act 1 opens url with an ACTION_VIEW intent. Always returns
		// 0.
		switch(act){
		case 0:{
			downfile(formidx,url,path,filename,title,sign,quiet,asksave,closeactv);
			break;
		}case 1:{
			Uri uri = Uri.parse(url);  
            Intent it =  new Intent(Intent.ACTION_VIEW,uri);  
            MyApp.actv.startActivity(it);
            break;
		}
		}
		return 0;
	}
	
	public int SendBuffer(int id,byte buf[]){
		int sent = 0;
		if(myapp.mynet.socket != null){
			// Send is attempted only when a socket exists, so a missing socket gives 0 sent and
			// sets MyNet.sendFailed.
			sent = myapp.mynet.send(buf);
		}
		if(sent==0)
			if(!MyNet.sendFailed) 
				MyNet.sendFailed =true;
		return sent;
	}
	
	public void UnloadSounds(int id){
		if(MySoundPool.singleChannel == 1)
			id = 0;
		SoundLoader channel = soundmgr.channels[id];
		channel.reset();
	}
	  
	static void dialog_1(final String title,final String msg,final int key){
		myfuns.showMessage(title, msg, key);
	}

	static void dialog_2(final String title,final String msg,final int key,final int viewlayout){
		// Key -1 shows a plain message with viewlayout passed as its key. Otherwise the message
		// text "inputBox" selects an input dialog and any other text a confirm dialog.
		if(key == -1){
			myfuns.showMessage(title, msg, viewlayout);
		}else{
			if(msg.equals("inputBox")){
				myfuns.showInputDialog(MyApp.actv,title, key, viewlayout);
			}else{
				myfuns.showConfirm(title, msg, key, viewlayout);
			}
		}
	}
	public static void terminate(String title,String msg) {
		// Without MyApp.cz, the title "-99999" exits straight away; any other title shows a dialog
		// with key 0 and layout -99999. With cz, its exitGame is used instead.
		if(MyApp.cz == null)
		{
		        if(title.equals("-99999")){
		        	MyApp.exitApp();
		        }else{
		        	dialog_2(title, msg,0,-99999);
		        }
        }else {
        	MyApp.cz.exitGame();
        }
    }

	public void pay_chinaMobile(String amount) {
		MyApp.cz.openAlixpay(amount);
    }

	public void textout(Canvas c,String text,int x,int y,Paint pp){
		if(c == null)return;
		try{
			// Antialiasing is turned off on the caller's Paint and not turned back on after
			// drawing.
			if(!MyApp.hightext)
				pp.setAntiAlias(false);
			float textSize = pp.getTextSize();
			if(MyApp.changebmp){
				x = (int)(x*MyApp.bl_x);
				y = (int)(y*MyApp.bl_y);
				// Position and text size are scaled by bl_x/bl_y, and the original size is put
				// back after drawing so the shared Paint is not left scaled.
				pp.setTextSize(pp.getTextSize()*MyApp.bl_x);
			}
			c.drawText(text, x, y, pp);
			if(MyApp.changebmp)
				pp.setTextSize(textSize);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
