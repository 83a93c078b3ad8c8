package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.chat.LivenessItem;
import com.galvoria.brave.sprite.Image;

/**
 * A vertical list of its adapter's rows, drawn inside its bounds and scrolled by dragging (event
 * 2) and flinging (7). A tap on a row selects it and reports it to the listener as event 8 (9 when
 * the row was already selected), with the row's index in the touch's index and the tapped point in
 * x and y. A row whose item is a ListItem draws itself; the others draw their adapter's picture and
 * texts over the row picture (itemImages[0], itemImages[1] for the selected row).
 */
public class ListView extends Widget {
    /** Row height used when neither the adapter nor the row picture gives one. */
    protected static final int DEFAULT_ROW_HEIGHT = 60;
    /** Space left of the pictures and texts of a row. */
    protected static final int PADDING = 10;

    /** The row pictures: the row, the selected row, and the mark drawn beside a row's points. */
    public BitmapImage[] itemImages;
    protected ListAdapter adapter;
    protected int scrollY;
    protected int selectedIndex = -1;
    /** Pixels scrolled per frame by a fling; it slows down each frame. */
    private float flingSpeed;
    private int contentHeight;
    /** The width the ListItem rows were last laid out for. */
    private int preparedWidth = -1;

    public ListView(String name, ListAdapter adapter) {
        super(name);
        this.adapter = adapter;
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        this.reload();
    }

    public int getCount() {
        return this.adapter != null ? this.adapter.getCount() : 0;
    }

