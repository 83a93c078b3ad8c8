package com.mibetra.brave.engine.geom;

import android.graphics.Point;

/**
 * An integer rectangle given by its top-left corner and its size. It is half-open: a point lies inside when
 * x <= px < x + width and y <= py < y + height.
 */
public class Rect2 {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect2() {
    }

    public Rect2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int px, int py) {
        return px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
    }

    public boolean contains(Point p) {
        return this.contains(p.x, p.y);
    }

    /** True when the two rectangles share at least one point. */
    public boolean intersects(Rect2 other) {
        return other.x < this.x + this.width && this.x < other.x + other.width
                && other.y < this.y + this.height && this.y < other.y + other.height;
    }
}
