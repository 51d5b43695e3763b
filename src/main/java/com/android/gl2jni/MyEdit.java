/*
 * The text field over the game screen: what is typed goes to the engine through its GL2JNIView,
 * and Done or Back closes the keyboard and gives input back to the game view.
 */
package com.android.gl2jni;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class MyEdit extends EditText {
    private GL2JNIView mView;

    public MyEdit(Context context) {
        super(context);
    }

    public void setCocos2dxGLSurfaceView(GL2JNIView view) {
        mView = view;
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE && mView != null) {
            mView.closeIMEKeyboard();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mView != null) {
            mView.closeIMEKeyboard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
