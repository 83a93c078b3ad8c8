/*
 * Shared state for timed overlays; subclasses advance in update, render in draw and set finished
 * when done.
 */
package com.galvoria.brave.bubble;

import app.graphics.Canvas2;

public abstract class Overlay
{
    public boolean finished;
    public int startDelay = 0;
    public int tick = 0;
    public abstract void update();
    public abstract void draw(Canvas2 canvas);
    public long deadline = -1L;
    public int tint = 65280;
    public int zOrder;
}
