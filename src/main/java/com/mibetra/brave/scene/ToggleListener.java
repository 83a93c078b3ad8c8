/*
 * Click handler for the logo scene's sound button. It reads SoundManager's mediaEnabled flag to
 * choose which way to toggle, and always sets the media and sound flags together so music and
 * effects stay in step.
 */
package com.mibetra.brave.scene;

import app.sound.SoundManager;
import com.mibetra.brave.engine.node.ClickListener;

public final class ToggleListener implements ClickListener {
    final LogoScene owner;

    public ToggleListener(LogoScene scene) {
        owner = scene;
    }

    // Switches music and sound effects on or off and swaps the button images to match.
    @Override
    public final void onClick() {
        if (SoundManager.getInstance().mediaEnabled) {
            SoundManager.getInstance().setMediaEnabled(false);
            SoundManager.getInstance().setSoundEnabled(false);
            SoundManager.getInstance().pauseCurrentMusic();
            // voiceSoundThree and voiceSoundFour pair with the disabled state, and voiceSoundOne
            // and voiceSoundTwo with the enabled state below.
            owner.voiceGroup.setSound(owner.voiceSoundThree);
            owner.voiceGroup.setAltSound(owner.voiceSoundFour);
            // Reapplies the group's own current volume after each swap, with the same call in both
            // branches.
            owner.voiceGroup.applyVolume(owner.voiceGroup.getVolume());
        } else {
            SoundManager.getInstance().setMediaEnabled(true);
            SoundManager.getInstance().setSoundEnabled(true);
            // Turning sound back on calls playMusic for "logo" rather than resuming what
            // pauseCurrentMusic stopped.
            SoundManager.getInstance().playMusic("logo", true);
            owner.voiceGroup.setSound(owner.voiceSoundOne);
            owner.voiceGroup.setAltSound(owner.voiceSoundTwo);
            owner.voiceGroup.applyVolume(owner.voiceGroup.getVolume());
        }
    }
}
