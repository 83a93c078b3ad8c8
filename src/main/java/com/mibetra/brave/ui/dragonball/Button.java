package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.engine.geom.Rect2;

/**
 * An invisible named area of a scene (a tutorial tap target). Scenes send it their clicks; its
 * listener gets them.
 */
public class Button extends Widget {

    public Button(String name, Rect2 area) {
        super(name);
        this.setBounds(area);
    }

    @Override
    public void dispatchEvent(int type, TouchEvent touch) {
        this.handleEvent(type, touch);
    }

    public void dispatch(int type, TouchEvent touch) {
        this.handleEvent(type, touch);
    }

    public boolean trigger(int type, TouchEvent touch) {
        return this.handleEvent(type, touch);
    }
}
