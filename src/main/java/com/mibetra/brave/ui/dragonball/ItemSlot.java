package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.sprite.Image;
import com.mibetra.brave.ui.InfoPanel;

/**
 * A cell that holds an item: its picture (the slot, or the pressed picture while held down), the
 * item's icon over it with an outline in the item's colour, a number in the bottom-right corner and
 * its text. While held down it shows its tooltip over it. Highlighted, it draws its selection
 * picture around it.
 */
public class ItemSlot extends ScriptableWidget {
    /** Space between the cell's edge and its number. */
    private static final int MARGIN = 4;

    /** How many the cell holds; above 1 it is drawn in the corner. */
    public int count;
    /** The reward day and the place in it that a reward cell shows. */
    public int day;
    public int slotIndex;
    /** Shown over the cell while it is held down. */
    public InfoPanel tooltip;
    protected BitmapImage pressedImage;
    protected BitmapImage icon;
    protected Image iconSprite;
    protected Item item;
    protected int groupId;
    protected int level;
    /** 0xRRGGBB outline drawn around the icon, -1 for none. */
    protected int borderColor = -1;
    protected BitmapImage selectionImage;
    protected boolean pressed;

    public ItemSlot() {
    }

    public ItemSlot(BitmapImage image) {
        this.image = image;
    }

    public ItemSlot(BitmapImage image, BitmapImage pressedImage) {
        this.image = image;
        this.pressedImage = pressedImage;
    }

    /**
     * The picture of the cell and the one shown while it is held down.
     */
    public void setImages(BitmapImage image, BitmapImage pressedImage) {
        this.setImage(image);
        this.pressedImage = pressedImage;
    }

    @Override
    public BitmapImage getImage() {
        return this.pressed && this.pressedImage != null ? this.pressedImage : this.image;
    }

    public void setIcon(BitmapImage icon) {
        this.icon = icon;
        this.iconSprite = null;
    }

    public void setIcon(Image icon) {
        this.iconSprite = icon;
        this.icon = null;
    }

    public Image getIcon() {
        return this.iconSprite;
    }

    /**
     * A sprite drawn as the cell's picture, at the current frame.
     */
    public void setImage(Image sprite) {
        this.setImage(sprite, this.frameIndex);
    }

    /**
     * Shows the item: its icon, its colour and, while held down, its info; null empties the cell.
     */
    public void setItem(Item item) {
        this.item = item;
        if (item == null) {
            this.setIcon((Image) null);
            this.borderColor = -1;
            this.tooltip = null;
        } else {
            this.setIcon(item.getGraphic());
            this.borderColor = UiPainter.itemQualityColor(item.quality);
            this.tooltip = item.createTooltip(null);
        }
    }

    public Item getItem() {
        return this.item;
    }

    /**
     * Empties the cell: no item, icon, number, text or tooltip, and not held down.
     */
    public void clear() {
        this.item = null;
        this.icon = null;
        this.iconSprite = null;
        this.count = 0;
        this.level = 0;
        this.borderColor = -1;
        this.text = null;
        this.tooltip = null;
        this.pressed = false;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDay() {
        return this.day;
    }

    public int getSlotIndex() {
        return this.slotIndex;
    }

    /**
     * The number in the corner when count is not set: a level or a stack size.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    /**
     * The drawable drawn around the cell while it is highlighted.
     */
    public void setSelectionSkin(String imageName) {
        this.selectionImage = UiAssets.loadDrawable(imageName);
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        int centerX = this.getX() + this.getWidth() / 2;
        int centerY = this.getY() + this.getHeight() / 2;
        int iconWidth = 0;
        int iconHeight = 0;
        if (this.icon != null) {
            canvas.drawImage(this.icon, centerX, centerY, HCENTER | VCENTER);
            iconWidth = this.icon.getWidth();
            iconHeight = this.icon.getHeight();
        } else if (this.iconSprite != null) {
            this.iconSprite.draw(canvas, 0, centerX, centerY, HCENTER | VCENTER);
            iconWidth = this.iconSprite.getWidth(0);
            iconHeight = this.iconSprite.getHeight(0);
        }
        if (this.borderColor != -1 && iconWidth > 0) {
            canvas.setColor(this.borderColor);
            canvas.drawRect(centerX - iconWidth / 2, centerY - iconHeight / 2, iconWidth - 1, iconHeight - 1);
        }
        int number = this.count > 0 ? this.count : this.level;
        if (number > 1) {
            canvas.setFont(GameUtil.smallFont);
            canvas.drawString(String.valueOf(number), this.getX() + this.getWidth() - MARGIN,
                    this.getY() + this.getHeight() - MARGIN - canvas.getFont().getHeight(), TOP | RIGHT,
                    0xFFFFFFFF, 0xFF000000, canvas.getFont().size);
        }
    }

    @Override
    public void paintFrame(Canvas2 canvas) {
        boolean highlighted = this.hasFlag(FLAG_HIGHLIGHT) || this.hasFlag(FLAG_HOVER) || this.state == STATE_HIGHLIGHT;
        if (highlighted && this.selectionImage != null) {
            canvas.drawImageSized(this.selectionImage, this.getX(), this.getY(), this.getWidth(), this.getHeight(),
                    TOP | LEFT);
        } else {
            super.paintFrame(canvas);
        }
    }

    /**
     * The tooltip, above the cell (below it when there is no room), kept on the screen.
     */
    @Override
    public void paintOverlay(Canvas2 canvas) {
        super.paintOverlay(canvas);
        if (this.pressed && this.tooltip != null) {
            int width = this.tooltip.getWidth();
            int height = this.tooltip.getHeight();
            int x = Math.max(0, Math.min(480 - width, this.getX() + (this.getWidth() - width) / 2));
            int y = this.getY() - height;
            if (y < 0) {
                y = this.getY() + this.getHeight();
            }
            canvas.fillAlphaRect(0xCC000000, x, y, width, height);
            this.tooltip.draw(canvas, x, y);
        }
    }

    @Override
    public boolean handleEvent(int type, TouchEvent touch) {
        if (type == 32768 && this.isEnabled()) {
            this.pressed = true;
        } else if (type == 32769) {
            this.pressed = false;
        }
        return super.handleEvent(type, touch);
    }
}
