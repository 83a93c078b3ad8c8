/*
 * One InfoPanel row. Type 0 is a text row, measured with its font and padded 10px wide. Any other
 * type is a spacer with no width, whose height is only its spacing.
 */
package com.mibetra.brave.ui;

import app.graphics.GraphicsState;

public final class PanelItem {
   public GraphicsState font;
   public int width;
   public int height;
   public int spacing;
   public int type = 0;
   public String text = "";

   public final int measureWidth() {
      return this.type == 0?this.font.stringWidth(this.text) + 10:0;
   }

   public final int measureHeight() {
      int height = this.spacing;
      if(this.type == 0) {
         height += this.font.getHeight();
      }

      return height;
   }
}
