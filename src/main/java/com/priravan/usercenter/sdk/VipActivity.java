/*
 * Shows the VIP center. onCreate queues a VipInfoLoadRunnable with a VipInfoProtocol built from
 * the current session token. Handler message 0 fills the views that createView found, using
 * vipInfo and the cached avatar. onClick routes the service and welfare rows, and the welfare row
 * reads its URL from vipInfo.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.VipInfo;
import com.priravan.usercenter.sdk.protocol.VipInfoProtocol;

/**
 * 会员中心: the user's VIP state, loaded in the background. A VIP reaches the VIP-only customer
 * service; anyone else sees how much recharge makes a VIP. The welfare row opens the welfare page.
 */
public class VipActivity extends BaseActivity {

	/**
	 * Read by message 0 and by the welfare row click.
	 */
	VipInfo vipInfo;

	private ImageView headerImage;
	private ImageView vipImage;
	private TextView nickText;
	private TextView rechargeText;
	private TextView conditionText;
	private View serviceLayout;
	private View welfareLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BackgroundTaskQueue.execute(new VipInfoLoadRunnable(this, new VipInfoProtocol(this,
				mCpInfo, mCenter.getSessionToken())));
	}

	@Override
	public String getActionTitle() {
		return getString("azuc_vip");
	}

	@Override
	public View createView() {
		View view = View.inflate(this, getLayoutId("azuc_vip"), null);
		headerImage = (ImageView) findViewByName(view, "user_header");
		vipImage = (ImageView) findViewByName(view, "iv_vip");
		nickText = (TextView) findViewByName(view, "vip_name");
		rechargeText = (TextView) findViewByName(view, "tv_current_rechange");
		conditionText = (TextView) findViewByName(view, "tv_vip_condition");
		serviceLayout = findViewByName(view, "ll_vip_1to1");
		welfareLayout = findViewByName(view, "ll_vip_welfare");
		serviceLayout.setOnClickListener(this);
		welfareLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		if (msg.what == 0) {
			// The avatar comes from mUserInfo rather than vipInfo. With no cached bitmap, the
			// layout's own image stays.
			Bitmap bitmap = mUserInfo.getImageHeader();
			if (bitmap != null) {
				headerImage.setImageBitmap(VerifyCodeManager.toRoundBitmap(bitmap));
			}
			// Any getIsVip value above 0 counts as VIP; 0 or less does not.
			boolean vip = vipInfo.getIsVip() > 0;
			vipImage.setImageResource(getDrawableId(vip ? "azuc_vip_tip" : "azuc_ic_vip_enable"));
			nickText.setText(vipInfo.getNick());
			// Both amounts are format arguments of string resources, so their wording and units
			// come from the resources.
			rechargeText.setText(getString("azuc_vip_recharge", vipInfo.getCurrentAmount()));
			conditionText.setText(getString("azuc_vip_condition", vipInfo.getStandardAmount()));
			// The condition text and the service row swap: a VIP sees only the service row, anyone
			// else only the recharge condition.
			conditionText.setVisibility(vip ? View.GONE : View.VISIBLE);
			serviceLayout.setVisibility(vip ? View.VISIBLE : View.GONE);
			// The welfare row appears only when the server sent a welfare URL.
			welfareLayout.setVisibility(TextUtils.isEmpty(vipInfo.getVipWelfareUrl()) ? View.GONE
					: View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for any views that BaseActivity handles itself.
		super.onClick(v);
		if (v == serviceLayout) {
			startActivity(new Intent(this, VipFeedbackActivity.class));
		} else if (v == welfareLayout) {
			// Opens the server's welfare URL in loadurl with the welfare title.
			loadurl(vipInfo.getVipWelfareUrl(), getString("azuc_vip_welfare"));
		}
	}
}
