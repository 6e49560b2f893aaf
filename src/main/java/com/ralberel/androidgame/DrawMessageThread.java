/*
 * Renders game frames into one of two back buffers that it shares with SurfaceDrawThread through
 * MyApp statics. drawFrame claims a buffer whose MyApp.tmpsty state is 0 by setting it to 3, calls
 * MyApp.gm.draw on MyApp.mCanvas[i], then sets the state to 41 so the surface thread can post it;
 * drawFrame changes tmpsty only while holding its lock. With drawmode3_1thread set, drawFrame
 * instead draws onto a canvas locked from MyApp.sh and posts it. run repeats every 30 ms while
 * visible_ is 1. Once extrabuffer is nonzero and initgameok is 2 or onlytest_ is set, it calls
 * drawFrame itself when threaddraw_1 is set and otherwise posts message 8 to MyApp.myHandler.
 */
package com.ralberel.androidgame;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

final class DrawMessageThread extends Thread {
	
	static boolean drawFrame()
	{
    	// A null MyApp.sh skips drawing and returns false; run ignores the result.
    	if(MyApp.sh == null)
    	{
    		return false;
    	}	 	       	
    	
    	// Single-thread mode draws and posts on this thread, so both syncFrame calls happen here;
    	// SurfaceDrawThread returns at once in this mode.
    	if(MyApp.drawmode3_1thread)
    	{
			if(MyApp.sh == null)
			{
				return true;
			}	     	
    		Canvas canvas = MyApp.sh.lockCanvas(null);
    		MyApp.gm.draw(canvas, 0);
    		MyApp.viewnew.frameSync.syncFrame(1);
    		
			MyApp.viewnew.frameSync.syncFrame(2);
			if(canvas != null)
			{
				MyApp.sh.unlockCanvasAndPost(canvas);
			}
    	}
    	else
    	{
    		// pick a free back buffer (state 0) and mark it as being rendered
    		int i = -1;
        	synchronized(MyApp.tmpsty)
        	{
        		// Both branches choose alike: buffer 0 if it is free, else buffer 1.
        		if(MyApp.threaddrawbmpopen)
        		{
            		if(MyApp.tmpsty[0] == 0)
            		{
            			i = 0;
            		}
            		else if(MyApp.tmpsty[1] == 0)
            		{
            			i = 1;
            		}	       		
        		}
        		else
        		{
            		if(MyApp.tmpsty[0] == 0)
            		{
            			i = 0;
            		}
            		else if(MyApp.tmpsty[1] == 0)
            		{
            			i = 1;
            		} 
        		}
        		// Neither buffer is in state 0, so this frame is skipped.
        		if(i == -1)
        		{
        			return false;
        		}
        		// State 3, set under the lock, keeps SurfaceDrawThread, which takes only states 40
        		// and 41, off a half-drawn buffer.
        		MyApp.tmpsty[i] = 3;
        	}   
        	
        	if(MyApp.onlytest_)
        	{
        	}
        	else
        	{
        		// yshift is how far newmove[0] has moved since the position stored for this buffer.
        		// The frame is drawn shifted up by yshift, and the surface thread shifts it back
        		// using tmpsty_yshift. Example: newmove[0]=120 and tmpsty_x[i]=100 give yshift=20 and a
        		// translate of (drawedge, drawedge-20).
        		if(MyApp.threaddrawbmp_yoff_ontime != 0)
        		{
        			float yshift = 0;
    	        	synchronized(MyApp.tmpsty_x)
    	        	{
    	        		yshift = MyApp.newmove[0] - MyApp.tmpsty_x[i];
    	        	}   			
        			MyApp.mCanvas[i].translate(MyApp.drawedge,  MyApp.drawedge - yshift);
                	
                	MyApp.tmpsty_yshift[i] = yshift;
                	
                	if(!MyApp.drawscale) 
                	{
            			// Example: yshift 20 with bl_y 1.5 stores 30.
            			MyApp.tmpsty_yshift[i] = yshift * MyApp.bl_y;
                	} 
                	if(yshift > 10) {
                		Log.d("", "xxddbb=" + yshift);
                	}
                	
                	MyApp.gm.draw(MyApp.mCanvas[i], 0);
                	
                	// Exactly undoes the translate above, so mCanvas[i] keeps its base transform
                	// for the next frame.
                	MyApp.mCanvas[i].translate( - MyApp.drawedge,  yshift - MyApp.drawedge);
        		}
        		else
        		{
    	    		MyApp.gm.draw(MyApp.mCanvas[i], 0);
        		}
        	}
        	// mark the buffer as ready; an older ready buffer is released
        	synchronized(MyApp.tmpsty)
        	{
        		MyApp.tmpsty[i] = 41; 
                // Only a buffer in state 41 is released; one in state 5, which is being posted, is
                // left alone.
                if(MyApp.tmpsty[1 - i] == 41)
                {
                	MyApp.tmpsty[1 - i] = 0;
                }               
            }
            MyApp.viewnew.frameSync.syncFrame(1);
    	}
    	return true;
	}
	 
	@Override
	public final void run() {
        while (MyApp.visible_ == 1)
        {	  	
       		if (MyApp.extrabuffer != 0) {
   	        		if(MyApp.initgameok != 2 && !MyApp.onlytest_)
   	        		{
   	        		}
   	        		else
   	        		{
                    	if(!MyApp.threaddraw_1)
                    	{
                    		boolean needs = false;
                    		// The counter goes up with each posted message, so no further message
                    		// is posted until something brings it back to zero or below.
                    		synchronized(MyApp.DrawMsgCnt)
                    		{
                    			if(MyApp.DrawMsgCnt[0] <= 0)
                    			{
                    				needs = true;
                    				MyApp.DrawMsgCnt[0]++;
                    			}
                    		}
                    		if(needs)
                    		{
                    			Message m = MyApp.myHandler.obtainMessage();
                            	Bundle b = new Bundle();
                        	    b.putInt("msgId", 8);
                        	    b.putInt("drawidx", 1);
                                m.setData(b);
                                MyApp.myHandler.sendMessage(m);       
                    		}
                    	}
                    	else
                    	{
                    		drawFrame();
                    	}
   	        		}   			
        	}
       		// Both branches sleep 30 ms; an interrupt is only printed, and the loop ends only when
       		// visible_ stops being 1.
       		try {
       			if (MyApp.extrabuffer != 0) {
                	Thread.sleep(30);
       			}
       			else
       			{
                	Thread.sleep(30);
       			}
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }
    }	 
		 
}
