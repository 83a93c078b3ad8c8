/*
 * Handles the answer from a fate-slot popup opened by FateSlotListener, and does nothing while the
 * player is viewing another unit. Otherwise value 0 opens the upgrade view for the fate, its slot
 * and the panel's selected role, and value 1 unloads the fate from that slot.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.item.FateReward;

final class FateSlotCallback implements ValueListener
{
	final FateBagPanel			screen;
	private final FateReward	fate;
	private final int			slotIndex;
	
	FateSlotCallback(FateBagPanel screen, FateReward fate, int slotIndex)
	{
		this.screen = screen;
		this.fate = fate;
		this.slotIndex = slotIndex;
	}

	@Override
	public final void onValueChanged(int value)
	{
		if (!GameData.playerData.viewingOther)
		{
			if (value == 0)
			{
				FateBagPanel panel = screen;
				FateBagPanel.openUpgrade(fate, slotIndex, FateSlotCallback.this.screen.getSelectedRoleId());
			}
			else if (value == 1)
			{
				screen.unloadFate(this.fate, this.slotIndex);
			}
		}
	}
}
