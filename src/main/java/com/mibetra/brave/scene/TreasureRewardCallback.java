/*
 * Dialog result callback that acts only on the OK button. It fetches the sensor listener instance,
 * sends the pair (100, 2) through it, and applies the game configuration value stored under the
 * key treasure1.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.ValueListener;

final class TreasureRewardCallback implements ValueListener {

    final DragonThiefScreen owner;

    TreasureRewardCallback(final DragonThiefScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChanged(final int value) {
        if ((value == com.mibetra.brave.ui.BaseDialog.BUTTON_OK)) {
            // The instance is fetched before the static send, and its return value is discarded.
            com.galvoria.android.sensor.SensorListener.getInstance();
            com.galvoria.android.sensor.SensorListener.sendPair(100, 2);
            GameConfig.getInstance().apply(GameConfig.values.get("treasure1"));
        }

    }
}
