/*
 * Forwards a click on the view it is attached to into MyApp.onSubmitEdit, whichever view was
 * clicked.
 */
package com.ralberel.androidgame;

import android.view.View;

final class AppClickListener implements android.view.View.OnClickListener {
    AppClickListener(MyApp myapp) {
        super();        
        app = myapp;
    }
    
    public final void onClick(View view) {
        app.onSubmitEdit();
    }

    private MyApp app;
}
