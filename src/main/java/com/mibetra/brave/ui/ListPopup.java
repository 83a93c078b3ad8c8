/*
 * Popup that shows an InfoPanel next to a column of option buttons, kept on a 480x800 screen. The
 * first constructor shows a given panel with no options. The second asks a factory widget for the
 * panel of the player or a party member, sizes the window to panel plus label column, and builds
 * one button per label other than close labels. Normally the label column is at the left with the
 * panel to its right; narrow flips this, with the panel first and buttons after it. Clicks go
 * through OptionClickListener.
 */
package com.mibetra.brave.ui;

import app.graphics.Canvas2;
import app.graphics.NineSliceImage;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.galvoria.brave.chat.Actor;
import com.mibetra.brave.scene.ChatPanel;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.script.ScriptVm;

public class ListPopup extends BaseDialog {
   private com.mibetra.brave.ui.InfoPanel infoPanel;
   /**
    * Optional per-button results; missing entries fall back to position + 1.
    */
   protected int[] optionIds;
   private Widget panelFactory;
   private Actor iconRes;
   /**
    * The label column's width and row height, both zeroed when there are no labels or only a close
    * label.
    */
   protected int labelWidth = 125;
   protected int rowHeight = 66;
   protected boolean narrow = false;
   /**
    * Info panel width, used as the buttons' x offset in narrow layout.
    */
   protected int panelWidth;

   public ListPopup(com.mibetra.brave.ui.InfoPanel panel, int x, int y) {
      this.setWindowType(popupType);
      this.background = null;
      this.infoPanel = panel;
      int width = this.infoPanel.getWidth() + 10;
      int height = this.infoPanel.getHeight() + 10;
      this.panelWidth = width;
      this.narrow = true;
      // Pulled back so the popup's right and bottom edges stay on screen: x 400 with width 150
      // gives left 330.
      int left = x + width <= 480?x:480 - width;
      int top = y + height <= 800?y:800 - height;
      this.setBounds(new Rect2(left, top, width, height));
      NineSliceImage frameBuilder = new NineSliceImage(FontSizes.popupBackground.getImage(), width, height, false);
      frameBuilder.setInsets(30, 30, 30, 30);
      this.background = frameBuilder.build();
      Panel root = new Panel();
      root.setOwner(this);
      root.setStyle(plainStyle);
      root.layoutMode = rootLayout;
      root.setBounds(new Rect2(0, 0, 0, 0));
      this.setRootMenu(root);
      this.refresh();
   }

   public ListPopup(String name, Widget factory, int actorIndex, int buttons, int[] ids, String[] labels, int x, int y, ScriptVm script) {
      super(name, "", true, buttons, script);
      this.setWindowType(popupType);
      this.optionIds = ids;
      if(labels != null) {
         this.buttonLabels = labels;
         // A single close label means no option column.
         if(this.buttonLabels.length == 1 && labels[0].endsWith(GameUtil.getString(R.string.General_close, new String[0]))) {
            this.labelWidth = 0;
            this.rowHeight = 0;
         }
      } else {
         this.labelWidth = 0;
         this.rowHeight = 0;
      }

      this.background = null;
      this.panelFactory = factory;
      this.iconRes = null;
      // -1 selects the player and a non-negative index selects that party member; other values
      // pass null to createView.
      if(actorIndex == -1) {
         this.iconRes = GameData.playerData;
      } else if(actorIndex >= 0) {
         this.iconRes = GameData.playerData.getMember(actorIndex);
      }

      this.infoPanel = factory.createView(this.iconRes);
      this.panelWidth = this.infoPanel.getWidth();
      // The label column sits left of x, so the window starts labelWidth earlier.
      int left = x - this.labelWidth;
      int width = this.infoPanel.getWidth() + this.labelWidth + 10;
      // On right overflow the window is placed to end at 475 and switches to narrow layout. For x
      // 400, panel 200 and labels 125: left 275, width 335, 610 > 480, so left becomes 140.
      if(left + width > 480) {
         left = 475 - width;
         this.narrow = true;
      } else if(left < 5) {
         left = 5;
      }

      // Height is the larger of panel + 15 and the button column, counting close labels too. Three
      // labels give 3 * 66 + 2 * 5 = 208.
      int height = labels == null ? this.infoPanel.getHeight() + 15 : Math.max(this.infoPanel.getHeight() + 15, labels.length * this.rowHeight + (labels.length - 1) * 5);
      // The bottom edge is kept at or above 739 by moving the popup up.
      if(y + height > 739) {
         y = 800 - height - 61;
      }

      this.setBounds(new Rect2(left, y, width, height));
      // Clears cached size and position before getWidth and getHeight are read below.
      this.refresh();
      // The frame covers only the panel part, not the label column. ChatPanel factories get it at
      // least 200 wide.
      int frameWidth = this.getWidth() - this.labelWidth;
      int frameHeight = this.getHeight();
      if(factory instanceof ChatPanel) {
         if(frameWidth < 200) {
            frameWidth = 200;
         }
      }

      NineSliceImage frameBuilder = new NineSliceImage(FontSizes.popupBackground.getImage(), frameWidth, frameHeight, false);
      frameBuilder.setInsets(30, 30, 30, 30);
      this.background = frameBuilder.build();
      // Built after narrow, panelWidth and bounds are final, since buildOptions reads them.
      this.setRootMenu(this.buildOptions());
      this.refresh();
   }

