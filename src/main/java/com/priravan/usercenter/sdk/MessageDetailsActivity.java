/*
 * Shows one message's title, time and content, all taken from the launching intent. If the content
 * holds the activation-code marker, the text after it is copied to the clipboard and a toast
 * confirms the copy.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MessageDetailsActivity extends BaseActivity
{
	private WordBreakTextView contentView;
	private TextView titleView,timeView;

	private String title, time;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The extras are read before super.onCreate, so the fields are already set if the base
		// class builds the view during its own onCreate.
		Intent intent = getIntent();
		title = intent.getStringExtra("msg_title");
		time = intent.getStringExtra("msg_time");
		content = intent.getStringExtra("msg_content");
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getActionTitle()
	{
		return "消息详情";
	}
	
	@Override
	public View createView()
	{
		View mView = View.inflate(this,getLayoutId("azuc_message_detail"), null);
		titleView=(TextView) findViewByName(mView, "msg_title");
		timeView=(TextView) findViewByName(mView, "msg_time");
		contentView=(WordBreakTextView) findViewByName(mView, "msg_content");
		titleView.setText(title);
		timeView.setText(time);
		if (content.contains("激活码：")){
			try {
				// The marker is four characters long, so +4 starts just after it. For example,
				// "…激活码：AB12" yields "AB12".
				String activationCode = content.substring(content.indexOf("激活码：")+4,content.length());
				if(!TextUtils.isEmpty(activationCode)){
					/* 得到剪贴板管理器 */
					ClipboardManager	cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
					cmb.setText(activationCode);
					showToast("礼包激活码已复制", Toast.LENGTH_SHORT);
				}
			
			} catch (Exception e) {
			}
		}
		contentView.setText(content);
		return mView;
	}
	
	@Override
	public void onHandlerMessage(Message msg) {

	}

	@Override
	protected String getActivityTag() {
		return null;
	}

}
