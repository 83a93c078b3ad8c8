package com.galvoria.brave.dialog;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import app.graphics.Canvas2;

import com.galvoria.brave.dispatch.GameUtil;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A layer's paint step draws on the frame being drawn (the panels of the pet book and blessing layers). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Message2PaintTest {
    /** A layer script whose paint fills 10,10 20x20 in red on its first local (gen_painttest.py). */
    private static final String PAINTER = "H4sIAAAAAAACA3N192FgYGSAAQdGhhJGBkMQMzgEKM7PzlDAkMiQyZDHUMKQylDkHMLABpTLZ8nMyyyBaGFLzs/NhXMK"
            + "EpOzU6Ec1rSixNxUKLsgMTOvBGyTinEDkDQ0ZvjPwKDOkMDEAOGbcgGhiKmIOkMSK4Mqe1FqTmpiMVQ3AwA3l1BlpwAAAA==";

    @Test
    public void paintGetsTheFramesCanvas() throws Exception {
        Message2 layer = new Message2("painter", Base64.getDecoder().decode(PAINTER));
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas2 canvas = new Canvas2(frame);
        GameUtil.currentGraphics = canvas;
        layer.draw(canvas);
        assertEquals(0xFFFF0000, frame.getPixel(20, 20));
        assertEquals(0, frame.getPixel(40, 40));
    }
}
