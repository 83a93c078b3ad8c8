/*
 * Shows wrapped text centred in a nine-slice speech bubble. The constructor lays the text out once
 * and stores its measured size. update reads alphaCurve at tick until tick passes the curve's last
 * index, then sets finished. draw builds a new bitmap on every call.
 */
package com.galvoria.brave.bubble;

import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;

import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.ui.PagedText;

public final class TextBubble extends Overlay
{
    public String text = "";
    private int elapsed = 0;
    private PagedText layout;
    private int width;
    private int height;
    public static final int[] alphaCurve = new int[] {0, 50, 100, 150, 200, 255, 255, 255, 255, 255, 255, 255, 255, 150, 50, 20, 0};

    public TextBubble(String text)
    {
        this.text = text;
        layout = new PagedText(text, 480, -1, GameUtil.defaultFont);
        width = layout.getMaxLineWidth();
        height = layout.getContentHeight();
    }

    @Override
    public final void update()
    {
        // The curve has 17 entries, so finished is set once tick reaches 17.
        if (tick > alphaCurve.length - 1)
        {
            finished = true;
        }
        else
        {
            Log.v("dddd", "____" + elapsed);
            elapsed = alphaCurve[tick];
        }
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        // Adds ten pixels of padding on each side of the measured text; the 15 px insets keep the
        // skin's corners from being stretched.
        BitmapImage image = BitmapImage.createBlank(width + 20, height + 20);
        Canvas2 bubbleCanvas = image.createCanvas();
        bubbleCanvas.setFont(GameUtil.defaultFont);
        NineSliceImage background = new NineSliceImage(FontSizes.bubbleSkin.getImage(), width + 20, height + 20);
        background.setInsets(15, 15, 15, 15);
        bubbleCanvas.drawImage(background.build(), 0, 0);
        layout.draw(bubbleCanvas, 10, 10, 16777215, 0, UiPainter.modeDefault);
        canvas.drawImage(image, 240, 400, 3);
    }
}
