/*
 * Keeps the ids of the open shops and checks whether a shop is among them by scanning the array.
 */
package com.galvoria.brave.chat;

/**
 * The shops open to the player.
 */
public final class ShopStates {
    private int[] openIds = new int[0];

    public final void setOpen(int[] shopIds) {
        this.openIds = shopIds;
    }

    /**
     * Returns false for any id until setOpen is called, because the array starts empty.
     */
    public final boolean isOpen(int shopId) {
        for (int i = 0; i < this.openIds.length; i++) {
            if (this.openIds[i] == shopId) {
                return true;
            }
        }
        return false;
    }
}
