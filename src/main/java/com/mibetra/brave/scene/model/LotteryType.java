/*
 * Holds one draw kind's normal, pressed and gray icons, its ticket cost, name and hint, plus
 * bounds and selected and affordable flags that stay mutable after construction.
 */
package com.mibetra.brave.scene.model;

import app.graphics.BitmapImage;
import com.mibetra.brave.engine.geom.Rect2;

/**
 * One kind of lottery draw on the lottery page, with what a draw costs in tickets.
 */
public final class LotteryType {
    public final BitmapImage icon;
    public final BitmapImage iconPressed;
    public final BitmapImage iconGray;
    public final BitmapImage iconPressedGray;
    public final int cost;
    public final String name;
    public final String hint;
    public Rect2 bounds;
    public boolean selected;
    public boolean affordable;

    public LotteryType(BitmapImage icon, BitmapImage iconPressed, int cost, String name, String hint) {
        this.icon = icon;
        this.iconPressed = iconPressed;
        // The gray variants are derived here from the two given icons rather than passed in, so
        // they always match whatever images the caller supplies.
        this.iconGray = BitmapImage.toGrayscale(icon);
        this.iconPressedGray = BitmapImage.toGrayscale(iconPressed);
        this.cost = cost;
        this.name = name;
        this.hint = hint;
    }
}
