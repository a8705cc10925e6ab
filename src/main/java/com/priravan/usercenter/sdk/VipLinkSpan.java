/*
 * Clickable text span in the QQ bind guide that opens VipActivity when tapped.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class VipLinkSpan extends ClickableSpan {
    final QQbindGuideActivity activity;

    VipLinkSpan(QQbindGuideActivity qQbindGuideActivity) {
        this.activity = qQbindGuideActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, VipActivity.class));
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so neither the link color nor the underline from ClickableSpan is
        // applied, and the text keeps its normal paint.
        textPaint.setUnderlineText(false);
    }
}
