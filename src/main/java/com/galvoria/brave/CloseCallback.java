/*
 * A dialog result callback that returns to owner.returnSceneId only when the value equals
 * BaseDialog.OK, and keeps the current scene for any other value.
 */
package com.galvoria.brave;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;

final class CloseCallback implements ValueListener {
    final BattleScene owner;

    CloseCallback(BattleScene owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueChanged(int value) {
        if (value == BaseDialog.OK) {
            Scene.gotoScene(owner.returnSceneId);
        }
    }
}
