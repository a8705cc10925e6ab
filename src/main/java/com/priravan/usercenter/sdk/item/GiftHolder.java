/*
 * Groups the views of one gift-bag entry (name, validity, count, user image, state, content
 * container, icon, progress bar, claim-button container, activation key) with the GiftbagInfo it
 * shows and the Context it was built with. Callers fill the views and the data through setters.
 * The holder's own logic only derives an image cache key from info.getGiftIcon() and records in
 * mHeadIconLoaded whether that icon's image has arrived.
 */
package com.priravan.usercenter.sdk.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priravan.usercenter.sdk.util.ImageLoadListener;

public class GiftHolder implements ImageLoadListener{
	private Context activity;
	private TextView tv_name;//礼包名
	private TextView tv_validity;//礼包有效期
	private TextView tv_num;
	private ImageView iv_user;
	private TextView tv_state;//礼包状态
	private LinearLayout ll_content;
	private ImageView iv_icon;//应用图标
	private ProgressBar progressBar;   //用于数据加载提示条
	private LinearLayout lay_getgift;//内含领取按钮
	private TextView tv_activationKey;//激活码
	private GiftbagInfo info;
	
	protected Object mHeadIconKey;
    /**
     * Set to true by getHeadCachedImage once an image matching the current icon key arrives.
     */
    protected boolean mHeadIconLoaded;
	
	
	/**
	 * Keeps the Context given; every view and the gift data stay null until their setters run.
	 */
	public GiftHolder(Context activity){
		this.activity =activity;
	}



	/**
	 * Uses the current gift's icon URL as the cache key, mapping an empty string to null so that
	 * no image is keyed by it; a null URL also yields null. setInfo must have run first, because
	 * info is dereferenced without a null check.
	 */
	private Object getHeadIconKey() {
        String cacheKey = info.getGiftIcon();
        if ("".equals(cacheKey)) {
            return null;
        }
        return cacheKey;
    }
    
    
    
    //图片加载完成回调
  	@Override
  	public void imageLoaded(Drawable drawable, String mImageUrl) {
  	}

    /**
     * Returns early when either argument is null; otherwise it compares the key with the one
     * derived from the current info, so an image arriving for an icon that no longer matches this
     * holder's gift does not mark it loaded.
     */
    protected void getHeadCachedImage(Object key, Drawable drawable) {
		if (key == null || drawable == null) {
			return;
		}
	    // The flag is only ever raised here, and only while it is still false.
	    if (key.equals(getHeadIconKey()) && !mHeadIconLoaded) {
	        mHeadIconLoaded = true;
	    }
}
    
    
    /**
     * Writes the drawable into the icon view only when one has been bound through setIv_icon, so
     * calling this earlier has no effect.
     */
    private void setHeadImgIcon(Drawable drawable, boolean force) {
        if (iv_icon != null) {
        	iv_icon.setImageDrawable(drawable);
        }
    }
    
   

	public Context getActivity() {
		return activity;
	}



	public void setActivity(Context activity) {
		this.activity = activity;
	}



	public TextView getTv_name() {
		return tv_name;
	}



	public void setTv_name(TextView tv_name) {
		this.tv_name = tv_name;
	}



	public TextView getTv_validity() {
		return tv_validity;
	}



	public void setTv_validity(TextView tv_validity) {
		this.tv_validity = tv_validity;
	}



	public TextView getTv_num() {
		return tv_num;
	}


	public void setTv_num(TextView tv_num) {
		this.tv_num = tv_num;
	}


	public ImageView getIv_user() {
		return iv_user;
	}


	public void setIv_user(ImageView iv_user) {
		this.iv_user = iv_user;
	}


	public TextView getTv_state() {
		return tv_state;
	}


	public void setTv_state(TextView tv_state) {
		this.tv_state = tv_state;
	}


	public ImageView getIv_icon() {
		return iv_icon;
	}


	public void setIv_icon(ImageView iv_icon) {
		this.iv_icon = iv_icon;
	}


	public ProgressBar getProgressBar() {
		return progressBar;
	}


	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}


	public LinearLayout getLay_getgift() {
		return lay_getgift;
	}


	public void setLay_getgift(LinearLayout lay_getgift) {
		this.lay_getgift = lay_getgift;
	}


	public TextView getTv_activationKey() {
		return tv_activationKey;
	}


	public void setTv_activationKey(TextView tv_activationKey) {
		this.tv_activationKey = tv_activationKey;
	}



	public GiftbagInfo getInfo() {
		return info;
	}



	public void setInfo(GiftbagInfo info) {
		this.info = info;
	}



	public LinearLayout getLl_content() {
		return ll_content;
	}



	public void setLl_content(LinearLayout ll_content) {
		this.ll_content = ll_content;
	}


}
