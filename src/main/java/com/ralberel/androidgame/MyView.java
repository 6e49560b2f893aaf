/*
 * A SurfaceView that connects the Android surface and touch input to the native game held in
 * MyApp.gm, with all shared state kept in MyApp static fields. Single-pointer touches are moved
 * into game coordinates and sent to nativeOnTouchMove, but only after surfaceCreated has finished
 * native init and set initgameok to 2. The first surfaceCreated starts the draw threads and runs
 * the two-stage native init. Later ones start new threads and restore the sound volumes that
 * surfaceDestroyed saved and muted.
 */
package com.ralberel.androidgame;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MyView extends SurfaceView implements SurfaceHolder.Callback
{
	FrameSync frameSync = new FrameSync();
	
	public MyView(Context context) {
		super(context);
		MyApp.sh = this.getHolder();
		MyApp.sh.addCallback(this); // 为SurfaceView添加状态监听
		setKeepScreenOn(true);

        setFocusable(true);
	}

    //触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	try{
            // Events with more than one pointer are dropped, and only pointer 0 is read, so
            // multi-touch never reaches native code.
            if (event.getPointerCount() <= 1)
            {
            	if(MyApp.initgameok == 2)
            	{
                	int action = event.getAction();
                	float x = event.getX(0);
                	float y = event.getY(0);
                	if(!MyApp.drawalineleft){
                		// Removes the letterbox offset of the centred game area; e.g. Screenw 1080
                		// and width_screenf 960 give 60, so a touch at x 100 becomes 40. Touches
                		// outside the area are consumed without being forwarded.
                		x -= (MyApp.Screenw-MyApp.width_screenf)/2;
                		y -= (MyApp.Screenh-MyApp.height_screenf)/2;
                		if(x<0||x>MyApp.width_screenf)return true;
                		if(y<0||y>MyApp.height_screenf)return true;
                	}
                	
                	if(!MyApp.drawscale&&!MyApp.changebmp){
                		// Scales into native coordinates only when neither drawing path already
                		// applies bl_x/bl_y itself.
                		x = x*MyApp.bl_x;
                		y= y*MyApp.bl_y;
                	}
            		long id = Thread.currentThread().getId();
            		MyApp.gm.nativeOnTouchMove(x,y,action,id);
            	}
            }

    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
        // Always returns true, so the view keeps getting the rest of each gesture even when the
        // event was ignored.
        return true;
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.e("","surfacexxxChanged...");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 //开启两个线程
		Log.e("","surfacexxxCreated...");
		// Full init runs only when visible_ was -1 before this call. surfaceDestroyed sets it to
		// 0, so later re-creations take the restore path and return early.
		int lastvisible = MyApp.visible_;
		MyApp.visible_ = 1;
		
		MyApp.thdraw = new DrawMessageThread();
        MyApp.thsurface = new SurfaceDrawThread() ;
        MyApp.thdraw.start();
        MyApp.thsurface.start();	 
        if(lastvisible != -1){
         	// restore the volumes saved in surfaceDestroyed
         	for(int i=0;i<2;i++){
         		// soundIds is reused in surfaceDestroyed as the backup store for
         		// MySoundPool.volumes.
         		MySoundPool.volumes[i] = MyApp.gm.soundmgr.soundIds[i];
         		MyApp.gm.soundmgr.volumeScale[i] = MyApp.gm.soundmgr.volumeScaleBackup[i];
         	}
         	for(int i=0;i<2;i++){
         		MyApp.gm.soundmgr.setVolume(i, MySoundPool.volumes[i]);
         	}
     		return;
         }
        
     	int musicopen = 1;
        if(!MyApp.onlytest_){
	 		// nativegameinit0 must run first, because its returned config string is needed to
	 		// build the sound pool before nativegameinit.
	 		String config = MyApp.gm.nativegameinit0();
	     	MyApp.gm.soundmgr = new MySoundPool(config);
	     	MyApp.gm.soundmgr.assets = MyApp.gm.asserter;
	     	if(MyApp.cz != null)
	     		musicopen = MyApp.cz.musicopen();
	     	MyApp.gm.nativegameinit(MyApp.gm, MyApp.gm.getClass(),Thread.currentThread().getPriority(),Thread.currentThread().getId(),MyApp.Screenw,MyApp.Screenh,(int)MyApp.width_screenf,(int)MyApp.height_screenf,MyApp.packname,0,musicopen);
	     	// With onlytest_ set this is never reached, so touches are not forwarded in test mode.
	     	MyApp.initgameok = 2;
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("","surfacexxxDestroyed...");
		MyApp.visible_ = 0;
        for(int i=0;i<2;i++){
        	MyApp.gm.soundmgr.soundIds[i] = MySoundPool.volumes[i];
        	MyApp.gm.soundmgr.volumeScaleBackup[i] = MyApp.gm.soundmgr.volumeScale[i];
        }
        // Both channels are muted unless ismanager was set through setObjProtey with datatype 1
        // and key 4 or 5.
        if(!MyApp.ismanager)
        	for(int i=0;i<2;i++){
        		MyApp.gm.soundmgr.setVolume(i, 0);
        	}
	}
	
}
