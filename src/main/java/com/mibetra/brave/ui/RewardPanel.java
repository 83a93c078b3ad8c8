/*
 * Shows a reward dialog with a pick-one-of-three card draw. The constructor chooses the winning
 * face from the extra chance value, then builds reward rows whose amounts start reduced by that
 * face's rate. paint drives the sequence frame by frame: first the outer cards slide apart. A card
 * listener then records the pick, and paintBackdrop flips the picked card and enables confirm.
 * Finally paint turns the other two cards over and counts the amounts up to full. The flags and
 * time stamps shared with the listeners advance only in that order.
 */
package com.mibetra.brave.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameUtil;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;

import java.util.ArrayList;

public final class RewardPanel extends DialogWindow {
    /**
     * Divisors per winning face; until the reveal, each amount shows reward.amount divided by the
     * rate at rewardIndex.
     */
    private static final float[] DISCOUNT_RATES = {1.1f, 1.2f, 1.3f};
    Button2 confirmButton;
    boolean revealed = false;
    boolean pendingReveal = false;
    /**
     * Positive from build until the slide ends, then -1; the card listener accepts picks only once
     * it is no longer positive.
     */
    long animStartTime = 0L;
    int selectedIndex;
    private Button2 titleBar;
    private ArrayList rewards = new ArrayList();
    /**
     * Face 0 to 2 that is won; it is always put on whichever card is picked.
     */
    private int rewardIndex;
    /**
     * The two faces not won, in ascending order, dealt to the unpicked cards in card order.
     */
    private int[] otherSlots = new int[2];
    private Button2[] cardButtons = new Button2[3];
    private Label[] valueLabels = new Label[2];
    /**
     * Position in FontSizes.flipScaleX during the flip; -1 before the first step.
     */
    private int revealStep = -1;
    /**
     * Horizontal spread of the outer cards in pixels, capped at 120.
     */
    private int slideOffset = 0;
    /**
     * Time the picked card finished flipping; -1 until then.
     */
    private long flipStartTime = -1L;

    public RewardPanel(String panelName, ArrayList arrayList, int extraChance) {
        setName(panelName);
        active = true;
        initBlur();
        rewards = arrayList;

        // e.g. 80 gives face 0, exactly 100 gives face 1, and 150 gives face 2.
        if (extraChance < 100) {
            rewardIndex = 0;
        } else if (extraChance == 100) {
            rewardIndex = 1;
        } else {
            rewardIndex = 2;
        }

        // the two card faces not won are shown on the cards not picked
        int otherIndex = 0;
        for (int i = 0; i < 3; ++i) {
            if (i != rewardIndex) {
                otherSlots[otherIndex] = i;
                otherIndex++;
            }
        }

        // Built last because the amount labels read rewardIndex.
        setRootMenu(buildUi());
    }

