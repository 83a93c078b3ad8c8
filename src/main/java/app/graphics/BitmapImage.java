/*
 * Wraps an Android Bitmap and creates instances only through static factories that decode drawable
 * resources, streams, byte arrays or pixel arrays, or derive new images by scaling, greying,
 * reshaping alpha, rotating and mirroring. Each factory leaves the mutable flag false except
 * createBlank, and that flag alone decides whether createCanvas hands out a drawing surface. Named
 * loads find the resource id by reflection on a public static int field of DrawableIds. Rotated
 * copies can be memoised in the static cache, which all callers share. The many one-line methods
 * near the end forward to these core factories.
 */
package app.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.sprite.SpriteSheet;
import app.res.drawable.DrawableIds;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * 类描述：封装 Android 位图的图像对象
 */
public final class BitmapImage {
    /**
     * Shared memo for rotateCached, keyed as key + "_" + angle; this class only adds entries and
     * never removes them.
     */
    public static Hashtable cache = new Hashtable();
    private Bitmap bitmap;
    /**
     * Set to true only by createBlank; createCanvas refuses to draw on any image where it is
     * false.
     */
    private boolean mutable;

    /**
     * Private so that instances exist only through the static factories, which always assign
     * bitmap.
     */
    private BitmapImage() {
    }

    /**
     * 创建空的带有可编辑状态的位图
     *
     * @param width  数字类型的宽度像素值
     * @param height 数字类型的高度像素值
     * @return 一个新的位图
     */
    public static BitmapImage createBlank(int width, int height) {
        // Zero or negative sizes are rejected here rather than being passed on to
        // Bitmap.createBitmap.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        BitmapImage image = new BitmapImage();
        image.bitmap = Bitmap.createBitmap(width, height,
                AppHolder.bitmapConfig);
        image.mutable = true;
        return image;
    }

    /**
     * 方法描述：将默认的从资源文件中加载出来的低质量位图放大或缩小到默认的480x800高质量位图
     *
     * @param resId 数字类型的资源ID索引值
     * @return 新的位图
     */
    public static BitmapImage loadScaledResource(Activity activity, int resId) {
        // Decodes with the high-quality options, then stretches so that the image covers at least
        // 480 by 800.
        BitmapImage image = loadResource(activity, resId, true);
        int width = image.bitmap.getWidth();
        int height = image.getHeight();
        // The larger of the two ratios keeps the aspect ratio while covering both target sides;
        // for example, 240 by 400 gives max(2.0, 2.0) = 2, so the result is 480 by 800.
        float scale = Math.max(480.0F / (float) width, 800.0F
                / (float) height);
        // Only the first check uses strict inequality, so a height of exactly 800 still enters the
        // rescale.
        if (width < 480 || height <= 800) {
            width = (int) ((float) width * scale);
            height = (int) ((float) height * scale);
            image.bitmap = Bitmap.createScaledBitmap(image.bitmap, width,
                    height, true);
        }
        return image;
    }

