package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;

/**
 * Background callback of the quest-finish effect: removes its node, marks the quest-finish task (2)
 * finished if queued, and clears busy.
 */
final class QuestFinishFirst implements ActionCallback {
   private final EffectNode effectGroup;

   QuestFinishFirst(EffectNode group) {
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
