/*
 * A grid button for a timed daily prize that draws a countdown badge and, when activated, opens a
 * RewardPopup listing the prize. remainingTime is the shared state: consumeTime counts it down in
 * milliseconds, drawBadge renders it, and activate reads it to pick the title and whether the
 * claim button starts enabled. PrizeNextListener reads it again on later popup events to refresh
 * the countdown. The value -2 hides the badge and blocks activation, 0 means claimable now, and
 * other negative values show the badge without text and the tomorrow title.
 */
package com.galvoria.home;

import bgn.gogohero1004.dl.R;

import app.graphics.Canvas2;
import app.sound.SoundManager;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.Item;

import java.util.ArrayList;
import java.util.List;

public final class PrizeGridButton extends GridButton {
    /**
     * Package-visible so PrizeNextListener, in the same package, can read the live value while the
     * popup is open.
     */
    int remainingTime;
    /**
     * Selects the reward entry built in activate: 0 uses the gold icon, 1 or 2 crystal, 3 credit,
     * 4 the item in detail, 5 a portrait, 7 energy; any other value adds no entry.
     */
    private byte prizeType;
    private int amount;
    private String portraitName;
    private byte portraitType;
    private String title;
    private Item detail;

    @Override
    public void drawBadge(Canvas2 g) {
        if (remainingTime == -2) {
            return;
        }
        super.drawBadge(g);
        // Resets the clip to the full 480 by 800 area before drawing the text under the button.
        g.setClip(0, 0, 480, 800);
        String txt = "";
        if (remainingTime == 0) {
            txt = GameUtil.getString(R.string.ArenaFunction_arenaGetNow, new String[0]);
            int x_ = getX();
            // The x coordinate is the button's horizontal middle and the y coordinate is 5 pixels
            // above its bottom edge.
            UiPainter.drawTextDefaultStyle(g, txt, getWidth() / 2 + x_, getY()
                        + getHeight() - 5, 0xffff00, 0,
                        17);
        } else if (remainingTime > 0) {
            // Milliseconds are turned into whole seconds before formatting, so 65500 becomes
            // formatTime(65).
            txt = GameUtil.formatTime((long) (remainingTime / 1000));
            int x_ = getX();
            UiPainter.drawTextDefaultStyle(g, txt, getWidth() / 2 + x_, getY()
                        + getHeight() - 5, 0xffff00, 0,
                        17);
        }
    }

    /**
     * Counts down by dt milliseconds and clamps at 0, so 300 with dt 500 becomes 0 rather than
     * -200 and cannot turn into the -2 state; values of 0 or below are left unchanged.
     */
    public void consumeTime(int dt) {
        if (remainingTime > 0) {
            remainingTime -= dt;
            if (remainingTime < 0) {
                remainingTime = 0;
            }
        }
    }

