/*
 * Pages an app's gift bags into a list. loadPage queues a GiftbagPageRunnable on
 * BackgroundTaskQueue with a protocol for 20 items starting at pageStart, and the runnable reports
 * back through handler messages 1 to 4. onHandlerMessage copies giftList into the adapter's
 * shownGifts on the UI thread. It removes the loading footer when a page comes back short.
 * onScrollStateChanged requests the next page when scrolling stops on that footer, so the footer's
 * presence is what keeps paging alive.
 */
package com.priravan.usercenter.sdk;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.usercenter.protocol.GiftbagListProtocol;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.widget.GiftListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多礼包: the gift bags of one app (extra PACKAGE_NAME, titled by extra TITLE), 20 a page as the
 * list is scrolled to its end. A row opens GiftDetailsActivity.
 */
public class MoreGiftbagActivity extends BaseActivity implements AbsListView.OnScrollListener {
	/** 上一页的礼包数 */
	static int listCount;

	/** 已加载的礼包，GiftbagPageRunnable在后台线程追加 */
	List giftList = new ArrayList();
	/** 列表显示的礼包，在UI线程从giftList更新 */
	private final List shownGifts = new ArrayList();
	/**
	 * Scroll paging stays off until this is true.
	 */
	boolean dataLoaded;
	/**
	 * Offset of the first item of the next request, passed to GiftbagListProtocol. It is 0 for the
	 * first load.
	 */
	int pageStart;
	/**
	 * Set before a scroll-triggered loadPage so that further idle scroll events do not queue
	 * duplicate requests.
	 */
	boolean loadingMore;

	private ListView listView;
	private GiftListAdapter adapter;
	private View loadingView;
	private TextView noGiftText;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first page is requested with pageStart still at 0.
		loadPage();
	}

	@Override
	public String getActionTitle() {
		return getIntent().getStringExtra("TITLE");
	}

	@Override
	public View createView() {
		View view = View.inflate(this, getLayoutId("azuc_gift_bag"), null);
		loadingView = findViewByName(view, "loading_view");
		noGiftText = (TextView) findViewByName(view, "tv_no_gift");
		listView = (ListView) findViewByName(view, "list");
		footerView = View.inflate(this, getLayoutId("azuc_loadmore"), null);
		// The footer is added before setAdapter because older ListViews only show footers added
		// before the adapter. Passing false makes the footer unclickable, so GiftDetailsOpener
		// only sees gift rows.
		listView.addFooterView(footerView, null, false);
		// The adapter is bound to shownGifts, which only changes on the UI thread, not to
		// giftList, which the background runnable fills.
		adapter = new GiftListAdapter(this, shownGifts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GiftDetailsOpener(this));
		listView.setOnScrollListener(this);
		return view;
	}

	private void loadPage() {
		// Each call builds a new protocol from the current pageStart. The page size 20 must agree
		// with the listCount < 20 test in onHandlerMessage.
		BackgroundTaskQueue.execute(new GiftbagPageRunnable(this, new GiftbagListProtocol(this,
				GiftBagActivity.LIST_ACTION, getIntent().getStringExtra("PACKAGE_NAME"), pageStart,
				20)));
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// The whole of giftList is copied on each page, so the adapter sees earlier pages plus the
		// new one.
		case 1:
			loadingView.setVisibility(View.GONE);
			shownGifts.clear();
			shownGifts.addAll(giftList);
			adapter.notifyDataSetChanged();
			// listCount is static and shared by every instance of this screen. A short page, for
			// example 7 items, means there is nothing more to fetch: the footer goes, and
			// onScrollStateChanged then never pages again.
			if (listCount < 20) {
				listView.removeFooterView(footerView);
			}
			break;
		case 2:
			// Removing the footer is enough to stop scroll paging, because paging needs
			// getFooterViewsCount() > 0.
			listView.removeFooterView(footerView);
			break;
		case 3:
		case 4:
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			// Message 3 shows azuc_no_gift and message 4 shows anzhi_load_gift_fail, in place of
			// the hidden list.
			noGiftText.setText(getStringId(msg.what == 3 ? "azuc_no_gift" : "anzhi_load_gift_fail"));
			noGiftText.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last position counts the footer, so getCount() - 1 is the footer itself. For
		// example, with 20 gifts and the footer, position 20 visible means the user reached the
		// end.
		if (scrollState == SCROLL_STATE_IDLE && dataLoaded && !loadingMore
				&& listView.getFooterViewsCount() > 0
				&& listView.getLastVisiblePosition() == listView.getCount() - 1) {
			loadingMore = true;
			loadPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
