/*
 * Fits text into a rectangle by trying each font in FontSizes.fonts in order. For each font it
 * wraps the text at character level to the rectangle's width and takes the first font whose total
 * height is below the rectangle's height. wrap() returns an instance holding the lines, an
 * antialiased Paint sized to that font and a vertically centred starting baseline, or null if no
 * font fits. drawText2 paints each line as an outline made of offset copies, then the fill on top.
 */
package com.galvoria.ui;

import android.graphics.Paint;

import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.FontSizes;

import java.util.ArrayList;
import java.util.Arrays;

public final class WrappedText {
    private Paint paint;
    /**
     * Set by wrap. When the two differ, drawText2 draws the outline before the fill.
     */
    private int fillColor, strokeColor;
    private int x;
    private int y;
    private String[] lines;

    // Picks the first font whose wrapped text fits the height of the bounds.
    public static WrappedText wrap(String text, Rect2 bounds) {
        // Splits on the platform line separator. Text using a different separator stays as one
        // paragraph.
        String[] sourceLines = text.split(System.getProperty("line.separator"));
        ArrayList lines = new ArrayList();
        GraphicsState chosenFont = null;
        int fy = 0;
        int fontIndex = 0;

        while (true) {
            if (fontIndex < FontSizes.fonts.length) {
                GraphicsState candidate = FontSizes.fonts[fontIndex];
                // Cleared for every font, so only the accepted font's wrapping survives.
                lines.clear();
                ArrayList paragraphs = new ArrayList(Arrays.asList(sourceLines));
                // fy starts at one line height for the first line. Each later non-empty paragraph
                // and each wrap adds one more, while empty paragraphs add no line and no height.
                fy = candidate.getHeight();
                int left = 0;

                for (int paragraphIndex = 0; paragraphIndex < paragraphs.size(); ++paragraphIndex) {
                    String line = (String) paragraphs.get(paragraphIndex);
                    int charIndex = 0;
                    left = 0;
                    if (line.length() > 0 && lines.size() > 0) {
                        fy += candidate.getHeight();
                    }

                    while (charIndex < line.length()) {
                        left += candidate.charWidth(line.charAt(charIndex));
                        // The break falls before the character that overflowed, and that character
                        // starts the next line.
                        if (left > bounds.width) {
                            lines.add(line.substring(0, charIndex));
                            line = line.substring(charIndex);
                            if (line.length() > 0) {
                                fy += candidate.getHeight();
                            }

                            left = 0;
                            charIndex = 0;
                        } else {
                            ++charIndex;
                        }
                    }

                    if (line.length() > 0) {
                        lines.add(line);
                    }
                }

                // The comparison is strict, so a block exactly as tall as the bounds is rejected.
                if (fy < bounds.height) {
                    chosenFont = candidate;
                    break;
                }

                ++fontIndex;
                continue;
            }

            chosenFont = null;
            break;
        }

        if (chosenFont != null) {
            WrappedText result = new WrappedText();
            result.lines = new String[lines.size()];

            for (int i = 0; i < lines.size(); ++i) {
                result.lines[i] = (String) lines.get(i);
            }

            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(chosenFont.getSize());
            result.paint = textPaint;
            result.fillColor = -1;
            result.strokeColor = -16777216;
            result.x = bounds.x;
            // Centres the block vertically and adds one font height because drawText positions
            // text by its baseline. Example: y 100, height 80, fy 40 and font height 20 give 100 +
            // 20 + 20 = 140.
            result.y = bounds.y + (bounds.height - fy) / 2 + chosenFont.getHeight();
            return result;
        } else {
            return null;
        }
    }

    public final void drawText2(Canvas2 g) {
        int offsetY = this.y;

        for (int i = 0; i < this.lines.length; ++i) {
            // Thirteen copies at offsets from -1 to +2 pixels form the outline, thicker toward the
            // lower right. The fill is drawn after them so it stays on top.
            if (this.fillColor != this.strokeColor) {
                this.paint.setColor(this.strokeColor);
                g.getCanvas().drawText(this.lines[i], (float) (this.x + 2), (float) offsetY, this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x + 2), (float) (offsetY + 1), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) this.x, (float) (offsetY + 2), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x + 1), (float) (offsetY + 2), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x + 2), (float) (offsetY + 2), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x + 1), (float) (offsetY - 1), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x - 1), (float) (offsetY + 1), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x - 1), (float) (offsetY - 1), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) this.x, (float) (offsetY - 1), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x - 1), (float) offsetY, this.paint);
                g.getCanvas().drawText(this.lines[i], (float) this.x, (float) (offsetY + 1), this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x + 1), (float) offsetY, this.paint);
                g.getCanvas().drawText(this.lines[i], (float) (this.x + 1), (float) (offsetY + 1), this.paint);
            }

            this.paint.setColor(this.fillColor);
            g.getCanvas().drawText(this.lines[i], (float) this.x, (float) offsetY, this.paint);
            // Lines advance by the paint's text size, not by the font height used to measure fy.
            offsetY += (int) this.paint.getTextSize();
        }

    }
}