    @Override
	public void activate() {
        // cooldown is inherited; activation is ignored until it reaches 1000.
        if (cooldown < 1000) {
            return;
        }
        if (remainingTime == -2) {
            return;
        }

        // The "button" component is looked up below but never added here, so it must come with the
        // popup layout named prizeEveryday.
        RewardPopup rp = new RewardPopup("prizeEveryday", 1);
        rp.initBlur();
        rp.setSelectedIndex(2);
        ArrayList rewards = new ArrayList();
        Panel cp = rp.getRootMenu();
        Label prizeTitle = new Label("");
        prizeTitle.setBounds(new Rect2(122, 318, 200, 30));
        prizeTitle.setName("lblPrizeTitle");
        prizeTitle.setTitleStyle(labelStyle);

        cp.add(prizeTitle);

        Label lblNext = new Label("");
        lblNext.setBounds(new Rect2(100, 470, 300, 30));
        lblNext.setName("lblNext");
        cp.add(lblNext);

        // Close button "btn1"; its PrizeTipListener closes the popup without claiming.
        Button2 closeButton = new Button2("btn1", "");
        closeButton.setBounds(new Rect2(336, 318, 58, 61));

        cp.add(closeButton);

        rp.findComponent("btn1").setImage("cha");
        rp.findComponent("btn1").setListener(new PrizeTipListener(this, rp));

        // The claim button starts enabled only when the prize is ready now; PrizeNextListener can
        // enable it later once the countdown reaches 0.
        if (remainingTime != 0) {
            rp.findComponent("button").setEnabled(false);
        }
        rp.findComponent("button").setTextStyle(buttonStyle);
        rp.findComponent("button").setImage("lingqu");
        rp.findComponent("button").refresh();
        rp.findComponent("button")
                    .setListener(new PrizeClaimListener(this, rp));

        // A non-negative time means a prize is pending today, so the daily title is shown and
        // lblNext gets a listener that writes the countdown on later events; otherwise the
        // tomorrow title is shown and lblNext stays blank with no listener.
        if (remainingTime >= 0) {
            rp.findComponent("lblPrizeTitle")
                        .setText(GameUtil
                                    .getString(R.string.Prize_Everyday_title, new String[0]));

            rp.findComponent("lblNext").setTextStyle(
                        labelStyle);
            rp.findComponent("lblNext")
                        .setListener(new PrizeNextListener(this, rp));
        } else {
            rp.findComponent("lblPrizeTitle")
                        .setText(GameUtil
                                    .getString(R.string.Prize_Everyday_tomorrow, new String[0]));
            rp.findComponent("lblNext").setText("");
        }

        switch (prizeType) {
            case 0:
                RewardItem goldEntry = new RewardItem();
                goldEntry.icon = FontSizes.goldReward;
                goldEntry.label = GameUtil.getString(R.string.Gain_money, new String[0]);

                goldEntry.amount = amount;
                rewards.add(goldEntry);
                break;

            case 1:
            case 2:
                RewardItem crystalEntry = new RewardItem();
                crystalEntry.icon = FontSizes.crystalReward;
                crystalEntry.label = GameUtil.getString(R.string.Gain_crystal, new String[0]);

                crystalEntry.amount = amount;
                rewards.add(crystalEntry);
                break;

            case 3:
                RewardItem creditEntry = new RewardItem();
                creditEntry.icon = FontSizes.creditReward;
                creditEntry.label = GameUtil.getString(R.string.Gain_credit, new String[0]);

                creditEntry.amount = amount;
                rewards.add(creditEntry);
                break;

            case 4:
                RewardItem itemEntry = new RewardItem();
                // Type 4 takes its icon and label from detail's graphic and name, so it relies on
                // detail having been set.
                itemEntry.icon = detail.getGraphic().image;
                itemEntry.label = detail.name;

                itemEntry.amount = amount;
                rewards.add(itemEntry);
                break;

            case 5:
                if (portraitName != null) {
                    RewardItem portraitEntry = new RewardItem();
                    // Portraits are referenced by a "portrait:" name prefix instead of a loaded
                    // icon, and the entry is added only when portraitName is set.
                    portraitEntry.iconName = "portrait:" + portraitName;
                    portraitEntry.label = title;
                    // For portraits, amount carries portraitType rather than a count.
                    portraitEntry.amount = portraitType;
                    portraitEntry.selected = true;

                    rewards.add(portraitEntry);
                }
                break;

            case 7:
                RewardItem energyEntry = new RewardItem();
                energyEntry.icon = FontSizes.energyReward;
                energyEntry.label = GameUtil.getString(R.string.Gain_energy, new String[0]);

                energyEntry.amount = amount;
                rewards.add(energyEntry);
                break;

            default:
                break;
        }
        rp.setEntries(rewards);

        // When an Item detail is present the popup uses showResult; in every other case it uses
        // drawEntries.
        if (detail != null) {
            rp.showResult();
        } else {
            rp.drawEntries();
        }
        // The popup is opened through the Tracker handler, and a sound plays on each activation
        // that gets this far.
        Tracker.getHandler()
                    .open(rp);

        SoundManager.getInstance().playSound(R.raw.get1, 0);
    }
}
