/*
 * Shows StrategyActivity's strategy list and opens the page of a tapped item. The adapter reads
 * the activity's strategies list directly, so its count and rows follow whatever that list holds
 * when the view lays out. Rows reuse a StrategyViewHolder kept in each view's tag. A tap opens
 * NoticeDetailActivity with the item's URL and a fixed title.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.StrategyInfo;

public class StrategyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final StrategyActivity activity;
    /**
     * Holds the item last bound or clicked. Every use reassigns it first, so it carries nothing
     * between calls.
     */
    StrategyInfo strategy;

    public StrategyAdapter(StrategyActivity strategyActivity) {
        this.activity = strategyActivity;
    }

    @Override
    public int getCount() {
        // The count comes straight from the activity's list, so rows added there appear after the
        // next data change notice.
        return this.activity.strategies.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.strategies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        StrategyViewHolder strategyViewHolder;
        if (view == null) {
            view = View.inflate(this.activity, this.activity.getLayoutId("azuc_strategy_item"), null);
            strategyViewHolder = new StrategyViewHolder();
            strategyViewHolder.title = (TextView) this.activity.findViewByName(view, "title");
            strategyViewHolder.content = (WordBreakTextView) this.activity.findViewByName(view, "content");
            strategyViewHolder.viewNum = (TextView) this.activity.findViewByName(view, "view_num");
            strategyViewHolder.pubTime = (TextView) this.activity.findViewByName(view, "pub_time");
            view.setTag(strategyViewHolder);
        } else {
            strategyViewHolder = (StrategyViewHolder) view.getTag();
        }
        // The row at this position is filled from the current list entry, replacing whatever a
        // recycled row showed.
        this.strategy = (StrategyInfo) this.activity.strategies.get(position);
        strategyViewHolder.title.setText(this.strategy.getTitle());
        strategyViewHolder.content.setText(this.strategy.getContent());
        // The browse count is shown after a fixed label, so 35 appears as the label followed by
        // 35.
        strategyViewHolder.viewNum.setText("浏览：" + this.strategy.getBrowseNumber());
        strategyViewHolder.pubTime.setText(this.strategy.getTime());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position is used as the list index, matching getItemId, which also returns the position.
        this.strategy = (StrategyInfo) this.activity.strategies.get(position);
        Intent intent = new Intent(this.activity, NoticeDetailActivity.class);
        // TextLinkBanner passes its detail URL to NoticeDetailActivity under the same content_url
        // key.
        intent.putExtra("content_url", this.strategy.getUrl());
        intent.putExtra("anzhi_title", "攻略详情");
        this.activity.startActivity(intent);
    }
}
