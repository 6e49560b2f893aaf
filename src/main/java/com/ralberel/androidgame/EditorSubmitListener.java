/*
 * Routes every editor action of a TextView, whatever its id or key event, to MyApp.onSubmitEdit.
 */
package com.ralberel.androidgame;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorSubmitListener implements TextView.OnEditorActionListener {
    EditorSubmitListener(MyApp myapp) {        
        
        app = myapp;
    }
    
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
    	//玩家按下回车
    	app.onSubmitEdit();
        // Returning false leaves the action unconsumed, so the TextView's default handling still
        // runs.
        return false;
    }

    private MyApp app;
}
