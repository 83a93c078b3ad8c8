package com.galvoria.brave.dispatch.chat;

import com.galvoria.brave.dialog.UiManager;
import com.galvoria.brave.dispatch.Tracker;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.StageScene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Widget;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One step of a guide task (chat.ResourceIds): the widget the player must touch, found by name, or none when any
 * touch moves the guide on.
 */
public class ChatStep {
    /** The name of the widget to touch; empty for a step that any touch passes. */
    public String targetName = "";
    /** Set for a step that TaskQueue.advance may pass without a touch. */
    public boolean ready;
    /** Set for a step during which the scenes take no touches of their own. */
    public boolean locked;

    /**
     * Reads a step: UTF target widget name, boolean ready, boolean locked. A short step keeps the defaults of the
     * fields it did not reach.
     */
    public final void read(DataInputStream in) {
        try {
            this.targetName = in.readUTF();
            this.ready = in.readBoolean();
            this.locked = in.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The widget the step points at: looked for in the top popup, the top window, the home layers, then the stage
     * map's hotspots. Null when none is shown.
     */
    public final Widget getTarget() {
        UiManager ui = Tracker.getHandler();
        DialogWindow[] windows = {ui.getTopPopup(), ui.getTopFrame(), ui.popupLayer, ui.mainLayer};
        for (int i = 0; i < windows.length; ++i) {
            if (windows[i] != null) {
                Widget target = windows[i].findComponent(this.targetName);
                if (target != null) {
                    return target;
                }
            }
        }
        Scene scene = Scene.getCurrentScene();
        if (scene instanceof StageScene) {
            return ((StageScene) scene).findGuideElement(this.targetName);
        }
        return null;
    }
}
