package com.mibetra.brave.ui.dragonball;

/**
 * A ScrollGrid that scripts move to a point: setPosition(x, y) scrolls it so that the point of
 * its content is at its top-left corner.
 */
public class PositionedGrid extends ScrollGrid {

    public PositionedGrid() {
    }

    public void setPosition(int x, int y) {
        this.containerScrolls = false;
        this.scrollTo(x, y);
    }
}
