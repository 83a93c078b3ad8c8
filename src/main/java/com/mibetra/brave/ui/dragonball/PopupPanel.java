package com.mibetra.brave.ui.dragonball;

/**
 * A panel whose children are popups stacked in the order they were added, the last on top. A
 * child sent event 6 closes and leaves the panel (EffectSprite, PopupAnimator and PopupMenu do);
 * a RootPopup stays at the bottom of the stack.
 */
public class PopupPanel extends Panel {

    public PopupPanel() {
    }

    public PopupPanel(String name) {
        super(name);
    }

    /**
     * The popup on top, or null when the panel has none.
     */
    public Widget getTopChild() {
        return this.children.isEmpty() ? null : (Widget) this.children.lastElement();
    }

    /**
     * Whether the panel is on the screen: visible and in a panel or window.
     */
    public boolean isShowing() {
        return this.isVisible() && (this.parent != null || this.owner != null);
    }
}
