package com.mibetra.brave.ui.dragonball;

/**
 * A touch in game coordinates. (x, y) is the point. The first pair of the four-value form is the
 * distance of a scroll or the velocity of a fling, or the start of a drag; a plain touch has its
 * own point there. downX and downY are where the current touch went down.
 */
public class TouchEvent {
    /** Where the last touch went down, recorded by GestureHandler. */
    private static int lastDownX;
    private static int lastDownY;

    public int x;
    public int y;
    public int moveX;
    public int moveY;
    public int originX;
    public int originY;
    public int startX;
    public int startY;
    public int downX;
    public int downY;
    /** The dragged widget of a drop (event 11), else null. */
    public Widget source;
    /** Filled by lists and grids: the index of the touched row or cell. */
    public int index;
    /** Where a popup for the touched item should be anchored. */
    public int anchorX;
    public int anchorY;
    /** Text that came with the event (text entry). */
    public String text;
    /** The Canvas2 of a paint event (13). */
    public Object canvas;

    public TouchEvent(int x, int y, Widget source) {
        this.x = x;
        this.y = y;
        this.source = source;
        this.moveX = x;
        this.moveY = y;
        this.originX = lastDownX;
        this.originY = lastDownY;
        this.startX = lastDownX;
        this.startY = lastDownY;
        this.downX = lastDownX;
        this.downY = lastDownY;
        this.anchorX = x;
        this.anchorY = y;
    }

    public TouchEvent(int moveX, int moveY, int x, int y) {
        this.x = x;
        this.y = y;
        this.moveX = moveX;
        this.moveY = moveY;
        this.originX = moveX;
        this.originY = moveY;
        this.startX = lastDownX;
        this.startY = lastDownY;
        this.downX = lastDownX;
        this.downY = lastDownY;
        this.anchorX = x;
        this.anchorY = y;
    }

    /**
     * Records where a touch went down; the events made until the next one carry it.
     */
    public static void touchDown(int x, int y) {
        lastDownX = x;
        lastDownY = y;
    }
}
