/*
 * Application object that holds the game's global state: static draw-mode flags, screen scale
 * factors, worker threads, and the single main-thread MyHandler that those threads post to. The
 * first onActivityStart starts the tick and sound threads and reads url0/ver0 from an asset.
 * startGame then either launches at once or runs a version check: ver_basic.txt is downloaded into
 * tmp/ and compared byte by byte with the saved copy, and the library zip is fetched only when
 * they differ. Download results come back through handleGameMessage (msgId 6 and 7 with formidx
 * -999) into handleVersionDownload. finishDownload then builds the layout, creates Mygame123 and
 * loads the native library.
 */
package com.ralberel.androidgame;

import android.app.Application;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MyApp extends Application{

	/**
	 * -1 means no mode has been chosen yet. autoSelectDrawMode acts only while the value is -1, so
	 * once a mode is set, later calls do nothing.
	 */
	static public int drawmode=-1;
	static boolean onlytest_=false;
    static boolean drawmode3_1thread=false;
    static boolean canvasscaled=false;
	static boolean threaddrawbmpopen=true;
	static Bitmap  threaddrawbmp = null;
	static int threaddrawbmp_xmove_=0;
	static float threaddrawbmp_ymove_=0;
	static int threaddrawbmp_xoff_ontime=0;
	static int threaddrawbmp_yoff_ontime=0;
	static int threaddrawbmp_xmovecnt=0;
	static int threaddrawbmp_ymovecnt=0;
	static int []newmove = new int[1];
	
	static boolean bigpicmem_=false;
	
	static boolean threaddraw_0=true;
	static boolean threaddraw_1=false;
	/**
	 * In modes 2, 3 and 5 this is 1, and startGame then allocates two off-screen bitmaps, one per
	 * mCanvas slot.
	 */
	static int extrabuffer=1;  //扩展内存做双缓冲
	static boolean drawalineleft=true;
	
	static boolean drawscale=false;
	static boolean changebmp=true;
    static public boolean highdrag_=true;
    static boolean highpic=true;
    static boolean hightext=true;
    
	static Bitmap[] tmpbmp= new Bitmap[2];
	static int[] tmpsty= new int[2];
	static int[] tmpsty_x= new int[2];
	static float[] tmpsty_yshift={0,0};

	static Canvas[] mCanvas = new Canvas[2];
	static Matrix matrix = new Matrix();
	static Matrix matrix_bak = new Matrix();
	
	
	static int memsize_game0=20;
	static int memsize_game1=3;//3M
	static int yyy=1;
	static boolean yyydone=true;
	static byte[] lock_yyy = new byte[0];
	/**
	 * Each one-element array is both a counter and a lock. handleGameMessage lowers the count
	 * under that array's monitor for every tick or draw message it handles.
	 */
	static int[] DrawMsgCnt = new int[1];
	static int[] timeMsgCnt = new int[1];
	static boolean alllibrarymode_=true;//全库模式,强制重新下载ver_basic,比较后,一致才行.
	public static chongzhi cz=null;
	public static boolean ismanager=false;
	static int drawedge=0;
	
	/**
	 * Design resolution that the game draws at. bl_x and bl_y are the real screen size divided by
	 * these values.
	 */
	protected static float width_screenf = 800.0f;
	protected static float height_screenf = 480.0f;

	protected static int showstyle = 0;			
	static int testint=0;
	public  static int initgameok=0;
	public  static int visible_=-1;//-1: not init readly 0:iniled and hide
	public  static int visibletm=0;
	private static String libpath0="mylibs/";
	private static boolean ver0checked=false;
	private static int downvercount=0;	
	static String packname="";
	static Mygame123 gm=null;
	static MyHandler myHandler=null;
	static ViewTest actv=null;
	static PowerManager powermanager=null;
	static int Screenw=0;
	static int Screenh=0;
	/**
	 * Area ratio bl_x*bl_y. autoSelectDrawMode uses it to scale the game's memory estimate.
	 */
	static float mianjibl=0;
	static float bl_x=1;
	static float bl_y=1;
	
	static MyView viewnew=null;
	
	static SurfaceHolder sh=null;

	static DrawMessageThread thdraw=null;
	static SurfaceDrawThread thsurface=null;
	static TimeTickThread thtime=null;
	static SoundUpdateThread thsound=null;
	static ProgressDialog pd=null;
	static byte[] loadsoundobj=new byte[1];
	static byte[] loadsounddirobj=new byte[1];
	static int showedit=0;

    static int downsizeall=0;
    static int downsizenow=0;

	static long lastdrawtime=0;
    AbsoluteLayout abslayout = null;
    byte[] bt = null;
    String url00 = "";
    private String ver00 = "";
    private String path_verbasic = "";
	byte [] b_net=null;
    byte[] touchobj=new byte[1]; 
    MyNet mynet=new MyNet();
    InputEditText  edit=null;
    Button buttontest=null;
    
    
	public MyApp()
	{
		super();
		// The handler is created in the constructor, so the static myHandler exists before any
		// activity starts a thread that posts to it.
		myHandler=new MyHandler(this);
	}
	
	// picks the draw mode from the free memory and the screen scale when mode is -999
	public static void  autoSelectDrawMode(int mode) 
	{
		if(drawmode==-1)
		{
			if(mode==-999)	//自动
			{
		    	float memgame=memsize_game0;
		    	float memgame_scaled=memgame*mianjibl;
		    	float memgame1=memsize_game1;
		        // Screen buffer estimate in MB at 2 bytes per pixel, taken as whole MB because the
		        // shift happens on ints. For example, 1280x720 = 921600 gives 1, and 1920x1080 =
		        // 2073600 gives 3.
		        float memscreen=(Screenh*Screenw)>>19;
		        float availmem=myfuns.getAvailMemMb(myfuns.activity);
		     	// With the defaults, at least 20+3 = 23 MB must be free. Otherwise a message is
		     	// shown and drawmode stays -1, so a later call can try again.
		     	if(availmem<memgame+memgame1)
		    	{
		    		myfuns.showMessage("可用内存太小","请关闭部分程序后重试",-99999);
		    		return;    
			    }
			    // A scale from 1 up to but not including 1.1 on both axes counts as unscaled. Mode
			    // 5 is chosen when the screen buffer fits too, otherwise mode 4.
			    if(bl_x>=1&&bl_x<1.1&&bl_y>=1&&bl_y<1.1)//1-1.1
			    {
			        	if(availmem>memgame+memscreen+memgame1)
			        		drawmode=5;
			        	else
			        		drawmode=4;
			    }
			    else
			    {
			        // Example: a 1600x960 screen gives bl 2x2 and mianjibl 4, so the scaled game
			        // needs 80 MB and the screen buffer adds 2. Mode 3 needs more than 85 MB, mode
			        // 1 more than 83 MB, and anything less gives mode 0.
			        if(availmem>memgame_scaled+memscreen+memgame1)
			        	drawmode=3;
			        else if(availmem>memgame_scaled+memgame1)
			        	drawmode=1;
			        else
			        	drawmode=0;
			    }
			}
			else
			{
			    // A mode passed explicitly is used as is. A value outside 0..5 matches no branch
			    // below, so it gets only the threaddraw defaults set next.
			    drawmode=mode;
			}
			// In mode 3, startGame skips creating canvases and bitmaps entirely.
			drawmode3_1thread=(drawmode==3);
			Log.e("","autodrawmode="+drawmode);
			
			// Threaddraw_1 is the default. Modes 2, 3 and 5 switch back to threaddraw_0.
			threaddraw_0=false;
			threaddraw_1=true;

			if(drawmode==0)
			{
	             extrabuffer=0;
	 	         drawalineleft=true;
	 	         drawscale=true;
	 	         changebmp=false;

	 	         highpic=true;
	 	         hightext=true;
			}
			else if(drawmode==1)
			{
	             extrabuffer=0;
	 	         drawalineleft=true;
	 	         drawscale=false;
	 	         changebmp=true;
	 	         highpic=false;
	 	         hightext=true;
			}
			else if(drawmode==2)
			{
	             extrabuffer=1;
	 	         drawalineleft=true;
	 	         drawscale=true;
	 	         changebmp=false;
	 	     
	 	         highpic=true;
	 	         hightext=true;
	 	         threaddraw_0=true;
	 	         threaddraw_1=false;
			}
			else if(drawmode==3)
			{
	             extrabuffer=1;
	 	         drawalineleft=true;
	 	         drawscale=false;
	 	         changebmp=true;
	 	     
	 	         highpic=false;
	 	         hightext=true;
	 	         threaddraw_0=true;
	 	         threaddraw_1=false;
			}
			else if(drawmode==4)
			{
	             extrabuffer=0;
	 	         drawalineleft=false;
	 	         drawscale=false;
	 	         changebmp=false;
	 	     
	 	         highpic=false;
	 	         hightext=true;
			}
			else if(drawmode==5)
			{
	             extrabuffer=1;
	 	         drawalineleft=false;
	 	         drawscale=false;
	 	         changebmp=false;
	 	     
	 	         highpic=false;
	 	         hightext=true;
	 	         threaddraw_0=true;
	 	         threaddraw_1=false;
			}
		}
	}
	
	
	// 0: load from the downloaded library folder, otherwise from the apk
	private static void loadNativeLib(int source,String libname)
	{
		// Source 0 loads by absolute path from the folder the library zip is unpacked into. For
		// example, "mygame" becomes cacheDir + "mylibs/libmygame.so".
		if(source==0) System.load( myfuns.cacheDir+libpath0+"lib"+libname+".so");
		else System.loadLibrary(libname);
	}
	
	
	// flag 0: download failed, flag 1: download finished; sign 0 is ver_basic.txt, sign 1 the library zip
	private  void  handleVersionDownload(int sign,boolean closeactv,int flag)
	{
		if(flag==0)
		{
			if(sign==0)
				{
			
					// startGame counts the first attempt before it downloads. After one failure
					// downvercount is 1, so one retry is made, using url00 without the version
					// suffix. A second failure, or any failure once the version is marked checked,
					// shows the error instead.
					if (!ver0checked && downvercount<2)
					{
						down.downloadWithWifiCheck(-999,url00 + "/ver_basic.txt",
								"tmp/", "tmp.txt", "down_" + sign, sign, false,false,false);			
						downvercount++;
					}
					else
					{
			           	myfuns.showMessage("下载文件失败",  "请检查网络或重新登录",   -99999);
					}
				}
		}

		else
		{
		if(sign==0)
		{
		    // b_net is kept so that finishDownload(true) can later save it as the new local
		    // ver_basic.txt.
		    b_net =myfuns.readFileBytes("tmp/tmp.txt",0);
		    boolean same=false;
		    path_verbasic = libpath0 + "ver_basic.txt";
		    byte b[] =myfuns.readFileBytes(path_verbasic,0);
		    
		    // The copies match only when the local copy exists, both have the same length and
		    // every byte is equal. A missing local file always triggers the library download.
		    if((b!=null)&&(b.length==b_net.length))
		    	same=true;
		    	
		    if(same)
		    {
			    for(int i=0;i<b_net.length;i++)
			    {
			    	if(b[i]!=b_net[i])
			    	{
			    		same=false;
			    		break;
			    	}
			    }
		    }
			    if(!same)
			    {
					// A changed version downloads the zip with sign 1, a progress dialog and the
					// WiFi check. closeactv is true, so the completion handler unzips it.
					down.downloadWithWifiCheck(-999, getVersionUrl()+"/libmygame.zip",
							"tmp/", "libmygame.zip", "基本库函数下载中..." , 1, false,true,true);
			    }
				else
				{
					// The same version goes straight to the sign 1 path with closeactv false,
					// which calls finishDownload(false), so nothing is deleted or saved.
					handleVersionDownload(1, false, 1);    
				}
		}
		else if(sign==1)
			{
				// Unzips into mylibs/. finishDownload(true) is reached through msgId 9 with
				// eventno -1 in handleGameMessage.
				if(closeactv)
					Mygame123.UnzipFile("tmp/libmygame.zip",libpath0,0,-1);
				else
					finishDownload( false);
			}
		}
	}
	
	/**
	 * Builds the AbsoluteLayout with MyView (id 0), the button (id 1) and the edit box (id 2). In
	 * test mode there is no MyView: the edit box spans the width at (10,10) and is filled with the
	 * saved host. Otherwise the edit box and button are placed far off-screen.
	 */
	private  void setupLayout(ViewTest actv,boolean test)
	{

		powermanager=(PowerManager) getSystemService(POWER_SERVICE);

    Log.d("","xxxx1");

	abslayout=new AbsoluteLayout(actv);
	Log.d("","xxxx2xxx "+abslayout.getChildCount());

    Log.d("","xxxx2");
    
    if(!test)
	{
	Log.d("","xxxx3");
	viewnew=new MyView(actv);
	viewnew.setId(0);
    abslayout.addView(viewnew, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,0));
	}
	Log.d("","xxxx4");
	int width=AbsoluteLayout.LayoutParams.WRAP_CONTENT;
	int w=30000;
	int h=10;
	if(test)
	{
		width=AbsoluteLayout.LayoutParams.FILL_PARENT;
		w=10;
		h=10;
	}
	Log.d("","xxxx5");
	edit=new InputEditText(actv);
    edit.setBackgroundColor(Color.WHITE);
	edit.setId(2);
	edit.setOnEditorActionListener(new EditorSubmitListener(MyApp.this));
	
    abslayout.addView(edit, new AbsoluteLayout.LayoutParams(width,AbsoluteLayout.LayoutParams.WRAP_CONTENT, w, h));
    edit.requestFocus();

    Log.d("","xxxx7");
	
	Log.d("","xxxx8");
	buttontest=new Button(actv);
	buttontest.setText("test");
	buttontest.setId(1);
	buttontest.setText("完成");
	buttontest.setBackgroundColor(0xff888888);
	buttontest.setOnClickListener(new AppClickListener(MyApp.this));

	Log.d("","xxxx9");
	
	int y;
	if(test)
	{
	    w=300;
	    y=150;
		bt=myfuns.readFileBytes("url_ui_test",0);
		if(bt!=null)
		{
			// The text saved by onSubmitEdit on an earlier run is shown again. Without it the
			// fixed default address is used.
			edit.setText(new String(bt));
		}
		else
			edit.setText("192.168.0.100");
        h=100;
	}
	else
	{
		h=10000;
		w=10000;
		y=0;
	}

    // Parameters are width, height, x, y. In test mode this gives a 100x100 button at (300,150);
    // otherwise the button is 100x10000 at x 10000, y 0.
    abslayout.addView(buttontest, new AbsoluteLayout.LayoutParams(100,h,w,y));

	Log.d("","xxxx10");
	
	actv.setContentView(abslayout);	

	Log.d("","xxxx11");
	}
	
	
