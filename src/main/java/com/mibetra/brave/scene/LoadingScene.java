/*
 * Shows a modal loading screen with a progress bar and a random tip between two scenes; resume()
 * is the per-frame update and render() draws the matching state. startTransition() records both
 * scenes, clears cached sprite frames, calls AppHolder.cleanUp(), may save player state, prepares
 * the target and shows the bar. resume() then runs in order: the old scene darkens as a 500
 * counter falls by AppHolder.frameDelta, progress creeps toward 80 while the target is not modal,
 * and a second 500 counter runs while the old scene is exited. When that counter ends, the target
 * is entered and made current.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.sprite.SpriteFrameCache;
import com.mibetra.brave.ui.widget.MainPageProgressUI;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.home.TaskQueue;

import app.graphics.Canvas2;

public final class LoadingScene extends Scene {

    private Scene nextScene;
    private Scene previousScene;
    private MainPageProgressUI progressBar;
    private int progress;
    /**
     * Both counters can end below zero, because a whole frameDelta is taken at once; enter()
     * resets them.
     */
    private int fadeOutRemaining;
    private int fadeInRemaining;
    private static int fadeOutFrames = 500;
    private static int fadeInFrames = 500;
    private String[] shuffledTips;
    private String[] tips;

    public LoadingScene() {
        super(0);
        this.progressBar = new MainPageProgressUI();
        this.fadeOutRemaining = fadeOutFrames;
        this.fadeInRemaining = fadeInFrames;
        this.tips = LoongActivity.instance.getResources().getStringArray(R.array.LoadingFunction_tips);
        // Refers to the same array as tips.
        this.shuffledTips = this.tips;
    }

    @Override
    public final boolean isCacheable() {
        return false;
    }

    @Override
    public final void enter() {
        Tracker.getHandler().setHudVisible(false, false, false);
        this.fadeOutRemaining = fadeOutFrames;
        this.fadeInRemaining = fadeInFrames;
        this.progress = 0;
        // E.g. a random value of 7342 with 12 tips gives index 10; an empty tips array would make
        // the modulo throw.
        int tipIndex = UiPainter.randomInRange(0, 10000) % this.shuffledTips.length;
        this.progressBar.setTip(GameUtil.getString(R.string.LoadingFunction_temp, new String[0]) + this.shuffledTips[tipIndex]);
        TaskQueue.active = false;
    }

    @Override
    public final void render(Canvas2 canvas) {
        if(this.progress > 100) {
            this.progress = 100;
        }

        canvas.getFont().setSize(20);

        // Progress 45 on a 300-pixel frame gives a 135-pixel fill.
        int progressWidth = (int)((double)this.progress / 100.0D * (double)this.progressBar.frameImage.getWidth());
        float fadeProgress;
        int alphaValue;
        if(this.fadeOutRemaining > 0) {
            // With no old scene, the fade-out shows the bar instead.
            if(this.previousScene != null) {
                this.previousScene.render(canvas);
                fadeProgress = (float)(fadeOutFrames - this.fadeOutRemaining) * 1.0F / (float)fadeOutFrames;
                alphaValue = (int)((fadeProgress < 0.0F?0.0F:fadeProgress) * 255.0F);
                if(alphaValue < 0) {
                    alphaValue = 0;
                }

                alphaValue = alphaValue > 255?255:alphaValue;
                canvas.setColor(0);
                canvas.getPaint().setAlpha(alphaValue);
                canvas.fillRect(0, 0, 480, 800);
                canvas.getPaint().setAlpha(255);
            } else {
                this.progressBar.draw(canvas);
                // The fill is drawn first at y 325, centred under the frame image, which is then
                // drawn over it.
                canvas.fillBar((this.progressBar.getWidth() - this.progressBar.frameImage.getWidth()) / 2, 325, progressWidth, this.progressBar.frameImage.getHeight());
                canvas.drawImage(this.progressBar.frameImage, (this.progressBar.getWidth() - this.progressBar.frameImage.getWidth()) / 2, 325);
            }
        } else if(!this.nextScene.isModal()) {
            this.progressBar.draw(canvas);
            canvas.fillBar((this.progressBar.getWidth() - this.progressBar.frameImage.getWidth()) / 2, 325, progressWidth, this.progressBar.frameImage.getHeight());
            canvas.drawImage(this.progressBar.frameImage, (this.progressBar.getWidth() - this.progressBar.frameImage.getWidth()) / 2, 325);
            Tracker.getHandler().drawOverlay(canvas);
        } else if(this.fadeInRemaining > 0) {
            this.progressBar.draw(canvas);
        }
    }

    public final void startTransition(Scene from, Scene to) {
        this.nextScene = to;
        this.previousScene = from;
        Tracker.getHandler().closeAll();
        SpriteFrameCache.getInstance().frames.clear();
        AppHolder.cleanUp();
        // Moves between ids 13 and 2, in either direction, skip the save: 13 to 5 saves, 13 to 2
        // does not. from must be non-null here.
        if(from.sceneId == 13 && to.sceneId != 2 || from.sceneId == 2 && to.sceneId != 13) {
            GameData.playerData.saveState();
        }

        this.nextScene.prepare();
        this.progressBar.show();
    }

    /**
     * Switches the target without resetting the counters or progress; prepare() runs only when
     * asked.
     */
    public final void enterScene(Scene scene, boolean prepare) {
        this.nextScene = scene;
        if(prepare) {
            this.nextScene.prepare();
        }
    }

    @Override
    public final void exit() {
    }

    public final void changeScene(Scene scene) {
        this.nextScene = scene;
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
        int elapsed;
        if(this.fadeOutRemaining > 0) {
            if(this.nextScene == null) {
                this.nextScene = this.previousScene;
            }

            this.fadeOutRemaining = (int)(this.fadeOutRemaining - AppHolder.frameDelta);
        } else if(!this.nextScene.isModal()) {
            ++this.progress;
            this.progressBar.update();
            if(this.progress > 80) {
                this.progress = 80;
            }
        } else if(this.fadeInRemaining > 0) {
            elapsed = 0;
            // On the first fade-in update progress jumps to 90 and the old scene is paused and
            // exited, with errors only printed. Caches are kept for the two stage maps, mapScene
            // and miniMapScene.
            if(this.fadeInRemaining == fadeInFrames) {
                this.progress = 90;
                long startTime = System.currentTimeMillis();
                if(this.previousScene != null && this.previousScene != this.nextScene) {
                    try {
                        this.previousScene.pause();
                        this.previousScene.exit();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                elapsed = (int)(System.currentTimeMillis() - startTime);
                if(this.nextScene != Scene.mapScene && this.nextScene != Scene.miniMapScene) {
                    AppHolder.instance.clearCaches();
                }
            }

            // From 90, progress rises by one per update and stops at 100.
            ++this.progress;
            if(this.progress > 100) {
                this.progress = 100;
            }

            // The time spent exiting the old scene is taken out of this step's delta, so it does
            // not shorten the fade.
            this.fadeInRemaining = (int)(this.fadeInRemaining - (AppHolder.frameDelta - elapsed));
            if(this.fadeInRemaining <= 0) {
                // Unlike BattleIntroScene, the target is entered only when fade-in ends, after the
                // old scene has been exited.
                this.nextScene.enter();
                currentScene = this.nextScene;
                this.progressBar.hide();

                try {
                    this.nextScene.onShown();
                } catch (Exception ignored) {
                }
            }
        } else if(currentScene != this.nextScene) {
            currentScene = this.nextScene;
            this.progressBar.hide();
        }

    }

    /**
     * Exchanges the target and the old scene; the counters are not reset.
     */
    public final void swapScenes() {
        Scene scene = this.nextScene;
        this.nextScene = this.previousScene;
        this.previousScene = scene;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }
}
