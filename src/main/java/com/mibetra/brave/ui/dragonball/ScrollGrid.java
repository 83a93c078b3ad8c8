package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.mibetra.brave.engine.geom.Rect2;

import java.util.Hashtable;

/**
 * A panel whose children scroll inside its bounds: dragging anywhere on it or on its children
 * moves them up and down (with STYLE_SCROLL_VERTICAL) or sideways, and a fling throws them.
 * layoutChildren sets them in rows that fill its width (in columns that fill its height when it
 * scrolls sideways); otherwise they keep the places they were given. Scripts move it to a child
 * (setGridPosition) or to an offset (setPosition). Its listener gets the events of the panel and of
 * its children, except the drags it scrolls by.
 */
public class ScrollGrid extends Panel {
    /** The place of each child before scrolling, as {x, y}. */
    private final Hashtable places = new Hashtable();
    protected int scrollX;
    protected int scrollY;
    /** Whether the panel's own background scrolls with the children (setPositionWithContainer). */
    protected boolean containerScrolls;
    private int contentWidth;
    private int contentHeight;
    private int shownPosition;
    private float flingSpeed;
    /** The listener of the panel; its own listener field holds the scrolling listener. */
    private EventListener userListener;

    public ScrollGrid() {
        this.listener = new ScrollListener();
    }

    @Override
    public void setListener(EventListener listener) {
        this.userListener = listener;
    }

    @Override
    public EventListener getListener() {
        return this.userListener;
    }

    public boolean isVertical() {
        return this.hasFlag(STYLE_SCROLL_VERTICAL);
    }

    /**
     * Sets the children in rows (columns when scrolling sideways), each at its own size, starting
     * at the top-left corner.
     */
    public void layoutChildren() {
        int x = 0;
        int y = 0;
        int line = 0;
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child = (Widget) this.children.elementAt(index);
            int width = child.getWidth();
            int height = child.getHeight();
            if (this.isVertical()) {
                if (x > 0 && x + width > this.getWidth()) {
                    x = 0;
                    y += line;
                    line = 0;
                }
                this.places.put(child, new int[]{x, y});
                x += width;
                line = Math.max(line, height);
            } else {
                if (y > 0 && y + height > this.getHeight()) {
                    y = 0;
                    x += line;
                    line = 0;
                }
                this.places.put(child, new int[]{x, y});
                y += height;
                line = Math.max(line, width);
            }
        }
        this.placeChildren();
    }

    /**
     * Scrolls to the offset along the panel's direction.
     */
    public void setPosition(int offset) {
        this.containerScrolls = false;
        this.scrollTo(this.isVertical() ? this.scrollX : offset, this.isVertical() ? offset : this.scrollY);
    }

    /**
     * Scrolls to the offset, the panel's background with the children.
     */
    public void setPositionWithContainer(int offset) {
        this.setPosition(offset);
        this.containerScrolls = true;
    }

    public void scrollTo(int x, int y) {
        this.flingSpeed = 0;
        this.scrollX = x;
        this.scrollY = y;
        this.placeChildren();
    }

    @Override
    public void addChild(Widget child) {
        super.addChild(child);
        this.rememberPlace(child);
        this.placeChildren();
    }

    @Override
    public void remove(Widget child) {
        super.remove(child);
        this.places.remove(child);
    }

    private void rememberPlace(Widget child) {
        if (!this.places.containsKey(child)) {
            Rect2 bounds = child.getBounds();
            this.places.put(child, new int[]{bounds.x + this.scrollX, bounds.y + this.scrollY});
        }
    }

    /**
     * Moves the children to their places less the scroll, keeping the scroll within them.
     */
    protected void placeChildren() {
        int right = 0;
        int bottom = 0;
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child = (Widget) this.children.elementAt(index);
            this.rememberPlace(child);
            int[] place = (int[]) this.places.get(child);
            right = Math.max(right, place[0] + child.getWidth());
            bottom = Math.max(bottom, place[1] + child.getHeight());
        }
        this.contentWidth = right;
        this.contentHeight = bottom;
        this.scrollX = Math.max(0, Math.min(Math.max(0, this.contentWidth - this.getWidth()), this.scrollX));
        this.scrollY = Math.max(0, Math.min(Math.max(0, this.contentHeight - this.getHeight()), this.scrollY));
        for (int index = 0; index < this.children.size(); ++index) {
            Widget child = (Widget) this.children.elementAt(index);
            int[] place = (int[]) this.places.get(child);
            child.getBounds().x = place[0] - this.scrollX;
            child.getBounds().y = place[1] - this.scrollY;
        }
    }

    /**
     * A grid position set by a script scrolls to that child.
     */
    @Override
    public void refresh() {
        super.refresh();
        int position = this.getGridPosition();
        if (position != this.shownPosition) {
            this.shownPosition = position;
            if (position >= 0 && position < this.children.size()) {
                this.rememberPlace((Widget) this.children.elementAt(position));
                int[] place = (int[]) this.places.get(this.children.elementAt(position));
                this.scrollTo(place[0], place[1]);
            }
        }
        this.placeChildren();
    }

    @Override
    public void update() {
        super.update();
        if (this.flingSpeed != 0) {
            this.scrollBy((int) this.flingSpeed);
            this.flingSpeed = Math.abs(this.flingSpeed) < 1.0F ? 0 : this.flingSpeed * 0.9F;
        }
    }

    protected void scrollBy(int distance) {
        if (this.isVertical()) {
            this.scrollY += distance;
        } else {
            this.scrollX += distance;
        }
        this.placeChildren();
    }

    @Override
    public void paintBackdrop(Canvas2 canvas) {
        if (this.containerScrolls) {
            canvas.translate(-this.scrollX, -this.scrollY);
            super.paintBackdrop(canvas);
            canvas.translate(this.scrollX, this.scrollY);
        } else {
            super.paintBackdrop(canvas);
        }
    }

    /**
     * The children are drawn only inside the panel.
     */
    @Override
    public void paint(Canvas2 canvas) {
        int saved = canvas.getCanvas().save();
        canvas.clipRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        super.paint(canvas);
        canvas.getCanvas().restoreToCount(saved);
    }

    /**
     * A touch inside the panel goes to the child there, or to the panel itself between them, so that
     * it can be scrolled from anywhere inside.
     */
    @Override
    public Widget findComponentAt(int x, int y) {
        if (!this.contains(x, y)) {
            return null;
        }
        Widget found = super.findComponentAt(x, y);
        return found != null ? found : this.isTouchable() ? this : null;
    }

    @Override
    public Widget getComponentAt(int x, int y) {
        return this.contains(x, y) ? super.getComponentAt(x, y) : null;
    }

    /**
     * Scrolls by the drags and flings on the panel or inside it; hands every other event on.
     */
    private final class ScrollListener implements EventListener {
        @Override
        public boolean onEvent(UiEvent event) {
            ScrollGrid grid = ScrollGrid.this;
            if (event.type == 2) {
                grid.flingSpeed = 0;
                grid.scrollBy(grid.isVertical() ? event.touch.moveY : event.touch.moveX);
                return true;
            }
            if (event.type == 7) {
                grid.flingSpeed = -(grid.isVertical() ? event.touch.moveY : event.touch.moveX) / 30.0F;
                return true;
            }
            if (event.type == 1) {
                grid.flingSpeed = 0;
            }
            return grid.userListener != null && grid.userListener.onEvent(event);
        }
    }
}
