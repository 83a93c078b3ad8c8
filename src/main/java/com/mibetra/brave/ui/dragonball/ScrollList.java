/*
 * Draws list rows taken from a ListModel, which is also kept in the model field. getRowHeight and
 * drawRow check each item from the adapter. Only CompanionInfo items get the custom two-line
 * layout; other items fall back to ListView. The model's width caps how wide each row is drawn.
 */
package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.mibetra.brave.scene.model.CompanionInfo;

/**
 * A ListView over a ListModel, its rows as wide as the model asks (getWidth, 0 for the whole
 * list). A row whose item is a companion shows its head, name and level, and what recruiting it
 * costs.
 */
public class ScrollList extends ListView {
    protected ListModel model;

    public ScrollList(String name, ListModel model) {
        super(name, model);
        this.model = model;
    }

    /**
     * Prepares the rows before the list is first shown.
     */
    public void init() {
        // -1 leaves no row selected, so nothing is highlighted on first show.
        this.selectedIndex = -1;
        this.scrollToIndex(0);
    }

    @Override
    protected int getRowHeight(int index) {
        Object item = this.adapter.getItem(index);
        if (item instanceof CompanionInfo) {
            BitmapImage head = ((CompanionInfo) item).headImage;
            // Two text lines plus padding. With a 20-pixel font and PADDING 4 the row is 48, or
            // the head's height plus 4 if that is taller.
            int height = 2 * this.getFont().getHeight() + 2 * PADDING;
            return head != null ? Math.max(height, head.getHeight() + PADDING) : height;
        }
        return super.getRowHeight(index);
    }

    @Override
    protected void drawRow(Canvas2 canvas, int index, int x, int y, int width, int height) {
        // A model width of 0 or less means the full given width; a positive one caps it, so 300
        // within 340 draws the row 300 wide.
        int rowWidth = this.model.getWidth() > 0 ? Math.min(this.model.getWidth(), width) : width;
        Object item = this.adapter.getItem(index);
        if (!(item instanceof CompanionInfo)) {
            super.drawRow(canvas, index, x, y, rowWidth, height);
            return;
        }
        CompanionInfo companion = (CompanionInfo) item;
        if (index == this.selectedIndex) {
            // A translucent yellow fill marks the selected row.
            canvas.fillAlphaRect(0x40FFFF00, x, y, rowWidth, height);
        }
        int left = x + PADDING;
        if (companion.headImage != null) {
            canvas.drawImage(companion.headImage, left, y + height / 2, LEFT | VCENTER);
            // The text starts after the head and a padding gap; without a head it starts at
            // PADDING.
            left += companion.headImage.getWidth() + PADDING;
        }
        int lineHeight = this.getFont().getHeight();
        // Centres the two text lines vertically in the row.
        int top = y + (height - 2 * lineHeight) / 2;
        // Falls back to title, then to an empty string, so the level always shows.
        String name = companion.name != null ? companion.name : companion.title;
        drawText(canvas, (name != null ? name : "") + "  LV" + companion.level, left, top, TOP | LEFT, 0xFFFF00,
                this.getFont());
        String costs = GameUtil.formatNumber(companion.goldCost) + " / "
                + GameUtil.formatNumber(companion.reputationCost);
        drawText(canvas, costs, left, top + lineHeight, TOP | LEFT, this.textColor, this.getFont());
        canvas.setColor(0x808080);
        // A grey line along the row's last pixel row separates it from the next row.
        canvas.drawLine(x, y + height - 1, x + rowWidth, y + height - 1);
    }
}
