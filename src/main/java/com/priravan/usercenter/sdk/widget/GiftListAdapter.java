/*
 * Binds a list of gift bags to recycled row views and handles row taps. getView caches child views
 * in a GiftHolder stored as the row's tag, tags the icon with its URL, and asks AsyncImageLoader
 * for the icon, passing a GiftImageCallback for late results. Each bind attaches a fresh
 * GiftCopyListener for the copy area, and a tap on a row opens GiftDetailsActivity with that gift.
 */
package com.priravan.usercenter.sdk.widget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.BaseActivity;
import com.priravan.usercenter.sdk.GiftDetailsActivity;
import com.priravan.usercenter.sdk.item.GiftHolder;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.util.AdImageHelper;
import com.priravan.usercenter.sdk.util.AsyncImageLoader;

import java.util.List;

public class GiftListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Raw list whose elements are cast to GiftbagInfo in getView and to Parcelable in onItemClick,
	 * so every element must be both.
	 */
	private List gifts;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	BaseActivity activity;

	public GiftListAdapter(BaseActivity activity, List gifts) {
		this.activity = activity;
		this.gifts = gifts;
		
	}

	/**
	 * Only swaps the reference; list observers are not notified here.
	 */
	public void setGifts(List gifts) {
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the shared image loader's cache, which getView uses for immediate hits.
	 */
	public void releaseImages() {
		imageLoader.clearCache();
	}

	/**
	 * 定义一个获取映射关系的方法，其返回类型是android.view.View类型。其第一个参数表示当前需要被显示的位置，第二个参数表示之前由该方法返回的View对象，第三个参数表示这个View对象所在的父容器。
	 * */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		GiftHolder holder;
		// A null view means nothing to recycle, so the row is inflated and its children are looked
		// up by resource name once, then kept in the holder.
		if (contentView == null) {
			contentView = View.inflate(activity, AdImageHelper.getLayoutId("azuc_mygiftbaglist_item", activity), null);
			holder = new GiftHolder(activity);
			holder.setIv_icon((ImageView) AdImageHelper.findViewByName(contentView, "gift_icon", activity));
			holder.setTv_name((TextView) AdImageHelper.findViewByName(contentView, "gift_name", activity));
			holder.setTv_validity((TextView) AdImageHelper.findViewByName(contentView, "valid_time", activity));
			holder.setTv_activationKey((TextView) AdImageHelper.findViewByName(contentView, "activation_key", activity));
			holder.setLay_getgift((LinearLayout) AdImageHelper.findViewByName(contentView, "get_gift_ly", activity));
			contentView.setTag(holder);

		} else {
			holder = (GiftHolder) contentView.getTag();
		}

		final GiftbagInfo info = (GiftbagInfo) gifts.get(position);

		// The tag must be set before loadImage so GiftImageCallback can compare it against the URL
		// it receives.
		holder.getIv_icon().setTag(info.getGiftIcon());

		Drawable cacheImage = imageLoader.loadImage(info.getGiftIcon(),
				new GiftImageCallback(this, holder));
		// On a cache miss the icon keeps whatever image the recycled row last showed until the
		// callback arrives.
		if (cacheImage != null) {
			holder.getIv_icon().setImageDrawable(cacheImage);
		}

		holder.getTv_name().setText(info.getGiftName());
		holder.getTv_validity().setText("有效期至：" + info.getEndtime_st());
		holder.getTv_activationKey().setText("激活码："+info.getActivationKey());

		// A new listener is attached on every bind so the copy action always uses this position's
		// gift, not the one the recycled view held before.
		holder.getLay_getgift().setOnClickListener(new GiftCopyListener(this, info));

		return contentView;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Intent giftInfoIntent=new Intent(activity,GiftDetailsActivity.class);
		giftInfoIntent.putExtra("FROM_TAG", 2);
		// The cast fails at runtime if the stored item does not implement Parcelable.
		giftInfoIntent.putExtra(GiftDetailsActivity.EXTRA_GIFT_INFO, (Parcelable)gifts.get(position));
		activity.startActivity(giftInfoIntent);
	}

}
