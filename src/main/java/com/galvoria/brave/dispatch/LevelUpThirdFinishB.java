/*
 * Runs after the second VIP level-up sprite, which starts hidden, finishes its burst: removes the
 * shared effect node, marks queued task 3 finished, and clears LevelUpEffects.busy so processQueue
 * can move on.
 */
package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;

final class LevelUpThirdFinishB implements ActionCallback {
   private final EffectNode effectGroup;

   LevelUpThirdFinishB(EffectNode group) {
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
