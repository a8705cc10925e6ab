/*
 * Caches a star row's image and name views so StarAdapter looks them up only once per inflated
 * row.
 */
package com.priravan.usercenter.sdk;

import android.widget.ImageView;
import android.widget.TextView;

class StarViewHolder {
    ImageView headerImage;
    TextView nameText;
    final UpdateStarActivity activity;

    StarViewHolder(UpdateStarActivity updateStarActivity) {
        this.activity = updateStarActivity;
    }
}
