/*
 * Shows a list that loads page by page in the background. onCreate shows a progress dialog and
 * queues a StrategyLoadRunnable, whose results arrive as handler messages. Message 1 appends a
 * page and creates or refreshes the adapter, 2 shows the empty view, 3 removes the load-more
 * footer, and 4 shows a load failure in the footer and allows a retry. When the list stops
 * scrolling at its last row, paging either ends because the static loadedCount is below a
 * threshold, or loadNextPage runs if retryable is set.
 */
package com.priravan.usercenter.sdk;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StrategyActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView listView;
	boolean firstLoad = true;
	List strategies = new ArrayList();
	/**
	 * Lets scrolling call loadNextPage; message 4 sets it, while message 3 and loadNextPage clear
	 * it.
	 */
	boolean retryable = false;
	private boolean loadFailed = false;
	int start = 0;
	private StrategyAdapter adapter;
	private View footerView;
	private TextView loadMoreText;
	private ProgressBar loadMoreProgress;
	static int loadedCount;
	private View emptyView;

	@Override
	public String getActionTitle() {
		return getString("anzhi_strategy_title");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgressDialogNoFullScreen();
		loadStrategies();

	}

	private void loadStrategies() {
		BackgroundTaskQueue.execute(new StrategyLoadRunnable(this));
	}

	@Override
	public View createView() {
		View mainView = View.inflate(this, getLayoutId("azuc_strategy_list"), null);
		listView = (ListView) findViewByName(mainView, "strategy_list");
		footerView = View.inflate(this, getLayoutId("azuc_loadmore"), null);
		loadMoreText = (TextView) findViewByName(footerView, "loadMoreButton");
		loadMoreProgress = (ProgressBar) findViewByName(footerView, "progressBar");
		emptyView = findViewByName(mainView, "ll_nocontent");
		footerView.setVisibility(View.GONE);
		// The footer cannot be selected and stays hidden until loadNextPage shows it.
		listView.addFooterView(footerView, null, false);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
		return mainView;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Each page is appended to strategies, so pages add up. The first page creates the
			// adapter and later pages only notify it.
			strategies.addAll((List) msg.obj);
			dismissProgress();
			if (adapter == null) {
				adapter = new StrategyAdapter(this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The adapter also handles item clicks.
			listView.setOnItemClickListener(adapter);
			break;
		case 2:
			dismissProgress();
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case 3:
			listView.removeFooterView(footerView);
			retryable = false;
			break;
		case 4:
			// After a failed load the spinner is hidden, the footer shows the failure text, and
			// retryable is set so the next idle scroll to the end tries again.
			loadMoreProgress.setVisibility(View.INVISIBLE);
			loadMoreText.setText(getStringId("anzhi_load_fail"));
			loadFailed = true;
			retryable = true;
		}

	}

	protected String getActivityTag() {
		return null;
	}

	public void onNaviBack() {
		super.onNaviBack();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this holds only when the list is idle and its very last
		// row, the footer included, is visible.
		if (listView.getLastVisiblePosition() == listView.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Fewer loaded rows than this threshold (20 on the first load, 10 after it) means the
			// list is finished. loadedCount is static and shared by all instances.
			int rows = 20;
			if (!firstLoad) {
				rows = 10;
			}
			if (loadedCount < rows) {
				listView.removeFooterView(footerView);
				LogUtil.error("StrategyActivity", "加载完毕");
				// Removing the scroll listener stops all further paging checks.
				listView.setOnScrollListener(null);
			} else if (retryable) {
				loadNextPage();
			}
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Shows the footer, and after a failure brings back the spinner and loading text. retryable is
	 * cleared so that repeated scrolls cannot queue more loads until a result arrives.
	 */
	public void loadNextPage() {
		footerView.setVisibility(View.VISIBLE);
		if (loadFailed) {
			loadMoreProgress.setVisibility(View.VISIBLE);
			loadMoreText.setText(getStringId("anzhi_loading"));
		}
		retryable = false;
		loadStrategies();
	}
}
