/*
 * Hands a received packet to BattleScene.queueBattle. It then always clears the app's pause
 * segment, and an exception from queueing is printed rather than rethrown.
 */
package com.galvoria.brave.dispatch;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.net.PacketBuffer;

final class LoadTask implements Runnable {
    private final PacketBuffer data;

    LoadTask(PacketBuffer data) {
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            BattleScene.queueBattle(this.data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppHolder.instance.setPauseSegment(false);
        }

    }
}
