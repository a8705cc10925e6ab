/*
 * Listens for keyboard actions on a register screen field and asks RegisterActivity to close the
 * input method when Next is pressed.
 */
package com.priravan.usercenter.sdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterActivity activity;

    RegisterEditorActionListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_ACTION_NEXT closes the keyboard and is consumed. Other actions get default handling.
        if (actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        this.activity.closeInput();
        return true;
    }
}
