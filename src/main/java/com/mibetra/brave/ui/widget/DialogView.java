package com.mibetra.brave.ui.widget;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.ui.PagedText;
import com.mibetra.brave.ui.dragonball.UiAssets;
import com.mibetra.brave.ui.dragonball.Widget;

/**
 * The talk box of a story scene: a line of a speaker at the bottom of the screen, the speaker's
 * portrait standing over the box on the left (side 0) or on the right (side 1) and the speaker's
 * name on a plate, the text appearing a few characters a frame.
 */
public class DialogView {
    private static final int BOX_HEIGHT = 200;
    private static final int BOX_Y = 800 - BOX_HEIGHT;
    private static final int PADDING = 20;
    private static final int CHARS_PER_FRAME = 2;
    private final BitmapImage box = UiAssets.loadDrawable("dialogue_bg");
    private final BitmapImage namePlate = UiAssets.loadDrawable("dialognamebg");
    private int side;
    private String name;
    private String text;
    private BitmapImage portrait;
    private int shownChars;
    private PagedText page;
    private int pageChars = -1;

    public DialogView() {
    }

    /**
     * Shows a line: the side of the speaker (0 left, 1 right), its name, the text and the id of
     * its portrait (half_ followed by the id); the last value (0 in the opening) changes nothing.
     * Returns whether the line has a portrait.
     */
    public boolean show(int side, String name, String text, int portraitId, int mode) {
        this.side = side;
        this.name = name;
        this.text = text != null ? text : "";
        this.shownChars = 0;
        this.pageChars = -1;
        byte[] data = UiAssets.loadImage("half_" + portraitId);
        this.portrait = data != null ? BitmapImage.decodeBytes(data, data.length) : null;
        return this.portrait != null;
    }

    /**
     * Whether the whole line is shown.
     */
    public boolean isComplete() {
        return this.text == null || this.shownChars >= this.text.length();
    }

    public void render(Canvas2 canvas) {
        if (this.text == null) {
            return;
        }
        if (this.portrait != null) {
            int x = this.side == 0 ? 0 : 480 - this.portrait.getWidth();
            canvas.drawImage(this.portrait, x, BOX_Y - this.portrait.getHeight(), Widget.TOP | Widget.LEFT);
        }
        if (this.box != null) {
            canvas.drawImageSized(this.box, 0, BOX_Y, 480, BOX_HEIGHT, Widget.TOP | Widget.LEFT);
        } else {
            canvas.fillAlphaRect(0xCC000000, 0, BOX_Y, 480, BOX_HEIGHT);
        }
        if (this.name != null && this.name.length() > 0) {
            int plateX = this.side == 0 ? PADDING : 480 - PADDING - 160;
            if (this.namePlate != null) {
                canvas.drawImageSized(this.namePlate, plateX, BOX_Y - 20, 160, 40, Widget.TOP | Widget.LEFT);
            }
            canvas.setFont(GameUtil.titleFont);
            canvas.drawString(this.name, plateX + 80, BOX_Y - 20 + (40 - GameUtil.titleFont.getHeight()) / 2,
                    Widget.TOP | Widget.HCENTER, 0xFFFFFF00, 0xFF000000, GameUtil.titleFont.size);
        }
        if (this.shownChars < this.text.length()) {
            this.shownChars = Math.min(this.text.length(), this.shownChars + CHARS_PER_FRAME);
        }
        if (this.page == null || this.pageChars != this.shownChars) {
            String shown = this.text.substring(0, this.shownChars);
            this.page = new PagedText(shown, 480 - 2 * PADDING, -1, GameUtil.textFont);
            this.pageChars = this.shownChars;
        }
        this.page.draw(canvas, PADDING, BOX_Y + PADDING + 10, 0xFFFFFFFF);
    }
}
