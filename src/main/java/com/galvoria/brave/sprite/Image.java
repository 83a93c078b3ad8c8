package com.galvoria.brave.sprite;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.AppHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A picture made of frames drawn by index: a palette sprite sheet (data tagged PIP, SSL or SSP,
 * decoded by {@link SpriteSheet}) or a plain bitmap (PNG or JPEG) cut into equal frames. Frames
 * are drawn with the mirror codes and anchors of {@link SpriteSheet#drawFrame}. A sprite sheet
 * also has a colour {@link #filter}.
 */
public class Image {
    /** The name it is cached under by {@link AnimLoader}; null for an image made directly. */
    public String name;
    /** The decoder of a sprite sheet; null for a bitmap. */
    public SpriteSheet pixelData;
    /** The first frame as a bitmap. */
    public BitmapImage bitmap;
    /** The first frame as a bitmap, as {@link #bitmap}. */
    public BitmapImage image;
    /** The first frame as a bitmap, as {@link #bitmap}. */
    public BitmapImage icon;
    /** The colour filter of a sprite sheet; null for a bitmap. */
    public Filter filter;
    /** The frames of a bitmap; null for a sprite sheet. */
    private BitmapImage[] frames;

    /** An image with no frames, filled in later by a subclass. */
    protected Image() {
    }

    public Image(byte[] data) {
        this.init(data, 0, 0, 0);
    }

    public Image(BitmapImage picture) {
        this.frames = new BitmapImage[]{picture};
        this.setBitmap(picture);
    }

    /** Loads the resource with this name (see AppHolder.loadResource) as one frame. */
    public Image(String resource) {
        this(resource, 0, 0, (byte) 0);
    }

    /**
     * Loads the resource with this name; a bitmap is cut into frames of frameWidth x frameHeight,
     * row by row (0 keeps it whole). Each load makes a new image, which is not cached.
     */
    public Image(String resource, int frameWidth, int frameHeight) {
        this(resource, frameWidth, frameHeight, (byte) 0);
    }

    /**
     * As {@link #Image(String, int, int)}, with the frames of a bitmap turned by a mirror code
     * (0 none, 2 left-right, see SpriteSheet.drawFrame).
     */
    public Image(String resource, int frameWidth, int frameHeight, byte transform) {
        this.init(AppHolder.loadResource(resource, false), frameWidth, frameHeight, transform);
    }

    /**
     * True for sprite sheet data: the 3-byte tag PIP, SSL or SSP.
     */
    static boolean isSpriteSheet(byte[] data) {
        if (data.length < 3) {
            return false;
        }
        String tag = new String(data, 0, 3);
        return tag.equals("PIP") || tag.equals("SSL") || tag.equals("SSP");
    }

    /**
     * Decodes sprite sheet or bitmap data.
     */
    protected final void init(byte[] data, int frameWidth, int frameHeight, int transform) {
        if (isSpriteSheet(data)) {
            try {
                this.pixelData = new SpriteSheet(new ByteArrayInputStream(data));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            this.filter = new Filter(this.pixelData);
            int w = this.pixelData.getWidth(0);
            int h = this.pixelData.getHeight(0);
            BitmapImage first = BitmapImage.createBlank(w, h);
            this.pixelData.drawFrame(first.createCanvas(), 0, 0, 0, 0, 0);
            this.setBitmap(first);
            return;
        }

        BitmapImage whole = BitmapImage.decodeBytes(data, data.length);
        if (frameWidth <= 0 || frameHeight <= 0) {
            frameWidth = whole.getWidth();
            frameHeight = whole.getHeight();
        }
        int columns = whole.getWidth() / frameWidth;
        int rows = whole.getHeight() / frameHeight;
        if (columns == 1 && rows == 1 && transform == 0) {
            this.frames = new BitmapImage[]{whole};
        } else {
            this.frames = new BitmapImage[columns * rows];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    this.frames[r * columns + c] = BitmapImage.crop(whole, c * frameWidth,
                            r * frameHeight, frameWidth, frameHeight, transform);
                }
            }
        }
        this.setBitmap(this.frames[0]);
    }

    private void setBitmap(BitmapImage first) {
        this.bitmap = first;
        this.image = first;
        this.icon = first;
    }

    /**
     * Takes over the frames of another image.
     */
    protected final void share(Image other) {
        this.pixelData = other.pixelData;
        this.frames = other.frames;
        this.setBitmap(other.bitmap);
        this.filter = other.filter;
    }

    public final int getWidth(int frame) {
        if (this.pixelData != null) {
            return this.pixelData.getWidth(frame);
        }
        return this.frames[frame % this.frames.length].getWidth();
    }

    public final int getHeight(int frame) {
        if (this.pixelData != null) {
            return this.pixelData.getHeight(frame);
        }
        return this.frames[frame % this.frames.length].getHeight();
    }

    public final int getFrameWidth(int frame) {
        return this.getWidth(frame);
    }

    public final int getFrameHeight(int frame) {
        return this.getHeight(frame);
    }

    /** The width of a glyph of a bitmap font: the width of its frame. */
    public final int getGlyphWidth(int frame) {
        return this.getWidth(frame);
    }

    /**
     * Draws a frame, turned by a mirror code and placed by anchor bits (1 horizontal centre, 8
     * right, 2 vertical centre, 32 bottom; otherwise top left). For a sprite sheet a frame index
     * of palette p and frame f is p * frame count + f.
     */
    public final void drawFrame(Canvas2 g, int frame, int x, int y, int mirror, int anchor) {
        if (this.pixelData != null) {
            this.filter.arm();
            this.pixelData.drawFrame(g, frame, x, y, mirror, anchor);
        } else {
            g.drawImageTransformed(this.frames[frame % this.frames.length], x, y, mirror, anchor);
        }
    }

    public final void draw(Canvas2 g, int frame, int x, int y, int mirror, int anchor) {
        this.drawFrame(g, frame, x, y, mirror, anchor);
    }

    public final void draw(Canvas2 g, int frame, int x, int y, int anchor) {
        this.drawFrame(g, frame, x, y, 0, anchor);
    }

    /** Draws a frame with its top left corner at x, y. */
    public final void draw(Canvas2 g, int frame, int x, int y) {
        this.drawFrame(g, frame, x, y, 0, 0);
    }

    /** Draws a glyph of a bitmap font with its top left corner at x, y. */
    public final void drawGlyph(Canvas2 g, int frame, int x, int y) {
        this.drawFrame(g, frame, x, y, 0, 0);
    }

    /**
     * A colour change for the frames of a sprite sheet. Once applied, every frame the sheet
     * builds gets the transform of the mode (SpriteSheet's modes: 2 darken by the level, 3 OR the
     * level into each colour, 5 grey) until the filter is reset. Frames already cached or decoded
     * by the sheet keep their colours.
     */
    public static final class Filter {
        private final SpriteSheet sheet;
        private int mode;
        private int level;
        private boolean active;

        Filter(SpriteSheet sheet) {
            this.sheet = sheet;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void apply() {
            this.active = true;
        }

        public void reset() {
            this.active = false;
        }

        /** Sets the transform for the next frame the sheet builds. */
        void arm() {
            if (!this.active) {
                return;
            }
            switch (this.mode) {
                case 2:
                    this.sheet.setDarken(this.level);
                    break;
                case 3:
                    this.sheet.setMask(this.level);
                    break;
                case 5:
                    this.sheet.setGrayscale();
                    break;
                default:
                    break;
            }
        }
    }
}
