package com.mibetra.brave.ui.widget;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.ui.PagedText;
import com.mibetra.brave.ui.dragonball.UiAssets;
import com.mibetra.brave.ui.dragonball.Widget;

/**
 * The loading screen: the background over the whole 480 by 800 screen, a turning loading mark
 * (loading_1 to loading_10, one step per update) and a tip under it. frameImage is the frame of
 * the progress bar, which the loading scene fills and draws over the screen. Shown between show
 * and hide.
 */
public class MainPageProgressUI {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static final int MARK_FRAMES = 10;
    private static final int MARK_Y = 260;
    private static final int TIP_Y = 380;
    private static final int TIP_WIDTH = 400;
    /** The frame of the progress bar. */
    public BitmapImage frameImage;
    private final BitmapImage background;
    private final BitmapImage[] marks = new BitmapImage[MARK_FRAMES];
    private int mark;
    private boolean shown;
    private PagedText tip;

    public MainPageProgressUI() {
        this.frameImage = UiAssets.loadDrawable("picbarbg");
        this.background = UiAssets.loadDrawable("back_ground");
        for (int index = 0; index < MARK_FRAMES; ++index) {
            this.marks[index] = UiAssets.loadDrawable("loading_" + (index + 1));
        }
    }

    public int getWidth() {
        return WIDTH;
    }

    public int getHeight() {
        return HEIGHT;
    }

    public void show() {
        this.shown = true;
    }

    public void hide() {
        this.shown = false;
    }

    public boolean isShown() {
        return this.shown;
    }

    public void setTip(String text) {
        this.tip = text != null ? new PagedText(text, TIP_WIDTH, -1, GameUtil.textFont) : null;
    }

    /**
     * Turns the loading mark one step.
     */
    public void update() {
        this.mark = (this.mark + 1) % MARK_FRAMES;
    }

    public void draw(Canvas2 canvas) {
        if (this.background != null) {
            canvas.drawImageSized(this.background, 0, 0, WIDTH, HEIGHT, Widget.TOP | Widget.LEFT);
        } else {
            canvas.fillBackground(0x000000);
        }
        if (this.shown && this.marks[this.mark] != null) {
            canvas.drawImage(this.marks[this.mark], WIDTH / 2, MARK_Y, Widget.HCENTER | Widget.VCENTER);
        }
        if (this.tip != null) {
            this.tip.draw(canvas, (WIDTH - this.tip.getMaxLineWidth()) / 2, TIP_Y, 0xFFFFFFFF);
        }
    }
}
