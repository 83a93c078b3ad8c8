/*
 * Builds a bitmap of any requested size from a source bitmap by nine-slice stretching: the four
 * corners keep their size, the four edges stretch along one axis, and the middle stretches along
 * both. The constructors set the target size and default each inset to a third of that size. build
 * renders once and then returns the same cached image until setSize or setInsets clears it, so
 * changes only show up through the next build call. The inset sums have to fit inside both the
 * source and the target, or the middle strips get negative sizes.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.AppHolder;

/**
 * 9切片画布
 */
public final class NineSliceImage {
    public int height;
    private int width;

    private int topInset;

    private int bottomInset;

    private int leftInset;

    private int rightInset;

    private Bitmap source;
    private BitmapImage cachedImage;
    /**
     * Passed to Paint.setFilterBitmap, which smooths the stretched strips when true.
     */
    private boolean filtered = true;

    public NineSliceImage(Bitmap image, int width, int height) {
        this(image, width, height, true);
    }

    public NineSliceImage(Bitmap image, int width, int height, boolean filtered) {
        source = image;
        // A size of -1 means the source's own size in that dimension.
        if (width == -1) {
            this.width = image.getWidth();
        } else this.width = width;

        if (height == -1) {
            this.height = image.getHeight();
        } else this.height = height;

        // Insets default to a third of the target size, for example 20 top and bottom and 30 left
        // and right for a 90 by 60 target; they take effect only if the source is at least that
        // large.
        setInsets(this.height / 3, this.height / 3, this.width / 3,
                this.width / 3);
        this.filtered = filtered;
    }

    public final BitmapImage build() {
        // The image is reused until setSize or setInsets clears it; callers all share the same
        // instance.
        if (cachedImage == null) {
            Bitmap ret = Bitmap.createBitmap(width, height,
                    AppHolder.bitmapConfig);
            Canvas canvas = new Canvas(ret);
            Paint paint = new Paint();
            paint.setFilterBitmap(filtered);
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            // Clips to the target bounds so that nothing is drawn outside the new bitmap.
            canvas.clipRect(0, 0, width, height);
            // 左上角
            canvas.drawBitmap(source, UiPainter.makeRect(0, 0, leftInset, topInset),
                    UiPainter.makeRect(0, 0, leftInset, topInset), paint);

            // 右上角
            canvas.drawBitmap(source, UiPainter.makeRect(sourceWidth - rightInset, 0,
                            rightInset, topInset), UiPainter.makeRect(width - rightInset, 0,
                            rightInset, topInset), paint);

            // 左下角
            canvas.drawBitmap(source, UiPainter.makeRect(0, sourceHeight - bottomInset,
                            leftInset, bottomInset), UiPainter.makeRect(0, height - bottomInset,
                            leftInset, bottomInset), paint);

            // 右下角
            canvas.drawBitmap(source, UiPainter.makeRect(sourceWidth - rightInset,
                            sourceHeight - bottomInset, rightInset, bottomInset),
                    UiPainter.makeRect(width - rightInset, height - bottomInset, rightInset,
                            bottomInset), paint);

            // 左边
            canvas.drawBitmap(source, UiPainter.makeRect(0, topInset, leftInset,
                            sourceHeight - topInset - bottomInset),
                    UiPainter.makeRect(0, topInset, leftInset, height - topInset
                            - bottomInset), paint);

            // 上边
            canvas.drawBitmap(source, UiPainter.makeRect(leftInset, 0, sourceWidth
                            - leftInset - rightInset, topInset), UiPainter.makeRect(leftInset, 0,
                            width - leftInset - rightInset, topInset), paint);

            // 右边
            canvas.drawBitmap(source, UiPainter.makeRect(sourceWidth - rightInset,
                            topInset, rightInset, sourceHeight - topInset
                            - bottomInset), UiPainter.makeRect(width - rightInset, topInset,
                            rightInset, height - topInset - bottomInset), paint);

            // 下边
            canvas.drawBitmap(source, UiPainter.makeRect(leftInset, sourceHeight
                            - bottomInset, sourceWidth - leftInset - rightInset,
                            bottomInset), UiPainter.makeRect(leftInset, height - bottomInset, width
                            - leftInset - rightInset, bottomInset), paint);

            // 中间
            canvas.drawBitmap(source, UiPainter.makeRect(leftInset, topInset, sourceWidth
                            - leftInset - rightInset, sourceHeight - topInset
                            - bottomInset), UiPainter.makeRect(leftInset, topInset, width
                            - leftInset - rightInset, height - topInset - bottomInset),
                    paint);

            // The wrapped result is not mutable, so createCanvas on it returns null.
            cachedImage = BitmapImage.wrap(ret);
        }
        return cachedImage;
    }

    public final void setSize(int width, int height) {
        // Insets are not recomputed from the new size; the previous insets are kept.
        this.width = width;
        this.height = height;
        cachedImage = null;
    }

    public final void setInsets(int top, int bottom, int left, int right) {
        topInset = top;
        bottomInset = bottom;
        leftInset = left;
        rightInset = right;
        // Clearing the cache makes the next build render again with the new insets; for example, a
        // 30 by 30 source with insets of 10 at a 90 by 60 target draws its 10 by 10 middle
        // stretched to 70 by 40.
        cachedImage = null;
    }

    public final void setBorders(int top, int bottom, int left, int right) {
        setInsets(top, bottom, left, right);
    }

    public final BitmapImage createImage() {
        return build();
    }

    public final BitmapImage toImage() {
        return build();
    }
}
