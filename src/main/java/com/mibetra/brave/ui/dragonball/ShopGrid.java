package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.sprite.Image;
import com.mibetra.brave.engine.geom.Rect2;

/**
 * The head of the shop: what the player has to pay with, gold and crystals, one cell each with
 * the amount under it. reload reads the amounts again (after a purchase).
 */
public class ShopGrid extends ItemGrid {

    public ShopGrid() {
        this.setScrollable(false);
        this.setBounds(new Rect2(13, 30, 425, 90));
        this.setAdapter(new MoneyAdapter());
    }

    /**
     * Gold and crystals of the player.
     */
    private static final class MoneyAdapter extends ItemGridAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Image getIcon(int index) {
            BitmapImage icon = index == 0 ? UiAssets.goldIcon : UiAssets.crystalIcon;
            return icon != null ? new Image(icon) : null;
        }

        @Override
        public String getLabelText(int index) {
            long amount = index == 0 ? GameData.playerData.coins.getValue() : GameData.playerData.crystals.getValue();
            return GameUtil.formatNumber(amount);
        }
    }
}
