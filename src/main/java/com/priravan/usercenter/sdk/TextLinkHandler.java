package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Message;

import com.priravan.usercenter.sdk.control.AdControl;

/**
 * Applies banner state on the handler's thread. Message 1 shows the loaded notice and message 2
 * hides it.
 */
class TextLinkHandler extends Handler {
    final TextLinkBanner textLink;

    TextLinkHandler(TextLinkBanner banner) {
        this.textLink = banner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Ignored until show() has set layout and activity. notice and key must already be
                // set.
                if (!(this.textLink.layout == null || this.textLink.activity == null)) {
                    this.textLink.setDetailUrl(this.textLink.notice.getDetailUtrl());
                    this.textLink.layout.setVisibility(0);
                    this.textLink.textLink.setText(this.textLink.notice.getSummary());
                    String str = "";
                    // Same ad id rule as the click path: the text after the first underscore, or
                    // "".
                    if (this.textLink.key.indexOf("_") != -1) {
                        str = this.textLink.key.substring(this.textLink.key.indexOf("_") + 1);
                    }
                    AdControl.getInstance().reportAd(this.textLink.activity, str, AdControl.tlinkFirst);
                    return;
                }
                return;
            case 2:
                if (this.textLink.layout != null && this.textLink.activity != null) {
                    this.textLink.layout.setVisibility(8);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
