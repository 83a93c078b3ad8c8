/*
 * Builds and shows the daily activity screen, scene id 18. enter hides the top and bottom bars,
 * starts the home_day music, loads four background images, starts a fading sprite effect through
 * initEffects, then shows a full-screen dialog holding a close button, a scrolling grid of entry
 * slots and the coin and crystal counts. The grid lists the entries of Scene's shared items list
 * whose tipMode is 3, ordered by Scene's owned ids and grayed when not owned. render draws the
 * images and the sprite each frame, and exit releases the images and unregisters the effect
 * sequence that enter started.
 */
package com.mibetra.brave.scene;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.ScrollGrid;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.GameData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DailyActivityScene extends Scene {

    private BitmapImage backGround;
    private BitmapImage activityBg;
    /**
     * The sequence running on activitySprite, kept so exit can remove it from ActionManager; null
     * before the first initEffects and after exit.
     */
    Sequence effectSequence;
    private BitmapImage colorBar;
    private BitmapImage activityTitle;
    /**
     * Stays null until initEffects and is reset to null by exit; render skips drawing it while
     * null.
     */
    AnimSprite activitySprite = null;
    private TextView firstCountLabel = null;
    private TextView secondCountLabel = null;
    /**
     * Sprite names that initEffects picks from by imageIndex.
     */
    String[] imageNames = {"activity_img", "activity_img1"};
    int imageIndex = 0;
    /**
     * Lower bound on the number of grid slots; enter raises it to the entry count and never lowers
     * it, so it only grows across entries.
     */
    private int maxSlots = 9;
    /**
     * Rebuilt from scratch on each enter; holds the entries shown in the grid, in slot order.
     */
    private ArrayList visibleItems = new ArrayList();

    public DailyActivityScene() {
        // Id 18 is the one switchScene maps to this scene.
        super(18);
    }

    /**
     * Each call creates a new sprite and sequence: fade in to 255 over 1.5, a callback, a 2.5
     * hold, fade out to 0 over 1.5, then a second callback, 5.5 in all.
     */
    final void initEffects() {

        activitySprite = AnimSprite.create(SpriteFactory.load(imageNames[imageIndex], false));
        // Y is 502 - 285 = 217; x 240 centres it on the 480-wide screen.
        activitySprite.setPosition(240.0f, 502.0f - 285.0f);
        // Starting at alpha 0 makes the first FadeTo a fade-in from invisible.
        activitySprite.setAlpha(0);
        effectSequence = new Sequence(new FadeTo(1.5f, 255), new CallbackAction(new ByteWriteCallback(this)),
                new DelayTime(2.5f), new FadeTo(1.5f, 0), new CallbackAction(new AnimationTickListener(this)));
        activitySprite.runAction(effectSequence);
    }

    @Override
    public final void enter() {
        Tracker.getHandler().showTopBar(false, false, false);
        Tracker.getHandler().showBottomBar(false, false, false);
        SoundManager.getInstance().resetMusic("home_day");
        SoundManager.getInstance().playMusic("home_day", true);
        AppHolder.instance.recoverGuide2();
        // A failed load is swallowed, so images loaded before the failure are kept and the rest
        // keep their previous values.
        try {
            this.backGround = BitmapImage.loadScaledResource(LoongActivity.instance, R.drawable.back_ground);
            this.activityBg = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.activity_bg);
            this.colorBar = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.color_bar);
            this.activityTitle = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.activity_title);
        } catch (final Exception e) {
        }
        this.initEffects();
        // i counts grid slots in the loop further down; the list is cleared so a repeated enter
        // does not append duplicates.
        int i = 0;
        this.visibleItems.clear();

        // Activity items (type 3) that are owned come first, most recently owned first
        List localList = getItems();
        // The shared list itself, not a copy; it is only read here.
        List wantedOwned = ownedItemIds;
        // Walks the owned ids from last to first; e.g. owned [2, 5, 7] adds the type-3 entry with
        // id 7, then 5, then 2, and the break keeps only the first entry matching each id.
        for (int i1 = wantedOwned.size() - 1; i1 >= 0; i1--) {
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext()) {
                ItemInfo auxItem = (ItemInfo) localIterator.next();
                // Owned ids are stored as Byte, so the stored value is unboxed before comparing
                // with the int itemId.
                if (((Byte) wantedOwned.get(i1)).byteValue() == auxItem.itemId && auxItem.tipMode == 3) {
                    visibleItems.add(auxItem);
                    break;
                }
            }
        }

        // Second pass appends the remaining type-3 entries in items order; contains skips those
        // already placed by the owned pass.
        Iterator iterator3 = localList.iterator();
        while (iterator3.hasNext()) {
            ItemInfo auxItem = (ItemInfo) iterator3.next();
            if (auxItem.tipMode == 3 && !visibleItems.contains(auxItem)) {
                visibleItems.add(auxItem);
            }
        }
        // E.g. 4 entries give 9 slots, 5 of them background only; 12 entries give 12 slots.
        this.maxSlots = Math.max(this.maxSlots, this.visibleItems.size());
        final Panel activityPanel = new Panel();
        activityPanel.setFlags(Widget.STYLE_FULL_SCREEN);
        activityPanel.setBounds(new Rect2(0, 0, 480, 800));
        final Button2 closeButton = new Button2("exit", "");
        closeButton.setImage("btn_close");
        // X is 480 - 56 = 424, so the 51-wide button leaves a 5 px right margin.
        closeButton.setBounds(new Rect2(480 - 56, 5, 51, 53));
        closeButton.setListener(new CloseDialogListener(this, closeButton));

        activityPanel.addChild(closeButton);
        final ScrollGrid itemGrid = new ScrollGrid();
        itemGrid.addFlags(Widget.STYLE_SCROLL_VERTICAL);
        // X 18 and width 480 - 36 = 444 leave 18 px on each side.
        itemGrid.setBounds(new Rect2(18, 340, 480 - 36, 380));
        // Slots with an index at or above this count get only the background image.
        final int n13 = visibleItems.size();
        while (i < this.maxSlots) {
            final Panel itemSlot = new Panel();
            itemSlot.setName("dailycomp_" + i);
            itemSlot.setBounds(new Rect2(0, 0, 148, 148));
            final Button2 slotBackground = new Button2("", "");
            slotBackground.addFlags(Widget.STYLE_NO_INPUT);
            slotBackground.setBounds(new Rect2(0, 0, 148, 148));
            slotBackground.setImage("activity_itembg");
            itemSlot.addChild(slotBackground);
            if (i < n13) {
                final ItemInfo auxItem2 = (ItemInfo) visibleItems.get(i);
                final Button2 b4 = new Button2("", "");
                final String value = auxItem2.iconName;
                final String key = auxItem2.label;
                b4.setImage(value);
                // 15 + 118 + 15 = 148, so the icon is inset 15 px on every side of the slot.
                b4.setBounds(new Rect2(15, 15, 118, 118));
                b4.addFlags(Widget.STYLE_CENTER_H | Widget.STYLE_CENTER_V);
                b4.setListener(new ActionHandler(this, auxItem2, b4, key, value));
                itemSlot.addChild(b4);
                // The icon keeps its listener when not owned; the gray flag only marks it.
                if (!Scene.isOwned(auxItem2.itemId)) {
                    b4.addFlags(Widget.STYLE_GRAYED);
                }
            }
            itemGrid.addChild(itemSlot);
            ++i;
        }
        itemGrid.layoutChildren();
        activityPanel.addChild(itemGrid);
        final TextView coinLabel = new TextView("");
        coinLabel.setImage("coin");
        coinLabel.setBounds(UiPainter.leftCloseRect);
        activityPanel.addChild(coinLabel);
        final TextView crystalLabel = new TextView("");
        crystalLabel.setImage("crystal");
        crystalLabel.setBounds(UiPainter.rightCloseRect);
        activityPanel.addChild(crystalLabel);
        // The counts are read once here, at enter.
        this.firstCountLabel = new TextView(GameUtil.formatNumber(GameData.playerData.coins.getValue()));
        this.firstCountLabel.setFont(GameUtil.numberFont);
        this.firstCountLabel.setBounds(UiPainter.leftTabRect);
        this.secondCountLabel = new TextView(GameUtil.formatNumber(GameData.playerData.crystals.getValue()));
        this.secondCountLabel.setFont(GameUtil.numberFont);
        this.secondCountLabel.addFlags(Widget.STYLE_RIGHT_ALIGN);
        this.secondCountLabel.setBounds(UiPainter.rightTabRect);
        activityPanel.addChild(this.firstCountLabel);
        activityPanel.addChild(this.secondCountLabel);
        final DialogWindow tipDialog = new DialogWindow("activityContainer", activityPanel, "");
        tipDialog.setFlags(Widget.STYLE_FULL_SCREEN);
        tipDialog.setActive(true);
        Tracker.getHandler().showDialog(tipDialog);
        GameConfig.getInstance().track("richang");
    }

    @Override
    public final void render(final Canvas2 cr) {
        // Later draws cover earlier ones: the two backgrounds, then the color bar, then the title,
        // with the sprite last on top.
        cr.drawImage(this.activityBg, 240, 391, 3);
        cr.drawImage(this.backGround, 240, 400, 3);
        cr.drawImage(this.colorBar, 240, 36, 3);
        cr.drawImage(this.activityTitle, 240, 30, 3);
        if (this.activitySprite != null) {
            this.activitySprite.draw(cr);
        }
    }

    @Override
    public final void exit() {
        // Each image is handed to FontSizes.release before its field is cleared below.
        FontSizes.release(this.backGround);
        FontSizes.release(this.activityBg);
        FontSizes.release(this.colorBar);
        FontSizes.release(this.activityTitle);
        this.activitySprite = null;
        // Null before initEffects has run; the sequence is unregistered before the reference is
        // dropped.
        if (this.effectSequence != null) {
            ActionManager.getInstance().removeAction(this.effectSequence);
            this.effectSequence = null;
        }
        this.backGround = null;
        this.activityBg = null;
        this.colorBar = null;
        this.activityTitle = null;
    }

    @Override
    public final boolean isModal() {
        // Always true for this scene.
        return true;
    }

    @Override
    public final void pause() {
    }

    /**
     * No-op, so refreshCurrentScene has no effect while this scene is current.
     */
    @Override
    public final void resume() {
    }
}
