/*
 * Holds one reward entry with its kind, amount, icon, label text and selection flag, and create
 * fills in the icon name and localized label for kinds 0 to 3.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import bgn.gogohero1004.dl.R;
import com.galvoria.brave.dispatch.GameUtil;

public final class RewardItem {

  public int type;

  public int amount;

  public BitmapImage icon;

  public String label;

  public String iconName;

  public boolean selected = false;

  /**
   * Type -1 marks an entry with no reward kind, and the other fields keep their defaults.
   */
  public RewardItem() {
    type = -1;
  }

  private RewardItem(int type) {
    this.type = type;
  }

  /**
   * A type outside 0 to 3 matches no case, so iconName and label stay null while amount is still
   * set.
   */
  public static RewardItem create(int type, int amount) {
    RewardItem item = new RewardItem(type);
    switch (type) {
      case 0:
        item.iconName = "icon_coin";
        item.label = GameUtil.getString(R.string.Gain_money, new String[0]);
        break;
      case 1:
        item.iconName = "icon_crystal";
        item.label = GameUtil.getString(R.string.Gain_crystal, new String[0]);
        break;
      case 2:
        item.iconName = "icon_exp";
        item.label = GameUtil.getString(R.string.CommonProcessor_getExp, new String[0]);

        break;
      case 3:
        item.iconName = "icon_shengwang";
        item.label = GameUtil.getString(R.string.Gain_credit, new String[0]);
        break;
    }
    item.amount = amount;
    return item;
  }

}
