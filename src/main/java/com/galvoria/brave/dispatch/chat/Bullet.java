package com.galvoria.brave.dispatch.chat;

import java.util.Vector;

/**
 * A barrage message. Every bullet made joins all, the list that the scripts show.
 */
public final class Bullet {
    public static Vector all = new Vector();

    public final String text;

    public Bullet(String text) {
        this.text = text;
        all.addElement(this);
    }
}
