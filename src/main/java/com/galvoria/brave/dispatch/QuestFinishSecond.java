package com.galvoria.brave.dispatch;

import com.mibetra.brave.effect.action.callback.EndCallback;
import com.mibetra.brave.effect.manager.EffectManager;
import com.mibetra.brave.effect.node.EffectNode;

/**
 * First sprite callback of the quest-finish effect: removes its node, marks task 2 finished if
 * queued, and clears busy.
 */
final class QuestFinishSecond implements EndCallback {
   private final EffectNode effectGroup;

   QuestFinishSecond(EffectNode group) {
      this.effectGroup = group;
   }

   @Override
   public final void onEnd(EffectNode node) {
      EffectManager.getInstance().remove(this.effectGroup);
      Chapter task;
      if((task = LevelUpEffects.findTask(2)) != null) {
         task.state = 2;
      }

      LevelUpEffects.busy = false;
   }
}
