/*
 * Builds a 480x800 reward screen with up to eight chest drops in a 4x2 grid and up to three recipe
 * rows, then animates it from paint. The chest icons cycle through frames, receive their real
 * icons and tooltips, and copies of recipe materials slide into matching recipe slots over about
 * 800 ms before the rows are finished. buildLayout fills itemViews and synthesisItems,
 * prepareRewards reads the same drop indices to fill rewardViews, and paint advances phase one
 * stage per call. The confirm button's listener closes the screen and reads the static mode to
 * choose what follows.
 */
package com.mibetra.brave.ui;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.game.reward.GoldReward;
import com.mibetra.brave.game.reward.Recipe;
import com.mibetra.brave.ui.dragonball.BannerView;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.ItemSlot;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.RecipeRow;
import com.mibetra.brave.ui.dragonball.UiAssets;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.item.Item;
import com.galvoria.home.TipBanner;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RewardScreen extends DialogWindow {

    /**
     * Static, so it is shared by every instance. ConfirmListener reads it to pick the next scene
     * or dialog.
     */
    public static int mode = 0;

    private Button2 titleBar;

    /**
     * Chest slots in drop order, so entry i matches GameData.shopData.getDrop(i). rewardViews
     * holds the flying copies, and synthesisItems holds the recipe rows actually shown.
     */
    private List itemViews = new ArrayList();
    private List rewardViews = new ArrayList();
    private List synthesisItems = new ArrayList();

    /**
     * tick counts the chest-opening frames. lastTime is the timestamp for both the 100 ms frame
     * step and the 800 ms slide.
     */
    private int tick = 0;
    private long lastTime = 0;

    Button2 confirmButton;

    /**
     * Stage counter from 0 to 6; the stages are listed in paint.
     */
    private int phase = 0;

    private boolean animating = false;

    /**
     * Incremented by ClickListener on each type 3 event on the root panel.
     */
    int clickCount;

    public RewardScreen(String title) {
        setTitle(title);
        active = true;
        initBlur();
        clickCount = 0;
        // TipBanner is rebuilt before buildLayout, because buildLayout asks TipBanner.hasEntries
        // whether to reserve space for a banner.
        TipBanner.rebuild();
        setRootMenu(buildLayout());
    }

    // bounds of the first recipe slot holding the same item group, or null
    private Rect2 findSlotRect(ItemSlot src) {
        // Rows and their slots are scanned in order and the first group match wins, so several
        // copies of one group all head to the same slot.
        for (Iterator it = synthesisItems.iterator(); it.hasNext(); ) {
            RecipeRow row = (RecipeRow) it.next();
            for (Iterator slots = row.slots.iterator(); slots.hasNext(); ) {
                ItemSlot slot = (ItemSlot) slots.next();
                if (slot.getGroupId() == src.getGroupId()) {
                    return new Rect2(slot.getX(), slot.getY(), slot.getWidth(), slot.getHeight());
                }
            }
        }
        return null;
    }

    // bounds of the index-th counted chest item of the same group, or null
    private Rect2 findStartRect(ItemSlot target, int index) {
        // count starts at -1 and rises only on slots whose count is positive. With counts [0,2,3]
        // and index 1, count reaches 0 at slot 1 and 1 at slot 2, so slot 2 is returned if its
        // group matches.
        int count = -1;
        for (int i = 0; i < itemViews.size(); ++i) {
            ItemSlot item = (ItemSlot) itemViews.get(i);
            if (item.count > 0) {
                ++count;
            }
            if (count == index && item.getGroupId() == target.getGroupId()) {
                return item.getBounds();
            }
        }
        return null;
    }

    private Panel buildLayout() {
        Panel root = new Panel();
        root.setBackground(UiAssets.screenBackground);
        root.setBounds(new Rect2(0, 0, 480, 800));
        root.setListener(new ClickListener(this));

        titleBar = new Button2("", "");
        titleBar.setAlignment(ALIGN_CENTER);
        titleBar.setImageName("title_bar");
        int titleWidth = titleBar.getImage().getWidth();
        int titleHeight = titleBar.getImage().getHeight();
        // The title bar is centred on the 480-wide screen: a 400-wide bar gives x = 40.
        int titleX = (480 - titleWidth) / 2;
        titleBar.setBounds(new Rect2(titleX, 0, titleWidth, titleHeight));
        root.add(titleBar);

        Label titleLabel = new Label("\u5173\u5361\u7ed3\u7b97");
        titleLabel.setFont(GameUtil.titleFont);
        titleLabel.setAlignment(ALIGN_LEFT);
        titleLabel.setTextColor(0xFFFFFF);
        root.addAt(titleLabel, new Rect2(titleX / 2, 15, 480, titleHeight));

        Rect2 titleRect = titleBar.getBounds();
        // The frame is inset 6 pixels on each side of the title bar and fills the height below it,
        // less 10 pixels.
        int panelW = titleRect.width - 12;
        int panelH = 800 - titleRect.height - 10;

        NineSliceImage panelBg = new NineSliceImage(FontSizes.panelFrame.getBitmap(), panelW, panelH);
        panelBg.setInsets(150, 150, 150, 150);
        Frame panel = new Frame(panelBg.build());
        root.addAt(panel, new Rect2(titleRect.x + 6, titleRect.y + titleRect.height, panelW, panelH));

        // y is a running cursor down the screen. A banner pushes it down by a further titleHeight
        // + 30.
        int y = 0 + titleHeight + 10;
        int chestX = (480 - FontSizes.boxFrame.getWidth()) / 2;
        if (TipBanner.hasEntries()) {
            int bannerWidth = FontSizes.boxFrame.getWidth();
            int bannerHeight = FontSizes.boxFrame.getHeight();
            Rect2 bannerRect = new Rect2(chestX, y, bannerWidth, bannerHeight);
            root.add(new BannerView(bannerRect));
            y = y + titleHeight + 30;
        }

        int chestWidth = FontSizes.boxFrame.getWidth();
        int chestHeight = 180;
        NineSliceImage chestBg = new NineSliceImage(FontSizes.boxFrame.getBitmap(), chestWidth, chestHeight);
        chestBg.setInsets(30, 30, 30, 30);
        Frame chestFrame = new Frame(chestBg.build());
        root.addAt(chestFrame, new Rect2(chestX, y, chestWidth, chestHeight));

        itemViews.clear();
        synthesisItems.clear();

        int rewardCount = GameData.shopData.getDropCount();
        Item rewardItem;
        // With no drops, a text label replaces the slot grid and itemViews stays empty, so later
        // phases have nothing to animate.
        if (rewardCount == 0) {
            root.addAt(new Label("\u65e0\u5b9d\u7bb1\u6389\u843d"), new Rect2(chestX + 10, y + 10, 200, 30));
        } else {
            // 4 x 2 grid of chest slots
            for (int i = 0; i < 8; i++) {
                int slotIndex = i;
                int row = slotIndex / 4;
                int col = slotIndex % 4;
                // Grid cells are 93 wide and 80 tall. For i = 5, row is 1 and col is 1, so the
                // slot sits at chestX+115, y+90.
                int slotX = chestX + 22 + col * 93;
                int slotY = y + 10 + row * 80;

                Button2 slotButton = new Button2("", "");
                slotButton.setAlignment(ALIGN_CENTER);
                slotButton.setImageName("js_item_bg");
                int slotWidth = slotButton.getImage().getWidth();
                int slotHeight = slotButton.getImage().getHeight();
                root.addAt(slotButton, new Rect2(slotX, slotY, slotWidth, slotHeight));
                // All eight background cells are drawn, but only the first rewardCount cells get
                // an ItemSlot, and drops past the eighth are not shown.
                if (i < rewardCount) {
                    rewardItem = GameData.shopData.getDrop(i);
                    BitmapImage iconImage = FontSizes.chestIcon;
                    ItemSlot slot = new ItemSlot(iconImage);
                    slot.setGroupId(rewardItem.groupId);
                    int insetX = slotX + 7;
                    int insetY = slotY + 7;
                    int imageWidth = FontSizes.chestIcon.getWidth();
                    int imageHeight = FontSizes.chestIcon.getHeight();
                    root.addAt(slot, new Rect2(insetX, insetY, imageWidth, imageHeight));
                    itemViews.add(slot);
                }
            }
        }

        Button2 rewardTitleBg = new Button2("", "");
        rewardTitleBg.setAlignment(ALIGN_CENTER);
        rewardTitleBg.setImageName("item_title_bg");
        int rewardTitleW = rewardTitleBg.getImage().getWidth();
        int rewardTitleH = rewardTitleBg.getImage().getHeight();
        // The title background is raised so three quarters of its height sits above the box: a
        // 40-tall image starts at y-30.
        rewardTitleBg.setBounds(new Rect2(chestX - 3, (int) (y - rewardTitleH * 0.75), rewardTitleW, rewardTitleH));
        root.add(rewardTitleBg);

        Label rewardTitle = new Label("\u83b7\u5f97\u5b9d\u7bb1");
        rewardTitle.setFont(GameUtil.labelFont);
        rewardTitle.setTextColor(0xFFFFFF);
        root.addAt(rewardTitle, new Rect2(chestX, y - rewardTitleH + 5, rewardTitleW, rewardTitleH));

        // The cursor moves past the 180-tall chest box plus a 30-pixel gap.
        y += chestBg.height + 30;
        int boxHeight = 270;
        NineSliceImage itemBoxBg = new NineSliceImage(FontSizes.boxFrame.getBitmap(), FontSizes.boxFrame.getWidth(), boxHeight);
        itemBoxBg.setInsets(30, 30, 30, 30);
        Frame itemFrame = new Frame(itemBoxBg.build());
        root.addAt(itemFrame, new Rect2(chestX, y, FontSizes.boxFrame.getWidth(), boxHeight));

        Button2 synthTitleBg = new Button2("", "");
        synthTitleBg.setAlignment(ALIGN_CENTER);
        synthTitleBg.setImageName("item_title_bg");
        int synthTitleW = synthTitleBg.getImage().getWidth();
        int synthTitleH = synthTitleBg.getImage().getHeight();
        synthTitleBg.setBounds(new Rect2(chestX - 3, (int) (y - synthTitleH * 0.75), synthTitleW, synthTitleH));
        root.add(synthTitleBg);

        // at most three recipe rows
        int rowCount = GameData.shopData.recipes.size();
        for (int i = 0; i < rowCount && synthesisItems.size() < 3; i++) {
            // rowY comes from i rather than from the number of rows added, so a recipe skipped for
            // having no materials leaves an empty 80-pixel band.
            int rowY = y + 30 + i * 80;
            Recipe recipe = null;
            if (i < GameData.shopData.getDropCount()) {
                recipe = (Recipe) GameData.shopData.recipes.get(i);
            }
            boolean hasRow = recipe.materials.size() > 0;
            if (!hasRow) {
                continue;
            }
            Rect2 rowRect = new Rect2(chestX + 5, rowY, 390, 75);
            RecipeRow row = new RecipeRow(recipe, rowRect);
            row.refresh();
            root.add(row);
            synthesisItems.add(row);
        }

        Label synthTitle = new Label("\u53ef\u5408\u6210\u88c5\u5907");
        synthTitle.setFont(GameUtil.labelFont);
        synthTitle.setTextColor(0xFFFFFF);
        root.addAt(synthTitle, new Rect2(chestX, y - synthTitleH + 5, synthTitleW, synthTitleH));

        // The confirm button sits directly below the 270-tall recipe box.
        int confirmY = y + itemBoxBg.height;
        confirmButton = new Button2("", "");
        confirmButton.setTextColor(0xFFFFFF);
        confirmButton.setImageName("queding");
        int confirmWidth = confirmButton.getImage().getWidth();
        int confirmHeight = confirmButton.getImage().getHeight();
        confirmButton.setListener(new ConfirmListener(this));
        root.addAt(confirmButton, new Rect2((480 - confirmWidth) / 2, confirmY, confirmWidth, confirmHeight));

        // Starts the 100 ms timer for the first chest-opening frame.
        lastTime = System.currentTimeMillis();
        return root;
    }

    /**
     * Replaces each chest slot's placeholder with the real drop at the same index. Gold gets a
     * coin icon and a one-row price panel, and other items use their own icon and view. Only a
     * non-gold item with a positive typeId and category 2 gets a count and a copy on the root
     * menu, which is added to rewardViews for the slide.
     */
    private void prepareRewards() {
        for (int i = 0; i < itemViews.size(); ++i) {
            ItemSlot slot = (ItemSlot) itemViews.get(i);
            Item reward = GameData.shopData.getDrop(i);
            BitmapImage icon = null;
            InfoPanel panel = null;
            int type = 0;

            if (reward instanceof GoldReward) {
                GoldReward gold = (GoldReward) reward;
                icon = gold.getCoinIcon();
                panel = new InfoPanel();
                panel.addRow(GameUtil.getString(R.string.BuyPrice_goldCoin, new String[0]) + gold.getAmount(),
                        GameUtil.textFont, -1, -16777216, 5);
            } else {
                icon = reward.getGraphic().icon;
                panel = reward.createView((Actor) null);
                type = reward.typeId;
            }

            if (icon != null) {
                slot.setIcon(icon);
                slot.tooltip = panel;
                // type stays 0 for gold, so gold is never copied.
                if (type <= 0 || reward.category != 2) {
                    continue;
                }
                // copy that flies from the chest to its recipe slot
                slot.count = type;
                ItemSlot clone = new ItemSlot(slot.getImage());
                clone.setGroupId(slot.getGroupId());
                // The copy starts on the chest slot's bounds and carries the same group and count.
                // This lets findStartRect and findSlotRect locate its start and end.
                clone.setBounds(slot.getBounds());
                clone.count = slot.count;
                rootMenu.add(clone);
                rewardViews.add(clone);
            }
        }
    }

    @Override
    public final void paint(Canvas2 g) {
        super.paint(g);
        long now = System.currentTimeMillis();

        // phases: 1 chest opening frames, 2 show rewards, 3 start rows,
        // 4 move items into recipe slots, 5 finish rows
        if (phase <= 1) {
            if (now - lastTime < 100) {
                return;
            }
            tick++;
            lastTime = now;
            if (tick > 6) {
                phase = 2;
            } else {
                phase = 1;
            }
        }
        if (phase == 1) {
            for (int i = 0; i < itemViews.size(); ++i) {
                ItemSlot slot = (ItemSlot) itemViews.get(i);
                slot.setImageName("itemchest" + tick);
            }
            return;
        }
        if (phase == 2) {
            // Runs exactly once, because phase moves to 3 straight away.
            prepareRewards();
            phase = 3;
            return;
        }
        if (phase == 3) {
            for (Iterator it = synthesisItems.iterator(); it.hasNext(); ) {
                RecipeRow row = (RecipeRow) it.next();
                row.beginAnimation();
            }
            phase = 4;
            lastTime = now;
            animating = true;
            // Chest slots that have a flying copy are hidden, so only the moving copy is seen.
            for (int i = 0; i < itemViews.size(); ++i) {
                ItemSlot slot = (ItemSlot) itemViews.get(i);
                if (slot.count > 0) {
                    slot.setVisible(false);
                }
            }
            return;
        }
        if (phase == 4) {
            if (animating) {
                for (int i = 0; i < rewardViews.size(); ++i) {
                    ItemSlot reward = (ItemSlot) rewardViews.get(i);
                    // The position is recomputed from the start rectangle each call, as offset =
                    // distance × elapsed / 800. A 200-pixel distance after 400 ms gives a step of
                    // 100.
                    Rect2 start = findStartRect(reward, i);
                    Rect2 end = findSlotRect(reward);
                    // A copy whose group has no recipe slot stays where it is.
                    if (end != null) {
                        int dx = end.x - start.x;
                        int dy = end.y - start.y;
                        int stepX = (int) (dx / 800.0f * (now - lastTime));
                        int stepY = (int) (dy / 800.0f * (now - lastTime));
                        reward.setBounds(new Rect2(start.x + stepX, start.y + stepY, start.width, start.height));
                        reward.refresh();
                    }
                }
            }
            // Once 810 ms have passed since phase 4 began, the copies are hidden and the rows are
            // finished on the next call.
            if (now - lastTime >= 810.0f) {
                animating = false;
                for (int i = 0; i < rewardViews.size(); ++i) {
                    ItemSlot reward = (ItemSlot) rewardViews.get(i);
                    reward.setVisible(false);
                }
                phase = 5;
            }
            return;
        }
        if (phase == 5) {
            for (Iterator it = synthesisItems.iterator(); it.hasNext(); ) {
                RecipeRow row = (RecipeRow) it.next();
                // Every shown recipe row gets state 1. After phase 6, paint only does the base
                // painting.
                row.state = 1;
            }
            phase = 6;
        }
    }
}
