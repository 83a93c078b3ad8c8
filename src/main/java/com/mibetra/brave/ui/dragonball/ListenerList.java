package com.mibetra.brave.ui.dragonball;

import java.util.Vector;

/**
 * The event types a window's script asked to hear from one sender (a widget name).
 */
public class ListenerList {
    public String sender;
    /** Integer event types. */
    public Vector eventTypes = new Vector();

    public ListenerList(String sender) {
        this.sender = sender;
    }

    public boolean contains(int type) {
        return this.eventTypes.contains(Integer.valueOf(type));
    }
}
