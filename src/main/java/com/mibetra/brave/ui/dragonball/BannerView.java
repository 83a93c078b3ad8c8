/*
 * Draws the current home tip in a box: a frame picture fitted to the widget's size, then the tip's
 * icon, its label, and a green progress bar over a grey track. The tip shown is picked from the
 * wall clock alone, so every banner shows the same entry. The only state it keeps is the cached
 * frame.
 */
package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.home.TipBanner;
import com.galvoria.home.TipEntry;
import com.mibetra.brave.engine.geom.Rect2;

/**
 * The home tip banner (TipBanner.entries) in a box at its bounds: an entry's icon, its label and
 * a bar of its progress. The entries take turns every six seconds.
 */
public class BannerView extends Widget {
    private static final long TURN_TIME = 6000L;
    private static final int PADDING = 10;
    private BitmapImage box;

    public BannerView(Rect2 bounds) {
        this.setBounds(bounds);
        this.setTouchMode(TOUCH_NONE);
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();
        if (UiAssets.panelFrame != null && width > 0 && height > 0) {
            // The frame is rebuilt only when missing or when the size changed, for example after a
            // resize from 200x80 to 240x80.
            if (this.box == null || this.box.getWidth() != width || this.box.getHeight() != height) {
                this.box = UiAssets.panelFrame.build(width, height);
            }
            canvas.drawImage(this.box, x, y, TOP | LEFT);
        }
        if (TipBanner.entries.isEmpty()) {
            return;
        }
        // For example, at 13000 ms with 3 entries, 13000 / 6000 = 2 and 2 % 3 = 2, so the third
        // entry shows; the index steps every six seconds and wraps around.
        int index = (int) (System.currentTimeMillis() / TURN_TIME % TipBanner.entries.size());
        TipEntry tip = (TipEntry) TipBanner.entries.get(index);
        int left = x + PADDING;
        BitmapImage icon = UiAssets.loadDrawable(tip.iconName);
        if (icon != null) {
            canvas.drawImage(icon, left, y + height / 2, LEFT | VCENTER);
            left += icon.getWidth() + PADDING;
        }
        int barWidth = x + width - PADDING - left;
        ListView.drawText(canvas, tip.label, left, y + PADDING, TOP | LEFT, this.textColor, this.getFont());
        int barY = y + height - PADDING - 10;
        canvas.setColor(0x404040);
        canvas.fillRect(left, barY, barWidth, 10);
        canvas.setColor(0x00C000);
        canvas.fillRect(left, barY, (int) (barWidth * tip.getProgress()), 10);
    }
}
