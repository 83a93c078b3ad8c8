/*
 * Plays a frame-counted logo intro of thirteen images on a white 480 by 800 screen. The
 * constructor loads the images and centers the logo; updateTouch counts frame up to 50 and from
 * then on calls markReady on each call; render picks what to draw from the current frame. Frames 0
 * to 14 show the introOrder images, 15 to 23 reveal image 9 through a widening clip with a
 * rendered text image, 24 to 31 bounce image 10, and 32 to 34 fade in image 11. From frame 35 on,
 * the finished logo is shown.
 */
package com.galvoria.ui;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.AppHolder;

public final class LoadingScreen extends UiWidget
{
    private BitmapImage scratchImage;
    private int frame;
    private boolean ready2;
    /**
     * Each of these constants equals the index of the matching name in imageNames.
     */
    private final short iQme1;
    private final short iQme2;
    private final short iQme3;
    private final short iQme4;
    private final short iQme5;
    private final short iQme6;
    private final short iQme7;
    private final short iQme8;
    private final short iQme9;
    private final short iQme;
    private final short iQmeAlpha;
    private final short iQmeHttp;
    private final short iQmePhone;
    private final String[] imageNames;
    /**
     * Image index for each of the first 15 frames; frameOffsets holds one x, y pair per frame, 30
     * values for these 15.
     */
    private final short[] introOrder;
    /**
     * Vertical offsets of image 10 for the 8 bounce frames; the last one is reused once bouncing
     * ends.
     */
    private final int[] bounceOffsets;
    /**
     * lineOffsets and alphas give the vertical offset and alpha of image 11 on the 3 fade frames.
     */
    private final int[] lineOffsets;
    private final int[] alphas;
    /**
     * textWidths, textOffsets as x, y pairs and panelHeights as clip widths hold one entry per
     * text-phase frame, 9 in all.
     */
    private final int[] textWidths;
    private final int[] textOffsets;
    private final int[] panelHeights;
    private final int[] frameOffsets;
    private BitmapImage[] images;
    private int screenWidth;
    private int screenHeight;
    private int logoWidth;
    private int logoHeight;
    private int originX;
    private int originY;
    
    public LoadingScreen() {
        this.frame = 0;
        this.ready2 = true;
        this.iQme1 = 0;
        this.iQme2 = 1;
        this.iQme3 = 2;
        this.iQme4 = 3;
        this.iQme5 = 4;
        this.iQme6 = 5;
        this.iQme7 = 6;
        this.iQme8 = 7;
        this.iQme9 = 8;
        this.iQme = 9;
        this.iQmeAlpha = 10;
        this.iQmeHttp = 11;
        this.iQmePhone = 12;
        this.imageNames = new String[] { "qme1", "qme2", "qme3", "qme4", "qme5", "qme6", "qme7", "qme8", "qme9", "qme", "qme_alpha", "qme_http", "qme_phone" };
        this.introOrder = new short[] { 0, 2, 3, 5, 6, 7, 7, 8, 5, 5, 6, 7, 7, 8, 5 };
        this.bounceOffsets = new int[] { 49, 3, -1, -8, -26, -33, -36, -36 };
        this.lineOffsets = new int[] { 5, 2, 0 };
        this.alphas = new int[] { 70, 100, 255 };
        this.textWidths = new int[] { 355, 60, 170, 215, 247, 355, 17, 37, 90 };
        this.textOffsets = new int[] { 20, -13, 13, -10, 68, -8, 83, -14, 93, -6, 136, -8, 142, -16, 145, -16, 177, 6 };
        this.panelHeights = new int[] { 83, 83, 83, 102, 120, 175, 175, 200, 200 };
        this.frameOffsets = new int[] { 14, 12, -11, -12, -16, -23, -1, -15, -1, -23, -1, -30, -1, -30, -1, -37, -1, -15, -1, -15, -1, -23, -1, -30, -1, -30, -1, -37, -1, -15 };
        this.images = new BitmapImage[this.imageNames.length];
        // each image gets up to three load attempts
        for (int i = 0; i < this.imageNames.length; ++i) {
            for (int j = 0; j < 3 && this.images[i] == null; ++j) {
                String s = this.imageNames[i];
                try {
                    final BitmapImage[] images = this.images;
                    // Names without a dot become root resource paths ending in .png; a failed load
                    // or decode is swallowed and retried, and after the third failure the slot
                    // stays null.
                    if (s.indexOf(".") == -1) {
                        s = "/" + s + ".png";
                    }
                    final byte[] loadResource = AppHolder.loadResource(s, true);
                    images[i] = BitmapImage.decodeBytes(loadResource, loadResource.length);
                }
                catch (Exception ex) {}
            }
        }
        this.screenWidth = 480;
        this.screenHeight = 800;
        // The logo size comes from image 9 plus image 11 stacked under it, and the origin centers
        // it: a 300 px wide logo gives originX (480 − 300) / 2 = 90.
        this.logoWidth = this.images[9].getWidth();
        this.logoHeight = this.images[9].getHeight() + this.images[11].getHeight();
        this.originX = (this.screenWidth - this.logoWidth) / 2;
        this.originY = (this.screenHeight - this.logoHeight) / 2;
    }
    
