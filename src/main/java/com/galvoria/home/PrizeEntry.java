/*
 * Adds no fields or behaviour of its own: it hands every argument unchanged to PrizeCell.
 */
package com.galvoria.home;

import app.graphics.BitmapImage;
import com.mibetra.brave.ui.InfoPanel;

/**
 * The name GameData gives a PrizeCell.
 */
public final class PrizeEntry extends PrizeCell {

   public PrizeEntry(int type, int amount, BitmapImage frame, BitmapImage icon, String label, int outlineColor, InfoPanel preview) {
      // PrizeCell also copies amount into the count it inherits from RewardItem.
      super(type, amount, frame, icon, label, outlineColor, preview);
   }
}
