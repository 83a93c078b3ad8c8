package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The J2ME Graphics of the port, drawing on an Android Canvas with one Paint. Colours given to
 * setColor are 0xRRGGBB and keep the paint's alpha, which setAlpha sets; colours given with text
 * are 0xAARRGGBB. Positions use the J2ME anchors (HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16,
 * BOTTOM 32, BASELINE 64): an image without vertical bits hangs from y, text without them sits on
 * y as its baseline. Clip and translation live on the wrapped canvas, so direct calls on
 * getCanvas() see them; setClip replaces the clip, including one set on the canvas directly.
 */
public class Canvas2 {
    private static final int HCENTER = 1;
    private static final int VCENTER = 2;
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    private static final int TOP = 16;
    private static final int BOTTOM = 32;

    /**
     * Cleared once by reduceQuality when the game runs slowly; it then draws without
     * anti-aliasing and bitmap filtering.
     */
    private static boolean highQuality = true;

    private Canvas canvas;
    private Paint paint;
    private GraphicsState font;
    private int translateX;
    private int translateY;
    /**
     * Save count under which the current clip was set; setClip restores to it before clipping.
     */
    private int clipSave;
    /**
     * The translation that was in force when clipSave was taken.
     */
    private int clipTranslateX;
    private int clipTranslateY;

    public Canvas2() {
        this.paint = new Paint();
        this.paint.setAntiAlias(highQuality);
        this.paint.setFilterBitmap(highQuality);
        this.paint.setColor(0xFF000000);
        this.font = GraphicsState.getDefault();
    }

    public Canvas2(Bitmap bitmap) {
        this(new Canvas(bitmap));
    }

    public Canvas2(Canvas canvas) {
        this();
        setCanvas(canvas);
    }

    public static boolean isHighQuality() {
        return highQuality;
    }

    /**
     * Turns high quality off for every canvas made from now on and for this one.
     */
    public final void reduceQuality() {
        highQuality = false;
        this.paint.setAntiAlias(false);
        this.paint.setFilterBitmap(false);
    }

