/*
 * Edits a QQ number, prefilled from the intent's "QQ" extra, with the OK click handled by
 * SaveQQClickListener. showDialog builds a confirmation dialog on first use and reuses its view
 * and Dialog on later calls. The dialog's cancel and confirm buttons go to CloseQQDialogListener
 * and ConfirmQQListener, and both listeners receive this activity.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UpdateQQActivity extends BaseActivity {
	EditText qqEdit;
	private Button okButton;
	/**
	 * Package-private; created on the first showDialog call and reused afterwards.
	 */
	Dialog dialog;

	private View dialogView;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_qq");
	}

	@Override
	public View createView() {
		View view = View.inflate(this, getLayoutId("azuc_update_qq"), null);
		qqEdit = (EditText) findViewByName(view, "edit_qq");
		okButton = (Button) findViewByName(view, "btn_ok");
		okButton.setOnClickListener(new SaveQQClickListener(this));

		Intent data = getIntent();
		if (data.getStringExtra("QQ") != null) {
			qqEdit.setText(data.getStringExtra("QQ"));
		}
		return view;
	}

	public void showDialog() {
		// Built on the first call only, so later calls reuse the same view and listeners.
		if (dialogView == null) buildDialog();
		if (dialog == null) {
			dialog = new Dialog(UpdateQQActivity.this, getStyle("Theme_dialog"));
		}
		dialog.getWindow().setBackgroundDrawableResource(getDrawableId("nothing"));
		// A view can have only one parent, so the content is set only the first time; setting it
		// again on a later show would throw.
		if (dialogView.getParent() == null) {
			dialog.setContentView(
					dialogView,
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		dialog.show();
	}

	private void buildDialog() {
		dialogView = View.inflate(this, getLayoutId("azuc_download_dialog"),
				null);
		TextView txtTitle = (TextView) findViewByName(dialogView,
				"dialog_title");
		txtTitle.setText(getString("dialog_title"));
		TextView txtDesc = (TextView) findViewByName(dialogView, "tv_desc");
		txtDesc.setText(getString("azuc_del_qq_message"));
		Button btnCancel = (Button) findViewByName(dialogView, "btn_cancel");
		Button btnConfirm = (Button) findViewByName(dialogView, "btn_confirm");
		btnConfirm.setText(getString("confirm"));
		// Cancel gets the gray button background, while confirm keeps the one from the layout.
		btnCancel.setBackgroundResource(getDrawableId("anzhi_button_bg_gray"));
		findViewByName(dialogView, "btn_cancel").setOnClickListener(
				new CloseQQDialogListener(this));
		findViewByName(dialogView, "btn_confirm").setOnClickListener(
				new ConfirmQQListener(this));
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}

}
