/*
 * Sets an 800x480 design size and display style before base application startup, then loads a
 * native library.
 */
package com.allerix.ncmj;

import com.ralberel.androidgame.MyApp;

public class App_login extends MyApp{

	@Override
	public void onCreate() {
		// 横竖屏
		width_screenf=800.f;
		height_screenf=480.f;
		showstyle=0;
		
		super.onCreate();
		System.loadLibrary("megjb");
	}
}
