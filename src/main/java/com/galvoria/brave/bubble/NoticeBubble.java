/*
 * Shows a one-line reward or item notice that moves along one screen axis and is drawn from a
 * cached bitmap. The constructor wraps the text once with a 30-size font. update lowers slideX by
 * a per-tick step table and sets finished once tick reaches the table's end. On its first call,
 * draw composes the bitmap from kind, the optional item, the text and tint, then blits the cache
 * at slideX on every frame. Nothing in this class clears the cache, so changes to text, kind, icon
 * or tint after the first draw are not shown.
 */
package com.galvoria.brave.bubble;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;

import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.Item;
import com.galvoria.ui.PagedText;

public final class NoticeBubble extends Overlay
{
    /**
     * Optional item drawn inside the item frame at the bitmap's left edge whatever the kind; the
     * height of its first frame can raise the bitmap height.
     */
    public Item icon;
    public String text = "";
    /**
     * Passed as the y coordinate in draw. The steps in slideSteps sum to 62, so if update runs
     * once for each tick value from 0 to 16, this goes from 350 to 288.
     */
    public int slideX = 350;
    private GraphicsState font = GraphicsState.ofSize(30);
    private PagedText layout;
    private BitmapImage cache;
    public int kind;
    /**
     * The actor the bubble speaks for (Actor.showBubble and the script's showBubble).
     */
    public int actorId;
    /**
     * Decrements for slideX, indexed by tick; its length of 17 is also how long the bubble runs
     * before finished is set.
     */
    public static final int[] slideSteps = new int[] { 5, 6, 7, 8, 9, 7, 6, 5, 4, 1, 1, 1, 1, 1, 0, 0, 0 };
    public static final int[] alphaCurve = new int[] { 0, 50, 100, 150, 200, 255, 255, 255, 255, 255, 255, 255, 255, 150, 50, 20, 0 };

    public NoticeBubble(String text, int kind)
    {
        this.text = text;
        this.kind = kind;
        // The text is wrapped only here, at a width of 480 px, so assigning the public text field
        // later does not change what is drawn.
        layout = new PagedText(text, 480, -1, font);
    }

    @Override
    public final void update()
    {
        if (tick < slideSteps.length)
        {
            slideX -= slideSteps[tick];
        }
        else
        {
            finished = true;
        }
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        BitmapImage frame = null;
        // This local shadows the icon field: here it is the currency bitmap for kinds 0, 1, 2 and
        // 6, while this.icon stays the Item.
        BitmapImage icon = null;
        int totalWidth;
        BitmapImage image;
        int iconHeight;
        int iconWidth;
        int leftWidth = 0;
        int leftHeight = 0;

        // The bitmap is composed only on the first draw and reused afterwards.
        if (this.cache == null)
        {
            switch (this.kind)
            {
                case 0:
                    icon = UiPainter.expIcon;
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    leftWidth = 0;
                    leftHeight = 0;
                    break;
                case 1:
                    icon = UiPainter.coinIcon;
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    leftWidth = 0;
                    leftHeight = 0;
                    break;
                case 2:
                    icon = UiPainter.prestigeIcon;
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    leftWidth = 0;
                    leftHeight = 0;
                    break;
                // Kind 3 reserves a left area for the equip frame or, when an item is set, for the
                // larger of the item frame and the item's first frame.
                case 3:
                    frame = UiPainter.equipIcon;
                    leftWidth = this.icon == null ? frame.getWidth() : Math.max(FontSizes.itemFrame.getWidth(), this.icon.getGraphic().getFrameWidth(0));
                    leftHeight = this.icon == null ? frame.getHeight() : Math.max(FontSizes.itemFrame.getHeight(), this.icon.getGraphic().getFrameHeight(0));
                    icon = null;
                    iconWidth = 0;
                    iconHeight = 0;
                    break;
                // Kinds 4, 5 and any unlisted value draw text only.
                case 4:
                case 5:
                default:
                    iconWidth = 0;
                    iconHeight = 0;
                    break;
                case 6:
                    icon = UiPainter.crystalIcon;
                    iconWidth = icon.getWidth();
                    iconHeight = icon.getHeight();
                    leftWidth = 0;
                    leftHeight = 0;
            }

            // Example: a 24 px wide icon and 100 px of text with no left area give 24 + 110 + 0 =
            // 134 px.
            totalWidth = iconWidth + (this.layout.getMaxLineWidth() + 10) + leftWidth;

            // Height is the largest of the left area, the icon, the font height plus 4, and a 30
            // px floor; with a 24 px icon and a 26 px font it is 30.
            int height = Math.max(Math.max(Math.max(leftHeight, iconHeight), this.font.getHeight() + 4), 30);

            if (this.icon != null && this.icon.getGraphic() != null)
            {
                height = Math.max(height, this.icon.getGraphic().getFrameHeight(0));
            }

            image = BitmapImage.createBlank(totalWidth, height);
            image.invertAlpha();
            Canvas2 imageCanvas = image.createCanvas();
            imageCanvas.setFont(this.font);

            if (this.icon != null)
            {
                imageCanvas.drawImage(FontSizes.itemFrame, 0, 0);
                // Frame 0 of the item is centred horizontally in the item frame and vertically in
                // the bitmap.
                this.icon.getGraphic().drawFrame(imageCanvas, 0, FontSizes.itemFrame.getWidth() >> 1, height >> 1, 0, 3);
            }
            else if (frame != null)
            {
                imageCanvas.drawImage(frame, 0, 0);
            }

            if (this.kind == 3)
            {
                // Leaves a three-pixel gap between the kind 3 left area and the text.
                leftWidth += 3;
            }

            // Shift binds looser than minus, so y is (height - fontHeight) / 2, which centres a
            // single line vertically.
            this.layout.draw(imageCanvas, leftWidth + 0, height - imageCanvas.getFont().getHeight() >> 1, this.tint, 0, UiPainter.modeDefault);
            // The currency icon goes after the widest text line plus 3 px.
            int iconX = this.layout.getMaxLineWidth() + 3 + leftWidth + 0;

            if (icon != null)
            {
                imageCanvas.drawImage(icon, iconX, height >> 1, 6);
            }

            this.cache = image;
        }

        canvas.drawImage(this.cache, 240, this.slideX, 17);
    }
}
