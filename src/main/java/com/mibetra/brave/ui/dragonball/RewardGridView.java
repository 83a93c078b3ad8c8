package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import com.galvoria.brave.sprite.Image;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.RewardItem;

import java.util.ArrayList;

/**
 * The rewards of a reward popup (RewardItem) as a grid: each cell shows a reward's icon with its
 * amount under it.
 */
public class RewardGridView extends ItemGrid {
    private final ArrayList rewards;

    public RewardGridView(ArrayList rewards) {
        this.rewards = rewards;
        this.setBounds(new Rect2(70, 330, 340, 160));
        this.setAdapter(new RewardAdapter());
    }

    /**
     * One cell per reward; the icon comes from its picture or, without one, from its drawable name.
     */
    private final class RewardAdapter extends ItemGridAdapter {
        @Override
        public int getCount() {
            return RewardGridView.this.rewards.size();
        }

        @Override
        public Object getItem(int index) {
            return RewardGridView.this.rewards.get(index);
        }

        @Override
        public Image getIcon(int index) {
            RewardItem reward = (RewardItem) RewardGridView.this.rewards.get(index);
            BitmapImage icon = reward.icon != null ? reward.icon : UiAssets.loadDrawable(reward.iconName);
            return icon != null ? new Image(icon) : null;
        }

        @Override
        public String getTitle(int index) {
            return ((RewardItem) RewardGridView.this.rewards.get(index)).label;
        }

        @Override
        public String getLabelText(int index) {
            return "x" + ((RewardItem) RewardGridView.this.rewards.get(index)).amount;
        }
    }
}
