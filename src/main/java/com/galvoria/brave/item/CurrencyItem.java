/*
 * Presents an amount of one currency as a widget. The currency type indexes two parallel
 * four-entry tables, one of names and one of icons. draw paints the icon, getTitle returns the
 * name, and createView builds a panel framed by the icon with a single "name x amount" row in the
 * title font.
 */
package com.galvoria.brave.item;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.Widget;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.sprite.Image;

public final class CurrencyItem implements Widget {

    private static final String[] currencyNames;

    static {
        // Types 1 and 2 share the same name and icon, so on screen they cannot be told apart.
        currencyNames = new String[] {"银币", "宝石", "宝石", "声望"};
    }

    private static final BitmapImage currencyIcons[];
    static {
        currencyIcons = new BitmapImage[] {FontSizes.silverIcon, FontSizes.gemIcon, FontSizes.gemIcon, FontSizes.reputationIcon};
    }

    /**
     * Must be 0 to 3, because any other value throws when either table is indexed.
     */
    private int currencyType;
    private int amount;

    public CurrencyItem(int currencyType, int amount) {
        this.currencyType = currencyType;
        this.amount = amount;
    }

    @Override
    public final InfoPanel createView(Actor owner) {
        InfoPanel p = new InfoPanel();

        p.frame = new Image(currencyIcons[this.currencyType]);
        String text = this.getTitle();
        p.addRow(text + " x " + this.amount, GameUtil.titleFont, 0xFFFFFFFF, 0xFF000000, 5);

        return p;
    }

    @Override
    public final void draw(Canvas2 c, int x, int y, int anchor) {
        c.drawImage(CurrencyItem.currencyIcons[currencyType], x, y, anchor);
    }

    @Override
    public final String getTitle() {
        return CurrencyItem.currencyNames[this.currencyType];
    }

}
