/*
 * Starts the system camera with EXTRA_OUTPUT set, so the full photo is written to getCameraFile().
 * UserDetailActivity then receives the result under request code 3.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The avatar dialog's camera button: takes a photo into UserDetailActivity.getCameraFile(), whose
 * result comes back as request 3.
 */
class OpenCameraListener implements DialogInterface.OnClickListener {
    final UserDetailActivity activity;

    OpenCameraListener(UserDetailActivity userDetailActivity) {
        this.activity = userDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the result intent usually carries no image data, so the photo has
        // to be read from the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.activity.getCameraFile()));
        this.activity.startActivityForResult(intent, 3);
    }
}
