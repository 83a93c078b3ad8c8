package com.mibetra.brave.game.reward;

import app.graphics.BitmapImage;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.item.Item;

/**
 * A currency drop among the battle rewards (GameData.shopData): an amount, shown with the gold icon instead of an
 * item's own picture.
 */
public final class GoldReward extends Item {
    public GoldReward(int amount) {
        this.amount = amount;
    }

    /** The picture of the drop; Item.getIcon is the item's own. */
    public final BitmapImage getCoinIcon() {
        return FontSizes.goldIcon;
    }

    public final int getAmount() {
        return this.amount;
    }
}
