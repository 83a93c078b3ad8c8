/*
 * Turns presses and releases on the inject button into packets (48, 43) that carry the selected
 * unit's id and the screen's injectedAmount. A press (type 32768) sets screen.pressing and, unless
 * the screen is animating or the pool is empty, sends a packet flagged true; it does not set
 * injecting, which ExpBookScreen.startInjection does once pressing is set. A release (type 32769)
 * clears pressing and, if injection was running, stops it, pauses the sound pool and sends a
 * packet flagged false with the amount moved so far.
 */
package com.mibetra.brave.scene;

import android.graphics.PointF;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.net.PacketBuffer;

import java.io.IOException;

final class InjectButtonListener implements EventListener
{
	final ExpBookScreen screen;

	InjectButtonListener(ExpBookScreen screen2)
	{
		screen = screen2;
	}

	@Override
	public boolean onEvent(UiEvent uievent)
	{
		switch (uievent.type)
		{
		default:
			break;

		case 32768: 
            screen.pressing = true;
            if(screen.expAnimating)
                break;
            FontSizes.setTouchPoint(new PointF(uievent.point.x, uievent.point.y));
            SoundManager.getInstance().playSound(R.raw.click2, 0);
            // An empty pool still consumes the press but sends nothing.
            if(screen.currentExp <= 0)
                return true;
            PacketBuffer packetbuffer = new PacketBuffer((byte)48, (byte)43);
            try
            {
                int i = ((BattleUnit)GameData.playerData.battleUnits.get(screen.selectedIndex)).id;
                packetbuffer.writeByte((byte)0);
                packetbuffer.writeLong(screen.injectedAmount);
                packetbuffer.writeInt(i);
                packetbuffer.writeBoolean(true);
            }
            catch (IOException ioexception) { ioexception.printStackTrace(); }
            GameUtil.sendPacket(packetbuffer);
            break;

		case 32769: 
			screen.pressing = false;
            if(screen.expAnimating)
                break;
            if(screen.injecting)
            {
                screen.injecting = false;
                SoundManager.getInstance().soundPool.autoPause();
            
                PacketBuffer packetbuffer1 = new PacketBuffer((byte)48, (byte)43);
                try
                {
                    int j = ((BattleUnit)GameData.playerData.battleUnits.get(screen.selectedIndex)).id;
                    packetbuffer1.writeByte((byte)0);
                    packetbuffer1.writeLong(screen.injectedAmount);
                    packetbuffer1.writeInt(j);
                    packetbuffer1.writeBoolean(false);
                }
                catch (IOException ioexception1) { ioexception1.printStackTrace(); }
                GameUtil.sendPacket(packetbuffer1);
                // Reset only after the packet is written, so the release packet carries the full
                // amount drained during this hold.
                screen.injectedAmount = 0;
                return true;
            }
            break;
		}
		return false;
	}
}
