/*
 * Holds one function entry decoded by Scene.loadItems and acts on it when used. use shows an info
 * message for an entry that is not owned; otherwise it opens the entry's form when formName and
 * formAction are both non-empty, else it switches to targetSceneId unless that is -1. getTipName
 * derives the tip image name from iconName.
 */
package com.mibetra.brave.scene;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.home.TaskQueue;

public final class ItemInfo {
    public int targetSceneId;
    String resourceName;
    public String key;
    public int itemId;
    public String iconName;
    public String label;
    public byte category;
    public String hint;
    public String formAction;
    public String formName;
    public int level;
    /**
     * Selects the grid in DailyActivityScene (3) and the tip name form (0 adds the suffix).
     */
    byte tipMode;

    public ItemInfo() {
        this.formName = "";
        this.formAction = "";
        this.level = 0;
    }

    public final void use() {
        if (!Scene.isOwned(this.itemId)) {
            AppHolder.instance.addInfoMessage(this);
            return;
        }
        // The constructor sets both fields to "", so an entry that was never filled skips the form
        // branch.
        if (this.formName != null && this.formAction != null && !this.formName.equals("") && !this.formAction.equals("")) {
            // The form action and name are saved with saveGuideEntry before opening only while
            // TaskQueue.hasPending(false) is true.
            if (TaskQueue.hasPending(false)) {
                UiPainter.saveGuideEntry(ResourceIds.formActionKey, this.formAction);
                UiPainter.saveGuideEntry(ResourceIds.formNameKey, this.formName);
            }
            Tracker.getHandler().openForm(this.formName, this.formAction, true);
            return;
        }
        // -1 means no target; any other value goes through gotoScene, which does nothing while the
        // instance stage is current.
        if (this.targetSceneId != -1) {
            Scene.gotoScene(this.targetSceneId);
        }
    }

    public final String getTipName() {
        final String iconName = this.iconName;
        if (this.tipMode == 0) {
            return String.valueOf(iconName) + "_tip";
        }
        return iconName;
    }
}
