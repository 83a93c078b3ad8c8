/*
 * Decodes an indexed-colour sprite sheet from a stream into per-frame palette indices and one or
 * more palettes, and turns a chosen palette-and-frame pair into a BitmapImage when drawn.
 * readFrames fills palettes, frameSizes and pixelIndices. buildFrame combines them and applies any
 * pending palette transform set by setGrayscale, setDarken or setMask. drawFrame aligns the bitmap
 * by anchor bits and caches mirrored copies. Frames are rebuilt on each draw until decodeAll
 * builds every pair once and releases the index data.
 */
package com.galvoria.brave.sprite;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.net.Decompressor;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 精灵表解码器。<br/>
 * 支持 SSP、SSL 及旧格式。
 */
public final class SpriteSheet {

    // 文件格式标记字节。
    private static final byte[] tagPip = {80, 73, 80};
    private static final byte[] tagSsl = {83, 83, 76};
    private static final byte[] tagSsp = {83, 83, 80};
    private static final byte[] tagPlte = {80, 76, 84, 69};
    private static final byte[] tagData = {68, 65, 84, 65};
    private static final byte[] tagDunz = {68, 85, 78, 90};

    // 调色板数组，第一维为调色板索引，第二维为ARGB颜色值。
    private int[][] palettes;
    // 每帧尺寸编码：3位标志+8位附加信息+10位宽+10位高。
    private int[] frameSizes;
    // 每帧的调色板索引像素数据。
    private byte[][] pixelIndices;
    // 每帧的附加数据。
    private int[] frameExtras;

    // 缓存表，按 帧号+变换模式 缓存已变换的图像。
    private Hashtable cache;

    // 加载状态：0=按需解码，2=全解码。
    private int loadState;
    // 当前全帧缓存数组。
    private Object[] frames;
    // 变换模式：1=增亮，2=减亮，3=按位或遮罩，4=颜色替换，5=去色。
    private byte transformMode;
    // 变换参数。
    private int transformArg;
    // 颜色替换目标色。
    private int replaceColor;

    /**
     * @param in 精灵表数据流。
     */
    public SpriteSheet(InputStream in) throws IOException {
        // Starts in on-demand mode, where drawFrame builds each bitmap from pixelIndices at draw
        // time.
        loadState = 0;
        DataInputStream dis = new DataInputStream(in);
        readFrames(dis);

        if (loadState == 2) {
            decodeAll();
        }

    }

    /**
     * 组合ARGB像素值。
     */
    private static int packArgb(int a, int r, int g, int b) {
        // Each channel is clamped to 0..255 before packing, so brighten and darken offsets cannot
        // carry into a neighbouring channel; green 250 raised by 30 becomes 280 and is packed as
        // 255.
        if (a > 255) a = 255;
        if (a < 0) a = 0;
        if (r > 255) r = 255;
        if (g > 255) g = 255;
        if (b > 255) b = 255;

        int g1 = g < 0 ? 0 : g;
        int b1 = b < 0 ? 0 : b;
        // Alpha goes to bits 24..31, red to 16..23, green to 8..15 and blue to 0..7, the layout
        // unpackArgb reads back.
        return b1 | a << 24 | (r < 0 ? 0 : r) << 16 | g1 << 8;
    }