    private Panel buildUi() {
        Panel panel = new Panel();
        panel.setSkin(Widget.SKIN_PANEL);
        panel.setBounds(new Rect2(15, 187, 450, 490));

        this.titleBar = new Button2("", "");
        this.titleBar.setStyle(STYLE_IMAGE);
        this.titleBar.setImageName("title_bar");
        int titleWidth = this.titleBar.getImage().getWidth();
        int titleHeight = this.titleBar.getImage().getHeight();
        this.titleBar.setBounds(new Rect2(0, 0, titleWidth, titleHeight));
        panel.add(this.titleBar);

        Label titleLabel = new Label("首通奖励");
        titleLabel.setFont(GameUtil.titleFont);
        titleLabel.setStyle(STYLE_TITLE);
        titleLabel.setTextColor(16777215);
        panel.add(titleLabel, new Rect2(0, 15, titleWidth, titleHeight));

        Rect2 titleBounds = this.titleBar.getBounds();
        // The frame is 12 px narrower than the title bar and 6 px in from it. It sits directly
        // under the bar and fills the rest of the 490 px panel height.
        int frameWidth = titleBounds.width - 12;
        int frameHeight = 490 - titleBounds.height;
        Bitmap frameBitmap = FontSizes.frameBg.getBitmap();
        NineSliceImage nineSlice = new NineSliceImage(frameBitmap, frameWidth, frameHeight);
        nineSlice.setInsets(150, 150, 150, 150);
        BitmapImage frameImage = nineSlice.build();
        Frame frame = new Frame(frameImage);
        int frameX = titleBounds.x + 6;
        int frameY = titleBounds.height + titleBounds.y;
        panel.add(frame, new Rect2(frameX, frameY, frameWidth, frameHeight));

        int itemBgY = titleHeight + 5;
        Button2 itemBg = new Button2("", "");
        itemBg.setStyle(STYLE_IMAGE);
        itemBg.setImageName("item_bg104");
        int itemBgWidth = itemBg.getImage().getWidth();
        int itemBgHeight = itemBg.getImage().getHeight();
        int itemBgX = (frameWidth - itemBgWidth) / 2 + 5;
        itemBg.setBounds(new Rect2(itemBgX, itemBgY, itemBgWidth, itemBgHeight));
        panel.add(itemBg);
        int rowX = itemBgX + 10;
        int rowY = itemBgY + 10;

        // At most two rows, one per value label, however many rewards are passed.
        for (int index = 0; index < this.rewards.size() && index < this.valueLabels.length; ++index) {
            // rowY accumulates, so row 0 sits at the first position and row 1 sits 40 px lower.
            rowY = index * 40 + rowY;
            RewardItem reward = (RewardItem) this.rewards.get(index);
            Button2 icon = new Button2("", "");
            icon.setImageName(reward.iconName);
            int iconWidth = icon.getImage().getWidth();
            int iconHeight = icon.getImage().getHeight();
            panel.add(icon, new Rect2(rowX, rowY, iconWidth, iconHeight));
            String name = reward.label;
            panel.add(new Label(name), new Rect2(rowX + 50, rowY + 10, 100, 30));
            // e.g. amount 100 at rewardIndex 0 shows (int) (100 / 1.1) = 90 until the reveal
            // counts it up.
            String amountText = String.valueOf((int) (reward.amount / DISCOUNT_RATES[this.rewardIndex]));
            Label amountLabel = new Label(amountText);
            panel.add(amountLabel, new Rect2(rowX + 150, rowY + 10, 100, 30));
            this.valueLabels[index] = amountLabel;
        }

        int cardBgY = itemBgY + (itemBgHeight + 40);
        Button2 cardBg = new Button2("", "");
        cardBg.setStyle(STYLE_IMAGE);
        cardBg.setImageName("stjl_card_bg");
        int cardBgWidth = cardBg.getImage().getWidth();
        int cardBgHeight = cardBg.getImage().getHeight();
        cardBg.setBounds(new Rect2(itemBgX, cardBgY, cardBgWidth, cardBgHeight));
        panel.add(cardBg);

        Button2 sectionTitleBg = new Button2("", "");
        sectionTitleBg.setStyle(STYLE_IMAGE);
        sectionTitleBg.setImageName("item_title_bg");
        int sectionTitleWidth = sectionTitleBg.getImage().getWidth();
        int sectionTitleHeight = sectionTitleBg.getImage().getHeight();
        // Placed so three quarters of its height sits above the card background.
        sectionTitleBg.setBounds(new Rect2(itemBgX - 3, (int) (cardBgY - sectionTitleHeight * 0.75), sectionTitleWidth, sectionTitleHeight));
        panel.add(sectionTitleBg);

        Label sectionTitle = new Label("普通抽奖");
        sectionTitle.setFont(GameUtil.subTitleFont);
        sectionTitle.setTextColor(16777215);
        panel.add(sectionTitle, new Rect2(itemBgX, cardBgY - sectionTitleHeight + 5, sectionTitleWidth, sectionTitleHeight));

        // the cards start stacked in the middle; paint() slides the outer ones apart
        for (int index = 0; index < 3; ++index) {
            Button2 card = new Button2("", "");
            card.setImageName("stjl_card0");
            card.setStyle(STYLE_CARD);
            int cardWidth = card.getImage().getWidth();
            int cardHeight = card.getImage().getHeight();
            card.setEventListener(new RewardCardListener(this, index));
            // All three cards start stacked at x 175.
            panel.add(card, new Rect2(175, cardBgY + 13, cardWidth, cardHeight));
            this.cardButtons[index] = card;
        }

        // Starts the slide clock; paint waits 500 ms from here before moving any card.
        this.animStartTime = System.currentTimeMillis();
        int confirmY = cardBg.getImage().getHeight() + 10 + cardBgY;
        this.confirmButton = new Button2("", "确定");
        this.confirmButton.setTextColor(16777215);
        // Stays disabled until the picked card has finished flipping.
        this.confirmButton.setEnabled(false);
        this.confirmButton.setStyle(STYLE_LINK);
        this.confirmButton.setImageName("btn_link");
        int confirmWidth = this.confirmButton.getImage().getWidth();
        int confirmHeight = this.confirmButton.getImage().getHeight();
        this.confirmButton.setEventListener(new RewardConfirmListener(this));
        Button2 confirm = this.confirmButton;
        int confirmX = (frameWidth - confirmWidth) / 2;
        panel.add(confirm, new Rect2(confirmX, confirmY, confirmWidth, confirmHeight));
        return panel;
    }

