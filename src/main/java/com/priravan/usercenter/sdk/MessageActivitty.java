/*
 * Lists the user's messages, pinned before unpinned and unread before read, and reveals them in
 * pages of 20 as the list scrolls. onCreate loads the messages once from MessageStore and sorts
 * them into pendingMessages. loadMoreMessages moves items from there into displayedMessages, which
 * the adapter shows. The clear button toggles a delete mode in which taps select unpinned
 * messages, with selectedCount tracking the choice and updateDeleteControls keeping the select-all
 * and delete buttons in step. Outside delete mode, a tap marks the message read and opens it.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.control.AdControl;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的消息列表页面
 */
 public class MessageActivitty extends BaseActivity implements
	AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

		private ListView listView;
		RelativeLayout emptyView;
		ImageView clearButton;
		LinearLayout deleteBar;
		private TextView noMessageText;
		private ImageView selectAllButton;
		/**
		 * Messages the adapter currently shows; grows as pages move in from pendingMessages.
		 */
		List<MessageInfo> displayedMessages;
		List allMessages;
		/**
		 * Sorted messages not yet shown; pages are taken from its front.
		 */
		private List pendingMessages;
		private Button deleteButton;
		/**
		 * True while the delete bar is visible; it changes what an item tap does.
		 */
		boolean inDeleteMode;
		MessageStore messageDb;
		/**
		 * firstVisibleItem plus visibleItemCount from the last scroll; it equals the item count
		 * when the list bottom is on screen.
		 */
		private int lastVisibleIndex;
		private boolean allSelected = false;
		/**
		 * Count of selected unpinned messages among displayedMessages, compared with the unpinned
		 * count in updateDeleteControls.
		 */
		private int selectedCount = 0;
		private static MessageListAdapter	adapter;

		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			// This uses mUserInfo and mCpInfo from the base activity and emptyView and listView
			// from createView, so all of them must be set once super.onCreate returns.
			super.onCreate(savedInstanceState);
			messageDb = MessageStore.getInstance(this);
			displayedMessages = new ArrayList();
			allMessages = messageDb.getMessages(
			mUserInfo.getUid(),
			mCpInfo.getAppKey());
			pendingMessages = sortMessages(allMessages);
			// The check uses the sorted list, so messages whose read or pinned flags fall outside
			// 0 and 1 don't count.
			if (pendingMessages.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
			loadMoreMessages();
			adapter = new MessageListAdapter(MessageActivitty.this);
			listView.setAdapter(adapter);
			listView.setOnItemLongClickListener(this);
			listView.setOnScrollListener(this);
		}

		private List sortMessages(final List messages) {
			// Four passes keep the store's order within each group: unread pinned, read pinned,
			// unread unpinned, read unpinned. A message with a flag outside 0 and 1 matches no
			// pass and is dropped.
			List list = new ArrayList();
			Iterator it = messages.iterator();
			while (it.hasNext()) {
				MessageInfo m = (MessageInfo) it.next();
				if (m.getIs_read() == 0 && m.getIstop() == 1) {
					list.add(m);
				}
			}

			it = messages.iterator();
			while (it.hasNext()) {
				MessageInfo m = (MessageInfo) it.next();
				if (m.getIs_read() == 1 && m.getIstop() == 1) {
					list.add(m);
				}
			}

			it = messages.iterator();
			while (it.hasNext()) {
				MessageInfo m = (MessageInfo) it.next();
				if (m.getIs_read() == 0 && m.getIstop() == 0) {
					list.add(m);
				}
			}

			it = messages.iterator();
			while (it.hasNext()) {
				MessageInfo m = (MessageInfo) it.next();
				if (m.getIs_read() == 1 && m.getIstop() == 0) {
					list.add(m);
				}
			}

			return list;
		}

		@Override
		public View createView() {
			View view = getLayoutInflater().inflate(
					getLayoutId("azuc_message_list"),
					null);
			emptyView = (RelativeLayout) findViewByName(view, "message_no");
			listView = (ListView) findViewByName(view, "message_list");

			noMessageText = (TextView) findViewByName(view, "tv_no_message");
			// The clear button is looked up in barView, not in the inflated content view.
			clearButton = (ImageView) findViewByName(barView,
					"bt_clear_msg");
			clearButton
					.setOnClickListener(MessageActivitty.this);
			clearButton.setVisibility(View.VISIBLE);
			deleteButton = (Button) findViewByName(view,
					"msg_del_action");
			// The delete button starts disabled until updateDeleteControls sees a selection.
			deleteButton.setClickable(false);
			deleteBar = (LinearLayout) findViewByName(view, "msg_del_ll");
			selectAllButton = (ImageView) findViewByName(
					view, "msg_sel");
			selectAllButton.setOnClickListener(this);
			listView.setOnItemClickListener(this);
			deleteButton.setOnClickListener(this);
			return view;
		}

		final void loadMoreMessages() {

			if (pendingMessages.size() > 0) {
				int i = 0;
				// More than 20 pending moves exactly 20 from the front; 20 or fewer moves the
				// rest. For example, 45 pending loads as 20, then 20, then 5.
				if (pendingMessages.size() - 20 > 0) {
					for (i = 0; i < 20; i++) {
						displayedMessages.add((MessageInfo) pendingMessages.get(0));
						pendingMessages.remove(0);
					}
				} else {

					displayedMessages.addAll(pendingMessages);
					pendingMessages.clear();
				}
				notifyAdapter();
			}
		}

		@Override
		public String getActionTitle() {
			return "我的消息";
		}

		@Override
		protected String getActivityTag() {
			return null;
		}

		@Override
		public void onClick(final View v) {
		super.onClick(v);
		if (v.getId() == deleteButton.getId()) {
			showDeleteDialog();
		} else if (v.getId() == clearButton.getId()) {
			// Leaving delete mode unmarks every message, including pending ones. Both directions
			// then recount the selection and refresh the list.
			if (inDeleteMode) {
				inDeleteMode = false;
				clearButton.setImageResource(getDrawableId("anzhi_clear_msg"));
				deleteBar.setVisibility(View.GONE);
				clearSelections();
			} else {
				inDeleteMode = true;
				clearButton.setImageResource(getDrawableId("anzhi_messgae_del_bg"));
				deleteBar.setVisibility(View.VISIBLE);
				}
				countSelected();
				notifyAdapter();
				} else if (v.getId() == selectAllButton.getId()) {
				// Only unpinned displayed messages have is_del changed; pending messages are left
				// untouched.
				allSelected = !allSelected;
				selectedCount = 0;
				Iterator it = displayedMessages.iterator();
				while (it.hasNext()) {
				MessageInfo m = (MessageInfo) it.next();
				if (m.getIstop() == 0) {
					m.setIs_del(allSelected);
					if (allSelected) {
						selectedCount++;
					} else {
						selectedCount = 0;
					}
				}
			}
			updateDeleteControls(selectedCount);
			notifyAdapter();
		}
	}

		private void clearSelections() {
			// Both lists are cleared, so messages loaded later don't arrive already selected.
			Iterator it = pendingMessages.iterator();
			while (it.hasNext()) {
				((MessageInfo) it.next()).setIs_del(false);
			}

			it = displayedMessages.iterator();
			while (it.hasNext()) {
				((MessageInfo) it.next()).setIs_del(false);
			}

		}

		private void countSelected() {
			selectedCount = 0;
			for (int i = 0; i < displayedMessages.size(); i++) {
				// Pinned messages are never counted, even when flagged.
				if (displayedMessages.get(i).getIs_del()
						&& displayedMessages.get(i).getIstop() == 0) {
					selectedCount++;
				}
			}
			updateDeleteControls(selectedCount);
		}

		private void showDeleteDialog() {
			LayoutInflater factory = LayoutInflater.from(MessageActivitty.this);
			LinearLayout view = (LinearLayout) factory.inflate(
					getLayoutId("azuc_dialog_del_message"),
					null);
			Dialog dialog = new Dialog(MessageActivitty.this,
					getStyle("mydialog"));
			// Back presses and outside taps don't close this dialog; only the listeners attached
			// to its buttons handle it.
			dialog.setCancelable(false);
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			dialog.show();

			// The width is set to the display width after show().
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			lp.width = display.getWidth(); // 设置宽度
			dialog.getWindow().setAttributes(lp);
			Button yes = (Button) findViewByName(view, "anzhi_del");
			Button no = (Button) findViewByName(view, "anzhi_no_del");
			yes.setOnClickListener(new ClearMessagesListener(
					MessageActivitty.this, dialog));
			no.setOnClickListener(new DismissDialogListener(MessageActivitty.this,
					dialog));
		}

		final void notifyAdapter() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public void onHandlerMessage(final Message msg) {

		}

		@Override
		public void onItemClick(final AdapterView parent, final View view,
				final int position, final long id) {
			// In delete mode, tapping an unpinned message toggles its selection and moves
			// selectedCount by one. A pinned message, or any tap outside delete mode, is marked
			// read in memory and in MessageStore, then opened.
			if (inDeleteMode
					&& displayedMessages.get(position).getIstop() == 0) {
				if (displayedMessages.get(position).getIs_del()) {
					displayedMessages.get(position).setIs_del(false);
					selectedCount--;
				} else {
					displayedMessages.get(position).setIs_del(true);
					selectedCount++;
				}
				notifyAdapter();
				updateDeleteControls(selectedCount);
			} else {
				displayedMessages.get(position).setIs_read(1);
				messageDb
						.markRead(displayedMessages.get(position));
				openMessage(position);
				notifyAdapter();
			}

		}

		@Override
		public void onNaviBack() {
			// Reports status 2 to the registered status listener, if any, before the normal back
			// handling.
			if (ListenerManager.getInstance().getStatusListener()!=null) {
				ListenerManager.getInstance().getStatusListener().notifyStatus(2);
			}
			super.onNaviBack();
		}

		private void updateDeleteControls(final int selected) {
			// size ends as the number of unpinned displayed messages. For example, 10 shown with 2
			// pinned gives 8, so selecting 8 checks select-all. A selection of 0 disables the
			// delete button.
			int size = displayedMessages.size();
			for (int i = 0; i < displayedMessages.size(); i++) {
				if (displayedMessages.get(i).getIstop() == 1) {
					size--;
				}
			}

			if (selected == size) {
				allSelected = true;
				selectAllButton
						.setImageResource(getDrawableId("anzhi_chk_unchecked_pressed"));
			} else {
				allSelected = false;
				selectAllButton
						.setImageResource(getDrawableId("anzhi_chk_unchecked_normal"));
			}
			if (selected == 0) {
				deleteButton.setBackgroundResource(getDrawableId("anzhi_button_disable_nopad"));
				deleteButton.setClickable(false);
			} else {
				deleteButton.setBackgroundResource(getDrawableId("anzhi_button_bg_orange_nopading"));
				deleteButton.setClickable(true);
			}
		}

		private void openMessage(final int position) {
			// A message without a detail URL opens the native detail screen, which falls back to
			// the summary when the detail is empty. Otherwise a web page opens, with appkey and
			// the URI-encoded session token appended to its URL.
			if (TextUtils.isEmpty(displayedMessages.get(position)
					.getDetail_url())) {
				Intent i = new Intent(MessageActivitty.this,
						MessageDetailsActivity.class);

				i.putExtra("msg_title",
						displayedMessages.get(position).getTitle());
				i.putExtra("msg_time",
						displayedMessages.get(position).getBegin_time());
				if (!TextUtils.isEmpty(displayedMessages.get(position)
						.getDetail())) {
					i.putExtra("msg_content",
							displayedMessages.get(position).getDetail());
				} else {
					i.putExtra("msg_content",
							displayedMessages.get(position).getSummary());
				}
				startActivity(i);
			} else {
				Intent i = new Intent(MessageActivitty.this,
						NoticeDetailActivity.class);
				i.putExtra("content_url", displayedMessages
						.get(position).getDetail_url()
						+ "&appkey="
						+ AnzhiUserCenter.getInstance().getCPInfo().getAppKey()
						+ "&sid="
						+ Uri.encode(AnzhiUserCenter.getInstance().getSessionToken()));
				i.putExtra("anzhi_title", "消息详情");

				startActivity(i);
			}

			String releaseId = displayedMessages.get(position)
					.getReleaseId();

			// Keeps only the text after the first underscore, so "12_345" becomes "345"; ids
			// without one are reported as they are. The report runs on both paths.
			if (releaseId != null && releaseId.indexOf("_") != -1)
				releaseId = releaseId.substring(releaseId.indexOf("_") + 1);
			AdControl.getInstance().reportAd(
					MessageActivitty.this, releaseId,
					AdControl.messageAd);
		}

		@Override
		public boolean onItemLongClick(final AdapterView parent,
				final View view, final int position, final long id) {
			// Only unpinned messages get the single-delete dialog. Returning true consumes the
			// long press; false leaves it unhandled.
			if (displayedMessages.get(position).getIstop() == 0) {
				LayoutInflater factory = LayoutInflater.from(MessageActivitty.this);
				LinearLayout dialogView = (LinearLayout) factory.inflate(
						getLayoutId("azuc_del_message_one"), null);
				Dialog dialog = new Dialog(MessageActivitty.this, getResourceId(
						"style", "CustomDialog"));
				dialog.setCancelable(true);
				dialog.show();
				// Content is set after show(). The listener receives the position, an index into
				// displayedMessages at the time of the long press.
				dialog.setContentView(dialogView);

				TextView tv = (TextView) findViewByName(dialogView, "anzhi_del_zer");
				tv.setOnClickListener(new DeleteMessageListener(MessageActivitty.this,
						position, dialog));
				return true;
			} else {
				return false;
			}

		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount) {
			// Loads another page once the last visible index reaches the total count while
			// messages remain pending.
			lastVisibleIndex = firstVisibleItem + visibleItemCount;
			if (pendingMessages.size() > 0 && lastVisibleIndex >= totalItemCount) {
				loadMoreMessages();
			}
		}

		@Override
		public void onScrollStateChanged(final AbsListView view,
				final int scrollState) {
			// Also loads when scrolling stops with the bottom row visible; loadMoreMessages does
			// nothing when nothing is pending.
			if (lastVisibleIndex == listView.getCount()
					&& scrollState == SCROLL_STATE_IDLE) {
				loadMoreMessages();
			}
		}

}
