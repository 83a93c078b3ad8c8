/*
 * Confirms a rob chosen from an escort's popup: choice 1 sends a rob request carrying the target
 * escort's owner id, looked up by the index saved when the popup opened. A loading dialog then
 * stays up until EscortPanel's result handler removes it.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;
import app.sound.SoundManager;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.chat.EscortRecord;
import com.galvoria.brave.net.PacketBuffer;

final class RobConfirmListener implements ValueListener {
   final EscortPanel panel;
   /**
    * Position in panel.escorts at the time the popup was opened; it relies on the list not being
    * rebuilt in between.
    */
   private final int index;

   RobConfirmListener(EscortPanel panel, int index) {
      this.panel = panel;
      this.index = index;
   }

   @Override
   public final void onValueChanged(int choice) {
      if(choice == 1) {
         SoundManager.getInstance().playSound(R.raw.equip, 0);
         PacketBuffer packet = new PacketBuffer((byte)50, (byte)21);

         try {
            // If the lookup throws, the exception is dropped and the packet is still sent without
            // the owner id.
            packet.writeInt(((EscortRecord)this.panel.escorts.get(this.index)).ownerId);
         } catch (Exception e) {
         }

         GameUtil.send(packet);
         Tracker.getHandler().showDialog(new LoadingUI());
      }

   }
}
