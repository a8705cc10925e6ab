/*
 * Drives a value from a start to an end value over time with a quadratic ease-out, calling the
 * subclass's onStep each frame with the step delta. Frames are scheduled by posting this Runnable
 * to the view, or to the handler if the view is null. startScrollWithDuration resets state and
 * cancels pending frames, run advances one frame and reposts while running, and stop cancels.
 */
package com.priravan.usercenter.sdk.widget;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

public abstract class ScrollAnimator implements Runnable{
	
	protected Handler handler;
	protected View view;
	protected long startTime;
	protected long duration;
	protected int startValue;
	protected int distance;
	protected int currentValue;
	private boolean running;

	
	
	public ScrollAnimator(View view){
		this.view = view;
		running = false;
	}
	
	public boolean isRunning(){
		return running;
	}
	
	public void startScroll(int startValue, int endValue){
		startScrollWithDuration(startValue, endValue, 300);
	}
	
	public void startScrollWithDuration(int startValue, int endValue, long duration){
		running = true;
		this.startValue = startValue;
		currentValue = startValue;
		this.distance = endValue - startValue;
		// A negative duration is clamped to 0. With a nonzero distance, the first run then goes
		// straight to the final step, so easeOut never divides by zero.
		if(duration < 0){
			duration = 0;
		}
		this.duration = duration;
		startTime = SystemClock.uptimeMillis();
		cancelScheduled();
		// A zero distance finishes at once without calling onStep.
		if(distance == 0){
			running = false;
		}else{
			scheduleNext();
		}
	}
	
	public abstract void onStep(long time, int delta, int currentValue, int startValue, int endValue, boolean finished);
	
	public void stop(){
		if(running){
			running = false;
			cancelScheduled();
		}
	}
	
	/**
	 * Computes distance*(2t/T - t²/T²) in long arithmetic. For distance 100, T 300 and t 150, this
	 * gives 100 - 25 = 75, three quarters of the way at half the time.
	 */
	protected int easeOut(int time){
		return (int) (2L * distance * time / duration - (long) distance * time * time / (duration * duration));
	}
	
	@Override
	public void run() {
		long useTime = SystemClock.uptimeMillis() - startTime;
		if (useTime < duration) {
			int oldValue = this.currentValue;
			this.currentValue = startValue + easeOut((int)useTime);
			onStep(useTime, this.currentValue - oldValue, currentValue, startValue, startValue + distance, false);

			// keep stepping until stopped
			if (running) {
				scheduleNext();
			}
		} else {
			// The last step snaps to the exact end value and reports finished as true, so rounding
			// in easeOut never leaves the value short.
			running = false;
			cancelScheduled();
			int oldValue = this.currentValue;
			this.currentValue = startValue + distance;
			onStep(duration, this.currentValue- oldValue, currentValue, startValue, this.currentValue, true);
		}

	}
	
	private void scheduleNext() {
        if (view != null) {
            view.post(this);
        } else if (handler != null) {
            handler.post(this);
        }
    }
    
    private void cancelScheduled() {
        if (view != null) {
            view.removeCallbacks(this);
        } else if (handler != null) {
            handler.removeCallbacks(this);
        }
    }
	
}
