package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.ui.PagedText;

import java.util.Hashtable;

/**
 * A popup of tips: addTip keeps a text for each widget name, and showAt shows the tip of the
 * widget at the point, in a framed box beside the point and kept on the screen.
 */
public class TooltipPanel extends PopupMenu {
    /** The width the tip text is wrapped to. */
    private static final int TEXT_WIDTH = 220;
    private static final int PADDING = 8;
    private final Hashtable tips = new Hashtable();
    private PagedText tip;
    private BitmapImage box;

    public TooltipPanel() {
    }

    public void addTip(String widgetName, String text) {
        this.tips.put(widgetName, text != null ? text : "");
    }

    /**
     * Shows the tip of the widget of the container at the point; nothing when it has none.
     */
    @Override
    public void showAt(Panel container, int x, int y) {
        Widget target = container.getComponentAt(x, y);
        String text = target != null ? (String) this.tips.get(target.getName()) : null;
        if (text == null) {
            return;
        }
        this.tip = new PagedText(text, TEXT_WIDTH, -1, GameUtil.textFont);
        int width = this.tip.getMaxLineWidth() + 2 * PADDING;
        int height = this.tip.getContentHeight() + 2 * PADDING;
        this.box = UiAssets.frameStyle != null ? UiAssets.frameStyle.build(width, height) : null;
        super.showAt(container, x, y);
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.tip == null) {
            return;
        }
        int width = this.tip.getMaxLineWidth() + 2 * PADDING;
        int height = this.tip.getContentHeight() + 2 * PADDING;
        int x = Math.max(0, Math.min(480 - width, this.anchorX - width / 2));
        int y = this.anchorY - height - PADDING;
        if (y < 0) {
            y = this.anchorY + PADDING;
        }
        if (this.box != null) {
            canvas.drawImage(this.box, x, y, TOP | LEFT);
        } else {
            canvas.fillAlphaRect(0xCC000000, x, y, width, height);
        }
        this.tip.draw(canvas, x + PADDING, y + PADDING, opaque(this.textColor));
    }
}
