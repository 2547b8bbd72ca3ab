/*
 * Dialog key listener that swallows the back key by returning true, so the dialog ignores it,
 * while every other key passes through unhandled.
 */
package com.mirivel.wowo.listen;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DisableBackKeyListener implements DialogInterface.OnKeyListener{

    public static DialogInterface.OnKeyListener newInstance(){
        return new DisableBackKeyListener();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }

}
