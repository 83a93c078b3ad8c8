/*
 * Builds the low-power popup as one panel: a nine-slice background, an empty title label, cancel
 * and OK buttons, and, when Scene.getRecommendedItems() returns any items, a hint line and a row
 * of item buttons. Each item button carries its item id as its tag and gets a DialogOkListener,
 * which reads that tag on click.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.ClickButton;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.UiConstants;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;

import java.util.List;

public final class LowPowerDialog extends DialogWindow {

   public ClickButton okButton;
   public Label titleLabel;
   public ClickButton cancelButton;


   public LowPowerDialog() {
      List items = Scene.getRecommendedItems();
      this.setStyle(UiConstants.STYLE_POPUP);
      this.active = true;
      // Panel height is 160 with no recommended items and 300 otherwise; the background, the frame
      // and the vertical centering all follow it.
      int height = 160;
      if(items.size() > 0) {
         height = 300;
      }

      Panel panel = new Panel();
      // Centers the panel vertically in an 800-pixel-tall area, so y is 320 for height 160 and 250
      // for height 300; horizontally it spans x 30 to 450.
      panel.setBounds(new Rect2(30, (800 - height) / 2, 420, height));
      panel.setStyle(UiConstants.STYLE_POPUP);
      NineSliceImage background = new NineSliceImage(FontSizes.popupBackground.getBitmap(), 420, height);
      // The 50-pixel insets are the fixed border of the nine-slice, which stretches to 420 by the
      // panel height.
      background.setInsets(50, 50, 50, 50);
      Frame frame = new Frame(background.toImage());
      frame.setBounds(new Rect2(0, 0, 420, height));
      panel.add(frame);
      this.titleLabel = new Label("");
      this.titleLabel.setAlign(UiConstants.ALIGN_BASELINE | UiConstants.ALIGN_VCENTER | UiConstants.ALIGN_HCENTER);
      this.titleLabel.setBounds(new Rect2(0, 40, 420, 40));
      panel.add(this.titleLabel);
      BitmapImage surePressed = null;
      BitmapImage sure = null;
      BitmapImage cancel = null;
      // If any load throws, the trace is printed and cancelPressed is null; images loaded before
      // the failure keep their values.
      BitmapImage cancelPressed;
      try {
         sure = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_pop_sure);
         surePressed = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_pop_sure_pressed);
         cancel = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_pop_cancel);
         cancelPressed = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_pop_cancel_pressed);
      } catch (Exception e) {
         e.printStackTrace();
         cancelPressed = null;
      }

      this.okButton = new ClickButton(sure, surePressed);
      // The OK button's right edge sits at x 400 and the cancel button starts at x 20, both 85
      // pixels below the panel top.
      this.okButton.setBounds(new Rect2(400 - sure.getWidth(), 85, sure.getWidth(), sure.getHeight()));
      this.cancelButton = new ClickButton(cancel, cancelPressed);
      this.cancelButton.setBounds(new Rect2(20, 85, cancel.getWidth(), cancel.getHeight()));
      panel.add(this.cancelButton);
      panel.add(this.okButton);
      if(items.size() > 0) {
         TextView hint = new TextView(GameUtil.getString(R.string.lowfightpower_cheerup, new String[0]), -1, -16777216);
         hint.setAlign(UiConstants.ALIGN_BASELINE | UiConstants.ALIGN_HCENTER);
         hint.setBounds(new Rect2(10, 165, 400, 20));
         panel.add(hint);
         int x = 20;
         // Buttons start at x 20 and each added one moves x right by its width plus 5; with
         // 60-pixel icons they sit at 20, 85 and 150.
         for(ItemInfo item : (List<ItemInfo>)items) {
            BitmapImage normal = null;
            BitmapImage pressed;
            try {
               normal = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, item.iconName);
               pressed = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, item.label);
            } catch (Exception e) {
               e.printStackTrace();
               pressed = null;
            }

            // An item whose icon or pressed image fails to load gets no button and x does not
            // advance, so no gap is left.
            if(normal != null && pressed != null) {
               ClickButton button = new ClickButton(normal, pressed);
               button.setTag(item.itemId);
               button.setBounds(new Rect2(x, 195, normal.getWidth(), normal.getHeight()));
               button.setListener(new DialogOkListener(this));
               panel.add(button);
               x = normal.getWidth() + 5 + x;
            }
         }
      }

      this.setRootMenu(panel);
   }

   @Override
   public final void update(Canvas2 canvas) {
      super.update(canvas);
   }
}