/**
 * Can be called from any thread: it posts msgId 4 to the main-thread handler, which shows the box
 * and reports a failed connection for formidx 0.
 */
static void showMessageBox(String s,int sty,int code) 
{
	Message msg = myHandler.obtainMessage();
	Bundle b = new Bundle();
	b.putInt("msgId", 4);
	b.putString("msgstr", s);
	b.putInt("sty", sty);
	b.putInt("formidx", 0);
	msg.setData(b);
	myHandler.sendMessage(msg);
	
}	

	    /**
	     * exebat is true only after a new library was unzipped. The zip is then deleted and the
	     * downloaded ver_basic.txt is saved, so the next start compares equal and skips the
	     * download. The layout and game are created before the native library is loaded from the
	     * downloaded folder.
	     */
	    private void finishDownload(boolean exebat)
	    {
			if(exebat)
			{
				myfuns.deleteByPath(myfuns.cacheDir+"tmp/libmygame.zip");
			    myfuns.saveFile(path_verbasic, b_net);
			}

			launchGame(((ViewTest)(down.activity)));
			if(!onlytest_)
					loadNativeLib(0,"mygame");
	    }
	    	    
	    
private void startGame(ViewTest actv)
{
	// Mode 3 gets no canvases here at all.
	if(!drawmode3_1thread)
	{
		mCanvas[0]=new Canvas();
		mCanvas[1]=new Canvas();

		
		int i;
		if(extrabuffer==2)
		{
         }
        else if(extrabuffer==1)
        {
        	for(i=0;i<2;i++)
        	{
        		Bitmap.Config cfg=Bitmap.Config.RGB_565;
        		if(bigpicmem_)
        		 cfg=Bitmap.Config.RGB_565;
        		else
        		 cfg=Bitmap.Config.ARGB_8888;
        		
        		 cfg=Bitmap.Config.RGB_565;

    		 	// Without changebmp the buffers use the design size plus an edge on each side, for
    		 	// example 800x480 when drawedge is 0. With changebmp they use the real screen
    		 	// size.
    		 	if(!changebmp)
   			 	    tmpbmp[i]=Bitmap.createBitmap((int) (width_screenf + (drawedge<<1)), (int) (height_screenf + (drawedge<<1)),cfg);
    		 	else
   			        tmpbmp[i]=Bitmap.createBitmap(Screenw + (drawedge<<1), Screenh + (drawedge<<1),cfg);
         		if(tmpbmp[i]!=null)
         			mCanvas[i].setBitmap(tmpbmp[i]);

        	}
        }
	}
		
			// A marker file named after ver00 decides whether the versioned URL is still needed.
			// downvercount is counted before the download so that handleVersionDownload allows
			// only one retry.
			if(alllibrarymode_)
	        {
				File filecheck = new File(myfuns.cacheDir+"/ver0_checked_"+ver00);		        	
				ver0checked=filecheck.exists();
				downvercount++;
						
				down.downloadWithWifiCheck(-999, getVersionUrl() + "/ver_basic.txt",
								"tmp/", "tmp.txt", "down_0", 0, false,false,false);
			}
			else
	        {
				// Without the library check the game starts at once and the native library comes
				// from the apk.
				launchGame(actv);
				
				if(!onlytest_)
						loadNativeLib(1,"mygame");
	        }
}

	private  void launchGame(ViewTest actv)
	{		
		// The layout is built first, so viewnew exists before the game object is created.
		setupLayout(actv,false);

		gm=new Mygame123(actv);

		mynet.netThread.start();
        mynet.app=MyApp.this;

	}
	


