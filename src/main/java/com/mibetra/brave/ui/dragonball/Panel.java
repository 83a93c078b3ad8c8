package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.DialogWindow;

import java.util.Vector;

/**
 * A widget holding child widgets. Children are drawn in the order they were added (LAYER_TOP
 * ones last) and hit-tested the other way round. A root panel belongs to a window (its owner):
 * its bounds are relative to the window, and with no size of its own it takes the window's.
 */
public class Panel extends Widget {
    /** layoutMode values: children keep their bounds, or are stacked top to bottom or left to right. */
    public static final int LAYOUT_NONE = 0;
    public static final int LAYOUT_VERTICAL = 1;
    public static final int LAYOUT_HORIZONTAL = 2;

    protected Vector children = new Vector();
    protected DialogWindow owner;
    protected Widget focused;
    /** How refresh places the children: LAYOUT_NONE, LAYOUT_VERTICAL or LAYOUT_HORIZONTAL. */
    public int layoutMode;
    /** 1 stretches stacked children across the panel (their width, or their height in a row). */
    public int wrapMode;
    /** Which of its images the owning dialog draws behind this panel; the dialog defines the values. */
    public int background;

    public Panel() {
    }

    public Panel(String name) {
        super(name);
    }

    /**
     * Adds the child on top of the others. A child with FLAG_FILL then takes this panel's area.
     */
    public void addChild(Widget child) {
        this.children.addElement(child);
        child.setParent(this);
        if (child.hasFlag(FLAG_FILL)) {
            child.layout();
        }
    }

    public void add(Widget child) {
        this.addChild(child);
    }

    public void addWidget(Widget child) {
        this.addChild(child);
    }

    /**
     * Adds the child at the given bounds.
     */
    public void add(Widget child, Rect2 bounds) {
        child.setBounds(bounds);
        this.addChild(child);
    }

    public void addChild(Widget child, Rect2 bounds) {
        this.add(child, bounds);
    }

    public void addAt(Widget child, Rect2 bounds) {
        this.add(child, bounds);
    }

    public void remove(Widget child) {
        if (this.children.removeElement(child)) {
            child.setParent(null);
            if (this.focused == child) {
                this.focused = null;
            }
        }
    }

    public Vector getChildren() {
        return this.children;
    }

    /**
     * The child whose touch came last.
     */
    public Widget getFocusedChild() {
        return this.focused;
    }

    public void focusChild(Widget child) {
        this.focused = child;
    }

    /**
     * This panel or the panel inside it with that id, or null.
     */
    public Panel findPanel(int id) {
        if (this.id == id) {
            return this;
        }
        for (int index = 0; index < this.children.size(); ++index) {
            Object child = this.children.elementAt(index);
            if (child instanceof Panel) {
                Panel found = ((Panel) child).findPanel(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOwner(DialogWindow owner) {
        this.owner = owner;
    }

    /**
     * The window of this panel: its own owner, or the one of the root panel above it.
     */
    public DialogWindow getScreen() {
        if (this.owner != null || this.parent == null) {
            return this.owner;
        }
        return this.parent.getScreen();
    }

    /**
     * The window this panel shows in.
     */
    public DialogWindow getPopup() {
        return this.getScreen();
    }

    @Override
    public DialogWindow getWindow() {
        return this.getScreen();
    }

    @Override
    protected Widget getOrigin() {
        return this.parent != null ? this.parent : this.owner;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        return width == 0 && this.parent == null && this.owner != null ? this.owner.getWidth() : width;
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        return height == 0 && this.parent == null && this.owner != null ? this.owner.getHeight() : height;
    }

    /**
     * Makes the panel take every touch inside it.
     */
    public void makeModal() {
        this.setModal(true);
    }

    /**
     * Modal on its own or through the window it belongs to as root.
     */
    @Override
    public boolean isModal() {
        return super.isModal() || this.parent == null && this.owner != null && this.owner.isModal();
    }

    /**
     * The deepest visible widget at the screen point, touchable or not: a child, or a panel inside
     * this one that has the point but no child there. Null when no child has the point.
     */
    public Widget getComponentAt(int x, int y) {
        for (int index = this.children.size() - 1; index >= 0; --index) {
            Widget child = (Widget) this.children.elementAt(index);
            if (child.isVisible()) {
                Widget found = child instanceof Panel ? ((Panel) child).getComponentAt(x, y) : null;
                if (found != null) {
                    return found;
                }
                if (child.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * The widget a touch at the screen point goes to: the deepest touchable visible widget there,
     * searching the topmost children first. Children may lie outside the panel's bounds. A modal
     * panel takes the touch itself when none of its children does and the point is inside it.
     */
    public Widget findComponentAt(int x, int y) {
        for (int index = this.children.size() - 1; index >= 0; --index) {
            Widget child = (Widget) this.children.elementAt(index);
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof Panel) {
                Widget found = ((Panel) child).findComponentAt(x, y);
                if (found != null) {
                    return found;
                }
            } else if (child.isTouchable() && child.contains(x, y)) {
                return child;
            }
        }
        return this.isTouchable() && this.isModal() && this.contains(x, y) ? this : null;
    }

    /**
     * Draws the children: LAYER_TOP ones after the others.
     */
    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child = (Widget) this.children.elementAt(index);
            if (child.getLayer() != LAYER_TOP) {
                child.draw(canvas);
            }
        }
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child = (Widget) this.children.elementAt(index);
            if (child.getLayer() == LAYER_TOP) {
                child.draw(canvas);
            }
        }
    }

    /**
     * Places the children by layoutMode, then refreshes them.
     */
    @Override
    public void refresh() {
        super.refresh();
        int offset = 0;
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child = (Widget) this.children.elementAt(index);
            Rect2 childBounds = child.getBounds();
            if (this.layoutMode == LAYOUT_VERTICAL && child.isVisible()) {
                childBounds.x = 0;
                childBounds.y = offset;
                if (this.wrapMode == 1) {
                    childBounds.width = this.getWidth();
                }
                offset += childBounds.height;
            } else if (this.layoutMode == LAYOUT_HORIZONTAL && child.isVisible()) {
                childBounds.x = offset;
                childBounds.y = 0;
                if (this.wrapMode == 1) {
                    childBounds.height = this.getHeight();
                }
                offset += childBounds.width;
            }
            child.refresh();
        }
    }

    /**
     * Also sends the event to every widget inside the panel.
     */
    @Override
    public void dispatchEvent(int type, TouchEvent touch) {
        super.dispatchEvent(type, touch);
        Object[] snapshot = new Object[this.children.size()];
        this.children.copyInto(snapshot);
        for (int index = 0; index < snapshot.length; ++index) {
            ((Widget) snapshot[index]).dispatchEvent(type, touch);
        }
    }
}
