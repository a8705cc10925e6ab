/*
 * Content observer that, on each change notification, reads the newest unread inbox SMS from
 * senders matching the query's address prefix. When that message carries the expected keyword and
 * a code pattern, the six-digit code is written into the given EditText.
 */
package com.priravan.usercenter.sdk.control;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver {

	private Activity activity = null;
	private String lastSmsBody = "";
	private EditText codeEditText = null;

	public SmsCodeObserver(Activity activity, Handler handler, EditText codeEdit) {
		super(handler);
		this.activity = activity;
		this.codeEditText = codeEdit;
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.ContentObserver#onChange(boolean)
	 */
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// 读取收件箱中指定号码的未读短信
		Cursor cursor = activity.managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address",
				"body", "read" }, "address like '106%' and read=?", new String[] { "0" }, "date desc");
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.moveToFirst()) { // 至少需包含1条短信
				String smsBody = cursor.getString(cursor.getColumnIndex("body"));
				// 截取验证码
				if(smsBody.contains("星辰")==false)
				{
					return;
				}
				// The two prefixes differ in wording and colon (full-width versus ASCII). The
				// first prefix found followed by six digits wins, and the digits are then cut out
				// of that match: a body ending "验证码是：123456" fills in 123456.
				String[][] regexArr = new String[][] { { "验证码是：", "\\d{6}" }, { "验证码为:", "\\d{6}" } };
				String veriCode = "";
				for (int i = 0; i < regexArr.length; i++) {
					Matcher matcher = Pattern.compile(regexArr[i][0] + regexArr[i][1]).matcher(smsBody);
					if (matcher.find()) {
						String temp = matcher.group();
						matcher = Pattern.compile(regexArr[i][1]).matcher(temp);
						if (matcher.find()) {
							veriCode = matcher.group();
							codeEditText.setText(veriCode);
							break;
						}
					}
				}
			}
		}
		if (cursor != null && Build.VERSION.SDK_INT < 14) {
			cursor.close();
		}
	}
}
