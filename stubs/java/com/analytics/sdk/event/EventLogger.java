// Stand-in for an outside analytics SDK's event logger (com.analytics.sdk.event.EventLogger).
package com.analytics.sdk.event;

import android.util.Log;

import java.util.Map;

/**
 * Events go to the log only; the game reads nothing back.
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static void onEvent(String eventId) {
        Log.d("EventLogger", eventId);
    }

    public static void onEvent(String eventId, Map attributes) {
        Log.d("EventLogger", eventId + " " + attributes);
    }
}
