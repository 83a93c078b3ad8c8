/*
 * Applies a player-data packet and then, depending on a group id read from the same packet, either
 * sends the player to a stored guide scene or moves them into a stage of one of two groups. All
 * reads come in sequence from one buffer, so their order must follow the packet layout. The pause
 * segment on AppHolder.instance is released in finally on every path.
 */
package com.galvoria.brave.dispatch;

import android.util.Log;

import com.mibetra.brave.scene.InstanceStage;
import com.mibetra.brave.scene.ReloginScreen;
import com.mibetra.brave.scene.Scene;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.net.PacketBuffer;

/**
 * Reads player data from a packet and moves the guide to the function or group
 * that the packet names.
 */
final class GuideStepTask implements Runnable {
   /**
    * Read cursor shared by every step of run; each read consumes bytes, so no field may be read
    * out of order or twice.
    */
   private final PacketBuffer movie;

   GuideStepTask(PacketBuffer packet) {
      this.movie = packet;
   }

   @Override
   public final void run() {
      try {
         // If any later step throws, the catch skips the reset below, so updating stays true and
         // loaded is not set.
         GameData.playerData.updating = true;
         GameData.playerData.loadPlayer(this.movie);
         GameData.loadGroupedItems(this.movie.readByteArray());
         GameData.xOffset = PacketBuffer.defaultType;
         // A blocked player skips both routes but still gets updating cleared and loaded set.
         if(!GameData.playerData.blocked) {
            int groupId = this.movie.readInt();
            // Zero means there is no stage to enter; the stage fields after the group id are then
            // never read.
            if(groupId == 0) {
               // When scene id 11 is current, the relogin screen is opened before the guide value
               // is checked.
               if(Scene.getCurrentScene().getSceneId() == 11) {
                  Scene.getMailScene();
                  ReloginScreen.openReloginScreen();
               }

               // The stored guide value must be a decimal scene id; a non-numeric value makes
               // parseInt throw, which ends run in the catch with updating still true.
               String guideValue = UiPainter.readGuideString(ResourceIds.guideKey);
               if(guideValue != null) {
                  int sceneId = Integer.parseInt(guideValue);
                  // The chat scene's id and ids with no registered scene are both ignored.
                  if(sceneId != Scene.getChatScene().getSceneId() && Scene.getSceneById(sceneId) != null) {
                     // mainFunction is true when the id belongs to one of the listed feature
                     // scenes; enterScene receives it as its second argument.
                     boolean mainFunction = sceneId == Scene.getInventoryScene().getSceneId() || sceneId == Scene.getInventoryScene().getSceneId() || sceneId == Scene.getPetScene().getSceneId() || sceneId == Scene.getTreasureScene().getSceneId() || sceneId == Scene.getSkillScene().getSceneId() || sceneId == Scene.getQuestScene().getSceneId() || sceneId == Scene.getEventScene().getSceneId();
                     Scene.getConfirmScene().enterScene(Scene.getSceneById(sceneId), mainFunction);
                     Log.v("guide", "set to function:" + sceneId);
                  }
               }
            } else if(Scene.getCurrentScene() == Scene.getConfirmScene() || Scene.getCurrentScene() == Scene.getMailScene()) {
               int emergencyId = this.movie.readInt();
               long emergencyValue = this.movie.readLong();
               int[] flagIds = this.movie.readIntArray();
               int[] extraIds = this.movie.readIntArray();
               int count = this.movie.readInt();
               // The upper 16 bits pick the chapter: 0x00030005 gives chapter 3. A chapter that
               // groupA knows goes to groupA with instance type 0, and any other goes to groupB
               // with type 1.
               if(GameData.playerData.groupA.indexOfChapter(groupId >> 16 & '\uffff') != -1) {
                  GameData.playerData.groupA.currentStageKey = groupId;

                  for(int flagId : flagIds) {
                     GameData.playerData.groupA.setItemFlag(flagId, true);
                  }

                  GameData.playerData.groupA.unlockIds = extraIds;
                  Scene.getChatScene().setInstanceType(0);
               } else {
                  GameData.playerData.groupB.currentStageKey = groupId;

                  for(int flagId : flagIds) {
                     GameData.playerData.groupB.setItemFlag(flagId, true);
                  }

                  GameData.playerData.groupB.unlockIds = extraIds;
                  Scene.getChatScene().setInstanceType(1);
               }

               // The emergency is set only when both the id and the value are non-zero.
               if(emergencyId != 0 && emergencyValue != 0L) {
                  Scene.getChatScene();
                  InstanceStage.setEmergency(emergencyId, emergencyValue);
               }

               Scene.getChatScene().resetMorale();
               Scene.getChatScene().setCrystals(count);
               // All stage state is written before the switch to the chat scene.
               Scene.getConfirmScene().changeScene(Scene.getChatScene());
            }
         }

         GameData.playerData.updating = false;
         GameData.playerData.loaded = true;
      } catch (Exception e) {
         // Exceptions are only printed, and any partly loaded player state stays as it is.
         e.printStackTrace();
      } finally {
         AppHolder.instance.setPauseSegment(false);
      }

   }
}
