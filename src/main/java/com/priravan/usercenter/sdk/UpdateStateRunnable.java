/*
 * Refreshes UpdateActivity's download controls from the state of the current download. It picks
 * the full or incremental URL by update type and stores it in the activity's downloadUrl. It then
 * asks updateController for that URL's state and sets the button and progress view to match.
 * isRetry changes only the button label.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class UpdateStateRunnable implements Runnable {
    /**
     * Compared with 1: a value of 1 selects the retry label, and any other value keeps the start
     * label.
     */
    private final int isRetry;
    final UpdateActivity activity;

    UpdateStateRunnable(UpdateActivity updateActivity, int retry) {
        this.activity = updateActivity;
        this.isRetry = retry;
    }

    public void run() {
        // Type 0 uses the full package URL; any other type uses the incremental URL.
        if (this.activity.updateInfo.getUpdateType() == 0) {
            this.activity.downloadUrl = this.activity.updateInfo.getUpdateUrl();
        } else {
            this.activity.downloadUrl = this.activity.updateInfo.getIncUpdateUrl();
        }
        // State 3 shows the progress view, and state 4 checks the local file and installs. State 1
        // and every unlisted state show the download button.
        switch (this.activity.updateController.getDownloadState(this.activity.downloadUrl)) {
            case 1:
                this.activity.downButton.setVisibility(View.VISIBLE);
                this.activity.downStateView.setVisibility(View.GONE);
                if (this.isRetry == 1) {
                    this.activity.downButton.setText("重新下载");
                    break;
                }
                this.activity.downButton.setText("立即下载");
                break;
            case 3:
                this.activity.downButton.setVisibility(View.GONE);
                this.activity.downStateView.setVisibility(View.VISIBLE);
                break;
            case 4: {
                String filePath = this.activity.updateController.getLocalPath(this.activity.downloadUrl);
                // an incremental update (type 1) is checked by its merged package
                if (this.activity.getPackageManager().getPackageArchiveInfo(this.activity.updateInfo.getUpdateType() == 1 ? filePath + "new.apk" : filePath, 0) != null) {
                    this.activity.downButton.setText("立即安装");
                    this.activity.downButton.setEnabled(true);
                    this.activity.downButton.setVisibility(View.VISIBLE);
                    this.activity.downStateView.setVisibility(View.GONE);
                }
                // startInstall runs in state 4 whether or not the archive check passed; the check
                // only decides whether the install button is shown.
                this.activity.startInstall();
                break;
            }
            // Unlisted states are handled exactly like state 1.
            default:
                this.activity.downButton.setVisibility(View.VISIBLE);
                this.activity.downStateView.setVisibility(View.GONE);
                if (this.isRetry == 1) {
                    this.activity.downButton.setText("重新下载");
                    break;
                }
                this.activity.downButton.setText("立即下载");
                break;
        }
    }
}
