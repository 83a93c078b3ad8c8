package com.galvoria.brave.dispatch;

import android.util.Log;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.scene.Scene;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.net.PacketBuffer;

/**
 * Applies a received movie packet right away, or stores it for later while the
 * game scene is showing.
 */
final class MovieResponseTask implements Runnable {
   private final PacketBuffer movie;

   MovieResponseTask(PacketBuffer packet) {
      this.movie = packet;
   }

   /**
    * Type 0 is applied at once. Type 1 is applied at once unless the game scene is current or is
    * the transition scene's target; then it is stored in BattleScene.followUpPacket. Other types are
    * ignored.
    */
   @Override
   public final void run() {
      try {
         byte type = this.movie.readByte();
         if (type == 0) {
            BattleScene.startTalkBattle(this.movie);
            Log.d("log", GameUtil.getString(R.string.CommonProcessor_log0, new String[0]));
         } else {
            if (type != 1) {
               return;
            }

            if(Scene.getCurrentScene() != Scene.getGameScene()
                  && Scene.getTransitionScene().getNextScene() != Scene.getGameScene()) {
               BattleScene.startTalkBattle(this.movie);
               return;
            } else {
               Log.d("log", BattleScene.getActionQueue().size() + " MovieAll size=" + BattleScene.pendingActions.size());
               BattleScene.followUpPacket = this.movie;
               String message = GameUtil.getString(R.string.CommonProcessor_log1, new String[0]);
               Log.d("log", message + BattleScene.getActionQueue().size() + " MovieAll size=" + BattleScene.pendingActions.size());
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Runs on every path, including the early returns and a failed read, so the pause segment
         // is always cleared.
         AppHolder.instance.setPauseSegment(false);
      }

   }
}
