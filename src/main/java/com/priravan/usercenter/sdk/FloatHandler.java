/*
 * Dispatches FloatIconManager's message ids on the thread whose looper the handler was built on.
 * The hide timer and the error-code callback post here, so menu and background changes are not run
 * from those callers directly.
 */
package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Message;

class FloatHandler extends Handler {
    final FloatIconManager owner;

    FloatHandler(FloatIconManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FloatIconManager.MSG_MENU_DISMISS:
                if (this.owner.menuPopup != null) {
                    this.owner.menuPopup.dismiss();
                }
                break;
            case FloatIconManager.MSG_HIDE_AT_EDGE:
                // Switches to half-hidden edge art only when the menu exists but is closed and x
                // sits exactly at 0 or at the screen width. A release always snaps x to one of
                // those two values.
                if (this.owner.floatLayout != null && this.owner.menuPopup != null && !this.owner.menuPopup.isShowing() && (this.owner.layoutParams.x == 0 || this.owner.layoutParams.x == this.owner.getScreenWidth())) {
                    this.owner.updateHideBackground();
                }
                break;
            case FloatIconManager.MSG_REFRESH_TIP:
                this.owner.refreshTipState();
                break;
        }
        super.handleMessage(msg);
    }
}
