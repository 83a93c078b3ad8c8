package com.galvoria.brave;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The second splash step: opens the game (LoongActivity) and closes itself.
 */
public class SPSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoongActivity.class));
        finish();
    }
}
