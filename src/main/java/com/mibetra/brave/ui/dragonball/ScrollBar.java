package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * The scroll bar of a form: its picture is the track, and the ball is drawn centred on the point
 * the script sets (setBallX, setBallY), measured from the bar's top-left corner.
 */
public class ScrollBar extends ScriptableWidget {
    private final BitmapImage ball = UiAssets.loadDrawable("ball");
    private int ballX;
    private int ballY;

    public ScrollBar() {
    }

    public int setBallX(int x) {
        this.ballX = x;
        return x;
    }

    public int setBallY(int y) {
        this.ballY = y;
        return y;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.ball != null) {
            canvas.drawImage(this.ball, this.getX() + this.ballX, this.getY() + this.ballY, HCENTER | VCENTER);
        }
    }
}
