package com.galvoria.ui;

import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.galvoria.brave.dispatch.GameUtil;

import java.util.Vector;

/**
 * Base of the older form controls (GridMenu and the CheckButton, InputField and TextItem cells
 * that scripts put in it). A control joins its parent's children when it is made. GridMenu lays
 * the cells out through their x, y, width and height, and gives the focus by setting
 * active; the base methods pass on to the hooks that a control overrides (paint to paintContent,
 * update to handleKeys, contains to handleTouch, getPreferredSize to measure, resetLayout to
 * refreshHistory).
 */
public abstract class Widget {
    /**
     * The letters of the phone keys 0 to 9, indexed by key code - 11, that InputField cycles
     * through on repeated presses.
     */
    protected static final String[] keyChars = {
            " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    /** The id the control was made or set with; GridMenu shows its own as its title. */
    protected String tag;
    protected Widget parent;
    protected Vector children;
    protected int flags;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /** The inset on every side, before marginX and marginY. */
    protected int padding;
    protected int marginX;
    protected int marginY;
    protected int borderWidth;
    /** The cell the parent grid placed the control in; -1 while it is not placed. */
    protected int row;
    protected int column;
    /** The focus: set by the parent grid on the control it focuses, cleared when it moves on. */
    protected boolean active;
    protected boolean focusable;
    protected GraphicsState font;
    protected int textColor;
    protected int outlineColor;
    /** Pen of the border, and of the text that a control draws in paintContent. */
    protected int paintColor;
    /** Background colours; -1 draws none, and an activeBgColor of -1 keeps fillColor. */
    protected int fillColor;
    protected int activeBgColor;
    /** Row and how the cell stretches in its grid: looping fills the width, fixed the height. */
    protected SpriteState spriteState;
    protected int modeIndex;
    /** Vertical shift of the content when painted. */
    protected int offset;

    /**
     * flags are kept for the control to read. A control with a parent is added to its children at
     * the end, once id and flags are set.
     */
    protected Widget(String id, Widget parent, int flags) {
        this.tag = id;
        this.flags = flags;
        this.parent = parent;
        this.children = new Vector();
        this.font = GameUtil.font;
        this.padding = 2;
        this.marginX = 3;
        this.marginY = 1;
        this.row = -1;
        this.column = -1;
        this.focusable = true;
        this.fillColor = -1;
        this.activeBgColor = -1;
        this.spriteState = new SpriteState(0, false, false);
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public void addChild(Widget widget) {
        this.children.addElement(widget);
        widget.parent = this;
    }

    /**
     * Fills the background and draws a border of borderWidth pixels, then the content. The clip is
     * left on the control.
     */
    protected void paint(Canvas2 g, int offsetX, int offsetY) {
        final int left = this.x + offsetX;
        final int top = this.y + offsetY + this.offset;
        g.setClip(left, top, this.width, this.height);
        final int background = this.active && this.activeBgColor != -1 ? this.activeBgColor : this.fillColor;
        if (background != -1) {
            g.setColor(background);
            g.fillRect(left, top, this.width, this.height);
        }
        g.setColor(this.paintColor);
        for (int i = 0; i < this.borderWidth; ++i) {
            g.drawRect(left + i, top + i, this.width - 1 - i * 2, this.height - 1 - i * 2);
        }
        this.paintContent(g, offsetX, offsetY + this.offset);
    }

    protected void paintContent(Canvas2 g, int offsetX, int offsetY) {
    }

    public void draw(Canvas2 g, int offsetX, int offsetY) {
        this.paint(g, offsetX, offsetY);
    }

    /**
     * One frame of the focused control.
     */
    public void update() {
        this.handleKeys();
    }

    public void handleKeys() {
    }

    /**
     * Hit-tests a tap; a control may act on it too.
     */
    public boolean contains(int px, int py) {
        return this.handleTouch(px, py);
    }

    /**
     * Both edges count.
     */
    public boolean handleTouch(int px, int py) {
        return this.x <= px && px <= this.x + this.width && this.y <= py && py <= this.y + this.height;
    }

    public Dimension getPreferredSize() {
        return this.measure();
    }

    public Dimension measure() {
        return new Dimension(this.width, this.height);
    }

    protected void resetLayout() {
        this.refreshHistory();
    }

    protected void refreshHistory() {
    }

    /**
     * Sizes the control to its content, then places what it holds.
     */
    public void layout() {
        this.getPreferredSize();
        this.resetLayout();
    }

    public void init() {
        this.getPreferredSize();
    }

    /**
     * Takes the focus from the control and everything in it.
     */
    public void close() {
        this.active = false;
        this.onDeactivate();
        for (int i = 0; i < this.children.size(); ++i) {
            ((Widget) this.children.elementAt(i)).close();
        }
    }

    public void onDeactivate() {
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getInputMode() {
        return this.modeIndex;
    }

    public void setModeIndex(int modeIndex) {
        this.modeIndex = modeIndex;
    }

    public boolean isOnTop() {
        return this.active;
    }

    public boolean isSelectable() {
        return this.focusable;
    }

    public boolean isHighlighted() {
        return this.active;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setId(String id) {
        this.tag = id;
    }

    public SpriteState getSpriteState() {
        return this.spriteState;
    }

    public void setState(SpriteState state) {
        this.spriteState = state;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * x, y, width and height.
     */
    public int[] getBounds() {
        return new int[] { this.x, this.y, this.width, this.height };
    }
}
