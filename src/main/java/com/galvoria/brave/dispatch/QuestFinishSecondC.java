package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;

/**
 * Third sprite callback of the quest-finish effect; it repeats QuestFinishSecond, so whichever
 * fires first ends the task.
 */
final class QuestFinishSecondC implements ActionCallback {
   private final EffectNode effectGroup;

   QuestFinishSecondC(EffectNode group) {
      this.effectGroup = group;
   }

   @Override
   public final void onFinished(Node node) {
      EffectManager.getInstance().remove(this.effectGroup);
      Chapter task;
      if((task = LevelUpEffects.findTask(2)) != null) {
         task.state = 2;
      }

      LevelUpEffects.busy = false;
   }
}
