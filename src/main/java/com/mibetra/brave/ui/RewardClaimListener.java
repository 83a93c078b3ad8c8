/*
 * Claim-button handler for LivenessUI: on event type 3 it sends a reward claim for the owner's
 * selectedDay with two fixed byte codes and consumes the event, changing no UI itself.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;

final class RewardClaimListener implements EventListener {
	final LivenessUI owner;

	RewardClaimListener(LivenessUI owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		boolean consumed = false;
		if (event.type == 3) {
			// 领取奖励
			GameUtil.sendRewardClaim((byte) 0x30, (byte) 0x54, owner.selectedDay);
			consumed = true;
		}
		return consumed;
	}
}
