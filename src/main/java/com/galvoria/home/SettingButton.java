/*
 * A grid button that goes to the loading scene unless that scene is already current. It then
 * flushes the tracker's pending work and restores the full home layout, with setMode(0) showing
 * both bars.
 */
package com.galvoria.home;

import com.mibetra.brave.scene.Scene;
import com.galvoria.brave.dispatch.Tracker;

public final class SettingButton extends GridButton {

   public SettingButton() {
      super("idSetting", "gridmenu_home", "gridmenu_home_p");
   }

   @Override
   public final void activate() {
      if(Scene.getCurrentScene() != Scene.getLoadingScene()) {
         Scene.gotoScene(Scene.getLoadingScene().getSceneId());
      }

      Tracker.getHandler().flushPending();
      Tracker.getHandler().setEnabledFlags(true, true, true);
      Tracker.getHandler().setVisibility(true, false, false);
      Tracker.getHandler().homeMenu.setMode(0);
   }
}
