package app.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The J2ME Font of the port: a typeface at a pixel size, measured with an Android Paint. Canvas2
 * draws text with the current one. A GraphicsState returned by Canvas2.saveState also carries the
 * canvas's paint, so restoreState can put both back.
 */
public class GraphicsState {
    /**
     * Pixel size of the default font, the size the UI draws its normal text at.
     */
    private static final int DEFAULT_SIZE = 20;

    /**
     * Text size in pixels.
     */
    public int size;
    private Typeface typeface;
    private final Paint paint = new Paint();

    /**
     * Set only on the snapshots made by Canvas2.saveState: the font, the paint object and a copy
     * of the paint's values at that moment.
     */
    GraphicsState savedFont;
    Paint savedPaint;
    Paint savedValues;

    /**
     * @param typeface the typeface, or null for the default one
     * @param size     text size in pixels
     */
    public GraphicsState(Typeface typeface, int size) {
        this.typeface = typeface;
        this.paint.setAntiAlias(true);
        this.paint.setTypeface(typeface);
        setSize(size);
    }

    /**
     * A snapshot of a canvas's font and paint, for Canvas2.saveState.
     */
    GraphicsState(GraphicsState font, Paint paint) {
        this(font != null ? font.typeface : null, font != null ? font.size : DEFAULT_SIZE);
        this.savedFont = font;
        this.savedPaint = paint;
        this.savedValues = new Paint(paint);
    }

    public static GraphicsState getFont(int size) {
        return new GraphicsState(null, size);
    }

    public static GraphicsState ofSize(int size) {
        return new GraphicsState(null, size);
    }

    public static GraphicsState forSize(int size) {
        return new GraphicsState(null, size);
    }

    public static GraphicsState create(int size) {
        return new GraphicsState(null, size);
    }

    /**
     * The font the scripts name by a number, which is its pixel size.
     */
    public static GraphicsState fromId(int id) {
        return new GraphicsState(null, id);
    }

    public static GraphicsState getDefault() {
        return new GraphicsState(null, DEFAULT_SIZE);
    }

    public final float getSize() {
        return this.size;
    }

    public final void setSize(int size) {
        this.size = size;
        this.paint.setTextSize(size);
    }

    public final void setFontSize(int size) {
        setSize(size);
    }

    /**
     * Advance width of the text in pixels, rounded up.
     */
    public final int stringWidth(String text) {
        return (int) Math.ceil(this.paint.measureText(text));
    }

    public final int measureWidth(String text) {
        return stringWidth(text);
    }

    public final int charWidth(char c) {
        return stringWidth(String.valueOf(c));
    }

    /**
     * Height of a line of text, from the top of the highest glyph to the bottom of the lowest.
     */
    public final int getHeight() {
        Paint.FontMetricsInt metrics = this.paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    /**
     * Distance between the baselines of two lines: getHeight plus the font's leading.
     */
    public final int getLineHeight() {
        return this.paint.getFontMetricsInt(null);
    }

    /**
     * Puts this font's typeface and size on a paint that is about to draw text.
     */
    final void applyTo(Paint target) {
        target.setTypeface(this.typeface);
        target.setTextSize(this.size);
    }
}
