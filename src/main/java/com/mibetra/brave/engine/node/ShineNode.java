package com.mibetra.brave.engine.node;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * A round glow, white at its centre and fading out to its edge, placed at the given position.
 */
public class ShineNode extends Node {
    /** Radius of the glow in pixels. */
    private static final float RADIUS = 120.0F;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShineNode(float x, float y) {
        this.setPosition(x, y);
        this.paint.setShader(new RadialGradient(RADIUS, RADIUS, RADIUS,
                new int[] {0xFFFFFFFF, 0xC0FFF0A0, 0x00FFE060}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected float getContentWidth() {
        return 2.0F * RADIUS;
    }

    @Override
    protected float getContentHeight() {
        return 2.0F * RADIUS;
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        this.paint.setAlpha(alpha);
        canvas.drawCircle(RADIUS, RADIUS, RADIUS, this.paint);
    }
}
