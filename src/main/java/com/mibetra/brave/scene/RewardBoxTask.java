/*
 * Builds and shows a reward popup from the counts and list given at construction. Each of the four
 * counts above zero, and a non-empty rewards list, adds one chest entry. The popup's mode and
 * display depend on how many entries there are. The popup's button gets a listener that closes it,
 * and the popup is dispatched through the tracker. Type picks both the sound played and the task
 * priority.
 */
package com.mibetra.brave.scene;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.dispatch.Tracker;

import java.util.ArrayList;
import java.util.List;

final class RewardBoxTask implements Task {
    final InstanceStage owner;
    private int chests;
    private int coins;
    private int gems;
    private int keys;
    private List rewards;
    private int type;

    /**
     * Arguments map in order to type, chests, coins, keys and gems, so the fourth value is keys
     * and the fifth is gems.
     */
    public RewardBoxTask(InstanceStage parent, int i, int i2, int i3, int i4, int i5,
                         List list) {
        owner = parent;
        type = i;
        chests = i2;
        coins = i3;
        keys = i4;
        gems = i5;
        rewards = list;
    }

    @Override
    public final boolean execute() {
        RewardItem reward;
        ArrayList v = new ArrayList();
        RewardPopup popup;
        // Each positive count adds one entry with amount 1 whatever its size: coins 500 and gems 3
        // give two identical entries.
        if (coins > 0) {
            reward = new RewardItem();
            reward.icon = FontSizes.chestIcon;
            reward.label = "宝箱";
            reward.amount = 1;
            v.add(reward);
        }
        if (gems > 0) {
            reward = new RewardItem();
            reward.icon = FontSizes.chestIcon;
            reward.label = "宝箱";
            reward.amount = 1;
            v.add(reward);
        }
        if (chests > 0) {
            reward = new RewardItem();
            reward.icon = FontSizes.chestIcon;
            reward.label = "宝箱";
            reward.amount = 1;
            v.add(reward);
        }
        if (keys > 0) {
            reward = new RewardItem();
            reward.icon = FontSizes.chestIcon;
            reward.label = "宝箱";
            reward.amount = 1;
            v.add(reward);
        }
        // A non-empty list adds one entry with the chest icon and label but no amount set.
        if (rewards.size() > 0) {
            rewards.get(0);
            reward = new RewardItem();
            reward.icon = FontSizes.chestIcon;
            reward.label = "宝箱";
            v.add(reward);
        }
        // Mode 0 is used for two or more entries; one entry, or none, uses mode 1.
        if (v.size() > 1) {
            popup = new RewardPopup("instanceReward", 0);
        } else {
            popup = new RewardPopup("instanceReward", 1);
        }
        popup.initLayout();
        popup.setSelectedIndex(0);
        popup.findWidget("button").setListener(new RewardDialogButtonListener(this, popup));
        popup.setEntries(v);
        // A single entry is shown as a result, while zero or several entries are drawn as a list.
        if (v.size() == 1) {
            popup.showResult();
        } else {
            popup.drawEntries();
        }
        Tracker.getHandler().dispatch(popup);
        if (type == 0) {
            SoundManager.getInstance().playSound(R.raw.get3, 0);
        } else {
            SoundManager.getInstance().playSound(R.raw.get1, 0);
        }
        return true;
    }

    @Override
    public final int getPriority() {
        // Type 0 gives priority 4, type 1 gives 2, and any other type gives -3.
        if (type == 0) {
            return 4;
        }
        if (type == 1) {
            return 2;
        }
        return -3;
    }
}
