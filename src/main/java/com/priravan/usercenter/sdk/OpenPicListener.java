package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The avatar dialog's album button: picks an image, whose result comes back to
 * UserDetailActivity as request 1.
 */
class OpenPicListener implements DialogInterface.OnClickListener {
    final UserDetailActivity activity;

    OpenPicListener(UserDetailActivity userDetailActivity) {
        this.activity = userDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard subtype allows images of any format.
        intent.setType("image/*");
        this.activity.startActivityForResult(intent, 1);
    }
}
