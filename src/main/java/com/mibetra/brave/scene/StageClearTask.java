/*
 * Builds the stage clearance reward panel from a stats array, adds a banner over it, dispatches it
 * through the tracker and plays a sound. Stats are read from index 3 down to index 0, and each
 * positive value becomes a reward item with a fixed type code.
 */
package com.mibetra.brave.scene;

import android.graphics.PointF;
import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPanel;
import com.mibetra.brave.ui.dragonball.BannerWidget;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.Tracker;

import java.util.ArrayList;

final class StageClearTask implements Task {
    final InstanceStage owner;
    private int[] stats;

    public StageClearTask(InstanceStage parent, int[] iArr) {
        owner = parent;
        stats = iArr;
    }

    @Override
    public final boolean execute() {
        ArrayList v = new ArrayList();
        // stats[3] maps to type 1, [2] to 3, [1] to 0 and [0] to 2. Zero or negative values add
        // nothing, and the array needs at least four elements.
        if (stats[3] > 0) {
            v.add(RewardItem.create(1, stats[3]));
        }
        if (stats[2] > 0) {
            v.add(RewardItem.create(3, stats[2]));
        }
        if (stats[1] > 0) {
            v.add(RewardItem.create(0, stats[1]));
        }
        if (stats[0] > 0) {
            v.add(RewardItem.create(2, stats[0]));
        }
        RewardPanel panel = new RewardPanel("stageClearanceReward", v, owner.rewardIndex);
        PointF position = panel.getTitlePosition();
        // The banner sits 240 right of and 350 below the title position: a title at 0,100 puts it
        // at 240,450.
        BannerWidget label = new BannerWidget("battlewin", (int) position.x + 240,
            (int) position.y + 400 - 50);
        // Bounds are 480 wide, and their height is 400 minus the title y: a title at y 100 gives a
        // height of 300.
        label.setBounds(new Rect2(0, 0, 480, 400 - (int) position.y));
        label.setTouchMode(Widget.TOUCH_NONE);
        panel.getContent().add(label);
        Tracker.getHandler().dispatch(panel);
        SoundManager.getInstance().playSound(R.raw.get2, 0);
        return true;
    }

    @Override
    public final int getPriority() {
        return -5;
    }
}
