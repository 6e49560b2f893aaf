/*
 * Launch activity that runs the game view's normal startup and then installs a chongzhi_ bridge,
 * built on this activity, into MyApp.cz.
 */
package com.allerix.ncmj;

import android.os.Bundle;

import com.allerix.chongzhi.chongzhi_;
import com.ralberel.androidgame.MyApp;
import com.ralberel.androidgame.ViewTest;

// The launcher activity: the game's ViewTest, which also creates the billing bridge.
public class GameActivity extends ViewTest {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate has finished, so chongzhi_ receives a fully created
		// activity; a later launch replaces whatever bridge is already in MyApp.cz.
		MyApp.cz = new chongzhi_(this, this);
	}
}
