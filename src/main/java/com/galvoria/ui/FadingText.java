/*
 * Lays text out character by character and reveals it over time, each character fading from
 * transparent to opaque a few ticks after the one before it. A constructor works out every
 * character's x/y offset once, using one of two fonts and two line-breaking rules. Repeated tick()
 * calls advance a counter that draw() reads to pick each character's alpha. Once the counter
 * passes totalTicks, draw() paints every character fully opaque.
 */
package com.galvoria.ui;

import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

public final class FadingText {
    private int fadeDuration = 14;
    private int charDelay = 4;
    /**
     * The first constructor records one width per line here, so its text may hold at most three
     * newlines.
     */
    public int[] lineWidths = new int[4];
    private int elapsedTicks = 0;
    public boolean finished = false;
    public int[] xOffsets;
    public int[] yOffsets;
    public String text;
    private int lineSpacing;
    private int totalTicks;
    private int maxWidth;

    public FadingText() {
    }

    public FadingText(String content) {
        this.lineSpacing = 22;
        this.text = content;
        this.xOffsets = new int[content.length()];
        this.yOffsets = new int[content.length()];
        int lineWidthW = 0;
        int xx = 0;
        int yy = 0;

        for (int i = 0; i < content.length(); ++i) {
            this.xOffsets[i] = xx;
            this.yOffsets[i] = yy;
            int ch = this.text.charAt(i);
            int charW = GameUtil.fadeFont.charWidth((char) ch);
            // The offset is stored before this check, so a newline keeps the end position of its
            // line. Its own glyph width is still added after the reset, so the next line starts at
            // that width rather than at zero.
            if (ch == 10) {
                this.lineWidths[lineWidthW] = xx;
                ++lineWidthW;
                yy += GameUtil.fadeFont.getHeight() + 6;
                xx = 0;
            }

            xx += charW;
        }

        this.lineWidths[lineWidthW] = xx;

        // Every line after the first gets 6 extra pixels of width.
        for (int line = 1; line < this.lineWidths.length; ++line) {
            this.lineWidths[line] += 6;
        }

        // Example: 10 characters with charDelay 4 and fadeDuration 14 give 4*10+14 = 54 ticks,
        // enough for the last character to finish fading.
        this.totalTicks = this.charDelay * content.length() + this.fadeDuration;
    }

    /**
     * The byte argument only selects this constructor. Lines here wrap once the pen passes 340 px,
     * and lineWidths stays unset.
     */
    public FadingText(String content, byte t) {
        this.text = content;
        this.maxWidth = 340;
        this.xOffsets = new int[content.length()];
        this.yOffsets = new int[content.length()];
        int xx = 0;
        int yy = 0;

        for (int charW = 0; charW < content.length(); ++charW) {
            this.xOffsets[charW] = xx;
            this.yOffsets[charW] = yy;
            char ch = this.text.charAt(charW);
            int charWidth = GameUtil.wrapFont.charWidth(ch);
            if (ch == 10) {
                yy += GameUtil.wrapFont.getHeight() + 2;
                xx = 0;
            } else {
                xx += charWidth;
                // The character that crosses the limit keeps its position on the old line; the
                // next character starts the new line.
                if (xx > this.maxWidth) {
                    yy += GameUtil.wrapFont.getHeight() + 2;
                    xx = 0;
                }
            }
        }

        this.totalTicks = this.charDelay * content.length() + this.fadeDuration;
    }

    public final void tick() {
        if (!this.finished) {
            ++this.elapsedTicks;
            // finished becomes true on the tick after totalTicks is reached, and later ticks do
            // nothing.
            if (this.elapsedTicks > this.totalTicks) {
                this.finished = true;
            }
        }

    }

    public final void draw(Canvas2 g) {
        int alpha = g.getPaint().getAlpha();

        for (int i = 0; i < this.text.length(); ++i) {
            char[] chars = new char[]{this.text.charAt(i)};
            if (chars[0] != '\n') {
                int a;
                if (!this.finished) {
                    // each character starts fading in charDelay ticks after the previous one
                    a = 255 * (this.elapsedTicks - this.charDelay * i) / this.fadeDuration;
                    // Example: at tick 10, character 2 gets 255*(10-8)/14 = 36. Later characters
                    // start even later and cannot be visible yet, so the loop stops here.
                    if (a <= 0) {
                        break;
                    }

                    if (a > 255) {
                        a = 255;
                    }
                } else {
                    a = 255;
                }

                g.getPaint().setAlpha(a);
                // Newline characters are skipped but still count in i, so they still add to the
                // delay of the characters after them.
                UiPainter.drawOutlinedText(g, new String(chars), this.xOffsets[i] + 50, this.yOffsets[i] + 270, 16513272, 0, 20, UiPainter.modeNormal);
            }
        }

        // Restores the alpha the paint had on entry, so later drawing is not left faded.
        g.getPaint().setAlpha(alpha);
    }
}
