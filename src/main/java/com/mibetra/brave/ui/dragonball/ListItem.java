package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;

/**
 * A row that draws itself in a list: the list gives it its width, asks its height and draws it at
 * the row's top-left corner.
 */
public interface ListItem {
    void draw(Canvas2 canvas, int x, int y);

    /**
     * The height of the row at the width it was given.
     */
    int getHeight();

    /**
     * Places the parts of the row; setWidth comes first.
     */
    void layout();

    void setWidth(int width);
}
