/*
 * Builds a full-screen 480 by 800 reward popup whose header image and confirm button depend on
 * kind, which also indexes every bounds table. Callers then fill it: setEntries supplies
 * RewardItem objects, setSelectedIndex picks a banner painted over the panel, and setTitleStyle
 * loads a four-frame title animation and starts a one-second timer. drawEntries, showResult,
 * showListView and showGridView add widgets for the entries to the root panel. On the first update
 * after the timer runs out, the animation is paused and the hidden list or grid view is revealed.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.CountView;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.RewardGridView;
import com.mibetra.brave.ui.dragonball.RewardListView;
import com.mibetra.brave.ui.dragonball.UiConstants;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

import java.io.IOException;
import java.util.ArrayList;

public final class RewardPopup extends DialogWindow {

   /**
    * Only 0 and 1 have layouts: kind selects the header in the constructor and indexes
    * CONFIRM_BUTTON_BOUNDS, the entry bounds tables and BANNER_BOUNDS, which hold rows for just
    * those two values.
    */
   private int kind;
   /**
    * -1 means no banner; otherwise it indexes FontSizes.bannerImages and the inner arrays of
    * BANNER_BOUNDS, which have three entries each, so 0 to 2.
    */
   private int selectedIndex = -1;
   private int titleStyleIndex = -1;
   /**
    * Built by setTitleStyle only while null, so a later style has no effect until releaseAnimation
    * clears it.
    */
   private AnimSprite animation;
   /**
    * Null until showListView or showGridView; update reveals whichever exists once the title
    * animation has run a second.
    */
   RewardListView listView = null;
   RewardGridView gridView = null;
   /**
    * System time when the title animation started; 0 means no reveal is pending.
    */
   private long animationStartTime = 0L;
   public Button2 confirmButton;
   private ArrayList entries = new ArrayList();
   public static final Rect2[] CONFIRM_BUTTON_BOUNDS = new Rect2[]{new Rect2(170, 566, 142, 54), new Rect2(168, 509, 142, 54)};
   /**
    * Indexed by kind; the empty rectangle for kind 0 is never placed, because with one entry kind
    * 0 shows it in the large frame and count drops to 0.
    */
   public static final Rect2[] SINGLE_ENTRY_BOUNDS = new Rect2[]{new Rect2(), new Rect2(122, 399, 47, 58)};
   /**
    * Two slots per kind at kind*2 and kind*2+1: kind 0 uses y 437 and 492, kind 1 uses y 369 and
    * 424, 55 pixels apart.
    */
   public static final Rect2[] TWO_ENTRY_BOUNDS = new Rect2[]{new Rect2(122, 437, 47, 58), new Rect2(122, 492, 47, 58), new Rect2(122, 369, 47, 58), new Rect2(122, 424, 47, 58)};
   /**
    * Three slots per kind at kind*3 to kind*3+2, also 55 pixels apart; kind 0 uses y 406, 461 and
    * 516.
    */
   public static final Rect2[] THREE_ENTRY_BOUNDS = new Rect2[]{new Rect2(122, 406, 47, 58), new Rect2(122, 461, 47, 58), new Rect2(122, 516, 47, 58), new Rect2(122, 341, 47, 58), new Rect2(122, 396, 47, 58), new Rect2(122, 451, 47, 58)};
   /**
    * Read as BANNER_BOUNDS[kind][selectedIndex] in paint, giving the banner's top-left corner.
    */
   public static final Rect2[][] BANNER_BOUNDS = new Rect2[][]{{new Rect2(66, 62, 351, 179), new Rect2(61, 62, 342, 198), new Rect2(80, 176, 331, 113)}, {new Rect2(63, 123, 351, 179), new Rect2(62, 110, 342, 198), new Rect2(81, 181, 331, 113)}};


   /**
    * Sets up blur, the header at x 60 and the confirm button; entries, banner and title animation
    * come later from the setters and layout methods.
    */
   public RewardPopup(String title, int kind) {
      this.setTitle(title);
      this.setStyle(UiConstants.STYLE_POPUP);
      this.active = true;
      this.kind = kind;
      this.initBlur();
      Panel panel = new Panel();
      panel.setStyle(UiConstants.STYLE_POPUP);
      panel.setBounds(new Rect2(0, 0, 480, 800));
      BitmapImage header = null;
      int headerY = 0;
      // Kind 0 uses the reward header at y 218, kind 1 the prize header at y 280.
      switch(this.kind) {
      case 0:
         header = FontSizes.rewardHeaderImage;
         headerY = 218;
         break;
      case 1:
         header = FontSizes.prizeHeaderImage;
         headerY = 280;
         break;
      default:
         break;
      }

      int width = header.getWidth();
      int height = header.getHeight();
      Frame headerFrame = new Frame(header);
      headerFrame.setBounds(new Rect2(60, headerY, width, height));
      panel.add(headerFrame);
      this.confirmButton = new Button2("button", "");
      this.confirmButton.setBounds(CONFIRM_BUTTON_BOUNDS[this.kind]);
      this.confirmButton.setImage(FontSizes.confirmButtonImage);
      // The listener only swaps this button's image for two event types.
      this.confirmButton.setListener(new ConfirmButtonListener(this));
      panel.add(this.confirmButton);
      this.setRootMenu(panel);
   }

   @Override
   public final void update(Canvas2 canvas) {
      super.update(canvas);
      // once the title animation has run for a second, stop it and reveal the reward views
      if(this.animationStartTime > 0L && (this.listView != null || this.gridView != null) && System.currentTimeMillis() - this.animationStartTime >= 1000L) {
         this.pauseAnimation();
         if(this.listView != null) {
            this.listView.setVisible(true);
            // Only the list view gets startAnimation; the grid view is just made visible.
            this.listView.startAnimation();
         }

         if(this.gridView != null) {
            this.gridView.setVisible(true);
         }

         // Clearing the start time makes the reveal happen once; a new timer starts only when
         // setTitleStyle builds a new animation after releaseAnimation.
         this.animationStartTime = 0L;
      }

   }

   public final void setEntries(ArrayList entries) {
      // Replaces the list reference only; widgets already added by the layout methods were built
      // from the previous list.
      this.entries = entries;
   }

   public final void setSelectedIndex(int selectedIndex) {
      // Takes effect on the next paint; -1 hides the banner.
      this.selectedIndex = selectedIndex;
   }

   public final void setTitleStyle(int style) {
      // The style is recorded on every call, but frames load and the timer starts only when style
      // is 0 or more and no animation exists.
      this.titleStyleIndex = style;
      if(style >= 0 && this.animation == null) {
         BitmapImage[] frames = new BitmapImage[4];
         // The animation name is the style appended to "titleStyle", for example "titleStyle3".
         String name = "titleStyle" + style;
         // Each case loads four drawables; a failed load leaves the remaining frames null, and a
         // style above 10 leaves all four null. Styles 3 and 4 share their last two frames, as do
         // 7 and 8 and also 5 and 10, while 5 and 6 share their first two.
         switch(style) {
         case 0:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsl0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsl1);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsl2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsl3);
               break;
            } catch (IOException e) {
               break;
            }
         case 1:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsb0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsb1);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsb2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zdsb3);
               break;
            } catch (IOException e) {
               break;
            }
         case 2:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.stjl0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.stjl1);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.stjl2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.stjl3);
               break;
            } catch (IOException e) {
               break;
            }
         case 3:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.gnjs0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.gnjs1);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.js2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.js3);
               break;
            } catch (IOException e) {
               break;
            }
         case 4:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.tbjs0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.tbjs1);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.js2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.js3);
               break;
            } catch (IOException e) {
               break;
            }
         case 5:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.dao);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.bao);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jie);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.shu);
               break;
            } catch (IOException e) {
               break;
            }
         case 6:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.dao);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.bao);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.cheng);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.gong);
               break;
            } catch (IOException e) {
               break;
            }
         case 7:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.tf0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.tf1);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jl2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jl3);
               break;
            } catch (IOException e) {
               break;
            }
         case 8:
            try {
               if(false) {
                  throw (IOException)null;
               }
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.wb0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.hdcb3);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jl2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jl3);
               break;
            } catch (IOException e) {
               break;
            }
         case 9:
            try {
               // Cases 9 and 10 catch any Exception, not only IOException.
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.sjjl0);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.sjjl1);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jli2);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jli3);
               break;
            } catch (Exception e) {
               break;
            }
         case 10:
            try {
               frames[0] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.word_hu);
               frames[1] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.word_song);
               frames[2] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jie);
               frames[3] = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.shu);
               break;
            } catch (Exception e) {
               break;
            }
         default:
            break;
         }

         // Kind 0 passes -250 to createTitleAnimation and other kinds -180; both branches start
         // the one-second timer that update reads.
         if(this.kind == 0) {
            this.animation = FontSizes.createTitleAnimation(frames, name, -250);
            this.animationStartTime = System.currentTimeMillis();
         } else {
            this.animation = FontSizes.createTitleAnimation(frames, name, -180);
            this.animationStartTime = System.currentTimeMillis();
         }
      }

   }

   public final void drawEntries() {
      // At most three entries get slots, and visible picks the table, so two entries of kind 1
      // take TWO_ENTRY_BOUNDS[2] and [3]; with no entries, slots stays empty.
      int visible = Math.min(3, this.entries.size());
      ArrayList slots = new ArrayList();
      switch(visible) {
      case 1:
         slots.add(SINGLE_ENTRY_BOUNDS[this.kind]);
         break;
      case 2:
         slots.add(TWO_ENTRY_BOUNDS[this.kind * 2]);
         slots.add(TWO_ENTRY_BOUNDS[this.kind * 2 + 1]);
         break;
      case 3:
         slots.add(THREE_ENTRY_BOUNDS[this.kind * 3]);
         slots.add(THREE_ENTRY_BOUNDS[this.kind * 3 + 1]);
         slots.add(THREE_ENTRY_BOUNDS[this.kind * 3 + 2]);
         break;
      default:
         break;
      }

      // Widgets are only added to the root panel, never removed, so each call adds another set.
      Panel root = this.rootMenu;
      int count = this.entries.size();
      // For kind 0 with three entries: slots come from THREE_ENTRY_BOUNDS[0] to [2], entry 2 goes
      // in the frame and count drops to 2, so entries 0 and 1 fill the first two slots and the
      // third stays empty.
      if(this.kind == 0) {
         // the last entry is shown large in the framed area, the rest in the slots
         RewardItem last = (RewardItem)this.entries.get(this.entries.size() - 1);
         Frame frame = new Frame(FontSizes.itemFrameImage);
         frame.setBounds(new Rect2(98, 272, 291, 155));
         root.add(frame);
         Button2 icon = new Button2("", "");
         // A preloaded icon wins; otherwise the icon is looked up by iconName.
         if(last.icon != null) {
            icon.setImage(last.icon);
         } else {
            icon.setImageName(last.iconName);
         }

         int iconWidth = icon.getImage().getWidth();
         int iconHeight = icon.getImage().getHeight();
         // Centers the icon on (249, 326); an 80 by 60 icon lands at (209, 296).
         icon.setBounds(new Rect2(249 - iconWidth / 2, 326 - iconHeight / 2, iconWidth, iconHeight));
         root.add(icon);
         String text = last.label;
         // A positive amount is appended after "x", so label "Gold" with amount 5 reads "Goldx5";
         // 0 or less shows the label alone.
         if(last.amount > 0) {
            text = new StringBuilder(String.valueOf(text)).append("x").append(last.amount).toString();
         }

         Label label = new Label(text);
         int textWidth = label.getFont().stringWidth(text);
         // Centers the text on x 240 by its measured width; the 200-pixel box width plays no part
         // in that.
         label.setBounds(new Rect2(240 - textWidth / 2, 380, 200, 28));
         root.add(label);
         count--;
      }

      // Stops at the smaller of count and the slot count, so kind 1 with five entries shows only
      // entries 0 to 2.
      for(int index = 0; index < count && index < slots.size(); ++index) {
         RewardItem item = (RewardItem)this.entries.get(index);
         Button2 icon = new Button2("", "");
         if(item.icon != null) {
            icon.setImage(item.icon);
         } else {
            icon.setImageName(item.iconName);
         }

         Rect2 slot = (Rect2)slots.get(index);
         icon.setBounds(slot);
         root.add(icon);
         // Each slot loads popup_line again; for slot (122, 406) the line sits at (167, 441), the
         // name at (172, 416) and the amount at (272, 416).
         Frame line = new Frame(BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "popup_line"));
         line.setBounds(new Rect2(slot.x + 45, slot.y + 35, 181, 16));
         root.add(line);
         Label nameLabel = new Label(item.label);
         nameLabel.setBounds(new Rect2(slot.x + 50, slot.y + 10, 100, 28));
         root.add(nameLabel);
         Label amountLabel = new Label(String.valueOf(item.amount));
         amountLabel.setBounds(new Rect2(slot.x + 150, slot.y + 10, 100, 28));
         root.add(amountLabel);
      }

   }

   @Override
   public final void paint(Canvas2 canvas) {
      // The banner is drawn after super.paint, so it lands over the panel's widgets.
      super.paint(canvas);
      if(this.selectedIndex >= 0) {
         BitmapImage banner = FontSizes.bannerImages[this.selectedIndex];
         Rect2 bounds = BANNER_BOUNDS[this.kind][this.selectedIndex];
         canvas.drawImage(banner, bounds.x, bounds.y);
      }
   }

   public final void showResult() {
      // Only the first entry is shown; its selected flag chooses between a counter layout and a
      // framed layout.
      RewardItem first = (RewardItem)this.entries.get(0);
      if(first.selected) {
         RewardItem item = (RewardItem)this.entries.get(0);
         Panel root = this.rootMenu;
         Button2 background = new Button2("", "");
         background.setImageName("weixuandi1");
         // The background's right edge sits at x 220 and its center at y 400; a 100-pixel-tall
         // background spans y 350 to 450.
         background.setBounds(new Rect2(220 - background.getImage().getWidth(), 385 - background.getImage().getHeight() / 2 + 15, background.getImage().getWidth(), background.getImage().getHeight()));
         root.add(background);
         if(item.iconName != null) {
            Button2 icon = new Button2("", "");
            icon.setImageName(item.iconName);
            // The icon sits 2 pixels left of the background with its bottom on the background's
            // bottom, y 450 in the same example.
            icon.setBounds(new Rect2(220 - background.getImage().getWidth() - 2, background.getImage().getHeight() / 2 + 385 + 15 - icon.getImage().getHeight(), icon.getImage().getWidth(), icon.getImage().getHeight()));
            root.add(icon);
         }

         CountView counter = new CountView();
         // The counter spans the background's width with its top 10 pixels above the background's
         // bottom, y 440 in the example, and shows the amount in mode 0.
         counter.setBounds(new Rect2(220 - background.getImage().getWidth(), background.getImage().getHeight() / 2 + 385 + 5, background.getImage().getWidth(), 30));
         counter.setMode(0);
         counter.value = item.amount;
         root.add(counter);
         Label caption = new Label(GameUtil.getString(R.string.GetPrizeMenuItem_GetComp, new String[0]));
         caption.setAlign(ALIGN_VCENTER);
         // The caption and the item name sit right of x 220, at y 375 and 410.
         caption.setBounds(new Rect2(220, 375, 110, 30));
         root.add(caption);
         Label nameLabel = new Label(item.label);
         nameLabel.setAlign(ALIGN_VCENTER);
         nameLabel.setBounds(new Rect2(220, 410, 110, 30));
         // The name's outline color comes from UiPainter for the item's amount.
         nameLabel.setOutlineColor(UiPainter.outlineColorAt(item.amount));
         root.add(nameLabel);
      } else {
         Panel root = this.rootMenu;
         Frame frame = new Frame(FontSizes.itemFrameImage);
         // Same pattern as kind 0 in drawEntries, moved: frame at (92, 345), icon centered on
         // (242, 399), text centered on x 240 at y 455.
         frame.setBounds(new Rect2(92, 345, 291, 155));
         root.add(frame);
         Button2 icon = new Button2("", "");
         if(first.icon != null) {
            icon.setImage(first.icon);
         } else {
            icon.setImageName(first.iconName);
         }

         int iconWidth = icon.getImage().getWidth();
         int iconHeight = icon.getImage().getHeight();
         icon.setBounds(new Rect2(242 - iconWidth / 2, 399 - iconHeight / 2, iconWidth, iconHeight));
         root.add(icon);
         String text = first.label;
         if(first.amount > 0) {
            text = new StringBuilder(String.valueOf(text)).append("x").append(first.amount).toString();
         }

         Label label = new Label(text);
         int textWidth = label.getFont().stringWidth(text);
         label.setBounds(new Rect2(240 - textWidth / 2, 455, 300, 28));
         root.add(label);
      }

   }

   public final void showListView() {
      // Built from the current entries list and added hidden; update shows it and starts its
      // animation once the title animation has run a second.
      this.listView = new RewardListView(this.entries);
      this.listView.setVisible(false);
      this.rootMenu.add(this.listView);
   }

   public final void showGridView() {
      // Added hidden like the list view, but update only makes it visible.
      this.gridView = new RewardGridView(this.entries);
      this.gridView.setVisible(false);
      this.rootMenu.add(this.gridView);
   }

   public final void releaseAnimation() {
      if(this.animation != null) {
         // Removed from EffectManager before disposal, then nulled so setTitleStyle can build a
         // new animation.
         EffectManager.getInstance().remove(this.animation);
         this.animation.dispose();
         this.animation = null;
      }

   }

   public final void pauseAnimation() {
      // Pause and resume do nothing when no animation exists.
      if(this.animation != null) {
         this.animation.setPlaying(false);
      }

   }

   public final AnimSprite getAnimation() {
      // Null until setTitleStyle builds one with a style of 0 or more, and again after
      // releaseAnimation.
      return this.animation;
   }

   public final void resumeAnimation() {
      if(this.animation != null) {
         this.animation.setPlaying(true);
      }

   }

   /**
    * Drops the title animation, the banner and the entries, before the popup is set up again.
    */
   public final void resetContent() {
      // Keeps animationStartTime and every widget already in the root panel, so a pending reveal
      // in update still runs.
      this.releaseAnimation();
      this.selectedIndex = -1;
      this.entries = new ArrayList();
   }

   /**
    * Hides the popup's own confirm button, for callers that add their own buttons.
    */
   public final void clearButtons() {
      // Only hides the button; it stays in the panel with its listener.
      this.confirmButton.setVisible(false);
   }

   /**
    * Lays out the entries set, as drawEntries.
    */
   @Override
   public final void layout() {
      // Like drawEntries, each call adds a new set of widgets.
      this.drawEntries();
   }

   // Other names that callers use for the members above. The window's pause and resume pause and
   // resume the title animation; a change of scene releases it.
   public final void initLayout() { this.resetContent(); }
   public final void build() { this.drawEntries(); }
   public final void setItems(ArrayList entries) { this.setEntries(entries); }
   public final void setRewards(ArrayList entries) { this.setEntries(entries); }
   /**
    * Both set the banner index that paint reads.
    */
   public final void setStyleType(int selectedIndex) { this.setSelectedIndex(selectedIndex); }
   public final void setBackgroundType(int selectedIndex) { this.setSelectedIndex(selectedIndex); }
   /**
    * Both record the title style and may build the title animation.
    */
   public final void setTitleType(int style) { this.setTitleStyle(style); }
   public final void setResultType(int style) { this.setTitleStyle(style); }
   public final void startAnimation() { this.resumeAnimation(); }
   public final void showEffects() { this.resumeAnimation(); }
   /**
    * Pausing keeps the animation, while onSceneChanged disposes it, after which setTitleStyle can
    * build a new one.
    */
   public final void onPause() { this.pauseAnimation(); }
   public final void onResume() { this.resumeAnimation(); }
   public final void onSceneChanged() { this.releaseAnimation(); }
}
