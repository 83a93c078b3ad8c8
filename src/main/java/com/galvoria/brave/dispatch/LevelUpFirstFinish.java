package com.galvoria.brave.dispatch;

import com.mibetra.brave.effect.action.callback.EndCallback;
import com.mibetra.brave.effect.manager.EffectManager;
import com.mibetra.brave.effect.node.EffectNode;

/**
 * Ends the level-up effect: removes its node, marks task 1 finished if it is still queued, and
 * clears busy.
 */
final class LevelUpFirstFinish implements EndCallback {
   private final EffectNode effectGroup;

   LevelUpFirstFinish(EffectNode group) {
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
