package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.sprite.Image;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.RewardItem;

import java.util.ArrayList;

/**
 * The rewards of a reward popup (RewardItem) in rows: icon, name and amount. startAnimation lets
 * the rows come in one after the other.
 */
public class RewardListView extends ListView {
    /** Time between two rows coming in. */
    private static final long ROW_DELAY = 150L;
    private final ArrayList rewards;
    /** When the rows started coming in; 0 shows them all. */
    private long animationStart;

    public RewardListView(ArrayList rewards) {
        super("", null);
        this.rewards = rewards;
        this.adapter = new RewardAdapter();
        this.setBounds(new Rect2(70, 320, 340, 180));
    }

    public void startAnimation() {
        this.animationStart = System.currentTimeMillis();
        this.scrollToIndex(0);
    }

    @Override
    protected void drawRow(Canvas2 canvas, int index, int x, int y, int width, int height) {
        if (this.animationStart > 0) {
            long elapsed = System.currentTimeMillis() - this.animationStart;
            if (elapsed < index * ROW_DELAY) {
                return;
            }
            int slide = (int) Math.max(0, width - (elapsed - index * ROW_DELAY) * width / ROW_DELAY);
            x += slide;
        }
        super.drawRow(canvas, index, x, y, width, height);
        RewardItem reward = (RewardItem) this.rewards.get(index);
        drawText(canvas, "x" + reward.amount, x + width - PADDING, y + height / 2, RIGHT | VCENTER, 0xFFFF00,
                this.getFont());
    }

    /**
     * One row per reward; the icon comes from its picture or, without one, from its drawable name.
     */
    private final class RewardAdapter extends ListAdapter {
        @Override
        public int getCount() {
            return RewardListView.this.rewards.size();
        }

        @Override
        public Object getItem(int index) {
            return RewardListView.this.rewards.get(index);
        }

        @Override
        public String getTitle(int index) {
            return ((RewardItem) RewardListView.this.rewards.get(index)).label;
        }

        @Override
        public Image getIcon(int index) {
            RewardItem reward = (RewardItem) RewardListView.this.rewards.get(index);
            BitmapImage icon = reward.icon != null ? reward.icon : UiAssets.loadDrawable(reward.iconName);
            return icon != null ? new Image(icon) : null;
        }
    }
}
