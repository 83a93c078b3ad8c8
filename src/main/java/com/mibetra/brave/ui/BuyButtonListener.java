/*
 * Handles events for one button of a BattleBuffDialog. On event type 3 it reads a slot number from
 * the pressed widget's name and checks that the player holds at least one of
 * GameData.tierIds[slot]. Only then does it play the click sound and send a packet carrying the
 * item type and that slot. Every other event type returns false.
 */
package com.mibetra.brave.ui;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

final class BuyButtonListener implements EventListener {
   final BattleBuffDialog owner;
   /**
    * Sent as the first int of the packet; each listener instance carries one fixed value.
    */
   private final int itemType;

   BuyButtonListener(BattleBuffDialog owner, int itemType) {
      this.owner = owner;
      this.itemType = itemType;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean bool = false;

      if (event.type == 3) {
         int slot = 0;

         try {
            // The widget's name is the slot index. A name that does not parse leaves slot at 0, so
            // tier 0 is checked and sent.
            slot = Integer.parseInt(event.source.getName());
         } catch (Exception ignored) {
            ;
         }
         // With none held, the event is still reported handled, but no sound plays and nothing is
         // sent.
         if (GameData.playerData.getItemCount(GameData.tierIds[slot]) <= 0) {
            bool = true;
         } else {
            SoundManager.getInstance().playSound(R.raw.click2, 0);
            PacketBuffer packet = new PacketBuffer((byte) 48, (byte)97);

            try {
               // Body order is item type, then slot.
               packet.writeInt(this.itemType);
               packet.writeInt(slot);
            } catch (Exception ignored) {
               ;
            }
            GameUtil.sendPacket(packet);
            bool = true;
         }

      }

      return bool;
   }
}
