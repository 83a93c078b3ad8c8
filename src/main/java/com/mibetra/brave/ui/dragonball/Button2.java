package com.mibetra.brave.ui.dragonball;

import android.util.Size;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * A button showing an image and a caption. When no image was set, a caption that names a
 * drawable is shown as that image instead of as text (GridButton swaps its pictures that way).
 * It can draw a count badge in its top-right corner.
 */
public class Button2 extends Widget {
    /** The name the button was made with; GridButton returns it as its title. */
    protected String title;
    /** The y it is drawn at instead of its laid-out one while 0 or more (a pulse moves it). */
    protected int posY = -1;
    public int badgeCount;
    public boolean badgeVisible;
    private boolean dirty;

    public Button2(String name, String text) {
        super(name);
        this.title = name;
        this.text = text;
    }

    /**
     * The image that was set, else the drawable the caption names, else null.
     */
    @Override
    public BitmapImage getImage() {
        return this.image != null ? this.image : UiAssets.loadDrawable(this.text);
    }

    /**
     * The caption, unless it names the image shown.
     */
    @Override
    protected String getDisplayText() {
        return this.image == null && this.text != null && UiAssets.loadDrawable(this.text) != null ? null : this.text;
    }

    /**
     * The size of the image shown, or of the bounds without one.
     */
    @Override
    public Size getSize() {
        BitmapImage picture = this.getImage();
        return picture != null ? new Size(picture.getWidth(), picture.getHeight()) : super.getSize();
    }

    @Override
    public int getY() {
        return this.posY >= 0 ? this.posY : super.getY();
    }

    public void show() {
        this.setVisible(true);
    }

    public void hide() {
        this.setVisible(false);
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Makes the next draw refresh the button.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Loads the image again by its name.
     */
    public void reload() {
        if (this.imageName != null) {
            this.setImageName(this.imageName);
        }
        this.refresh();
    }

    /**
     * Drops a moved drawing position, so the button is drawn where it is laid out.
     */
    public void updateLayout() {
        this.posY = -1;
    }

    @Override
    public void onLayoutChanged(com.mibetra.brave.engine.geom.Rect2 bounds) {
        super.onLayoutChanged(bounds);
        this.updateLayout();
    }

    @Override
    public void update() {
        if (this.dirty) {
            this.dirty = false;
            this.refresh();
        }
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        // Rings may narrow the clip; it is put back for what is drawn after them.
        int saved = canvas.getCanvas().save();
        this.drawRings(canvas);
        canvas.getCanvas().restoreToCount(saved);
        this.drawBadge(canvas);
    }

    /**
     * Highlight rings of subclasses, drawn over the button.
     */
    public void drawRings(Canvas2 canvas) {
    }

    /**
     * The count badge, a red disc with the count, while badgeVisible.
     */
    public void drawBadge(Canvas2 canvas) {
        if (this.badgeVisible) {
            int centerX = this.getX() + this.getWidth() - 12;
            int centerY = this.getY() + 12;
            canvas.setColor(0xFF0000);
            canvas.fillOval(centerX - 11, centerY - 11, 22, 22);
            canvas.setFont(UiAssets.fonts != null ? UiAssets.fonts[UiAssets.fonts.length - 1] : this.getFont());
            canvas.drawString(String.valueOf(this.badgeCount), centerX, centerY, HCENTER | VCENTER, 0xFFFFFFFF,
                    canvas.getFont().size);
        }
    }
}
