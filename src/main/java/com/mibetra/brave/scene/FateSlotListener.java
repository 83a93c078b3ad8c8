/*
 * Handles events on one equip-fate slot of FateBagPanel. Type 3 takes the slots and fate points of
 * the selected owner and shows either an upgrade/unload popup for the slot's fate or a lock tip.
 * It then highlights this slot among cells equipfate1 to equipfate8. Type 11, when the player is
 * not viewing another unit, equips a fate dropped from a griditem cell.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.GridCell;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.item.FateReward;

final class FateSlotListener implements EventListener
{
	final FateBagPanel					screen;
	/**
	 * Counts from 1: this slot's fate sits at fateSlots[slotIndex - 1], and the slot opens at
	 * slotIndex * 10 fate points.
	 */
	private final int					slotIndex;
	
	FateSlotListener(FateBagPanel screen, int slotIndex)
	{
		this.screen = screen;
		this.slotIndex = slotIndex;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		if (event.type == 3)
		{
			SoundManager.getInstance().playSound(R.raw.click2, 0);
			FateReward[] fateSlots;
			int fatePoints;
			// -1 selects the player's own slots, otherwise a hero of the list
			if (screen.selectedIndex == -1)
			{
				// While viewing another unit, that unit's slots and points are used instead of the
				// player's own.
				if (GameData.playerData.viewingOther)
				{
					fateSlots = GameData.playerData.viewedUnit.fateSlots;
					fatePoints = GameData.playerData.viewedUnit.fatePoints;
				}
				else
				{
					fateSlots = GameData.playerData.fateSlots;
					fatePoints = GameData.playerData.fatePoints;
				}
			}
			else
			{
				// selectedIndex -1 is handled above, so fateIds[selectedIndex] here reads a real list
				// entry.
				BattleUnit hero = GameData.playerData.getHeroById(screen.fateIds[screen.selectedIndex]);
				fateSlots = hero.fateSlots;
				fatePoints = hero.fatePoints;
			}

			// each slot needs ten more fate points than the one before
			if (fatePoints >= this.slotIndex * 10)
			{
				// A slot that is open but empty shows no popup; only the highlight below changes.
				if (fateSlots != null && fateSlots[this.slotIndex - 1] != null)
				{
					FateBagPanel fateBag = screen;
					FateReward fate = fateSlots[this.slotIndex - 1];
					int slot = this.slotIndex;
					int[] position = new int[] {event.data.x, event.data.y};
					String[] commands = new String[] {GameUtil.getText(R.string.upgrade, new String[0]), GameUtil.getText(R.string.HuntFateBag_Unload, new String[0])};
					// values becomes {0, 1}, matching FateSlotCallback's upgrade (0) and unload
					// (1). When viewing another unit, the single close entry gets {0}, which the
					// callback ignores because viewingOther is set.
					int[] values = new int[2];
					int[] buttonValues = values;
					values[1] = 1;
					if (GameData.playerData.viewingOther)
					{
						commands = new String[] {GameUtil.getText(R.string.General_close, new String[0])};
						buttonValues = new int[1];
					}

					ListPopup popup = new ListPopup("show", fate, GameData.playerData.playerId, BaseDialog.BUTTON_OK, buttonValues, commands, position[0], position[1], null);
					popup.setCallback(new FateSlotCallback(fateBag, fate, slot));
					Tracker.getHandler().dispatch(popup);
				}
			}
			else
			{
				InfoPanel panel = new InfoPanel();
				panel.addRow(GameUtil.getText(R.string.fateslot_lock_tip, new String[] {String.valueOf(this.slotIndex * 10)}), GameUtil.font, -1, -16777216, 5);
				Tracker.getHandler().dispatch(new ListPopup(panel, event.data.x, event.data.y));
			}
			
			// Runs after every outcome above, including the lock tip and an empty slot.
			for (int i = 1; i < 9; ++i)
			{
				GridCell cell = (GridCell)screen.layout.findComponent("equipfate" + i);
				if (i == this.slotIndex)
				{
					cell.setFlag(Widget.FLAG_HIGHLIGHT);
				}
				else
				{
					cell.clearFlag(Widget.FLAG_HIGHLIGHT);
				}
			}
		}
		else if (event.type == 11 && !GameData.playerData.viewingOther)
		{
			SoundManager.getInstance().playSound(R.raw.drop, 0);
			if (event.data.source != null)
			{
				Widget source = event.data.source;
				if (source.getName().startsWith("griditem"))
				{
					// The list index is the cell name after the 8-character griditem prefix; for
					// example, griditem4 gives fateList index 4.
					int index = Integer.parseInt(source.getName().substring(8));
					FateReward dropped = (FateReward)GameData.playerData.fateList.get(index);
					if (dropped != null)
					{
						screen.equipFate(dropped);
					}
				}
			}
		}
		
		return false;
	}
}
