/*
 * When the splash animation ends, starts SPSplashActivity from CPSplashActivity and finishes the
 * latter, so the back button cannot return to it. Repeat and start events do nothing.
 */
package com.galvoria.brave;

import android.content.Intent;
import android.view.animation.Animation;

final class SplashTransitionListener implements Animation.AnimationListener {
    final CPSplashActivity activity;

    SplashTransitionListener(CPSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Intent intent = new Intent();
        intent.setClass(activity, SPSplashActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
