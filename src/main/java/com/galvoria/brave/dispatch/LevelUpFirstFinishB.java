/*
 * Runs after the first level-up sprite finishes fading: removes the shared effect node from
 * EffectManager, marks queued task 1 finished, and clears LevelUpEffects.busy so the next
 * processQueue call can remove it.
 */
package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;

final class LevelUpFirstFinishB implements ActionCallback {
   private final EffectNode effectGroup;

   LevelUpFirstFinishB(EffectNode group) {
      this.effectGroup = group;
   }

   @Override
   public final void onFinished(Node node) {
      EffectManager.getInstance().remove(this.effectGroup);
      Chapter task;
      if((task = LevelUpEffects.findTask(1)) != null) {
         task.state = 2;
      }

      LevelUpEffects.busy = false;
   }
}