   @Override
   protected Panel buildOptions() {
      Panel root = new Panel();
      root.setOwner(this);
      root.setStyle(plainStyle);
      root.layoutMode = rootLayout;
      root.setBounds(new Rect2(0, 0, 0, 0));
      int left = 0;
      int top = 0;

      for(int index = 0; index < this.buttonLabels.length; ++index) {
         String label = this.buttonLabels[index];
         if(!label.endsWith(GameUtil.getString(R.string.General_close, new String[0]))) {
            // Same result rule as ChoicePopup: an option id if present, else position + 1.
            int result = this.optionIds != null && this.optionIds.length > index?this.optionIds[index]:index + 1;
            left = this.narrow?this.panelWidth + 10:0;
            Button2 button = new Button2(label, label);
            button.setTextStyle(com.mibetra.brave.ui.dragonball.Widget.buttonTextStyle);
            button.setTextColor(16777215);
            root.add(button, new Rect2(left, top, this.labelWidth, this.rowHeight));
            button.setSkin(FontSizes.buttonNormal);
            // ChoicePopup's copy of this loop differs only here, using ChoiceItemListener.
            button.setListener(new OptionClickListener(this, result, button));
            top = top + this.rowHeight + 5;
         }
      }

      return root;
   }

   @Override
   public final void paint(Canvas2 canvas) {
      if(this.infoPanel != null) {
         if(this.narrow) {
            // Narrow layout puts the panel at the left; otherwise it sits right of the label
            // column. The buttons painted by super end up on top.
            this.infoPanel.draw(canvas, this.getX() + 5, this.getY() + 5);
         } else {
            this.infoPanel.draw(canvas, this.getX() + this.labelWidth + 5, this.getY() + 5);
         }
      }

      super.paint(canvas);
   }

   @Override
   public final void paintFrame(Canvas2 canvas) {
   }

   @Override
   public final void paintBackdrop(Canvas2 canvas) {
      // The background is offset the same way as the info panel in paint.
      if(this.narrow) {
         canvas.setClip(0, 0, 480, 800);
         canvas.drawImage(this.background, this.getX(), this.getY());
      } else {
         canvas.setClip(0, 0, 480, 800);
         canvas.drawImage(this.background, this.getX() + this.labelWidth, this.getY());
      }

   }

   @Override
   public final void refresh() {
      // Resets the cached size and position so the next read recomputes them.
      this.cachedHeight = -1;
      this.cachedWidth = -1;
      this.cachedY = -1;
      this.cachedX = -1;
      super.refresh();
   }

}
