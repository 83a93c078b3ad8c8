/*
 * Runs a modal hand-over between two scenes, with resume() as the per-frame update and render() as
 * the draw step. startTransition() records both scenes, clears cached sprite frames, prepares the
 * target and picks either the keyframed intro or the timed fade. On the intro path, resume() turns
 * wall-clock time into an index that walks the zoom, offset and flash tables in turn, and render()
 * draws by the resulting phase; past the last row the target is entered and made current. On the
 * fade path two counters run down by AppHolder.frameDelta, and a modal target is entered when
 * fade-in starts and becomes Scene.currentScene when it ends.
 */
package com.mibetra.brave.scene;

import android.graphics.Paint;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.sprite.SpriteFrameCache;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.home.TaskQueue;

import app.sound.SoundManager;
import app.graphics.BitmapImage;
import app.graphics.Canvas2;

import java.io.IOException;

/**
 * Modal scene placed between two scenes. From Scene.chatScene to Scene.gameScene it plays a
 * keyframed logo intro over the stage; any other pair gets a black fade out, a fade in and a
 * LoadingUI overlay.
 */
public final class BattleIntroScene extends Scene {

    /**
     * Falls by AppHolder.frameDelta on each update and can end below zero, since a whole delta is
     * taken at once.
     */
    private int fadeOutRemaining;
    private int fadeInRemaining;
    private BitmapImage logoImage;
    private Scene nextScene;
    private Scene currentScene2;
    /**
     * Static, so every instance shares these totals; each is also the divisor that turns its
     * counter into an alpha.
     */
    private static int fadeOutFrames = 100;
    private static int fadeInFrames = 100;
    private boolean inBattleIntro;
    /**
     * Count of 33 ms steps; one index runs through the zoom rows, then the offset rows, then the
     * flash rows.
     */
    private int frameIndex;
    /**
     * -1 until the first intro update, then 0 for zoom, 1 for offset, 2 for flash and 3 when done;
     * render() draws nothing for -1 or 3.
     */
    private int phase;
    private double[] frameParams;
    private double[][] zoomKeyframes;
    private double[][] offsetKeyframes;
    private double[][] flashKeyframes;
    private DialogWindow overlay;
    private long lastFrameTime;

    public BattleIntroScene() {
        super(12);
        this.fadeOutRemaining = fadeOutFrames;
        this.fadeInRemaining = fadeInFrames;
        this.inBattleIntro = false;
        this.frameIndex = 0;
        this.phase = -1;
        this.frameParams = null;
        // Rows of {logo scale, logo alpha}: the logo goes from 4x at alpha 20 down to natural size
        // at 255 over ten rows, about 330 ms.
        this.zoomKeyframes = new double[][]{{4.0, 20.0}, {3.7, 40.0}, {3.4, 60.0}, {3.1, 80.0}, {2.8, 100.0}, {2.6, 140.0}, {2.2, 180.0}, {1.8, 220.0}, {1.4, 250.0}, {1.0, 255.0}};
        // Rows of {x, y} stage offsets; the trailing zero rows hold the picture still and leave
        // the stage scroll at 0,0.
        this.offsetKeyframes = new double[][]{{-5.0, 5.0}, {4.0, -3.0}, {-3.0, -5.0}, {2.0, 0.0}, {4.0, 4.0}, {-1.0, 0.0}, {3.0, 2.0}, {-1.0, 1.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}, {0.0, 0.0}};
        // The first value scales the stage bitmap from 1.0 to 4.0; the last four rows add a
        // black-fill alpha rising from 50 to 200. The three tables hold 10 + 18 + 9 = 37 rows,
        // about 1.2 s in all.
        this.flashKeyframes = new double[][]{{1.0}, {1.1}, {1.3}, {1.6}, {2.0}, {2.5, 50.0}, {3.0, 100.0}, {3.5, 150.0}, {4.0, 200.0}};
        this.overlay = null;
        this.lastFrameTime = 0L;
    }

    @Override
    public final boolean isCacheable() {
        return false;
    }