static public void hideView()
{
	if(viewnew!=null)
	{
         // checkScreenVisible starts counting toward exit while visible_ is 0.
         visible_=0;
      	viewnew=null;
      	if(thdraw!=null)
      		sh=null;
	}
}

static void exitApp()
{
	// The activity is finished only once the game exists. The process is killed either way.
	if(gm!=null)
		actv.finish();
	android.os.Process.killProcess(android.os.Process.myPid());
}


// exits once the game has stayed hidden or the screen off for over three minutes
static void checkScreenVisible(int milsec)
{
	if(gm!=null&&initgameok==2)
	{
		if(powermanager!=null)
		{
		  if(!powermanager.isScreenOn())
		  {
		     visible_=0;
		  }
		}
		if(visible_==0)
	    {
			visibletm+=30;
			
			if(visibletm>1000*60*3)
				exitApp();
	    }
		else
	    {
	    	visibletm=0;
	    }
	}
}

    private  String getVersionUrl()
    {    	
    	// The "_" + ver00 suffix is used until the version marker file exists or two attempts have
    	// been made, after which the plain url00 is used.
    	return (ver0checked || downvercount==2) ? url00 : url00 + "_" + ver00;
    	
    }

	/**
	 * Runs on the main thread through MyHandler, dispatches on the bundle's msgId and returns that
	 * id. Unknown ids do nothing.
	 */
	public final int handleGameMessage(Message msg) {
		Bundle b;
	    b = msg.getData();		         
        int eventno;
		String eventstr;
		int msgId = b.getInt("msgId");
		int formidx;
        switch(msgId)
        {
	           case 2: // time tick
		           	synchronized (timeMsgCnt)
		            {				        	
		        	    timeMsgCnt[0]--;
		            }
		           	long lasttm=System.currentTimeMillis();
		           	// The interval is in milliseconds since the previous tick. The very first tick
		           	// counts as 1. For example, a previous tick at 1000 and now at 1033 gives 33.
		           	long tminterval=1;
					if(lastdrawtime==0)
						lastdrawtime=lasttm-1;
					tminterval=lasttm-lastdrawtime;
					if(gm!=null&&initgameok==2)
			        	gm.nativedraw( null , Thread.currentThread().getId(),tminterval);
					lastdrawtime=lasttm;
		       		break;
	           case 8: // draw frame
		            {
		        	
		            // The frame is drawn while this thread holds DrawMsgCnt's monitor, so any
		            // other code that synchronizes on it waits until the frame is done.
		            synchronized (DrawMsgCnt)
		            {				        	
		        	    DrawMsgCnt[0]--;
				        
				        DrawMessageThread.drawFrame();
		            }
		       		break;
		            }
	           case 1: // sound loaded
	           {
	        	  formidx=b.getInt("formidx");
		          gm.nativeloadsoundover(formidx);
	        	  
		          break;
	           }
	           case 9: // game message, eventno -1 finishes the library download
		           {
		           	eventno=b.getInt("eventno");
		           	if(eventno==-1)
		           	{
		           		finishDownload(  true);
		           	}
		           	else
		           	{
			           	eventstr=b.getString("str");
				        // Empty event strings are dropped rather than passed to the game.
				        if(!eventstr.equals(""))
					           	gm.nativedomsg(eventstr,b.getInt("formidx"),eventno);
		           	}
			       	break;
		           }
	           case 88: // bitmap
		           {
					gm.nativegetbmp(msg.obj,b.getInt("formidx"),b.getInt("picidx"));
			       	break;
		           }	           
	           case 6: // download finished
	           {
	        	   formidx=b.getInt("formidx");
	        	   // formidx -999 marks the app's own version and library downloads. All other
	        	   // downloads are reported to the game with flag 1.
	        	   if(formidx == -999) {
	        		   int sign =b.getInt("sign");
	        		   handleVersionDownload( sign, true,1);
	        	   }
	        	   else
	                gm.nativedodownfile( formidx, b.getInt("sign"),1);
	        	   break;
	           }
	           case 7: // download failed
	           {
	        	   formidx=b.getInt("formidx");
        	   		int sign =b.getInt("sign");
	        	   if(formidx == -999) {
	        		   handleVersionDownload( sign, true,0);
	        	   }
	        	   else
	        	   {
		        	   boolean closeactv=b.getBoolean("closeactv");
		        	   // For downloads flagged closeactv, the failure is shown in the ApkDown
		        	   // message box instead of being reported to the game.
		        	   if(closeactv)
		        	   {
                			down.showMessage(b.getString("url")  + " 下载失败", closeactv);
		        	   }
		        	   else
		        	   {
							gm.nativedodownfile(formidx, sign, 0);
		        	   }
	        	   }
	        	   break;
	           }
	        	   
	           case 3: // net connect result
	           {
					boolean connected = b.getBoolean("connected");
	        	   if(connected)
	        	   {
	        		   // The game receives 2 for connected and 4 for failed, and then separately
	        		   // receives the boolean through nativeOnConneted.
	        		   gm.NetConnectResult(b.getInt("formidx"), 2);
	        	   }
	        	   else
	        	   {
	        		   gm.NetConnectResult(b.getInt("formidx"), 4);
	        	   }

	        	   gm.nativeOnConneted(b.getInt("formidx"), connected);
	        	   break;
	           }	
	           case 4: // message box
				   {
				   	String str=b.getString("msgstr");
					Mygame123.MessageBox("提示",   str  );
        	   	    gm.nativeOnConneted(b.getInt("formidx"),false);

	        	   break;
	           }
        }
        return msgId;
	}

    final void onSubmitEdit()
    {
    	if(gm==null)
    	{
    		String tmpstr=edit.getText().toString();
    		bt=tmpstr.getBytes();
    		myfuns.saveFile("url_ui_test",bt);
    		url00 = "http://"+tmpstr+"/mytest";
    		startGame((ViewTest)myfuns.activity);
    	}
    	else
    	{
	      InputMethodManager imm;
	      imm =(InputMethodManager) actv.getSystemService(INPUT_METHOD_SERVICE);

    		showedit=0;
    		// After the game exists, the text goes to the game if it is not empty. The edit box
    		// and button then shrink to 1x1 at x 10000, MyView returns to (0,0) and the keyboard
    		// is hidden.
    		String tmpstr=edit.getText().toString();
    		edit.setText("");
    	    Log.d("gamedev", "edit="+ tmpstr);
        	if(!tmpstr.equals(""))
	    	gm.nativeGetEdit(tmpstr);
            AbsoluteLayout.LayoutParams mylayout1=new AbsoluteLayout.LayoutParams(1,1,10000,1);
            edit.setLayoutParams(mylayout1);
            AbsoluteLayout.LayoutParams mylayout2=new AbsoluteLayout.LayoutParams(1,1,10000,1);
            buttontest.setLayoutParams(mylayout2);
	          AbsoluteLayout.LayoutParams mylayout=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,0);
	          viewnew.setLayoutParams(mylayout);
	    	imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);	    		  
            gm.isdrawing=0;
       	
	      
    	}
    }

	// port 0 closes the connection, otherwise a connection to ip:port is requested
	public final void connectNet(int formidx, String ip, int port) {
		
		// Otherwise only the target is recorded and connectRequested is raised. Nothing in this
		// method opens a connection.
		if(port == 0) {
			mynet.disconnect();
		} else {
			
			mynet.ip=ip;
			mynet.port=port;
			mynet.formidx=formidx;
			mynet.connectRequested=true;
			Log.d("gamedev", "ip="+ ip+" port="+port+" "+formidx);
		}
	}

	  ApkDown down=null;
	  
	/**
	 * pd is rebuilt on every call because it belongs to the new activity. Full setup runs only
	 * while initgameok is 0 and then sets it to 1. Later calls only rebuild the layout for the new
	 * activity.
	 */
	final void onActivityStart(ViewTest actv)
	{
    	MyApp.actv=actv;

		pd = new ProgressDialog(actv);
		pd.setTitle("解压文件中...");
		pd.setMax(100);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);		

    	if(initgameok==0)
    	{
        	myfuns.activity=actv;
        	myfuns.app=this;
        	
    		// This files-dir prefix, ending in a separator, is the base for the library and marker
    		// paths used elsewhere.
    		myfuns.cacheDir=actv.getFilesDir()+File.separator;
        	initgameok=1;
		thtime=new TimeTickThread(MyApp.this);
		thtime.start();
		thsound=new SoundUpdateThread(MyApp.this);
		thsound.start();

		packname=getApplicationContext().getPackageName();
        down = new ApkDown(actv,myHandler);
        // Must be set before any download is requested, because downloadWithWifiCheck reads
        // app.mynet.
        down.app=MyApp.this;

    	if (!MyNet.isNetworkAvailable(actv)) {
    		down.showMessage("无可用网络",  true);
    	} else {
		    try {
		    	List<String> sys = myfuns.readAssetLines(MyApp.this,1,"sys_19390901.txt");
				url00 = myfuns.findParam(sys, "url0");
				ver00 = myfuns.findParam(sys, "ver0");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// This package name opens the test screen, which asks for a server host before
			// starting the game.
			if(actv.getPackageName().equals("com.nealu.ui_test")) {
		    	setupLayout(actv,true);
			} else {
				startGame(actv);
			}
		}    
    	}
    	else
    	{
    		setupLayout(actv,false);
    	}
	}

	public final void updateScreenMetrics() { 
		   DisplayMetrics dm = getResources().getDisplayMetrics();  
	       Screenw = dm.widthPixels;
	       Screenh = dm.heightPixels;
	       // Example: 1280x720 gives bl_x 1.6, bl_y 1.5 and mianjibl 2.4. This should run before
	       // autoSelectDrawMode, which reads these values.
	       bl_x=Screenw/width_screenf;
	       bl_y=Screenh/height_screenf;
	       
	       mianjibl=bl_x*bl_y;

	        matrix.setScale(bl_x, bl_y);

	}

	// 0: no network, 1: network available, 2: connected
	public final int getNetState() {
		
    	int re=0;
    	
    	if(MyNet.isNetworkAvailable(actv))
    		re=1;    	
    	// An open connection overrides plain availability, so the result is 2 even when it also
    	// has network.
    	if(mynet.isConnected())
    		re=2;
		return re;
	}

	@Override
    public void onCreate() {
        super.onCreate();

	}

	@Override
	public void onTerminate() {
		Log.d("","app tesminate");
		if(mynet!=null)
		{
			// Only sets the stop flag. The network thread has to notice it itself.
			mynet.netThread.stopped=true;
		}
	}
	
	/**
	 * The main-thread handler: every message that the threads post goes to MyApp.handleGameMessage.
	 */
	static final class MyHandler extends Handler {
		private final MyApp app;

		MyHandler(MyApp app) {
			super(Looper.getMainLooper());
			this.app = app;
		}

		@Override
		public void handleMessage(Message msg) {
			app.handleGameMessage(msg);
		}
	}
}
