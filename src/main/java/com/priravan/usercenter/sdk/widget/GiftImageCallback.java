/*
 * Receives an asynchronously loaded gift icon and applies it only if that icon view still belongs
 * to the same image URL.
 */
package com.priravan.usercenter.sdk.widget;

import android.graphics.drawable.Drawable;

import com.priravan.usercenter.sdk.item.GiftHolder;
import com.priravan.usercenter.sdk.util.ImageLoadListener;

class GiftImageCallback implements ImageLoadListener {

	final GiftListAdapter adapter;
	private final GiftHolder holder;

	  GiftImageCallback(GiftListAdapter adapter, GiftHolder holder) {
		this.adapter = adapter;
	    this.holder = holder;
	  }
	
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		// GiftListAdapter.getView stores the icon URL as the view's tag, so a recycled row rebound
		// to another gift drops this late result.
		if (holder.getIv_icon().getTag().equals(imageUrl)) {   
	        if(imageDrawable!=null){   
	        	holder.getIv_icon().setImageDrawable(imageDrawable);   
	        }else{   
	        	// A null drawable means the load gave nothing, so a bundled fallback image is
	        	// shown.
	        	holder.getIv_icon().setImageResource(adapter.activity.getDrawableId("azuc_rec"));   
	        }   
	    }
	}

}
