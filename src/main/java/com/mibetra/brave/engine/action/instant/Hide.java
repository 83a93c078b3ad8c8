/*
 * Fires once, on its first step, which also ends it.
 */
package com.mibetra.brave.engine.action.instant;

/**
 * Hides its node.
 */
public class Hide extends InstantAction {
    @Override
    protected void perform() {
        this.target.setVisible(false);
    }
}
