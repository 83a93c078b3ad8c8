package com.galvoria.brave.dispatch;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.ValueListener;

/**
 * Switches to scene 10 when the dialog reports a choice.
 */
final class FunctionUnlockListener implements ValueListener {
   /**
    * The choice is ignored; any reported choice switches to scene 10.
    */
   @Override
   public final void onValueChanged(int choice) {
      Scene.switchScene(10, true);
   }
}
