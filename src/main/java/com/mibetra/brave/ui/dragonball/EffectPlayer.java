package com.mibetra.brave.ui.dragonball;

import app.res.drawable.SoundIds;
import app.sound.SoundManager;
import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.instant.Hide;
import com.mibetra.brave.engine.action.instant.Show;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.action.interval.Spawn;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;

/**
 * Plays a celebration over the screen, as the level-up and quest-finish effects do: a background
 * sprite that swells and vanishes, three copies of an effect sprite that pop and burst one after
 * the other, and a sound.
 */
public final class EffectPlayer {

    private EffectPlayer() {
    }

    /**
     * Plays the background and effect sprites of those names with the sound of that name (a
     * field of SoundIds; no sound without one).
     */
    public static void play(String background, String effect, String sound) {
        final EffectNode node = new EffectNode();
        node.setPosition(0.0F, 0.0F);
        ActionCallback remove = new ActionCallback() {
            @Override
            public void onFinished(Node finished) {
                EffectManager.getInstance().remove(node);
            }
        };
        AnimSprite backdrop = AnimSprite.fromFactory(SpriteFactory.load(background, false));
        backdrop.setSpeed(9.0F);
        backdrop.setBehavior(new Sequence(new Action[]{new ScaleTo(0.12F, 1.45F, 2.5F), new ScaleTo(1.5F, 2.22F, 1.85F),
                new ScaleTo(0.2F, 40.0F, 0.01F), new CallbackAction(remove)}));
        node.addChild(backdrop);
        SpriteFactory factory = SpriteFactory.load(effect, false);
        AnimSprite[] sprites = new AnimSprite[3];
        for (int index = 0; index < 3; ++index) {
            sprites[index] = AnimSprite.fromFactory(factory);
        }
        sprites[0].setSpeed(0.4F);
        sprites[0].setAlpha(127);
        sprites[0].setBehavior(new Sequence(new Action[]{
                new Spawn(new ScaleTo(0.15F, 1.6F, 1.6F), new FadeTo(0.15F, 255)),
                new ScaleTo(0.1F, 1.0F, 1.0F), new DelayTime(0.9F), new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F),
                new FadeTo(0.17F, 0)), new DelayTime(0.5F)}));
        sprites[1].setBehavior(new Sequence(new Action[]{new Hide(), new DelayTime(1.0F), new Show(),
                new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.55F)}));
        sprites[2].setBehavior(new Sequence(new Action[]{new Hide(), new DelayTime(1.1F), new Show(),
                new Spawn(new ScaleTo(0.17F, 2.7F, 2.7F), new FadeTo(0.17F, 0)), new DelayTime(0.6F)}));
        for (int index = 2; index >= 0; --index) {
            node.addChild(sprites[index]);
        }
        EffectManager.getInstance().add(node);
        try {
            SoundManager.getInstance().playSound(SoundIds.class.getField(sound).getInt(null), 0);
        } catch (NoSuchFieldException e) {
            // no sound of that name
        } catch (IllegalAccessException e) {
            // the fields are public
        }
    }
}
