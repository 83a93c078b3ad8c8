/*
 * Task that finds the stage with the given id in the owner's current group. It copies that stage's
 * unlocked flag into shownUnlocked and resyncs visibility. It then queues the stage's follow-on
 * stages that are still locked into readyAds so they can be revealed.
 */
package com.mibetra.brave.scene;

import com.galvoria.brave.AdData;

import java.util.Iterator;

final class SelectStageTask implements Task {
    final InstanceStage owner;
    private int stageId;

    public SelectStageTask(InstanceStage parent, int i) {
        owner = parent;
        stageId = i;
    }

    @Override
    public final boolean execute() {
        // readyAds is cleared first, so after an unmatched id it stays empty and no reveal starts.
        owner.readyAds.clear();
        Iterator it = owner.currentStageGroup.stages.iterator();
        AdData selected;
        // Linear search over the group; selected ends up null when no stage id matches.
        while (true) {
            if (!it.hasNext()) {
                selected = null;
                break;
            }
            selected = (AdData) it.next();
            if (selected.id == stageId) {
                break;
            }
        }
        if (selected != null) {
            selected.shownUnlocked = selected.unlocked;
            owner.syncVisibleState();
            // collect the following stages that are still locked
            for (int nextId : selected.nextIds) {
                // Ids missing from adMap are skipped, as are stages already unlocked.
                AdData next = (AdData) owner.adMap.get(nextId);
                if (next != null && !next.unlocked) {
                    owner.readyAds.add(next);
                }
            }
        }
        if (owner.readyAds.size() > 0) {
            // revealFrame is reset to 0 only when at least one stage was queued.
            owner.revealFrame = 0;
        }
        return true;
    }

    @Override
    public final int getPriority() {
        return -6;
    }
}
