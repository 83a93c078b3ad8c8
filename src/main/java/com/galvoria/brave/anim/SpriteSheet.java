package com.galvoria.brave.anim;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * A figure animated from a list of bitmaps, grouped by direction: direction d has dirs[d] frames,
 * following those of the directions before it. While playing, each draw of a direction shows its
 * next frame, holding each frame for the given number of extra draws; when stopped it shows the
 * direction's first frame.
 */
public class SpriteSheet {
    private BitmapImage[] frames = new BitmapImage[0];
    private int[] dirs = new int[0];
    private final int holdDraws;
    private int roleCode;
    private boolean playing;
    private int step;
    private int held;

    /**
     * @param holdDraws the number of draws a frame is held for after its first one
     */
    public SpriteSheet(int holdDraws) {
        this.holdDraws = holdDraws;
    }

    public void setFrames(BitmapImage[] frames, int[] dirs) {
        this.frames = frames;
        this.dirs = dirs;
        this.step = 0;
        this.held = 0;
    }

    /** The code of the figure shown. */
    public void setRoleCode(int roleCode) {
        this.roleCode = roleCode;
    }

    public void play() {
        this.playing = true;
    }

    public void stop() {
        this.playing = false;
        this.step = 0;
        this.held = 0;
    }

    /**
     * Draws the current frame of a direction, turned by a mirror code and placed by the anchor
     * (see Canvas2.drawImageTransformed). A direction with no frames draws nothing.
     */
    public void drawFrame(Canvas2 g, int dir, int x, int y, int mirror, int anchor) {
        if (dir < 0 || dir >= this.dirs.length || this.dirs[dir] <= 0) {
            return;
        }
        int first = 0;
        for (int d = 0; d < dir; d++) {
            first += this.dirs[d];
        }
        BitmapImage frame = this.frames[first + this.step % this.dirs[dir]];
        g.drawImageTransformed(frame, x, y, mirror, anchor);

        if (this.playing && ++this.held > this.holdDraws) {
            this.held = 0;
            this.step++;
        }
    }
}