    @Override
    public final void paint(Canvas2 canvas) {
        super.paint(canvas);
        int index;
        if (this.animStartTime > 0L && System.currentTimeMillis() - this.animStartTime >= 500L) {
            // Each frame adds 40 plus half the current offset: 0, 40, 100, then 190 clamps to 120.
            // The slide therefore ends on the third moving frame.
            this.slideOffset += 40 + (this.slideOffset >> 1);
            if (this.slideOffset > 120) {
                this.slideOffset = 120;
                this.animStartTime = -1L;
            }

            for (index = 0; index < 3; ++index) {
                if (index != 1) {
                    Button2 card = this.cardButtons[index];
                    Rect2 bounds = card.getBounds();
                    // The outer cards move to 175 minus and plus the offset, ending at 55 and 295;
                    // the middle card never moves.
                    card.setBounds(new Rect2(this.slideOffset * (index - 1) + 175, bounds.y, bounds.width, bounds.height));
                    card.refresh();
                }
            }
        } else if (!this.revealed && this.flipStartTime > 0L && System.currentTimeMillis() - this.flipStartTime >= 800L) {
            int slot = 0;

            for (int cardIndex = 0; cardIndex < 3; ++cardIndex) {
                if (cardIndex != this.selectedIndex) {
                    Button2 card = this.cardButtons[cardIndex];
                    // Face images are numbered from 1, so otherSlots {0, 2} gives stjl_card1 and
                    // stjl_card3 in card order.
                    card.setImageName("stjl_card" + (this.otherSlots[slot] + 1));
                    card.setClickable(false);
                    ++slot;
                }
            }

            this.revealed = true;
        } else if (this.revealed) {
            // count the shown amounts up towards the real ones
            for (index = 0; index < this.rewards.size() && index < this.valueLabels.length; ++index) {
                Label label = this.valueLabels[index];
                RewardItem reward = (RewardItem) this.rewards.get(index);

                // Non-numeric text leaves a label unchanged, and a label already at or above its
                // amount is not touched.
                try {
                    int shown = Integer.parseInt(label.getText());
                    int remaining = reward.amount - shown;
                    if (remaining > 0) {
                        shown += GameUtil.countStep(remaining);
                        if (shown > reward.amount) {
                            // Clamp so the last step cannot overshoot the real amount.
                            shown = reward.amount;
                        }

                        label.setText(String.valueOf(shown));
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Top-left corner of the title bar in the panel's layout coordinates.
     */
    public final PointF getTitlePosition() {
        return new PointF((float) this.titleBar.getBounds().x, (float) this.titleBar.getBounds().y);
    }

    // flips the picked card, one animation frame per call
    @Override
    public final void paintBackdrop(Canvas2 canvas) {
        if (this.pendingReveal) {
            ++this.revealStep;
            // One call past the last scale entry ends the flip. At that point the winning face
            // replaces the card image, confirm is enabled, and flipStartTime starts the 800 ms
            // wait in paint.
            if (this.revealStep >= FontSizes.flipScaleX.length) {
                this.revealStep = 0;
                this.confirmButton.setEnabled(true);
                this.cardButtons[this.selectedIndex].setImageName("stjl_card" + (this.rewardIndex + 1));
                this.flipStartTime = System.currentTimeMillis();
                this.pendingReveal = false;
            } else {
                // Steps before the end only rescale the card; its image stays the back.
                Widget card = this.cardButtons[this.selectedIndex];
                card.scaleX = FontSizes.flipScaleX[this.revealStep];
                card.scaleY = FontSizes.flipScaleY[this.revealStep];
            }
        }

    }

}
