package com.mibetra.brave.ui.dragonball;

/**
 * An event of a widget: its type (3 click, 32768 pressed, 32769 released, 2 scroll, 7 fling, 11
 * drop, 12 tick, 13 paint, 255 close ...), the widget it happened on and the touch that caused it.
 * Listeners read the touch and the widget under several names; they are the same objects.
 */
public class UiEvent {
    public int type;
    public Widget source;
    public Widget widget;
    public TouchEvent touch;
    public TouchEvent data;
    public TouchEvent item;
    public TouchEvent point;
    public TouchEvent position;
    public TouchEvent target;

    public UiEvent(int type, Widget source, TouchEvent touch) {
        this.type = type;
        this.source = source;
        this.widget = source;
        this.touch = touch;
        this.data = touch;
        this.item = touch;
        this.point = touch;
        this.position = touch;
        this.target = touch;
    }

    /**
     * The x of the touch, or 0 for an event without one.
     */
    public int getX() {
        return this.touch != null ? this.touch.x : 0;
    }

    public int getY() {
        return this.touch != null ? this.touch.y : 0;
    }
}
