/*
 * Manages one text-link notice banner, added as its own window on top of the current activity.
 * show attaches a hidden banner to an activity, and loadNotice fetches the notice on the
 * background queue. NoticeLoadRunnable then posts state 1 to TextLinkHandler, which fills in and
 * reveals the banner. A tap on the text opens the detail page and reports the ad. A tap on the
 * text or the close button hides the banner and records key and value in NoticeTable. show must
 * come before loadNotice, since loading is skipped while no activity is set, and key must be set
 * before a notice arrives or the banner is tapped.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.usercenter.device.DeviceInfo;
import com.priravan.usercenter.sdk.control.AdControl;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.protocol.NoticeContentProtocol;
import com.priravan.usercenter.sdk.account.NoticeTable;

public class TextLinkBanner implements View.OnClickListener {
    Activity activity;
    private ImageView closeButton;
    TextView textLink;
    private String detailUrl;
    NoticeContentInfo notice;
    private WindowManager.LayoutParams layoutParams;
    LinearLayout layout;
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static TextLinkBanner instance;
    private WindowManager windowManager;
    private  String value;
    String key;
    private final int SHOW_STATE = 1;
    /**
     * Matches case 2 in TextLinkHandler, which hides the layout.
     */
    private final int HIDE_STATE = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the banner, so the
     * first getInstance must run on a Looper thread such as the UI thread.
     */
    private Handler handler = new TextLinkHandler(this);

    public TextLinkBanner() {

    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static TextLinkBanner getInstance() {
        if (instance == null) {
            instance = new TextLinkBanner();
        }
        return instance;
    }

    /**
     * Each call adds a new view to the given activity's window, in place of the one shown before.
     */
    @SuppressLint("InlinedApi")
    public void show(Activity activity) {
        // the banner shown before leaves its window first
        if (layout != null && layout.getParent() != null) {
            // Removal goes through the stored windowManager, which belongs to the previous
            // activity. It has to happen before windowManager is reassigned below.
            windowManager.removeView(layout);
        }
        this.activity = activity;
        layoutParams = new WindowManager.LayoutParams();
        windowManager = activity.getWindowManager();
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // An empty MIUI version property leaves the banner at the top edge. Otherwise it is pushed
        // down by 21 dp, which gives 63 px at density 3.0.
        if (TextUtils.isEmpty(DeviceInfo.getSystemProperty("ro.miui.ui.version.code"))) {
            layoutParams.y = 0;
        }
        else {
            layoutParams.y = dp2px(21);
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE, so keys still reach the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layout = (LinearLayout) activity.getLayoutInflater().inflate(getLayoutId("azuc_textlink"), null);
        // The banner is added hidden and only appears once a notice has loaded.
        layout.setVisibility(View.GONE);
        windowManager.addView(layout, layoutParams);
        textLink = (TextView) findChildView(layout, "anzhi_textlink_text");
        closeButton = (ImageView) findChildView(layout, "anzhi_close_textlink");
        textLink.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The hide also goes through the handler, so it runs after any message already queued.
        hide();
    }

    public void hide() {
        sendHandlerMessage(HIDE_STATE);
    }

    /**
     * Does nothing until show has set an activity. The notice id is requested with the CP info
     * from AnzhiUserCenter.
     */
    public void loadNotice(String noticeId) {
        if (activity != null) {
            NoticeContentProtocol noticeContentProtocol = new NoticeContentProtocol(activity, AnzhiUserCenter.getInstance().getCPInfo(), noticeId, 1);
            BackgroundTaskQueue.execute(new NoticeLoadRunnable(this, noticeContentProtocol));
        }
    }

    // Lets the notice loader post a state message to the banner's handler.
    static void sendMessage(TextLinkBanner banner, int state) {
        banner.sendHandlerMessage(state);
    }

    private void sendHandlerMessage(int state) {
        // State changes are posted rather than applied directly, so they run on the handler's
        // thread even when the caller is NoticeLoadRunnable's background thread.
        handler.sendEmptyMessage(state);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == textLink.getId()) {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            // The app key and the session token are appended to detailUrl, with the token
            // URI-encoded twice. A null detailUrl becomes the text null through String.valueOf.
            intent.putExtra("content_url", new StringBuilder(String.valueOf(detailUrl)).append("&appkey=").append(AnzhiUserCenter.getInstance().getCPInfo().getAppKey()).append("&sid=").append(Uri.encode(Uri.encode(AnzhiUserCenter.getInstance().getSessionToken()))).toString());
            activity.startActivity(intent);
            layout.setVisibility(View.GONE);
            String adId = "";
            // The ad id is the part of key after its first underscore, so a key ab_17 gives 17.
            // Without an underscore the id stays empty.
            if (key.indexOf("_") != -1) {
                adId = key.substring(key.indexOf("_") + 1);
            }
            AdControl.getInstance().reportAd(activity, adId, AdControl.tlinkSecond);
        }
        else if (view.getId() == closeButton.getId()) {
            layout.setVisibility(View.GONE);
        }
        // This runs for any click on the banner, including the close button, and records key and
        // value under the current app key.
        NoticeTable.getInstance(activity).insertNotice(AnzhiUserCenter.getInstance().getCPInfo().getAppKey(), key, value);

    }

    protected View findChildView(View view, String name) {
        return view.findViewById(getResourceId("id", name));
    }

    protected int getResourceId(String type, String name) {
        // Resources are looked up by name in the activity's package. getIdentifier returns 0 when
        // the name is not found.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    protected int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    public void setDetailUrl(String url) {
        detailUrl = url;
    }

    public int dp2px(int dp) {
        int sign = 1;
        if (dp < 0) {
            sign = -1;
        }
        // Adds 0.5 with the sign of dp before truncating, so the result rounds half away from
        // zero. For example, 21 dp at density 1.5 gives 31.5 + 0.5 = 32.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + sign * 0.5f);
    }
}
