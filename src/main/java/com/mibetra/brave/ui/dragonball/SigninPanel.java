package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import bgn.gogohero1004.dl.R;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.home.PrizeCell;
import com.galvoria.home.PrizeGroup;
import com.galvoria.home.PrizeItem;
import com.mibetra.brave.ui.DialogWindow;

import java.util.List;

/**
 * The sign-in rewards of a sign-in window: the daily ones (GameData.dailyLoginRewards) in
 * msgcon1, the cumulative ones (GameData.cumulativeRewards) in msgcon2. Each row shows a group's
 * title and prizes, with a claim button while it can be claimed (status 1) and a mark once claimed.
 * A tap on a claimable row asks for it: 48.53 (daily) or 48.62 (cumulative) with the group's index;
 * the answer (48.54, 48.63) marks it claimed and refreshes the panel. Above the daily groups, msgcon1
 * shows the online prize of the session (GameData.countdowns, from 48.49): its prize, the time until
 * it is due, and, once due, its claim button, whose tap asks for it (48.47).
 */
public class SigninPanel extends ListView {
    /** The status of a group that can be claimed, and of one claimed. */
    private static final int CLAIMABLE = 1;
    private static final int CLAIMED = 2;
    private static final int CELL_GAP = 6;
    private final BitmapImage claimImage = UiAssets.loadDrawable("lingqu");
    private final BitmapImage claimedImage = UiAssets.loadDrawable("yilingqu");

    public SigninPanel() {
        super("", null);
        this.adapter = new GroupAdapter();
    }

    /**
     * Whether the panel shows the cumulative rewards: it is in msgcon2.
     */
    protected boolean isCumulative() {
        DialogWindow window = this.getWindow();
        return window != null && "msgcon2".equals(window.getName());
    }

    protected List getGroups() {
        return this.isCumulative() ? GameData.cumulativeRewards : GameData.dailyLoginRewards;
    }

    /**
     * The online prize shown in the first row, or null: the session's, in the daily window.
     */
    protected PrizeItem getOnlinePrize() {
        return this.isCumulative() || GameData.countdowns.isEmpty() ? null : (PrizeItem) GameData.countdowns.get(0);
    }

    /** The first row that shows a reward group. */
    private int firstGroupRow() {
        return this.getOnlinePrize() != null ? 1 : 0;
    }

    @Override
    protected int getRowHeight(int index) {
        int height = GameUtil.titleFont.getHeight() + 2 * PADDING;
        if (index < this.firstGroupRow()) {
            PrizeCell prize = this.getOnlinePrize().item;
            int cell = prize != null && prize.normalImage != null ? prize.normalImage.getHeight() : 0;
            return height + Math.max(cell, this.getFont().getHeight());
        }
        PrizeGroup group = (PrizeGroup) this.getGroups().get(index - this.firstGroupRow());
        int cells = 0;
        if (group.groups != null) {
            for (int cell = 0; cell < group.groups.length; ++cell) {
                if (group.groups[cell] != null && group.groups[cell].normalImage != null) {
                    cells = Math.max(cells, group.groups[cell].normalImage.getHeight());
                }
            }
        }
        return height + Math.max(cells, this.getFont().getHeight());
    }

    @Override
    protected void drawRow(Canvas2 canvas, int index, int x, int y, int width, int height) {
        if (index < this.firstGroupRow()) {
            this.drawOnlinePrize(canvas, this.getOnlinePrize(), x, y, width, height);
            return;
        }
        PrizeGroup group = (PrizeGroup) this.getGroups().get(index - this.firstGroupRow());
        drawText(canvas, group.title, x + PADDING, y + PADDING, TOP | LEFT, 0xFFFF00, GameUtil.titleFont);
        int cellX = x + PADDING;
        int cellY = y + PADDING + GameUtil.titleFont.getHeight();
        if (group.groups != null) {
            for (int cell = 0; cell < group.groups.length; ++cell) {
                PrizeCell prize = group.groups[cell];
                if (prize == null) {
                    continue;
                }
                int cellWidth = this.drawPrize(canvas, prize, cellX, cellY);
                cellX += cellWidth + CELL_GAP;
            }
        }
        BitmapImage mark = null;
        if (group.status == CLAIMABLE) {
            mark = this.claimImage;
        } else if (group.status == CLAIMED) {
            mark = this.claimedImage;
        }
        if (mark != null) {
            canvas.drawImage(mark, x + width - PADDING, y + height / 2, RIGHT | VCENTER);
        }
        canvas.setColor(0x808080);
        canvas.drawLine(x, y + height - 1, x + width, y + height - 1);
    }

