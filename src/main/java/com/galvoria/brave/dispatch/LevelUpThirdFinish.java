package com.galvoria.brave.dispatch;

import com.mibetra.brave.effect.action.callback.EndCallback;
import com.mibetra.brave.effect.manager.EffectManager;
import com.mibetra.brave.effect.node.EffectNode;

/**
 * Ends the VIP effect: removes its node, marks task 3 finished if it is still queued, and clears
 * busy.
 */
final class LevelUpThirdFinish implements EndCallback {
   private final EffectNode effectGroup;

   LevelUpThirdFinish(EffectNode group) {
      this.effectGroup = group;
   }

   @Override
   public final void onEnd(EffectNode node) {
      EffectManager.getInstance().remove(this.effectGroup);
      Chapter task;
      if((task = LevelUpEffects.findTask(3)) != null) {
         task.state = 2;
      }

      LevelUpEffects.busy = false;
   }
}
