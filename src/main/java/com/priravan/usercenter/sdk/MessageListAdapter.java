/*
 * Shows MessageActivitty's displayedMessages as list rows, reading the list live, so edits there
 * appear after notifyAdapter. getView reuses rows through a MsgHolder stored in the view tag. Each
 * row's icon, pin tab, title colour, summary, time and trailing image are set from the MessageInfo
 * and the activity's delete mode.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.MessageInfo;
import com.priravan.usercenter.sdk.item.MsgHolder;

public class MessageListAdapter extends BaseAdapter {
	final MessageActivitty activity;

	public MessageListAdapter(MessageActivitty messageActivitty) {
		activity = messageActivitty;
	}

	@Override
	public int getCount() {
		return activity.displayedMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.displayedMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo mi = activity.displayedMessages.get(position);
		MsgHolder holder;
		View view;
		// A new row is inflated and its child views are looked up by name once; a recycled row
		// takes its holder from the tag, so every field below is set on each call to overwrite
		// stale values.
		if (convertView == null) {
			view = View.inflate(activity, activity.getLayoutId("azuc_message_list_item"), null);
			holder = new MsgHolder();
			holder.iv_icon = (ImageView) activity.findViewByName(view, "message_tip");
			holder.iv_end = (ImageView) activity.findViewByName(view, "message_array");
			holder.tv_title = (TextView) activity.findViewByName(view, "message_title");
			holder.iv_tap = (ImageView) activity.findViewByName(view, "message_tab");
			holder.tv_content = (WordBreakTextView) activity.findViewByName(view, "message_content");
			holder.tv_time = (TextView) activity.findViewByName(view, "message_time");
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MsgHolder) view.getTag();
		}

		// Pinned messages (istop 1) show the tab image; all other values hide it.
		if (mi.getIstop() == 1) {
			holder.iv_tap.setVisibility(View.VISIBLE);
		} else {
			holder.iv_tap.setVisibility(View.GONE);
		}

		// is_read 0 selects the new-message icon; any other value selects the read icon.
		if (mi.getIs_read() == 0) {
			holder.iv_icon.setImageResource(activity.getResourceId("drawable", "anzhi_new_msg_tip"));
		} else {
			holder.iv_icon.setImageResource(activity.getResourceId("drawable", "anzhi_new_msg_tiped"));
		}

		holder.tv_title.setText(mi.getTitle());
		// A non-empty titleColor is parsed by Color.parseColor, for example "#ff0000", and an
		// unparsable string throws IllegalArgumentException. Otherwise dark grey 0xff333333 is
		// set, so a recycled row does not keep an earlier colour.
		if (!TextUtils.isEmpty(mi.getTitleColor())) {
			holder.tv_title.setTextColor(Color.parseColor(mi.getTitleColor()));
		} else {
			holder.tv_title.setTextColor(0xff333333);
		}
		holder.tv_content.setText(mi.getSummary());
		holder.tv_time.setText(mi.getBegin_time());

		// In delete mode, unpinned messages show a checkbox image that is pressed when is_del is
		// set; pinned messages, and all rows outside delete mode, show the right arrow.
		if (activity.inDeleteMode && mi.getIstop() == 0) {
			if (mi.getIs_del()) {
				holder.iv_end.setImageResource(activity.getDrawableId("anzhi_chk_unchecked_pressed"));
			} else {
				holder.iv_end.setImageResource(activity.getDrawableId("anzhi_chk_unchecked_normal"));
			}
		} else {
			holder.iv_end.setImageResource(activity.getDrawableId("anzhi_arrow_right"));
		}

		mi = null;
		return view;
	}
}
