/*
 * Shows a centred login-failure dialog: the acknowledge button and the close icon dismiss it, and
 * the service text opens the feedback web view.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginFailDailogActivity extends
		BaseActivity {
	private TextView serviceText;
	private Button knowButton;
	private ImageView closeButton;

	@Override
	public View createView() {
		setActionVisibility(false);
		View view = View.inflate(this, getLayoutId("azuc_loginfail_dialog"),
				null);
		serviceText = (TextView) findViewByName(view, "tv_service");
		knowButton = (Button) findViewByName(view, "btn_i_know");
		closeButton = (ImageView) findViewByName(view,
				"iv_close");
		closeButton.setOnClickListener(this);
		serviceText.setOnClickListener(this);
		knowButton.setOnClickListener(this);
		return view;
	}

	@Override
	public int getBackGroundColor() {
		return 0xFFFFFF;
	}

	@Override
	public void setMainView(RelativeLayout parent, View main) {
		// Full width, wrap-content height, centred in the parent, so the inflated layout sits like
		// a dialog.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(main, rlp);
	}

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids are compared against the views found in createView, so those fields must be set
		// before any click arrives.
		if (v.getId() == knowButton.getId() || v.getId() == closeButton.getId()) {
			this.finish();
		} else if (v.getId() == serviceText.getId()) {
			Intent intent = new Intent(this, FeedbackWebViewActivity.class);
			// The static mode is set before the feedback screen starts. This branch returns
			// without finish(), so the dialog stays underneath.
			FeedbackWebViewActivity.feedbackMode = 2;
			startActivity(intent);
			return;

		}
	}
}
