package com.mibetra.brave.ui.dragonball;

/**
 * A cell of a grid: an ItemSlot that forms and ItemGrid make.
 */
public class GridCell extends ItemSlot {

    public GridCell() {
    }
}
