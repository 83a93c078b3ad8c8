/*
 * Runs the same steps as ServerRequestHandler. On type 3 it builds a packet with bytes 48 and 91,
 * writes the widget id and then the value 1, sends it and dispatches a loading UI. A write
 * exception is printed and the send still happens; the event is never consumed.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.PacketBuffer;

final class ServerRequestHandlerAlt implements EventListener {
    final InstanceStage owner;

    ServerRequestHandlerAlt(InstanceStage parent) {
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
