/*
 * Modal scene that plays a stage-clear animation and then switches back to a parent scene. enter()
 * looks up the stage record, builds sprites and effect nodes for phase 0 or phase 1, adds them to
 * the director and starts the first sequence on the banner sprite. Each sequence ends in a
 * CallbackAction whose listener starts the next one, so the animation runs as one chain, and the
 * final listener removes every node listed in effectObjects. resume() polls the sequences in
 * effectTasks and switches scenes once all are done; exit() resets the phase and clears the caches
 * and the director layer.
 */
package com.mibetra.brave.scene;

import android.graphics.Point;
import app.graphics.Canvas2;
import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.instant.Show;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.Spawn;
import com.mibetra.brave.engine.action.interval.RotateBy;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.action.interval.tween.ScaleRange;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.ShineNode;
import com.mibetra.brave.engine.resource.ResourceCache;
import com.mibetra.brave.engine.resource.ResourceKey;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.galvoria.brave.StageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StageClearScene extends Scene {

    /**
     * Scene whose sceneId resume() switches to once the tracked sequences are done.
     */
    private Scene parentScene;

    /**
     * Key looked up in the player's stage table on every enter().
     */
    private int stageId;

    /**
     * Stage record found for stageId; enter() sets it and exit() drops it.
     */
    private StageInfo stageData;

    private long startTime = -1L;

    /**
     * Sequences that resume() waits on; when the list is empty, resume() treats the animation as
     * already finished.
     */
    private List effectTasks = new ArrayList();

    /**
     * Every node enter() adds to the director. It is package-private so ClearEffectsListener and
     * RemoveEffectsListener can remove them at the end of the chain; only the next enter() empties
     * it.
     */
    List effectObjects = new ArrayList();

    /**
     * Set once resume() has switched scenes, so later resume() calls do not switch again; enter()
     * clears it.
     */
    private boolean finished = false;

    /**
     * Chooses which animation enter() builds: 0 or 1, while any other value builds nothing. exit()
     * resets it to 0.
     */
    private int phase = 0;

    public StageClearScene() {
        super(9);
    }

    /**
     * Builds the animation fresh on each call. Both phases use the same banner entrance and mage
     * spin-in timings; they differ in layout and in phase 1's extra clear sprite.
     */
    @Override
    public final void enter() {
        goHome();
        // Drop tasks and nodes from any earlier run, so resume() waits only on this run's
        // sequences and the clean-up callbacks remove only this run's nodes.
        this.effectTasks.clear();
        this.effectObjects.clear();
        this.finished = false;
        this.startTime = -1L;
        this.stageData =
            com.galvoria.brave.dispatch.GameData.playerData.stageTable
                .find(this.stageId);
        // A stage without a clear effect creates nothing and tracks no task, so the next resume()
        // finds nothing unfinished and switches back at once.
        if (this.stageData.getClearEffect() != null) {
            // Phase-0 chain, each step started by the previous step's callback. The banner enters
            // and the mage sprite spins in, then the surrounding effect grows and the shine node
            // is added and faded in. The shine and effect are then removed while the mage fades
            // out, the banner fades out, and all nodes are removed.
            if (phase == 0) {
                AnimSprite magesSprite = AnimSprite.create(
                    SpriteFactory
                        .load(ResourceKey.compose(
                            this.stageData.getAnimationName(), this.stageData
                                .getClearEffect().variant)));
                AnimSprite top = AnimSprite.create(
                    SpriteFactory.load(this.stageData.bannerKey));

                EffectNode arroundEffect = new EffectNode(
                        this.stageData.effectData);

                // Reads the effect node's position, with 10 added to y, before the effect node is
                // moved below.
                ShineNode shining = new ShineNode(
                        arroundEffect.getPosition().x, arroundEffect.getPosition().y+10);

                shining.setAnchor(0.5f, 0f);
                shining.setPosition(0f, 50f);
                shining.setAlpha(0);
                arroundEffect.setAnchor(0.5f, 0f);
                arroundEffect.setPosition(0f, 50f);
                arroundEffect.setOpacity(0);
                // Mage sprite starts at 0.1 scale and transparent; showSpecialMages scales it to
                // 1.1 while rotating 360 degrees and fading in, dips to 0.9, then settles at 1.0.
                magesSprite.setScale(0.1f);
                magesSprite.setPosition(0f, -20f);
                magesSprite.setLoop(false);
                magesSprite.setAlpha(0);
               
                // Banner starts transparent at 5x scale. showMages2 shrinks it from 5.0 to 0.9 in
                // 0.5 s while fading in, overshoots to 1.1 in 0.07 s and settles at 1.0 in 0.03 s.
                top.setPosition(0f, -100f);
                top.setScale(5.0f);
                top.setLoop(false);
                top.setAlpha(0);

                ScaleTo showElementsKeyframe = new ScaleTo(
                      0.5f, 0.9f, 0.9f);
                ScaleTo showMagesKeyframe = new ScaleTo(
                    0.07f, 1.1f, 1.1f);
                ScaleTo wiggleMagesKeyframe = new ScaleTo(
                    0.03f, 1f, 1f);

                ScaleTo magesIn = new ScaleTo(
                    0.6f, 1.1f, 1.1f);
                RotateBy magesCircle = new RotateBy(
                    0.6f, 360.0f);
                ScaleTo hideMages = new ScaleTo(
                    0.07f, 0.9f, 0.9f);
                ScaleTo showMagesBackKeyframe = new ScaleTo(
                    0.03f, 1f, 1f);

                // Range between 0.08 times the effect node's current scale and that scale; for
                // example, a scale of 2 gives 0.16 and 2.
                ScaleRange mageScale =
                    new ScaleRange(
                        0.08f * arroundEffect.getScale(),
                        arroundEffect.getScale());

                // Sequences are declared last to first: each CallbackAction needs the listener for
                // the following step, and that listener needs the following sequence already
                // built.
                Sequence removeAll =
                    new Sequence(
                        new FadeTo(0.5f, 0), new DelayTime(
                            0.33f), new CallbackAction(
                            new ClearEffectsListener(this)));
                Sequence fadeOutTop =
                    new Sequence(
                        new FadeTo(0.5f, 0), new DelayTime(
                            0.33f), new CallbackAction(
                            new ShowFirstEffectListener(this, top, removeAll)));
                Sequence clearAndShowSpecialMages =
                    new Sequence(
                        new FadeTo(0.5f, 255), new DelayTime(
                            0.33f), new CallbackAction(
                            new ClearAndPlayEffectListener(this, shining, arroundEffect,
                                magesSprite, fadeOutTop)));
                Sequence rotateElements =
                    new Sequence(
                        mageScale, new DelayTime(2.0f), new CallbackAction(
                            new AddSceneEffectListener(this, shining, clearAndShowSpecialMages)));
                Sequence showSpecialMages =
                    new Sequence(
                        new Show(), new Spawn(magesIn,
                            magesCircle, new FadeTo(0.5f, 255)),
                        hideMages, showMagesBackKeyframe, new DelayTime(
                            0.33f), new CallbackAction(new ShowEffectListener(this,
                                arroundEffect, rotateElements)));
                Sequence showMages2 =
                    new Sequence(
                        new Show(), new Spawn(showElementsKeyframe, new FadeTo(0.5f, 255)),
                        showMagesKeyframe, wiggleMagesKeyframe, new DelayTime(
                            0.33f), new CallbackAction(
                            new ApplyEffectListener(this, magesSprite, showSpecialMages)));

                
                // All three nodes are attached while still transparent, so they are in the
                // director before their own steps begin.
                com.mibetra.brave.engine.director.Director.getInstance().addChild(magesSprite);
                com.mibetra.brave.engine.director.Director.getInstance().addChild(top);
                com.mibetra.brave.engine.director.Director.getInstance().addChild(arroundEffect);
                
                // Starting the banner's sequence sets the whole chain going.
                top.runAction(showMages2);
                // resume() waits on fadeOutTop alone, not on the banner fade and clean-up that it
                // triggers.
                effectTasks.add(fadeOutTop);
                this.effectObjects.add(magesSprite);
                this.effectObjects.add(top);
                this.effectObjects.add(arroundEffect);
            } else if (this.phase == 1) {
                AnimSprite magesSprite = AnimSprite.create(
                    SpriteFactory
                        .load(ResourceKey.compose(
                            this.stageData.getAnimationName(), this.stageData
                                .getClearEffect().variant)));

                AnimSprite clear = AnimSprite.create(
                    SpriteFactory.load(new ResourceKey("stage_clear")));

                AnimSprite top = AnimSprite.create(
                    SpriteFactory.load(this.stageData.bannerKey));
                
                magesSprite.setScale(0.1f);
                magesSprite.setPosition(0f, 0f);
                magesSprite.setLoop(false);
                magesSprite.setAlpha(0);
               
                // Layout differs from phase 0: the banner is at y -80 instead of -100, and the
                // mage sprite is at y 0 instead of -20.
                top.setPosition(0f, -80f);
                top.setScale(5.0f);
                top.setLoop(false);
                top.setAlpha(0);

                
                clear.setLoop(false);
                // The clear sprite starts transparent at 5x scale. clearOldAndChainTask shrinks it
                // to 1.0 in 0.4 s while fading in, then pulses 0.9, 1.1, 1.0 over 0.2 s and holds
                // for 2 s.
                clear.setScale(5.0f);
                clear.setAlpha(0);
                clear.setPosition(100f, 30f);
                
                ScaleTo showElementsKeyframe = new ScaleTo(
                    0.5f, 0.9f, 0.9f);
                ScaleTo showMagesKeyframe = new ScaleTo(
                    0.07f, 1.1f, 1.1f);
                ScaleTo wiggleMagesKeyframe = new ScaleTo(
                    0.03f, 1f, 1f);

                ScaleTo magesIn = new ScaleTo(
                    0.6f, 1.1f, 1.1f);
                RotateBy magesCircle = new RotateBy(
                    0.6f, 360.0f);
                ScaleTo hideMages = new ScaleTo(
                    0.07f, 0.9f, 0.9f);
                ScaleTo showMagesBackKeyframe = new ScaleTo(
                    0.03f, 1f, 1f);

                ScaleTo showClearKeyframe = new ScaleTo(
                    0.4f, 1.0f, 1.0f);
                ScaleTo rotateClearKeyframe = new ScaleTo(
                    0.1f, 0.9f, 0.9f);
                ScaleTo rotateClearKeyframe2 = new ScaleTo(
                    0.07f, 1.1f, 1.1f);
                ScaleTo showClearKeyframe3 = new ScaleTo(
                    0.03f, 1.0f, 1.0f);

                // Built last to first, as in phase 0; removeClearTask fades the banner in 0.3 s
                // and then removes every node in effectObjects.
                Sequence removeClearTask =
                    new Sequence(
                        new FadeTo(0.3f, 0), new CallbackAction(
                            new RemoveEffectsListener(this)));
                Sequence waitClearTask =
                    new Sequence(
                        new FadeTo(0.3f, 0), new DelayTime(
                            0.3f), new CallbackAction(
                            new ShowDelayedEffectListener(this, top, removeClearTask)));

                // Run on the clear sprite: it fades out in 0.3 s and waits 0.3 s, with no callback
                // of its own. The mage sprite's parallel waitClearTask drives the rest of the
                // chain.
                Sequence showMagesTask =
                    new Sequence(
                        new FadeTo(0.3f, 0), new DelayTime(
                            0.3f));
                Sequence clearOldAndChainTask =
                    new Sequence(
                        new Show(), new Spawn(showClearKeyframe,
                            new FadeTo(0.4f, 255)), rotateClearKeyframe,
                        rotateClearKeyframe2, showClearKeyframe3, new DelayTime(
                            2.0f), new CallbackAction(new ChainEffectListener(this, clear,
                                showMagesTask, magesSprite, waitClearTask)));

                // Run on the mage sprite while the clear sprite enters; the 0.4 s delay matches
                // the clear sprite's 0.4 s scale-in, so both pulse 0.9, 1.1, 1.0 together.
                Sequence rotateClearTask =
                    new Sequence(
                        new DelayTime(
                            0.4f), new ScaleTo(0.1f, 0.9f, 0.9f), new ScaleTo(0.07f, 1.1f, 1.1f),
                        new ScaleTo(0.03f, 1f, 1f));
                Sequence chainMageAndClear =
                    new Sequence(
                        new Show(), new Spawn(magesIn,
                            magesCircle, new FadeTo(0.5f, 255)),
                        hideMages, showMagesBackKeyframe, new DelayTime(
                            0.33f), new CallbackAction(new SecondChainEffectListener(this,
                                clear, clearOldAndChainTask, magesSprite,
                                rotateClearTask)));

                
                // Same banner entrance as phase 0, but with no 0.33 s pause before the mage
                // sprite's sequence starts.
                Sequence chainMagesTask =
                    new Sequence(
                        new Show(), new Spawn(showElementsKeyframe, new FadeTo(0.5f, 255)),
                        showMagesKeyframe, wiggleMagesKeyframe, new CallbackAction(
                            new FinalEffectListener(this, magesSprite, chainMageAndClear)));

                this.effectObjects.add(magesSprite);
                this.effectObjects.add(top);
                this.effectObjects.add(clear);

                // resume() waits on waitClearTask alone, not on the banner fade and clean-up that
                // it triggers.
                this.effectTasks.add(waitClearTask);
                com.mibetra.brave.engine.director.Director.getInstance().addChild(magesSprite);
                com.mibetra.brave.engine.director.Director.getInstance().addChild(top);
                com.mibetra.brave.engine.director.Director.getInstance().addChild(clear);
                top.runAction(chainMagesTask);
            }
        }
    }

    /**
     * Fills a rectangle at the origin, sized by the screen transform's anchor point, in one fixed
     * colour; this method draws nothing else.
     */
    @Override
    public final void render(final Canvas2 g) {
        final Point anchor =
            com.galvoria.brave.ScreenTransform.getInstance().anchor;

        g.setColor(0x271200);
        g.fillRect(0, 0, anchor.x, anchor.y);
    }

    /**
     * Resets phase to 0, so the next enter() builds the phase-0 animation unless phase is changed
     * first. It also clears the stage info cache and the resource cache entries, and removes
     * everything from the director's layer.
     */
    @Override
    public final void exit() {
        this.stageData = null;

        StageInfo.clearCache();

        this.phase = 0;
        ResourceCache.getInstance().entries.clear();
        com.mibetra.brave.engine.director.Director.getInstance().layer.removeAll();
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final void pause() {
    }

    /**
     * Polls the tracked sequences on each resume. For example, with fadeOutTop still running,
     * allFinished stays false and nothing happens; a later call after it is done switches scenes
     * once and sets finished.
     */
    @Override
    public final void resume() {
        boolean allFinished = true;

        for (final Iterator i = this.effectTasks.iterator(); i.hasNext();) {
            final Action task =
                (Action) i.next();

            if (!task.isDone()) {
                allFinished = false;
            }
        }

        // Return to the parent scene once, after every tracked sequence has finished.
        if (allFinished && !this.finished) {
            Scene.switchScene(parentScene.sceneId, false);
            this.finished = true;
        }

    }

    @Override
    public final boolean isPersistent() {
        return false;
    }
}
