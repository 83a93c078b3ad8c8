package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import com.mibetra.brave.engine.geom.Rect2;

/**
 * A label with a picture (an icon or a box) behind its text.
 */
public class TextView extends Label {

    public TextView(String text) {
        super(text);
    }

    public TextView(String text, int textColor, int outlineColor) {
        super(text, textColor, outlineColor);
    }

    public void setIconKey(String imageName) {
        this.setImageName(imageName);
    }

    public void setIconName(String imageName) {
        this.setImageName(imageName);
    }

    public void setPainter(BitmapImage image) {
        this.setImage(image);
    }

    /**
     * Places the view on one of UiPainter's top-bar rectangles (moneyBox, crystalBox).
     */
    public void setPainter(Rect2 bounds) {
        this.setBounds(bounds);
    }

    public void setPosition(Rect2 bounds) {
        this.setBounds(bounds);
    }
}
