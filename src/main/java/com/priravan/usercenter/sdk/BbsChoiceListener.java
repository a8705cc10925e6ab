/*
 * Routes the two-item picture source dialog of AnzhiGameBbsActivity: index 0 opens the camera,
 * index 1 opens the gallery, and any other index does nothing.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class BbsChoiceListener implements DialogInterface.OnClickListener {
    final AnzhiGameBbsActivity activity;

    BbsChoiceListener(AnzhiGameBbsActivity anzhiGameBbsActivity) {
        this.activity = anzhiGameBbsActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case 0:
                this.activity.openCamera();
                return;
            case 1:
                this.activity.openGallery();
                return;
            default:
                return;
        }
    }
}
