/*
 * On every content change, reads the newest unread inbox message whose sender starts with 106. If
 * its body contains a fixed marker word, the six digits after one of two prefixes are extracted.
 * Those digits are passed to the page in ForgetPwdwebActivity's WebView through AZ.autoValidCode.
 * The activity argument is used only to run the query.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver {
    final ForgetPwdwebActivity webActivity;
    private Activity activity = null;

    public SmsCodeObserver(ForgetPwdwebActivity webActivity, Activity activity, Handler handler) {
        super(handler);
        this.webActivity = webActivity;
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Sorting by date descending means the first row is the latest unread matching message.
        Cursor cursor = this.activity.managedQuery(Uri.parse("content://sms/inbox"),
                new String[]{"_id", "address", "body", "read"},
                "address like '106%' and read=?", new String[]{"0"}, "date desc");
        if (cursor != null) {
            String smsbody = "";
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                smsbody = cursor.getString(cursor.getColumnIndex("body"));
                // A message without the marker word is ignored and the method returns here.
                if (!smsbody.contains("示例")) {
                    return;
                }
                Log.e("sms", "smsbody=======================" + smsbody.length());
                // Each row pairs a prefix with a code pattern. The first search requires the
                // prefix immediately before six digits, and the second keeps just the digits. For
                // example, the first prefix followed by 123456 yields 123456.
                String[][] smskeywords = new String[][]{
                        {"验证码是：", "\\d{6}"},
                        {"验证码为:", "\\d{6}"}
                };
                for (int i = 0; i < smskeywords.length; i++) {
                    Matcher matcher = Pattern.compile(smskeywords[i][0] + smskeywords[i][1]).matcher(smsbody);
                    if (matcher.find()) {
                        String smscode = matcher.group();
                        matcher = Pattern.compile(smskeywords[i][1]).matcher(smscode);
                        if (matcher.find()) {
                            smscode = matcher.group();
                            // Only the six-digit match is placed in the javascript: URL, and the
                            // first prefix that matches ends the loop.
                            this.webActivity.mWebView.loadUrl("javascript:AZ.autoValidCode('" + smscode + "')");
                            break;
                        }
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cursor.close();
            return;
        }
    }
}
