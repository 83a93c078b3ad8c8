/*
 * Singleton holding the mapping between screen and game coordinates. Its offset and scale fields
 * are assigned by other code; this class only gives offsetX and offsetY their zero start. Each
 * conversion returns a new point and leaves its argument unchanged. toScreen scales a game point
 * by scale and then adds offset, while toGame only divides by scale.
 */
package com.galvoria.brave;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.mibetra.brave.engine.geom.Rect2;

public final class ScreenTransform {
    private static ScreenTransform instance;
    public Point anchor;
    public Rect bounds;
    public Point screenSize;
    public PointF pixelScale;
    public int offsetX = 0;
    public int offsetY = 0;
    Rect2 offset;
    PointF scale;

    private ScreenTransform() {
    }

    public static ScreenTransform getInstance() {
        if(instance == null) {
            instance = new ScreenTransform();
        }

        return instance;
    }

    public final Point toGameCoords(Point point) {
        Point result = new Point();
        // The cast truncates toward zero. For example, with offsetX 40 and pixelScale.x 2, screen
        // x 141 gives (141 - 40) / 2 = 50.5, which becomes 50.
        result.x = (int)((float)(point.x - this.offsetX) / this.pixelScale.x);
        result.y = (int)((float)(point.y - this.offsetY) / this.pixelScale.x);
        return result;
    }

    public final PointF toGame(PointF point) {
        PointF result = new PointF(point.x, point.y);
        result.x /= this.scale.x;
        result.y /= this.scale.y;
        return result;
    }

    public final PointF toScreen(PointF point) {
        PointF result = new PointF(point.x, point.y);
        result.x *= this.scale.x;
        result.y *= this.scale.y;
        // The offset is added after scaling, so game x 10 with scale.x 2 and offset.x 30 lands at
        // screen x 50.
        result.x = (float)this.offset.x + result.x;
        result.y = (float)this.offset.y + result.y;
        return result;
    }
}
