/*
 * Handles the answer from the eat-all confirm dialog that FateEatAllListener opens. BUTTON_OK
 * plays the inone sound and calls GameUtil.sendCommand with bytes 51 and 13. Any other value only
 * plays click1.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;

final class EatAllCallback implements ValueListener
{
	final FateEatAllListener	parent;
	
	EatAllCallback(FateEatAllListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onValueChanged(int value)
	{
		if (value == BaseDialog.BUTTON_OK)
		{
			SoundManager.getInstance().playSound(R.raw.inone, 0);
			GameUtil.sendCommand((byte)51, (byte)13);
		}
		else
		{
			SoundManager.getInstance().playSound(R.raw.click1, 0);
		}
	}
}
