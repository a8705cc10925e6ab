/*
 * Applies TextLinkBanner state changes on the handler's thread. Message 1 fills in and reveals the
 * banner from its loaded notice and reports the ad view. Message 2 hides the banner. Both do
 * nothing until show has set the layout and activity, and any other message is ignored.
 */
package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.priravan.usercenter.sdk.control.AdControl;

class TextLinkHandler extends Handler {
    final TextLinkBanner banner;

    TextLinkHandler(TextLinkBanner banner) {
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (!(this.banner.layout == null || this.banner.activity == null)) {
                    // notice was stored by NoticeLoadRunnable before it posted this message.
                    this.banner.setDetailUrl(this.banner.notice.getDetailUtrl());
                    this.banner.layout.setVisibility(View.VISIBLE);
                    this.banner.textLink.setText(this.banner.notice.getSummary());
                    String adId = "";
                    // Uses the same ad id rule as a tap in TextLinkBanner. Showing reports
                    // tlinkFirst, while a tap reports tlinkSecond.
                    if (this.banner.key.indexOf("_") != -1) {
                        adId = this.banner.key.substring(this.banner.key.indexOf("_") + 1);
                    }
                    AdControl.getInstance().reportAd(this.banner.activity, adId, AdControl.tlinkFirst);
                    return;
                }
                return;
            case 2:
                if (this.banner.layout != null && this.banner.activity != null) {
                    this.banner.layout.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
