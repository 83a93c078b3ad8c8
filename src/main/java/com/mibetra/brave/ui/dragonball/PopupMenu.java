package com.mibetra.brave.ui.dragonball;

/**
 * A panel shown on request over another: showAt puts it on top of a panel with its anchor at a
 * point, close (or event 6) takes it away.
 */
public class PopupMenu extends Panel {
    protected int anchorX;
    protected int anchorY;

    public PopupMenu() {
    }

    public PopupMenu(String name) {
        super(name);
    }

    /**
     * Shows the popup on top of the container, anchored at the screen point.
     */
    public void showAt(Panel container, int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
        if (this.parent != container) {
            if (this.parent != null) {
                this.parent.remove(this);
            }
            container.addChild(this);
        } else {
            container.getChildren().removeElement(this);
            container.getChildren().addElement(this);
        }
        this.setVisible(true);
    }

    public void close() {
        this.setVisible(false);
        if (this.parent != null) {
            this.parent.remove(this);
        }
    }

    public boolean isShowing() {
        return this.isVisible() && this.parent != null;
    }

    @Override
    public void dispatchEvent(int type, TouchEvent touch) {
        super.dispatchEvent(type, touch);
        if (type == 6) {
            this.close();
        }
    }
}
