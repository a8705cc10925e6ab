/*
 * Lists UpdateStarActivity's starItems, one row per entry. Each row shows the image resource from
 * column 0 and the text resource from column 1. Rows are inflated by layout name and recycled
 * through a StarViewHolder kept in the view's tag.
 */
package com.priravan.usercenter.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class StarAdapter extends BaseAdapter {
    final UpdateStarActivity activity;

    StarAdapter(UpdateStarActivity updateStarActivity) {
        this.activity = updateStarActivity;
    }

    public int getCount() {
        return this.activity.starItems.length;
    }

    /**
     * No item objects or stable ids are provided; rows are drawn straight from starItems by
     * position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        StarViewHolder starViewHolder;
        // A row is inflated only when there is no view to recycle. Its child views are looked up
        // once by name and then cached in the tag.
        if (view == null) {
            starViewHolder = new StarViewHolder(this.activity);
            view = View.inflate(this.activity, this.activity.getLayoutId("azuc_star_chooser_item"), null);
            starViewHolder.headerImage = (ImageView) this.activity.findViewByName(view, "img_header");
            starViewHolder.nameText = (TextView) this.activity.findViewByName(view, "txt_name");
            view.setTag(starViewHolder);
        } else if (view.getTag() instanceof StarViewHolder) {
            starViewHolder = (StarViewHolder) view.getTag();
        } else {
            starViewHolder = null;
        }
        starViewHolder.headerImage.setImageResource(this.activity.starItems[position][0]);
        starViewHolder.nameText.setText(this.activity.starItems[position][1]);
        return view;
    }
}