    /**
     * 将像素数据+调色板组合为BitmapImage，并应用变换。
     */
    private Object buildFrame(int palIdx, int frameIdx) {
        // Width sits in bits 10..19 and height in bits 0..9 of the packed size; a 64 by 32 frame
        // holds 65568 in those low 20 bits.
        int width = (frameSizes[frameIdx] >> 10) & 0x3ff;
        int height = frameSizes[frameIdx] & 0x3ff;
        byte[] indices = pixelIndices[frameIdx];

        int[] out = new int[width * height];
        // A palette index past the last palette falls back to palette 0, so an oversized on-demand
        // frame index still renders with the first palette.
        if (palIdx >= palettes.length) palIdx = 0;

        int[] palette = palettes[palIdx];

        // 对调色板应用变换。
        int[] finalPalette;
        // The transform rewrites a copy of the palette rather than the pixels, so its cost depends
        // on palette size and the stored palette stays unchanged.
        if (transformMode != 0) {
            finalPalette = new int[palette.length];
            for (int i = 0; i < finalPalette.length; i++) {
                switch (transformMode) {
                    case 1: {
                        int p = palette[i];
                        int b0 = transformArg;
                        int[] argbParts = unpackArgb(p);
                        // With argument 10, a channel of 200 becomes 230.
                        argbParts[1] += b0 * 3;
                        argbParts[2] += b0 * 3;
                        argbParts[3] += b0 * 3;
                        finalPalette[i] = packArgb(argbParts[0], argbParts[1], argbParts[2], argbParts[3]);
                        break;
                    }
                    case 2: {
                        int p = palette[i];
                        int b0 = transformArg;
                        int[] argbParts = unpackArgb(p);
                        // With argument 10, a channel of 20 becomes -10 and packArgb clamps it to
                        // 0.
                        argbParts[1] -= b0 * 3;
                        argbParts[2] -= b0 * 3;
                        argbParts[3] -= b0 * 3;
                        finalPalette[i] = packArgb(argbParts[0], argbParts[1], argbParts[2], argbParts[3]);
                        break;
                    }
                    case 3:
                        // Bits set in the argument are forced on in every palette colour.
                        finalPalette[i] = palette[i] | transformArg;
                        break;
                    case 4:
                        // Only entries exactly equal to the argument, alpha included, are
                        // replaced.
                        if (palette[i] == transformArg) {
                            finalPalette[i] = replaceColor;
                        } else {
                            finalPalette[i] = palette[i];
                        }
                        break;
                    case 5:
                        finalPalette[i] = toGray(palette[i]);
                        break;
                    default:
                        break;
                }
            }
            // Clearing the mode makes each transform one-shot: only the next frame built uses it.
            // After decodeAll, that is frame 0 of palette 0.
            transformMode = 0;
        } else {
            finalPalette = palette;
        }

        int i = 0;
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                // Each index byte is masked to 0..255, so values above 127 reach the upper palette
                // entries; indices are read in row order and must hold at least width times height
                // entries.
                out[i] = finalPalette[indices[i] & 0xFF];
                i++;
            }
        }

        return BitmapImage.fromPixels(out, width, height);
    }

    /**
     * 从输入流中读取并解析SSP/SSL及旧格式数据。
     */
    private void readFrames(DataInputStream in) throws IOException {
        // The three tag bytes are compared only after the palettes, since every layout stores its
        // palettes the same way right after the tag.
        byte[] tagBuf = new byte[3];
        in.read(tagBuf);

        // 读取调色板数据。
        int palCount = in.readByte() & 0xFF;
        palettes = new int[palCount][];

        for (int i = 0; i < palCount; i++) {
            int pc = in.readInt();
            palettes[i] = new int[pc];
            in.skip(4); // 跳过4字节
            for (int j = 0; j < pc; j++) {
                palettes[i][j] = in.readInt();
            }
        }

        // 判断是否为SSP格式。
        boolean isSsp = true;
        for (int i = 0; i < tagBuf.length; i++) {
            if (tagBuf[i] != tagSsp[i]) {
                isSsp = false;
                break;
            }
        }

        // Here one data block holds all frame records; it passes through Decompressor.decompress
        // when the second flag byte is 'A' and is used as is otherwise.
        if (isSsp) {
            int frameCount = in.readShort() & 0xFFFF;

            byte[] flagBuf = new byte[4];
            in.read(flagBuf);
            int dataLen = in.readInt();

            byte[] raw = new byte[dataLen];
            in.readFully(raw);
            byte[] decompressed = flagBuf[1] == 'A' ? Decompressor.decompress(raw) : raw;

            ByteArrayInputStream bais = new ByteArrayInputStream(decompressed);
            DataInputStream dis = new DataInputStream(bais);

            frameSizes = new int[frameCount];
            pixelIndices = new byte[frameCount][];
            frameExtras = new int[frameCount];

            for (int i = 0; i < frameCount; i++) {
                byte flags = dis.readByte();
                byte bitDepth = dis.readByte();
                int w = dis.readShort();
                int h = dis.readShort();
                // A marker byte of 1 means a four-byte extra value follows; any other marker
                // leaves the extra at 0.
                int extra = dis.readByte() == 1 ? dis.readInt() : 0;
                byte[] data = new byte[dis.readInt()];
                dis.readFully(data);

                pixelIndices[i] = data;
                // Width and height are masked to 10 bits, so sizes above 1023 wrap; flags keep
                // their low three bits and bit depth takes bits 20..27.
                frameSizes[i] = ((flags & 7) << 28) | ((bitDepth & 0xFF) << 20) | ((w & 0x3FF) << 10) | (h & 0x3FF);
                frameExtras[i] = extra;
            }
        } else {
            // SSL格式使用16位帧数，旧格式使用8位帧数。
            int frameCount;
            // Tags matching tagSsl carry a 16-bit frame count, and any other tag an 8-bit one,
            // both read unsigned.
            if (isSslTag(tagBuf)) {
                frameCount = in.readShort() & 0xFFFF;
            } else {
                frameCount = in.readByte() & 0xFF;
            }

            frameSizes = new int[frameCount];
            pixelIndices = new byte[frameCount][];
            frameExtras = new int[frameCount];

            for (int i = 0; i < frameCount; i++) {
                // Each frame here has its own length and tag; the stored length less 6 is the size
                // of the pixel block after the header, which is decompressed when the tag's second
                // byte is 'A'.
                int len = in.readInt() - 6;
                byte[] tag = new byte[4];
                in.readFully(tag);
                byte flags = in.readByte();
                byte bitDepth = in.readByte();
                int w = in.readShort();
                int h = in.readShort();
                int extra = in.readByte() == 1 ? in.readInt() : 0;

                byte[] raw = new byte[len];
                in.readFully(raw);
                byte[] data = tag[1] == 'A' ? Decompressor.decompress(raw) : raw;

                pixelIndices[i] = data;
                frameSizes[i] = ((flags & 7) << 28) | ((bitDepth & 0xFF) << 20) | ((w & 0x3FF) << 10) | (h & 0x3FF);
                frameExtras[i] = extra;
            }
        }
    }

    /**
     * buf must be no longer than tagSsl.
     */
    private static boolean isSslTag(byte[] buf) {
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] != tagSsl[i]) return false;
        }
        return true;
    }

    /**
     * 将ARGB色转为灰度。
     */
    public static final int toGray(int argb) {
        // Weights are 299, 587 and 114 per thousand, each term truncated separately, so red, green
        // and blue of 100 give 29 + 58 + 11 = 98. Alpha is kept.
        int[] parts = unpackArgb(argb);
        parts[1] = parts[1] * 299 / 1000 + parts[2] * 587 / 1000 + parts[3] * 114 / 1000;
        parts[2] = parts[3] = parts[1];
        return packArgb(parts[0], parts[1], parts[2], parts[3]);
    }

    private static int[] unpackArgb(int argb) {
        return new int[]{argb >> 24 & 255, argb >> 16 & 255, argb >> 8 & 255, argb & 255};
    }

    public final int getWidth(int frameIdx) {
        // The index is taken modulo the frame count, so an index that also selects a palette
        // reports its base frame's size; with 10 frames, index 23 gives frame 3's width.
        return (frameSizes[frameIdx % frameSizes.length] >> 10) & 0x3ff;
    }

    /**
     * 将所有调色板下的全部帧预解码到内存中。
     */
    public final void decodeAll() {
        // Repeated calls return at once because the state stays 2.
        if (loadState == 2) return;

        loadState = 2;
        // Frames are stored at palette times frame count plus frame, matching the division and
        // remainder drawFrame uses on demand, so a given index picks the same image in both modes.
        frames = new Object[palettes.length * pixelIndices.length];

        for (int i = 0; i < palettes.length; i++) {
            for (int j = 0; j < pixelIndices.length; j++) {
                frames[pixelIndices.length * i + j] = buildFrame(i, j);
            }
        }

        // buildFrame can no longer run after the index data is dropped, so drawFrame relies on the
        // frames array from then on.
        pixelIndices = null;
    }

    /** Same as {@link #decodeAll}. */
    public final void decode() {
        decodeAll();
    }

    /**
     * 绘制指定图像帧，并应用变换。
     */
    public final void drawFrame(Canvas2 canvas, int frameIdx, int x, int y, int mirrorMode, int anchor) {
        try {
            Object frame;
            if (loadState == 2) {
                frame = frames[frameIdx];
            } else {
                // On demand, the index splits into palette and frame: with 10 frames, index 23
                // builds frame 3 with palette 2. A new bitmap is made on every draw.
                int fi = frameIdx % frameSizes.length;
                int palIdx = frameIdx / frameSizes.length;
                frame = buildFrame(palIdx, fi);
            }

            int fi = frameIdx % frameSizes.length;
            int w = (frameSizes[fi] >> 10) & 0x3ff;
            int h = frameSizes[fi] & 0x3ff;

            // Modes 4 and 7 are swapped, and the result is what goes into the cache key and
            // BitmapImage.crop.
            int mirror = mirrorMode == 7 ? 4 : (mirrorMode == 4 ? 7 : mirrorMode);

            // Bit 1 centres and bit 8 right-aligns horizontally, while bit 2 centres and bit 32
            // bottom-aligns vertically; centring wins when both bits are set.
            if (mirror < 4) {
                if ((anchor & 1) > 0) {
                    x -= w / 2;
                } else if ((anchor & 8) > 0) {
                    x -= w;
                }
                if ((anchor & 2) > 0) {
                    y -= h / 2;
                } else if ((anchor & 32) > 0) {
                    y -= h;
                }
            } else {
                // From mode 4 up, height drives the horizontal offset and width the vertical one,
                // so a 64 by 32 frame centred horizontally moves left by 16, not 32.
                if ((anchor & 1) > 0) {
                    x -= h / 2;
                } else if ((anchor & 8) > 0) {
                    x -= h;
                }
                if ((anchor & 2) > 0) {
                    y -= w / 2;
                } else if ((anchor & 32) > 0) {
                    y -= w;
                }
            }

            if (mirror != 0) {
                // The key packs the frame index above three mirror bits, so index 5 in mode 3
                // becomes 43; each mirrored image is cropped once and reused.
                Integer cacheKey = new Integer(frameIdx << 3 | mirror & 7);
                if (cache == null) {
                    cache = new Hashtable();
                }

                Object cached = cache.get(cacheKey);
                // A cached copy keeps the palette transform in force when it was built. In
                // on-demand mode buildFrame has already run, so a pending transform is used up
                // even when the cached copy is drawn.
                if (cached == null) {
                    cached = BitmapImage.crop((BitmapImage) frame, 0, 0, w, h, mirror);
                    cache.put(cacheKey, cached);
                }

                canvas.drawImage((BitmapImage) cached, x, y, 20);
            } else {
                canvas.drawImage((BitmapImage) frame, x, y, 20);
            }

        } catch (Exception e) {
            // Any failure, such as an index past the frames array, is printed and the draw is
            // skipped.
            e.printStackTrace();
        }
    }

    public final int getHeight(int frameIdx) {
        return frameSizes[frameIdx % frameSizes.length] & 0x3FF;
    }

    /**
     * 启用灰度变换。
     */
    public final void setGrayscale() {
        transformMode = 5;
    }

    /**
     * 启用减亮变换。
     */
    public final void setDarken(int brightness) {
        // The argument is tripled and subtracted from each colour channel of the next frame built.
        transformMode = 2;
        transformArg = brightness;
    }

    /**
     * 启用遮罩变换。
     */
    public final void setMask(int color) {
        // The colour is ORed into every palette entry of the next frame built.
        transformMode = 3;
        transformArg = color;
    }
}
