/*
 * Posts frames that DrawMessageThread rendered into MyApp.tmpbmp to the screen. It checks every 1
 * ms while visible_ is 1. Once extrabuffer is nonzero, initgameok is 2 or onlytest_ is set, and
 * MyApp.sh is non-null, it takes a buffer in tmpsty state 40, or else one in state 41, and marks
 * it 5. It then locks a canvas, copies the bitmap either unscaled or scaled by bl_x and bl_y,
 * frees the buffer back to 0 and calls syncFrame(2). With drawmode3_1thread set it returns at
 * once, since drawFrame then posts its own frames.
 */
package com.ralberel.androidgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

final class SurfaceDrawThread extends Thread {
	@Override
	public final void run() {
		if(MyApp.drawmode3_1thread)
		{
			return ;
		}
        while (MyApp.visible_ == 1)
        {	  	
       		// Labelled so that break drawStep skips straight to the sleep when no buffer is ready.
       		drawStep:
       		if (MyApp.extrabuffer != 0) {
   	        		if(MyApp.initgameok != 2 && !MyApp.onlytest_)
   	        		{
   	        		}
   	        		else
   	        		{ 
   	                    if (MyApp.sh == null) {
   	                			
   	                    }
   	                    else
   	                    {
   	                    	if(MyApp.visible_ != 1)
   	                    	{
   	                    	}
   	                    	else
   	                    	{
   	                    	        // pick a rendered buffer that is ready to be posted
   	                    	        int i = -1;
   	                        	synchronized(MyApp.tmpsty)
   	                        	{
   	                        		// A buffer in state 40 is taken before one in state 41.
   	                        		if(MyApp.tmpsty[0] == 40)
   	                        		{
   	                        			i = 0;
   	                        		}
   	                        		else if(MyApp.tmpsty[1] == 40)
   	                        		{
   	                        			i = 1;
   	                        		}
   	                        		if(i == -1)
   	                        		{
   	                            		if(MyApp.tmpsty[0] == 41)
   	                            		{
   	                            			i = 0;
   	                            		}
   	                            		else if(MyApp.tmpsty[1] == 41)
   	                            		{
   	                            			i = 1;
   	                            		}
   	                        		}   
   	                        		if(i == -1) {
   	                        			break drawStep;
   	                        		}
   	                        		// State 5 keeps DrawMessageThread off this buffer, since it
   	                        		// claims only state 0 and releases only state 41.
   	                        		MyApp.tmpsty[i] = 5;
   	                        	}   
   	    	    		    	Rect rectF = null;
   	    	    		    	Canvas canvas = null;
   	    	                	if(!MyApp.drawalineleft)
   	                            {
   	    	        				// The locked rectangle is centred: Screenw 1280 and
   	    	        				// width_screenf 960 give an x offset of 160, and heights are
   	    	        				// handled the same way.
   	    	        				rectF = new Rect(0, 0, (int)MyApp.width_screenf, (int)MyApp.height_screenf);
   	    	        		   		rectF.offset((int)(MyApp.Screenw - MyApp.width_screenf)/2, (int)(MyApp.Screenh - MyApp.height_screenf)/2);
   	    	        				canvas = MyApp.sh.lockCanvas(rectF); 
   	                            }        
   	                    		else
   	                    		{
   	                    			canvas = MyApp.sh.lockCanvas(null);
   	                    		}
   	                    		// If no canvas could be locked, the buffer is freed, this frame is
   	                    		// dropped and nothing is posted.
   	                    		if(canvas == null)
   	                    		{
   	                        		MyApp.tmpsty[i] = 0;
   	                    		}
   	                    		else
   	                    		{
   	        	                	try {
   	                                		// Drawing still uses whole-surface coordinates after
   	                                		// locking a sub-rectangle, so the translate moves the
   	                                		// frame into that centred area; it is applied only
   	                                		// when extrabuffer is 1.
   	                                		if (MyApp.extrabuffer == 1) {
   	                                    		if(!MyApp.drawalineleft)
   	                                    		{
   	                            	                    	canvas.translate((MyApp.Screenw - MyApp.width_screenf)/2f, (MyApp.Screenh - MyApp.height_screenf)/2f);
   	                                    		}
   	                                		}
   	                        	        		if(MyApp.onlytest_)
   	                        	        		{
   	                        	        			// Test mode calls drawtest on mCanvas[0] and on the
   	                        	        			// screen canvas, then frees the buffer without
   	                        	        			// calling syncFrame.
   	                        	        			MyApp.gm.drawtest(MyApp.mCanvas[0]);
   	                        	        			if(canvas != null)
   	                        	        			{
   	                	        	        			MyApp.gm.drawtest(canvas);
   	                        	        			}
   	                                        		MyApp.tmpsty[i] = 0;
   	                        	        		}
   	                        	        		else
   	                        	        		{
   	                                    	if(!MyApp.drawscale)
   	                                    	{
   	                                        	// Adding tmpsty_yshift to y reverses the shift applied
   	                                        	// when this buffer was rendered.
   	                                        	canvas.drawBitmap(MyApp.tmpbmp[i], MyApp.drawedge, MyApp.drawedge + (MyApp.tmpsty_yshift[i]), null);
   	                                    	}
   	                                    	else
   	                                    	{
   	                                          		     Paint  paint = new Paint();
   	                                          		     // Bitmap filtering smooths the scaled copy and is
   	                                          		     // turned on only when highdrag_ is set and changebmp
   	                                          		     // is not.
   	                                          		     if(MyApp.highdrag_ && !MyApp.changebmp)
   	                                          		     {
   	                                                         paint.setFilterBitmap(true);
   	                                          		     } 
   	                                                	 
   	                                          		     RectF dst = new RectF(0f, 0f, MyApp.width_screenf, MyApp.height_screenf);
   	                                          		     // save and restore bracket the scale so that only
   	                                          		     // this copy is drawn scaled.
   	                                          		     canvas.save();
   	                                          		     canvas.scale(MyApp.bl_x, MyApp.bl_y);
   	                                          		     Rect rectFrom = new Rect(0, 0, (int)MyApp.width_screenf, (int)MyApp.height_screenf);
   	                                          		     // The source window starts where the frame's origin
   	                                          		     // was drawn in the buffer, which undoes the upward
   	                                          		     // shift; with drawedge 16 and a shift of 20, its
   	                                          		     // top-left is (16, -4). Here tmpsty_yshift is
   	                                          		     // unscaled, because DrawMessageThread multiplies it
   	                                          		     // by bl_y only when drawscale is off.
   	                                          		     rectFrom.offset(MyApp.drawedge, (int)(MyApp.drawedge - MyApp.tmpsty_yshift[i]));
   	                                          		     canvas.drawBitmap(MyApp.tmpbmp[i], rectFrom, dst, paint);
   	                                          		     canvas.restore();	                                    			
   	                                    	}   			
   	                        	            MyApp.tmpsty[i] = 0;
   	                        	            MyApp.viewnew.frameSync.syncFrame(2);
   	                        	        		}
   	                        	                }  finally {
   	                        	                    // The finally block posts every canvas that was
   	                        	                    // locked, even if drawing throws, so the surface is
   	                        	                    // not left locked.
   	                        	                    if (canvas != null) {
   	                        	                        MyApp.sh.unlockCanvasAndPost(canvas);
   	                        	                    }
   	                        	                }  
   	                    		}   			
   	                    	}   	                    			
   	                    }
   	        		}     					
       		}
       		// Both branches sleep 1 ms, so this thread polls tmpsty at most about a thousand times
       		// per second.
       		try {
       			if (MyApp.extrabuffer != 0) {
                	Thread.sleep(1);
       			}
       			else
       			{
                	Thread.sleep(1);
       			}
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }
    }
}
