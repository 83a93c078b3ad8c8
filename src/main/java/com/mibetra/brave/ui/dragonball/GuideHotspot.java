/*
 * A Button under another name, with the same constructor and behaviour.
 */
package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.engine.geom.Rect2;

/**
 * Another name of Button.
 */
public class GuideHotspot extends Button {

    public GuideHotspot(String name, Rect2 area) {
        super(name, area);
    }
}
