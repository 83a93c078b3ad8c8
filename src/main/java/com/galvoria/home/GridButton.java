/*
 * A home-menu button that can draw a count badge, carries two spinning ring animations centred on
 * itself, and allows its action only after a cooldown. GridButtonListener passes UI events to it
 * and calls activate. HomeMenu sets itemId, targetId and the page names after construction and
 * places the button with setSize and onLayoutChanged. Each frame HomeMenu calls addCooldown, which
 * makes activate usable again. Every path that changes size or position re-centres both rings, and
 * positionPrimaryRing also records baseY, which stopPulse restores.
 */
package com.galvoria.home;

import android.graphics.PointF;

import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.interval.RepeatForever;
import com.mibetra.brave.engine.action.interval.RotateBy;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.scene.ItemInfo;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.Button2;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.ScreenTransform;
import com.galvoria.brave.bubble.TextBubble;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.VipLevelInfo;

public class GridButton extends Button2 {

   private int width;
   private int height;
   int itemId;
   /**
    * Scene that activate enters; -1 means activate opens the page given to setPageNames instead.
    */
   int targetId = -1;

   int baseY;
   /**
    * Starts at the 1000 cap, so a new button acts on its first activate; a navigating activate
    * drops it to 0, and addCooldown must add 1000 back.
    */
   protected int cooldown = 1000;

   /**
    * Id passed to GameData.findHero in paint; -1 draws no badge.
    */
   int badgeId = -1;

   protected String defaultLabel;
   protected String alternateLabel;
   private boolean primaryRingOn;
   boolean secondaryRingOn;
   private AnimSprite primaryRing;
   AnimSprite secondaryRing;
   Action animation;
   private String pageName;
   private String pageKey;

   public GridButton() {
      super("", "");
      width = 84;
      height = 82;
      this.primaryRing = new AnimSprite();
      this.secondaryRing = new AnimSprite();
   }

   public GridButton(String key, String defaultLabel, String alternateLabel) {
      super(key, "");
      this.width = 84;
      this.height = 82;
      this.defaultLabel = defaultLabel;
      this.alternateLabel = alternateLabel;
      this.primaryRingOn = false;
      this.secondaryRingOn = false;
      this.setText(defaultLabel);
      this.setListener(new GridButtonListener(this));
      SpriteFactory ringBall = SpriteFactory.loadSprite("ring_ball", false);
      SpriteFactory ringBall2 = SpriteFactory.loadSprite("ring_ball2", false);
      // Each ring stacks two sprites that spin 360 degrees every 1.4 in opposite directions,
      // forever; both rings start paused.
      this.primaryRing = new AnimSprite();
      AnimSprite primaryInner = AnimSprite.create(ringBall);
      RotateBy primaryInnerSpin = new RotateBy(1.4F, 360.0F);
      RepeatForever primaryInnerLoop = new RepeatForever(primaryInnerSpin);
      primaryInner.addAction(primaryInnerLoop);
      this.primaryRing.addChild(primaryInner);

      AnimSprite primaryOuter = AnimSprite.create(ringBall2);
      RotateBy primaryOuterSpin = new RotateBy(1.4F, -360.0F);
      RepeatForever primaryOuterLoop = new RepeatForever(primaryOuterSpin);
      primaryOuter.addAction(primaryOuterLoop);
      this.primaryRing.addChild(primaryOuter);

      this.primaryRing.setPlaying(false);
      this.secondaryRing = new AnimSprite();
      AnimSprite secondaryInner = AnimSprite.create(ringBall);
      RotateBy secondaryInnerSpin = new RotateBy(1.4F, 360.0F);
      RepeatForever secondaryInnerLoop = new RepeatForever(secondaryInnerSpin);
      secondaryInner.addAction(secondaryInnerLoop);
      this.secondaryRing.addChild(secondaryInner);
      AnimSprite secondaryOuter = AnimSprite.create(ringBall2);
      RotateBy secondaryOuterSpin = new RotateBy(1.4F, -360.0F);
      RepeatForever secondaryOuterLoop = new RepeatForever(secondaryOuterSpin);
      secondaryOuter.addAction(secondaryOuterLoop);
      this.secondaryRing.addChild(secondaryOuter);
      this.secondaryRing.setPlaying(false);
      // Centres the rings on the button as it stands now; setSize, onLayoutChanged and refresh
      // centre them again whenever the button moves.
      this.positionPrimaryRing();
      this.positionSecondaryRing();
   }

   // Stops the pulse animation and hides the highlight ring.
   void stopPulse() {
      // The ring flag and posY reset happen only when an animation is attached; without one,
      // secondaryRingOn stays true and drawRings keeps drawing the stopped ring.
      if(this.animation != null) {
         ActionManager.getInstance().removeAction(this.animation);
         this.secondaryRingOn = false;
         this.posY = this.baseY;
      }

      this.secondaryRing.setPlaying(false);
   }

   private void positionPrimaryRing() {
      // Button centre in screen coordinates (x 100 with the default 84 width gives 142), converted
      // to game coordinates before the sprite is positioned.
      int centerX = this.getX() + this.width / 2;
      int centerY = this.getY() + this.height / 2;
      PointF screenPoint = new PointF((float)centerX, (float)centerY);
      PointF gamePoint = ScreenTransform.getInstance().toGame(screenPoint);
      this.primaryRing.setPosition(gamePoint);

      // Recorded here so stopPulse can put posY back where layout last placed the button.
      this.baseY = this.getY();
   }

