/*
 * Handles the back button on a battle reward popup. Types 32768 and 32769 swap the btn1 image
 * between btn_back_a and btn_back. Type 3 closes the popup, sends a one-boolean packet and shows a
 * loading window, but still returns false.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.PacketBuffer;
import com.mibetra.brave.ui.LoadingUI;

final class BackButtonListener implements EventListener {
    final BattleScene owner;
    private final RewardPopup window;

    BackButtonListener(BattleScene owner, RewardPopup window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        boolean handled = true;

        if (event.type == 32769) {
            window.findComponent("btn1").setImageName("btn_back");
        } else if (event.type == 32768) {
            window.findComponent("btn1").setImageName("btn_back_a");
        } else if (event.type == 3) {
            window.releaseAnimation();
            window.close();

            // The packet uses the same two header bytes as RestartGameListener but writes false
            // where that one writes true. A failed send is only printed, so the loading window
            // still appears.
            try {
                PacketBuffer the_pkt = new PacketBuffer((byte) 49, (byte) 86);
                the_pkt.writeBoolean(false);
                GameUtil.send(the_pkt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Tracker.getHandler().showWindow(new LoadingUI());
            handled = false;
        } else {
            handled = false;
        }

        return handled;
    }
}
