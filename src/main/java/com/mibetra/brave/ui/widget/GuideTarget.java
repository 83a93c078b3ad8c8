/*
 * A Button under another class name; the constructor passes the name and area to Button unchanged.
 */
package com.mibetra.brave.ui.widget;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button;

/**
 * Another name of dragonball.Button.
 */
public class GuideTarget extends Button {

    public GuideTarget(String name, Rect2 area) {
        super(name, area);
    }
}
