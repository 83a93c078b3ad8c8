package com.mibetra.brave.engine.node;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.resource.ResourceKey;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;

/**
 * A node that groups the sprites of an effect. Made with a resource key, it holds the sprite of
 * that effect's drawable, centred on the node.
 */
public class EffectNode extends Node {
    public EffectNode() {
    }

    public EffectNode(ResourceKey effect) {
        this.addChild(AnimSprite.create(SpriteFactory.load(effect)));
    }

    public void setOpacity(int alpha) {
        this.setAlpha(alpha);
    }

    public void setSprite(AnimSprite sprite) {
        this.addChild(sprite);
    }

    public void runAnimation(Action action) {
        this.runAction(action);
    }
}
