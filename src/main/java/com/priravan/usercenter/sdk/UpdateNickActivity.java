/*
 * Lets the user edit a nickname: the field is prefilled from the intent's "nick" extra when
 * present, and the OK button hands saving to EditNickSaveListener, which receives this activity.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class UpdateNickActivity extends BaseActivity {
	/**
	 * Package-private, so other classes in this package can reach the entered text.
	 */
	EditText nickEdit;
	private Button okButton;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_nick");
	}

	@Override
	public View createView() {
		View view = View.inflate(this, getLayoutId("azuc_update_nick"), null);
		nickEdit = (EditText) findViewByName(view, "edit_nick");
		nickEdit.setCursorVisible(true);
		okButton = (Button) findViewByName(view, "btn_ok");
		okButton.setOnClickListener(new EditNickSaveListener(this));

		String nick = getIntent().getStringExtra("nick");
		if (nick != null) {
			nickEdit.setText(nick);
		}
		return view;
	}

	@Override
	public void onHandlerMessage(Message msg) {}

}
