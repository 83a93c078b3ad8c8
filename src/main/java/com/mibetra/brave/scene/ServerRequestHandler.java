/*
 * On a type 3 event, builds a packet with bytes 48 and 91 carrying the widget's id followed by 1,
 * sends it and dispatches a loading UI. An exception while writing is only printed, and the packet
 * is still sent. It returns false for every event.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.PacketBuffer;

final class ServerRequestHandler implements EventListener {
    final InstanceStage owner;

    ServerRequestHandler(InstanceStage parent) {
        owner = parent;
    }

    @Override
    public final boolean onEvent(UiEvent entry) {
        if (entry.type == 3) {
            PacketBuffer packet = new PacketBuffer((byte) 48, (byte) 91);
            try {
                packet.writeInt(entry.widget.getId());
                packet.writeInt(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameUtil.sendPacket(packet);
            Tracker.getHandler().dispatch(new LoadingUI());
        }
        return false;
    }
}
