package com.galvoria.home;

import app.graphics.BitmapImage;
import com.mibetra.brave.ui.InfoPanel;

/**
 * One prize of a reward group or tier: its type (0 gold, 1 and 2 crystal, 3 credit, 4 item, 5
 * companion, 7 stamina), amount and label, the label's outline colour (-1 for none), the frame
 * drawn behind its icon (normalImage), the icon (pressedImage) and the panel that describes it
 * (itemId).
 */
public class PrizeCell extends RewardItem {
   public int type;
   public int amount;
   public String label;
   public int outlineColor;

   public PrizeCell(int type, int amount, BitmapImage frame, BitmapImage icon, String label, int outlineColor, InfoPanel preview) {
      this.type = type;
      this.amount = amount;
      this.count = amount;
      this.normalImage = frame;
      this.pressedImage = icon;
      this.label = label;
      this.outlineColor = outlineColor;
      this.itemId = preview;
   }
}
