package com.mibetra.brave.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.graphics.BitmapImage;
import app.res.drawable.DrawableIds;

import com.galvoria.brave.LoongActivity;
import com.mibetra.brave.engine.resource.ResourceCache;
import com.mibetra.brave.engine.resource.ResourceKey;
import com.mibetra.brave.engine.texture.Texture;

import java.util.Map;

/**
 * One frame for a sprite. Frames of drawables are loaded once and shared; a frame whose drawable
 * is missing has no image and draws nothing.
 */
public final class SpriteFactory {
    private BitmapImage image;

    private SpriteFactory(BitmapImage image) {
        this.image = image;
    }

    /**
     * The frame of the drawable with this name. highQuality decodes to the screen's bitmap format,
     * otherwise to ARGB_4444; a frame already loaded is returned whatever its quality.
     */
    public static SpriteFactory load(String name, boolean highQuality) {
        return loadCached(SpriteFrameCache.getInstance().frames, name, highQuality);
    }

    /** The frame of the drawable the key names, kept in the ResourceCache. */
    public static SpriteFactory load(ResourceKey key) {
        return loadCached(ResourceCache.getInstance().entries, key.name, false);
    }

    public static SpriteFactory loadSprite(String name, boolean highQuality) {
        return load(name, highQuality);
    }

    public static SpriteFactory createSprite(String name, boolean highQuality) {
        return load(name, highQuality);
    }

    public static SpriteFactory create(String name, boolean highQuality) {
        return load(name, highQuality);
    }

    public static SpriteFactory getFrame(String name, boolean highQuality) {
        return load(name, highQuality);
    }

    public static SpriteFactory fromName(String name, boolean highQuality) {
        return load(name, highQuality);
    }

    /** A frame of the texture's image; it is not cached. */
    public static SpriteFactory create(Texture texture) {
        return new SpriteFactory(texture.getImage());
    }

    public static SpriteFactory fromTexture(Texture texture) {
        return create(texture);
    }

    /** A frame showing one line of text in the colour rgb (0xRRGGBB) at the given pixel size. */
    public static SpriteFactory createText(String text, int rgb, int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(0xFF000000 | rgb);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0F, -metrics.ascent, paint);
        return new SpriteFactory(BitmapImage.wrap(bitmap));
    }

    private static SpriteFactory loadCached(Map<String, SpriteFactory> cache, String name, boolean highQuality) {
        synchronized (cache) {
            SpriteFactory frame = cache.get(name);
            if (frame == null) {
                frame = new SpriteFactory(decode(name, highQuality));
                cache.put(name, frame);
            }
            return frame;
        }
    }

    /** Decodes the drawable of that name, or returns null (and prints why) when it is missing. */
    private static BitmapImage decode(String name, boolean highQuality) {
        try {
            int resId = DrawableIds.class.getField(name).getInt(null);
            return BitmapImage.loadResource(LoongActivity.instance, resId, highQuality);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The frame's image, or null when it has none or was released. */
    public BitmapImage getImage() {
        return this.image;
    }

    /** Drops the frame's image; sprites showing the frame then draw nothing for it. */
    public void release() {
        this.image = null;
    }
}
