// Stand-in for an outside analytics SDK's stage tracker (com.analytics.tracking.stage.StageTracker).
package com.analytics.tracking.stage;

import android.util.Log;

/**
 * Stage results go to the log only; the game reads nothing back.
 */
public final class StageTracker {
    private StageTracker() {
    }

    public static void onStageCleared(String stage) {
        Log.d("StageTracker", "cleared " + stage);
    }

    public static void onStageFailed(String stage) {
        Log.d("StageTracker", "failed " + stage);
    }
}
