/*
 * Runs after the first VIP level-up sprite finishes fading: removes the shared effect node from
 * EffectManager, marks queued task 3 finished, and clears LevelUpEffects.busy so the next
 * processQueue call can remove it.
 */
package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;

final class LevelUpThirdFinish implements ActionCallback {
   private final EffectNode effectGroup;

   LevelUpThirdFinish(EffectNode group) {
      this.effectGroup = group;
   }

   @Override
   public final void onFinished(Node node) {
      EffectManager.getInstance().remove(this.effectGroup);
      Chapter task;
      if((task = LevelUpEffects.findTask(3)) != null) {
         task.state = 2;
      }

      LevelUpEffects.busy = false;
   }
}