    @Override
    public final void enter() {
        Tracker.getHandler().setHudVisible(false, false, false);

        try {
            this.logoImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.battlelogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.frameIndex = 0;
        this.fadeOutRemaining = fadeOutFrames;
        this.fadeInRemaining = fadeInFrames;
        TaskQueue.active = false;
        // Because the overlay is cleared here, a LoadingUI made by startTransition() survives only
        // if startTransition() runs after enter().
        this.overlay = null;
    }

    @Override
    public final void render(Canvas2 canvas) {
        float xOffset;
        if(this.inBattleIntro) {
            // The cast relies on the old scene being an InstanceStage; inBattleIntro is only true
            // when it is Scene.chatScene.
            InstanceStage stage = (InstanceStage)this.currentScene2;
            Paint paint;
            switch(this.phase) {
                case 0:
                    stage.render(canvas);
                    // Phase 0: row {4.0, 20.0} draws a w x h logo at 4w x 4h and alpha 20, placed
                    // at 240,400, the middle of the 480x800 area filled below.
                    paint = new Paint();
                    paint.setAlpha((int)this.frameParams[1]);
                    xOffset = (float)((int)((double)this.logoImage.getWidth() * this.frameParams[0]));
                    float scaledHeight = (float)((int)((double)this.logoImage.getHeight() * this.frameParams[0]));
                    canvas.drawImageScaled(this.logoImage, 240, 400, (int)xOffset, (int)scaledHeight, paint);
                    break;
                case 1:
                    // Phase 1: row {-5, 5} scrolls the stage by -5,5 and draws the logo at
                    // 245,395, so the stage and the logo shake apart.
                    xOffset = (float)((int)this.frameParams[0]);
                    float yOffset = (float)((int)this.frameParams[1]);
                    stage.setScrollOffset((int)xOffset, (int)yOffset);
                    stage.render(canvas);
                    canvas.drawImageAnchored(this.logoImage, 240 - (int)xOffset, 400 - (int)yOffset, 3);
                    break;
                case 2:
                    // Phase 2: the stage bitmap grows by the row's factor, with the local named
                    // alpha holding its scaled height, under a logo kept at natural size.
                    xOffset = (float)((int)((double)stage.stageBitmap.getWidth() * this.frameParams[0]));
                    float alpha = (float)((int)((double)stage.stageBitmap.getHeight() * this.frameParams[0]));
                    canvas.drawImageScaledAnchored(stage.stageBitmap, 240, 400, (int)xOffset, (int)alpha, 3);
                    canvas.drawImageAnchored(this.logoImage, 240, 400, 3);
                    if(this.frameParams.length > 1) {
                        paint = new Paint();
                        paint.setColor(-16777216);
                        paint.setAlpha((int)this.frameParams[1]);
                        canvas.fillScreen(paint);
                    }
                case 3:
            }
        } else {
            xOffset = 0.0F;
            if(this.fadeOutRemaining > 0) {
                if(this.currentScene2 != null) {
                    if(this.currentScene2 != Scene.gameScene) {
                        this.currentScene2.render(canvas);
                    }

                    // With 60 of 100 left the fraction is 0.4, giving alpha 102, so the screen
                    // darkens as the counter falls.
                    xOffset = (float)(fadeOutFrames - this.fadeOutRemaining) * 1.0F / (float)fadeOutFrames;
                    int alphaValue = (int)((xOffset < 0.0F?0.0F:xOffset) * 255.0F);
                    if(alphaValue < 0) {
                        alphaValue = 0;
                    }

                    alphaValue = alphaValue > 255?255:alphaValue;
                    canvas.setColor(0);
                    canvas.getPaint().setAlpha(alphaValue);
                    canvas.fillRect(0, 0, 480, 800);
                    canvas.getPaint().setAlpha(255);
                }
            } else if(this.fadeInRemaining > 0) {
                // Fade-in runs the other way: with 25 of 100 left the alpha is 63; the target
                // itself is not drawn here.
                xOffset = (float)this.fadeInRemaining * 1.0F / (float)fadeInFrames;
                int alphaValue = (int)((xOffset < 0.0F?0.0F:xOffset) * 255.0F);
                if(alphaValue < 0) {
                    alphaValue = 0;
                }

                alphaValue = alphaValue > 255?255:alphaValue;
                canvas.setColor(0);
                canvas.getPaint().setAlpha(alphaValue);
                canvas.fillRect(0, 0, 480, 800);
                canvas.getPaint().setAlpha(255);
            }

            // Drawn last so the loading overlay sits above the black fill.
            if(this.overlay != null) {
                this.overlay.draw(canvas);
            }
        }

    }

    public final void startTransition(Scene from, Scene to) {
        this.nextScene = to;
        this.currentScene2 = from;
        this.inBattleIntro = from == Scene.chatScene && to == Scene.gameScene;
        Tracker.getHandler().closeAll();
        Tracker.getHandler().resetInput();
        // Cached frames are dropped before the target's prepare() runs.
        SpriteFrameCache.getInstance().frames.clear();
        this.nextScene.prepare();
        if(this.inBattleIntro) {
            SoundManager.getInstance().resetMusic("startbattle");
            SoundManager.getInstance().playMusic("startbattle", false);
        } else {
            this.overlay = new LoadingUI();
        }

    }

    @Override
    public final void exit() {
        this.overlay = null;
        this.logoImage.recycle();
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
        if(this.inBattleIntro) {
            long currentTime;
            // The first update only stamps the start time, so it advances no rows and row 0 is
            // shown.
            if(this.frameIndex == 0) {
                this.lastFrameTime = System.currentTimeMillis();
            }

            currentTime = System.currentTimeMillis();
            // advance one keyframe per elapsed 33 ms, keeping the remainder for the next update
            this.frameIndex = (int)((currentTime - this.lastFrameTime) / 33L) + this.frameIndex;
            // E.g. with lastFrameTime 1000 and now 1100, 100 / 33 adds 3 rows and lastFrameTime
            // becomes 1099.
            this.lastFrameTime = currentTime - (currentTime - this.lastFrameTime) % 33L;
            // A slow update can skip rows, or even a whole phase.
            if(this.frameIndex < this.zoomKeyframes.length) {
                this.phase = 0;
                this.frameParams = this.zoomKeyframes[this.frameIndex];
            } else if(this.frameIndex < this.zoomKeyframes.length + this.offsetKeyframes.length) {
                this.phase = 1;
                this.frameParams = this.offsetKeyframes[this.frameIndex - this.zoomKeyframes.length];
            } else if(this.frameIndex < this.zoomKeyframes.length + this.offsetKeyframes.length + this.flashKeyframes.length) {
                this.phase = 2;
                this.frameParams = this.flashKeyframes[this.frameIndex - this.zoomKeyframes.length - this.offsetKeyframes.length];
            } else {
                // Past the last row, a modal target is entered and made current; a target that is
                // not modal is not switched to here.
                this.phase = 3;
                this.frameParams = null;
                if(this.nextScene.isModal()) {
                    if(this.currentScene2 != null && this.currentScene2 != this.nextScene) {
                        this.currentScene2.pause();
                        this.currentScene2.exit();
                    }

                    this.nextScene.enter();
                    if(Scene.currentScene != this.nextScene) {
                        Scene.currentScene = this.nextScene;
                    }

                    AppHolder.instance.resetFrameTime();
                }
            }

            // Moves off 0 so that the next update measures from the stamp instead of stamping
            // again.
            if(this.frameIndex == 0) {
                ++this.frameIndex;
            }
        } else {
            int elapsed;
            if(this.fadeOutRemaining > 0) {
                // Fade path: with no target, the scene fades back to the old one, which keeps
                // updating while it darkens.
                if(this.nextScene == null) {
                    this.nextScene = this.currentScene2;
                }

                this.fadeOutRemaining = (int)(this.fadeOutRemaining - AppHolder.frameDelta);
                if(this.currentScene2 != null) {
                    this.currentScene2.resume();
                }
            } else if(this.nextScene.isModal()) {
                if(this.fadeInRemaining > 0) {
                    elapsed = 0;
                    // The time enter() took is taken out of this update's delta, so it does not
                    // cut the fade short: frameDelta 120 with a 100 ms enter() drops the counter
                    // from 100 to 80.
                    if(this.fadeInRemaining == fadeInFrames) {
                        long currentTime = System.currentTimeMillis();
                        AppHolder.instance.resetFrameTime();
                        this.nextScene.enter();
                        elapsed = (int)(System.currentTimeMillis() - currentTime);
                    }

                    this.nextScene.resume();
                    this.fadeInRemaining = (int)(this.fadeInRemaining - (AppHolder.frameDelta - elapsed));
                    // The switch happens only once the counter reaches zero or below; errors from
                    // onShown are swallowed so the switch stands.
                    if(this.fadeInRemaining <= 0) {
                        if(this.currentScene2 != null && this.currentScene2 != this.nextScene) {
                            this.currentScene2.pause();
                            this.currentScene2.exit();
                        }

                        Scene.currentScene = this.nextScene;

                        try {
                            this.nextScene.onShown();
                        } catch (Exception ignored) {
                        }
                    }
                } else if(Scene.currentScene != this.nextScene) {
                    Scene.currentScene = this.nextScene;
                }
            }

            if(this.overlay != null) {
                // The overlay gets no real input; this synthetic event drives it once per update.
                this.overlay.dispatchEvent(12, new TouchEvent(0, 0, null));
            }
        }

    }

    public final Scene getNextScene() {
        // When startTransition() was given a null target, this returns the old scene once fade-out
        // has begun.
        return this.nextScene;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }
}
