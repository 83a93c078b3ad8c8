/*
 * A ListPopup whose option buttons report through selectAndClose rather than through
 * OptionClickListener. It always shows the player's own data (actor index -1) and passes no
 * script. Both a chosen option and a plain close() end in selectAndClose, so the result listener
 * is told exactly once per exit; close() reports 0.
 */
package com.mibetra.brave.ui;

import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.galvoria.brave.dispatch.GameUtil;

public final class ChoicePopup extends ListPopup {
   public ChoicePopup(String name, Widget factory, int buttons, int[] ids, String[] labels, int x, int y) {
      super(name, factory, -1, buttons, ids, labels, x, y, null);
   }

   /**
    * Common exit path. It calls super.close() rather than close(), because the override below
    * calls back here and would recurse.
    */
   void selectAndClose(int result) {
      if(this.resultListener != null) {
         this.resultListener.onResult(result);
      }

      super.close();
   }

   @Override
   protected final Panel buildOptions() {
      Panel root = new Panel();
      root.setOwner(this);
      root.setStyle(plainStyle);
      root.layoutMode = rootLayout;
      root.setBounds(new Rect2(0, 0, 0, 0));
      int left = 0;
      int top = 0;

      for(int index = 0; index < this.buttonLabels.length; ++index) {
         String label = this.buttonLabels[index];
         // Labels ending in the localized close text get no button.
         if(!label.endsWith(GameUtil.getString(R.string.General_close, new String[0]))) {
            // With optionIds {7, 9} and three labels, the results are 7, 9 and 3. Positions count
            // from 1.
            int result = this.optionIds != null && this.optionIds.length > index?this.optionIds[index]:index + 1;
            // In narrow layout the buttons sit right of the info panel, 10px past its width.
            // Otherwise they sit at the left edge.
            left = this.narrow?this.panelWidth + 10:0;
            Button2 button = new Button2(label, label);
            button.setTextStyle(com.mibetra.brave.ui.dragonball.Widget.buttonTextStyle);
            button.setTextColor(16777215);
            root.add(button, new Rect2(left, top, this.labelWidth, this.rowHeight));
            button.setSkin(FontSizes.buttonNormal);
            button.setListener(new ChoiceItemListener(this, result, button));
            // Rows advance by the row height plus a 5px gap.
            top = top + this.rowHeight + 5;
         }
      }

      return root;
   }

   @Override
   public final void close() {
      // Dismissal without a choice reports 0. Position-based results start at 1, so 0 only
      // collides if optionIds contains it.
      this.selectAndClose(0);
   }

}
