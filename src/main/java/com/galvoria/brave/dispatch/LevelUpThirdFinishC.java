package com.galvoria.brave.dispatch;

import com.mibetra.brave.effect.action.callback.EndCallback;
import com.mibetra.brave.effect.manager.EffectManager;
import com.mibetra.brave.effect.node.EffectNode;

/**
 * Third sprite callback of the VIP effect; it repeats LevelUpThirdFinish, so whichever fires first
 * ends the task.
 */
final class LevelUpThirdFinishC implements EndCallback {
   private final EffectNode effectGroup;

   LevelUpThirdFinishC(EffectNode group) {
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
