package com.mibetra.brave.ui.dragonball;

/**
 * The item cell of a form whose script fills it (setItem), empties it (clear) and taps it (touch).
 */
public class ItemSlotPanel extends ItemSlot {

    public ItemSlotPanel() {
    }

    /**
     * A tap at the screen point, handled as if the player had made it: the cell's listener and
     * the form's script get event 3.
     */
    public void touch(int x, int y) {
        this.handleEvent(3, new TouchEvent(x, y, null));
    }
}
