package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.galvoria.ui.PagedText;

/**
 * Text of a form shown a page (the panel's height) at a time, wrapped to its width. The script
 * sets how many pages there are (at least those of the text); a tap or an upward fling turns to
 * the next page, after the last back to the first, and a downward fling to the one before.
 */
public class ScrollTextPanel extends ScriptableWidget {
    private PagedText page;
    private String wrapped;
    private int wrappedWidth;
    private int pageCount = 1;
    private int currentPage;

    public ScrollTextPanel() {
    }

    public int setPageCount(int count) {
        this.pageCount = Math.max(1, count);
        if (this.currentPage >= this.pageCount) {
            this.currentPage = 0;
        }
        return this.pageCount;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    private int pages() {
        int height = Math.max(1, this.getHeight());
        int textPages = this.page != null ? (this.page.getContentHeight() + height - 1) / height : 1;
        return Math.max(this.pageCount, textPages);
    }

    /**
     * The text is drawn by pages in paint.
     */
    @Override
    protected String getDisplayText() {
        return null;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.text == null) {
            return;
        }
        if (this.page == null || !this.text.equals(this.wrapped) || this.wrappedWidth != this.getWidth()) {
            this.page = new PagedText(this.text, Math.max(1, this.getWidth()), -1, this.getFont());
            this.wrapped = this.text;
            this.wrappedWidth = this.getWidth();
            if (this.currentPage >= this.pages()) {
                this.currentPage = 0;
            }
        }
        int saved = canvas.getCanvas().save();
        canvas.clipRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        this.page.draw(canvas, this.getX(), this.getY() - this.currentPage * this.getHeight(), opaque(this.textColor));
        canvas.getCanvas().restoreToCount(saved);
    }

    @Override
    public boolean handleEvent(int type, TouchEvent touch) {
        if (type == 3 || type == 7 && touch.moveY < 0) {
            this.currentPage = (this.currentPage + 1) % this.pages();
        } else if (type == 7 && touch.moveY > 0) {
            this.currentPage = (this.currentPage + this.pages() - 1) % this.pages();
        }
        return super.handleEvent(type, touch);
    }
}
