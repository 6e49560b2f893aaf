/*
 * Hosts the game in an Activity: it sets screen metrics through the MyApp application before the
 * framework onCreate, forwards key presses and releases to the native game manager, and on resume
 * picks a draw mode and starts MyApp's activity handling only when the screen is on and not
 * keyguard-locked. Destruction clears MyApp.powermanager and empties the absolute layout.
 */
package com.ralberel.androidgame;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

public class ViewTest extends Activity
{	
	 private MyApp app = null;
     public void onCreate(Bundle savedInstanceState)  
     {
         // Portrait mode uses a fixed logical screen size

         if(this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

         {

        	 // Portrait overrides the logical size to 480 by 800 and turns off threaddrawbmpopen
        	 // before updateScreenMetrics runs.
        	 MyApp.width_screenf = 480;
 	    	 MyApp.height_screenf = 800;
 	    	 
 	    	 MyApp.threaddrawbmpopen = false; 

         }
    	 
    	 
    	 
    	 app = (MyApp)getApplication();
    	 app.updateScreenMetrics();    	 
         super.onCreate(savedInstanceState);
         Log.d("","onCreate...");     
     }  
  
     protected void onDestroy()
     {
    	 MyApp.powermanager=null;
         Log.d("com.demo","onDestroy...");
         
         if(app.abslayout!=null)
         {
        	 app.abslayout.removeAllViews();
         }
         super.onDestroy();

     }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{		
		boolean endgame = false;
		if(MyApp.gm!=null)
	    {		   
		   MyApp.gm.nativeonKeyDown(keyCode);
	    }	  
		//返回桌面
	    if(keyCode == KeyEvent.KEYCODE_HOME)
	    {   
	         endgame = true;	         
	    }
	    // A Home key or a screen that is already off hides the view instead of running the Back
	    // handling.
	    if(!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn())endgame = true;
	    if(endgame){
	        	
	    	MyApp.hideView();
	    }
	    else
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
      		  // Back changes showedit from 1 to 2; with a game running, the exit prompt is shown
      		  // and the event is consumed, so the default Back behaviour never finishes the
      		  // activity.
      		  if(MyApp.showedit==1)MyApp.showedit=2;			 
			  if(MyApp.gm!=null)
			  {
			      Mygame123.terminate("提示", "您确定离开吗?");
			      return true;
			  }
  		 }  		 
		return super.onKeyDown(keyCode, event);
	}
	
	
	 @Override
  	 public boolean onKeyUp(int keyCode, KeyEvent event) 
  	 {		 
		if(MyApp.gm!=null)
		{
	      MyApp.gm.nativeonKeyUp(keyCode);
		}
	    return super.onKeyUp(keyCode, event);  		
  	 }
	
	
	 @Override
	    public void onPause() 
	    {
	         super.onPause();
	    }

	 @Override
	    protected void onResume() 
	    {
		       
	        super.onResume();
	        
	        // Example: bl_x 1.0 and bl_y 1.0 give 1.0 and mode 3; 1.5 and 1.0 give 1.5 and mode 2.
	        if(MyApp.bl_x*MyApp.bl_y<1.2f)
	        {
	           MyApp.autoSelectDrawMode(3);
	        	
	        }
	        else
	        {
	           MyApp.autoSelectDrawMode(2);
	        }
	        Log.d("","onResume testintxxxx = "+MyApp.testint);
	        KeyguardManager myKeyManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
	        
	        boolean isCanLight = !myKeyManager.inKeyguardRestrictedInputMode();
	        PowerManager powermanager = (PowerManager) super.getSystemService(Context.POWER_SERVICE);
	        
	        if(isCanLight  && powermanager.isScreenOn()){
	        	   app.onActivityStart(this);
	        }
	        Log.d("","onResume testint = "+MyApp.testint);
	        
	    }
	    
	    
}
