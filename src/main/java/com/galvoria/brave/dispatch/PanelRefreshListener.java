package com.galvoria.brave.dispatch;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.ValueListener;

/** Dialog listener that calls back into the confirm scene when a choice is made. */
final class PanelRefreshListener implements ValueListener {
   /**
    * The choice is ignored; any reported choice makes the same call.
    */
   @Override
   public final void onValueChanged(int choice) {
      Scene.getConfirmScene().swapScenes();
   }
}