    public Object getItem(int index) {
        return this.adapter.getItem(index);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Reads the adapter again: the rows are laid out anew, a selection past the last row is
     * dropped and the scroll stays within the rows.
     */
    public void reload() {
        this.preparedWidth = -1;
        if (this.selectedIndex >= this.getCount()) {
            this.selectedIndex = -1;
        }
        this.measure();
    }

    public void notifyDataChanged() {
        this.reload();
    }

    @Override
    public void refresh() {
        super.refresh();
        this.reload();
    }

    /**
     * Scrolls so that the row is at the top (as far as the rows below it allow).
     */
    public void scrollToIndex(int index) {
        this.measure();
        this.flingSpeed = 0;
        this.scrollY = this.rowTop(index);
        this.clampScroll();
    }

    /**
     * Runs on every draw: lays out ListItem rows for the current width, measures the rows and
     * moves a fling on.
     */
    @Override
    public void update() {
        this.measure();
        if (this.flingSpeed != 0) {
            this.scrollY += (int) this.flingSpeed;
            this.flingSpeed *= 0.9F;
            if (Math.abs(this.flingSpeed) < 1.0F) {
                this.flingSpeed = 0;
            }
            this.clampScroll();
        }
    }

    private void measure() {
        int count = this.getCount();
        int width = this.getWidth();
        if (width != this.preparedWidth) {
            this.preparedWidth = width;
            for (int index = 0; index < count; ++index) {
                Object item = this.adapter.getItem(index);
                if (item instanceof ListItem) {
                    ((ListItem) item).setWidth(width);
                    ((ListItem) item).layout();
                }
            }
        }
        int total = 0;
        for (int index = 0; index < count; ++index) {
            total += this.getRowHeight(index);
        }
        this.contentHeight = total;
        this.clampScroll();
    }

    private void clampScroll() {
        int max = Math.max(0, this.contentHeight - this.getHeight());
        if (this.scrollY > max) {
            this.scrollY = max;
            this.flingSpeed = 0;
        }
        if (this.scrollY < 0) {
            this.scrollY = 0;
            this.flingSpeed = 0;
        }
    }

    /**
     * The height of a row: its ListItem's, the adapter's, the row picture's (at least a line of
     * text) or DEFAULT_ROW_HEIGHT.
     */
    protected int getRowHeight(int index) {
        Object item = this.adapter.getItem(index);
        if (item instanceof ListItem) {
            return ((ListItem) item).getHeight();
        }
        int height = this.adapter.getItemHeight();
        if (height > 0) {
            return height;
        }
        if (this.itemImages != null && this.itemImages.length > 0 && this.itemImages[0] != null) {
            return Math.max(this.itemImages[0].getHeight(), this.getFont().getHeight() + 2 * PADDING);
        }
        return DEFAULT_ROW_HEIGHT;
    }

    /**
     * The top of the row, measured from the top of the first row.
     */
    protected int rowTop(int index) {
        int top = 0;
        for (int row = 0; row < index && row < this.getCount(); ++row) {
            top += this.getRowHeight(row);
        }
        return top;
    }

    /**
     * The row at the screen y, or -1.
     */
    public int rowAt(int y) {
        int top = this.getY() - this.scrollY;
        int count = this.getCount();
        for (int index = 0; index < count; ++index) {
            int height = this.getRowHeight(index);
            if (y >= top && y < top + height) {
                return index;
            }
            top += height;
        }
        return -1;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();
        int saved = canvas.getCanvas().save();
        canvas.clipRect(x, y, width, height);
        int top = y - this.scrollY;
        int count = this.getCount();
        for (int index = 0; index < count && top < y + height; ++index) {
            int rowHeight = this.getRowHeight(index);
            if (top + rowHeight > y) {
                this.drawRow(canvas, index, x, top, width, rowHeight);
            }
            top += rowHeight;
        }
        canvas.getCanvas().restoreToCount(saved);
    }

    /**
     * Draws one row inside the rectangle.
     */
    protected void drawRow(Canvas2 canvas, int index, int x, int y, int width, int height) {
        Object item = this.adapter.getItem(index);
        if (item instanceof ListItem) {
            ((ListItem) item).draw(canvas, x, y);
            return;
        }
        this.drawRowBackground(canvas, index, x, y, width, height);
        if (item instanceof LivenessItem) {
            this.drawLivenessRow(canvas, (LivenessItem) item, x, y, width, height);
            return;
        }
        int left = x + PADDING;
        Image icon = this.adapter.getIcon(index);
        if (icon != null) {
            icon.draw(canvas, 0, left, y + height / 2, LEFT | VCENTER);
            left += icon.getWidth(0) + PADDING;
        }
        String title = this.adapter.getTitle(index);
        String subtitle = this.adapter.getSubtitle(index);
        String description = this.adapter.getDescription(index);
        int lines = (title != null ? 1 : 0) + (subtitle != null && subtitle.length() > 0 ? 1 : 0)
                + (description != null ? 1 : 0);
        int lineHeight = this.getFont().getHeight();
        int lineY = y + (height - lines * lineHeight) / 2;
        if (title != null) {
            drawText(canvas, title, left, lineY, TOP | LEFT, this.textColor, GameUtil.titleFont);
            lineY += lineHeight;
        }
        if (subtitle != null && subtitle.length() > 0) {
            drawText(canvas, subtitle, left, lineY, TOP | LEFT, this.textColor, this.getFont());
            lineY += lineHeight;
        }
        if (description != null) {
            drawText(canvas, description, left, lineY, TOP | LEFT, this.textColor, this.getFont());
        }
        String note = this.adapter.getPriceText(index);
        if (note == null) {
            note = this.adapter.getNote(index);
        }
        if (note != null) {
            drawText(canvas, note, x + width - PADDING, y + height / 2, RIGHT | VCENTER, this.textColor,
                    this.getFont());
        }
    }

    /**
     * The row picture stretched to the row: itemImages[1] for the selected row, else itemImages[0].
     */
    protected void drawRowBackground(Canvas2 canvas, int index, int x, int y, int width, int height) {
        if (this.itemImages == null || this.itemImages.length == 0) {
            return;
        }
        BitmapImage picture = this.itemImages[0];
        if (index == this.selectedIndex && this.itemImages.length > 1 && this.itemImages[1] != null) {
            picture = this.itemImages[1];
        }
        if (picture != null) {
            canvas.drawImageSized(picture, x, y, width, height, TOP | LEFT);
        }
    }

    /**
     * A liveness task: its name, its completions out of the total, and the mark (itemImages[2])
     * with the liveness it gives.
     */
    private void drawLivenessRow(Canvas2 canvas, LivenessItem item, int x, int y, int width, int height) {
        int middle = y + height / 2;
        int color = item.times >= item.total ? 0x00FF00 : this.textColor;
        drawText(canvas, item.name, x + PADDING, middle, LEFT | VCENTER, color, this.getFont());
        drawText(canvas, item.times + "/" + item.total, x + width * 3 / 5, middle, HCENTER | VCENTER, color,
                this.getFont());
        int right = x + width - PADDING;
        String points = "+" + item.points;
        drawText(canvas, points, right, middle, RIGHT | VCENTER, color, this.getFont());
        if (this.itemImages != null && this.itemImages.length > 2 && this.itemImages[2] != null) {
            int markX = right - this.getFont().stringWidth(points) - 4;
            canvas.drawImage(this.itemImages[2], markX, middle, RIGHT | VCENTER);
        }
    }

    /**
     * Text in a font and 0xRRGGBB colour with a black outline.
     */
    protected static void drawText(Canvas2 canvas, String text, int x, int y, int anchor, int color,
                                   GraphicsState font) {
        canvas.setFont(font);
        int top = y;
        if ((anchor & VCENTER) != 0) {
            top = y - font.getHeight() / 2;
        } else if ((anchor & BOTTOM) != 0) {
            top = y - font.getHeight();
        }
        int horizontal = anchor & (LEFT | RIGHT | HCENTER);
        canvas.drawString(text, x, top, TOP | (horizontal != 0 ? horizontal : LEFT), opaque(color), 0xFF000000,
                font.size);
    }

    /**
     * Drags scroll the rows, flings throw them; a tap selects a row and reports it as event 8, or
     * 9 for the row already selected.
     */
    @Override
    public boolean handleEvent(int type, TouchEvent touch) {
        if (!this.isEnabled()) {
            return false;
        }
        if (type == 2) {
            this.flingSpeed = 0;
            this.scrollY += touch.moveY;
            this.clampScroll();
        } else if (type == 7) {
            this.flingSpeed = -touch.moveY / 30.0F;
        } else if (type == 1) {
            this.flingSpeed = 0;
        }
        boolean handled = super.handleEvent(type, touch);
        if (type == 3) {
            int index = this.rowAt(touch.y);
            if (index >= 0) {
                handled |= this.onRowTapped(index, touch);
            }
        }
        return handled;
    }

    /**
     * Selects the row and reports it.
     */
    protected boolean onRowTapped(int index, TouchEvent touch) {
        int type = index == this.selectedIndex ? 9 : 8;
        this.selectedIndex = index;
        TouchEvent row = new TouchEvent(touch.x, touch.y, null);
        row.index = index;
        return super.handleEvent(type, row);
    }
}
