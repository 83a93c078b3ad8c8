package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;

/**
 * Draws something on request.
 */
public interface RenderCallback {
    void draw(Canvas2 canvas);
}
