/*
 * A tap-to-steal minigame screen: the player taps quickly to fill a progress bar while a dragon
 * sometimes looks up, wakes and chases a second marker along the same bar. onTouchDown starts a
 * round from one of the buttons and spawns coin effects, onTouchUp adds progress and steps the
 * dragon state machine, and resume works as the tick that decays idle progress, advances
 * animations and moves the chase marker. When the bar fills, progress sits at zero too long, or
 * the marker catches up, setCaught reports the result and blocks input until handleResponse reads
 * the reward. handleResponse then either goes to battle scene 2 or shows a settlement popup. enter
 * loads every image and sprite that render draws, and exit releases them.
 */
package com.mibetra.brave.scene;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.Animate;
import com.mibetra.brave.engine.action.interval.FrameAnimation;
import com.mibetra.brave.engine.action.interval.JumpBy;
import com.mibetra.brave.engine.action.interval.RepeatForever;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.anim.AnimationCache;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.android.sensor.SensorListener;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.ui.PagedText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class DragonThiefScreen extends Scene {

    /**
     * Milliseconds between face animation frames, indexed by dragonState (0 sleeping, 1 looking, 2
     * awake); resume compares it against lastFrameTime.
     */
    private static final int[] frameIntervals = { 100, 70, 100 };
    /**
     * Face frame counts per dragonState; enter loads this many images per set and resume wraps
     * frameIndex at count minus one, so both must match the drawables.
     */
    private static final int[] faceFrameCounts = { 11, 10, 2 };
    /**
     * Hint text colour per dragonState; drawHint indexes it directly, so dragonState must stay
     * within 0..2.
     */
    private static final int[] hintColors = { 0xFFFF00, 0xF37916, 0xE94328 };
    /**
     * Entries 0 and 1 place the two thief sprites built in enter; entry 0 also anchors the shade
     * drawn under them.
     */
    private static final Rect2[] dragonRects = { new Rect2(196, 419, 216, 129), new Rect2(196, 419, 85, 118), new Rect2(292, 402, 150, 150) };
    /**
     * Where render draws dragonStateImages for the current state; it is read only when dragonState
     * is 1 or 2.
     */
    private static final Point[] dragonPoints = { new Point(0, 0), new Point(146, 215), new Point(150, 203) };

    /**
     * Set by onTouchUp and cleared by onTouchMove; render pairs it with touchPoint to draw pressed
     * buttons, and resume decays progress only while it is false.
     */
    private boolean touching;
    private Point touchPoint;
    private BitmapImage moneyBagImage;
    private BitmapImage backgroundImage;
    private BitmapImage colorBarImage;
    private BitmapImage titleImage;
    private BitmapImage closeButtonImage;
    private BitmapImage closeButtonPressedImage;
    private BitmapImage blankButtonImage;
    private BitmapImage blankButtonPressedImage;
    private BitmapImage progressBgImage;
    private BitmapImage progressImage;
    private BitmapImage progressFillImage;
    private BitmapImage arrowUpImage;
    private BitmapImage arrowDownImage;
    private BitmapImage[] dragonImages;
    private BitmapImage[] faceSleepFrames;
    private BitmapImage[] faceWenFrames;
    private BitmapImage[] faceAngryFrames;
    private BitmapImage[] dragonStateImages;
    private BitmapImage queueImage;
    private BitmapImage shadeImage;
    private BitmapImage coinImage;
    private BitmapImage crystalImage;
    private boolean paused;
    private boolean blinkState;
    private boolean showHint;
    /**
     * stealing marks a round in progress and disables both buttons; stopped is set by resetState,
     * and either one switches render back to the button layout.
     */
    private boolean stealing;
    private boolean stopped;
    private boolean wasIdle;
    private boolean struggling;
    /**
     * True from setCaught until handleResponse or resetState; while set, touches are ignored,
     * resume does nothing and shouldCatch returns false, so a round reports only once.
     */
    private boolean waitingResponse;
    private boolean caught;
    private boolean settlementPending;
    /**
     * Dragon state 0 sleeping, 1 looking, 2 awake; it indexes frameArrays, frameIntervals,
     * faceFrameCounts, hintColors and dragonPoints.
     */
    private int dragonState;
    private long lastTouchTime;
    private long thiefStartTime;
    /**
     * Each idle decay step adds 1000 to idleTimer, so the next step waits until the idle gap
     * passes the new value; a tap within 300 ms resets it to zero.
     */
    private long idleTimer;
    /**
     * Grows by 1000 per decay step that leaves progress at zero; above 2000 render switches hints,
     * and above 5000 shouldCatch ends the round.
     */
    private long zeroProgressTime;
    private long stateStartTime;
    private long wakeStartTime;
    /**
     * Zero means the next look roll may happen at once, because the current time minus zero always
     * exceeds the 2000 ms wait.
     */
    private long nextFindTime;
    /**
     * progress is the player's bar from 0 to 100; shownProgress is the dragon's chase marker, and
     * the round is lost when it reaches progress.
     */
    private float progress;
    private float shownProgress;
    /**
     * Grows once per struggling tick; the chase step is quadratic in it, so the marker speeds up
     * the longer the dragon struggles.
     */
    private int shakeCount;
    private int tapCount;
    private int struggleCount;
    private long lastFrameTime;
    private long lastFlickTime;
    private int flickFrame;
    private int frameIndex;
    /**
     * Face frame sets in dragonState order (sleep, look, angry); render and resume index it with
     * dragonState.
     */
    private ArrayList frameArrays;
    private AnimSprite cannonSprite;
    private Action cannonAnimation;
    private Action[] thiefAnimations;
    private AnimSprite[] dragonSprites;
    private int money;
    private int premiumMoney;
    /**
     * Android ColorMatrix values, 4 rows by 5 columns; entries 4, 9, 14 and 19 are the red, green,
     * blue and alpha offsets that applyColorTint changes.
     */
    private float[] colorMatrixValues;
    ArrayList coinEffects;
    /**
     * Header values copied from the player's coin and crystal counters in enter and resume; render
     * shows coinsGained beside the coin icon and coinBalance beside the crystal icon.
     */
    long coinsGained;
    long coinBalance;
    private Rect2 closeButtonRect;
    private Rect2 freeButtonRect;
    private Rect2 directButtonRect;

    public DragonThiefScreen() {
        // Scene id 14; handleResponse passes the same id as the return scene, so a battle comes
        // back here.
        super(14);
        touching = false;
        touchPoint = null;
        paused = false;
        blinkState = false;
        showHint = true;
        stealing = false;
        stopped = false;
        wasIdle = false;
        struggling = false;
        waitingResponse = false;
        caught = false;
        settlementPending = false;
        dragonState = 0;
        lastTouchTime = 0L;
        thiefStartTime = 0L;
        idleTimer = 0L;
        zeroProgressTime = 0L;
        stateStartTime = 0L;
        wakeStartTime = 0L;
        nextFindTime = 0L;
        progress = 0.0F;
        shownProgress = 0.0F;
        shakeCount = 0;
        tapCount = 0;
        struggleCount = 0;
        lastFrameTime = 0L;
        lastFlickTime = 0L;
        flickFrame = 0;
        frameIndex = 0;
        frameArrays = new ArrayList();
        money = 0;
        premiumMoney = 0;
        // An identity matrix except for a full red offset; render always calls applyColorTint
        // before using it.
        colorMatrixValues = (new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 255F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
        coinEffects = new ArrayList();
        closeButtonRect = null;
        freeButtonRect = null;
        directButtonRect = null;
    }

    /**
     * Each counted tap adds 10/3 to the bar, so about thirty quick taps fill it from zero,
     * ignoring decay; once caught the bar stays frozen.
     */
    private void increaseProgress() {
        if(!caught) {
            progress = (float)(progress + 10.0 / 3.0);
            // Capped at 100 so render's clip width never exceeds the image and shouldCatch sees
            // exactly the full value.
            progress = progress > 100F ? 100F : progress;
            if(shouldCatch())
                setCaught(false);
        }
    }

    /**
     * Ends the round when more than five seconds have passed at zero progress (six decay steps of
     * 1000) or when the bar is full, never while a response is pending.
     */
    private boolean shouldCatch() {
        if(waitingResponse)
            return false;
        if(zeroProgressTime > 5000L)
            return true;
        return progress >= 100F;
    }

    /**
     * Drives the sleep-to-look cycle: while asleep it rolls for a look at most once every 2
     * seconds, and a look lasts one second before the dragon sleeps again.
     */
    private void updateFindState() {
        long l = System.currentTimeMillis();
        if(dragonState == 0) {
            if(l - nextFindTime < 2000L)
                return;
            // Rolls only once the bar has reached 10, so the start of a round is never
            // interrupted.
            if(progress >= 10F && progress <= 100F) {
                // A draw of 70 or less from randomInRange(1, 101) makes the dragon look; any other
                // draw just restarts the 2 second wait.
                int i = UiPainter.randomInRange(1, 101);
                if(i <= 70) {
                    SoundManager.getInstance().playSound(R.raw.dragon_find, 0);
                    dragonState = 1;
                    stateStartTime = l;
                    nextFindTime = 0L;
                    tapCount = 0;
                } else {
                    nextFindTime = l;
                    tapCount = 0;
                }
            }
        }
        // When the look began in this same call, stateStartTime equals the current time and the
        // check below returns, so a look always lasts the full second.
        if(dragonState == 1) {
            if(l - stateStartTime < 1000L)
                return;
            dragonState = 0;
            tapCount = 0;
            struggleCount = 0;
            nextFindTime = l;
            // Resetting lastTouchTime keeps the next tap from counting as fast, so the player has
            // to build a rhythm again.
            lastTouchTime = l;
        }
    }

    /**
     * Wakes a looking dragon after two counted taps; an awake dragon returns to looking once a
     * full second passes without a touch.
     */
    private void updateWakeState() {
        long l = System.currentTimeMillis();
        // Example: the tap that starts a look increments tapCount to 1 in onTouchUp, the next
        // makes it 2, and the third tap within the second sees 2 here and wakes the dragon.
        if(dragonState == 1 && tapCount >= 2) {
            dragonState = 2;
            wakeStartTime = l;
            struggleCount = 0;
            return;
        }
        if(dragonState == 2) {
            // struggling enables the chase marker in resume and stays set until the dragon goes
            // back to looking.
            if(struggleCount > 0)
                struggling = true;
            if(l - lastTouchTime >= 1000L) {
                struggling = false;
                dragonState = 1;
                stateStartTime = l;
                nextFindTime = 0L;
                tapCount = 0;
                return;
            }
        }
    }

    /**
     * Silences the countdown and loop music, then resets and pauses the fail and win tracks before
     * the settlement plays one of them.
     */
    private static void stopThiefSounds() {
        SoundManager.getInstance().pauseMusic("thief_cd");
        SoundManager.getInstance().pauseMusic("thief_loop");
        SoundManager.getInstance().resetMusic("thief_fail");
        SoundManager.getInstance().resetMusic("win");
        SoundManager.getInstance().pauseMusic("thief_fail");
        SoundManager.getInstance().pauseMusic("win");
    }

    // Adjusts the colour offsets of the tint matrix: 1 = red, 2 = white, otherwise fade in the alpha offset
    private void applyColorTint(int i) {
        if(i == 1) {
            colorMatrixValues[4] = 255F;
            colorMatrixValues[9] = 0.0F;
            colorMatrixValues[14] = 0.0F;
            colorMatrixValues[19] = 0.0F;
            return;
        }
        if(i == 2) {
            colorMatrixValues[4] = 255F;
            colorMatrixValues[9] = 255F;
            colorMatrixValues[14] = 255F;
            colorMatrixValues[19] = 0.0F;
            return;
        } else {
            colorMatrixValues[19] += 10F;
            return;
        }
    }

    /**
     * Draws the hint centred at (240, 266) in the colour for the current dragonState.
     */
    private void drawHint(Canvas2 canvas, String s) {
        canvas.setFont(GameUtil.hintFont);
        canvas.setColor(0xffffff);
        blankButtonImage.getHeight();
        UiPainter.drawText(canvas, s, 240, 266, hintColors[dragonState], 0, 3);
    }

    /**
     * The flag records whether the dragon caught the player; either way the round is frozen until
     * a response arrives.
     */
    private void setCaught(boolean flag) {
        waitingResponse = true;
        caught = flag;
        int i = 0;
        if(caught)
            SoundManager.getInstance().playSound(R.raw.dragoncry, 0);
        if(caught)
            i = 1;
        SensorListener.getInstance();
        // Sends the truncated progress and 1 when caught or 0 otherwise; for example, progress
        // 72.6 after a catch sends (72, 1).
        SensorListener.sendPair((int)progress, i);
        GameConfig.getInstance().trackEvent(GameConfig.eventIds.get("treasure0"));
    }

    /**
     * Shows the reward popup only while a settlement is pending and the server money is not
     * negative, then clears the flag so it shows only once.
     */
    private void showSettlement() {
        if(!settlementPending || money < 0)
            return;
        RewardPopup rewardpopup = new RewardPopup("thiefSettlement", 1);
        stopThiefSounds();
        // Reward music and title style: money with premiumMoney of -1 plays get3, a positive
        // premiumMoney plays the win track, and every other case, including zero money, plays the
        // fail track with style 5.
        if(money > 0)
            if(premiumMoney == -1) {
                SoundManager.getInstance().playSound(R.raw.get3, 0);
                rewardpopup.setTitleStyle(6);
            } else if(premiumMoney > 0) {
                SoundManager.getInstance().playMusic("win", false);
                rewardpopup.setTitleStyle(6);
            } else {
                SoundManager.getInstance().playMusic("thief_fail", false);
                rewardpopup.setTitleStyle(5);
            }
        else {
            SoundManager.getInstance().playMusic("thief_fail", false);
            rewardpopup.setTitleStyle(5);
        }
        rewardpopup.setSelectedIndex(2);
        rewardpopup.findChild("button").setListener(new ButtonConfirmListener(this, rewardpopup));
        ArrayList arraylist = new ArrayList();
        // The coin entry always appears past the guard, even at zero; the premium entry appears
        // only when premiumMoney is positive.
        if(money >= 0) {
            RewardItem rewarditem = new RewardItem();
            rewarditem.iconName = "icon_coin";
            rewarditem.label = GameUtil.getString(R.string.Gain_money, new String[0]);
            rewarditem.amount = money;
            arraylist.add(rewarditem);
        }
        if(premiumMoney > 0) {
            RewardItem rewarditem1 = new RewardItem();
            rewarditem1.iconName = "icon_coin";
            rewarditem1.label = GameUtil.getString(R.string.thief_ereward, new String[0]);
            rewarditem1.amount = premiumMoney;
            arraylist.add(rewarditem1);
        }
        rewardpopup.setEntries(arraylist);
        rewardpopup.drawEntries();
        Tracker.getHandler().dispatch(rewardpopup);
        settlementPending = false;
    }

    @Override
    public final void enter() {
        // Loads every image and builds the sprites; the button rectangles below read image sizes,
        // so they are computed after loading.
        goHome();
        AppHolder instance = AppHolder.instance;
        AppHolder.recoverGuide2();
        try {
            backgroundImage = BitmapImage.loadScaled(LoongActivity.instance, R.drawable.back_ground);
            moneyBagImage = BitmapImage.load(LoongActivity.instance, R.drawable.yaoqianshu);
            colorBarImage = BitmapImage.load(LoongActivity.instance, R.drawable.color_bar);
            titleImage = BitmapImage.load(LoongActivity.instance, R.drawable.mibao_title);
            closeButtonImage = BitmapImage.load(LoongActivity.instance, R.drawable.btn_close);
            closeButtonPressedImage = BitmapImage.load(LoongActivity.instance, R.drawable.btn_close_1);
            blankButtonImage = BitmapImage.load(LoongActivity.instance, R.drawable.btn_blank);
            blankButtonPressedImage = BitmapImage.load(LoongActivity.instance, R.drawable.btn_blankp);
            progressBgImage = BitmapImage.load(LoongActivity.instance, R.drawable.thief_probg);
            progressImage = BitmapImage.load(LoongActivity.instance, R.drawable.thief_pro);
            progressFillImage = BitmapImage.load(LoongActivity.instance, R.drawable.thief_pro1);
            arrowUpImage = BitmapImage.load(LoongActivity.instance, R.drawable.arcade_up);
            arrowDownImage = BitmapImage.load(LoongActivity.instance, R.drawable.arcade_down);
            dragonImages = new BitmapImage[5];
            dragonImages[0] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon0);
            dragonImages[1] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon1);
            dragonImages[2] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon20);
            dragonImages[3] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon21);
            dragonImages[4] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon23);
            // exit sets frameArrays to null, so it is rebuilt here when the screen is entered
            // again.
            if(frameArrays == null)
                frameArrays = new ArrayList();
            int i = faceFrameCounts[0];
            faceSleepFrames = new BitmapImage[i];
            for(int j = 0; j < i; j++)
                faceSleepFrames[j] = BitmapImage.loadNamed(LoongActivity.instance, "face_sleep" + j);

            // Added in sleep, look, angry order so that frameArrays.get(dragonState) returns the
            // matching face set.
            frameArrays.add(faceSleepFrames);
            i = faceFrameCounts[1];
            faceWenFrames = new BitmapImage[i];
            for(int k = 0; k < i; k++)
                faceWenFrames[k] = BitmapImage.loadNamed(LoongActivity.instance, "face_wen" + k);

            frameArrays.add(faceWenFrames);
            i = faceFrameCounts[2];
            faceAngryFrames = new BitmapImage[i];
            for(int l = 0; l < i; l++)
                faceAngryFrames[l] = BitmapImage.loadNamed(LoongActivity.instance, "face_angry" + l);

            frameArrays.add(faceAngryFrames);
            dragonStateImages = new BitmapImage[3];
            dragonStateImages[0] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon_state1);
            dragonStateImages[1] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon_state1);
            dragonStateImages[2] = BitmapImage.load(LoongActivity.instance, R.drawable.dragon_state2);
            queueImage = BitmapImage.load(LoongActivity.instance, R.drawable.qiandui);
            coinImage = BitmapImage.load(LoongActivity.instance, R.drawable.coin);
            crystalImage = BitmapImage.load(LoongActivity.instance, R.drawable.crystal);
            shadeImage = BitmapImage.load(LoongActivity.instance, R.drawable.wa_shade);
            // The cannon cycles pao0 to pao3 and then pao1 again, half a second per frame,
            // forever.
            FrameAnimation builder = new FrameAnimation();
            for(int i1 = 0; i1 <= 3; i1++)
                builder.addFrame(SpriteFactory.getFrame("pao" + i1, false), 0.5F);

            builder.addFrame(SpriteFactory.getFrame("pao1", false), 0.5F);
            cannonAnimation = new RepeatForever(new Animate(builder));
            cannonSprite = new AnimSprite();
            cannonSprite.setAnchor(0.0F, 0.0F);
            cannonSprite.moveTo(24F, 285F);
            cannonSprite.setAnimation(cannonAnimation);
            // Index 0 is the 13 frame animation shown while the dragon sleeps, index 1 the 2 frame
            // animation shown otherwise; render toggles the two sprites' visibility.
            thiefAnimations = new Action[2];
            builder = new FrameAnimation();
            for(int j1 = 0; j1 < 13; j1++)
                builder.addFrame(SpriteFactory.getFrame("wa" + j1, false), 0.03F);

            thiefAnimations[0] = new RepeatForever(new Animate(builder));
            builder = new FrameAnimation();
            for(int k1 = 0; k1 < 2; k1++)
                builder.addFrame(SpriteFactory.getFrame("duo" + k1, false), 0.03F);

            thiefAnimations[1] = new RepeatForever(new Animate(builder));
            dragonSprites = new AnimSprite[2];
            for(int i2 = 0; i2 < 2; i2++) {
                AnimSprite animsprite = new AnimSprite();
                animsprite.setAnchor(0.0F, 0.0F);
                animsprite.setPosition(new PointF(dragonRects[i2].x, dragonRects[i2].y));
                animsprite.setAnimation(thiefAnimations[i2]);
                animsprite.setVisible(false);
                dragonSprites[i2] = animsprite;
            }

        }
        catch(Exception ignored) { }
        // The close button hugs the top right of the 480 wide screen; the two round buttons are
        // centred at x 360 (free) and x 120 (direct), both 5 px larger than their image to widen
        // the hit area.
        closeButtonRect = new Rect2(480 - closeButtonImage.getWidth(), 5, closeButtonImage.getWidth(), closeButtonImage.getHeight());
        freeButtonRect = new Rect2(360 - blankButtonImage.getWidth() / 2, 570, 5 + blankButtonImage.getWidth(), 5 + blankButtonImage.getHeight());
        directButtonRect = new Rect2(120 - blankButtonImage.getWidth() / 2, freeButtonRect.y, freeButtonRect.width, freeButtonRect.height);
        // Snapshot of the header values; resume refreshes them.
        coinsGained = GameData.playerData.coins.getCurrent();
        coinBalance = GameData.playerData.crystals.getCurrent();
        SoundManager.getInstance().loadSound(AppHolder.instance.getContext(), R.raw.click_coin);
        SoundManager.getInstance().loadSound(AppHolder.instance.getContext(), R.raw.dragon_find);
    }

    @Override
    public final void render(Canvas2 canvas) {
        GraphicsState graphicsstate = null;
        // Draws the static backdrop and the header, then either the button layout or the running
        // round, then coin effects on top.
        canvas.drawImageAnchored(moneyBagImage, 240, 391, 3);
        canvas.drawImageAnchored(backgroundImage, 240, 400, 3);
        canvas.drawImageAnchored(colorBarImage, 240, 36, 3);
        canvas.drawImageAnchored(titleImage, 240, 30, 3);
        graphicsstate = canvas.saveState();
        canvas.setFont(GameUtil.statusFont);
        canvas.drawImage(coinImage, UiPainter.leftCloseRect.x, UiPainter.leftCloseRect.y);
        UiPainter.drawText(canvas, GameUtil.formatNumber(coinsGained), 2 + UiPainter.leftTabRect.x, 5 + UiPainter.leftTabRect.y, 0xffffff, 0, 20);
        canvas.drawImage(crystalImage, UiPainter.rightCloseRect.x, UiPainter.rightCloseRect.y);
        UiPainter.drawText(canvas, String.valueOf(coinBalance), -5 + (UiPainter.rightTabRect.x + UiPainter.rightTabRect.width), 5 + UiPainter.rightTabRect.y, 0xffffff, 0, 24);
        canvas.restoreState(graphicsstate);
        // Centre of the close icon: 2 px in from the right edge and 5 px below the top.
        int i = (480 - (closeButtonImage.getWidth() >> 1)) - 2;
        int j = 5 + (closeButtonImage.getHeight() >> 1);
        if(touching && closeButtonRect.contains(touchPoint.x, touchPoint.y))
            canvas.drawImageAnchored(closeButtonPressedImage, i, j, 3);
        else
            canvas.drawImageAnchored(closeButtonImage, i, j, 3);
        if(paused)
            return;
        // Vertical centre for the blinking tap arrow.
        int k = 600 + blankButtonImage.getHeight() / 2;
        // Button layout, shown before a round starts and after resetState stops one.
        if(stopped || !stealing) {
            if(touching && freeButtonRect.contains(touchPoint.x, touchPoint.y))
                canvas.drawImage(blankButtonPressedImage, freeButtonRect.x, freeButtonRect.y);
            else
                canvas.drawImage(blankButtonImage, freeButtonRect.x, freeButtonRect.y);
            if(touching && directButtonRect.contains(touchPoint.x, touchPoint.y))
                canvas.drawImage(blankButtonPressedImage, directButtonRect.x, directButtonRect.y);
            else
                canvas.drawImage(blankButtonImage, directButtonRect.x, directButtonRect.y);
            String s = "";
            String s2 = "";
            VipLevelInfo info = GameData.findHero(1);
            // Total attempts left; with 2 free and 3 paid the tip shows 5 and the free button
            // shows 2.
            int l = info.freeTimes + info.paidTimes;
            if(info.freeTimes > 0) {
                s = GameUtil.getString(R.string.thief_tip0, new String[] { "" + l });
                s2 = GameUtil.getString(R.string.thief_btn_free, new String[] { "" + info.freeTimes });
            } else {
                int i1 = info.cost;
                s = GameUtil.getString(R.string.thief_tip, new String[] { "" + l, "" + i1 });
                s2 = GameUtil.getString(R.string.thief_btn_cost, new String[] { "" + info.paidTimes });
            }
            if(s2.length() > 0) {
                int j1 = freeButtonRect.x;
                UiPainter.drawText(canvas, s2, j1 + blankButtonImage.getWidth() / 2, 40 + freeButtonRect.y, 0xffffff, 0, 3);
            }
            if(l > 0) {
                PagedText pagedtext = new PagedText(s, 440, 30);
                pagedtext.draw(canvas, 90, 690, 0xffffff, 0, UiPainter.modeNormal);
            }
            String s3 = GameUtil.getString(R.string.thief_btn_direct, new String[0]);
            int k1 = directButtonRect.x;
            UiPainter.drawText(canvas, s3, k1 + blankButtonImage.getWidth() / 2, 40 + directButtonRect.y, 0xffffff, 0, 3);
            PagedText pagedtext1 = new PagedText(GameUtil.getString(R.string.thief_direct_info, new String[0]), 440, 30);
            pagedtext1.draw(canvas, 90, 660, 0xffffff, 0, UiPainter.modeNormal);
        } else {
            cannonSprite.draw(canvas);
            if(dragonState == 0)
                cannonSprite.setVisible(true);
            else
                cannonSprite.setVisible(false);
            // The arrow flips each time render runs while the dragon sleeps, giving a blink tied
            // to the frame rate.
            if(dragonState == 0 && !waitingResponse) {
                if(blinkState)
                    canvas.drawImageAnchored(arrowUpImage, 240, k, 3);
                else
                    canvas.drawImageAnchored(arrowDownImage, 240, k, 3);
                blinkState = !blinkState;
            }
            // A caught round tints the bar background red and a full bar tints it white, through a
            // colour filter that is removed right after drawing.
            if(caught || progress >= 100F) {
                if(caught)
                    applyColorTint(1);
                else
                    applyColorTint(2);
                android.graphics.ColorMatrix colormatrix = new android.graphics.ColorMatrix();
                colormatrix.set(colorMatrixValues);
                android.graphics.Paint paint = canvas.getPaint();
                paint.setColorFilter(new ColorMatrixColorFilter(colormatrix));
                canvas.drawImagePainted(progressBgImage, 240, 560, 3, paint);
                paint.setColorFilter(null);
            } else {
                canvas.drawImageAnchored(progressBgImage, 240, 560, 3);
            }
            int l1 = 240 - progressImage.getWidth() / 2;
            int i2 = 560 - (progressImage.getHeight() / 2 - 2);
            // The chase marker is never drawn past the player's progress.
            float f = shownProgress;
            if(shownProgress > progress)
                f = progress;
            // The bar is clipped to the progress fraction; with a 200 px bar image and progress 40
            // only the left 80 px show.
            canvas.setClip(l1, i2, (int)(progressImage.getWidth() * (progress / 100.0)), progressImage.getHeight());
            if(progress < 100F && !caught) {
                canvas.drawImage(progressImage, l1, i2);
                if(f > 0.0F && f < 100F) {
                    canvas.setClip(l1, i2, (int)(progressFillImage.getWidth() * (f / 100.0)), progressFillImage.getHeight());
                    canvas.drawImage(progressFillImage, l1, i2);
                }
            }
            // Resets the clip to the whole 480 by 800 screen before the dragon and hints are
            // drawn.
            canvas.setClip(0, 0, 480, 800);
            // The dragon marker's x follows the chase value; at f 50 it sits halfway across the
            // bar background from its left edge.
            int j2 = (int)(f / 100.0 * progressBgImage.getWidth() + l1);
            if(caught) {
                canvas.drawImageAnchored(dragonImages[4], j2, i2, 3);
            } else {
                if(dragonState == 2)
                    canvas.drawImageAnchored(dragonImages[2 + flickFrame], j2, i2, 3);
                else
                    canvas.drawImageAnchored(dragonImages[dragonState], j2, i2, 3);
                // frameIndex may still hold a value from a larger face set after a state change,
                // so it is clamped before indexing.
                if(frameIndex > ((BitmapImage[])frameArrays.get(dragonState)).length - 1)
                    frameIndex = 0;
                BitmapImage bitmapimage1 = ((BitmapImage[])frameArrays.get(dragonState))[frameIndex];
                canvas.drawImageAnchored(bitmapimage1, j2 + 15, i2 - 15, 33);
                dragonSprites[0].draw(canvas);
                dragonSprites[1].draw(canvas);
                int k2 = 0;
                // When the dragon is looking or awake, its state image appears, the second thief
                // sprite replaces the first and the shade shifts 10 px left.
                if(dragonState > 0) {
                    canvas.drawImage(dragonStateImages[dragonState], dragonPoints[dragonState].x, dragonPoints[dragonState].y);
                    dragonSprites[1].setVisible(true);
                    dragonSprites[0].setVisible(false);
                    k2 = -10;
                } else {
                    dragonSprites[0].setVisible(true);
                    dragonSprites[1].setVisible(false);
                }
                canvas.drawImage(shadeImage, k2 + (20 + dragonRects[0].x), (dragonRects[0].y + dragonRects[0].height) - 35);
            }
            canvas.drawImage(queueImage, 346, 484);
            // Hints appear only between responses; the sleeping hint turns into a warning once
            // more than two seconds have been spent at zero progress.
            if(showHint && !waitingResponse)
                if(dragonState == 0) {
                    if(zeroProgressTime > 2000L)
                        drawHint(canvas, GameUtil.getString(R.string.will_not_got_money, new String[0]));
                    else
                        drawHint(canvas, GameUtil.getString(R.string.quickclick_to_got_money, new String[0]));
                } else if(dragonState == 1)
                    drawHint(canvas, GameUtil.getString(R.string.dragon_look_text, new String[0]));
                else
                if(dragonState == 2)
                    drawHint(canvas, GameUtil.getString(R.string.dragon_wake_text, new String[0]));
        }
        if(coinEffects.size() > 0) {
            Iterator iterator = coinEffects.iterator();
            do {
                if(!iterator.hasNext())
                    break;
                EffectNode effect = (EffectNode)iterator.next();
                effect.draw(canvas);
            } while(true);
        }
    }

    @Override
    public final void onTouchDown(TouchEvent touchevent) {
        // All touches are ignored while a result is awaited.
        if(waitingResponse)
            return;
        if(closeButtonRect.contains(touchevent.x, touchevent.y)) {
            SoundManager.getInstance().playSound(R.raw.click1, 0);
            // Leaving discards any pending settlement and its amounts.
            Scene.switchScene(1, false);
            settlementPending = false;
            money = 0;
            premiumMoney = 0;
            return;
        }
        // The direct option needs the unlock level of skill 33 and enough crystals for its cost
        // before the confirm dialog opens; the dialog text includes the cost of a normal attempt,
        // which is zero while free attempts remain.
        if(directButtonRect.contains(touchevent.x, touchevent.y) && !stealing) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
            int i = GameData.getSkill(33).getUnlockLevel();
            int j = GameData.findHero(33).cost;
            String s = GameUtil.getString(R.string.function_unlock_tip, new String[] { "" + i });
            if(GameData.playerData.level < i) {
                BaseDialog basedialog = new BaseDialog("", s, true, BaseDialog.STYLE_DEFAULT, null);
                basedialog.center();
                Tracker.getHandler().dispatch(basedialog);
            } else
            if(GameData.playerData.crystals.getValue() < j)
                FontSizes.promptRecharge();
            else {
                VipLevelInfo vipinfo = GameData.findHero(1);
                int k = 0;
                // The last format argument is a label picked by whether a free attempt remains.
                String s2 = "\u514D\u8D39";
                if(vipinfo.freeTimes <= 0) {
                    k = vipinfo.cost;
                    s2 = "\u76D7\u5B9D\u82B1\u8D39";
                }
                String s1 = GameUtil.getString(R.string.thief_use_direct_info, new String[] { "" + j, "" + j, "" + k, s2 });
                BaseDialog basedialog1 = BaseDialog.showConfirm("", s1);
                basedialog1.setListener(new TreasureRewardCallback(this));
            }
            return;
        }
        // Starts a round through the free or paid attempt button; both buttons are inert while a
        // round runs.
        if(freeButtonRect.contains(touchevent.x, touchevent.y) && !stealing) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
            VipLevelInfo vipinfo1 = GameData.findHero(1);
            int l = vipinfo1.cost;
            int i1 = vipinfo1.paidTimes;
            long l1 = GameData.playerData.crystals.getValue();
            // A round needs a free attempt left, or else a paid one and crystals covering the cost.
            if(vipinfo1.freeTimes <= 0 && i1 <= 0) {
                BaseDialog.showMessage("", GameUtil.getString(R.string.no_more_count_to_get_money, new String[0]));
                return;
            }
            if(vipinfo1.freeTimes <= 0 && l1 < l) {
                FontSizes.promptRecharge();
                return;
            }
            // Starting resets progress and sets lastTouchTime to now, so the first tap within 300
            // ms already counts.
            if(!stealing) {
                SoundManager.getInstance().resetMusic("thief_loop");
                SoundManager.getInstance().playMusic("thief_loop", true);
                thiefStartTime = System.currentTimeMillis();
                stealing = true;
                progress = 0.0F;
                lastTouchTime = thiefStartTime;
                stopped = false;
            }
        }
        // Any touch down during a round spawns coins, including the touch that started it.
        if(!stealing)
            return;
        // spawn a few coins that jump out and remove themselves when done
        int j1 = UiPainter.randomInRange(1, 4);
        for(int k1 = 0; k1 < j1; k1++) {
            EffectNode effect = new EffectNode();
            effect.moveTo(240F, 430F);
            coinEffects.add(effect);
            AnimSprite animsprite = new AnimSprite();
            effect.setSprite(animsprite);
            FrameAnimation builder = new FrameAnimation();
            int i3 = UiPainter.randomInRange(0, 2);
            for(int k2 = 0; k2 <= 9; k2++)
                if(i3 == 0)
                    builder.addFrame(SpriteFactory.getFrame("jumpcoin" + k2, false), 0.03F);
                else
                    builder.addFrame(SpriteFactory.getFrame("jumpgold" + k2, false), 0.03F);

            Animate frameanimation = new Animate(builder);
            animsprite.setAnimation(new RepeatForever(frameanimation));
            int l2 = UiPainter.randomInRange(0, 400);
            int j3 = UiPainter.randomInRange(0, 50);
            // Each coin jumps once over one second to a random offset of -200..200 px horizontally
            // and -100..-50 px vertically from (240, 430), with a jump height of -100.
            JumpBy jumpmotion = new JumpBy(1.0F, new PointF(l2 - 200, j3 - 100), -100F, 1);
            // After landing and a 0.2 second pause, the callback is expected to take the coin out
            // of coinEffects.
            Sequence sequence = new Sequence(jumpmotion, new DelayTime(0.2F), new CallbackAction(new RemoveBattleObjectListener(this)));
            effect.runAnimation(sequence);
        }

        return;
    }

    /**
     * Reads the coin reward and then the premium reward, in that order; a premium value of -1
     * selects the get3 popup style in showSettlement.
     */
    public final void handleResponse(PacketBuffer packetbuffer) {
        waitingResponse = false;
        money = packetbuffer.readInt();
        premiumMoney = packetbuffer.readInt();
        Log.v("processIninResponse", "money=" + money + "emoney=" + premiumMoney);
        // A catch with a non-negative premium leads into battle scene 2 with this scene as its
        // return, and the settlement waits for onUnload; any other result resets and shows the
        // popup now.
        if(caught && premiumMoney >= 0) {
            Log.v("willbattle", "yes");
            settlementPending = true;
            Scene.gameScene.setReturnSceneId(14);
            BattleScene.setSkipAll(true);
            Scene.switchScene(2, false);
        } else {
            Log.v("nobattle", "yes");
            settlementPending = true;
            resetState();
            showSettlement();
            return;
        }
    }

    @Override
    public final void exit() {
        // Stops the round sounds, releases every image, then drops the references so that enter
        // reloads them.
        stopThiefSounds();
        SoundManager.getInstance().forgetSound(R.raw.click_coin);
        SoundManager.getInstance().forgetSound(R.raw.dragon_find);
        FontSizes.release(backgroundImage);
        FontSizes.release(moneyBagImage);
        FontSizes.release(colorBarImage);
        FontSizes.release(titleImage);
        FontSizes.release(closeButtonImage);
        FontSizes.release(closeButtonPressedImage);
        FontSizes.release(blankButtonImage);
        FontSizes.release(blankButtonPressedImage);
        FontSizes.release(progressBgImage);
        FontSizes.release(progressImage);
        FontSizes.release(progressFillImage);
        FontSizes.release(arrowUpImage);
        FontSizes.release(arrowDownImage);
        FontSizes.releaseAll(dragonImages);
        FontSizes.releaseAll(faceSleepFrames);
        FontSizes.releaseAll(faceWenFrames);
        FontSizes.releaseAll(faceAngryFrames);
        FontSizes.releaseAll(dragonStateImages);
        FontSizes.release(queueImage);
        FontSizes.release(coinImage);
        FontSizes.release(crystalImage);
        FontSizes.release(shadeImage);
        // Releases the face sets once more through the list before it is cleared.
        for(int i = 0; i < frameArrays.size(); i++)
            FontSizes.releaseAll((BitmapImage[])frameArrays.get(i));

        AnimationCache.getInstance().release(cannonAnimation);
        backgroundImage = null;
        moneyBagImage = null;
        colorBarImage = null;
        titleImage = null;
        closeButtonImage = null;
        closeButtonPressedImage = null;
        blankButtonImage = null;
        blankButtonPressedImage = null;
        progressBgImage = null;
        progressImage = null;
        progressFillImage = null;
        arrowUpImage = null;
        arrowDownImage = null;
        dragonImages = null;
        faceSleepFrames = null;
        faceWenFrames = null;
        faceAngryFrames = null;
        frameArrays.clear();
        frameArrays = null;
        coinEffects.clear();
        dragonStateImages = null;
        queueImage = null;
        coinImage = null;
        crystalImage = null;
        shadeImage = null;
    }

    @Override
    public final void onTouchUp(TouchEvent touchevent) {
        if(waitingResponse)
            return;
        // Records the release point for render's pressed button check before the round checks, so
        // the buttons respond even outside a round.
        touching = true;
        touchPoint = new Point(touchevent.x, touchevent.y);
        if(!stealing)
            return;
        if(paused)
            return;
        long l = System.currentTimeMillis();
        // Both branches count a tap only if it lands within 300 ms of the previous one; slower
        // taps add nothing.
        if(!wasIdle) {
            if((float)(l - lastTouchTime) <= 300F)
                increaseProgress();
        } else
        if((float)(l - lastTouchTime) > 300F)
            ;
        else
            increaseProgress();
        // State updates run before the counters below, so the tap that starts a look already
        // counts as the first of the taps that wake the dragon.
        updateFindState();
        updateWakeState();
        if(dragonState == 1)
            tapCount++;
        if(dragonState == 2)
            struggleCount++;
        // Stored last so both state updates compare against the previous tap.
        lastTouchTime = l;
        if(!paused)
            SoundManager.getInstance().playSound(R.raw.dropcoin, 0);
    }

    @Override
    public final void onTouchMove(TouchEvent touchevent) {
        // Clears the pressed state, so a drag never shows a pressed button.
        touching = false;
        touchPoint = null;
    }

    @Override
    public final boolean isModal() {
        // Every query ends any running round before answering.
        resetState();
        return true;
    }

    @Override
    public final void pause() {
        // Pausing ends the round rather than holding it.
        resetState();
    }

    @Override
    public final void resume() {
        // Refreshes the header every call, before any round logic.
        coinsGained = GameData.playerData.coins.getCurrent();
        coinBalance = GameData.playerData.crystals.getCurrent();
        if(paused) {
            // start the steal loop once the countdown music has stopped playing
            if(!"thief_cd".equals(SoundManager.getInstance().currentMusic) || SoundManager.musicPlayer != null && SoundManager.musicPlayer.isPlaying())
			;
			else
			{
				SoundManager.getInstance().resetMusic("thief_loop");
				SoundManager.getInstance().playMusic("thief_loop", true);
				paused = false;
				thiefStartTime = System.currentTimeMillis();
				lastTouchTime = thiefStartTime;
			}
            return;
        }
        // Round logic runs only during an unfrozen, active round.
        if(!waitingResponse && !stopped)
            if(stealing) {
                long l = System.currentTimeMillis();
                long l1 = l - lastTouchTime;
                if(!touching)
                    if((float)l1 > 300F) {
                        wasIdle = false;
                        // Example: progress 60 idle for 1.1 s loses 30% to 42; at 2.1 s it loses
                        // 20% to 33.6, because the rate drops below 50; any value under 5 goes
                        // straight to zero.
                        if(l1 - idleTimer > 1000L) {
                            if(!caught)
                                if(progress < 5F)
                                    progress = 0.0F;
                                else {
                                    float f = 0.2F;
                                    if(progress >= 50F)
                                        f = 0.3F;
                                    progress = progress - progress * f;
                                    progress = progress < 0.0F ? 0.0F : progress;
                                }
                            idleTimer += 1000L;
                            // Only steps that end at zero count toward the timeout.
                            if(progress == 0.0F)
                                zeroProgressTime += 1000L;
                        }
                        if(shouldCatch())
                            setCaught(false);
                    } else {
                        wasIdle = true;
                        idleTimer = 0L;
                        zeroProgressTime = 0L;
                    }
                // Look and wake timeouts run here as well as in onTouchUp, so they expire without
                // further taps.
                if(dragonState != 0) {
                    updateFindState();
                    updateWakeState();
                }
                if(struggling && progress < 100F) {
                    // Chase step 0.2 × shakeCount² / 400: 0.05 at shakeCount 10, 0.2 at 20 and 0.8
                    // at 40.
                    shownProgress = (float)(shownProgress + 0.2 * shakeCount * shakeCount / 400.0);
                    shownProgress = shownProgress > 100F ? 100F : shownProgress;
                    shakeCount++;
                }
                // While awake, flickFrame toggles between 0 and 1 every 500 ms, selecting
                // dragonImages 2 or 3 in render.
                if(dragonState == 2 && !caught && l - lastFlickTime >= 500L) {
                    lastFlickTime = l;
                    if(flickFrame > 0)
                        flickFrame = 0;
                    else
                        flickFrame++;
                }
                // Face frames advance at the current state's interval and wrap at that state's
                // frame count.
                if(l - lastFrameTime >= (long)frameIntervals[dragonState]) {
                    lastFrameTime = l;
                    if(frameIndex >= faceFrameCounts[dragonState] - 1)
                        frameIndex = 0;
                    else
                        frameIndex++;
                }
                // The dragon catching up with unfinished progress reports a catch.
                if(shownProgress > 0.0F && progress < 100F && shownProgress >= progress && !caught)
                    setCaught(true);
            } else {
                return;
            }
    }

    /**
     * Ends a round and clears its state and the pending flag so the buttons show and touches work
     * again; the timers, idle counters and face animation keep their values.
     */
    public final void resetState() {
        SoundManager.getInstance().pauseMusic("thief_loop");
        stopped = true;
        stealing = false;
        progress = 0.0F;
        shownProgress = 0.0F;
        dragonState = 0;
        struggling = false;
        waitingResponse = false;
        caught = false;
        struggleCount = 0;
        tapCount = 0;
        shakeCount = 0;
    }

    @Override
    public final void onUnload() {
        // Shows the settlement deferred by handleResponse and turns off battle skipping that was
        // set for it.
        if(settlementPending) {
            Log.v("money", "*****************" + money);
            BattleScene.setSkipAll(false);
            showSettlement();
        }
    }


}