    /**
     * The online prize: the title, the prize, and the time until it is due, or its claim button
     * once due (code 0).
     */
    private void drawOnlinePrize(Canvas2 canvas, PrizeItem prize, int x, int y, int width, int height) {
        drawText(canvas, GameUtil.getString(R.string.Prize_Everyday_title), x + PADDING, y + PADDING, TOP | LEFT, 0xFFFF00,
                GameUtil.titleFont);
        if (prize.item != null && prize.code >= 0) {
            this.drawPrize(canvas, prize.item, x + PADDING, y + PADDING + GameUtil.titleFont.getHeight());
        }
        String time = prize.code < 0 ? GameUtil.getString(R.string.Prize_Everyday_tomorrow) : prize.getTimeText();
        if (prize.code == 0) {
            canvas.drawImage(this.claimImage, x + width - PADDING, y + height / 2, RIGHT | VCENTER);
        } else {
            drawText(canvas, time, x + width - PADDING, y + height / 2, RIGHT | VCENTER, 0x00FF00, this.getFont());
        }
        canvas.setColor(0x808080);
        canvas.drawLine(x, y + height - 1, x + width, y + height - 1);
    }

    /**
     * A prize: its frame with its icon in it and its label under them. Returns the width used.
     */
    private int drawPrize(Canvas2 canvas, PrizeCell prize, int x, int y) {
        int width = 0;
        int height = 0;
        if (prize.normalImage != null) {
            canvas.drawImage(prize.normalImage, x, y, TOP | LEFT);
            width = prize.normalImage.getWidth();
            height = prize.normalImage.getHeight();
        }
        if (prize.pressedImage != null) {
            canvas.drawImage(prize.pressedImage, x + width / 2, y + height / 2, HCENTER | VCENTER);
            width = Math.max(width, prize.pressedImage.getWidth());
            height = Math.max(height, prize.pressedImage.getHeight());
        }
        if (prize.label != null) {
            int color = prize.outlineColor != -1 ? prize.outlineColor : this.textColor;
            drawText(canvas, prize.label, x + width / 2, y + height, HCENTER | BOTTOM, color, GameUtil.smallFont);
            width = Math.max(width, GameUtil.smallFont.stringWidth(prize.label));
        }
        return width;
    }

    /**
     * A tap on a claimable group asks for it.
     */
    @Override
    protected boolean onRowTapped(int index, TouchEvent touch) {
        boolean handled = super.onRowTapped(index, touch);
        if (index < this.firstGroupRow()) {
            if (this.getOnlinePrize().code == 0) {
                GameUtil.sendCommand((byte) 48, (byte) 47);
                handled = true;
            }
            return handled;
        }
        int groupIndex = index - this.firstGroupRow();
        PrizeGroup group = (PrizeGroup) this.getGroups().get(groupIndex);
        if (group.status == CLAIMABLE) {
            GameUtil.sendRequest((byte) 48, (byte) (this.isCumulative() ? 62 : 53), groupIndex);
            handled = true;
        }
        return handled;
    }

    /**
     * One row per reward group, after the online prize's.
     */
    private final class GroupAdapter extends ListAdapter {
        @Override
        public int getCount() {
            return SigninPanel.this.firstGroupRow() + SigninPanel.this.getGroups().size();
        }

        @Override
        public Object getItem(int index) {
            int first = SigninPanel.this.firstGroupRow();
            return index < first ? SigninPanel.this.getOnlinePrize() : SigninPanel.this.getGroups().get(index - first);
        }

        @Override
        public String getTitle(int index) {
            int first = SigninPanel.this.firstGroupRow();
            return index < first ? GameUtil.getString(R.string.Prize_Everyday_title)
                    : ((PrizeGroup) SigninPanel.this.getGroups().get(index - first)).title;
        }
    }
}
