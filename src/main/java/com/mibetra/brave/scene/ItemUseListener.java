/*
 * Answers a confirm dialog: on OK it plays the click sound and sends a packet with header bytes 50
 * and 15 followed by the item index as one byte; on cancel it only plays the click; any other
 * result is ignored.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

import java.io.IOException;

final class ItemUseListener implements ValueListener {
    final FarmScene owner;
    private final int itemIndex;

    ItemUseListener(final FarmScene owner, final int a2) {
        this.owner = owner;
        this.itemIndex = a2;
    }

    @Override
    public final void onValueChanged(final int n) {
        if (n == BaseDialog.RESULT_OK) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
            final PacketBuffer pb = new PacketBuffer((byte) 50, (byte) 15);
            try {
                // The cast keeps the low 8 bits, so an index of 300 is sent as 44 and 200 as -56;
                // a write failure is printed and the packet is still sent.
                pb.writeByte((byte) this.itemIndex);
            } catch (IOException io) {
                io.printStackTrace();
            }
            GameUtil.sendPacket(pb);
        } else if (n == BaseDialog.RESULT_CANCEL) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
        }
    }
}
