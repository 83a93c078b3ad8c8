/*
 * The background step of LivenessButton.activate: it shows the liveness UI, and its finally block
 * finishes the loading screen named by LoadingUI.loadingName even when building the UI throws.
 */
package com.galvoria.home;

import com.mibetra.brave.ui.LivenessUI;
import com.mibetra.brave.ui.LoadingUI;
import com.galvoria.brave.dispatch.Tracker;

final class LivenessOpenTask implements Runnable {

   final LivenessButton liveness;

   LivenessOpenTask(LivenessButton liveness) {
      this.liveness = liveness;
   }

   @Override
   public final void run() {
      try {
         Tracker.getHandler().showPopup(new LivenessUI());
      } catch (Exception e) {
         e.printStackTrace();
         return;
      } finally {
         Tracker.getHandler().finishLoading(LoadingUI.loadingName);
      }

   }
}
