package com.mibetra.brave.engine.action.instant;

/**
 * Makes its node visible.
 */
public class Show extends InstantAction {
    @Override
    protected void perform() {
        this.target.setVisible(true);
    }
}
