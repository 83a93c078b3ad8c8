/*
 * A block of rows drawn at a given point, with an optional frame image in its top-right corner.
 * Rows are PanelItems: text rows (type 0) and spacers that only add spacing. getWidth and
 * getHeight measure once and cache the result in fields that start at -1, and nothing in this
 * class resets them. Rows added after the first measurement therefore do not change the reported
 * size.
 */
package com.mibetra.brave.ui;

import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.sprite.Image;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InfoPanel {
   public Image frame;
   public List rows = new ArrayList();
   protected int cachedWidth = -1;
   protected int cachedHeight = -1;

   public int getWidth() {
      if(this.cachedWidth < 0) {
         int width = 0;
         int height = 0;

         PanelItem item;
         // The max sits in the loop's update clause, so it also runs after continue, and every row
         // counts at least its own width.
         for(Iterator it = this.rows.iterator(); it.hasNext(); width = Math.max(item.measureWidth(), width)) {
            item = (PanelItem)it.next();
            height += item.measureHeight();
            // Rows whose running height is still within the frame image's height sit beside it and
            // need its width plus 5px.
            if(this.frame == null || height > this.frame.getFrameHeight(0)) {
               continue;
            }

            // rows level with the frame image leave room for it
            width = Math.max(item.measureWidth() + this.frame.getFrameWidth(0) + 5, width);
         }

         // Adds a 10px margin, 5px each side to match draw's inset.
         this.cachedWidth = width + 10;
      }

      return this.cachedWidth;
   }

   public void draw(Canvas2 canvas, int x, int y) {
      int textX = x + 5;
      int textY = y + 5;
      int clipX = canvas.getClipX();
      int clipY = canvas.getClipY();
      int clipWidth = canvas.getClipWidth();
      int clipHeight = canvas.getClipHeight();
      GraphicsState savedFont = canvas.getFont();
      // Drawing is limited to the panel's own size; clip and font are put back at the end.
      canvas.setClip(x, y, this.getWidth(), this.getHeight());
      if(this.frame != null) {
         // The frame is drawn 34px in from the right edge and 34px down.
         this.frame.drawFrame(canvas, 0, this.getWidth() + x - 32 - 2, y + 32 + 2, 0, 3);
      }

      PanelItem item;
      for(Iterator it = this.rows.iterator(); it.hasNext(); ) {
         item = (PanelItem)it.next();
         if(item.type == 0) {
            canvas.setFont(item.font);
            UiPainter.drawTextDefault(canvas, item.text, textX, textY, item.width, item.height);
            // Advances by spacing plus the font height, the same amount measureHeight gives.
            textY += item.spacing + canvas.getFont().getHeight();
            continue;
         }

         // Spacers only add their gap.
         textY += item.spacing;
      }

      canvas.setFont(savedFont);
      canvas.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void addRow(String text, GraphicsState fontIndex, int width, int height, int space) {
      PanelItem panelItem = new PanelItem();
      panelItem.text = text;
      panelItem.font = fontIndex;
      panelItem.width = width;
      panelItem.height = height;
      panelItem.spacing = space;
      this.rows.add(panelItem);
   }

   public int getHeight() {
      if(this.cachedHeight < 0) {
         int height = 0;

         PanelItem item;
         for(Iterator it = this.rows.iterator(); it.hasNext(); height = item.measureHeight() + height) {
            item = (PanelItem)it.next();
         }

         // The panel is at least as tall as the frame image.
         if(this.frame != null && height < this.frame.getFrameHeight(0)) {
            height = this.frame.getFrameHeight(0);
         }

         this.cachedHeight = height + 10;
      }

      return this.cachedHeight;
   }

   public final void addSpacer() {
      PanelItem spacer = new PanelItem();
      spacer.type = 1;
      // A fixed 5px gap with no text or width.
      spacer.spacing = 5;
      this.rows.add(spacer);
   }
}
