package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.scene.model.LotteryPrize;
import com.mibetra.brave.ui.BagFullDialog;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;

final class ItemClickListener implements ValueListener {
    final LotteryPage owner;
    private final LotteryPrize item;

    ItemClickListener(LotteryPage page, LotteryPrize prize) {
        owner = page;
        item = prize;
    }

    /**
     * The new value is ignored.
     */
    @Override
    public final void onValueChanged(int newValue) {
        // An item prize (type 4) with a full bag shows the bag-full dialog instead of opening the panel,
        // and plays no click sound.
        if (GameData.playerData.isBagFull() && item.type == 4) {
            BaseDialog dialog = new BagFullDialog();
            dialog.center();
            Tracker.getHandler().showWindow(dialog);
        } else {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
            GameUtil.openPanel((byte) 50, (byte) 37);
        }
    }
}
