package com.mibetra.brave.engine.node;

import android.graphics.Canvas;
import android.graphics.PointF;

import app.graphics.Canvas2;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.manager.ActionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the scene graph: a position, an anchor, a scale, a rotation, an alpha and a list of
 * children kept in z order. Children are placed relative to the top-left corner of their parent's
 * content box, so a node without content (size 0) places them around its own position. Drawing
 * works on a y-down canvas; rotation is in degrees, clockwise.
 */
public class Node {
    private Node parent;
    private final List<Node> children = new ArrayList<Node>();
    private int zOrder;
    private float x;
    private float y;
    private float anchorX = 0.5F;
    private float anchorY = 0.5F;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float rotation;
    private int alpha = 255;
    private boolean visible = true;
    private boolean playing = true;

    public Node() {
    }

    public void addChild(Node child) {
        this.addChild(child, 0);
    }

    /**
     * Children with a lower z are drawn first; a negative z draws behind this node's own content.
     * Among equal z values the child added last is drawn last.
     */
    public void addChild(Node child, int z) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        child.zOrder = z;
        int index = this.children.size();
        while (index > 0 && this.children.get(index - 1).zOrder > z) {
            --index;
        }
        this.children.add(index, child);
    }

    public void removeChild(Node child) {
        if (child != null && this.children.remove(child)) {
            child.parent = null;
        }
    }

    public void removeAllChildren() {
        for (Node child : this.children) {
            child.parent = null;
        }
        this.children.clear();
    }

    public void removeAll() {
        this.removeAllChildren();
    }

    /** Detaches this node from its parent; without a parent it does nothing. */
    public void removeFromParent() {
        if (this.parent != null) {
            this.parent.removeChild(this);
        }
    }

    /** A copy of the children in drawing order, so callers may add or remove children while going through it. */
    public List<Node> getChildren() {
        return new ArrayList<Node>(this.children);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setPosition(PointF position) {
        this.setPosition(position.x, position.y);
    }

    public void moveTo(float x, float y) {
        this.setPosition(x, y);
    }

    public PointF getPosition() {
        return new PointF(this.x, this.y);
    }

    /** (0, 0) is the top-left corner of the content and (1, 1) the bottom-right. */
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public float getAnchorX() {
        return this.anchorX;
    }

    public float getAnchorY() {
        return this.anchorY;
    }

    public void setScale(float scale) {
        this.setScale(scale, scale);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** The horizontal scale, which equals the vertical one unless setScale(sx, sy) made them differ. */
    public float getScale() {
        return this.scaleX;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setRotation(float degrees) {
        this.rotation = degrees;
    }

    public float getRotation() {
        return this.rotation;
    }

    /** 0 is transparent and 255 opaque; a child's alpha is multiplied by its parent's. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return this.alpha;
    }

    /** An invisible node draws neither itself nor its children. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /** While false, the actions of this node and of every node below it are paused. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** True when this node and all its ancestors are playing. */
    public boolean isRunning() {
        for (Node node = this; node != null; node = node.parent) {
            if (!node.playing) {
                return false;
            }
        }
        return true;
    }

    /** Starts the action on this node at once, whether or not the node is attached anywhere. */
    public void runAction(Action action) {
        ActionManager.getInstance().addAction(action, this);
    }

    public void draw(Canvas2 g) {
        this.visit(g.getCanvas(), 255);
    }

    public void render(Canvas2 g) {
        this.draw(g);
    }

    public void addSprite(Node child) {
        this.addChild(child);
    }

    public void removeSprite(Node child) {
        this.removeChild(child);
    }

    /** Width of the content box that the anchor refers to; 0 for a plain node. */
    protected float getContentWidth() {
        return 0.0F;
    }

    protected float getContentHeight() {
        return 0.0F;
    }

    /** Draws the node's own content at the origin of its content box. */
    protected void drawContent(Canvas canvas, int alpha) {
    }

    private void visit(Canvas canvas, int parentAlpha) {
        if (!this.visible) {
            return;
        }
        int alpha = parentAlpha * this.alpha / 255;
        canvas.save();
        canvas.translate(this.x, this.y);
        if (this.rotation != 0.0F) {
            canvas.rotate(this.rotation);
        }
        if (this.scaleX != 1.0F || this.scaleY != 1.0F) {
            canvas.scale(this.scaleX, this.scaleY);
        }
        canvas.translate(-this.anchorX * this.getContentWidth(), -this.anchorY * this.getContentHeight());
        Node[] list = this.children.toArray(new Node[0]);
        int i = 0;
        while (i < list.length && list[i].zOrder < 0) {
            list[i++].visit(canvas, alpha);
        }
        this.drawContent(canvas, alpha);
        while (i < list.length) {
            list[i++].visit(canvas, alpha);
        }
        canvas.restore();
    }

    /**
     * Maps a point of this node's content box to the coordinates its root is drawn in, applying
     * the position, rotation, scale and anchor of this node and of every ancestor.
     */
    protected PointF convertToWorld(float localX, float localY) {
        float px = localX;
        float py = localY;
        for (Node node = this; node != null; node = node.parent) {
            float dx = (px - node.anchorX * node.getContentWidth()) * node.scaleX;
            float dy = (py - node.anchorY * node.getContentHeight()) * node.scaleY;
            if (node.rotation != 0.0F) {
                double rad = Math.toRadians(node.rotation);
                float cos = (float) Math.cos(rad);
                float sin = (float) Math.sin(rad);
                float rx = dx * cos - dy * sin;
                dy = dx * sin + dy * cos;
                dx = rx;
            }
            px = node.x + dx;
            py = node.y + dy;
        }
        return new PointF(px, py);
    }
}
