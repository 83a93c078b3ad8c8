/*
 * Shows a modal panel for picking a battle buff. It holds a title with the buff percent and
 * GameData.unusedCount, an info line, a shop button, and three columns, each with a tier item's
 * name, icon button and owned count. Widgets are given names so that refreshBuffs can find them
 * later through findComponent. srccopy keeps the counts last shown, so icons are swapped only when
 * a count crosses zero.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.NineSliceImage;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.ClickButton;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.item.Item;

public final class BattleBuffDialog extends DialogWindow {
  // item counts the buff icons were last drawn for
  private int[] srccopy;

  /**
   * Buff kind chosen by the caller: 0 and 1 pick the first or second buff percent and info text,
   * and the value is also handed to each BuyButtonListener.
   */
  private int buffType;

  public BattleBuffDialog(int buffType) {
    // Stays 0 for any buffType other than 0 or 1, so the title then shows 0%.
    int maxValue = 0;
    this.buffType = buffType;
    if (buffType == 0)
      maxValue = GameData.playerData.firstBuffPercent;
    else if (buffType == 1) {
      maxValue = GameData.playerData.secondBuffPercent;
    }
    setName("battlebuff");
    srccopy = new int[3];

    setStyle(Widget.MODAL);
    this.active = true;
    this.finished = true;

    Panel panel = new Panel();
    panel.setBounds(new Rect2(44, 348, 400, 250));
    panel.setStyle(Widget.MODAL);

    NineSliceImage _tmpimg = new NineSliceImage(FontSizes.frameStyle.getImage(), 400, 250);
    _tmpimg.setBorders(50, 50, 50, 50);
    Frame frame = new Frame(_tmpimg.build());
    frame.setBounds(new Rect2(0, 0, 400, 250));
    panel.add(frame);
    BitmapImage close = null;
    BitmapImage close1 = null;
    BitmapImage shop = null;
    BitmapImage shopp = null;
    // An exception while loading the button bitmaps is swallowed, which leaves the failing image
    // and any image loaded after it null.
    try {
      close = BitmapImage.loadResourceDefault(LoongActivity.instance,
          R.drawable.btn_close);
      close1 = BitmapImage.loadResourceDefault(LoongActivity.instance,
          R.drawable.btn_close_1);
      shop = BitmapImage.loadResourceDefault(LoongActivity.instance,
          R.drawable.btn_icon_shop);
      shopp = BitmapImage.loadResourceDefault(LoongActivity.instance,
          R.drawable.btn_icon_shopp);
    } catch (Exception e) {
    }

    ClickButton btn = new ClickButton(close, close1);
    btn.setBounds(new Rect2(340, 0, 51, 53));
    btn.setListener(new CloseButtonListener2(this));
    panel.add(btn);
    // 标题
    Label label = new Label("");
    label.setTextStyle(Widget.TEXT_HCENTER | Widget.TEXT_VCENTER | Widget.TEXT_OUTLINE);
    label.setBounds(new Rect2(0, 25, 400, 40));
    // refreshBuffs looks up this name to rewrite the title text.
    label.setName("title");
    // Takes two arguments, the percent with a % sign and the unused count in brackets; for
    // example, maxValue 30 and unusedCount 5 give "30%" and "(5%)".
    label.setText(
        GameUtil.getString(R.string.battle_buff_title,
            new String[] { String.valueOf(maxValue) + "%",
                "(" + String.valueOf(GameData.unusedCount) + "%)" }));
    panel.add(label);

    Label numa = new Label("");
    numa.setTextStyle(Widget.TEXT_OUTLINE);
    numa.setBounds(new Rect2(47, 170, 400, 40));
    // For a buffType other than 0 or 1 no info text is set, and the label stays empty.
    if (buffType == 0) {
      numa.setText(GameUtil.getString(R.string.battle_buff_info1, new String[] {}));
    } else if (buffType == 1) {
      numa.setText(GameUtil.getString(R.string.battle_buff_info, new String[] {}));
    }
    panel.add(numa);

    Label num = new Label("");
    num.setTextStyle(Widget.TEXT_OUTLINE);
    num.setBounds(new Rect2(329, 78, 80, 40));
    num.setText(GameUtil.getString(R.string.FarmFunction_buy, new String[] {}));
    panel.add(num);
    ClickButton shopbtn = new ClickButton(shop, shopp);
    shopbtn.setBounds(new Rect2(320, 110, 67, 67));
    shopbtn.setListener(new ShopButtonListener(this));
    panel.add(shopbtn);
    // Columns are 90 pixels apart; for i = 2 the name sits at x 230, the icon at 228 and the count
    // at 240.
    for (int i = 0; i < 3; i++) {
      // 名字
      Label label2 = new Label("");
      label2.setTextStyle(Widget.TEXT_OUTLINE);
      label2.setBounds(new Rect2(50 + i * 90, 70, 90, 40));
      label2.setFont(GameUtil.smallFont);
      label2.setText(GameUtil.getString(R.string.battle_buff,
          new String[] { String.valueOf(GameData.valueIds[i]) }));
      panel.add(label2);
      // 数量
      int _s = GameData.playerData.getItemCount(GameData.tierIds[i]);
      // Recorded so that refreshBuffs can tell whether this count later moves from zero to
      // positive or back.
      srccopy[i] = _s;
      String s = String.valueOf(_s);
      BitmapImage bp = Item.loadIcon(GameData.tierIds[i]);
      // An item the player has none of gets the wrapped icon, and the same image serves as both
      // the normal and the pressed state.
      if (_s == 0) {
        bp = BitmapImage.wrap(bp);
      }

      ClickButton imgbtn = new ClickButton(bp, bp);
      // Named by its column index so that refreshBuffs can find it with
      // findComponent(String.valueOf(i)).
      imgbtn.setName(String.valueOf(i));
      imgbtn.setBounds(new Rect2(48 + i * 90, 100, 64, 64));
      imgbtn.setListener(new BuyButtonListener(this, buffType));
      panel.add(imgbtn);

      Label numb = new Label("");
      // Named num0 to num2 so that refreshBuffs can update the count text.
      numb.setName("num" + i);
      numb.setFont(GameUtil.smallFont);
      numb.setTextStyle(Widget.TEXT_RIGHT | Widget.TEXT_BOTTOM);
      numb.setBounds(new Rect2(60 + i * 90, 133, 55, 40));
      numb.setText(s);
      panel.add(numb);
    }

    add(panel);
  }

  /**
   * Rewrites the title with the given percent and the current unusedCount, then sets every count
   * label from the player's current item counts. Icons are replaced only when a count crosses zero
   * compared with srccopy, so unchanged columns keep their images, and widgets that are not found
   * are skipped.
   */
  public final void refreshBuffs(int percent) {
    Widget wpart = findComponent("title");
    if (wpart != null) {
      wpart
          .setText(GameUtil.getString(R.string.battle_buff_title, new String[] {
              String.valueOf(percent) + "%",
              "(" + String.valueOf(GameData.unusedCount) + "%)" }));
    }
    for (int i = 0; i < 3; i++) {
      int _i0 = srccopy[i];
      int _i1 = GameData.playerData.getItemCount(GameData.tierIds[i]);
      Widget w = findComponent("num" + i);
      if (w != null) {
        w.setText(String.valueOf(_i1));
      }

      // 取消置灰
      if (_i0 == 0 && _i1 > 0) {
        // The count went from zero to positive, so _i1 is above zero here and the icon is reloaded
        // without wrapping.
        Widget w2 = findComponent(String.valueOf(i));
        if (w2 != null) {
          ClickButton btn = (ClickButton) w2;
          BitmapImage bp2 = Item.loadIcon(GameData.tierIds[i]);
          if (_i1 == 0) {
            bp2 = BitmapImage.wrap(bp2);
          }
          btn.normalImage = bp2;
          btn.pressedImage = bp2;
        }
        // 置灰
      } else if (_i0 > 0 && _i1 == 0) {
        // The count dropped to zero, so _i1 is zero here and the icon is always wrapped.
        Widget w2 = findComponent(String.valueOf(i));
        if (w2 != null) {
          ClickButton btn = (ClickButton) w2;
          BitmapImage bp2 = Item.loadIcon(GameData.tierIds[i]);
          if (_i1 == 0) {
            bp2 = BitmapImage.wrap(bp2);
          }
          btn.normalImage = bp2;
          btn.pressedImage = bp2;
        }
      }
      // Saved even when no icon changed, so the next call compares against what is now displayed.
      srccopy[i] = _i1;
    }
  }
}
