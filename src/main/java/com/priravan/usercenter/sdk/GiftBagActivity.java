/*
 * Shows two gift-bag tabs. The game's list comes from the intent or, if the intent has none, from
 * a GiftbagListProtocol run on BackgroundTaskQueue, and it is read again on onRestart. The user's
 * list is rebuilt from AccountStore each time tab 1 is shown, then extended a page at a time by
 * QueryPackagesProtocol as the list scrolls to its end. View updates from background results
 * arrive as numbered messages in onHandlerMessage, and keys obtained elsewhere arrive through
 * ListenerManager in onTimedMessage.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.protocol.GiftbagListProtocol;
import com.priravan.usercenter.sdk.account.AccountStore;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.inter.TimedMessageCallback;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.protocol.QueryPackagesProtocol;
import com.priravan.usercenter.sdk.util.SystemUtils;
import com.priravan.usercenter.sdk.widget.GiftListAdapter;
import com.priravan.usercenter.sdk.widget.TabChangeListener;
import com.priravan.usercenter.sdk.widget.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包: tab 0 lists the game's gift bags from the market, tab 1 the user's own (those kept on this
 * device, then the server's a page at a time, loaded again each time the tab is shown). The tabs
 * swipe in a GiftBagTouchLayout. A row opens GiftDetailsActivity, and a key obtained there shows in
 * the game's list at once.
 */