   private void positionSecondaryRing() {
      int centerX = this.getX() + this.width / 2;
      int centerY = this.getY() + this.height / 2;
      PointF screenPoint = new PointF((float)centerX, (float)centerY);
      PointF gamePoint = ScreenTransform.getInstance().toGame(screenPoint);
      this.secondaryRing.setPosition(gamePoint);

   }

   public final void setSize(int width, int height) {
      this.width = width;
      this.height = height;
      this.positionPrimaryRing();
      this.positionSecondaryRing();
   }

   @Override
   public void paint(Canvas2 canvas) {
      super.paint(canvas);
      VipLevelInfo info;
      // With -1, findHero is skipped and no badge is drawn.
      if(this.badgeId == -1) {
         info = null;
      } else {
         info = GameData.findHero(this.badgeId);
      }

      // Count badge in the top-left corner of the button
      if(info != null) {
         canvas.setState(GraphicsState.create(16));
         canvas.clipRect(0, 0, 480, 800);
         // Two circles, radius 15 then 14, give a one-pixel border of the first colour around a
         // filled disc of the second, centred 15 pixels in from the top-left corner.
         int centerX = this.getX() + 15;
         int centerY = this.getY() + 15;
         // Anti-aliasing is forced for the circles and then restored, so the text and later
         // drawing keep the canvas's previous setting.
         boolean antiAlias = canvas.isAntiAlias();
         canvas.setAntiAlias(true);
         canvas.setColor(0);
         canvas.getCanvas().drawCircle((float)centerX, (float)centerY, 15.0F, canvas.getPaint());
         canvas.setColor(16600399);
         canvas.getCanvas().drawCircle((float)centerX, (float)centerY, 14.0F, canvas.getPaint());
         canvas.setAntiAlias(antiAlias);
         // The badge shows free plus paid times, e.g. 2 and 1 give 3.
         int count = info.freeTimes + info.paidTimes;
         canvas.setColor(16777215);
         String text = String.valueOf(count);
         // Subtracting half the state's height raises the text so it sits vertically centred on
         // the circle.
         int halfHeight = canvas.getState().getHeight() / 2;
         canvas.drawString(text, centerX, centerY - halfHeight, 17);
      }

   }

   @Override
   public final void onLayoutChanged(Rect2 bounds) {
      super.onLayoutChanged(bounds);
      this.positionPrimaryRing();
      this.positionSecondaryRing();
   }

   public final void setPageNames(String pageName, String pageKey) {
      this.pageName = pageName;
      this.pageKey = pageKey;
   }

   public void activate() {
      // Does nothing until the cooldown is back at 1000. A missing item fails both checks below
      // and goes straight to navigation.
      if(this.cooldown >= 1000) {
         ItemInfo item = Scene.findItem(this.itemId);
         // Items that target the home or return-home scene only show a text bubble.
         if(item != null && (item.targetSceneId == Scene.getHomeScene().getSceneId() || item.targetSceneId == Scene.getReturnHomeScene().getSceneId())) {
            AppHolder.addPopup(new TextBubble("\u6b64\u529f\u80fd\u5373\u5c06\u5f00\u653e\uff0c\u5c3d\u8bf7\u671f\u5f85~"));
         } else if(item != null && !Scene.isOwned(this.itemId)) {
            AppHolder holder = AppHolder.instance;
            AppHolder.addInfoMessage(item);
         } else {
            Tracker.getHandler().clearState();
            // A scene target wins over page names. The page opens only when both names are
            // non-empty, and setMode(1) then hides the top bar.
            if(this.targetId != -1) {
               Scene.gotoScene(this.targetId);
            } else if(this.pageName != null && this.pageKey != null && !this.pageName.equals("") && !this.pageKey.equals("")) {
               Tracker.getHandler().openPage(this.pageName, this.pageKey, true);
               Tracker.getHandler().setVisibility(true, false, false);
               Tracker.getHandler().setEnabledFlags(true, false, false);
               Tracker.getHandler().homeMenu.setMode(1);
               GameConfig.getInstance().openFrame("frm" + this.pageName);
            }

            // Reset even when neither a scene nor a page was set, so the button waits for
            // addCooldown either way.
            this.cooldown = 0;
         }
      }

   }

   @Override
   public final void drawRings(Canvas2 canvas) {
      // Rings are clipped to 450 wide and to the transform anchor's y. The primary ring takes
      // precedence, so at most one ring draws.
      canvas.clipRect(0, 0, 450, ScreenTransform.getInstance().anchor.y);
      if(this.primaryRingOn) {
         this.primaryRing.draw(canvas);
      } else if(this.secondaryRingOn) {
         this.secondaryRing.draw(canvas);
      }

   }

   /**
    * Returns true once the total reaches the cap: 900 plus 150 is clamped to 1000 and returns
    * true, while 500 plus 16 returns false.
    */
   public final boolean addCooldown(int delta) {
      this.cooldown += delta;
      boolean ready;
      if(this.cooldown >= 1000) {
         this.cooldown = 1000;
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }

   @Override
   public final void refresh() {
      super.refresh();
      // Layout is updated before the rings are re-centred, so they follow the refreshed position.
      this.updateLayout();
      this.positionPrimaryRing();
      this.positionSecondaryRing();
   }

   @Override
   public final int getWidth() {
      return this.width;
   }

   @Override
   public final int getHeight() {
      return this.height;
   }

   /**
    * Only the secondary ring pulses; the listener calls stopPulse after the next event 3.
    */
   public final void startPulse() {
      this.secondaryRingOn = true;
      this.secondaryRing.setPlaying(true);
   }

   @Override
   public final String getTitle() {
      return this.title;
   }
}
