/*
 * Rows whose adapter item is a Goods are drawn here, and any other item falls back to the list's
 * own row drawing. handleEvent remembers which row's buy button is held, so drawRow can show the
 * pressed picture there. onRowTapped turns a tap in the buy column into a confirmation dialog.
 * buyWidth measures that column from the right edge, and both drawing and hit testing use it.
 */
package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.mibetra.brave.scene.model.Goods;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;

/**
 * The articles of the shop: each row shows an article's name, how many one purchase gives, its
 * price and the pieces left, with a buy button. The buy button asks to confirm, then sends the
 * purchase (57.3 with the article's id); the answer (57.4) reports it.
 */
public class ShopListView extends ListView {
    /**
     * If the buy pictures fail to load, drawRow writes the button as text instead.
     */
    private final BitmapImage rowImage = UiAssets.loadDrawable("shop_itembg_nor");
    private final BitmapImage selectedRowImage = UiAssets.loadDrawable("shop_itembg_sel");
    private final BitmapImage buyImage = UiAssets.loadDrawable("shop_buy");
    private final BitmapImage buyPressedImage = UiAssets.loadDrawable("shop_buyp");
    /** The row whose buy button is held down, or -1. */
    private int pressedRow = -1;

    public ShopListView(String name, ListAdapter adapter) {
        super(name, adapter);
        // These are the list's row backgrounds: the normal picture first, then the selected one.
        this.itemImages = new BitmapImage[]{this.rowImage, this.selectedRowImage};
    }

    @Override
    protected int getRowHeight(int index) {
        // The row is two text lines plus padding, raised to the row picture's height and to the
        // button's height plus padding, so nothing is clipped.
        int height = 2 * this.getFont().getHeight() + 2 * PADDING;
        if (this.rowImage != null) {
            height = Math.max(height, this.rowImage.getHeight());
        }
        if (this.buyImage != null) {
            height = Math.max(height, this.buyImage.getHeight() + 2 * PADDING);
        }
        return height;
    }

    private int buyWidth() {
        // The fallback of 100 keeps a buy column for drawing and hit testing even without a
        // picture.
        return this.buyImage != null ? this.buyImage.getWidth() : 100;
    }

    @Override
    protected void drawRow(Canvas2 canvas, int index, int x, int y, int width, int height) {
        Object item = this.adapter.getItem(index);
        if (!(item instanceof Goods)) {
            super.drawRow(canvas, index, x, y, width, height);
            return;
        }
        Goods goods = (Goods) item;
        this.drawRowBackground(canvas, index, x, y, width, height);
        int lineHeight = this.getFont().getHeight();
        int top = y + (height - 2 * lineHeight) / 2;
        drawText(canvas, goods.name + " x" + goods.count, x + PADDING, top, TOP | LEFT, 0xFFFF00, this.getFont());
        String price = GameUtil.formatNumber(goods.price);
        // A negative stock leaves the pieces-left number off the price line.
        if (goods.stock >= 0) {
            price += "    " + goods.stock;
        }
        drawText(canvas, price, x + PADDING, top + lineHeight, TOP | LEFT, this.textColor, this.getFont());
        BitmapImage button = this.buyImage;
        // The pressed picture is used only for the row whose button is held, and only if it
        // loaded.
        if (index == this.pressedRow && this.buyPressedImage != null) {
            button = this.buyPressedImage;
        }
        int buttonX = x + width - PADDING - this.buyWidth();
        if (button != null) {
            canvas.drawImage(button, buttonX, y + height / 2, LEFT | VCENTER);
        } else {
            drawText(canvas, "购买", buttonX, y + height / 2, LEFT | VCENTER, this.textColor, this.getFont());
        }
    }

    private boolean onBuyButton(int x) {
        // Only the horizontal position is tested; any x at or right of the column's left edge
        // counts.
        return x >= this.getX() + this.getWidth() - PADDING - this.buyWidth();
    }

    @Override
    public boolean handleEvent(int type, TouchEvent touch) {
        // A press on a buy button remembers its row, and a press anywhere else stores -1; events
        // 32769 and 2 clear it.
        if (type == 32768) {
            int row = this.rowAt(touch.y);
            this.pressedRow = row >= 0 && this.onBuyButton(touch.x) ? row : -1;
        } else if (type == 32769 || type == 2) {
            this.pressedRow = -1;
        }
        return super.handleEvent(type, touch);
    }

    /**
     * A tap on the buy button of an article asks to buy it.
     */
    @Override
    protected boolean onRowTapped(int index, TouchEvent touch) {
        // The list's own tap handling runs first, and the result is true if either it or the
        // purchase handled the tap.
        boolean handled = super.onRowTapped(index, touch);
        Object item = this.adapter.getItem(index);
        if (item instanceof Goods && this.onBuyButton(touch.x)) {
            this.confirmPurchase((Goods) item);
            handled = true;
        }
        return handled;
    }

    private void confirmPurchase(final Goods goods) {
        String message = "花费" + GameUtil.formatNumber(goods.price) + "购买" + goods.count + "个" + goods.getName()
                + "？";
        BaseDialog.showConfirm("", message).setListener(new ValueListener() {
            @Override
            public void onValueChanged(int value) {
                // The request is sent only for OK; any other answer drops the purchase.
                if (value == BaseDialog.BUTTON_OK) {
                    GameUtil.sendRequest((byte) 57, (byte) 3, goods.id);
                }
            }
        });
    }
}
