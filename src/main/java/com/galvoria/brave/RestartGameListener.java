/*
 * On type 3, sends a packet with header bytes 49 and 86 carrying true, then shows a loading
 * window. BackButtonListener sends the same header with false. It returns true only for type 3.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.PacketBuffer;

final class RestartGameListener implements EventListener {
    final BattleScene owner;

    RestartGameListener(BattleScene owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        boolean handled = true;
        
        if (event.type == 3) {
            // A failed send is printed and swallowed, so the loading window is shown whether or
            // not the packet went out.
            try {
                PacketBuffer the_pkt = new PacketBuffer((byte) 49, (byte) 86);
                the_pkt.writeBoolean(true);
                GameUtil.send(the_pkt);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Tracker.getHandler().showWindow(new LoadingUI());
        } else {
            handled = false;
        }

        return handled;
    }
}
