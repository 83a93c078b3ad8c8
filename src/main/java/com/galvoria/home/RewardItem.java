package com.galvoria.home;

import app.graphics.BitmapImage;
import com.mibetra.brave.ui.InfoPanel;

/**
 * An item of a liveness reward tier, as LivenessUI shows it in an item slot.
 */
public class RewardItem {
   /** The slot's background image and the item's icon. */
   public BitmapImage normalImage;
   public BitmapImage pressedImage;
   public int count;
   /** The panel that describes the item; a tap on the slot shows it in a ListPopup. */
   public InfoPanel itemId;
}
