/*
 * Shows a draggable floating icon over the host activity, with a popup menu beside it. attach must
 * come first: it stores the context, builds window params from the saved position, adds the icon,
 * builds the menu and starts a 3-second timer. When the timer fires, FloatHandler tucks the icon
 * against the edge. Touches drag the icon, snap it to the nearer edge on release and save the
 * position in the background, or toggle the menu on a tap. Background art depends on the side, on
 * whether the menu is open, and on an unread-message flag refreshed from MessageStore.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.account.PrefsStore;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.inter.ErrorCodeCallback;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.util.Timer;

public class FloatIconManager implements View.OnClickListener, View.OnTouchListener, ErrorCodeCallback {
    /**
     * Lazily created singleton. removeFloatView resets it to null once the view has been removed,
     * so the next getInstance builds a fresh manager.
     */
    public static FloatIconManager instance;
    public PopupWindow menuPopup;
    private View floatView;
    private WindowManager windowManager;
    private Context context;
    private AnzhiUserCenter userCenter;

    private String packageName;
    private int screenHalfWidth;
    private int fallbackDrawableId;

    /**
     * Selects the tip variants of the backgrounds. It is set false when the icon is created and
     * recomputed only by refreshTipState.
     */
    private boolean hasNewMsg;
    private ScaleAnimation scaleAnimation;

    /**
     * downX and downY hold the window position at ACTION_DOWN. They are the origin for both the
     * drag threshold and the tap test.
     */
    int downX = 0;
    int downY = 0;
    /**
     * Latches true once a move passes the threshold and stays true until the next ACTION_DOWN. A
     * drag that returns near its start is therefore still not treated as a tap.
     */
    private boolean dragging = false;
    /**
     * Shared with FloatHandler and StorePositionTask, which read x and y directly.
     */
    WindowManager.LayoutParams layoutParams;
    private Timer hideTimer;
    PrefsStore prefStore;

    static final int MSG_MENU_DISMISS = 7;
    static final int MSG_REFRESH_TIP = 160;
    static final int MSG_HIDE_AT_EDGE = 177;
    /**
     * Built in the field initializer, so it is bound to the looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new FloatHandler(this);

    /**
     * Must run before any resource lookup, because getResourceId, getDrawableId and dpToPx all
     * read context. Registering with ListenerManager is what routes onErrorCode here.
     */
    public void init(Context context) {
        this.context = context;
        this.userCenter = AnzhiUserCenter.getInstance();
        this.packageName = this.context.getPackageName();
        this.prefStore = PrefsStore.getInstance(context);
        ListenerManager.getInstance().addListener(this);
    }

    public static FloatIconManager getInstance() {
        if (instance == null) {
            instance = new FloatIconManager();
        }
        return instance;
    }

    /**
     * The order is required. initLayoutParams needs prefStore from init, and createFloatView needs
     * windowManager and layoutParams. hideFloat then makes the new icon GONE, so it stays hidden
     * until showFloat is called.
     */
    public void attach(Activity activity) {
        init(activity);
        initLayoutParams(activity);
        createFloatView(activity);
        startHideTimer();
        hideFloat();
    }

    /**
     * Only when a view was actually added does it clear the menu and the singleton. Any exception
     * from removeView is logged and swallowed.
     */
    public void removeFloatView() {
        try {
            if (this.windowManager != null && this.floatView != null) {
                this.windowManager.removeView(this.floatView);
                this.menuPopup = null;
                instance = null;
            }
        } catch (Exception e) {
            LogUtil.error("FloaticonMgr", "" + e);
        }
    }

    private void createFloatView(Activity activity) {
        // Cached once here. showMenu and the art updates compare x with this value, not with the
        // live width.
        screenHalfWidth = getScreenWidth() / 2;
        floatView = View.inflate(activity, getLayoutId("azuc_float_layout"), null);
        floatLayout = (RelativeLayout) findViewByName(floatView, "anzhi_float");
        // The intrinsic width of the left-side art becomes floatWidth, the horizontal offset of
        // the menu in showMenu.
        Drawable dwb = context.getResources().getDrawable(getDrawableId("azuc_float_up_l_bg"));
        floatWidth = dwb.getIntrinsicWidth();
        hasNewMsg = false;
        updateFloatBackground();
        windowManager.addView(floatView, layoutParams);
        floatLayout.setOnTouchListener(this);
        // The menu is built once per manager; removeFloatView clears it, so a new instance builds
        // its own.
        if (menuPopup == null) {
            createMenu();
        }
    }

    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = activity.getWindowManager();
        // An application window type on the activity's window manager keeps the icon inside the
        // app. FLAG_NOT_FOCUSABLE keeps key input going to the activity.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With left-top gravity, x and y are pixel offsets from the top-left corner, the same
        // frame the drag math builds from raw coordinates.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Restores the last saved position, defaulting to the left edge and 25 dp down. These keys
        // must match the ones StorePositionTask writes.
        layoutParams.x = this.prefStore.getInt("Laod_x", 0);
        layoutParams.y = this.prefStore.getInt("Laod_y", dpToPx(25));
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void startHideTimer() {
        // Cancelling any running timer first keeps a single hide countdown pending. HideTimerTask
        // cancels the timer on its first run, so the 3000 ms period does not recur.
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
        this.hideTimer = new Timer();
        this.hideTimer.schedule(new HideTimerTask(this), 3000, 3000);
    }

    final void cancelHideTimer() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
    }

    private LinearLayout personLayout;
    private LinearLayout giftLayout;
    private LinearLayout strategyLayout;
    private LinearLayout forumLayout;
    private LinearLayout msgLayout;
    private TextView msgTipText;
    RelativeLayout floatLayout;
    private int floatWidth;
    private View menuView;

    @SuppressLint("NewApi")
    public void createMenu() {
        menuView = View.inflate(context, getLayoutId("azuc_float_menu"), null);
        updateMenuBackground();
        personLayout = (LinearLayout) findViewByName(menuView, "ll_person");
        strategyLayout = (LinearLayout) findViewByName(menuView, "ll_strategy");
        msgLayout = (LinearLayout) findViewByName(menuView, "ll_msg");
        giftLayout = (LinearLayout) findViewByName(menuView, "ll_gift_bag");
        forumLayout = (LinearLayout) findViewByName(menuView, "ll_forum");
        msgTipText = (TextView) findViewByName(menuView, "message_txt_5");
        personLayout.setOnClickListener(this);
        strategyLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        forumLayout.setOnClickListener(this);
        // With an empty drawable background and outside touches disabled, the popup is closed only
        // by dismiss calls from this class and FloatHandler.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(false);
        menuPopup.setOutsideTouchable(false);
        menuPopup.setTouchable(true);
    }

    /**
     * Resets the icon art, closes an open menu and makes the layout GONE. showFloat restores only
     * visibility.
     */
    public void hideFloat() {
        updateFloatBackground();
        if (this.menuPopup != null && this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
        }
        if (this.floatLayout != null) {
            this.floatLayout.setVisibility(View.GONE);
        }
    }

    public void showFloat() {
        if (this.floatLayout != null) {
            this.floatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the timer thread hand work to the handler's thread instead of touching views itself.
     */
    public void postMessage(int what) {
        this.handler.obtainMessage(what).sendToTarget();
    }

    /**
     * Rounds half away from zero. For example, density 1.5 turns 25 dp into 37.5 + 0.5 = 38, and
     * -3 dp into -4.5 - 0.5 = -5.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int sign = dp >= 0 ? 1 : -1;
        return (int) ((dp * density) + (0.5f * sign));
    }

    protected int getLayoutId(String layoutName) {
        return getResourceId("layout", layoutName);
    }

    protected View findViewByName(View v, String name) {
        return v.findViewById(getResourceId("id", name));
    }

    /**
     * Resolves the name in the app's own package through PackageManager. If that lookup throws, it
     * logs the error and returns fallbackDrawableId.
     */
    protected int getDrawableIdFromApp(String name) {
        PackageManager packageManager = this.context.getPackageManager();
        try {
            return packageManager.getResourcesForApplication(this.packageName).getIdentifier(name, "drawable", this.packageName);
        } catch (Exception e) {
            LogUtil.error("FloaticonMgr", e + this.packageName);
            return this.fallbackDrawableId;
        }
    }

    public void hideToEdge() {
        if (this.layoutParams.x < getScreenWidth() / 2) {
            // The horizontal shrink pivots on the menu's left edge when the icon is on the left
            // half, and on its right edge (pivot 1.0) otherwise. The menu therefore collapses
            // toward the icon over 200 ms.
            this.scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            this.scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        this.scaleAnimation.setDuration(200);
        this.menuView.startAnimation(this.scaleAnimation);
        // MenuHideAnimationListener receives the animation callbacks, and a fresh hide countdown
        // starts right away.
        this.scaleAnimation.setAnimationListener(new MenuHideAnimationListener(this));
        startHideTimer();
    }

    /**
     * Closes the menu at once, resets the icon art and restarts the hide countdown. It does
     * nothing when no menu has been built yet.
     */
    public void dismissMenu(int delay) {
        if (this.menuPopup != null) {
            this.menuPopup.dismiss();
            updateFloatBackground();
            startHideTimer();
        }
    }

    public void showMenu() {
        // Backgrounds are set before showing so the popup appears with art that matches its side.
        updateFloatEdgeBackground();
        updateMenuBackground();
        // On the left half, the menu opens beside the icon, offset by floatWidth, and grows from
        // its left edge. On the right half, it is anchored with RIGHT gravity and grows from its
        // right edge.
        if (this.layoutParams.x <= this.screenHalfWidth) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            this.menuView.startAnimation(animation);
            this.menuPopup.showAtLocation(floatLayout, Gravity.LEFT | Gravity.CENTER_VERTICAL, floatWidth, 0);
        } else {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0.5f);
            animation.setDuration(300);
            this.menuPopup.showAtLocation(floatLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, floatWidth, 0);
            this.menuView.setAnimation(animation);
            animation.startNow();
        }
    }

    /**
     * Needs getCPInfo and getUserInfo to be non-null, and needs createMenu to have run so that
     * msgTipText exists. updateHideBackground at the end changes nothing while the menu is open.
     */
    public void refreshTipState() {
        AnzhiUserCenter ucenter = AnzhiUserCenter.getInstance();
        this.hasNewMsg = MessageStore.getInstance(this.context).hasUnread(ucenter.getCPInfo().getAppKey(), ucenter.getUserInfo().getUid());
        if (this.hasNewMsg) {
            this.msgTipText.setVisibility(View.VISIBLE);
        } else {
            this.msgTipText.setVisibility(View.INVISIBLE);
        }
        updateHideBackground();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View view, MotionEvent event) {
        int layoutWidth = this.floatLayout.getWidth();
        // maxDragDist is a squared distance. A 60 px wide layout gives 3600, so a move counts as a
        // drag once the pointer is more than 60 px from the start.
        int maxDragDist = this.floatLayout.getWidth() * layoutWidth;
        Rect r = new Rect();
        // The top of the visible frame is subtracted from raw Y to turn a screen coordinate into
        // the offset used for layoutParams.y.
        this.floatLayout.getRootView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears dragging and records the start position. With the menu closed, the icon
                // also leaves its half-hidden art.
                this.dragging = false;
                this.downX = layoutParams.x;
                this.downY = layoutParams.y;
                if (!this.menuPopup.isShowing()) {
                    updateFloatBackground();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                startHideTimer();
                // Snap to the nearest screen edge
                layoutParams.x = layoutParams.x <= getScreenWidth() / 2 ? 0 : getScreenWidth();
                // Passing true also saves the snapped position through StorePositionTask.
                updateLayout(true);
                // The release point is turned into the icon's edge on its side and compared with
                // downX. For example, with downX 0, rawX 20 and width 60 on the left, dx = 20 - 30
                // - 0 = -10.
                int dx;
                if (layoutParams.x < getScreenWidth() / 2) {
                    dx = ((int) event.getRawX()) - (this.floatLayout.getWidth() / 2);
                } else {
                    dx = (((int) event.getRawX()) + (this.floatLayout.getWidth() / 2));
                }
                dx -= this.downX;
                int dy = (((int) event.getRawY()) - (this.floatLayout.getMeasuredHeight() / 2)) - statusBarHeight;
                // A short move without dragging counts as a tap that toggles the menu
                if ((dx * dx) + ((dy - this.downY) * (dy - this.downY)) >= maxDragDist || dragging) {
                    // After a drag, only the art changes. With the menu open on the left half, the
                    // open-menu art is restored; with it closed, the normal art returns.
                    if (this.menuPopup.isShowing()) {
                        if (this.layoutParams.x <= this.screenHalfWidth) {
                            updateFloatEdgeBackground();
                        }
                        break;
                    }
                    updateFloatBackground();
                    break;
                }
                int[] location = new int[2];
                this.floatLayout.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                // A tap closes an open menu with the shrink animation, or opens a closed one.
                if (this.menuPopup.isShowing()) {
                    hideToEdge();
                    break;
                }
                showMenu();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only while the menu is closed, so an open menu pins the icon in place.
                if (!this.menuPopup.isShowing()) {
                    // left and top centre the icon under the finger, in the same frame as
                    // layoutParams.
                    int left = ((int) event.getRawX()) - (this.floatLayout.getMeasuredWidth() / 2);
                    int top = (((int) event.getRawY()) - (this.floatLayout.getMeasuredHeight() / 2)) - statusBarHeight;
                    // Once the squared distance from the start exceeds maxDragDist, dragging
                    // latches on. From then on, every move repositions the icon.
                    if (!dragging && ((left - this.downX) * (left - this.downX)) + ((top - this.downY) * (top - this.downY)) > maxDragDist) {
                        this.dragging = true;
                    }
                    if (this.dragging) {
                        layoutParams.x = left;
                        layoutParams.y = top;
                        updateLayout(false);
                    }
                }
                break;
        }
        // Every event is consumed, so the layout never gets its own click callbacks.
        return true;
    }

    /**
     * Only a release (true) queues StorePositionTask, so positions in the middle of a drag are not
     * saved.
     */
    private void updateLayout(boolean stickToEdge) {
        this.windowManager.updateViewLayout(this.floatLayout, this.layoutParams);
        if (stickToEdge) {
            BackgroundTaskQueue.execute(new StorePositionTask(this));
        }
    }

    public int getScreenWidth() {
        // Returns 0 until initLayoutParams has set windowManager.
        if (this.windowManager != null) {
            return this.windowManager.getDefaultDisplay().getWidth();
        }
        return 0;
    }

    public void updateMenuBackground() {

        if (this.menuView == null) {
            return;
        }
        // Uses a fixed 30 px threshold instead of the half-width test: x below 30 picks the
        // right-pointing background.
        if (this.layoutParams.x < 30) {
            this.menuView.setBackgroundResource(getDrawableIdFromApp("anzhi_sdk_btn_back_right"));
        } else {
            this.menuView.setBackgroundResource(getDrawableIdFromApp("anzhi_sdk_btn_back_left"));
        }
    }

    /**
     * Art for the icon while its menu is open, chosen by side only.
     */
    public void updateFloatEdgeBackground() {

        if (this.floatLayout == null) {
            return;
        }
        if (this.layoutParams.x <= this.screenHalfWidth) {
            this.floatLayout.setBackgroundResource(getResourceId("drawable", "azuc_float_up_l_bg"));
        } else {
            this.floatLayout.setBackgroundResource(getResourceId("drawable", "azuc_float_up_r_bg"));
        }
    }

    /**
     * Normal art, chosen from four variants by side and by the unread flag. The <= against
     * screenHalfWidth counts the exact middle as the left side.
     */
    public void updateFloatBackground() {

        if (this.floatLayout == null) {
            return;
        }
        if (this.layoutParams.x <= this.screenHalfWidth) {
            if (this.hasNewMsg) {
                this.floatLayout.setBackgroundResource(getResourceId("drawable", "anzhi_float_up_l_bg"));
            } else {
                this.floatLayout.setBackgroundResource(getResourceId("drawable", "anzhi_back_float_norma_l"));
            }
        } else if (this.hasNewMsg) {
            this.floatLayout.setBackgroundResource(getResourceId("drawable", "anzhi_float_up_r_bg"));
        } else {
            this.floatLayout.setBackgroundResource(getResourceId("drawable", "anzhi_back_float_norma_r"));
        }
    }

    public void updateHideBackground() {

        // Applies only while the menu is closed or not yet built. The strict < against the live
        // width counts the exact middle as the right side.
        if (this.floatLayout != null && (this.menuPopup == null || !this.menuPopup.isShowing())) {
            if (this.layoutParams.x < getScreenWidth() / 2) {
                if (this.hasNewMsg) {
                    this.floatLayout.setBackgroundResource(getDrawableId("azuc_hide_left_bg_tip"));
                } else {
                    this.floatLayout.setBackgroundResource(getDrawableId("azuc_hide_left_bg"));
                }
            } else if (this.hasNewMsg) {
                this.floatLayout.setBackgroundResource(getDrawableId("azuc_hide_right_bg_tip"));
            } else {
                this.floatLayout.setBackgroundResource(getDrawableId("azuc_hide_right_bg"));
            }
        }
    }

    /**
     * Menu actions require a logged-in user. Otherwise it starts login and the tapped item is not
     * opened.
     */
    public void onMenuItemClick(int menuIndex) {
        if (AnzhiUserCenter.getInstance().isIslogin()) {
            FloatIconActions.launchAction(menuIndex, this.context);
        } else {
            AnzhiUserCenter.getInstance().login(this.context, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each clicked row to a launchAction index. The checks are not in index order: forum
        // is 3 and strategy is 2.
        if (v.getId() == this.personLayout.getId()) {
            onMenuItemClick(0);
        } else if (v.getId() == this.giftLayout.getId()) {
            onMenuItemClick(1);
        } else if (v.getId() == this.forumLayout.getId()) {
            onMenuItemClick(3);
        } else if (v.getId() == this.msgLayout.getId()) {
            onMenuItemClick(4);
        } else if (v.getId() == this.strategyLayout.getId()) {
            onMenuItemClick(2);
        }
    }

    /**
     * Both lookups go through the context's package with getIdentifier, which returns 0 for a
     * missing name.
     */
    protected int getDrawableId(String name) {
        return this.context.getResources().getIdentifier(name, "drawable", this.context.getPackageName());
    }

    protected int getResourceId(String type, String name) {
        return this.context.getResources().getIdentifier(name, type,  this.context.getPackageName());
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Only code 2 acts: the tip refresh is posted to handler rather than run directly.
        if (errorCode == 2) {
            this.handler.sendEmptyMessage(MSG_REFRESH_TIP);
        }
    }
}