    @Override
    public final void updateTouch() {
        // frame stops at 50; after that, every call goes to markReady while render keeps drawing
        // the finished logo.
        if (this.frame < 50) {
            ++this.frame;
        }
        else {
            this.markReady();
        }
    }
    
    @Override
    public final void render(final Canvas2 canvas) {
        canvas.setColor(16777215);
        canvas.fillRect(0, 0, 480, 800);
        // Each phase tests its own frame window, found by subtracting the lengths of the earlier
        // tables; the windows add up to 15 + 9 + 8 + 3 = 35 frames.
        if (this.frame < 35) {
            if (this.frame < this.introOrder.length) {
                canvas.drawImage(this.images[this.introOrder[this.frame]], this.originX + this.frameOffsets[this.frame * 2], this.originY + this.frameOffsets[this.frame * 2 + 1]);
            }
            if (this.frame >= this.introOrder.length && this.frame - this.introOrder.length < this.textWidths.length) {
                // The clip width grows with the frame, so more of image 9 shows at each step; the
                // text image is rebuilt on each of these frames from image 12 and that frame's
                // width, under a fixed 200 px clip.
                canvas.setClip(this.originX, this.originY - 36, this.panelHeights[this.frame - this.introOrder.length], this.logoHeight + 36);
                canvas.drawImage(this.images[9], this.originX, this.originY);
                canvas.setClip(this.originX, this.originY - 36, 200, this.logoHeight + 36);
                this.scratchImage = BitmapImage.renderText("", this.images[12], this.textWidths[this.frame - this.introOrder.length]);
                canvas.drawImage(this.scratchImage, this.originX + this.textOffsets[(this.frame - this.introOrder.length) * 2], this.originY + this.textOffsets[(this.frame - this.introOrder.length) * 2 + 1]);
            }
            if (this.frame >= this.introOrder.length + this.textWidths.length && this.frame - this.introOrder.length - this.textWidths.length < this.bounceOffsets.length) {
                canvas.setClip(0, 0, this.screenWidth, this.screenHeight);
                canvas.drawImage(this.images[9], this.originX, this.originY);
                canvas.drawImage(this.images[10], this.originX, this.originY + this.bounceOffsets[this.frame - this.introOrder.length - this.textWidths.length]);
            }
            // Over frames 32 to 34 alpha rises through 70, 100 and 255 while image 11 settles from
            // 5 px to 0 px below its final place.
            if (this.frame >= this.introOrder.length + this.textWidths.length + this.bounceOffsets.length && this.frame - this.introOrder.length - this.textWidths.length - this.bounceOffsets.length < 3) {
                canvas.drawImage(this.images[9], this.originX, this.originY);
                canvas.drawImage(this.images[10], this.originX, this.originY + this.bounceOffsets[this.bounceOffsets.length - 1]);
                canvas.setAlpha(this.alphas[this.frame - this.introOrder.length - this.textWidths.length - this.bounceOffsets.length]);
                canvas.drawImage(this.images[11], this.originX, this.originY + this.logoHeight + this.lineOffsets[this.frame - this.introOrder.length - this.textWidths.length - this.bounceOffsets.length] - 10);
            }
        }
        else {
            canvas.drawImage(this.images[9], this.originX, this.originY);
            canvas.drawImage(this.images[10], this.originX, this.originY + this.bounceOffsets[this.bounceOffsets.length - 1]);
            canvas.drawImage(this.images[11], this.originX, this.originY + this.logoHeight - 10);
        }
    }
}
