package com.galvoria.brave.dispatch;

import com.mibetra.brave.effect.action.callback.EndCallback;
import com.mibetra.brave.effect.manager.EffectManager;
import com.mibetra.brave.effect.node.EffectNode;

/**
 * Background callback of the quest-finish effect: removes its node, marks task 1 finished if
 * queued, and clears busy.
 */
final class QuestFinishFirst implements EndCallback {
   private final EffectNode effectGroup;

   QuestFinishFirst(EffectNode group) {
      this.effectGroup = group;
   }

   @Override
   public final void onEnd(EffectNode node) {
      EffectManager.getInstance().remove(this.effectGroup);
      Chapter task;
      if((task = LevelUpEffects.findTask(1)) != null) {
         task.state = 2;
      }

      LevelUpEffects.busy = false;
   }
}
