/*
 * Shows one notice, taken from the shared NoticeContentInfo instance, as a title, summary and
 * time, and reports views and follow-through to AdControl. The notice is read in onCreate because
 * createView reads it to fill the text fields. The more button records the notice in NoticeTable
 * by app key, ID and version. Unless the detail URL is the literal "1", it then opens
 * NoticeDetailActivity with a URL carrying the app key and session token, reports a second event
 * and closes.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.account.NoticeTable;
import com.priravan.usercenter.sdk.control.AdControl;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;

public class NoticeActivtiy extends BaseActivity {
	
	private ImageView closeButton;
	private TextView titleView;
	private TextView contentView;
	private TextView timeView;
	private Button moreButton;
	
	private NoticeContentInfo noticeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already set if the base class builds the view
		// there; createView dereferences it.
		noticeInfo = NoticeContentInfo.getInstance();
		super.onCreate(savedInstanceState);
		String noticeID=noticeInfo.getNoticeID();
		// only the part after the first underscore is reported
		if(noticeID.indexOf("_")!=-1){
			// For example "ab_123" becomes "123". Only the first underscore splits, so "a_b_c"
			// gives "b_c".
			noticeID=noticeID.substring(noticeID.indexOf("_")+1);
		}
		AdControl.getInstance().reportAd(this,noticeID,AdControl.noticeFirst);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==closeButton.getId()){
			finish();
		}else if(v.getId()==moreButton.getId()){
			// Disabled so repeated taps can't insert the notice or open the detail twice. When the
			// URL is "1" it stays disabled and the activity stays open.
			moreButton.setClickable(false);
			NoticeTable.getInstance(this).insertNotice(mCpInfo.getAppKey(),noticeInfo.getNoticeID(),noticeInfo.getNoticeVersion());
			if(!"1".equals(noticeInfo.getDetailUtrl())){
				Intent i = new Intent(this,NoticeDetailActivity.class);
				
				// The extra parameters start with "&", so the detail URL must already have a
				// query. The session token is URI-encoded twice before it is appended.
				i.putExtra("content_url",noticeInfo.getDetailUtrl()+"&appkey="+AnzhiUserCenter.getInstance().getCPInfo().getAppKey()+"&sid="+Uri.encode(Uri.encode(AnzhiUserCenter.getInstance().getSessionToken())));
				startActivity(i);
				String noticeID=noticeInfo.getNoticeID();
				if(noticeID.indexOf("_")!=-1){
					noticeID=noticeID.substring(noticeID.indexOf("_")+1);
				}
				AdControl.getInstance().reportAd(this,noticeID,AdControl.noticeSecond);
				finish();
			}
		}
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public View createView() {
		setActionVisibility(false);
		View root = View.inflate(this, getLayoutId("azuc_notice"), null);
		closeButton = (ImageView)findViewByName(root, "anzhi_close");
		closeButton.setOnClickListener(this);
		titleView = (TextView)findViewByName(root, "notice_title");
		titleView.setText(noticeInfo.getTitle());
		contentView = (TextView)findViewByName(root, "notice_content");
		contentView.setText(noticeInfo.getSummary());
		timeView = (TextView)findViewByName(root, "notice_time");
		timeView.setText(noticeInfo.getTime());
		moreButton = (Button)findViewByName(root, "notice_more");
		moreButton.setOnClickListener(this);
		return root;
	}
	

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	public int getBackGroundColor() {
		return 0;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		
	}

}