    /**
     * 方法描述：根据输入的位图资源ID索引值，判断输入的位图加载项是否为NULL，创建不可编辑状态的位图
     *
     * @param resId        数字类型的资源ID索引值
     * @param bitmapLoader 位图加载项
     * @return 返回一张新的位图
     */
    private static BitmapImage decodeResource(Activity activity, int resId,
                                              BitmapFactory.Options bitmapLoader) {
        BitmapImage image = null;
        Bitmap bitmap = null;
        // The two paths differ in error handling: an exception from the options path is printed
        // and swallowed, leaving bitmap null, while the plain path lets exceptions propagate.
        if (bitmapLoader == null)
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    resId);
        else
            try {
                bitmap = BitmapFactory.decodeResource(activity.getResources(),
                        resId, bitmapLoader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // A failed decode gives null instead of a wrapper around a null bitmap, so callers must
        // check the result.
        if (bitmap != null) {
            image = new BitmapImage();
            image.bitmap = bitmap;
        }
        if (image != null) {
            image.bitmap.getWidth();
            image.mutable = false;
        }
        return image;
    }

    /**
     * 方法描述：设置相应位图的质量和优先的配置，即控制项目资源质量的函数执行项
     *
     * @param resId       数字类型的资源ID索引值
     * @param highQuality 布尔类型的高质量选项
     * @return 返回一张新的位图
     */
    public static BitmapImage loadResource(Activity activity, int resId,
                                           boolean highQuality) {
        BitmapFactory.Options bitmapLoader = new BitmapFactory.Options();
        // The high-quality path uses the app-wide config plus purgeable, input-shareable decoding;
        // the other path forces ARGB_4444, which halves the memory per pixel compared with 8888.
        if (highQuality) {
            bitmapLoader.inPreferredConfig = AppHolder.bitmapConfig;
            bitmapLoader.inPurgeable = true;
            bitmapLoader.inInputShareable = true;
        } else {
            bitmapLoader.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }
        return decodeResource(activity, resId, bitmapLoader);
    }

    public static BitmapImage loadNamedResource(Activity activity, String resName) {
        BitmapImage image = null;
        // A null name throws at trim, before the try; a blank name simply returns null.
        if (!resName.trim().equals("")) {
            try {
                // Looks up a public static field with exactly this name, so a missing name raises
                // NoSuchFieldException, which is caught below and gives null.
                Field resId = DrawableIds.class.getField(resName);
                // getInt(null) reads the static field's int value, which is then used as the
                // resource id.
                image = loadScaledResource(activity, resId.getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * 方法描述：根据输入的位图转成JAVA的对象，进而创建一张新的位图图像
     *
     * @param image 原始位图
     * @return 创建一张图像对象
     */
    public static BitmapImage wrap(Bitmap image) {
        BitmapImage bitmapImage = new BitmapImage();
        bitmapImage.bitmap = image;
        bitmapImage.mutable = false;
        return bitmapImage;
    }

    /**
     * 方法描述：根据输入的位图流进行解码，从而生成一张新的位图
     *
     * @param stream 输入的位图流
     * @return 返回一张新的位图
     */
    public static BitmapImage decodeStream(InputStream stream) {
        BitmapImage image = null;
        BitmapFactory.Options bitmapLoader = new BitmapFactory.Options();
        bitmapLoader.inPreferredConfig = AppHolder.bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, bitmapLoader);
        if (bitmap != null) {
            image = new BitmapImage();
            image.bitmap = bitmap;
            image.mutable = false;
        }
        return image;
    }

    /**
     * 方法描述：根据前一张原先的位图创建一张旋转后的不需要编辑状态的位图对象，并按键名缓存
     *
     * @param key      缓存键名
     * @param imsource 原始位图
     * @param rotate   旋转角度
     * @return 一张新的位图
     */
    public static BitmapImage rotateCached(String key, BitmapImage imsource,
                                           int rotate) {
        // Combines the caller's key with the angle, so "arrow" turned by 90 is stored as
        // "arrow_90"; the source image is not part of the key, so a reused key returns the first
        // image cached under it.
        String realKey = key + "_" + rotate;
        BitmapImage image = (BitmapImage) cache.get(realKey);
        // An empty key turns caching off: any hit is discarded here and the result is not stored
        // below.
        if (key.equals("")) {
            image = null;
        }
        if (image == null) {
            Matrix transform = new Matrix();
            transform.setRotate(rotate);
            // The filter flag smooths pixels at non-right angles, and the output bitmap grows to
            // hold the rotated bounds.
            Bitmap bitmap = Bitmap.createBitmap(imsource.bitmap, 0, 0,
                    imsource.bitmap.getWidth(), imsource.bitmap.getHeight(),
                    transform, true);
            image = wrap(bitmap);
            if (!key.equals("")) {
                cache.put(realKey, image);
            }
        }
        return image;
    }

    /**
     * 方法描述：根据输入的数据解码位图，并放大或缩小到默认的480x800位图
     *
     * @param rawBytes 文件资源的数据流
     * @return 一张新的位图
     */
    public static BitmapImage decodeBytesScaled(byte[] rawBytes) {
        // Decodes the whole array with the fixed ARGB_8888 config, then applies the same 480 by
        // 800 cover scaling as loadScaledResource.
        BitmapImage image = decodeBytesOpaque(rawBytes, rawBytes.length);
        int width = image.bitmap.getWidth();
        int height = image.getHeight();
        float scale = Math.max(480.0f / width, 800.0F / height);
        if (width < 480 || height <= 800) {
            width = (int) ((float) width * scale);
            height = (int) ((float) height * scale);
            image.bitmap = Bitmap.createScaledBitmap(image.bitmap, width,
                    height, true);
        }
        return image;
    }

    /**
     * 方法描述：根据输入的数据解码，创建一张新的不需要编辑状态的位图对象
     *
     * @param rawBytes 文件资源的数据流
     * @param length   需要解码的数据流长度（带图像透明度）
     * @return 一张不需要编辑状态的新的位图
     */
    public static BitmapImage decodeBytesOpaque(byte[] rawBytes, int length) {
        BitmapImage image = null;
        // A null array gives null; a non-null array is decoded only up to the given length.
        if (rawBytes != null) {
            BitmapFactory.Options bitmapLoader = new BitmapFactory.Options();
            bitmapLoader.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapLoader.inPurgeable = true;
            bitmapLoader.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(rawBytes, 0, length,
                    bitmapLoader);
            if (bitmap != null) {
                image = new BitmapImage();
                image.bitmap = bitmap;
                image.mutable = false;
            }
        }
        return image;
    }

    public static BitmapImage fromPixels(int pixels[], int stride, int height) {
        BitmapImage image = null;
        // The stride argument serves as the bitmap width, so pixels must hold at least stride
        // times height entries; the flag stays false, which keeps the result read-only for
        // createCanvas.
        Bitmap bitmap = Bitmap.createBitmap(pixels, stride, height,
                AppHolder.bitmapConfig);
        if (bitmap != null) {
            image = new BitmapImage();
            image.bitmap = bitmap;
        }
        return image;
    }

    /**
     * 方法描述：以默认的高质量配置加载资源文件的位图
     *
     * @param resId 数字类型的资源ID索引值
     * @return 位图对象
     */
    public static BitmapImage loadResourceDefault(Activity activity, int resId) {
        return loadResource(activity, resId, true);
    }

    /**
     * 方法描述：加载默认的资源文件名所对应的位图，判断文件名是否为空
     *
     * @param resName 当前的资源文件名
     * @return 位图对象
     */
    public static BitmapImage loadNamedResourceDefault(Activity activity,
                                                       String resName) {
        BitmapImage image = null;
        if (!resName.trim().equals("")) {
            try {
                Field resId = DrawableIds.class.getField(resName);
                image = loadResource(activity, resId.getInt(null), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    public static BitmapImage decodeStreamOpaque(InputStream stream) {
        BitmapImage image = null;
        BitmapFactory.Options bitmapLoader = new BitmapFactory.Options();
        // Same as decodeStream except that it always uses ARGB_8888 instead of the app-wide
        // config.
        bitmapLoader.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, bitmapLoader);
        if (bitmap != null) {
            image = new BitmapImage();
            image.bitmap = bitmap;
            image.mutable = false;
        }
        return image;
    }

    /**
     * 方法描述：根据输入的数据解码，创建一张新的不需要编辑状态的位图对象
     *
     * @param rawBytes 文件资源的数据流
     * @param length   需要解码的数据流长度
     * @return 一张不需要编辑状态的新的位图
     */
    public static BitmapImage decodeBytes(byte[] rawBytes, int length) {
        BitmapImage image = null;
        if (rawBytes != null) {
            BitmapFactory.Options bitmapLoader = new BitmapFactory.Options();
            // Identical to decodeBytesOpaque except that it uses the app-wide config instead of
            // forcing ARGB_8888.
            bitmapLoader.inPreferredConfig = AppHolder.bitmapConfig;
            bitmapLoader.inPurgeable = true;
            bitmapLoader.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(rawBytes, 0, length,
                    bitmapLoader);
            if (bitmap != null) {
                image = new BitmapImage();
                image.bitmap = bitmap;
                image.mutable = false;
            }
        }
        return image;
    }

    /**
     * Kept as a separate entry point; it behaves like loadResourceDefault.
     */
    public static BitmapImage loadResourceAlt(Activity activity, int resId) {
        return loadResource(activity, resId, true);
    }

    public static BitmapImage loadNamedResourceAlt(Activity activity,
                                                   String resName) {
        return loadNamedResourceDefault(activity, resName);
    }

    /**
     * 方法描述：把位图转换成灰度位图
     *
     * @param image 当前位图
     * @return 位图
     */
    public static BitmapImage toGrayscale(BitmapImage image) {
        // Pulls every pixel into one row-major array with stride equal to the width, maps each one
        // through SpriteSheet.toGray, and rebuilds a new image, leaving the source untouched.
        int pixels[] = new int[image.bitmap.getWidth() * image.getHeight()];
        image.bitmap.getPixels(pixels, 0, image.bitmap.getWidth(), 0, 0,
                image.bitmap.getWidth(), image.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = SpriteSheet.toGray(pixels[i]);
        }
        return fromPixels(pixels, image.bitmap.getWidth(), image.getHeight());
    }

    /**
     * 方法描述：根据当前原有的位图和指定的缩放比例，进行位图缩放
     *
     * @param image 当前位图
     * @param scale 指定缩放比例
     * @return 位图
     */
    public static BitmapImage scale(BitmapImage image, double scale) {
        BitmapImage newImage = null;
        // A null input returns null here; every other factory in this class dereferences its image
        // argument directly.
        if (image == null) {
            return null;
        } else {
            newImage = new BitmapImage();
            newImage.bitmap = image.bitmap;
            newImage.mutable = false;
        }
        // Both sides are truncated, so 201 by 101 at 0.5 gives 100 by 50; a result of zero width
        // or height is rejected by createScaledBitmap.
        int width = (int) ((double) image.bitmap.getWidth() * scale);
        int height = (int) ((double) image.getHeight() * scale);
        newImage.bitmap = Bitmap.createScaledBitmap(image.bitmap, width, height,
                true);
        return newImage;
    }

    /**
     * 方法描述：在原图的基础上进行旋转
     *
     * @param image 当前位图
     * @param trans 变换类型
     * @return 位图
     */
    public static BitmapImage rotate(BitmapImage image, int trans) {
        // Uses the full image as the region, so the output has the whole image under the given
        // transform code.
        return transform(image, 0, 0, image.getWidth(), image.getHeight(),
                trans);
    }

    /**
     * 方法描述：在原图的基础上进行位图旋转，把横向变纵向图像进行90度、180度、270度等旋转
     *
     * @param image  当前位图
     * @param x      指定位图横向坐标
     * @param y      指定位图纵向坐标
     * @param width  横向宽度
     * @param height 纵向高度
     * @param trans  变换类型
     * @return 位图
     */
    public static BitmapImage transform(BitmapImage image, int x, int y,
                                        int width, int height, int trans) {
        Matrix m = new Matrix();
        // 水平镜像矩阵
        Matrix m2 = new Matrix();
        // Row-major 3x3 matrix that negates x, which makes a horizontal mirror.
        m2.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
        // Codes 5, 3 and 6 rotate by 90, 180 and 270 degrees; 2 mirrors; 4, 7 and 1 mirror first
        // and then rotate by 270, 90 and 180; 0 and any unknown code leave the region as it is.
        switch (trans) {
            case 0:
            default:
                break;

            case 5:
                m.setRotate(90F, width / 2, height / 2);
                break;

            case 3:
                m.setRotate(180F, width / 2, height / 2);
                break;

            case 6:
                m.setRotate(270F, width / 2, height / 2);
                break;

            case 2:
                m.postConcat(m2);
                break;

            case 4:
                m.postConcat(m2);
                m.postRotate(270F, width / 2, height / 2);
                break;

            case 7:
                m.postConcat(m2);
                m.postRotate(90F, width / 2, height / 2);
                break;

            case 1:
                m.postConcat(m2);
                m.postRotate(180F, width / 2, height / 2);
                break;
        }
        Bitmap bitmap = image.bitmap;
        int tWidth = width;
        int tHeight = height;
        // Clamps the region size to the bitmap size, so asking for 300 wide on a 200-wide bitmap
        // takes 200; x and y are not part of this clamp.
        tWidth = width <= bitmap.getWidth() ? width : bitmap.getWidth();
        tHeight = height <= bitmap.getHeight() ? height : bitmap.getHeight();
        BitmapImage newImage = new BitmapImage();
        // createBitmap applies the matrix and translates the output so that it starts at the
        // origin; the pivot point given to the rotations does not move the result.
        newImage.bitmap = Bitmap.createBitmap(bitmap, x, y, tWidth, tHeight, m,
                true);
        return newImage;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Safe to call more than once; afterwards bitmap is null, so getHeight reports 0.
     */
    public final void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * 方法描述：处理位图透明度：完全不透明的点保持不变，半透明的点按 2A-255 重新计算 A 值（小于0取0）
     *
     * @return 位图
     */
    public final BitmapImage invertAlpha() {
        // Reads all pixels row by row, rewrites only the top alpha byte of each, and builds a
        // fresh image so the original keeps its alpha.
        int pixels[] = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // 得到 32位bit的ARGB彩色图像中 A 属性值的十进制值,即最高8位bit的值
            int alpha = pixels[i] >> 24 & 255;
            if (alpha == 255) // 如果原真彩色图像中该点A值为255
            {
                alpha = 255; // 设修改后新图像中该点相同位置的A值为255
            } else {
                // Works out 2A minus 255: for example, A = 200 becomes 145 and A = 100 becomes
                // -55, which is clamped to 0, so any pixel at 127 or below becomes fully
                // transparent.
                alpha = alpha - (255 - alpha); // 求解新图像同一位置点的A值
                if (alpha < 0) {
                    // 如果新图像该点A值 < 0(原真彩色图像该点A值 <= 127)
                    alpha = 0; // 设新图像该点A值为 0
                }
            }
            // 得到新图像该点 A、R、G、B 四个属性值的十六进制数值
            pixels[i] &= 0xffffff;
            // Only the new alpha goes into the top byte; the RGB bits kept by the mask above are
            // unchanged.
            int tmp = alpha << 24 & 0xff000000;
            pixels[i] |= tmp;
        }
        return fromPixels(pixels, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 方法描述：创建画布
     *
     * @return 画布
     */
    public final Canvas2 createCanvas() {
        Canvas2 canvas = null;
        // Decoded, wrapped and derived images are not marked mutable, so they give null; only
        // images from createBlank can be drawn on.
        if (!mutable) {
            canvas = null;
        } else {
            canvas = new Canvas2(bitmap);
            // Each new canvas starts with color -1 and the state from GraphicsState.getDefault(),
            // so no settings carry over from an earlier canvas.
            canvas.setColor(-1);
            canvas.setState(GraphicsState.getDefault());
        }
        return canvas;
    }

    /**
     * 方法描述：获取当前位图的高度
     *
     * @return 数字类型的高度值
     */
    public final int getHeight() {
        // Null-safe, so it gives 0 after recycle.
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /**
     * 方法描述：获取当前位图的宽度
     *
     * @return 数字类型的宽度值
     */
    public final int getWidth() {
        // Unlike getHeight, this reads bitmap without a null check, so it must not be called after
        // recycle.
        return bitmap.getWidth();
    }

    public final void release() {
        recycle();
    }

    public final Canvas2 getGraphics() {
        return createCanvas();
    }

    public static BitmapImage load(Activity activity, int resId) {
        return loadResourceDefault(activity, resId);
    }

    /**
     * Loads the drawable of that name, unscaled; null if there is none.
     */
    public static BitmapImage load(Activity activity, String resName) {
        return loadNamedResourceDefault(activity, resName);
    }

    /**
     * Goes through loadResourceAlt, so it ends up as a high-quality, unscaled resource load.
     */
    public static BitmapImage loadIcon(Activity activity, int resId) {
        return loadResourceAlt(activity, resId);
    }

    public static BitmapImage fromResource(Activity activity, int resId) {
        return loadResourceDefault(activity, resId);
    }

    /**
     * Goes to the unscaled high-quality load; the overload that takes width and height makes a
     * blank, drawable image instead.
     */
    public static BitmapImage createImage(Activity activity, int resId) {
        return loadResourceDefault(activity, resId);
    }

    public static BitmapImage createImage(int width, int height) {
        return createBlank(width, height);
    }

    /**
     * The only int-id alias that applies the 480 by 800 cover scaling.
     */
    public static BitmapImage loadScaled(Activity activity, int resId) {
        return loadScaledResource(activity, resId);
    }

    public static BitmapImage loadByName(Activity activity, String resName) {
        return loadNamedResourceDefault(activity, resName);
    }

    /**
     * Goes through loadNamedResourceAlt and ends up in loadNamedResourceDefault, so the result is
     * not scaled, unlike loadNamedResource.
     */
    public static BitmapImage loadNamed(Activity activity, String resName) {
        return loadNamedResourceAlt(activity, resName);
    }

    /**
     * Resolves the name through the same DrawableIds field lookup as the other named loads.
     */
    public static BitmapImage fromAsset(Activity activity, String resName) {
        return loadNamedResourceDefault(activity, resName);
    }

    public static BitmapImage fromBitmap(Bitmap bitmap) {
        return wrap(bitmap);
    }

    /**
     * A grey copy of the image, as shown for something disabled or not owned.
     */
    public static BitmapImage wrap(BitmapImage image) {
        return toGrayscale(image);
    }

    /**
     * A new image with its own copy of the pixels.
     */
    public static BitmapImage copyOf(BitmapImage image) {
        return wrap(image.bitmap.copy(image.bitmap.getConfig(), false));
    }

    /**
     * Scales the decoded image to cover 480 by 800; a null array throws inside decodeBytesScaled
     * instead of giving null.
     */
    public static BitmapImage fromBytes(byte[] rawBytes) {
        return decodeBytesScaled(rawBytes);
    }

    /**
     * Always decodes with ARGB_8888.
     */
    public static BitmapImage decode(InputStream stream) {
        return decodeStreamOpaque(stream);
    }

    public static BitmapImage scaled(BitmapImage image, double scale) {
        return scale(image, scale);
    }

    /**
     * The whole image turned by the trans code of transform.
     */
    public static BitmapImage transform(BitmapImage image, int trans) {
        return rotate(image, trans);
    }

    /**
     * Cuts out the region at x, y and applies the transform code, all in one createBitmap call.
     */
    public static BitmapImage crop(BitmapImage image, int x, int y, int width, int height,
                                   int trans) {
        return transform(image, x, y, width, height, trans);
    }

    /**
     * The image rotated by angle degrees, cached under key as rotateCached does.
     */
    public static BitmapImage renderText(String key, BitmapImage image, int angle) {
        return rotateCached(key, image, angle);
    }
}
