/*
 * Static front for a single UiManager that is created on first use. track adds a pending load,
 * handle draws, pause updates, and flushPending clears all layers. track, getHandler, dispatch and
 * endLoading create the manager if needed, while pause, handle and flushPending do nothing before
 * it exists.
 */
package com.galvoria.brave.dispatch;

import app.graphics.Canvas2;

import com.galvoria.brave.dialog.DialogUtils;
import com.galvoria.brave.dialog.UiManager;
import com.galvoria.brave.net.PacketBuffer;
import com.mibetra.brave.ui.LoadingUI;

public final class Tracker {
    private static UiManager handler = null;
    public static DialogUtils primary = null;
    public static boolean enabled = false;

    public static void pause() {
        if(handler != null) {
            handler.update();
        }

    }

    public static void track(String name) {
        if(handler != null && handler instanceof UiManager) {
            handler.addPendingLoad(name);
        } else {
            handler = new UiManager();
            handler.addPendingLoad(name);
        }

    }

    public static void handle(Canvas2 canvas) {
        if(handler != null) {
            handler.draw(canvas);
        }

    }

    public static void dispatch(PacketBuffer packet) {
        // Goes through getHandler, so a packet that arrives first creates the manager.
        getHandler().dispatchEvent(packet);
    }

    public static synchronized UiManager getHandler() {
        if(handler == null) {
            handler = new UiManager();
        }

        return handler;
    }

    public static void init() {
    }

    public static void clearPrimary() {
        primary = null;
    }

    public static void flush() {
        flushPending();
    }

    public static void flushPending() {
        if(handler != null && handler instanceof UiManager) {
            handler.clearAllLayers();
        }

    }

    // Other names that callers use for the members above.
    public static UiManager getInstance() { return getHandler(); }
    public static UiManager getTracker() { return getHandler(); }
    public static void tick() { pause(); }
    public static void processPending() { pause(); }
    public static void draw(Canvas2 canvas) { handle(canvas); }
    public static void closeAll() { flushPending(); }
    public static void open(String name) { track(name); }

    /**
     * Closes the loading window.
     */
    public static void endLoading() {
        // Closes the frame registered under LoadingUI.loadingName, creating the manager first if
        // none exists.
        getHandler().closeFrame(LoadingUI.loadingName);
    }
}
