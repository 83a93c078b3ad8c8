package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

import java.io.IOException;

/**
 * Result of the dialog that offers to open a farm plot. OK sends packet (50, 3) with the plot
 * index; the reply (50, 4) makes the plot plantable. Cancel only plays the click sound.
 */
final class FarmOpenListener implements ValueListener {
    final FarmScene owner;
    private final int plotIndex;

    FarmOpenListener(final FarmScene owner, final int plotIndex) {
        this.owner = owner;
        this.plotIndex = plotIndex;
    }

    @Override
    public final void onValueChanged(final int n) {
        if (n == BaseDialog.RESULT_OK) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
            final PacketBuffer pb = new PacketBuffer((byte) 50, (byte) 3);
            try {
                pb.writeByte((byte) this.plotIndex);
            } catch (IOException io) {
                io.printStackTrace();
            }
            GameUtil.sendPacket(pb);
        } else if (n == BaseDialog.RESULT_CANCEL) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
        }
    }
}
