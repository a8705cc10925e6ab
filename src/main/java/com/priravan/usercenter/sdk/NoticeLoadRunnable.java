/*
 * Fetches a notice in the background for TextLinkBanner. On status 200 it stores the result on the
 * banner and posts state 1, which TextLinkHandler uses to fill in and show the banner. Any other
 * status posts nothing, so the banner stays hidden.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.protocol.NoticeContentProtocol;

class NoticeLoadRunnable implements Runnable {
    final TextLinkBanner banner;

    private final NoticeContentProtocol response;

    NoticeLoadRunnable(TextLinkBanner banner, NoticeContentProtocol noticeContentProtocol) {
        this.banner = banner;
        this.response = noticeContentProtocol;
    }

    @Override
    public void run() {
        if (this.response.execute() == 200) {
            // notice is stored before the message is posted, because the handler reads it as soon
            // as state 1 arrives.
            this.banner.notice = (NoticeContentInfo) this.response.getData();
            TextLinkBanner.sendMessage(this.banner,1);
        }
    }
}
