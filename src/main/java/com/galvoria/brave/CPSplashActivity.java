/*
 * Builds a launch screen whose only view is the game's name, centred in white on black, and fades
 * it in over 1.5 seconds.
 */
package com.galvoria.brave;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import bgn.gogohero1004.dl.R;

/**
 * The launcher: fades the game's name in, then SplashTransitionListener opens SPSplashActivity.
 */
public class CPSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.BLACK);
        // The plain setTextSize takes scaled pixels (sp), so the title follows the user's font
        // size setting.
        title.setTextSize(32);
        title.setGravity(Gravity.CENTER);
        setContentView(title);

        // The alpha rises from 0 to 1, so the title starts invisible and is fully shown when the
        // listener's end callback runs.
        Animation fade = new AlphaAnimation(0.0F, 1.0F);
        fade.setDuration(1500);
        fade.setAnimationListener(new SplashTransitionListener(this));
        title.startAnimation(fade);
    }
}
