/*
 * Screen shown when the player leaves the game. It offers either a banner ad or four recommended
 * apps, plus buttons for the forum, exit and close. onCreate reads the first stored AdvertInfo
 * before the base class builds the view. With no advert and out-game pop disabled, it marks the
 * exit done and closes at once. createView picks the layout by ad type: 1 shows the banner, and 2
 * needs exactly four recommended apps or closes. Views and clicks are reported to AdControl, and
 * finishToGame closes the screen and then calls outGame.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.db.AdvertTable;
import com.priravan.usercenter.db.RecommendTable;
import com.priravan.usercenter.device.AppVersionChecker;
import com.priravan.usercenter.sdk.control.AdControl;
import com.priravan.usercenter.sdk.control.ApkDownloader;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.AdvertInfo;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;
import com.priravan.usercenter.sdk.util.AdImageHelper;

import java.util.List;

public class OutGameAdActivity extends BaseActivity{

	private ImageView closeButton;
	private Button outGameButton;
	private Button forumButton;
	private LinearLayout adLayout1;
	private LinearLayout adLayout2;
	private LinearLayout adLayout3;
	private LinearLayout adLayout4;
	private TextView adTitle1;
	private TextView adTitle2;
	private TextView adTitle3;
	private TextView adTitle4;
	private ImageView adImage1;
	private ImageView adImage2;
	private ImageView adImage3;
	private ImageView adImage4;

	private LinearLayout popLayout;
	private RelativeLayout bannerLayout;
	
	private AdvertInfo advertInfo;
	/**
	 * Raw list of RecommendAppInfo, filled only for ad type 2. Indexes 0 to 3 line up with slots 1
	 * to 4.
	 */
	private List recommendApps;
	
	/**
	 * Read only in onNaviBack; this class never assigns it.
	 */
	boolean canExitOnBack = true;
	protected int adCount = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The null is cast to String to pick the String overload of findFirst. The advert is read
		// before super.onCreate so that createView can use it.
		advertInfo = (AdvertInfo)AdvertTable.getInstance(this).findFirst((String) null);
		super.onCreate(savedInstanceState);
		// With no advert but pop enabled, the screen still opens with only the buttons, and
		// onResume hides both ad areas.
		if(advertInfo==null&&!mCenter.isOutGamePop()){
			AnzhiUserCenter.getInstance().setIsOutGame(true);
			AnzhiUserCenter.ISCALL=true;
			this.finish();
			return;
		}

		// Reached only when the screen stays open. It queues AdCountdownRunnable on the background
		// queue.
		loadAds();

	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, before super.onResume, so both ad areas stay hidden whenever there
		// is no advert.
		if(advertInfo==null&&mCenter.isOutGamePop()){
			popLayout.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected String getActivityTag() {
		return null;
	}
	
	@Override
	public View createView() {
		setActionVisibility(false);
		View root = View.inflate(this, getLayoutId("azuc_out_ad"), null);
		
		closeButton = (ImageView)findViewByName(root, "iv_close");
		outGameButton = (Button)findViewByName(root, "btn_out_game");
		forumButton = (Button)findViewByName(root, "btn_to_forum");
	
		popLayout = (LinearLayout)findViewByName(root, "ll_pop");
		bannerLayout = (RelativeLayout)findViewByName(root, "ll_banner");
		bannerLayout.setOnClickListener(this);
		
		closeButton.setOnClickListener(this);
		outGameButton.setOnClickListener(this);
		forumButton.setOnClickListener(this);

		adLayout1 = (LinearLayout)findViewByName(root, "ll_ad_1");
		adLayout2 = (LinearLayout)findViewByName(root, "ll_ad_2");
		adLayout3 = (LinearLayout)findViewByName(root, "ll_ad_3");
		adLayout4 = (LinearLayout)findViewByName(root, "ll_ad_4");
		adTitle1 = (TextView)findViewByName(root, "tv_ad_1");
		adTitle2 = (TextView)findViewByName(root, "tv_ad_2");
		adTitle3 = (TextView)findViewByName(root, "tv_ad_3");
		adTitle4 = (TextView)findViewByName(root, "tv_ad_4");
		adImage1 = (ImageView)findViewByName(root, "iv_ad_1");
		adImage2 = (ImageView)findViewByName(root, "iv_ad_2");
		adImage3 = (ImageView)findViewByName(root, "iv_ad_3");
		adImage4 = (ImageView)findViewByName(root, "iv_ad_4");

		adLayout1.setOnClickListener(this);
		adLayout2.setOnClickListener(this);
		adLayout3.setOnClickListener(this);
		adLayout4.setOnClickListener(this);
		
		if(advertInfo!=null){
			if (advertInfo.getAdType() == 1) {
				popLayout.setVisibility(View.GONE);
				bannerLayout.setVisibility(View.VISIBLE);
				Bitmap bitmap = AdImageHelper.getAdBitmap(advertInfo,this);
				// With no bitmap, the banner keeps the layout's background but is still shown and
				// reported.
				if (bitmap != null) {
					bannerLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
								bitmap));
				}
				AdControl.getInstance().reportAd(this,String.valueOf(advertInfo.getAdId()),AdControl.outAd1First);
			}
			if (advertInfo.getAdType() == 2) {
				//推荐的应用
				recommendApps = RecommendTable.getInstance(this).getRecommendApps();
				// Four slots are wired to four apps, so any other count, for example 3, closes the
				// screen and returns null as the view.
				if (recommendApps == null || recommendApps.size() != 4) {
					finish();
					return null;
				}
				else {
					loadAdImage(adImage1, (RecommendAppInfo)recommendApps.get(0));
					loadAdImage(adImage2, (RecommendAppInfo)recommendApps.get(1));
					loadAdImage(adImage3, (RecommendAppInfo)recommendApps.get(2));
					loadAdImage(adImage4, (RecommendAppInfo)recommendApps.get(3));
					adTitle1.setText(((RecommendAppInfo)recommendApps.get(0)).getAppName());
					adTitle2.setText(((RecommendAppInfo)recommendApps.get(1)).getAppName());
					adTitle3.setText(((RecommendAppInfo)recommendApps.get(2)).getAppName());
					adTitle4.setText(((RecommendAppInfo)recommendApps.get(3)).getAppName());
					
					bannerLayout.setVisibility(View.GONE);
					popLayout.setVisibility(View.VISIBLE);
					// The report carries the package names of all four apps in slot order.
					AdControl.getInstance().reportAd(this,String.valueOf(advertInfo.getAdId()),AdControl.outAd2First,((RecommendAppInfo)recommendApps.get(0)).getAppPage(),((RecommendAppInfo)recommendApps.get(1)).getAppPage(),((RecommendAppInfo)recommendApps.get(2)).getAppPage(),((RecommendAppInfo)recommendApps.get(3)).getAppPage());
				}
			}
		}
		
		
		return root;
	}
	
	/**
	 * A null bitmap leaves the slot's image as defined in the layout.
	 */
	private void loadAdImage(ImageView imageView,RecommendAppInfo recommendAppInfo) {
		Bitmap bitmap = AdImageHelper.getIconBitmap(recommendAppInfo);
		if (bitmap != null) {
			imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

		}

	}

	@Override
	public void setMainView(RelativeLayout mainLayout,View root){
		// Wraps the content and centers it in the main layout, leaving the rest of the screen in
		// the background colour.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(root, rl);
	}
	
	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message message) {
		
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == closeButton.getId()){
			finishAll();
		}else if(v.getId()==bannerLayout.getId()){
			// The banner click is always reported first. Open type 1 closes this screen and opens
			// the URL through loadurl. Other types open http links with an outside viewer and fall
			// back to loadurl if that throws. A non-http URL does nothing, and the screen stays.
			AdControl.getInstance().reportAd(this,String.valueOf(advertInfo.getAdId()),AdControl.outAd1Second);
			if(advertInfo.getAdOpenUrlType()==1){
				this.finish();
				loadurl(advertInfo.getAdOpenUrl(), advertInfo.getTitle());
			}else{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				if(advertInfo.getAdOpenUrl().startsWith("http")){
					try {
						intent.setData(Uri.parse(advertInfo.getAdOpenUrl()));
						startActivity(intent);
					} catch (Exception e) {
						loadurl(advertInfo.getAdOpenUrl(), advertInfo.getTitle());
					}
					// Runs whether the outside viewer started or the fallback was used.
					finishToGame();
				}
				
			}
		}else if(v.getId() == adLayout1.getId()){
			// recommendApps is filled only for ad type 2, the only layout that shows these slots.
			openRecommendApp((RecommendAppInfo)recommendApps.get(0));
		}else if(v.getId() == adLayout2.getId()){
			openRecommendApp((RecommendAppInfo)recommendApps.get(1));
		}else if(v.getId() == adLayout3.getId()){
			openRecommendApp((RecommendAppInfo)recommendApps.get(2));
		}else if(v.getId() == adLayout4.getId()){
			openRecommendApp((RecommendAppInfo)recommendApps.get(3));
		}else if(v.getId() == forumButton.getId()){
			startActivity(new Intent(this, AnzhiGameBbsActivity.class));
			// Forum and exit taps are reported with id "-1" and an event chosen by ad type. With
			// no advert, nothing is reported.
			if(advertInfo!=null){
				if (advertInfo.getAdType() == 1) {
					AdControl.getInstance().reportAd(this,"-1",AdControl.outAd1Fifth);
				}
				if (advertInfo.getAdType() == 2) {
					AdControl.getInstance().reportAd(this,"-1",AdControl.outAd2Fifth);
				}
			}
			finish();
		}else if(v.getId() == outGameButton.getId()){
			if(advertInfo!=null){
				if (advertInfo.getAdType() == 1) {
					AdControl.getInstance().reportAd(this,"-1",AdControl.outAd1Fourth);
				}
				if (advertInfo.getAdType() == 2) {
					AdControl.getInstance().reportAd(this,"-1",AdControl.outAd2Fourth);
				}
			}
			finishToGame();
		}
	}
	
	/**
	 * 广告图标点击
	 * @param recommendAppInfo
	 */
	public void openRecommendApp(RecommendAppInfo recommendAppInfo) {
		// An installed app is launched by package name and the game resumes. Otherwise the
		// download starts and this screen stays open. A null argument does nothing.
		if(recommendAppInfo!=null){
			if (AppVersionChecker.getInstance(this).hasPackage(
					recommendAppInfo.getAppPage())) {
				startActivityForBackupLauncher(recommendAppInfo.getAppPage());
				finishToGame();
			} else {
				ApkDownloader.getInstance(this).downloadRecommendApp(
						recommendAppInfo, this);
				
			}
		}
	}

	/**
	 * 准备广告
	 */
	public void loadAds() {
		BackgroundTaskQueue.execute(new AdCountdownRunnable(this));
	}


	@Override
	public int getBackGroundColor() {
		// white with zero alpha
		return 0x00FFFFFF;
	}

	/**
	 * 对返回键的处理
	 */
	@Override
	public void onNaviBack() {
		// When true, back exits to the game. When false, the exit is cancelled and all screens
		// close.
		if(canExitOnBack){
			finishToGame();
		}else{
			AnzhiUserCenter.getInstance().canceloutGame();
			finishAll();
		}
	}

	public void finishToGame(){
		OutGameAdActivity.this.finish();
		// This screen is finished first, then the user center is told the player left.
		AnzhiUserCenter.getInstance().outGame();
	}

}
