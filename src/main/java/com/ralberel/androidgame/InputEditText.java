/*
 * Plain EditText subclass that adds only a Context constructor.
 */
package com.ralberel.androidgame;

import android.content.Context;
import android.widget.EditText;

final class InputEditText extends EditText {
    public InputEditText(Context context) {
        super(context);
    }
}
