package com.galvoria.brave.sprite;

import android.graphics.Bitmap;
import app.graphics.BitmapImage;
import app.graphics.Canvas2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Animations put together from the frames of images, as a .ctn file describes them. A frame is a
 * set of parts, each a frame of one of the images at an offset; an animation is a list of steps,
 * each a frame and a shift, played one step per tick. Animations are picked by index and steps
 * by number, so the "direction, animation" pairs of {@link Animation3} are animation and step
 * here. It is also an Image: made from plain image data (not .ctn) it is that picture, with one
 * animation of one step showing its frame 0; otherwise it shows the frames of its first image.
 * <p>
 * .ctn layout (big-endian):
 * <pre>
 * 3 bytes  tag "CTN"
 * u8       image count, then each image's resource name (UTF), loaded with
 *          AnimLoader.loadAnimation; ignored when the images are given
 * u16      frame count; per frame: u8 part count, per part: u8 image, u16 frame of the image,
 *          i16 x, i16 y (its top left corner from the origin), u8 mirror code
 * u8       animation count; per animation: i16 key step (-1: its last step), u16 step count,
 *          per step: u16 frame, i16 x, i16 y (the shift of the frame)
 * i16      head frame (-1: none)
 * </pre>
 */
public class AnimData extends Image implements Animation3 {
    private static final int PART = 5;
    private static final int STEP = 3;

    private Image[] images = new Image[0];
    /** Per frame, PART ints per part: image, image frame, x, y, mirror. */
    private int[][] frames = new int[0][];
    /** Per animation, STEP ints per step: frame, x, y. */
    private int[][] steps = new int[0][];
    private int[] keySteps = new int[0];
    int headFrame = -1;

    /** Data with no animation, for one that could not be loaded. */
    AnimData() {
    }

    /**
     * Animations from .ctn data over the given images, which stand for the images the data names.
     */
    public AnimData(Image[] images, byte[] ctnData) {
        this.images = images;
        this.read(ctnData, false);
        if (images.length > 0 && images[0] != null) {
            this.share(images[0]);
        }
    }

    /**
     * Animations from .ctn data, loading the images it names; or, for sprite sheet or bitmap data,
     * that picture as one frame.
     */
    public AnimData(byte[] data) {
        if (data.length >= 3 && new String(data, 0, 3).equals("CTN")) {
            this.read(data, true);
            if (this.images.length > 0 && this.images[0] != null) {
                this.share(this.images[0]);
            }
        } else {
            this.init(data, 0, 0, 0);
            this.images = new Image[]{this};
            this.frames = new int[][]{{0, 0, 0, 0, 0}};
            this.steps = new int[][]{{0, 0, 0}};
            this.keySteps = new int[]{-1};
        }
    }

    private void read(byte[] data, boolean loadImages) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            in.skipBytes(3);
            int imageCount = in.readUnsignedByte();
            Image[] named = new Image[imageCount];
            for (int i = 0; i < imageCount; i++) {
                String imageName = in.readUTF();
                if (loadImages) {
                    named[i] = AnimLoader.loadAnimation(imageName);
                }
            }
            if (loadImages) {
                this.images = named;
            }

            this.frames = new int[in.readUnsignedShort()][];
            for (int f = 0; f < this.frames.length; f++) {
                int[] parts = new int[in.readUnsignedByte() * PART];
                for (int p = 0; p < parts.length; p += PART) {
                    parts[p] = in.readUnsignedByte();
                    parts[p + 1] = in.readUnsignedShort();
                    parts[p + 2] = in.readShort();
                    parts[p + 3] = in.readShort();
                    parts[p + 4] = in.readUnsignedByte();
                }
                this.frames[f] = parts;
            }

            int animCount = in.readUnsignedByte();
            this.steps = new int[animCount][];
            this.keySteps = new int[animCount];
            for (int a = 0; a < animCount; a++) {
                this.keySteps[a] = in.readShort();
                int[] list = new int[in.readUnsignedShort() * STEP];
                for (int s = 0; s < list.length; s += STEP) {
                    list[s] = in.readUnsignedShort();
                    list[s + 1] = in.readShort();
                    list[s + 2] = in.readShort();
                }
                this.steps[a] = list;
            }
            this.headFrame = in.readShort();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The index of a step in steps[anim], or -1 when there is no such step. */
    private int stepAt(int anim, int step) {
        if (anim < 0 || anim >= this.steps.length || step < 0 || step * STEP >= this.steps[anim].length) {
            return -1;
        }
        return step * STEP;
    }

    /** The step at which an animation reaches its key frame. */
    final int keyStep(int anim) {
        int length = this.getAnimateLength(anim);
        if (anim < 0 || anim >= this.keySteps.length || this.keySteps[anim] < 0) {
            return length - 1;
        }
        return this.keySteps[anim];
    }

    /** Draws frame number frame of the data with its origin at x, y. */
    public final void drawFrame(Canvas2 g, int x, int y, int frame) {
        this.drawFrame(g, x, y, frame, false);
    }

