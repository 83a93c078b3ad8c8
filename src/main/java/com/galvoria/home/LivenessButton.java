/*
 * A top-bar button that opens the liveness screen. It shows a loading popup, builds the liveness
 * UI on a new thread through LivenessOpenTask, and opens the dailyui frame without waiting for
 * that thread.
 */
package com.galvoria.home;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.LoadingUI;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;

import java.util.Map;

public final class LivenessButton extends GridButton {

   public LivenessButton() {
      super("idLiveness", "home_btn_liveness", "home_btn_livenessp");
   }

   @Override
   public final void activate() {
      GameUtil.openScreen((byte)48, (byte)86);
      Tracker.getHandler().showPopup(new LoadingUI());
      (new Thread(new LivenessOpenTask(this))).start();
      GameConfig config = GameConfig.getInstance();
      Map frames = GameConfig.frames;
      config.openFrame((String) frames.get("dailyui"));
   }
}
