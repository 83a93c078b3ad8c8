/*
 * Keeps titles and texts in parallel vectors and shows them to ListView through the adapter.
 * layoutEntries wraps each text into a PagedText and then reloads the list. update calls it again
 * whenever the recorded width no longer matches the current width, so both a resize and a new
 * entry get rewrapped before the list updates.
 */
package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.ui.PagedText;

import java.util.Vector;

/**
 * A list of entries, each a title over a text wrapped to the list's width, that scrolls like a
 * ListView. layoutEntries wraps the texts; it runs again when the width changes.
 */
public class TextList extends ListView {
    private final Vector titles = new Vector();
    private final Vector texts = new Vector();
    private final Vector pages = new Vector();
    private int wrappedWidth = -1;

    public TextList() {
        super("", null);
        this.adapter = new ListAdapter() {
            @Override
            public int getCount() {
                return TextList.this.titles.size();
            }

            @Override
            public Object getItem(int index) {
                return TextList.this.titles.elementAt(index);
            }

            @Override
            public String getTitle(int index) {
                return (String) TextList.this.titles.elementAt(index);
            }

            @Override
            public String getDescription(int index) {
                return (String) TextList.this.texts.elementAt(index);
            }
        };
    }

    public void addEntry(String title, String text) {
        this.titles.addElement(title);
        // A null text becomes "" so the vectors stay the same length and PagedText always gets a
        // string.
        this.texts.addElement(text != null ? text : "");
        // -1 cannot match a real width, so the next update rewraps every text, including this one.
        this.wrappedWidth = -1;
    }

    /**
     * Wraps every text to the list's width.
     */
    public void layoutEntries() {
        // The wrap width is the row width minus both paddings, kept at least 1 when the list is
        // narrower than that.
        int width = Math.max(1, this.getWidth() - 2 * PADDING);
        this.pages.removeAllElements();
        for (int index = 0; index < this.texts.size(); ++index) {
            this.pages.addElement(new PagedText((String) this.texts.elementAt(index), width, -1, GameUtil.textFont));
        }
        // The full width is recorded, not the wrap width, because update compares it against
        // getWidth.
        this.wrappedWidth = this.getWidth();
        this.reload();
    }

    @Override
    public void update() {
        if (this.wrappedWidth != this.getWidth()) {
            this.layoutEntries();
        }
        super.update();
    }

    @Override
    protected int getRowHeight(int index) {
        // An entry added since the last layout has no page yet, so its row holds the title alone.
        if (index >= this.pages.size()) {
            return GameUtil.titleFont.getHeight() + PADDING;
        }
        return GameUtil.titleFont.getHeight() + ((PagedText) this.pages.elementAt(index)).getContentHeight() + PADDING;
    }

    @Override
    protected void drawRow(Canvas2 canvas, int index, int x, int y, int width, int height) {
        drawText(canvas, (String) this.titles.elementAt(index), x + PADDING, y, TOP | LEFT, 0xFFFF00,
                GameUtil.titleFont);
        if (index < this.pages.size()) {
            ((PagedText) this.pages.elementAt(index)).draw(canvas, x + PADDING, y + GameUtil.titleFont.getHeight(),
                    this.textColor);
        }
    }
}
