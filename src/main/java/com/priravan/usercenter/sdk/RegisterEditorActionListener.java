package com.priravan.usercenter.sdk;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterActivity activity;

    RegisterEditorActionListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 5 is EditorInfo.IME_ACTION_NEXT. It closes the keyboard and is consumed. Other actions
        // get default handling.
        if (actionId != 5) {
            return false;
        }
        this.activity.closeInput();
        return true;
    }
}
