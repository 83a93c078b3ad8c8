package com.galvoria.brave.dispatch;

import com.mibetra.brave.effect.action.callback.EndCallback;
import com.mibetra.brave.effect.manager.EffectManager;
import com.mibetra.brave.effect.node.EffectNode;

/**
 * First sprite callback of the level-up effect; it repeats LevelUpFirstFinish, so whichever fires
 * first ends the task.
 */
final class LevelUpFirstFinishB implements EndCallback {
   private final EffectNode effectGroup;

   LevelUpFirstFinishB(EffectNode group) {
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