    /**
     * Draws a frame with its origin at x, y; flipped, it is mirrored left to right about the
     * origin.
     */
    private void drawFrame(Canvas2 g, int x, int y, int frame, boolean flipped) {
        if (frame < 0 || frame >= this.frames.length) {
            return;
        }
        int[] parts = this.frames[frame];
        for (int p = 0; p < parts.length; p += PART) {
            Image image = this.images[parts[p]];
            if (image == null) {
                continue;
            }
            int mirror = parts[p + 4];
            int left = parts[p + 2];
            if (flipped) {
                int w = mirror >= 4 ? image.getHeight(parts[p + 1]) : image.getWidth(parts[p + 1]);
                left = -left - w;
                // a left-right mirror added to the part's own turn: 0 and 2, 1 and 3, 4 and 5,
                // 6 and 7 swap
                mirror = mirror < 4 ? mirror ^ 2 : mirror ^ 1;
            }
            image.drawFrame(g, parts[p + 1], x + left, y + parts[p + 3], mirror, 0);
        }
    }

    /** Draws the given step of an animation with its origin at x, y. */
    @Override
    public final void drawAnimateFrame(Canvas2 g, int x, int y, int anim, int step) {
        this.drawStep(g, x, y, anim, step, false);
    }

    /** Draws a step of an animation, mirrored left to right about the origin when flipped. */
    final void drawStep(Canvas2 g, int x, int y, int anim, int step, boolean flipped) {
        int i = this.stepAt(anim, step);
        if (i >= 0) {
            int[] list = this.steps[anim];
            int shift = flipped ? -list[i + 1] : list[i + 1];
            this.drawFrame(g, x + shift, y + list[i + 2], list[i], flipped);
        }
    }

    /** Same as {@link #drawFrame(Canvas2, int, int, int)}. */
    @Override
    public final void drawAnimateStepFrame(Canvas2 g, int x, int y, int frame) {
        this.drawFrame(g, x, y, frame);
    }

    /** Draws the head frame, if the data has one. */
    @Override
    public final void drawHead(Canvas2 g, int x, int y) {
        this.drawFrame(g, x, y, this.headFrame);
    }

    /** {left, top, right, bottom} of a frame from the origin; all 0 for no frame. */
    private int[] bounds(int frame) {
        int[] box = new int[4];
        boolean first = true;
        if (frame < 0 || frame >= this.frames.length) {
            return box;
        }
        int[] parts = this.frames[frame];
        for (int p = 0; p < parts.length; p += PART) {
            Image image = this.images[parts[p]];
            if (image == null) {
                continue;
            }
            int w = image.getWidth(parts[p + 1]);
            int h = image.getHeight(parts[p + 1]);
            if (parts[p + 4] >= 4) {
                // mirror codes 4 to 7 turn the frame a quarter
                int t = w;
                w = h;
                h = t;
            }
            if (first) {
                box[0] = parts[p + 2];
                box[1] = parts[p + 3];
                box[2] = parts[p + 2] + w;
                box[3] = parts[p + 3] + h;
                first = false;
            } else {
                box[0] = Math.min(box[0], parts[p + 2]);
                box[1] = Math.min(box[1], parts[p + 3]);
                box[2] = Math.max(box[2], parts[p + 2] + w);
                box[3] = Math.max(box[3], parts[p + 3] + h);
            }
        }
        return box;
    }

    /** The frame shown at a step, or -1. */
    private int frameAt(int anim, int step) {
        int i = this.stepAt(anim, step);
        return i < 0 ? -1 : this.steps[anim][i];
    }

    /** The width of the frame shown at a step of an animation. */
    @Override
    public final int getWidth(int anim, int step) {
        int[] box = this.bounds(this.frameAt(anim, step));
        return box[2] - box[0];
    }

    @Override
    public final int getHeight(int anim, int step) {
        int[] box = this.bounds(this.frameAt(anim, step));
        return box[3] - box[1];
    }

    /** {x, y}: the shift of the frame at a step of an animation. */
    @Override
    public final int[] getFrameOffset(int anim, int step) {
        int i = this.stepAt(anim, step);
        if (i < 0) {
            return new int[2];
        }
        return new int[]{this.steps[anim][i + 1], this.steps[anim][i + 2]};
    }

    /** The number of steps of an animation. */
    @Override
    public final int getAnimateLength(int anim) {
        if (anim < 0 || anim >= this.steps.length) {
            return 0;
        }
        return this.steps[anim].length / STEP;
    }

    /** The number of animations. */
    @Override
    public final int getAnimateLength() {
        return this.steps.length;
    }

    /** The key step of the first animation. */
    @Override
    public final int keyFrameOffset() {
        return this.keyStep(0);
    }

    /** The frame shown at a step of an animation, drawn into a bitmap of its size; null if empty. */
    @Override
    public final Bitmap getBitmapFrame(int anim, int step) {
        BitmapImage image = this.renderFrame(this.frameAt(anim, step));
        return image == null ? null : image.getBitmap();
    }

    /** A frame drawn into a bitmap of its size, or null when it has no pixels. */
    final BitmapImage renderFrame(int frame) {
        int[] box = this.bounds(frame);
        if (box[2] <= box[0] || box[3] <= box[1]) {
            return null;
        }
        BitmapImage image = BitmapImage.createBlank(box[2] - box[0], box[3] - box[1]);
        this.drawFrame(image.createCanvas(), -box[0], -box[1], frame);
        return image;
    }

    /** The number of frames the animations draw from. */
    @Override
    public final int getFrameCount() {
        return this.frames.length;
    }

    /** Drops the frames, animations and images, so that nothing is drawn any more. */
    @Override
    public final void clear() {
        this.images = new Image[0];
        this.frames = new int[0][];
        this.steps = new int[0][];
        this.keySteps = new int[0];
        this.headFrame = -1;
    }
}
