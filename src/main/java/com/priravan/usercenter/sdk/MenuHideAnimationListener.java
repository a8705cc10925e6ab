/*
 * Ties the end of the float menu's hide animation to FloatIconManager.dismissMenu(0), so the menu
 * goes away only after it has finished moving to the edge. Animation start and repeat are ignored.
 */
package com.priravan.usercenter.sdk;

import android.view.animation.Animation;

/**
 * Closes the float menu once its hide animation (FloatIconManager.hideToEdge) has run.
 */
class MenuHideAnimationListener implements Animation.AnimationListener {
    final FloatIconManager manager;

    MenuHideAnimationListener(FloatIconManager floatIconManager) {
        this.manager = floatIconManager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Animation callbacks arrive on the UI thread, so the dismissal can touch views directly.
        manager.dismissMenu(0);
    }
}
