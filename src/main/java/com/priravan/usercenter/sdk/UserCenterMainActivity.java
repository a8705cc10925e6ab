/*
 * Builds the member-center home screen: createView inflates the layout by resource name, wires
 * each row and the logout button to onClick, and sets the nickname, VIP icon and version text from
 * the current user. onResume and onNewIntent both call refreshHeader, which shows any cached
 * avatar and queues a UserCenterLoadRunnable. Messages then arrive in onHandlerMessage, where what
 * 1 repaints the account fields through refreshUserInfo and what 2 sets a new avatar. onClick
 * routes each row to its own activity, and logout opens a confirmation dialog whose two buttons
 * are handled by separate listener classes.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.account.AccountStore;
import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.SystemUtils;

/**
 * 会员中心
 */
public class UserCenterMainActivity extends BaseActivity implements
		View.OnClickListener {

	private PrefsStore controller;	//存储信息保存类

	private View rootView;
	private ImageView headerImage;// 头像
	private TextView nickText;// 昵称 textview
	private LinearLayout userInfoLayout;// 个人信息 layout
	private TextView currencyText;// 安智币 text
	private LinearLayout certificateLayout;// 优惠券
	private LinearLayout giftBagLayout;// 礼包
	private LinearLayout messageLayout;// 消息
	private LinearLayout vipLayout;// vip
	private LinearLayout rechargeLayout;// 充值

	private LinearLayout payPwdLayout;// 支付密码
	private TextView payPwdText; //支付密码当前状态
	private LinearLayout expenseRecordLayout;// 消费记录
	private LinearLayout accountSafeLayout;// 账户安全
	private LinearLayout changePwdLayout;// 修改密码
	private Button logoutButton;// 注销用户
	private TextView versionText;// 显示当前版本

	private TextView giftBagNumText;// 礼包数量
	private TextView certificateNumText;// 优惠券数量
	private TextView messageNumText;// 消息数量
	private ImageView vipTip;//vip图标
	
	private ImageView certificatePoint;// 优惠券提示
	private ImageView giftBagPoint;// 礼包提示
	private ImageView messagePoint;// message提示
	private TextView safeLevelText;// 安全等级

	/**
	 * Number of gift bags stored locally for the current user, read once in onCreate and added to
	 * the server count in refreshUserInfo.
	 */
	private int localGiftCount;

	boolean firstRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The gift count is taken only here, so gifts stored locally while this screen stays open
		// do not show until the activity is created again; getUserInfo() must already return a
		// user, since getUid() is called on it.
		controller = PrefsStore.getInstance(this);
		//查询礼包信息
		localGiftCount = AccountStore.getInstance(this).getGiftBags(AnzhiUserCenter.getInstance().getUserInfo().getUid()).size();
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_user_center");
	}

	@Override
	public View createView() {

		// Views are found by resource name through the base-class helpers, so each name string
		// must match an id in the inflated layout.
		rootView = View.inflate(this,	getLayoutId("azuc_ucenter_main"), null);

		headerImage = (ImageView) findViewByName(rootView, "user_header");

		nickText = (TextView) findViewByName(rootView, "user_nick");
		nickText.setText(mUserInfo.getUserName());

		userInfoLayout = (LinearLayout) findViewByName(rootView,"ll_user_info");
		userInfoLayout.setOnClickListener(this);
		currencyText = (TextView) findViewByName(rootView, "anzhi_currency");

		certificateLayout = (LinearLayout) findViewByName(rootView,"ll_certificate");
		certificateLayout.setOnClickListener(this);

		giftBagLayout = (LinearLayout) findViewByName(rootView,"ll_gift_bag");
		giftBagLayout.setOnClickListener(this);

		messageLayout = (LinearLayout) findViewByName(rootView, "ll_message");
		messageLayout.setOnClickListener(this);

		vipLayout = (LinearLayout) findViewByName(rootView, "ll_vip");
		vipLayout.setOnClickListener(this);

		rechargeLayout = (LinearLayout) findViewByName(rootView,"ll_anzhi_recharge");
		rechargeLayout.setOnClickListener(this);

		payPwdLayout = (LinearLayout) findViewByName(rootView, "ll_pay_pwd");
		payPwdLayout.setOnClickListener(this);
		payPwdText = (TextView) findViewByName(rootView, "tv_pay_pwd");
		expenseRecordLayout = (LinearLayout) findViewByName(rootView, "ll_expense_record");
		expenseRecordLayout.setOnClickListener(this);
		accountSafeLayout = (LinearLayout) findViewByName(rootView, "ll_account_saft");
		accountSafeLayout.setOnClickListener(this);
		changePwdLayout = (LinearLayout) findViewByName(rootView, "ll_change_pwd");
		changePwdLayout.setOnClickListener(this);

		logoutButton = (Button) findViewByName(rootView, "logout");
		logoutButton.setOnClickListener(this);

		giftBagNumText = (TextView) findViewByName(rootView, "gift_bag_num");
		certificateNumText = (TextView) findViewByName(rootView,	"gift_certificate_num");
		messageNumText = (TextView) findViewByName(rootView, "massage_num");
		safeLevelText = (TextView) findViewByName(rootView, "saft_levels");

		certificatePoint = (ImageView) findViewByName(rootView,	"point_certificate");
		giftBagPoint = (ImageView) findViewByName(rootView, "point_gift_bag");
		messagePoint = (ImageView) findViewByName(rootView, "point_massage");
		vipTip = (ImageView)findViewByName(rootView, "vip_tip");//vip图标，根据是否为vip显示不同图标
		// Same VIP check as in refreshUserInfo: a vip value above zero picks the azuc_vip_tip
		// drawable, zero or below picks the other one.
		if (mUserInfo.getVip() > 0){
			vipTip.setImageResource(getDrawableId("azuc_vip_tip"));
		} else {
			vipTip.setImageResource(getDrawableId("azuc_ic_vip_enable"));
		}
		//显示版本信息
		versionText = (TextView) findViewByName(rootView, "version");
		versionText.setText("当前版本：V" + SystemUtils.getSdkVersion());
		return rootView;
	}
	
	@Override
	protected boolean isService() {
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the running activity receives a new intent, it reloads the avatar and user data the
		// same way onResume does.
		refreshHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mUserInfo != null) {
			// The safe level is drawn from the cached user before the background load finishes, so
			// the label is filled at once and repainted later by refreshUserInfo.
			updateSafeLevel(mUserInfo);
		}
		refreshHeader();
	}
	/**
	 * 头像更新
	 */
	private void refreshHeader() {
		// The cached bitmap is shown immediately and is rounded before display; every call also
		// queues one UserCenterLoadRunnable, so each resume or new intent starts another
		// background load.
		Bitmap bitmap = AnzhiUserCenter.getInstance().getUserInfo().getImageHeader();
		if (bitmap != null) {
			headerImage.setImageBitmap(VerifyCodeManager.toRoundBitmap(bitmap));
		}
		BackgroundTaskQueue.execute(new UserCenterLoadRunnable(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Rows are matched by comparing view ids, so each clickable layout needs a distinct id;
		// the first matching branch wins.
		if (v.getId() == userInfoLayout.getId()) {//进入user详情界面
			Intent intent = new Intent(this, UserDetailActivity.class);
			startActivity(intent);
		} else if (v.getId() == certificateLayout.getId()) {//优惠券
			Intent intent = new Intent(this, RechargeRedPacketWebActivity.class);
			startActivity(intent);
		} else if (v.getId() == giftBagLayout.getId()) {//跳转礼包
			Intent intent = new Intent(this, GiftBagActivity.class);
			intent.putExtra(GiftBagActivity.EXTRA_TAB, 1);
			startActivity(intent);
		} else if (v.getId() == messageLayout.getId()) {//消息
			Intent intent = new Intent(this, MessageActivitty.class);
			startActivity(intent);
		} else if (v.getId() == vipLayout.getId()) {//vip
			Intent intent = new Intent(this, VipActivity.class);
			startActivity(intent);
		} else if (v.getId() == rechargeLayout.getId()) {//安智币
			Intent intent = new Intent(this, CurrencyChargeWebViewActivity.class);
			startActivity(intent);
		} else if (v.getId() == payPwdLayout.getId()){//支付密码
			Intent intent = new Intent();
			// 根据是否设置过支付密码，进入不同的页面
			if(AnzhiUserCenter.getInstance().getUserInfo().getIspaypwd() == 0){
				intent.setClass(this, PwdSettingActivity.class);//设置支付密码
			}else{
				intent.setClass(this, PwdSettingClearActivity.class);
			}
			startActivityForResult(intent, 100);//跳转，完成后通知
		} else if (v.getId() == expenseRecordLayout.getId()) {//消费记录
			Intent intent = new Intent(this, ConsumHistoryWebViewActivity.class);
			startActivity(intent);
		} else if (v.getId() == accountSafeLayout.getId()) {//账号安全
			Intent intent = new Intent(this, AccountSafeActivity.class);
			startActivity(intent);
		} else if (v.getId() == changePwdLayout.getId()) {//修改密码
			Intent intent = new Intent(this, ModifyPwdActivity.class);
			startActivity(intent);
		} else if (v.getId() == logoutButton.getId()) {//切换账号
			View view = LayoutInflater.from(this).inflate(getLayoutId("azuc_download_dialog"), null);
			
			final Dialog dialog = new Dialog(this, getStyle("Theme_dialog"));
			dialog.getWindow().setContentView(view);
			// The dialog width is 90% of the portrait screen width, cast down to an int; for
			// example, 1080 px gives 972 px. The height wraps the content.
			int dialogWidth = (int) (getPortScreenWidth() * 0.9);
			dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			TextView txtTitle = (TextView) findViewByName(view, "dialog_title");
			txtTitle.setText(getString("anzhi_user_change_account_title"));
			
			TextView txtMsg = (TextView) findViewByName(view, "tv_desc");
			txtMsg.setText(getString("anzhi_user_change_account_msg"));
			
			View btnCancel = findViewByName(view, "btn_cancel");
			// The cancel and confirm listeners are separate classes, and each receives this
			// activity and the dialog instance.
			btnCancel.setOnClickListener(new UserCenterCancelListener(this, dialog));
			
			Button btnOk = (Button)findViewByName(view, "btn_confirm");
			btnOk.setText(getString("anzhi_ok"));
			btnOk.setOnClickListener(new LogoutConfirmListener(this, dialog));
			dialog.show();
		
		}
	}

	@Override
	public void onHandlerMessage(final Message msg) {
		// what 1 repaints the account fields only when a cached user exists. what 2 carries an
		// avatar Bitmap in obj, which is rounded before display. Any other code is ignored.
		switch (msg.what) {
		case 1:
			if (mUserInfo != null) {
				refreshUserInfo();
			}
			break;
		case 2:
			headerImage.setImageBitmap(VerifyCodeManager.toRoundBitmap((Bitmap) msg.obj));
			break;
		}
	}

	private void refreshUserInfo() {
		// 支付密码已设置状态显示
		if (AnzhiUserCenter.getInstance().getUserInfo().getIspaypwd() != 0) {
			payPwdText.setText("已设置");
		} else {
			payPwdText.setText("未设置");
		}
		if (mUserInfo.getVip() > 0){
			vipTip.setImageResource(getDrawableId("azuc_vip_tip"));
		} else {
			vipTip.setImageResource(getDrawableId("azuc_ic_vip_enable"));
		}
		nickText.setText(mUserInfo.getUserName());
		// The balance goes into an HTML snippet rendered by Html.fromHtml, so only the amount
		// takes the font color.
		currencyText.setText(Html.fromHtml(String.format("余额：<font color=\"#ffcc00\">%s</font> 安智币",
						mUserInfo.getAzmoney())));
		// Appending "" turns the int into a String, so setText(CharSequence) is called rather than
		// the overload that takes a resource id.
		certificateNumText.setText(mUserInfo.getCertificate() + "");
		messageNumText.setText(MessageStore.getInstance(this).getMessageCount(mCpInfo.getAppKey(), mUserInfo.getUid()));
		// The shown total is the server count plus the local count read in onCreate; for example,
		// 3 + 2 displays 5.
		giftBagNumText.setText((mUserInfo.getGiftbagNum()+localGiftCount) + "");

		// INVISIBLE rather than GONE hides the dot but keeps its space, so the row layout does not
		// shift when the dot toggles.
		if (MessageStore.getInstance(this).hasUnread(mCpInfo.getAppKey(), mUserInfo.getUid())){//消息未读提示
			messagePoint.setVisibility(View.VISIBLE);
		} else {
			messagePoint.setVisibility(View.INVISIBLE);
		}

		// A true result from PrefsStore for the total certificate count shows the update dot, and
		// false hides it.
		if (controller.checkCertificateNum(mUserInfo.getAllcertificate())){//优惠券更新提示
			certificatePoint.setVisibility(View.VISIBLE);
		}else {
			certificatePoint.setVisibility(View.INVISIBLE);
		}
		
		if(controller.checkGiftNum(mUserInfo.getAllgiftbagNum())){//礼包更新提示
			giftBagPoint.setVisibility(View.VISIBLE);
		}else {
			giftBagPoint.setVisibility(View.INVISIBLE);
		}

		// Any login type other than 0 hides the password and account-safety rows; nothing here
		// makes them visible again, so they stay hidden while this activity lives.
		if (mUserInfo.getLoginTpye()!=0){
			changePwdLayout.setVisibility(View.GONE);
			accountSafeLayout.setVisibility(View.GONE);
		}

		updateSafeLevel(mUserInfo);
	}

	/**
	 * Rates the account by how many contact methods are filled: with neither phone nor email it
	 * shows the high-risk label, with exactly one the middle label, and with both the safe label
	 * in a different color. TextUtils.isEmpty treats null and "" alike.
	 */
	private void updateSafeLevel(UserInfo info) {
		
		if (TextUtils.isEmpty(info.getTel()) && TextUtils.isEmpty(info.getEmail())) {
			safeLevelText.setTextColor(0xffff0000);
			safeLevelText.setText("高风险");
		} else if (TextUtils.isEmpty(info.getTel()) || TextUtils.isEmpty(info.getEmail())) {
			safeLevelText.setTextColor(0xffff0000);
			safeLevelText.setText("有风险");
		} else {
			safeLevelText.setTextColor(0xff11a30a);
			safeLevelText.setText("安全");
		}

	}

}
