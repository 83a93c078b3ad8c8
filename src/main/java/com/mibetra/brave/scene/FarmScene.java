/*
 * Runs a nine-plot farm screen on which the player opens fields, picks a tree type to plant,
 * speeds up growth and harvests. onLoad rebuilds the shared static plots vector in a 3x3 grid and
 * sends a request packet (50, 1). enter loads every image, builds the modal root panel with
 * labels, exit button and currency display, and creates one Button and two hit triangles per plot.
 * enter and render read plots, so onLoad must have run before them. onPlotClicked picks a dialog
 * or packet from the tapped plot's flags, render draws the plots each frame, resume counts down
 * their timers, and exit releases the images that enter loaded.
 */
package com.mibetra.brave.scene;

import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.Button;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.net.PacketBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public final class FarmScene extends Scene {
   /**
    * Shared FarmPlot list that onLoad replaces with exactly nine entries. Index i here matches
    * plotButtons[i], the button id "FarmFunction_" + (i + 1) and the byte sent in the harvest
    * packet.
    */
   public static Vector plots;
   /**
    * Nine fixed slots that enter fills, one per plot. findButton dereferences every slot, so it
    * must only be called after enter has filled all nine.
    */
   private static Button[] plotButtons = new Button[9];
   public static int farmState = 0;
   private BitmapImage moneyTreeButton;
   BitmapImage expButtonImage;
   BitmapImage expButtonPressedImage;
   BitmapImage moneyButtonImage;
   BitmapImage moneyButtonPressedImage;
   private BitmapImage unopenedField;
   private BitmapImage plantableField;
   private BitmapImage expTree1;
   private BitmapImage expTree2;
   private BitmapImage expTree3;
   private BitmapImage expTree4;
   private BitmapImage expTree5;
   private BitmapImage moneyTree1;
   private BitmapImage moneyTree2;
   private BitmapImage moneyTree3;
   private BitmapImage moneyTree4;
   private BitmapImage moneyTree5;
   private BitmapImage speedUpIcon;
   private BitmapImage harvestIcon;
   private BitmapImage background;
   private BitmapImage charBackground;
   private BitmapImage colorBar;
   private BitmapImage bountyBanner;
   BitmapImage closeButton;
   BitmapImage closeButtonPressed;
   private BitmapImage popupBackground;
   BitmapImage crossButton;
   BitmapImage crossButtonPressed;
   private BitmapImage starImage;
   private BitmapImage plantTypeTitle;
   private BitmapImage expTreeButton;
   private boolean refreshRequested = false;
   /**
    * Vertical shift in pixels of the speed-up and harvest icons. render changes it by one on each
    * call, and onLoad resets it to 0.
    */
   private int offset = 0;
   /**
    * goldText and crystalText are created in enter and rewritten in resume, so resume depends on
    * enter having run.
    */
   private TextView goldText = null;
   private TextView crystalText = null;

   public FarmScene() {
      super(5);
   }

   /**
    * Looks up upgrade entry 12 and returns "" when there is none or when the player's vip level
    * already reaches upgrade.level. Otherwise it returns the formatted hint with the required
    * level and effect value. Example: vip 2 and upgrade.level 5 give a hint containing "5"; vip 5
    * gives "". onPlotClicked treats "" as nothing to show.
    */
   private static String getFreeFieldHint() {
      BagExtendInfo upgrade = GameData.findUpgrade(12, true);
      if(upgrade == null) {
         return "";
      } else {
         String hint = "";
         byte vip = GameData.playerData.vipLevel;
         Log.d("playervip", String.valueOf(vip));
         Log.d("tishivip", String.valueOf(upgrade.level));
         // The comparison is strict, so a player whose vip level equals the required level gets no
         // hint.
         if(vip < upgrade.level) {
            hint = GameUtil.getString(R.string.FarmFunction_freeAugmentField,
                  new String[]{String.valueOf(upgrade.level), String.valueOf(upgrade.effectValue)});
         }

         return hint;
      }
   }

   /**
    * Linear scan that returns the first button whose name equals id, or null when none matches.
    * Ids run from "FarmFunction_1" to "FarmFunction_9", so "FarmFunction_3" finds the button of
    * plot index 2.
    */
   public static Button findButton(String id) {
      Button[] buttons = plotButtons;
      int len = buttons.length;
      for (int i = 0; i < len; i++) {
         Button button = buttons[i];
         if (button.getName().equals(id))
            return button;
      }
      return null;

   }

   /**
    * Returns the shared vector itself, not a copy, so changes made by callers show up in the next
    * render.
    */
   public static Vector getPlots() {
      return plots;
   }

   @Override
   public final void enter() {
      this.goHome();
      SoundManager.getInstance().pauseMusic("bounty");
      SoundManager.getInstance().playMusic("bounty", true);
      AppHolder.recoverGuide2();
      Panel panel = new Panel();

      // Any failed load is only printed, and the remaining setup still runs. Every image assigned
      // after the failing load keeps its previous value, which is null on the first entry.
      try {
         this.background = BitmapImage.loadScaledResource(LoongActivity.instance, R.drawable.back_ground);
         this.charBackground = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.bg_char55);
         this.colorBar = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.color_bar);
         this.bountyBanner = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.xuanshang);
         this.closeButton = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_close);
         this.closeButtonPressed = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_close_1);
         this.popupBackground = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.popup_bg);
         this.expTreeButton = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jingyanshuanniu);
         this.moneyTreeButton = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zhaocaishuanniu);
         this.crossButton = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.cha);
         this.crossButtonPressed = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.cha_anxia);
         this.starImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.star);
         this.plantTypeTitle = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.xuanshangleixing);
         this.expButtonImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btntaofa);
         this.expButtonPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btntaofap);
         this.moneyButtonImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btnwabao);
         this.moneyButtonPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btnwabaop);
         this.unopenedField = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.weikaikentudi);
         this.plantableField = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.kezhongzhi);
         this.expTree1 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jingyanshu1);
         this.expTree2 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jingyanshu2);
         this.expTree3 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jingyanshu3);
         this.expTree4 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jingyanshu4);
         this.expTree5 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.jingyanshu5);
         this.moneyTree1 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zhaocaishu1);
         this.moneyTree2 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zhaocaishu2);
         this.moneyTree3 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zhaocaishu3);
         this.moneyTree4 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zhaocaishu4);
         this.moneyTree5 = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.zhaocaishu5);
         this.speedUpIcon = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.kejiasu);
         this.harvestIcon = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.keshouhuo);
      } catch (Exception e1) {
         e1.printStackTrace();
      }

      panel.setBackground(Widget.BACKGROUND_CLEAR);
      // 480x800 is the coordinate space that all layout numbers in this class use; render centres
      // its backgrounds at x 240, half of 480.
      panel.setBounds(new Rect2(0, 0, 480, 800));
      // The fields are no widgets: the panel takes the touches its children don't.
      panel.makeModal();
      String backText = GameUtil.getString(R.string.IgbCreator_btnBack, new String[0]);
      Button2 exitButton = new Button2("exit", backText);
      exitButton.setImage(this.closeButton);
      exitButton.setListener(new TabListener(this, exitButton));
      // The label text is chosen in this order: free plantings first, then paid plantings with
      // their cost, otherwise the finished text. Example: freeTimes 0, paidTimes 3 and cost 20
      // choose plantTreeMoney with "3" and "20".
      VipLevelInfo treeInfo = GameData.findHero(16);
      String treeText;
      if (treeInfo.freeTimes > 0) {
         treeText = GameUtil.getString(R.string.FarmFunction_freeTree, new String[]{String.valueOf(treeInfo.freeTimes)});
      } else if (treeInfo.paidTimes > 0) {
         treeText = GameUtil.getString(R.string.FarmFunction_plantTreeMoney, new String[]{String.valueOf(treeInfo.paidTimes), String.valueOf(treeInfo.cost)});
      } else {
         treeText = GameUtil.getString(R.string.FarmFunction_plantTreeFinish, new String[0]);
      }

      Label treeLabel = new Label(treeText);
      treeLabel.setBounds(new Rect2(0, 750, 480, 40));
      treeLabel.addStyle(Widget.ALIGN_HCENTER);
      treeLabel.addStyle(Widget.ALIGN_VCENTER);
      treeLabel.setColor(16776960);
      // The hint label is added even when the hint is empty; it then just shows nothing at y 720,
      // above the tree label at 750.
      String hint = getFreeFieldHint();
      Label hintLabel = new Label(hint);
      hintLabel.setBounds(new Rect2(0, 720, 480, 40));
      hintLabel.addStyle(Widget.ALIGN_HCENTER);
      hintLabel.addStyle(Widget.ALIGN_VCENTER);
      hintLabel.setColor(16776960);
      panel.add(treeLabel);
      panel.add(hintLabel);
      // The exit button starts 10 pixels above the top edge, and its right side at 392 + 90 = 482
      // runs slightly past 480.
      panel.addAt(exitButton, new Rect2(392, -10, 90, 90));
      DialogWindow window = new DialogWindow("farm", panel, "");
      // After the window, which makes itself the listener of its root panel.
      panel.setListener(new FieldClickListener(this));
      window.setBackground(Widget.BACKGROUND_CLEAR);
      window.setActive(true);
      // Every window and dialog in this class becomes visible by being handed to the tracker's
      // handler in the same way.
      Tracker.getHandler().handle(window);

      // Each plot is a diamond; store its upper and lower triangle as x/y pairs.
      for (int i = 0; i < plots.size(); i++) {
         ((FarmPlot) plots.elementAt(i)).upperArea = (new int[]{((FarmPlot) plots.elementAt(i)).x + ((FarmPlot) plots.elementAt(i)).width / 2, ((FarmPlot) plots.elementAt(i)).y,
            ((FarmPlot) plots.elementAt(i)).x,
            ((FarmPlot) plots.elementAt(i)).y + ((FarmPlot) plots.elementAt(i)).height / 2, ((FarmPlot) plots.elementAt(i)).x + ((FarmPlot) plots.elementAt(i)).width,
            ((FarmPlot) plots.elementAt(i)).y + ((FarmPlot) plots.elementAt(i)).height / 2});
         ((FarmPlot) plots.elementAt(i)).lowerArea = (new int[]{((FarmPlot) plots.elementAt(i)).x + ((FarmPlot) plots.elementAt(i)).width / 2,
            ((FarmPlot) plots.elementAt(i)).y + ((FarmPlot) plots.elementAt(i)).height, ((FarmPlot) plots.elementAt(i)).x,
            ((FarmPlot) plots.elementAt(i)).y + ((FarmPlot) plots.elementAt(i)).height / 2, ((FarmPlot) plots.elementAt(i)).x + ((FarmPlot) plots.elementAt(i)).width,
            ((FarmPlot) plots.elementAt(i)).y + ((FarmPlot) plots.elementAt(i)).height / 2});
         // For plot 0 (x 35, y 124, 141x190) the triangles just stored are
         // (105,124),(35,219),(176,219) and (105,314),(35,219),(176,219); width / 2 truncates 70.5
         // to 70. The button id is 1-based.
         String buttonId = "FarmFunction_" + (i + 1);
         // The button covers the plot's full bounding rectangle, not only the diamond.
         Rect2 bounds = new Rect2(((FarmPlot) plots.get(i)).x, ((FarmPlot) plots.get(i)).y, ((FarmPlot) plots.get(i)).width, ((FarmPlot) plots.get(i)).height);
         // plotButtons has nine slots, so this loop relies on onLoad having made at most nine
         // plots; it makes exactly nine.
         plotButtons[i] = new Button(buttonId, bounds);
      }

      // The variable is reused for the crystal icon, which is safe because the coin icon has
      // already been added to the panel.
      TextView iconText = new TextView("");
      iconText.setIconKey("coin");
      iconText.setPosition(UiPainter.coinBounds);
      panel.add(iconText);
      iconText = new TextView("");
      iconText.setIconKey("crystal");
      iconText.setPosition(UiPainter.crystalBounds);
      panel.add(iconText);
      // The values are formatted once here; resume rewrites both texts so they stay current.
      this.goldText = new TextView(GameUtil.formatNumber(GameData.playerData.gold.getValue()));
      this.goldText.setFont(GameUtil.numberFont);
      this.goldText.setPosition(UiPainter.goldValueBounds);
      this.crystalText = new TextView(GameUtil.formatNumber(GameData.playerData.crystals.getValue()));
      this.crystalText.setFont(GameUtil.numberFont);
      this.crystalText.addStyle(Widget.ALIGN_HCENTER);
      this.crystalText.setPosition(UiPainter.crystalValueBounds);
      panel.add(this.goldText);
      panel.add(this.crystalText);
   }

   /**
    * For type 0 it shows reward kind 0 with index 2 and title style 8. For any other type it shows
    * reward kind 2 with index 0 and title style 7, plus a label that lists level-ups of pets named
    * petName. The harvest branch of onPlotClicked sets every pet's shownLevel to its level, so a
    * difference found here means one of them changed after that tap.
    */
   public final void openHarvestDialog(byte type, int amount, String petName) {
      SoundManager.getInstance().playSound(R.raw.get2, 0);
      RewardPopup popup = new RewardPopup("farmHarvest", 1);
      Panel panel = popup.getPanel();
      popup.findWidget("button").setListener(new CloseListener(this, popup));
      ArrayList entries = new ArrayList();
      String levelText = "";
      if(type == 0) {
         popup.setSelectedIndex(2);
         popup.setTitleStyle(8);
         entries.add(RewardItem.create(0, amount));
      } else {
         popup.setSelectedIndex(0);
         popup.setTitleStyle(7);
         entries.add(RewardItem.create(2, amount));

         // The null check on the pet id array is repeated on each pass. When the array is null the
         // loop body never runs, and the label is added with empty text.
         for(int i = 0; GameData.playerData.getPetIds() != null && i < GameData.playerData.getPetIds().length; ++i) {
            if(GameData.playerData.getPetIds().length >= 0) {
               BattleUnit pet = GameData.playerData.getPet(GameData.playerData.petIds[i]);
               if(pet.name.equals(petName) && pet.shownLevel != pet.level) {
                  // Text is appended once for each matching id, so a pet whose id appears twice in
                  // the list is reported twice.
                  levelText = levelText + "<cffff00>" + petName + GameUtil.getString(R.string.CommonProcessor_up, new String[0]) + pet.level + GameUtil.getString(R.string.ListPanel_level, new String[0]);
               }
            }
         }

         Label levelLabel = new Label(levelText);
         levelLabel.addStyle(Widget.ALIGN_CENTER);
         levelLabel.setColor(16776960);
         levelLabel.setBounds(new Rect2(100, 470, 300, 30));
         panel.add(levelLabel);
      }

      // The entries are set and drawn before the popup is handed to the tracker.
      popup.setEntries(entries);
      popup.drawEntries();
      Tracker.getHandler().handle(popup);
   }

   /**
    * index is 0..8. After the button event, the first matching flag wins: canOpen, then canPlant,
    * then planted, then the free-field hint. A plot flagged both canOpen and canPlant therefore
    * gets the open-field dialog.
    */
   public final void onPlotClicked(int index) {
      // Event code 3, with a touch at 0,0, goes to the plot's button before any branching, so it
      // happens on every tap. This needs enter to have filled plotButtons.
      plotButtons[index].handleEvent(3, new TouchEvent(0, 0, null));
      if(((FarmPlot)plots.elementAt(index)).canOpen) {
         String question = GameUtil.getString(R.string.FarmFunction_isMakeField, new String[0]);
         BaseDialog dialog = new BaseDialog("farm_open", question, true, BaseDialog.OK_BUTTON | BaseDialog.CANCEL_BUTTON, null);
         dialog.prepareLayout();
         // The listener is given the plot index so it can act on this plot once the player answers
         // the dialog.
         dialog.setListener(new FarmOpenListener(this, index));
         Tracker.getHandler().handle(dialog);
      } else {
         if(((FarmPlot)plots.elementAt(index)).canPlant) {
            SoundManager.getInstance().playSound(R.raw.click2, 0);
            Panel panel = new Panel();
            panel.setBackground(Widget.BACKGROUND_DIM);
            panel.setBounds(new Rect2(0, 0, 480, 800));
            panel.makeModal();
            // The popup is centred on the 480x800 screen. Example: a 400-pixel-wide background
            // gives left = (480 - 400) / 2 = 40.
            int left = (480 - this.popupBackground.getWidth()) / 2;
            int top = (800 - this.popupBackground.getHeight()) / 2;
            Frame popupFrame = new Frame(this.popupBackground);
            popupFrame.setBounds(new Rect2(left, top, this.popupBackground.getWidth(), this.popupBackground.getHeight()));
            panel.add(popupFrame);
            // The title is centred by its image width, but its bounds are fixed at 152x31.
            int titleX = (480 - this.plantTypeTitle.getWidth()) / 2;
            int row = top + 20;
            Button2 title = new Button2("title", "");
            title.setBounds(new Rect2(titleX, row, 152, 31));
            title.setImage(this.plantTypeTitle);
            String backText = GameUtil.getString(R.string.IgbCreator_btnBack, new String[0]);
            Button2 exitButton = new Button2("exit", backText);
            exitButton.setBounds(new Rect2(380, row, 60, 60));
            exitButton.setImage(this.crossButton);
            exitButton.setListener(new ConfirmListener(this, exitButton));
            // Rows step down from top: title and exit at top + 20, tree frames at + 50, plant
            // buttons at + 150. Example: top 100 gives 120, 150 and 250. The buttons start 100
            // pixels into the 190-tall frames, so the two overlap by 90 pixels.
            row += 30;
            Frame expFrame = new Frame(this.expTreeButton);
            expFrame.setBounds(new Rect2(75, row, 141, 190));
            panel.add(expFrame);
            Frame moneyFrame = new Frame(this.moneyTreeButton);
            moneyFrame.setBounds(new Rect2(265, row, 141, 190));
            panel.add(moneyFrame);
            row += 100;
            String expText = GameUtil.getString(R.string.FarmFunction_exp, new String[0]);
            Button2 expButton = new Button2("plantExp", expText);
            expButton.setBounds(new Rect2(75, row, 141, 190));
            expButton.setImage(this.expButtonImage);
            // Each plant button gets its own listener, built from the scene and that button.
            expButton.setListener(new PetListButtonListener(this, expButton));
            String moneyText = GameUtil.getString(R.string.FarmFunction_money, new String[0]);
            Button2 moneyButton = new Button2("plantMoney", moneyText);
            moneyButton.setBounds(new Rect2(265, row, 141, 190));
            moneyButton.setImage(this.moneyButtonImage);
            moneyButton.setListener(new SeedListButtonListener(this, moneyButton));
            panel.add(expButton);
            panel.add(moneyButton);
            panel.add(exitButton);
            panel.add(title);
            DialogWindow window = new DialogWindow("planttype", panel, "");
            window.setBackground(Widget.BACKGROUND_CLEAR);
            window.setActive(true);
            window.playOpenEffect();
            Tracker.getHandler().handle(window);
         } else if(((FarmPlot)plots.elementAt(index)).planted) {
            SoundManager.getInstance().playSound(R.raw.click2, 0);
            // Growing plot: the price is max(minutes, 1) * cost of hero entry 15 / 100, truncated.
            // Example: 150000 ms gives 150000 / 1000 / 60 = 2 minutes, and a cost of 250 gives 2 *
            // 250 / 100 = 5. 30000 ms gives 0 minutes, counted as 1, so 2.5 becomes 2.
            if(((FarmPlot)plots.elementAt(index)).remainingTime > 0) {
               boolean boosted = ((FarmPlot)plots.get(index)).boosted;
               int minutes = ((FarmPlot)plots.get(index)).remainingTime / 1000 / 60;
               String question = GameUtil.getString(R.string.FarmFunction_buyAndGains, new String[]{String.valueOf((int)((minutes <= 0 ? 1 : minutes) * GameData.findHero(15).cost / 100.0D))});
               BaseDialog dialog = new BaseDialog("farm_get_imm", question, true, BaseDialog.OK_BUTTON | BaseDialog.CANCEL_BUTTON, null);
               dialog.prepareLayout();
               // The listener keeps the plot index for the purchase that follows the player's
               // answer.
               dialog.setListener(new ItemUseListener(this, index));
               Tracker.getHandler().handle(dialog);
            } else {
               SoundManager.getInstance().playSound(R.raw.click2, 0);
               // Ripe plot: the request (50, 13) carries the plot index as one byte; 0..8 fits. A
               // write failure is only printed, and the packet is still sent.
               PacketBuffer packet = new PacketBuffer((byte)50, (byte)13);
               byte plotIndex = (byte)index;

               try {
                  packet.writeByte(plotIndex);
               } catch (IOException e1) {
                  e1.printStackTrace();
               }

               GameUtil.sendPacket(packet);

               // Snapshots each pet's level into shownLevel right after the harvest request, which
               // gives openHarvestDialog its baseline for spotting level-ups.
               for(int i = 0; GameData.playerData.getPetIds() != null && i < GameData.playerData.getPetIds().length; ++i) {
                  if(GameData.playerData.getPetIds().length >= 0) {
                     BattleUnit pet = GameData.playerData.getPet(GameData.playerData.petIds[i]);
                     pet.shownLevel = pet.level;
                  }
               }

               // The waiting message is shown right after sending; nothing in this method closes
               // it.
               BaseDialog.showMessage("", GameUtil.getString(R.string.FarmFunction_waiting, new String[0]));
            }
         } else {
            // The plot is neither openable, plantable nor planted. A dialog appears only when the
            // free-field hint is non-empty; otherwise the tap does nothing beyond the button
            // event.
            String hint = getFreeFieldHint();
            if(!hint.equals("")) {
               BaseDialog dialog = new BaseDialog("", hint, true, BaseDialog.OK_BUTTON, null);
               dialog.prepareLayout();
               Tracker.getHandler().handle(dialog);
            }
         }
      }
   }

   @Override
   public final void render(Canvas2 canvas) {
      // The background layers are drawn first, so the plots, trees and icons below land on top of
      // them.
      canvas.drawImage(charBackground, 240, 391, 3);
      canvas.drawImage(background, 240, 400, 3);
      canvas.drawImage(colorBar, 240, 36, 3);
      canvas.drawImage(bountyBanner, 240, 30, 3);
      canvas.setColor(-16776961);

      for(int i = 0; i < plots.size(); ++i) {
         // Plots with x at or below 0 are skipped. onLoad gives every plot x of at least 35, so
         // all nine are drawn.
         if(((FarmPlot)plots.elementAt(i)).x > 0) {
            if(((FarmPlot)plots.elementAt(i)).canOpen) {
               canvas.setColor(-65536);
               canvas.drawImageAt(plantableField, ((FarmPlot)plots.elementAt(i)).x, ((FarmPlot)plots.elementAt(i)).y);
            } else {
               canvas.setColor(-16776961);
               canvas.drawImageAt(unopenedField, ((FarmPlot)plots.elementAt(i)).x, ((FarmPlot)plots.elementAt(i)).y);
            }

            // A plantable plot draws the field image again over the base chosen just above.
            if(((FarmPlot)plots.elementAt(i)).canPlant) {
               canvas.setColor(-16711936);
               canvas.drawImageAt(plantableField, ((FarmPlot)plots.elementAt(i)).x, ((FarmPlot)plots.elementAt(i)).y);
            }

            if(((FarmPlot)plots.elementAt(i)).boosted) {
               canvas.setColor(-1);
            }

            if(((FarmPlot) plots.elementAt(i)).planted) {
               canvas.setColor(-256);
               // treeType 1 uses the first image set and treeType 0 the second. A stage outside
               // 0..4, or any other tree type, draws no tree, but the stars below are still drawn.
               if (((FarmPlot) plots.elementAt(i)).treeType == 1) {
                  if (((FarmPlot) plots.elementAt(i)).stage == 0) {
                     canvas.drawImageAt(this.expTree1, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 1) {
                     canvas.drawImageAt(this.expTree2, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 2) {
                     canvas.drawImageAt(this.expTree3, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 3) {
                     canvas.drawImageAt(this.expTree4, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 4) {
                     canvas.drawImageAt(this.expTree5, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  }
               } else if (((FarmPlot) plots.elementAt(i)).treeType == 0) {
                  if (((FarmPlot) plots.elementAt(i)).stage == 0) {
                     canvas.drawImageAt(this.moneyTree1, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 1) {
                     canvas.drawImageAt(this.moneyTree2, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 2) {
                     canvas.drawImageAt(this.moneyTree3, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 3) {
                     canvas.drawImageAt(this.moneyTree4, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  } else if (((FarmPlot) plots.elementAt(i)).stage == 4) {
                     canvas.drawImageAt(this.moneyTree5, ((FarmPlot) plots.elementAt(i)).x, ((FarmPlot) plots.elementAt(i)).y);
                  }
               }

               FarmPlot plot = (FarmPlot) plots.elementAt(i);

               // One star per growth stage.
               for (int star = 0; star < plot.stage + 1; ++star) {
                  // Example: stage 2 draws three stars at x + 15, x + 15 + w and x + 15 + 2w,
                  // where w is the star width. Each sits 25 pixels above the plot's bottom minus
                  // the star height.
                  canvas.drawImageAt(this.starImage, plot.x + 15 + this.starImage.getWidth() * star, plot.y + plot.height - this.starImage.getHeight() - 25);
               }
            }

            if(((FarmPlot)plots.elementAt(i)).remainingTime > 0) {
               // remainingTime is in milliseconds and is divided by 1000 before formatting. The
               // text sits 20 pixels in from the left at the plot's vertical middle.
               UiPainter.drawString(canvas, GameUtil.formatTime((long)(((FarmPlot)plots.elementAt(i)).remainingTime / 1000)), ((FarmPlot)plots.elementAt(i)).x + 20, ((FarmPlot)plots.elementAt(i)).y + ((FarmPlot)plots.elementAt(i)).height / 2, 16777215, 0);
               // The speed-up icon shows while time remains. Once time reaches 0 or less on a
               // planted plot the harvest icon replaces it. Both are raised by offset.
               canvas.drawImageAt(this.speedUpIcon, ((FarmPlot)plots.elementAt(i)).x + 5, ((FarmPlot)plots.elementAt(i)).y - this.offset);
            } else if(((FarmPlot)plots.elementAt(i)).remainingTime <= 0 && ((FarmPlot)plots.elementAt(i)).planted) {
               canvas.drawImageAt(this.harvestIcon, ((FarmPlot)plots.elementAt(i)).x + 5, ((FarmPlot)plots.elementAt(i)).y - this.offset);
            }
         }
      }

      // Bob the status icons up and down.
      if(AppHolder.frameCount / 2 % 16 < 8) {
         ++this.offset;
      } else {
         --this.offset;
      }

   }

   /**
    * Releases each image that enter loads through FontSizes.release, then drops the reference. An
    * image added to enter needs both a release and a null here.
    */
   @Override
   public final void exit() {
      FontSizes.release(this.background);
      FontSizes.release(this.charBackground);
      FontSizes.release(this.colorBar);
      FontSizes.release(this.bountyBanner);
      FontSizes.release(this.closeButton);
      FontSizes.release(this.closeButtonPressed);
      FontSizes.release(this.popupBackground);
      FontSizes.release(this.expTreeButton);
      FontSizes.release(this.moneyTreeButton);
      FontSizes.release(this.crossButton);
      FontSizes.release(this.plantTypeTitle);
      FontSizes.release(this.crossButtonPressed);
      FontSizes.release(this.starImage);
      FontSizes.release(this.expButtonImage);
      FontSizes.release(this.expButtonPressedImage);
      FontSizes.release(this.moneyButtonImage);
      FontSizes.release(this.moneyButtonPressedImage);
      FontSizes.release(this.unopenedField);
      FontSizes.release(this.plantableField);
      FontSizes.release(this.expTree1);
      FontSizes.release(this.expTree2);
      FontSizes.release(this.expTree3);
      FontSizes.release(this.expTree4);
      FontSizes.release(this.expTree5);
      FontSizes.release(this.moneyTree1);
      FontSizes.release(this.moneyTree2);
      FontSizes.release(this.moneyTree3);
      FontSizes.release(this.moneyTree4);
      FontSizes.release(this.moneyTree5);
      FontSizes.release(this.speedUpIcon);
      FontSizes.release(this.harvestIcon);
      // The references are dropped only after every release has run; the next enter reloads all of
      // them.
      this.background = null;
      this.charBackground = null;
      this.colorBar = null;
      this.bountyBanner = null;
      this.closeButton = null;
      this.closeButtonPressed = null;
      this.popupBackground = null;
      this.expTreeButton = null;
      this.moneyTreeButton = null;
      this.crossButton = null;
      this.plantTypeTitle = null;
      this.crossButtonPressed = null;
      this.starImage = null;
      this.expButtonImage = null;
      this.expButtonPressedImage = null;
      this.moneyButtonImage = null;
      this.moneyButtonPressedImage = null;
      this.unopenedField = null;
      this.plantableField = null;
      this.expTree1 = null;
      this.expTree2 = null;
      this.expTree3 = null;
      this.expTree4 = null;
      this.expTree5 = null;
      this.moneyTree1 = null;
      this.moneyTree2 = null;
      this.moneyTree3 = null;
      this.moneyTree4 = null;
      this.moneyTree5 = null;
      this.speedUpIcon = null;
      this.harvestIcon = null;
   }

   @Override
   public final boolean isModal() {
      return true;
   }

   @Override
   public final void pause() {
   }

   /**
    * Subtracts frameDelta from each positive remainingTime, so a timer can end below zero.
    * Example: 1000 minus 1500 gives -500, and render then shows the harvest icon if the plot is
    * planted. It then rewrites the gold and crystal texts, which exist only after enter.
    */
   @Override
   public final void resume() {
      for(int i = 0; i < plots.size(); ++i) {
         if(((FarmPlot)plots.elementAt(i)).remainingTime > 0) {
            FarmPlot plot = (FarmPlot)plots.elementAt(i);
            // frameDelta is narrowed to int by the cast after the subtraction.
            plot.remainingTime = (int)(plot.remainingTime - AppHolder.frameDelta);
         }
      }

      this.goldText.setText("" + GameUtil.formatNumber(GameData.playerData.gold.getValue()));
      this.crystalText.setText("" + GameUtil.formatNumber(GameData.playerData.crystals.getValue()));
   }

   @Override
   public final void onLoad() {
      this.refreshRequested = false;
      plots = new Vector();

      // Lay the nine plots out in a 3x3 grid.
      for(int i = 0; i < 9; ++i) {
         plots.add(new FarmPlot(this));
         ((FarmPlot)plots.elementAt(i)).width = 141;
         ((FarmPlot)plots.elementAt(i)).height = 190;
         // Example: i = 5 gives column 2 and row 1, so x = 2 * 136 + 35 = 307 and y = 185 + 124 =
         // 309. The 141x190 plots step by 136 and 185, so neighbours overlap by 5 pixels. The last
         // row ends at y 684, above the hint label at 720.
         int column = i % 3;
         ((FarmPlot)plots.elementAt(i)).x = column * 136 + 35;
         int row = i / 3;
         ((FarmPlot)plots.elementAt(i)).y = row * 185 + 124;
      }

      // The request is sent only after all nine plots exist.
      PacketBuffer request = new PacketBuffer((byte)50, (byte)1);
      GameUtil.sendPacket(request);
      this.offset = 0;
   }

   /**
    * Sets the flag that onLoad clears again.
    */
   public final void markRefresh() {
      this.refreshRequested = true;
   }
}
