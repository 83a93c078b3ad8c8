/*
 * When a timed node finishes, releases the scene's current effect sequence, steps imageIndex
 * through imageNames, wrapping from the last entry back to 0, and rebuilds effects through
 * initEffects.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.Node;

final class AnimationTickListener implements ActionCallback {
	final DailyActivityScene scene;

	AnimationTickListener(DailyActivityScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onFinished(Node timer) {
		EffectManager.getInstance().release(scene.effectSequence);
		scene.effectSequence = null;
		scene.imageIndex++;
		if (scene.imageIndex == scene.imageNames.length) {
			scene.imageIndex = 0;
		}
		scene.initEffects();
	}
}
