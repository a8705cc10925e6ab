/*
 * Container that decides whether a horizontal swipe belongs to its own onTouchEvent (from
 * BaseContainer) or to its children. dispatchTouchEvent first offers each event, in screen
 * coordinates, to an optional TouchInterceptor. onInterceptTouchEvent then tracks a gesture
 * through downEvent. A DOWN is kept only if onTouchEvent accepts it. A mostly horizontal move past
 * the slop or speed threshold is taken over, unless a view in touchViews that can still scroll
 * lies under the finger. Vertical moves and scrollable children cause a CANCEL to be sent to this
 * layout's own handler.
 */
package com.priravan.usercenter.sdk.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.priravan.usercenter.sdk.BaseActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends BaseContainer {
	private BaseActivity activity;
	/**
	 * Views that may keep a horizontal drag for themselves, checked in order by
	 * isTouchOverScrollable.
	 */
	private List touchViews;
	private int touchSlop;
	/**
	 * Last accepted event of the current gesture; null when no gesture is tracked. It is replaced
	 * after each taken move, which turns the thresholds in onInterceptTouchEvent to zero after the
	 * first takeover.
	 */
	private MotionEvent downEvent = null;
	private TouchInterceptor interceptor;

	public SwipeBackLayout(final BaseActivity activity) {
		super(activity);
		attachToActivity(activity, true);
		this.activity = activity;
		touchViews = new LinkedList();
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/**
	 * Returns true as soon as one registered view contains the touch and can still scroll with it
	 * (cannotScrollView is false); an empty list gives false.
	 */
	protected boolean isTouchOverScrollable(MotionEvent event) {
		boolean overScrollable;
		Iterator iterator;
		overScrollable = false;
		iterator = touchViews.iterator();

		do {
			if (!iterator.hasNext()) {
				break;
			}
			View view = (View) iterator.next();
			if (isTouchInView(event, view) && !cannotScrollView(event, view)) {
				overScrollable = true;
				break;
			}
		} while (true);
		return overScrollable;
	}

	private boolean cannotScrollView(MotionEvent event, View view) {
		boolean cannotScroll;
		cannotScroll = false;
		// Only the first child's width is compared, so this models a horizontal scroller with one
		// content child.
		if (null != view && null != downEvent) {
			View child;
			if (view instanceof ViewGroup) {
				child = ((ViewGroup) view).getChildAt(0);
			} else {
				child = null;
			}
			if (null != child) {
				boolean movedLeft = downEvent.getX() - event.getX() > 0.0F;
				int viewWidth = view.getMeasuredWidth();
				int childWidth = child.getMeasuredWidth();
				int scrollX = view.getScrollX();
				int padding = view.getPaddingLeft() + view.getPaddingRight();
				// The view cannot scroll if its content fits, or if the finger moved left while
				// already at the right end. For a 300-wide view, a 500-wide child and no padding,
				// the end is scrollX 200.
				if (viewWidth > childWidth || movedLeft && scrollX > 0 && childWidth - viewWidth + padding == scrollX) {
					cannotScroll = true;
				}
			}
		}
		return cannotScroll;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = true;
		if(null != interceptor){
			MotionEvent screenEvent = MotionEvent.obtain(event);
			int[] location = new int[2];
			getLocationOnScreen(location);
			screenEvent.offsetLocation(location[0], location[1]);
			// When the interceptor takes the event, this layout's gesture is cancelled and the
			// event never reaches the children.
			if(interceptor.shouldIntercept(screenEvent)){
				MotionEvent cancelEvent = MotionEvent.obtain(event);
		        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
		        onTouchEvent(cancelEvent);
		        screenEvent.recycle();
		        cancelEvent.recycle();
				return handled;
			}
			// The screen-offset copy was only for the interceptor; children get the original
			// event.
			screenEvent.recycle();
		}
	    handled = super.dispatchTouchEvent(event);
	    return handled;
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept=false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if(onTouchEvent(ev)){
				downEvent = MotionEvent.obtain(ev);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (isTouchOverScrollable(ev)) {
				if(null != downEvent){
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
			} else if(null != downEvent){
				float offsetX = ev.getX() - downEvent.getX();
				float offsetY = ev.getY() - downEvent.getY();
		        float absoluteX = Math.abs(offsetX);
		        float absoluteY = Math.abs(offsetY);
		        // The slop and the 100 px per ms speed threshold apply only while downEvent is
		        // still the original DOWN; later moves compare against 0.
		        int toCompareX = downEvent.getAction() == MotionEvent.ACTION_DOWN ? touchSlop : 0;
		        float toCompareXv = downEvent.getAction() == MotionEvent.ACTION_DOWN ? 100 : 0;
		        
		        if (absoluteX > absoluteY) {
					if(absoluteX > toCompareX){
				        if(onTouchEvent(ev)){
				            downEvent.recycle();
				            downEvent = MotionEvent.obtain(ev);
							intercept=true;
				        }
					}else if((absoluteX /(ev.getEventTime() - downEvent.getEventTime())) > toCompareXv){
				        if(onTouchEvent(ev)){
				            downEvent.recycle();
				            downEvent = MotionEvent.obtain(ev);
							intercept=true;
				        }
					}
		        } else {
					if(null != downEvent){
						MotionEvent cancelEvent = MotionEvent.obtain(ev);
						cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
						onTouchEvent(cancelEvent);
						cancelEvent.recycle();
					}
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// UP and CANCEL are forwarded only for a tracked gesture, and the saved event is
			// released.
			if(null != downEvent){
				onTouchEvent(ev);
				downEvent.recycle();
				downEvent = null;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if(null != downEvent){
				onTouchEvent(ev);
				downEvent.recycle();
				downEvent = null;
			}
		}
		return intercept;
	}
	
	public static boolean isTouchInView(MotionEvent event, View view) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);
        // Raw coordinates are used because getLocationOnScreen also gives screen coordinates; both
        // edges count as inside.
        float x = event.getRawX();
        float y = event.getRawY();

        boolean inside;
        if (x >= (float)location[0] && x <= (float)location[0] + (float)view.getWidth() && y >= (float)location[1] && y <= (float)location[1] + (float)view.getHeight())
            inside = true;
        else
            inside = false;

		return inside;
	}

}
