package com.mibetra.brave.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import app.graphics.BitmapImage;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.node.Node;

/**
 * A node that shows a frame. It is created with a frame, or empty to serve as a container (size
 * 0); Animate actions change the frame it shows. Speed and loop set how Animate plays frames on it.
 */
public class AnimSprite extends Node {
    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);
    private SpriteFactory factory;
    private SpriteFactory frame;
    private Point size;
    private float speed = 1.0F;
    private boolean loop = true;

    public AnimSprite() {
    }

    public static AnimSprite create(SpriteFactory factory) {
        AnimSprite sprite = new AnimSprite();
        sprite.factory = factory;
        sprite.frame = factory;
        return sprite;
    }

    public static AnimSprite fromFactory(SpriteFactory factory) {
        return create(factory);
    }

    public static AnimSprite load(SpriteFactory factory) {
        return create(factory);
    }

    /** The frame the sprite was created with. */
    public SpriteFactory getFactory() {
        return this.factory;
    }

    /** Shows the frame; null shows nothing. */
    public void setDisplayFrame(SpriteFactory frame) {
        this.frame = frame;
    }

    /** The size set with setSize, otherwise that of the frame shown (0, 0 when there is none). */
    public Point getSize() {
        if (this.size != null) {
            return new Point(this.size);
        }
        BitmapImage image = this.frame != null ? this.frame.getImage() : null;
        return image != null ? new Point(image.getWidth(), image.getHeight()) : new Point(0, 0);
    }

    public void setSize(Point size) {
        this.size = new Point(size);
    }

    /** Whether frames start over after the last one when Animate plays them faster than set. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return this.loop;
    }

    /** Multiplies the rate at which Animate advances the frames; 1 is the rate the frames set. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return this.speed;
    }

    /** Shows the first frame again, the one the sprite was created with. */
    public void reset() {
        this.frame = this.factory;
    }

    public void prepare() {
        this.reset();
    }

    /** A copy of how the sprite is placed and shown: position, anchor, scale, rotation, alpha, visibility. */
    public State getState() {
        return new State(this);
    }

    /** Places and shows the sprite as the state says; the frame it shows is kept. */
    public void setState(State state) {
        this.setPosition(state.x, state.y);
        this.setAnchor(state.anchorX, state.anchorY);
        this.setScale(state.scaleX, state.scaleY);
        this.setRotation(state.rotation);
        this.setAlpha(state.alpha);
        this.setVisible(state.visible);
    }

    /** Stops the sprite's actions and drops its frames. */
    public void dispose() {
        ActionManager.getInstance().removeAllActionsFromTarget(this);
        this.factory = null;
        this.frame = null;
    }

    public void addAction(Action action) {
        this.runAction(action);
    }

    public void setAnimation(Action action) {
        this.runAction(action);
    }

    public void setBehavior(Action action) {
        this.runAction(action);
    }

    public void setTracks(Action action) {
        this.runAction(action);
    }

    public void setAnchorPoint(float anchorX, float anchorY) {
        this.setAnchor(anchorX, anchorY);
    }

    /** Sets the rotation in degrees. */
    public void setPan(int degrees) {
        this.setRotation(degrees);
    }

    @Override
    protected float getContentWidth() {
        return this.getSize().x;
    }

    @Override
    protected float getContentHeight() {
        return this.getSize().y;
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        BitmapImage image = this.frame != null ? this.frame.getImage() : null;
        Bitmap bitmap = image != null ? image.getBitmap() : null;
        if (bitmap == null || alpha <= 0) {
            return;
        }
        synchronized (PAINT) {
            PAINT.setAlpha(alpha);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, PAINT);
        }
    }

    /**
     * How a sprite is placed and shown, as getState copies it.
     */
    public static final class State {
        final float x;
        final float y;
        final float anchorX;
        final float anchorY;
        final float scaleX;
        final float scaleY;
        final float rotation;
        final int alpha;
        final boolean visible;

        State(AnimSprite sprite) {
            PointF position = sprite.getPosition();
            this.x = position.x;
            this.y = position.y;
            this.anchorX = sprite.getAnchorX();
            this.anchorY = sprite.getAnchorY();
            this.scaleX = sprite.getScaleX();
            this.scaleY = sprite.getScaleY();
            this.rotation = sprite.getRotation();
            this.alpha = sprite.getAlpha();
            this.visible = sprite.isVisible();
        }
    }
}
