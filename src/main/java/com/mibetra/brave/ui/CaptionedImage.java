/*
 * Builds one bitmap with a title image stacked above a description image, both loaded as named
 * resources for the given id, then draws that bitmap at a requested position. If either load fails
 * or throws, no bitmap is kept, so getWidth and getHeight return 0 and draw does nothing. The
 * title is centred across the full width, and the description is placed at the title's height.
 */
package com.mibetra.brave.ui;

import android.graphics.Bitmap;

import com.galvoria.brave.LoongActivity;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;

public final class CaptionedImage extends InfoPanel {

    private BitmapImage image;

    public CaptionedImage(int id) {

        // Both images start as null, so an exception during loading leaves them null and the check
        // below returns early.
        BitmapImage title = null;
        BitmapImage tip = null;
        try {
            title = BitmapImage.loadNamedResourceAlt(LoongActivity.context, "cp_name_" + id);
            tip = BitmapImage.loadNamedResourceAlt(LoongActivity.context, "cp_desc_" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (title == null || tip == null) {
            return;
        }

        // The bitmap is as wide as the wider image, and only 70 rows tall below the title. For
        // example, a 200x40 title and a 180x90 description give a 200x110 bitmap.
        int w = Math.max(title.getWidth(), tip.getWidth());

        int tipWidth = 70;
        android.graphics.Bitmap bmp = Bitmap.createBitmap(w, title.getHeight() + tipWidth, Bitmap.Config.ARGB_8888);
        Canvas2 cG = new Canvas2(bmp);

        // title on top, description below it
        cG.drawImageAnchored(title, w / 2, 0, 1);

        cG.drawImageArea(tip, 0, tip.getWidth(), tipWidth, 0, 0, title.getHeight(), 0);

        image = BitmapImage.wrap(bmp);
    }

    @Override
    public final int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    @Override
    public final void draw(Canvas2 g, int x, int y) {
        if (image == null) {
            return;
        }

        // keep clip
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        GraphicsState saveState = g.saveState();

        // Clipping to the image rectangle keeps the drawing inside the area that getWidth and
        // getHeight report.
        g.setClip(x, y, image.getWidth(), image.getHeight());

        if (image != null) {
            g.drawImage(image, x, y);
        }
        g.restoreState(saveState);

        // reset clip
        g.setClip(cx, cy, cw, ch);

    }

    @Override
    public final int getHeight() {
        return image == null ? 0 : image.getHeight();
    }

}
