package com.mibetra.brave.service;

import android.os.Looper;

/**
 * Readies a payment through the SDK. PacketDispatcher asks for the payment on the thread that
 * handles reply 16.65, which has no Looper; the SDK's payment window needs one on its thread.
 */
public final class PayHelper {
    private PayHelper() {
    }

    /** Prepares a Looper on the calling thread unless it has one. */
    public static void init() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