    /**
     * Draws on another canvas from now on, with no translation and the whole canvas as the clip.
     */
    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        this.translateX = 0;
        this.translateY = 0;
        this.clipTranslateX = 0;
        this.clipTranslateY = 0;
        this.clipSave = canvas.save();
    }

    public final Canvas getCanvas() {
        return this.canvas;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    /**
     * Makes the given paint the one this canvas draws with.
     */
    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final Paint getDefaultAnchor() {
        return this.paint;
    }

    public final Paint getDrawMode() {
        return this.paint;
    }

    /**
     * Sets the colour from 0xRRGGBB; the alpha stays what setAlpha last set.
     */
    public final void setColor(int rgb) {
        this.paint.setColor(this.paint.getAlpha() << 24 | rgb & 0xFFFFFF);
    }

    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public final void setAntiAlias(boolean antiAlias) {
        this.paint.setAntiAlias(antiAlias);
    }

    public final boolean isAntiAlias() {
        return this.paint.isAntiAlias();
    }

    // ---------------------------------------------------------------- clip and translation

    /**
     * Moves the origin by dx, dy; the moves add up.
     */
    public final void translate(int dx, int dy) {
        this.translateX += dx;
        this.translateY += dy;
        this.canvas.translate(dx, dy);
    }

    /**
     * Replaces the clip with the rectangle.
     */
    public final void setClip(int x, int y, int width, int height) {
        this.canvas.restoreToCount(this.clipSave);
        this.clipSave = this.canvas.save();
        this.canvas.translate(this.translateX - this.clipTranslateX,
                this.translateY - this.clipTranslateY);
        this.canvas.clipRect(x, y, x + width, y + height);
    }

    /**
     * Narrows the clip to its intersection with the rectangle.
     */
    public final void clipRect(int x, int y, int width, int height) {
        this.canvas.clipRect(x, y, x + width, y + height);
    }

    public final int getClipX() {
        return this.canvas.getClipBounds().left;
    }

    public final int getClipY() {
        return this.canvas.getClipBounds().top;
    }

    public final int getClipWidth() {
        return this.canvas.getClipBounds().width();
    }

    public final int getClipHeight() {
        return this.canvas.getClipBounds().height();
    }

    /**
     * Left edge of the area drawing is clipped to, however the clip was set.
     */
    public final int getOffsetX() {
        return getClipX();
    }

    /**
     * Top edge of the area drawing is clipped to, however the clip was set.
     */
    public final int getOffsetY() {
        return getClipY();
    }

    // ---------------------------------------------------------------- font and state

    public final GraphicsState getFont() {
        return this.font;
    }

    public final void setFont(GraphicsState font) {
        this.font = font;
    }

    public final GraphicsState getState() {
        return this.font;
    }

    public final void setState(GraphicsState font) {
        this.font = font;
    }

    public final void setStyle(GraphicsState font) {
        this.font = font;
    }

    /**
     * Records the font and the paint with its colour, alpha and other settings.
     */
    public final GraphicsState saveState() {
        return new GraphicsState(this.font, this.paint);
    }

    /**
     * Puts back the font and the paint that saveState recorded. The clip is not part of it.
     */
    public final void restoreState(GraphicsState state) {
        this.font = state.savedFont;
        this.paint = state.savedPaint;
        this.paint.set(state.savedValues);
    }

    // ---------------------------------------------------------------- images

    private static int anchorX(int x, int width, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - width / 2;
        }
        if ((anchor & RIGHT) != 0) {
            return x - width;
        }
        return x;
    }

    private static int anchorY(int y, int height, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - height / 2;
        }
        if ((anchor & BOTTOM) != 0) {
            return y - height;
        }
        return y;
    }

    public final void drawImage(BitmapImage image, int x, int y) {
        drawImage(image, x, y, TOP | LEFT, this.paint);
    }

    public final void drawImage(BitmapImage image, int x, int y, int anchor) {
        drawImage(image, x, y, anchor, this.paint);
    }

    public final void drawImage(BitmapImage image, int x, int y, int anchor, Paint paint) {
        this.canvas.drawBitmap(image.getBitmap(), anchorX(x, image.getWidth(), anchor),
                anchorY(y, image.getHeight(), anchor), paint);
    }

    public final void drawImageAnchored(BitmapImage image, int x, int y, int anchor) {
        drawImage(image, x, y, anchor, this.paint);
    }

    public final void draw(BitmapImage image, int x, int y, int anchor) {
        drawImage(image, x, y, anchor, this.paint);
    }

    public final void drawBitmap(BitmapImage image, int x, int y, int anchor) {
        drawImage(image, x, y, anchor, this.paint);
    }

    public final void drawBitmap(BitmapImage image, int x, int y) {
        drawImage(image, x, y, TOP | LEFT, this.paint);
    }

    public final void drawImageAt(BitmapImage image, int x, int y) {
        drawImage(image, x, y, TOP | LEFT, this.paint);
    }

    public final void drawImageTopLeft(BitmapImage image, int x, int y) {
        drawImage(image, x, y, TOP | LEFT, this.paint);
    }

    public final void blit(BitmapImage image, int x, int y) {
        drawImage(image, x, y, TOP | LEFT, this.paint);
    }

    public final void drawImagePainted(BitmapImage image, int x, int y, int anchor, Paint paint) {
        drawImage(image, x, y, anchor, paint);
    }

    /**
     * Draws the image centred on x, y at the given alpha; the paint's own alpha is kept.
     */
    public final void drawImageWithAlpha(BitmapImage image, int x, int y, int alpha) {
        int oldAlpha = this.paint.getAlpha();
        this.paint.setAlpha(alpha);
        drawImage(image, x, y, HCENTER | VCENTER, this.paint);
        this.paint.setAlpha(oldAlpha);
    }

    /**
     * Draws the image stretched to width x height, placed by the anchor.
     */
    public final void drawImageSized(BitmapImage image, int x, int y, int width, int height,
                                     int anchor) {
        drawStretched(image, x, y, width, height, anchor, this.paint);
    }

    public final void drawImageScaledAnchored(BitmapImage image, int x, int y, int width,
                                              int height, int anchor) {
        drawStretched(image, x, y, width, height, anchor, this.paint);
    }

    public final void drawScaled(BitmapImage image, int x, int y, int width, int height,
                                 int anchor) {
        drawStretched(image, x, y, width, height, anchor, this.paint);
    }

    public final void drawScaledImage(BitmapImage image, int x, int y, int width, int height,
                                      int anchor) {
        drawStretched(image, x, y, width, height, anchor, this.paint);
    }

    /**
     * Draws the image stretched to width x height, centred on x, y.
     */
    public final void drawImageScaled(BitmapImage image, int x, int y, int width, int height,
                                      Paint paint) {
        drawStretched(image, x, y, width, height, HCENTER | VCENTER, paint);
    }

    /**
     * Draws the image scaled by scaleX and scaleY, placed by the anchor.
     */
    public final void drawScaledImage(BitmapImage image, int x, int y, float scaleX, float scaleY,
                                      int anchor, Paint paint) {
        drawImageScaled(image, x, y, scaleX, scaleY, anchor, paint);
    }

    public final void drawImageScaled(BitmapImage image, int x, int y, float scaleX, float scaleY,
                                      int anchor, Paint paint) {
        float width = image.getWidth() * scaleX;
        float height = image.getHeight() * scaleY;
        float left = x;
        float top = y;
        if ((anchor & HCENTER) != 0) {
            left -= width / 2;
        } else if ((anchor & RIGHT) != 0) {
            left -= width;
        }
        if ((anchor & VCENTER) != 0) {
            top -= height / 2;
        } else if ((anchor & BOTTOM) != 0) {
            top -= height;
        }
        this.canvas.drawBitmap(image.getBitmap(), null,
                new RectF(left, top, left + width, top + height), paint);
    }

    private void drawStretched(BitmapImage image, int x, int y, int width, int height, int anchor,
                               Paint paint) {
        int left = anchorX(x, width, anchor);
        int top = anchorY(y, height, anchor);
        this.canvas.drawBitmap(image.getBitmap(), null,
                new Rect(left, top, left + width, top + height), paint);
    }

    /**
     * Draws the whole image turned by a J2ME Sprite transform (0 none, 1 mirror + 180, 2 mirror,
     * 3 rotate 180, 4 mirror + 270, 5 rotate 90, 6 rotate 270, 7 mirror + 90; rotations
     * clockwise), placed by the anchor around the turned size.
     */
    public final void drawImageTransformed(BitmapImage image, int x, int y, int transform,
                                           int anchor) {
        drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    public final void drawTransformed(BitmapImage image, int x, int y, int transform, int anchor) {
        drawImageTransformed(image, x, y, transform, anchor);
    }

    /**
     * J2ME drawRegion for a region in the top row of the image: width x height pixels from
     * (srcX, 0), turned by the transform and placed by the anchor.
     */
    public final void drawRegion(BitmapImage image, int srcX, int width, int height,
                                 int transform, int x, int y, int anchor) {
        drawRegion(image, srcX, 0, width, height, transform, x, y, anchor);
    }

    public final void drawImageArea(BitmapImage image, int srcX, int width, int height,
                                    int transform, int x, int y, int anchor) {
        drawRegion(image, srcX, 0, width, height, transform, x, y, anchor);
    }

    private void drawRegion(BitmapImage image, int srcX, int srcY, int width, int height,
                            int transform, int x, int y, int anchor) {
        // Transforms 4 to 7 turn the region a quarter, so its width and height swap.
        boolean quarter = transform >= 4;
        int turnedWidth = quarter ? height : width;
        int turnedHeight = quarter ? width : height;
        int left = anchorX(x, turnedWidth, anchor);
        int top = anchorY(y, turnedHeight, anchor);
        // Each row maps a source point (sx, sy) of the region to x' = a*sx + b*sy + c,
        // y' = d*sx + e*sy + f inside the turned region.
        float a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;
        switch (transform) {
            case 1: // mirror, then 180
                e = -1;
                f = height;
                break;
            case 2: // mirror
                a = -1;
                c = width;
                break;
            case 3: // 180
                a = -1;
                c = width;
                e = -1;
                f = height;
                break;
            case 4: // mirror, then 270
                a = 0;
                b = 1;
                d = 1;
                e = 0;
                break;
            case 5: // 90
                a = 0;
                b = -1;
                c = height;
                d = 1;
                e = 0;
                break;
            case 6: // 270
                a = 0;
                b = 1;
                d = -1;
                e = 0;
                f = width;
                break;
            case 7: // mirror, then 90
                a = 0;
                b = -1;
                c = height;
                d = -1;
                e = 0;
                f = width;
                break;
            default:
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{a, b, c, d, e, f, 0, 0, 1});
        matrix.preTranslate(-srcX, -srcY);
        matrix.postTranslate(left, top);
        this.canvas.save();
        this.canvas.clipRect(left, top, left + turnedWidth, top + turnedHeight);
        this.canvas.drawBitmap(image.getBitmap(), matrix, this.paint);
        this.canvas.restore();
    }

    // ---------------------------------------------------------------- text

    /**
     * Draws text in the current font and colour, placed by the anchor.
     */
    public final void drawString(String text, int x, int y, int anchor) {
        drawText(text, x, y, anchor, this.paint, this.font.size);
    }

    /**
     * Draws text at a pixel size in a 0xAARRGGBB colour; the canvas keeps its colour.
     */
    public final void drawString(String text, int x, int y, int anchor, int color, int size) {
        int oldColor = this.paint.getColor();
        this.paint.setColor(color);
        drawText(text, x, y, anchor, this.paint, size);
        this.paint.setColor(oldColor);
    }

    /**
     * Draws text at a pixel size in a 0xAARRGGBB colour over a one-pixel outline in another; the
     * canvas keeps its colour.
     */
    public final void drawString(String text, int x, int y, int anchor, int color,
                                 int outlineColor, int size) {
        int oldColor = this.paint.getColor();
        this.paint.setColor(outlineColor);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    drawText(text, x + dx, y + dy, anchor, this.paint, size);
                }
            }
        }
        this.paint.setColor(color);
        drawText(text, x, y, anchor, this.paint, size);
        this.paint.setColor(oldColor);
    }

    /**
     * Draws text on the baseline at x, y with the caller's paint, its text size and typeface, in
     * the 0xAARRGGBB colour, which the paint keeps.
     */
    public final void drawString(String text, int x, int y, int color, Paint paint) {
        paint.setColor(color);
        this.canvas.drawText(text, x, y, paint);
    }

    public final void drawText(String text, int x, int y, int anchor, int color,
                               int outlineColor, int size) {
        drawString(text, x, y, anchor, color, outlineColor, size);
    }

    public final void drawBorderedString(String text, int x, int y, int anchor, int color,
                                         int outlineColor, int size) {
        drawString(text, x, y, anchor, color, outlineColor, size);
    }

    public final void drawOutlinedString(String text, int x, int y, int anchor, int color,
                                         int outlineColor, int size) {
        drawString(text, x, y, anchor, color, outlineColor, size);
    }

    public final void drawSizedText(String text, int x, int y, int anchor) {
        drawText(text, x, y, anchor, this.paint, this.font.size);
    }

    /**
     * Draws text in the current font with the given paint and its colour.
     */
    public final void drawSizedTextWithPaint(String text, int x, int y, int anchor, Paint paint) {
        drawText(text, x, y, anchor, paint, this.font.size);
    }

    /**
     * Draws chars[index] with its top centre at x, y.
     */
    public final void drawChar(char[] chars, int index, int x, int y) {
        drawText(String.valueOf(chars[index]), x, y, TOP | HCENTER, this.paint, this.font.size);
    }

    private void drawText(String text, int x, int y, int anchor, Paint paint, int size) {
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        this.font.applyTo(paint);
        paint.setTextSize(size);
        float left = x;
        if ((anchor & HCENTER) != 0) {
            left -= paint.measureText(text) / 2;
        } else if ((anchor & RIGHT) != 0) {
            left -= paint.measureText(text);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = y;
        if ((anchor & TOP) != 0) {
            baseline -= metrics.ascent;
        } else if ((anchor & VCENTER) != 0) {
            baseline -= (metrics.ascent + metrics.descent) / 2;
        } else if ((anchor & BOTTOM) != 0) {
            baseline -= metrics.descent;
        }
        this.canvas.drawText(text, left, baseline, paint);
        paint.setStyle(oldStyle);
    }

    // ---------------------------------------------------------------- shapes

    public final void fillRect(int x, int y, int width, int height) {
        fillShape(new RectF(x, y, x + width, y + height));
    }

    /**
     * The outline of the rectangle; like J2ME it covers width + 1 by height + 1 pixels.
     */
    public final void drawRect(int x, int y, int width, int height) {
        Paint.Style oldStyle = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawRect(x, y, x + width, y + height, this.paint);
        this.paint.setStyle(oldStyle);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.canvas.drawLine(x1, y1, x2, y2, this.paint);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        Paint.Style oldStyle = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawPath(path, this.paint);
        this.paint.setStyle(oldStyle);
    }

    /**
     * J2ME drawArc: the outline of the arc of the ellipse in the rectangle, from startAngle
     * degrees (0 at three o'clock) turning arcAngle degrees counter-clockwise.
     */
    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        Paint.Style oldStyle = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, false,
                this.paint);
        this.paint.setStyle(oldStyle);
    }

    public final void fillOval(int x, int y, int width, int height) {
        Paint.Style oldStyle = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawOval(new RectF(x, y, x + width, y + height), this.paint);
        this.paint.setStyle(oldStyle);
    }

    /**
     * J2ME fillRoundRect: arcWidth and arcHeight are the diameters of the corner arcs.
     */
    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth,
                                    int arcHeight) {
        Paint.Style oldStyle = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f,
                arcHeight / 2f, this.paint);
        this.paint.setStyle(oldStyle);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth,
                                    int arcHeight) {
        Paint.Style oldStyle = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f,
                arcHeight / 2f, this.paint);
        this.paint.setStyle(oldStyle);
    }

    /**
     * Fills the rectangle in a 0xAARRGGBB colour; the canvas keeps its colour.
     */
    public final void fillAlphaRect(int color, int x, int y, int width, int height) {
        int oldColor = this.paint.getColor();
        this.paint.setColor(color);
        fillRect(x, y, width, height);
        this.paint.setColor(oldColor);
    }

    public final void fillArea(Rect area) {
        fillShape(new RectF(area));
    }

    /**
     * Fills a bar in the current colour.
     */
    public final void fillBar(int x, int y, int width, int height) {
        fillRect(x, y, width, height);
    }

    /**
     * Fills the whole clip with the opaque 0xRRGGBB colour; the canvas keeps its colour.
     */
    public final void fillBackground(int rgb) {
        this.canvas.drawColor(0xFF000000 | rgb);
    }

    /**
     * Fills the whole clip with the paint, e.g. a translucent overlay.
     */
    public final void fillScreen(Paint paint) {
        this.canvas.drawPaint(paint);
    }

    public final void fill(Paint paint) {
        this.canvas.drawPaint(paint);
    }

    public final void applyPaint(Paint paint) {
        this.canvas.drawPaint(paint);
    }

    private void fillShape(RectF rect) {
        Paint.Style oldStyle = this.paint.getStyle();
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(rect, this.paint);
        this.paint.setStyle(oldStyle);
    }
}
