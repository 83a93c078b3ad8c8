package com.galvoria.brave.dispatch;

import com.mibetra.brave.effect.action.callback.EndCallback;
import com.mibetra.brave.effect.manager.EffectManager;
import com.mibetra.brave.effect.node.EffectNode;

/**
 * Second sprite callback of the quest-finish effect; it repeats QuestFinishSecond, so whichever
 * fires first ends the task.
 */
final class QuestFinishSecondB implements EndCallback {
   private final EffectNode effectGroup;

   QuestFinishSecondB(EffectNode group) {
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
