/*
 * Runs the escort screen: it loads its bitmaps in enter, asks the server for escort data in
 * onLoad, and rebuilds its state from the packet handlers, each of which reads its fields in a
 * fixed order. The player's own escort (myEscort with selfSlot) is kept apart from other players'
 * escorts, which sit in the escorts vector with the slots array parallel to it. Each marker's
 * height follows how much of its escort time is left. Touch handlers start the escort, change and
 * rob flows by opening dialogs or sending packets, resume refreshes the cooldown text and the
 * escort button, and exit recycles the bitmaps and resets per-visit state.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.UiConstants;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.Widget;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.dispatch.chat.EscortRecord;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.net.PacketBuffer;
import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.sound.SoundManager;
import app.res.drawable.DrawableIds;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public final class EscortPanel extends Scene {
   private BitmapImage btnChangePressed;
   private BitmapImage reputationIcon;
   private BitmapImage coinIcon;
   private int escortCount;
   private int robCount;
   /**
    * Screen rectangles for the other players' escorts, index-aligned with escorts, so slots[i] is
    * where escorts.get(i) is drawn and touched.
    */
   private Rect2[] slots;
   private Rect2 selfSlot;
   /**
    * The player's own escort; null means none is running, and selfSlot is set and cleared together
    * with it.
    */
   private EscortRecord myEscort;
   private BitmapImage[] escortIcons;
   private BitmapImage headBg;
   private BitmapImage headBgSelf;
   private BitmapImage escortBg;
   private BitmapImage backdrop;
   private BitmapImage btnClose;
   private BitmapImage btnClosePressed;
   private BitmapImage escortIcon;
   private BitmapImage colorBar;
   private BitmapImage btnEscort;
   private BitmapImage btnEscortPressed;
   private BitmapImage btnChange;
   /**
    * Set false when data is requested in onLoad and true only at the end of onEscortStart; isModal
    * reports it.
    */
   private boolean ready = false;
   /**
    * Package-visible so RobConfirmListener can look up the owner id by index; it never holds
    * records owned by the current player, because the list handlers filter them out.
    */
   Vector escorts = new Vector();
   /**
    * Absolute end of the rob cooldown, computed as now plus the relative milliseconds the server
    * sends; resume turns it into robCooldownText.
    */
   private Date cooldownEnd = null;
   /**
    * True while btnEscort holds the greyed copy made in resume rather than the coloured resource.
    */
   private boolean escortBtnActive = false;
   /**
    * Empty means no cooldown is running; a non-empty value both shows the cooldown line in render
    * and hides the rob option in onTouchDown.
    */
   private String robCooldownText = "";
   private final int slotCount = 10;
   private Rect2 escortBtnRect = new Rect2(257, 655, 142, 54);
   private Rect2 changeBtnRect = new Rect2(80, 655, 142, 54);
   private Rect2 closeBtnRect = new Rect2(425, 5, 51, 53);
   /**
    * Selects which button render draws pressed: 0 none, 1 close, 2 escort, 3 change.
    */
   private int pressedState = 0;
   private boolean endNotified = false;
   private final int slotX = 200;
   private final int baseY = 630;

   /**
    * 19 is the same id onEscortResult gives the game scene as its return scene.
    */
   public EscortPanel() {
      super(19);
   }

   // The marker's height follows the remaining escort time; other escorts get a random x that avoids overlaps.
   private Rect2 layoutSlot(EscortRecord record, int slotIndex) {
      // Fraction of the escort's length still left, e.g. 30 minutes left of 60 gives 0.5; it is
      // clamped below at 0 but not above.
      float remaining = (float)(record.expireDate.getTime() - (new Date()).getTime()) / (float)(record.endTime - record.startTime);
      if(remaining < 0.0F) {
         remaining = 0.0F;
      }

      Rect2 result;
      if(slotIndex == 0) {
         // Top edge is 630 minus 430 times the elapsed fraction, minus the 90-pixel marker height:
         // remaining 1.0 gives y 540, 0.5 gives 325, 0 gives 110.
         result = new Rect2(200, (int)(630.0F - 430.0F * (1.0F - remaining)) - 90, 80, 90);
      } else {
         // Starts high so the first colliding candidate is always taken as the best so far.
         int bestOverlap = 50;
         Rect2 previous = null;

         for(int attempt = 0; attempt < 6; ++attempt) {
            int centerX = GameUtil.randomInRange(50, 430);
            int overlaps = 0;
            int top = (int)(630.0F - 430.0F * (1.0F - remaining)) - 90;
            Rect2 candidate = new Rect2(centerX - 40, top, 80, 90);
            if(this.selfSlot != null && this.selfSlot.intersects(candidate)) {
               ++overlaps;
            }

            // slots is filled in order while layout runs, so the first null marks the end of the
            // slots placed so far.
            for(Rect2 other : this.slots) {
               if(other == null) {
                  break;
               }

               if(other.intersects(candidate)) {
                  ++overlaps;
               }
            }

            if(overlaps == 0) {
               return candidate;
            }

            // Keeps the candidate with the fewest overlaps; on a tie the earlier one stays,
            // because previous is carried forward.
            if(overlaps < bestOverlap) {
               result = candidate;
               bestOverlap = overlaps;
            } else {
               result = previous;
            }

            previous = result;
         }

         // After six colliding tries the least-overlapping candidate is used, so markers may still
         // overlap when the area is crowded.
         result = previous;
      }

      return result;
   }

   @Override
   public final void enter() {
      // Loads the screen's bitmaps; an exception stops the loading at that point and leaves the
      // later fields null.
      this.goHome();
      SoundManager sound = SoundManager.getInstance();
      sound.resetMusic("bounty");
      sound.playMusic("bounty", true);
      AppHolder holder = AppHolder.instance;
      AppHolder.recoverGuide2();

      try {
         this.backdrop = BitmapImage.loadScaledResource(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.back_ground);
         this.escortBg = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.escort_bg);
         this.colorBar = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.color_bar);
         this.escortIcon = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.husong);
         this.btnClose = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.btn_close);
         this.btnClosePressed = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.btn_close_1);
         this.headBg = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.escort_headbg);
         this.headBgSelf = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.escort_headbg2);
         this.btnChange = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.btn_change);
         this.btnChangePressed = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.btn_change_p);
         this.btnEscort = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.btn_escort);
         this.btnEscortPressed = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.btn_escort_p);
         this.reputationIcon = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.shengwang);
         this.coinIcon = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.coin);
         this.escortIcons = new BitmapImage[5];

         for(int i = 0; i < 5; ++i) {
            // The five escort icons are looked up by reflection on the fields escort1 to escort5,
            // so escortIcons[k] holds escort(k+1) and an iconIndex must be 0 to 4.
            Field field = DrawableIds.class.getField("escort" + String.valueOf(i + 1));
            BitmapImage icon = BitmapImage.loadResourceDefault(LoongActivity.activity, field.getInt(null));
            this.escortIcons[i] = icon;
         }
      } catch (Exception e1) {
         e1.printStackTrace();
      }

   }

   @Override
   public final void render(Canvas2 g) {
      g.drawImage(this.escortBg, 240, 391, 3);
      g.drawImage(this.backdrop, 240, 400, 3);
      g.drawImage(this.colorBar, 240, 36, 3);
      g.drawImage(this.escortIcon, 240, 30, 3);
      g.drawImage(this.coinIcon, 18, 63);
      g.drawImage(this.reputationIcon, 434, 63);
      // Only one button is drawn pressed at a time; any other pressedState value draws no buttons
      // at all.
      if(this.pressedState == 0) {
         g.drawImage(this.btnClose, this.closeBtnRect.x, this.closeBtnRect.y, 20);
         g.drawImage(this.btnChange, this.changeBtnRect.x, this.changeBtnRect.y, 20);
         g.drawImage(this.btnEscort, this.escortBtnRect.x, this.escortBtnRect.y, 20);
      } else if(this.pressedState == 1) {
         g.drawImage(this.btnClosePressed, this.closeBtnRect.x, this.closeBtnRect.y, 20);
         g.drawImage(this.btnChange, this.changeBtnRect.x, this.changeBtnRect.y, 20);
         g.drawImage(this.btnEscort, this.escortBtnRect.x, this.escortBtnRect.y, 20);
      } else if(this.pressedState == 2) {
         g.drawImage(this.btnClose, this.closeBtnRect.x, this.closeBtnRect.y, 20);
         g.drawImage(this.btnChange, this.changeBtnRect.x, this.changeBtnRect.y, 20);
         g.drawImage(this.btnEscortPressed, this.escortBtnRect.x, this.escortBtnRect.y, 20);
      } else if(this.pressedState == 3) {
         g.drawImage(this.btnClose, this.closeBtnRect.x, this.closeBtnRect.y, 20);
         g.drawImage(this.btnChangePressed, this.changeBtnRect.x, this.changeBtnRect.y, 20);
         g.drawImage(this.btnEscort, this.escortBtnRect.x, this.escortBtnRect.y, 20);
      }

      String text = String.valueOf(GameUtil.getString(bgn.gogohero1004.dl.R.string.escort_count, new String[0])) + this.escortCount;
      UiPainter.drawTextDefault(g, text, 20, 92, 0xffffff, 0);
      text = String.valueOf(GameUtil.getString(bgn.gogohero1004.dl.R.string.rob_count, new String[0])) + this.robCount;
      UiPainter.drawTextDefault(g, text, 20, 113, 0xffffff, 0);
      // The cooldown line is drawn only while resume has filled robCooldownText.
      if(!this.robCooldownText.equals("")) {
         text = String.valueOf(GameUtil.getString(bgn.gogohero1004.dl.R.string.rob_cd, new String[0])) + this.robCooldownText;
         UiPainter.drawTextDefault(g, text, 20, 134, 0xffffff, 0);
      }

      g.setFont(GameUtil.defaultFont);
      UiPainter.drawTextAtBaseline(g, GameUtil.formatNumber(GameData.playerData.coins.getValue()), 43, 70, 20);
      UiPainter.drawTextAtBaseline(g, GameUtil.formatNumber(GameData.playerData.reputation.getValue()), 431, 70, 24);
      g.setFont(GameUtil.highlightFont);
      if(this.escorts.size() > 0) {
         Date now = new Date();

         for(int i = 0; i < this.escorts.size(); ++i) {
            EscortRecord record = (EscortRecord)this.escorts.get(i);
            // Expired escorts stay in the list but are not drawn.
            if(record.expireDate.getTime() >= now.getTime()) {
               Rect2 slot = this.slots[i];
               if(slot != null) {
                  // (frameCount + 2i) & 15 cycles 0 to 15, so its distance from 8 runs 0 to 8 and
                  // the scale swings between 1.0 and 1.05; the 2i offset makes neighbouring
                  // markers pulse out of step.
                  float pulse = 5.0F * (float)Math.abs((AppHolder.frameCount + i * 2 & 15) - 8) / 800.0F;
                  float scale = 1.0F + pulse;
                  int centerX = slot.width / 2 + slot.x;
                  int top = slot.y;
                  g.drawScaledImage(this.headBg, centerX, top + slot.height, scale, scale, 33, g.getDefaultAnchor());
                  BitmapImage icon = this.escortIcons[record.iconIndex];
                  g.drawScaledImage(icon, slot.width / 2 + slot.x, slot.y + slot.height + 13, scale, scale, 33, g.getDefaultAnchor());
               }
            }
         }
      }

      if(this.myEscort != null) {
         // Same pulse without the offset and with a smaller amplitude, peaking at 3 * 8 / 800 =
         // 0.03.
         float pulse = 3.0F * (float)Math.abs((AppHolder.frameCount & 15) - 8) / 800.0F;
         float scale = 1.0F + pulse;
         int centerX = this.selfSlot.width / 2 + this.selfSlot.x;
         g.drawScaledImage(this.headBgSelf, centerX, this.selfSlot.y + this.selfSlot.height, scale, scale, 33, g.getDefaultAnchor());
         BitmapImage icon = this.escortIcons[this.myEscort.iconIndex];
         g.drawScaledImage(icon, this.selfSlot.width / 2 + this.selfSlot.x, this.selfSlot.y + this.selfSlot.height + 13, scale, scale, 33, g.getDefaultAnchor());
      }

   }

   @Override
   public final void onTouchDown(TouchEvent event) {
      int x = event.x;
      int y = event.y;
      if(this.closeBtnRect.contains(x, y)) {
         SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.click1, 0);
         Scene.switchScene(1, false);
      } else if(this.escortBtnRect.contains(x, y)) {
         // A new escort can start only when none is running and escorts are left; the seed dialog
         // reads its mode from the values stored just before it opens.
         if(this.myEscort == null && this.escortCount != 0) {
            ValueStore.putInt("SeedType", 2);
            ValueStore.putInt("PetID", -1);
            DialogWindow seedDialog = Tracker.getHandler().openDialog("frmSeedUI", "ui_seedui");
            seedDialog.setFocus(UiConstants.focusType);
            seedDialog.setActive(true);
            Tracker.getHandler().showDialog(seedDialog);
         }
      } else if(this.changeBtnRect.contains(x, y)) {
         // The loading dialog stays up until a reply handler removes it.
         Tracker.getHandler().showDialog(new LoadingUI());
         GameUtil.send(new PacketBuffer((byte)50, (byte)25));
      } else if(this.selfSlot != null && this.selfSlot.contains(x, y)) {
         String[] options = new String[0];
         ListPopup popup = new ListPopup("showTip", this.myEscort, -1, UiConstants.TIP_FRAME | UiConstants.TIP_TEXT, null, options, x, y, null);
         Tracker.getHandler().showDialog(popup);
      } else if(this.slots != null) {
         // The loop does not stop at the first hit, so every marker under the touch opens its own
         // popup.
         for(Rect2 slot : this.slots) {
            if(slot != null && slot.contains(x, y)) {
               int index = Arrays.asList(this.slots).indexOf(slot);
               String[] options = new String[]{GameUtil.getString(bgn.gogohero1004.dl.R.string.rob, new String[0])};
               // The rob option is offered only when robs remain, the escort has not yet expired
               // and no cooldown is running; otherwise the popup only shows details.
               if(this.robCount <= 0 || ((EscortRecord)this.escorts.get(index)).expireDate.getTime() < (new Date()).getTime() || !this.robCooldownText.equals("")) {
                  options = new String[0];
               }

               ListPopup popup = new ListPopup("showTip", (Widget)this.escorts.get(index), -1, UiConstants.TIP_FRAME | UiConstants.TIP_TEXT, null, options, x, y, null);
               Tracker.getHandler().showDialog(popup);
               popup.setListener(new RobConfirmListener(this, index));
            }
         }
      }

   }

   /**
    * Reads the coin reward and then the reputation reward, in that order, after clearing the own
    * escort so a new one can start.
    */
   public final void onRewardPacket(PacketBuffer packet) {
      Tracker.getHandler().flushPending();
      Tracker.getHandler().clearDialogs();
      this.endNotified = false;
      // Also resets endNotified so resume can report the next escort's end.
      this.myEscort = null;
      this.selfSlot = null;
      int coinReward = packet.readInt();
      int reputationReward = packet.readInt();
      RewardPopup popup = new RewardPopup("collectPopUI", 1);
      ArrayList entries = new ArrayList();
      entries.add(RewardItem.create(0, coinReward));
      entries.add(RewardItem.create(3, reputationReward));
      popup.setSelectedIndex(2);
      popup.setTitleStyle(10);
      popup.setEntries(entries);
      popup.drawEntries();
      popup.findComponent("button").addListener(new PopupCloseListener(this, popup));
      Tracker.getHandler().showDialog(popup);
   }

   @Override
   public final void onLoad() {
      this.ready = false;
      PacketBuffer packet = new PacketBuffer((byte)50, (byte)23);
      // Requests the escort data that the packet handlers below consume.
      GameUtil.send(packet);
   }

   @Override
   public final void exit() {
      // Recycled bitmaps are nulled and enter reloads them. escortCount, robCount and cooldownEnd
      // are not reset here, so they keep their last values until the next packet.
      FontSizes.releaseImages(this.escortIcons);
      this.backdrop.recycle();
      this.escortBg.recycle();
      this.escortIcon.recycle();
      this.colorBar.recycle();
      this.btnClose.recycle();
      this.btnClosePressed.recycle();
      this.headBg.recycle();
      this.headBgSelf.recycle();
      this.btnChange.recycle();
      this.btnChangePressed.recycle();
      this.btnEscort.recycle();
      this.btnEscortPressed.recycle();
      this.reputationIcon.recycle();
      this.coinIcon.recycle();
      this.backdrop = null;
      this.escortBg = null;
      this.escortIcon = null;
      this.colorBar = null;
      this.btnClose = null;
      this.btnClosePressed = null;
      this.headBg = null;
      this.headBgSelf = null;
      this.btnChange = null;
      this.btnChangePressed = null;
      this.btnEscort = null;
      this.btnEscortPressed = null;
      this.reputationIcon = null;
      this.coinIcon = null;
      this.escortIcons = null;
      this.myEscort = null;
      this.selfSlot = null;
      this.slots = null;
      this.endNotified = false;
      this.pressedState = 0;
      // The coloured escort button is reloaded in enter, so the grey flag must go back to false
      // for resume to grey it again.
      this.escortBtnActive = false;
      this.robCooldownText = "";
      this.escorts.clear();
   }

   @Override
   public final void onTouchUp(TouchEvent event) {
      int x = event.x;
      int y = event.y;
      if(this.closeBtnRect.contains(x, y)) {
         this.pressedState = 1;
      } else if(this.escortBtnRect.contains(x, y) && this.escortCount > 0) {
         this.pressedState = 2;
      } else if(this.changeBtnRect.contains(x, y)) {
         this.pressedState = 3;
      }

   }

   /**
    * Reads the remaining robs, the success flag and the cooldown length in that order. The
    * cooldown is applied whether or not the rob succeeded, but robCount and the switch to the game
    * scene only on success.
    */
   public final void onEscortResult(PacketBuffer packet) {
      int remainingRobs = packet.readInt();
      boolean success = packet.readBoolean();
      this.cooldownEnd = new Date((new Date()).getTime() + packet.readLong());
      if(success) {
         this.robCount = remainingRobs;
         Scene.switchScene(2, false);
         // Makes the game scene return to this screen (id 19) when it ends.
         Scene.gameScene.setReturnSceneId(19);
      }

      Tracker.getHandler().removeDialog(LoadingUI.loadingName);
   }

   @Override
   public final void onTouchMove(TouchEvent event) {
      this.pressedState = 0;
   }

   /**
    * Reads the escorts left and then the own escort's bytes; an empty array means the player has
    * no escort running.
    */
   public final void onEscortUpdate(PacketBuffer packet) {
      this.escortCount = packet.readInt();
      byte[] data = packet.readByteArray();
      if(data.length > 0) {
         this.myEscort = new EscortRecord();
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
         this.myEscort.read(stream);
         // Index 0 uses the fixed x column, so this touches neither slots nor escorts.
         this.selfSlot = this.layoutSlot(this.myEscort, 0);
      } else {
         this.myEscort = null;
         this.selfSlot = null;
      }

      Tracker.getHandler().flushPending();
      Tracker.getHandler().clearDialogs();
   }

   @Override
   public final boolean isModal() {
      return this.ready;
   }

   @Override
   public final void pause() {
   }

   public final void onEscortList(PacketBuffer packet) {
      // The payload is an int count followed by that many records; if the count can't be read it
      // stays 0 and the list comes out empty.
      Tracker.getHandler().removeDialog(LoadingUI.loadingName);
      this.escorts.clear();
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet.readByteArray()));
      int count = 0;

      try {
         count = stream.readInt();
      } catch (Exception e1) {
      }

      for(int i = 0; i < count; ++i) {
         EscortRecord record = new EscortRecord();
         record.read(stream);
         // The player's own record is dropped here because it is shown through myEscort instead.
         if(record.ownerId != GameData.playerData.id) {
            this.escorts.add(record);
         }
      }

      this.slots = new Rect2[this.escorts.size()];
      int slot = 0;

      for(EscortRecord record : (Vector<EscortRecord>)this.escorts) {
         // Slots are placed in list order, so each new marker avoids those placed before it and
         // the current selfSlot.
         this.slots[slot] = this.layoutSlot(record, slot + 1);
         ++slot;
      }

      if(this.myEscort != null) {
         // The own marker is placed again so its height follows the elapsed time.
         this.selfSlot = this.layoutSlot(this.myEscort, 0);
      }

   }

   /**
    * Reads escortCount, robCount, cooldown milliseconds, the own escort bytes and the escort list
    * bytes, in that order.
    */
   public final void onEscortStart(PacketBuffer packet) {
      this.escortCount = packet.readInt();
      this.robCount = packet.readInt();
      this.cooldownEnd = new Date((new Date()).getTime() + packet.readLong());
      byte[] data = packet.readByteArray();
      if(data.length > 0) {
         this.myEscort = new EscortRecord();
         DataInputStream ownStream = new DataInputStream(new ByteArrayInputStream(data));
         this.myEscort.read(ownStream);
         this.selfSlot = this.layoutSlot(this.myEscort, 0);
      } else {
         this.myEscort = null;
         this.selfSlot = null;
      }

      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet.readByteArray()));
      int count = 0;

      try {
         count = stream.readInt();
      } catch (Exception e1) {
      }

      // Records are appended without clearing escorts first; exit is what empties the list between
      // visits.
      for(int i = 0; i < count; ++i) {
         EscortRecord record = new EscortRecord();
         record.read(stream);
         if(record.ownerId != GameData.playerData.id) {
            this.escorts.add(record);
         }
      }

      this.slots = new Rect2[this.escorts.size()];
      int slot = 0;

      for(EscortRecord record : (Vector<EscortRecord>)this.escorts) {
         // Any non-zero index takes the random placement branch, so passing 1 for each record
         // places them all the same way as onEscortList does.
         this.slots[slot] = this.layoutSlot(record, 1);
         ++slot;
      }

      this.ready = true;
   }

   @Override
   public final void resume() {
      // Sends the end-of-escort message only once per escort; endNotified is cleared again by
      // onRewardPacket and exit.
      if(this.myEscort != null && !this.endNotified && this.myEscort.expireDate != null && this.myEscort.expireDate.getTime() < (new Date()).getTime()) {
         this.endNotified = true;
         GameUtil.send(new PacketBuffer((byte)50, (byte)29));
      }

      long remainingMillis = this.cooldownEnd.getTime() - (new Date()).getTime();
      if(remainingMillis > 0L) {
         // The cast applies before the division, so 90500 ms becomes 90 seconds before formatting.
         int seconds = (int)remainingMillis / 1000;
         this.robCooldownText = GameUtil.formatTime((long)seconds);
      } else {
         this.robCooldownText = "";
      }

      // The escort button is shown greyed out while no escorts are left.
      if(this.escortCount == 0 && !this.escortBtnActive) {
         // The grey copy replaces the coloured bitmap and the original is recycled, so only one
         // version is held at a time.
         BitmapImage original = this.btnEscort;
         this.btnEscort = BitmapImage.toGrayscale(original);
         original.recycle();
         this.escortBtnActive = true;
      } else if(this.escortCount > 0 && this.escortBtnActive) {
         try {
            BitmapImage grey = this.btnEscort;
            // If reloading fails the exception is dropped, but the flag is still cleared below.
            this.btnEscort = BitmapImage.loadResourceDefault(LoongActivity.activity, bgn.gogohero1004.dl.R.drawable.btn_escort);
            grey.recycle();
         } catch (Exception e1) {
         }

         this.escortBtnActive = false;
      }

   }
}
