/*
 * Drives the back-to-game button of a pause dialog. Types 32768 and 32769 swap its image, and type
 * 3 resumes the game and closes the dialog. It returns false for every event, including type 3.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.home.TaskQueue;

final class PauseMenuListener implements EventListener {
    final AppHolder host;
    private final DialogWindow window;
    private final Button2 menu;

    PauseMenuListener(AppHolder host, DialogWindow window, Button2 menu) {
        this.host = host;
        this.window = window;
        this.menu = menu;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        boolean handled = false;
        
        if (event.type == 3) {
            // Resumes through the static AppHolder.instance, not the host field. Queued tasks are
            // marked active only when TaskQueue reports pending work.
            AppHolder.instance.resume();
            if (TaskQueue.hasPending(false)) {
                TaskQueue.active = true;
            }

            Tracker.getHandler().beginTransition();
            window.close();
            Tracker.getHandler().endTransition();
        } else if (event.type == 32768) {
            menu.setImageName("btn_backtogamep");
        } else if (event.type == 32769) {
            menu.setImageName("btn_backtogame");
        }
        return handled;
    }
}
