package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.galvoria.brave.LoongActivity;

/**
 * On result, shows the sprite with the owner's light animation, sends empty message 0 to the
 * activity handler, then lets the menu buttons take touches (stage 3).
 */
final class SuccessCallback implements ActionCallback {
    final LogoScene owner;
    private final AnimSprite sprite;

    SuccessCallback(LogoScene scene, AnimSprite anim) {
        owner = scene;
        sprite = anim;
    }

    @Override
    public final void onFinished(Node response) {
        sprite.setVisible(true);
        sprite.setAnimation(owner.lightAnimation);
        LoongActivity.instance.handler.sendEmptyMessage(0);
        owner.stage = 3;
    }
}