public class GiftBagActivity extends BaseActivity implements TabChangeListener,
		TimedMessageCallback, AbsListView.OnScrollListener {
	static final String TAG = "GiftBagActivity";
	/** 打开的tab：0 游戏礼包，1 我的礼包 */
	public static final String EXTRA_TAB = "EXTRA_TAB";
	/** 已取得的游戏礼包（GiftbagInfo列表） */
	public static final String EXTRA_GIFTBAG_LIST = "EXTRA_GIFTBAG_LIST";
	/** 礼包列表的市场接口 */
	static final String LIST_ACTION = "GIFT_LIST";
	/** 我的礼包总数 */
	static int dataSize;
	/** 我的礼包每页条数 */
	static int pageSize = 10;

	/**
	 * Null until the game's list is known; onRestart and onTimedMessage do nothing with it while
	 * it is null, and message 1 replaces it with refreshGiftList.
	 */
	List giftBagList;
	List refreshGiftList;
	/**
	 * Holds a fetched page until message 3 appends it to displayList and empties it.
	 */
	List pageGiftList = new ArrayList();
	/**
	 * Backs myGiftAdapter directly, so it is only changed in place and never replaced.
	 */
	List displayList = new ArrayList();
	/**
	 * Shared by the game-list fetch and the paging, so onScrollStateChanged requests no page while
	 * it is set; messages 4 and 6 clear it.
	 */
	boolean loading;
	boolean hasPageData;
	/**
	 * Number of the user's items received from the server so far; it picks the next page number
	 * and, compared with dataSize, decides when paging ends.
	 */
	int loadedCount;
	/**
	 * Time of the latest page request, sent along with it so a reply can be matched to the request
	 * that is current.
	 */
	long requestTime;
	float downX;
	float downY;
	View loadingView;
	View errorView;
	View contentView;

	private TextView[] tabTexts;
	private GiftBagTouchLayout tabView;
	private View giftLoadingView;
	private TextView noGiftText;
	private GiftListAdapter giftAdapter;
	private ListView myGiftListView;
	private GiftListAdapter myGiftAdapter;
	private View footerView;
	private TextView loadMoreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListenerManager.getInstance().addListener(this);
		// getParcelableArrayListExtra gives null when the extra is absent, and that null selects
		// the fetch path.
		giftBagList = getIntent().getParcelableArrayListExtra(EXTRA_GIFTBAG_LIST);
		if (giftBagList == null) {
			loading = true;
			BackgroundTaskQueue.execute(new GiftBagListCallback(this, newListProtocol()));
		} else {
			showGiftBags();
		}
		// Opens the tab named by EXTRA_TAB, or tab 0 when the extra is absent.
		tabView.selectTab(getIntent().getIntExtra(EXTRA_TAB, 0), false);
	}

	@Override
	public String getActionTitle() {
		return getString("azuc_gift");
	}

	@Override
	public View createView() {
		View view = View.inflate(this, getLayoutId("azuc_gift_main"), null);
		tabTexts = new TextView[] { (TextView) findViewByName(view, "tv_all_tab"),
				(TextView) findViewByName(view, "tv_my_tab") };
		tabTexts[0].setOnClickListener(this);
		tabTexts[1].setOnClickListener(this);

		View giftPage = View.inflate(this, getLayoutId("azuc_gift_bag"), null);
		giftLoadingView = findViewByName(giftPage, "loading_view");
		noGiftText = (TextView) findViewByName(giftPage, "tv_no_gift");
		ListView giftListView = (ListView) findViewByName(giftPage, "list");
		giftAdapter = new GiftListAdapter(this, new ArrayList());
		giftListView.setAdapter(giftAdapter);
		// Rows of the game's list open details through GiftDetailsOpener, while rows of the user's
		// list are handled by their own adapter.
		giftListView.setOnItemClickListener(new GiftDetailsOpener(this));

		View myGiftPage = View.inflate(this, getLayoutId("azuc_mygiftbaglist"), null);
		loadingView = findViewByName(myGiftPage, "loading_view");
		errorView = findViewByName(myGiftPage, "net_error_ly");
		contentView = findViewByName(myGiftPage, "ll_giftcontent");
		myGiftListView = (ListView) findViewByName(myGiftPage, "mybag_list");
		footerView = View.inflate(this, getLayoutId("azuc_loadmore"), null);
		loadMoreText = (TextView) findViewByName(footerView, "loadMoreButton");
		// The footer is added before setAdapter, which ListView on older Android versions requires
		// for footer views.
		myGiftListView.addFooterView(footerView, null, false);
		// ll_nocontent is shown in place of the list whenever myGiftAdapter has no rows.
		myGiftListView.setEmptyView(findViewByName(myGiftPage, "ll_nocontent"));
		myGiftAdapter = new GiftListAdapter(this, displayList);
		myGiftListView.setAdapter(myGiftAdapter);
		myGiftListView.setOnItemClickListener(myGiftAdapter);
		myGiftListView.setOnScrollListener(this);

		List<View> pages = new ArrayList<View>();
		pages.add(giftPage);
		pages.add(myGiftPage);
		// The page order sets the tab indexes: the game's page is 0 and the user's page is 1,
		// matching tabTexts and EXTRA_TAB.
		tabView = new GiftBagTouchLayout(this, this);
		tabView.setTabChangeListener(this);
		tabView.setAdapter(new TabPagerAdapter(pages));
		((ViewGroup) findViewByName(view, "rl_content")).addView(tabView);
		return view;
	}

	private GiftbagListProtocol newListProtocol() {
		return new GiftbagListProtocol(this, LIST_ACTION, SystemUtils.getPackageNameSafe(this),
				-1, -1);
	}

	/**
	 * Back from a gift's details: the game's list is read again for the remaining counts.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (giftBagList != null) {
			// Runs only once giftBagList exists; message 1 later swaps refreshGiftList in as the
			// new list.
			BackgroundTaskQueue.execute(new GiftBagRefreshCallback(this, newListProtocol()));
		}
	}

	void setVisible(View view, boolean visible) {
		post(new ViewVisibilitySetter(this, view, visible));
	}

	/**
	 * Shows this device's gift bags of the user and asks the server for its first page.
	 */
	private void loadMyGifts() {
		// Starting over: the device's saved gifts are shown first, and pageGiftList and
		// loadedCount are reset so the server's pages begin again at page 1.
		displayList.clear();
		displayList.addAll(AccountStore.getInstance(this).getGiftBags(mUserInfo.getUid()));
		myGiftAdapter.notifyDataSetChanged();
		pageGiftList.clear();
		loadedCount = 0;
		// The last page or message 7 may have removed the footer, so it is put back when missing.
		if (myGiftListView.getFooterViewsCount() == 0) {
			myGiftListView.addFooterView(footerView, null, false);
		}
		loadMoreText.setText(getStringId("anzhi_loading"));
		// The spinner stays until message 3 shows the content.
		setVisible(loadingView, true);
		setVisible(errorView, false);
		setVisible(contentView, false);
		loadMyGiftPage();
	}

	/**
	 * Asks for the page after those loaded; a reply to an earlier request is dropped.
	 */
	private void loadMyGiftPage() {
		loading = true;
		requestTime = System.currentTimeMillis();
		// The page number is loadedCount / pageSize + 1 in integer division: 0 loaded asks for
		// page 1, 10 asks for page 2, and 15 also asks for page 2.
		BackgroundTaskQueue.execute(new GiftBagPageCallback(this, new QueryPackagesProtocol(this,
				mCpInfo, 0, loadedCount / pageSize + 1, requestTime)));
	}

	private void showGiftBags() {
		giftLoadingView.setVisibility(View.GONE);
		giftAdapter.setGifts(giftBagList);
		giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Message 1: the refreshed game list becomes the current one and is redrawn.
		case 1:
			giftBagList = refreshGiftList;
			showGiftBags();
			break;
		// Message 2: the game's list is redrawn as giftBagList holds it.
		case 2:
			showGiftBags();
			break;
		// Message 3: the fetched page moves into displayList. The footer goes once loadedCount
		// reaches dataSize; for example, with dataSize 25, the footer stays at 20 loaded and is
		// removed at 25.
		case 3:
			displayList.addAll(pageGiftList);
			pageGiftList.clear();
			myGiftAdapter.notifyDataSetChanged();
			if (loadedCount >= dataSize) {
				myGiftListView.removeFooterView(footerView);
			}
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			break;
		// Message 4: the game has no gifts. The text names msg.obj when it is non-empty, otherwise
		// it shows the generic no-gift line, and loading is cleared.
		case 4:
			loading = false;
			giftLoadingView.setVisibility(View.GONE);
			noGiftText.setText(TextUtils.isEmpty((String) msg.obj) ? getString("azuc_no_gift")
					: getString("azuc_no_gift_of", msg.obj));
			noGiftText.setVisibility(View.VISIBLE);
			break;
		case 5:
			showToast(getString("anzhi_load_gift_fail"), Toast.LENGTH_SHORT);
			break;
		// Message 6: a page failed. loading is cleared, so the next idle scroll that reaches the
		// bottom asks for the same page again.
		case 6:
			loading = false;
			loadMoreText.setText(getStringId("anzhi_load_fail"));
			break;
		// Message 7: only the footer is removed.
		case 7:
			myGiftListView.removeFooterView(footerView);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compares by identity with the two tab labels; a click on any other view gets only
		// BaseActivity's handling.
		for (int i = 0; i < tabTexts.length; i++) {
			if (v == tabTexts[i]) {
				tabView.selectTab(i, true);
			}
		}
	}

	@Override
	public void onTabPreselect(int index, boolean slide) {
		for (int i = 0; i < tabTexts.length; i++) {
			// Every label is recoloured on each change, so exactly one tab carries the highlight
			// colour.
			tabTexts[i].setTextColor(i == index ? Color.rgb(238, 138, 5) : 0xff2b2b2b);
		}
	}

	@Override
	public void showProgress(int index) {
		// Tab 1 reloads from scratch every time it is shown, while tab 0 keeps what it already
		// has.
		if (index == 1) {
			loadMyGifts();
		}
	}

	/**
	 * A gift's key was obtained: the game's list shows it.
	 */
	@Override
	public void onTimedMessage(long giftId, String key) {
		// Before the game's list arrives there is nothing to update, and the key is not kept for
		// later.
		if (giftBagList == null) {
			return;
		}
		for (Object gift : giftBagList) {
			// Every entry with that id gets the key, and the list is redrawn even if no entry
			// matched.
			if (((GiftbagInfo) gift).getGiftId() == giftId) {
				((GiftbagInfo) gift).setActivationKey(key);
			}
		}
		giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All four must hold: the list at rest, no request in flight, more items on the server,
		// and the last row visible. getCount includes the footer, so with 10 rows plus the footer
		// the count is 11 and position 10 must be visible.
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadedCount < dataSize
				&& myGiftListView.getLastVisiblePosition() == myGiftListView.getCount() - 1) {
			loadMoreText.setText(getStringId("anzhi_loading"));
			loadMyGiftPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
