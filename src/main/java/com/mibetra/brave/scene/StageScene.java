/*
 * Shows a sliding map of stage chapters, either normal stages (stageMode 0) or elite stages (any
 * other stageMode), and starts battles from it. enter loads the images and resolves the chapter,
 * and refreshChapter then sets the neighbours, arrows and guide hotspots. render draws the current
 * chapter, and its neighbours while a slide runs. resume advances, once per frame, the slide, the
 * flag pop of a tapped stage, the prize fade and a queue of popups. A stage tap leads, directly or
 * after a mode choice or a power warning, to a packet for the server; onStageInfo, onCollectInfo,
 * onEliteStageInfo and onStageStarted read incoming packets and build the popups that resume shows
 * later. While any popup or unlock list is pending, isDialog is true and onTouchDown ignores
 * input.
 */
package com.mibetra.brave.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import app.res.drawable.DrawableIds;
import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.instant.CallbackAction;
import com.mibetra.brave.engine.action.instant.Hide;
import com.mibetra.brave.engine.action.instant.Show;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.MoveBy;
import com.mibetra.brave.engine.action.interval.RepeatForever;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.texture.Texture;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.LowPowerDialog;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPanel;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.BannerWidget;
import com.mibetra.brave.ui.dragonball.ChainWidget;
import com.mibetra.brave.ui.dragonball.GuideHotspot;
import com.mibetra.brave.ui.dragonball.ImageButton;
import com.mibetra.brave.ui.dragonball.ImageWidget;
import com.mibetra.brave.ui.dragonball.ItemGrid;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.PopupAnimator;
import com.mibetra.brave.ui.dragonball.PopupSequence;
import com.mibetra.brave.ui.dragonball.StarWidget;
import com.mibetra.brave.ui.dragonball.TextButton;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.TooltipPanel;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.UiAssets;
import com.mibetra.brave.ui.dragonball.Widget;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.Chapter;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.StageEntry;
import com.galvoria.brave.StageManager;
import com.galvoria.brave.AdData;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.home.TaskQueue;
import com.galvoria.brave.dialog.UiManager;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.sound.SoundManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class StageScene extends Scene {
    /**
     * Scale for each cloud image by index. enter scales every image whose entry is not 1.0 and
     * releases the unscaled original, so clouds 0 and 1 come out at twice and at one and a half
     * times their file size, and clouds 2 and 3 stay as loaded.
     */
    private static double[] cloudScales = {2.0, 1.5, 1.0, 1.0};
    private static final int[] rewardIcons = {R.drawable.exp, R.drawable.coin, R.drawable.shengwang,
            R.drawable.exp, R.drawable.exp};
    /**
     * Horizontal pixel shift of the current chapter during a slide; render draws the chapter at
     * -slideOffset. A positive value heads to the next chapter and a negative one to the previous,
     * and resume switches chapter once the value passes 480 either way.
     */
    private int slideOffset;
    /**
     * Pixels added to the size of slideOffset each frame; refreshChapter sets it to 40, and resume
     * halves it near the end of a slide with 2 as the floor.
     */
    private int slideSpeed;
    private boolean canGoLeft;
    private boolean canGoRight;
    private boolean isSliding;
    private BitmapImage clearBadge;
    private BitmapImage homeButton;
    private BitmapImage homeButtonPressed;
    private BitmapImage leftArrowImage;
    private BitmapImage rightArrowImage;
    private BitmapImage leftArrowDisabled;
    private BitmapImage rightArrowDisabled;
    private BitmapImage advButton;
    private BitmapImage advButtonPressed;
    private BitmapImage resetButton;
    private BitmapImage resetButtonPressed;
    private BitmapImage arrowButton;
    private BitmapImage arrowButtonPressed;
    private BitmapImage autoBattleButton;
    private BitmapImage autoBattleButtonPressed;
    private BitmapImage closeButton;
    private BitmapImage closeButtonPressed;
    private BitmapImage chainIcon;
    private BitmapImage openBox;
    private BitmapImage closeBox;
    private BitmapImage popupBackground;
    /**
     * Rank passed to the clearance RewardPanel, set through setProgress.
     */
    private int clearanceRank;
    private Map chapterImages;
    private StageManager stageManager;
    /**
     * Stage last tapped on the map. drawChapter pops its flag while popAnimFrame runs, and
     * buildStagePopup reads its name, description and stamina cost.
     */
    StageEntry selectedStage;
    /**
     * Built popup waiting for resume to show it. While it is non-null isDialog is true, so the map
     * takes no touches.
     */
    DialogWindow stagePopup;
    private int pendingPopIndex;
    private BitmapImage passedFlag;
    private BitmapImage unpassedFlag;
    private BitmapImage lockedFlag;
    private BitmapImage leftHintImage;
    private BitmapImage rightHintImage;
    private BitmapImage upHintImage;
    private SpriteFactory leftHintFactory;
    private SpriteFactory rightHintFactory;
    private SpriteFactory upHintFactory;
    private AnimSprite leftHint;
    private AnimSprite rightHint;
    private AnimSprite upHint;
    private BitmapImage challengeBanner;
    private BitmapImage colorBar;
    private BitmapImage challengeModeImage;
    private BitmapImage normalModeImage;
    private BitmapImage[] cloudImages;
    /**
     * Stage whose pop or mode choice is in progress. While it is set, onTouchDown treats the next
     * touch as a pick between normalRect and challengeRect instead of a stage tap.
     */
    private StageEntry pendingStage;
    /**
     * Mode buttons beside a cleared normal stage. resume sets them when the pop ends, and
     * onTouchDown clears them after the pick; drawChapter draws them only while normalRect is
     * non-null.
     */
    private Rect2 normalRect;
    private Rect2 challengeRect;
    private Rect2 leftArrowRect;
    private Rect2 rightArrowRect;
    private AnimSprite[] cloudSprites;
    private Action[] cloudActions;
    private Node cloudLayerFront;
    private Node cloudLayerBack;
    private boolean eliteFlag;
    private short chapterNo;
    private short stageNo;
    private Vector enemyNames;
    private short battleTimes;
    private boolean recommended;
    private Action leftHintAction;
    private Action rightHintAction;
    private Action upHintAction;
    /**
     * Stage key (chapter id in the high 16 bits) whose flag gets the shaking hint arrows, or -1
     * for none; resume recomputes it every frame from guideStageId and targetStageId.
     */
    private int highlightStageId;
    /**
     * Set from a request until its answer, by startPopAnim and sendStartStage, and cleared by
     * showEliteStageForm and buildStagePopup. resume turns a wait with nothing else on screen into
     * a LoadingUI and then clears the flag.
     */
    boolean waitingResponse;
    /**
     * Five frames loaded by the names showbox0 to showbox4, indexed by the first column of
     * fadeSteps.
     */
    BitmapImage[] showBoxImages;
    /**
     * Prize from the last popup built with prizeState 2; the end of the prize fade shows it in a
     * RewardPopup.
     */
    Item prizeItem;
    private BitmapImage stageStarBlack;
    private BitmapImage stageStarYellow;
    private BitmapImage starGrey;
    BitmapImage starYellow;
    private BitmapImage[] portalImages;
    private Rect2 portalRect;
    /**
     * First entry of Scene.items whose itemId is 8. When there is none, a tap on the portal is not
     * caught by the portal check and goes on to the stage handling.
     */
    private ItemInfo eliteFunction;
    private GuideHotspot portalHotspot;
    private GuideHotspot leftHotspot;
    private GuideHotspot normalHotspot;
    private GuideHotspot challengeHotspot;
    private BitmapImage backButtonCurrent;
    private BitmapImage backButton;
    private BitmapImage backButtonPressed;
    private Rect2 backRect;
    /**
     * Stage and key of the last start request. onStageStarted accepts only an incoming key that
     * matches startingStage in currentChapter.
     */
    StageEntry startingStage;
    int startingStageId;
    /**
     * Index into stageManager.chapters, not a chapter id; enter and setTargetStage map an id to
     * this index through indexOf.
     */
    private int chapterIndex;
    Chapter currentChapter;
    private Chapter prevChapter;
    private Chapter nextChapter;
    /**
     * Pressed state of the home button. onTouchUp sets it together with touchPoint and onTouchMove
     * clears both; render draws the pressed image only while touchPoint lies in exitRect.
     */
    private boolean isTouchDown = false;
    private Point touchPoint = null;
    private Rect2 exitRect = null;
    /**
     * 0 for normal and 1 for challenge. It is sent with stage requests, and sendStartStage resets
     * it to 0 after a send; buildStagePopup adds the challenge banner when it is 1.
     */
    private int selectedMode = 0;
    /**
     * Start (x, y) pairs for the clouds, relative to the cloud layers placed at (240, 400).
     * startCloud reads the entries index*2 and index*2+1, so cloud 2 starts at (-480, -20).
     */
    private final int[] cloudStartPositions = {480, -180, -480, 200, -480, -20, 480, 100, -400, 130, 400, 130};
    /**
     * Per cloud: 0 moves it 960 px to the right and any other value 960 px to the left. Cloud 0
     * (value 1) starts at x 480 and ends at -480.
     */
    private final int[] cloudDirections;
    private int targetStageId;
    private int returnStageId;
    private int guideStageId;
    /**
     * Pending unlock lists. Each non-null list keeps isDialog true until resume has shown all its
     * entries and set it back to null.
     */
    private int[] newFunctionIds;
    private int[] newCompanionSlots;
    private int[] newCompanionIds;
    private String[] newCompanionNames;
    /**
     * Amounts for the clearance popup; resume shows that popup once and then clears the field.
     */
    private int[] clearanceRewards;
    private boolean extraFlag;
    DialogWindow sweepForm;
    int sweepMode;
    public int unusedIndexA;
    public int unusedIndexB;
    protected Rect2 pageRect;
    private int dragThresholdLeft;
    private int dragThresholdRight;
    /**
     * Guide hotspots, rebuilt by refreshChapter in a fixed order: the exit at index 0, one for
     * each stage with a flag image from index 1, then the portal and the left arrow. onTouchDown
     * appends the two mode hotspots, and stage taps index the list by stage position plus one.
     */
    private List uiElements;
    /**
     * -1 when idle; otherwise the index into UiAssets.popScaleX and popScaleY that scales the
     * selected flag. resume advances it by one each frame.
     */
    private int popAnimFrame;
    private boolean touchEntered;
    int[][] fadeSteps;
    /**
     * Row of fadeSteps being drawn, or -1 when no fade runs; resume advances it and shows the
     * prize popup after the last row.
     */
    int fadeStep;
    Vector messageQueue;
    /**
     * uiElements index of the tapped stage's hotspot, recorded while TaskQueue has pending work;
     * onStageStarted triggers that hotspot on the start reply and resets the index to -1.
     */
    private int pendingButtonIndex;
    public boolean forceShow;
    /**
     * A nonzero value disables the popup's start button. onStageInfo reads it from the packet and
     * onEliteReset sets it to 0.
     */
    int eliteCooldown;
    private String stageText;
    /**
     * enter picks normal stages for 0 and elite stages for any other value; several branches test
     * for 1 explicitly.
     */
    private int stageMode;

    /**
     * Normal-stage map with scene id 6, the scene that an elite map's back button switches to.
     */
    public StageScene() {
        this(0, 6);
    }

    /**
     * -1 and null mean none here: no target, return or guide stage, no unlock lists, no pop and no
     * fade.
     */
    public StageScene(int stageMode, int sceneId) {
        super(sceneId);
        cloudDirections = new int[]{1, 0, 0, 1, 0, 1};
        targetStageId = -1;
        returnStageId = -1;
        guideStageId = -1;
        newFunctionIds = null;
        newCompanionSlots = null;
        newCompanionIds = null;
        newCompanionNames = null;
        clearanceRewards = null;
        extraFlag = false;
        sweepForm = null;
        sweepMode = 0;
        unusedIndexA = -1;
        unusedIndexB = -1;
        pageRect = new Rect2(0, 0, 1, 1);
        dragThresholdLeft = 75;
        dragThresholdRight = 75;
        uiElements = new ArrayList<>();
        popAnimFrame = -1;
        touchEntered = false;
        // each row: {show box frame or -1 for none, black overlay alpha, white overlay alpha}
        fadeSteps = new int[][]{
                {0, 255, 0}, {0, 255, 0}, {0, 255, 0}, {0, 255, 0}, {0, 255, 0}, {0, 255, 0},
                {1, 255, 0}, {1, 255, 0}, {1, 255, 0},
                {2, 255, 0}, {2, 255, 0}, {2, 255, 0},
                {3, 255, 25}, {3, 255, 50}, {3, 255, 75},
                {4, 255, 100}, {4, 255, 125}, {4, 255, 150}, {4, 255, 175}, {4, 255, 200}, {4, 255, 225},
                {4, 255, 255},
                {-1, 0, 215}, {-1, 0, 175}, {-1, 0, 135}, {-1, 0, 95}, {-1, 0, 55}, {-1, 0, 25}};
        fadeStep = -1;
        messageQueue = new Vector<>();
        pendingButtonIndex = -1;
        forceShow = false;
        eliteCooldown = 0;
        stageText = "";
        this.stageMode = stageMode;
    }

    /**
     * Drops the three hint sprites and removes their repeating actions from ActionManager.
     * drawChapter builds them again from the factories the next time it draws a highlighted stage.
     */
    private void clearHintArrows() {
        leftHint = null;
        rightHint = null;
        upHint = null;
        ActionManager manager = ActionManager.getInstance();
        manager.removeAction(leftHintAction);
        manager.removeAction(rightHintAction);
        manager.removeAction(upHintAction);
    }

    /**
     * Starts the flag pop at frame 0 and marks a wait, so that resume shows a LoadingUI only after
     * the pop has ended and nothing else is on screen.
     */
    private void startPopAnim() {
        popAnimFrame = 0;
        waitingResponse = true;
    }

    private boolean isPopAnimating() {
        return popAnimFrame >= 0;
    }

    /**
     * Draws one chapter shifted by offsetX, clipped to the 480x800 strip that starts at offsetX,
     * so render can call it three times during a slide; the clip is reset to the full screen at
     * the end. Besides drawing, it owns the hint arrows: it creates them when it finds a
     * highlighted stage and clears them when it finds none.
     */
    private void drawChapter(Canvas2 g, Chapter chapter, int offsetX) {
        g.setClip(offsetX, 0, 480, 800);
        g.setFont(GameUtil.fontNormal);
        BitmapImage chapterImage = chapter.getImage();
        if (chapterImage != null) {
            g.drawImage(chapterImage, offsetX + 16, 62, 20);
        }
        g.drawTransformed(UiAssets.stageBackground, 240, 400, 0, 3);
        g.drawTransformed(colorBar, offsetX + 240, 34, 0, 3);
        g.drawTransformed((BitmapImage) chapterImages.get(Integer.valueOf(chapter.id)), offsetX + 240, 38, 0, 3);
        StageEntry highlighted = null;
        for (int i = 0; i < chapter.stages.size(); i++) {
            StageEntry stage = (StageEntry) chapter.stages.get(i);
            // stage key: chapter id in the high 16 bits, stage id in bits 8-15, 1 in the low byte
            int stageKey = (chapter.id & 0xffff) << 16 | (stage.id & 0xff) << 8 | 1;
            // Locked stages show lockedFlag; unlocked ones show passedFlag when cleared and
            // unpassedFlag otherwise.
            BitmapImage flag = this.lockedFlag;
            if (stage.unlocked) {
                flag = stage.cleared ? passedFlag : unpassedFlag;
            }
            // Picks the stage whose chapter id (the high 16 bits of highlightStageId) and stage
            // number both match. A later match overrides an earlier one, and a miss keeps the
            // previous pick.
            highlighted = highlightStageId >= 0 && chapter.id == (highlightStageId >> 16 & 0xffff)
                    && stage.id == StageManager.stageOf(highlightStageId) ? stage : highlighted;
            // While the pop runs, the picked stage's flag is drawn scaled by the popScale entries
            // of the current frame instead of at its plain size.
            if (isPopAnimating() && stage == selectedStage) {
                int x = stage.x + offsetX;
                int y = stage.y;
                g.drawScaled(flag, x, flag.getHeight() / 2 + y, (int) (flag.getWidth() * UiAssets.popScaleX[popAnimFrame]),
                        (int) (flag.getHeight() * UiAssets.popScaleY[popAnimFrame]), 33);
            } else {
                g.drawImage(flag, stage.x + offsetX, stage.y, 3);
            }
            // The title is the chapter's 1-based position, a dash, the stage id and the name, such
            // as "2-3 name" for stage 3 of the second chapter; it is centred under the flag.
            String title = new StringBuilder(String.valueOf(stageManager.chapters.indexOf(chapter) + 1)).append("-").append(stage.id).append(" ")
                    .append(stage.name).toString();
            int titleWidth = g.getFont().stringWidth(title);
            UiPainter.drawOutlinedText(g, title, stage.x - titleWidth / 2 + offsetX + 0, stage.y + flag.getHeight() / 2 + 0,
                    16777215, 0, 20);
            // Star record for the stage key, as {earned, total}. With {2, 3}, 20 px stars and
            // stage x 200: starX starts at 200 - 3*20/2 = 170, and stars are drawn yellow at 170
            // and 190 and black at 210.
            Integer[] stars = (Integer[]) GameData.player.normalStages.starRecords.get(stageKey);
            if (stars != null) {
                int starWidth = stageStarYellow.getWidth();
                int starX = stage.x + offsetX - stars[1].intValue() * starWidth / 2;
                int starY = flag.getHeight() / 2 + stage.y;
                for (int s = 0; s < stars[1].intValue(); s++) {
                    if (s < stars[0].intValue()) {
                        g.drawImage(stageStarYellow, starX, starY, 36);
                    } else {
                        g.drawImage(stageStarBlack, starX, starY, 36);
                    }
                    starX += starWidth;
                }
            }
            if (stage.cleared) {
                int flagHeight = flag.getHeight();
                g.drawImage(clearBadge, stage.x + offsetX, stage.y - flagHeight / 2, 33);
            }
        }
        boolean hintsShown = leftHint != null || rightHint != null || upHint != null;
        if (highlighted == null) {
            if (hintsShown) {
                clearHintArrows();
                hintsShown = false;
            }
        } else {
            // The arrows are created only on the first call that has a highlight, so their shaking
            // actions keep running across frames. At offsetX 0 they stay where positionHints put
            // them, and during a slide they move with the chapter on each call. render also draws
            // neighbours; a neighbour without the highlighted stage clears the arrows, and the
            // next call for the current chapter builds them again.
            if (!hintsShown) {
                leftHint = AnimSprite.fromFactory(leftHintFactory);
                rightHint = AnimSprite.fromFactory(rightHintFactory);
                upHint = AnimSprite.fromFactory(upHintFactory);
                positionHints(highlighted, offsetX);
                leftHint.runAction(leftHintAction);
                rightHint.runAction(rightHintAction);
                upHint.runAction(upHintAction);
                hintsShown = true;
            }
            if (offsetX != 0) {
                positionHints(highlighted, offsetX);
            }
        }
        if (hintsShown) {
            if (leftHint != null) {
                leftHint.draw(g);
            }
            if (rightHint != null) {
                rightHint.draw(g);
            }
            if (upHint != null) {
                upHint.draw(g);
            }
        }
        // The mode buttons appear only while normalRect is set, after a cleared normal stage
        // finishes its pop; they are drawn at fixed screen positions, not shifted by offsetX.
        if (normalRect != null) {
            g.drawImage(normalModeImage, normalRect.x, normalRect.y, 20);
            g.drawImage(challengeModeImage, challengeRect.x, challengeRect.y, 20);
        }
        g.setClip(0, 0, 480, 800);
    }

    /**
     * Draws row fadeStep over the whole screen, layer by layer: black at alpha step[1], then the
     * show-box frame step[0] unless it is -1, then white at alpha step[2]. Row {3, 255, 50} gives
     * opaque black, showbox3 and a faint white layer, and the last rows drop the black while the
     * white fades from 215 to 25. fadeStep must be a valid row.
     */
    static void drawPrizeReveal(StageScene scene, Canvas2 g) {
        int[] step = scene.fadeSteps[scene.fadeStep];
        Paint paint = new Paint();
        paint.setARGB(step[1], 0, 0, 0);
        g.fillScreen(paint);
        if (step[0] >= 0) {
            g.drawImage(scene.showBoxImages[step[0]], 240, 400, 3);
        }
        paint.setARGB(step[2], 255, 255, 255);
        g.fillScreen(paint);
    }

    private static void setupLabel(Label label, String text, int color, GraphicsState font) {
        label.setText(text);
        label.setColor(color);
        label.setFont(font);
    }

    /**
     * Places the arrows 5 px to the left and right of the flag and 20 px above it, using
     * passedFlag's size for every kind of flag.
     */
    private void positionHints(StageEntry stage, int offsetX) {
        leftHint.setPosition(stage.x + offsetX - passedFlag.getWidth() / 2 - 5, stage.y);
        rightHint.setPosition(stage.x + offsetX + passedFlag.getWidth() / 2 + 5, stage.y);
        upHint.setPosition(stage.x + offsetX, stage.y - passedFlag.getHeight() / 2 - 20);
    }

    /**
     * Fills and shows the elite stage form from the fields and arguments that onEliteStageInfo
     * sets. With usedCount 0 only fight is usable; otherwise fight is greyed and reset gets a
     * ResetLevelHandler for the key. Enemy labels are looked up as enemyText0, enemyText1 and so
     * on, one per name, so the form needs as many of them as the packet sends names.
     */
    private void showEliteStageForm(StageEntry stage, int usedCount, int stageKey, List drops) {
        // As buildStagePopup: the answer ends the wait for it.
        UiManager.getInstance().close(LoadingUI.loadingName);
        waitingResponse = false;
        DialogWindow form = UiManager.getInstance().loadForm("frmEliteStage", "ui_eliteStage");
        form.setModal(true);
        if (usedCount == 0) {
            form.find("btnReset").addFlag(Widget.FLAG_GRAYED);
            form.find("btnReset").setEnabled(false);
        } else {
            form.find("btnFight").addFlag(Widget.FLAG_GRAYED);
            form.find("btnFight").setEnabled(false);
            form.find("btnReset").setListener(new ResetLevelHandler(this, usedCount, stageKey));
        }
        setupLabel((Label) form.find("stageName"), stage.name, 5713687, GameUtil.fontTitle);
        Label levelLabel = (Label) form.find("stageLevel");
        // The level text is the prefix followed by chapterNo-stageNo from the packet, such as
        // prefix plus "3-5".
        String levelPrefix = GameUtil.getString(R.string.StageFunction_stagelevel, new String[0]);
        setupLabel(levelLabel, new StringBuilder(String.valueOf(levelPrefix)).append(chapterNo).append("-").append(stageNo).toString(),
                5713687, GameUtil.fontNormal);
        setupLabel((Label) form.find("stageText"), stageText, 16777215, GameUtil.fontNormal);
        setupLabel((Label) form.find("enemyTitle"),
                GameUtil.getString(R.string.StageFunction_enemy, new String[0]), 5713687, GameUtil.fontTitle);
        if (enemyNames != null) {
            for (int i = 0; i < enemyNames.size(); i++) {
                setupLabel((Label) form.find("enemyText" + i), (String) enemyNames.get(i), 16777215, GameUtil.fontNormal);
            }
        }
        form.find("btnFight").setListener(new StartStageListener(this, stageKey));
        Widget dropTitle = form.find("lblDropTitle");
        dropTitle.addFlag(Widget.FLAG_CENTER_X);
        dropTitle.setFont(GameUtil.fontTitle);
        ItemGrid dropGrid = (ItemGrid) form.find("gridDrops");
        // The drop grid draws its cells and opens item details from the same drops list, one cell
        // per item.
        dropGrid.setMode(ItemGrid.MODE_SINGLE_ROW);
        dropGrid.setCellRenderer(new StageItemListAdapter(this, drops));
        dropGrid.setOnCellClick(new StageItemDetailListener(this, drops));
        UiManager.getInstance().show(form);
    }

    /**
     * Builds the stage popup into stagePopup but does not show it; resume shows it once the scene
     * is current and no form is on top. collectKey picks the variant: -1 (from onStageInfo) gives
     * the info popup with a close button and start controls, while a value above 0 (from
     * onCollectInfo) adds the collect animations, writes the star record and uses an OK button.
     * states hold 0 (not collected), 1 (collected) or 2 (collected just now), and prizeState uses
     * the same codes for the prize box.
     */
    private void buildStagePopup(Item[] items, int[] states, Item prize, int prizeState, int collectKey) {
        UiManager.getInstance().close(LoadingUI.loadingName);
        if (waitingResponse) {
            waitingResponse = false;
        }
        // The collect variant composes the background again and reloads the images it draws before
        // it uses them.
        if (collectKey > 0) {
            try {
                BitmapImage background = BitmapImage.load(LoongActivity.instance, R.drawable.bg_char1);
                BitmapImage decoration = BitmapImage.load(LoongActivity.instance, R.drawable.popup_decoration);
                int width = background.getWidth();
                Bitmap bitmap = Bitmap.createBitmap(width, background.getHeight(), AppHolder.bitmapConfig);
                Canvas2 canvas = new Canvas2(bitmap);
                canvas.drawImageTopLeft(background, 0, 0);
                canvas.drawImage(decoration, width / 2, 80, 1);
                popupBackground = BitmapImage.wrap(bitmap);
                UiAssets.release(background);
                UiAssets.release(decoration);
                closeButton = BitmapImage.load(LoongActivity.instance, R.drawable.cha);
                closeButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.cha_anxia);
                chainIcon = BitmapImage.load(LoongActivity.instance, R.drawable.icon_chain);
                openBox = BitmapImage.load(LoongActivity.instance, R.drawable.openbox);
                closeBox = BitmapImage.load(LoongActivity.instance, R.drawable.closebox);
                starGrey = BitmapImage.load(LoongActivity.instance, R.drawable.star_grey);
                starYellow = BitmapImage.load(LoongActivity.instance, R.drawable.star_yellow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // panel holds the whole popup; sequence collects the animations that PopupSequence.start
        // later plays, and tooltip holds the item descriptions keyed by widget name.
        Panel panel = new Panel();
        panel.setBounds(new Rect2(0, 0, 480, 800));
        panel.setStyle(Widget.STYLE_MODAL);
        PopupSequence sequence = new PopupSequence();
        sequence.setBounds(new Rect2(0, 0, 480, 800));
        sequence.setName("PopUI_SequenceShow");
        TooltipPanel tooltip = new TooltipPanel();
        tooltip.setStyle(Widget.STYLE_MODAL);
        tooltip.setBounds(new Rect2(0, 0, 480, 800));
        tooltip.addFlag(Widget.FLAG_NO_TOUCH);
        // Dimming layer: a 480x800 bitmap filled with black at alpha 100 of 255. A tap on it goes
        // to ButtonCancelHandler with the tooltip.
        Bitmap maskBitmap = Bitmap.createBitmap(480, 800, AppHolder.bitmapConfig);
        Canvas maskCanvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        paint.setColor(-16777216);
        paint.setAlpha(100);
        maskCanvas.drawRect(new Rect(0, 0, 480, 800), paint);
        ImageWidget mask = new ImageWidget(BitmapImage.wrap(maskBitmap));
        mask.setListener(new ButtonCancelHandler(this, tooltip));
        mask.setBounds(new Rect2(0, 0, 480, 800));
        panel.add(mask);
        int backgroundWidth = popupBackground.getWidth();
        int backgroundHeight = popupBackground.getHeight();
        ImageWidget backgroundWidget = new ImageWidget(popupBackground);
        // The background is centred horizontally at y 175, and every later row is placed relative
        // to top. With the challenge banner, top becomes 147, so every row below moves up 28 px.
        int left = (480 - backgroundWidth) / 2;
        int top = 175;
        backgroundWidget.setBounds(new Rect2(left, 175, backgroundWidth, backgroundHeight));
        backgroundWidget.setListener(new ButtonConfirmHandler(this, tooltip));
        panel.add(backgroundWidget);
        if (selectedMode == 1) {
            ImageWidget banner = new ImageWidget(challengeBanner);
            left = (480 - challengeBanner.getWidth()) / 2;
            top = 147;
            banner.setBounds(new Rect2(left, 147, challengeBanner.getWidth(), challengeBanner.getHeight()));
            panel.add(banner);
        }
        if (stageMode == 0) {
            int totalWidth = 0;
            for (Item item : items) {
                totalWidth += item.getIconInfo().image.getWidth();
            }
            // Icons are centred as one row with 10 px gaps. Three 60 px icons span 3*60 + 2*10 =
            // 200 px, so itemX starts at (480 - 200) / 2 = 140 and the icons sit at 140, 210 and
            // 280. The stars below them form a centred row with no gaps.
            int itemX = (480 - ((items.length - 1) * 10 + totalWidth)) / 2;
            int starWidth = starYellow.getWidth();
            int starHeight = starYellow.getHeight();
            int starX = (480 - items.length * starWidth) / 2;
            for (int i = 0; i < items.length; i++) {
                Item item = items[i];
                int itemWidth = item.getIconInfo().image.getWidth();
                int itemHeight = item.getIconInfo().image.getHeight();
                int stateColor;
                String stateText;
                // State 1 gets the collected text and colour; states 0 and 2 both get the other
                // text and colour.
                if (states[i] == 1) {
                    stateColor = -16711936;
                    stateText = "\u5df2\u6536\u96c6";
                } else {
                    stateColor = -65536;
                    stateText = "\u672a\u6536\u96c6";
                }
                Label stateLabel = new Label(stateText, stateColor, -16777216);
                stateLabel.setName("statelabel" + i);
                stateLabel.addFlag(Widget.FLAG_NO_BACKGROUND | Widget.FLAG_CENTER_X | Widget.FLAG_CENTER_Y
                        | Widget.FLAG_NO_TOUCH);
                stateLabel.setBounds(new Rect2(itemX - 5, top + 75, itemWidth + 10, 20));
                panel.add(stateLabel);
                ImageWidget itemWidget = new ImageWidget(item.getIconInfo().image);
                itemWidget.setBounds(new Rect2(itemX, top + 100, itemWidth, itemHeight));
                itemWidget.setName("collectitem" + i);
                itemWidget.setListener(new ButtonSelectHandler(this, tooltip));
                tooltip.addTip(itemWidget.getName(), item.getDescription((Actor) null));
                panel.add(itemWidget);
                // Every item not in state 1 is covered by the chain icon, in a widget named mask
                // followed by the index and given the same bounds as the icon.
                if (states[i] != 1) {
                    ImageWidget chainMask = new ImageWidget(chainIcon);
                    chainMask.setName(new StringBuilder("mask").append(i).toString());
                    chainMask.addFlag(Widget.FLAG_NO_TOUCH);
                    chainMask.setBounds(itemWidget.getBounds());
                    panel.add(chainMask);
                }
                if (states[i] == 2) {
                    // newly collected: the chain breaks during the popup sequence
                    ChainWidget chain = new ChainWidget("chain", itemWidth / 2 + itemX, top + 100 + itemHeight / 2);
                    chain.setName("chain" + i);
                    chain.setTag(String.valueOf(i));
                    chain.setBounds(new Rect2(0, 0, 480, 800));
                    chain.setListener(new StatusLabelHandler(this));
                    sequence.add(chain);
                }
                Label nameLabel = new Label(item.name, UiPainter.qualityColor(item.quality), -16777216);
                nameLabel.setName("namelabel" + i);
                nameLabel.setFont(GameUtil.fontSmall);
                nameLabel.addFlag(Widget.FLAG_NO_BACKGROUND | Widget.FLAG_CENTER_X | Widget.FLAG_CENTER_Y
                        | Widget.FLAG_NO_TOUCH);
                nameLabel.setBounds(new Rect2(itemX - 5, top + 170, itemWidth + 10, 20));
                panel.add(nameLabel);
                BitmapImage starImage = states[i] == 1 ? starYellow : starGrey;
                ImageWidget starWidget = new ImageWidget(starImage);
                starWidget.setName("star" + i);
                starWidget.setBounds(new Rect2(starX, top + 210, starWidth, starHeight));
                panel.add(starWidget);
                // A state-2 item also gets a star that travels from the icon's centre to its slot
                // in the star row; its tag names the grey star widget that sits in that slot.
                if (states[i] == 2) {
                    StarWidget flyingStar = new StarWidget("star",
                            new Point(itemWidth / 2 + itemX, itemHeight / 2 + (top + 100)),
                            new Point(starWidth / 2 + starX, top + 210 + starHeight / 2));
                    flyingStar.setTag("star" + i);
                    flyingStar.setListener(new ShowSequenceHandler(this));
                    sequence.add(flyingStar);
                }
                // Moves past this icon plus the 10 px gap, and past one star width for the stars.
                itemX += itemWidth + 10;
                starX += starWidth;
            }
            // The prize box is shown open for prizeState 1 and closed for 0 and 2.
            if (prize != null) {
                BitmapImage boxImage;
                if (prizeState == 1) {
                    boxImage = openBox;
                } else {
                    boxImage = closeBox;
                }
                ImageWidget prizeWidget = new ImageWidget(boxImage);
                prizeWidget.setName("prizeitem");
                prizeWidget.setBounds(new Rect2((480 - boxImage.getWidth()) / 2, top + 240, boxImage.getWidth(),
                        boxImage.getHeight()));
                panel.add(prizeWidget);
            }
            // prizeState 2 means the prize was just earned. The item is kept in prizeItem, and a
            // PopupAnimator for the chest is added to the sequence after the item animations.
            if (prizeState == 2) {
                this.prizeItem = prize;
                PopupAnimator prizeAnimator = new PopupAnimator(new StageRenderHandler(this));
                prizeAnimator.setBounds(new Rect2(0, 0, 480, 800));
                prizeAnimator.setListener(new ChestOpenHandler(this));
                sequence.add(prizeAnimator);
            }
        } else if (selectedStage != null) {
            Label titleLabel = new Label(selectedStage.name);
            titleLabel.setName("elitetitle");
            titleLabel.setFont(GameUtil.fontTitle);
            titleLabel.addFlag(Widget.FLAG_NO_BACKGROUND | Widget.FLAG_CENTER_X | Widget.FLAG_CENTER_Y
                    | Widget.FLAG_NO_TOUCH);
            titleLabel.setBounds(new Rect2(140, top + 60, 200, 25));
            panel.add(titleLabel);
            TextView description = new TextView(selectedStage.description);
            description.addFlag(Widget.FLAG_NO_TOUCH);
            description.setBounds(new Rect2(100, top + 90, 280, 230));
            panel.add(description);
        }
        // Start controls exist only in the info variant (collectKey 0 or below). Normal mode
        // centres a single start button. Elite mode puts it at left + 30 and a reset button at
        // left + 190, where left is the background's, or the banner's when the challenge banner
        // was added.
        if (collectKey <= 0 && selectedStage != null) {
            Label costLabel = new Label("\u6d88\u8017\u4f53\u529b" + String.valueOf(selectedStage.staminaCost), -1,
                    -16777216);
            costLabel.addFlag(Widget.FLAG_NO_BACKGROUND | Widget.FLAG_CENTER_X | Widget.FLAG_CENTER_Y
                    | Widget.FLAG_NO_TOUCH);
            costLabel.setBounds(new Rect2(180, top + 330, 120, 20));
            ImageButton startWidget = new ImageButton(advButton, advButtonPressed);
            startWidget.setName("StagePop_AdvBtn");
            if (stageMode == 0) {
                startWidget.setBounds(new Rect2((480 - advButton.getWidth()) / 2, top + 370, advButton.getWidth(),
                        advButton.getHeight()));
            } else {
                startWidget.setBounds(new Rect2(left + 30, top + 370, advButton.getWidth(), advButton.getHeight()));
                ImageButton resetWidget = new ImageButton(resetButton, resetButtonPressed);
                resetWidget.setBounds(new Rect2(left + 190, top + 370, resetButton.getWidth(), resetButton.getHeight()));
                resetWidget.setName("StagePop_ResetBtn");
                resetWidget.setListener(new StageResetHandler(this));
                panel.add(resetWidget);
            }
            startWidget.setListener(new StageEnterHandler(this));
            // A nonzero elite cooldown greys and disables the start button until onEliteReset
            // clears it.
            if (eliteCooldown != 0) {
                startWidget.addFlag(Widget.FLAG_GRAYED);
                startWidget.setEnabled(false);
            }
            panel.add(startWidget);
        }
        // A negative key gives a close button 280 px right of left and 35 px below top; 0 or above
        // gives an OK button centred 350 px below top.
        if (collectKey < 0) {
            ImageButton closeWidget = new ImageButton(closeButton, closeButtonPressed);
            closeWidget.setListener(new StageExitHandler(this));
            left += 280;
            top += 35;
            closeWidget.setBounds(new Rect2(left, top, closeButton.getWidth(), closeButton.getHeight()));
            panel.add(closeWidget);
        } else {
            ImageButton okWidget = new ImageButton(UiAssets.okButton, UiAssets.okButtonPressed);
            okWidget.setListener(new StageBackHandler(this));
            top += 350;
            okWidget.setBounds(new Rect2((480 - UiAssets.okButton.getWidth()) / 2, top, UiAssets.okButton.getWidth(),
                    UiAssets.okButton.getHeight()));
            panel.add(okWidget);
        }
        // In the collect variant the sequence joins the panel, and the star record for the key
        // becomes {items in state 1 or 2, all items}, which drawChapter reads for the stars under
        // the flag. For example, states {1, 2, 0} store {2, 3}.
        if (collectKey > 0) {
            sequence.setListener(new CloseAllPopupsHandler(this));
            panel.add(sequence);
            int collected = 0;
            for (int i = 0; i < states.length; i++) {
                if (states[i] > 0) {
                    collected++;
                }
            }
            StageManager normalStages = GameData.player.normalStages;
            int total = states.length;
            Integer[] stars = {collected, total};
            normalStages.starRecords.put(collectKey, stars);
        }
        panel.add(tooltip);
        stagePopup = new DialogWindow("StagePop_UI", panel, "");
        stagePopup.setStyle(Widget.STYLE_MODAL);
        stagePopup.setModal(true);
    }

    /**
     * Lets handlers drop the popup, so that isDialog can turn false and the map takes touches
     * again.
     */
    static void clearStagePopup(StageScene scene) {
        scene.stagePopup = null;
    }

    static void clearPrizeItem(StageScene scene) {
        scene.prizeItem = null;
    }

    /**
     * Runs one cloud cycle: it places the cloud hidden at its start pair, waits GameUtil.random(3,
     * 8), shows the cloud, moves it 960 px in its direction over GameUtil.random(10, 15), hides it
     * and runs a callback with the index. The action is kept in cloudActions so that exit can
     * remove it.
     */
    final void startCloud(int index) {
        cloudSprites[index].setPosition(cloudStartPositions[index * 2], cloudStartPositions[index * 2 + 1]);
        cloudSprites[index].setVisible(false);
        cloudActions[index] = cloudDirections[index] == 0
                ? new Sequence(new DelayTime(GameUtil.random(3, 8)),
                new Show(),
                new MoveBy(GameUtil.random(10, 15), new PointF(960.0F, 0.0F)),
                new Hide(), new CallbackAction(new StageLevelCallback(this, index)))
                : new Sequence(new DelayTime(GameUtil.random(3, 8)),
                new Show(),
                new MoveBy(GameUtil.random(10, 15), new PointF(-960.0F, 0.0F)),
                new Hide(), new CallbackAction(new StageLevelCallbackTwo(this, index)));
        cloudSprites[index].runAction(cloudActions[index]);
    }

    /**
     * Compares fight power with the stage's entry in requiredPower, taking 0 when there is none.
     * Below the requirement, a warning dialog passes the choice to StageActionHandler or
     * StageCloseHandler. Otherwise the start request goes out at once with startingStageId, which
     * onTouchDown sets to the same key before the call.
     */
    final void checkPowerAndStart(int stageKey) {
        int power = GameData.getFightPower();
        StageManager normalStages = GameData.player.normalStages;
        if (power < (normalStages.requiredPower.containsKey(Integer.valueOf(stageKey))
                ? ((Integer) normalStages.requiredPower.get(Integer.valueOf(stageKey))).intValue() : 0)) {
            LowPowerDialog dialog = new LowPowerDialog();
            dialog.titleLabel.setText(GameUtil.getString(R.string.lowfightpower_warning, new String[0]));
            dialog.okButton.setListener(new StageActionHandler(this));
            dialog.cancelButton.setListener(new StageCloseHandler(this));
            UiManager.getInstance().show(dialog);
        } else {
            sendStartStage(startingStageId);
        }
    }

    @Override
    public final boolean isCacheable() {
        return !isDialog();
    }

    /**
     * The scene stays blocked while unlock lists, clearance rewards or a built stage popup remain;
     * isCacheable returns the inverse.
     */
    @Override
    public final boolean isDialog() {
        return newFunctionIds != null || newCompanionSlots != null || clearanceRewards != null || stagePopup != null;
    }

    /**
     * Linear search of the guide hotspots by name. It returns null when this scene is not current
     * or no name matches, and with duplicate names the earliest added wins.
     */
    public final Widget findGuideElement(String name) {
        if (Scene.currentScene == this) {
            Iterator iterator = uiElements.iterator();
            while (iterator.hasNext()) {
                Widget element = (Widget) iterator.next();
                if (element.getName().equals(name)) {
                    return element;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public final void enter() {
        // Order matters. stageManager must be chosen before chapterIndex is resolved and the
        // images are loaded, since both read its chapters, and refreshChapter at the end needs
        // exitRect, portalRect, leftArrowRect and the flags to be set up first.
        goHome();
        SoundManager.getInstance().prepareMusic("stage1");
        SoundManager.getInstance().playMusic("stage1", true);
        AppHolder.recoverGuide2();
        if (stageMode == 0) {
            stageManager = GameData.player.normalStages;
        } else {
            stageManager = GameData.player.eliteStages;
        }
        // In normal mode a positive guide stage overrides any target set earlier. The chapter then
        // comes from the target, otherwise from the last played stage, otherwise from the
        // manager's default; key 0x00030501, for example, gives chapter id 3, and indexOf(3) gives
        // its list position.
        guideStageId = ValueStore.getInt("STAGE_STUFF_GUIDE");
        if (guideStageId > 0 && stageMode == 0) {
            targetStageId = guideStageId;
        }
        if (stageMode == 0) {
            int lastStageId = GameData.player.normalStages.lastStageId;
            if (targetStageId != -1) {
                chapterIndex = targetStageId >> 16 & 0xffff;
                chapterIndex = stageManager.indexOf(chapterIndex);
            } else if (lastStageId > 0) {
                chapterIndex = lastStageId >> 16 & 0xffff;
                chapterIndex = stageManager.indexOf(chapterIndex);
            } else {
                chapterIndex = stageManager.defaultIndex();
            }
        } else {
            int lastStageId = stageManager.lastStageId;
            if (targetStageId != -1) {
                chapterIndex = targetStageId >> 16 & 0xffff;
                chapterIndex = stageManager.indexOf(chapterIndex);
            } else if (lastStageId > 0) {
                chapterIndex = lastStageId >> 16 & 0xffff;
                chapterIndex = stageManager.indexOf(chapterIndex);
            } else {
                chapterIndex = stageManager.defaultIndex();
            }
        }
        try {
            clearBadge = BitmapImage.load(LoongActivity.instance, R.drawable.tongguan);
            homeButton = BitmapImage.load(LoongActivity.instance, R.drawable.btn_home);
            homeButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.btn_home_pressed);
            chapterImages = new HashMap<>();
            // Each chapter's header image is the DrawableIds field named stage_ followed by the
            // chapter id; a chapter with no such field uses stage_1.
            for (Chapter chapter : (List<Chapter>) stageManager.chapters) {
                try {
                    Field field = DrawableIds.class.getField("stage_" + chapter.id);
                    chapterImages.put(chapter.id, BitmapImage.load(LoongActivity.instance, field.getInt(null)));
                } catch (NoSuchFieldException e) {
                    Field field = DrawableIds.class.getField("stage_1");
                    chapterImages.put(chapter.id, BitmapImage.load(LoongActivity.instance, field.getInt(null)));
                }
            }
            advButton = BitmapImage.load(LoongActivity.instance, R.drawable.btn_adv);
            advButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.btn_adv_1);
            resetButton = BitmapImage.load(LoongActivity.instance, R.drawable.btn_reset);
            resetButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.btn_reset_p);
            arrowButton = BitmapImage.load(LoongActivity.instance, R.drawable.btn_arrow);
            arrowButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.btn_arrow_1);
            autoBattleButton = BitmapImage.load(LoongActivity.instance, R.drawable.btn_autobattle);
            autoBattleButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.btn_autobattle_1);
            closeButton = BitmapImage.load(LoongActivity.instance, R.drawable.cha);
            closeButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.cha_anxia);
            chainIcon = BitmapImage.load(LoongActivity.instance, R.drawable.icon_chain);
            openBox = BitmapImage.load(LoongActivity.instance, R.drawable.openbox);
            closeBox = BitmapImage.load(LoongActivity.instance, R.drawable.closebox);
            colorBar = BitmapImage.load(LoongActivity.instance, R.drawable.color_bar);
            challengeModeImage = BitmapImage.load(LoongActivity.instance, R.drawable.stagemode_c);
            normalModeImage = BitmapImage.load(LoongActivity.instance, R.drawable.stagemode_n);
            showBoxImages = new BitmapImage[5];
            for (int i = 0; i < 5; i++) {
                showBoxImages[i] = BitmapImage.loadByName(LoongActivity.instance, "showbox" + i);
            }
            // The popup background is composed once: bg_char1 with popup_decoration drawn at its
            // horizontal centre, 80 px down. The two sources are released after the copy.
            BitmapImage background = BitmapImage.load(LoongActivity.instance, R.drawable.bg_char1);
            BitmapImage decoration = BitmapImage.load(LoongActivity.instance, R.drawable.popup_decoration);
            int width = background.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(width, background.getHeight(), AppHolder.bitmapConfig);
            Canvas2 canvas = new Canvas2(bitmap);
            canvas.drawImageTopLeft(background, 0, 0);
            canvas.drawImage(decoration, width / 2, 80, 1);
            popupBackground = BitmapImage.wrap(bitmap);
            challengeBanner = BitmapImage.load(LoongActivity.instance, R.drawable.challenge);
            UiAssets.release(background);
            UiAssets.release(decoration);
            stageStarBlack = BitmapImage.load(LoongActivity.instance, R.drawable.stagestar_black);
            stageStarYellow = BitmapImage.load(LoongActivity.instance, R.drawable.stagestar_yellow);
            starGrey = BitmapImage.load(LoongActivity.instance, R.drawable.star_grey);
            starYellow = BitmapImage.load(LoongActivity.instance, R.drawable.star_yellow);
            rightArrowImage = UiAssets.rightArrow;
            leftArrowImage = UiAssets.leftArrow;
            leftArrowDisabled = UiAssets.leftArrowDisabled;
            rightArrowDisabled = UiAssets.rightArrowDisabled;
            passedFlag = BitmapImage.load(LoongActivity.instance, R.drawable.passedflag);
            unpassedFlag = BitmapImage.load(LoongActivity.instance, R.drawable.unpassedflag);
            lockedFlag = BitmapImage.load(LoongActivity.instance, R.drawable.lockedflag);
            // The left and up hint images both come from the single right-hint image through
            // BitmapImage.transform.
            rightHintImage = BitmapImage.load(LoongActivity.instance, R.drawable.left_arrow);
            leftHintImage = BitmapImage.transform(rightHintImage, 2);
            upHintImage = BitmapImage.transform(leftHintImage, 5);
            // >> binds after the subtraction, so y is (800 - height) / 2, which places a 60 px
            // arrow at y 370. The right arrow mirrors it 15 px from the right edge and is sized
            // from the left arrow image.
            leftArrowRect = new Rect2(15, 800 - leftArrowImage.getHeight() >> 1, leftArrowImage.getWidth(),
                    leftArrowImage.getHeight());
            rightArrowRect = new Rect2(480 - leftArrowImage.getWidth() - 15, 800 - leftArrowImage.getHeight() >> 1,
                    leftArrowImage.getWidth(), leftArrowImage.getHeight());
            cloudImages = new BitmapImage[4];
            for (int i = 0; i < 4; i++) {
                BitmapImage cloud = BitmapImage.loadByName(LoongActivity.instance, "clouds_" + i);
                if (cloudScales[i] == 1.0) {
                    cloudImages[i] = cloud;
                } else {
                    cloudImages[i] = BitmapImage.scale(cloud, cloudScales[i]);
                    UiAssets.release(cloud);
                }
            }
            portalImages = new BitmapImage[5];
            for (int i = 0; i < 5; i++) {
                portalImages[i] = BitmapImage.loadByName(LoongActivity.instance, "portal_" + i);
            }
            backButton = BitmapImage.load(LoongActivity.instance, R.drawable.backtostage);
            backButtonPressed = BitmapImage.load(LoongActivity.instance, R.drawable.backtostage_p);
            backButtonCurrent = backButton;
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (ItemInfo entry : (List<ItemInfo>) Scene.items) {
            if (entry.itemId == 8) {
                eliteFunction = entry;
                break;
            }
        }
        backRect = new Rect2(10, 62, backButton.getWidth(), backButton.getHeight());
        portalRect = new Rect2(-20, 20, portalImages[0].getWidth(), portalImages[0].getHeight());
        cloudSprites = new AnimSprite[4];
        cloudActions = new Action[4];
        cloudLayerFront = new Node();
        cloudLayerBack = new Node();
        cloudLayerFront.setPosition(240.0F, 400.0F);
        cloudLayerBack.setPosition(240.0F, 400.0F);
        // Clouds 0 and 1 go into the back layer and clouds 2 and 3 into the front one. Both layers
        // sit at the screen centre, so cloud positions are relative to it, and startCloud begins
        // each cloud's cycle at once.
        for (int i = 0; i < 4; i++) {
            SpriteFactory factory = SpriteFactory.create(Texture.create("cloud" + i, cloudImages[i]));
            cloudSprites[i] = AnimSprite.fromFactory(factory);
            if (i < 2) {
                cloudLayerBack.addChild(cloudSprites[i]);
            } else {
                cloudLayerFront.addChild(cloudSprites[i]);
            }
            startCloud(i);
        }
        leftHintFactory = SpriteFactory.create(Texture.create("left_arrow_id", leftHintImage));
        rightHintFactory = SpriteFactory.create(Texture.create("right_arrow_id", rightHintImage));
        upHintFactory = SpriteFactory.create(Texture.create("up_arrow_id", upHintImage));
        leftHint = null;
        rightHint = null;
        upHint = null;
        // the hint arrows around the highlighted stage shake back and forth forever
        leftHintAction = new RepeatForever(new Sequence(new MoveBy(0.3F,
                new PointF(10.0F, 0.0F)), new MoveBy(0.3F, new PointF(5.0F, 0.0F)),
                new MoveBy(0.3F, new PointF(-5.0F, 0.0F)),
                new MoveBy(0.3F, new PointF(-10.0F, 0.0F))));
        // Mirror of the left arrow: -10, -5, +5 and +10 px at 0.3 each. Each cycle returns to its
        // start after a 15 px swing, and the up arrow does the same on y.
        rightHintAction = new RepeatForever(new Sequence(new MoveBy(0.3F,
                new PointF(-10.0F, 0.0F)), new MoveBy(0.3F, new PointF(-5.0F, 0.0F)),
                new MoveBy(0.3F, new PointF(5.0F, 0.0F)),
                new MoveBy(0.3F, new PointF(10.0F, 0.0F))));
        upHintAction = new RepeatForever(new Sequence(new MoveBy(0.3F,
                new PointF(0.0F, 10.0F)), new MoveBy(0.3F, new PointF(0.0F, 5.0F)),
                new MoveBy(0.3F, new PointF(0.0F, -5.0F)),
                new MoveBy(0.3F, new PointF(0.0F, -10.0F))));
        // Home tap area: the button's width plus 5 px, reaching the screen edge at x 480, and its
        // height plus 15 px, starting at y 62.
        exitRect = new Rect2(480 - homeButton.getWidth() - 5, 62, homeButton.getWidth() + 5, homeButton.getHeight() + 15);
        refreshChapter();
    }

    public final void setReturnStageId(int returnStageId) {
        this.returnStageId = returnStageId;
    }

    @Override
    public final void render(Canvas2 g) {
        // Neighbours are drawn only during a slide, 480 px to either side of the current chapter;
        // slideOffset 100, for example, puts the current chapter at -100 and the next at 380.
        drawChapter(g, currentChapter, 0 - slideOffset);
        if (prevChapter != null && slideOffset != 0) {
            drawChapter(g, prevChapter, -480 - slideOffset);
        }
        if (nextChapter != null && slideOffset != 0) {
            drawChapter(g, nextChapter, 480 - slideOffset);
        }
        if (stageMode == 0) {
            // The portal frame changes every second frame: frameCount 7 shows frame (7 >> 1) % 5 =
            // 3.
            g.drawImageTopLeft(portalImages[(AppHolder.frameCount >> 1) % portalImages.length], portalRect.x, portalRect.y);
        } else if (stageMode == 1) {
            g.drawImageTopLeft(backButtonCurrent, backRect.x, backRect.y);
        }
        // The home button is centred 22 px plus half its width in from the right edge; its touch
        // area is exitRect.
        int homeX = 480 - (homeButton.getWidth() >> 1) - 22;
        int homeY = (homeButton.getHeight() >> 1) + 62;
        if (isTouchDown && exitRect.contains(touchPoint.x, touchPoint.y)) {
            g.drawImage(homeButtonPressed, homeX, homeY, 3);
        } else {
            g.drawImage(homeButton, homeX, homeY, 3);
        }
        BitmapImage leftImage = leftArrowImage;
        BitmapImage rightImage = rightArrowImage;
        BitmapImage rightShown = !canGoRight ? rightArrowDisabled : rightImage;
        g.drawImageTopLeft(!canGoLeft ? leftArrowDisabled : leftImage, leftArrowRect.x, leftArrowRect.y);
        g.drawImageTopLeft(rightShown, rightArrowRect.x, rightArrowRect.y);
        // Clouds are hidden while a slide runs.
        if (!isSliding) {
            cloudLayerBack.draw(g);
            cloudLayerFront.draw(g);
        }
    }

    @Override
    public final void onTouchDown(TouchEvent event) {
        // Input is ignored while any scene popup is pending, while the guide step locks input, and while a
        // form is on top. The checks run in order: home, portal, back, then stages.
        if (!isDialog() && !TaskQueue.isCurrentLocked()) {
            super.onTouchDown(event);
            int x = event.x;
            int y = event.y;
            if (UiManager.getInstance().getTopForm() == null) {
                // Taps on home, portal and back work even during a pop or a slide; only the stage
                // branch below checks for those.
                if (exitRect.contains(event.x, event.y)) {
                    SoundManager.getInstance().playSound(R.raw.click4, 0);
                    Scene.switchScene(1, false);
                } else if (stageMode == 0 && portalRect.contains(x, y) && eliteFunction != null) {
                    // A portal tap triggers the portal's guide hotspot and then uses the elite
                    // function entry.
                    portalHotspot.trigger(3, new TouchEvent(0, 0, null));
                    eliteFunction.use();
                } else if (stageMode == 1 && backRect.contains(x, y)) {
                    Scene.switchScene(6, false);
                } else if (!isPopAnimating() && !isSliding) {
                    // With no mode choice pending, the tap is tested against every stage of the
                    // current chapter, and the loop does not stop at a hit.
                    if (pendingStage == null) {
                        for (int i = 0; i < currentChapter.stages.size(); i++) {
                            StageEntry stage = (StageEntry) currentChapter.stages.get(i);
                            if (stage.getBounds().contains(x, y)) {
                                if (stage.unlocked) {
                                    SoundManager.getInstance().playSound(R.raw.click2, 0);
                                    selectedStage = stage;
                                    int stageKey = (currentChapter.id & 0xffff) << 16 | (stage.id & 0xff) << 8 | 1;
                                    // Only the two map scenes go on; from any other current scene,
                                    // the tap ends here with the stage stored in selectedStage.
                                    if (Scene.currentScene != Scene.mapScene
                                            && Scene.currentScene != Scene.miniMapScene) {
                                        return;
                                    }
                                    // Too little stamina shows the lack dialog and stops before
                                    // any request is made.
                                    if (GameData.player.stamina < selectedStage.staminaCost) {
                                        BaseDialog.showStaminaLack();
                                        UiManager.getInstance().refresh();
                                        return;
                                    }
                                    // While guide work is queued, the stage's hotspot (position i
                                    // + 1, after the exit hotspot) is triggered once the start
                                    // reply arrives.
                                    if (TaskQueue.hasPending(false)) {
                                        pendingButtonIndex = i + 1;
                                    }
                                    if (stageMode == 0 && stage.cleared) {
                                        // a cleared normal stage offers the normal and challenge modes
                                        pendingStage = stage;
                                        startPopAnim();
                                        // The mode hotspots are added at the rectangles that
                                        // resume gives the mode buttons, and the stage hotspot is
                                        // triggered here at once instead of on a start reply.
                                        normalHotspot = new GuideHotspot("stage_normal",
                                                new Rect2(pendingStage.x - 8 - normalModeImage.getWidth(), pendingStage.y - 5,
                                                        normalModeImage.getWidth(), normalModeImage.getHeight()));
                                        challengeHotspot = new GuideHotspot("stage_challenge",
                                                new Rect2(pendingStage.x + 8, pendingStage.y - 5, normalModeImage.getWidth(),
                                                        normalModeImage.getHeight()));
                                        uiElements.add(normalHotspot);
                                        uiElements.add(challengeHotspot);
                                        ((GuideHotspot) uiElements.get(i + 1))
                                                .trigger(3, new TouchEvent(0, 0, null));
                                        pendingButtonIndex = -1;
                                    } else if (stageMode == 1) {
                                        pendingStage = stage;
                                        startPopAnim();
                                    } else {
                                        // An uncleared normal stage starts at once in normal mode,
                                        // unless the bag is full.
                                        if (GameData.player.isBagFull()) {
                                            BaseDialog.showBagFull();
                                            pendingButtonIndex = -1;
                                            return;
                                        }
                                        selectedMode = 0;
                                        startPopAnim();
                                        startingStageId = stageKey;
                                        startingStage = stage;
                                        checkPowerAndStart(stageKey);
                                    }
                                } else {
                                    // A locked stage shows a notice and nothing else.
                                    BaseDialog box = new BaseDialog("click_unopenstage",
                                            "\u9700\u901a\u5173\u4e0a\u4e00\u5173\u5361\u6216\u8fbe\u5230\u8db3\u591f\u7684\u7b49\u7ea7\u624d\u80fd\u5f00\u542f",
                                            true, BaseDialog.STYLE_OK, null);
                                    box.layout();
                                    UiManager.getInstance().show(box);
                                }
                            }
                        }
                        // Arrow taps start a slide from a small offset of the right sign: -1 for
                        // the previous chapter and 11 for the next. resume grows the offset by
                        // slideSpeed each frame, and only the left arrow triggers a guide hotspot.
                        if (leftArrowRect.contains(event.x, event.y) && canGoLeft && !isSliding) {
                            SoundManager.getInstance().playSound(R.raw.click1, 0);
                            slideOffset = -1;
                            isSliding = true;
                            leftHotspot.trigger(3, new TouchEvent(0, 0, null));
                            return;
                        }
                        if (rightArrowRect.contains(event.x, event.y) && canGoRight && !isSliding) {
                            SoundManager.getInstance().playSound(R.raw.click1, 0);
                            slideOffset = 11;
                            isSliding = true;
                        }
                        return;
                    }
                    // A mode choice is pending here. A tap on either button picks that mode, and
                    // any other tap cancels so that no request is sent; in every case the choice
                    // is reset afterwards.
                    if (normalRect.contains(x, y)) {
                        selectedMode = 0;
                        normalHotspot.trigger(3, new TouchEvent(0, 0, null));
                    } else if (challengeRect.contains(x, y)) {
                        selectedMode = 1;
                        challengeHotspot.trigger(3, new TouchEvent(0, 0, null));
                    } else {
                        waitingResponse = false;
                        selectedMode = 0;
                        pendingStage = null;
                    }
                    if (pendingStage != null) {
                        try {
                            // Packet (49, 38) in elite mode or (49, 32) otherwise carries the
                            // stage key and the chosen mode; a send error clears the wait.
                            int command = stageMode == 1 ? 38 : 32;
                            PacketBuffer packet = new PacketBuffer((byte) 49, (byte) command);
                            packet.writeInt((currentChapter.id & 0xffff) << 16 | (pendingStage.id & 0xff) << 8 | 1);
                            packet.writeInt(selectedMode);
                            GameUtil.send(packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            waitingResponse = false;
                        }
                    }
                    pendingStage = null;
                    challengeRect = null;
                    normalRect = null;
                }
            }
        }
    }

    /**
     * Takes the start reply. The reply is used only when its key matches startingStage in
     * currentChapter; it then stores the result array, sets up the instance map and switches to
     * scene 13. A reply with another key is ignored, and its result is not read.
     */
    public final void onStageStarted(PacketBuffer packet) {
        if (pendingButtonIndex >= 0) {
            ((GuideHotspot) uiElements.get(pendingButtonIndex)).trigger(3, new TouchEvent(0, 0, null));
            pendingButtonIndex = -1;
        }
        if (startingStage != null) {
            int stageKey = packet.readInt();
            int expectedKey = (currentChapter.id & 0xffff) << 16 | (startingStage.id & 0xff) << 8 | 1;
            if (stageKey == expectedKey) {
                int[] result = packet.readIntArray();
                if (stageMode == 1) {
                    GameData.player.eliteStages.lastStageId = GameData.player.eliteStages.currentStageKey = expectedKey;
                    GameData.player.eliteStages.lastResult = result;
                } else {
                    GameData.player.normalStages.lastStageId = GameData.player.normalStages.currentStageKey = expectedKey;
                    GameData.player.normalStages.lastResult = result;
                }
                // Slot states are reset before the battle. lastStageId lets onEnter reopen this
                // chapter next time; currentStageKey is the stage the instance map loads.
                for (AdData slot : (Vector<AdData>) startingStage.stages) {
                    slot.cleared = false;
                    slot.looted = false;
                    slot.targetId = -1;
                    slot.active = false;
                }
                // Resets the instance map for this run: its mode, stage, crystals set to 0, and
                // morale.
                Scene.chatScene.setInstanceType(stageMode);
                Scene.chatScene.loadSelectedStage();
                Scene.chatScene.setCrystals(0);
                Scene.chatScene.resetMorale();
                Scene.switchScene(13, false);
            }
        }
    }

    /**
     * resume shows one popup for each entry, marking the entry -1, and drops the array once no
     * entry is left.
     */
    public final void setNewFunctionIds(int[] newFunctionIds) {
        this.newFunctionIds = newFunctionIds;
    }

    public final void setNewCompanionNames(String[] newCompanionNames) {
        this.newCompanionNames = newCompanionNames;
    }

    @Override
    public final void exit() {
        // Undoes enter. It stops the music, removes the cloud actions before dropping the sprites,
        // clears the guide, target and highlight state, releases the images enter loaded and nulls
        // the fields. Only normal mode removes the STAGE_STUFF_GUIDE value.
        SoundManager.getInstance().stopMusic("stage1");
        // A cloud's action restarts it when done (startCloud), so it goes with the clouds.
        for (Action action : cloudActions) {
            ActionManager.getInstance().removeAction(action);
        }
        cloudSprites = null;
        cloudLayerFront = null;
        cloudLayerBack = null;
        guideStageId = 0;
        targetStageId = -1;
        highlightStageId = -1;
        pendingButtonIndex = -1;
        if (stageMode == 0) {
            ValueStore.remove("STAGE_STUFF_GUIDE");
        }
        Chapter.releaseImages();
        UiAssets.release(clearBadge);
        UiAssets.release(homeButton);
        UiAssets.release(homeButtonPressed);
        UiAssets.releaseAll((BitmapImage[]) chapterImages.values().toArray(new BitmapImage[0]));
        UiAssets.release(advButton);
        UiAssets.release(advButtonPressed);
        UiAssets.release(resetButton);
        UiAssets.release(resetButtonPressed);
        UiAssets.release(arrowButton);
        UiAssets.release(arrowButtonPressed);
        UiAssets.release(autoBattleButton);
        UiAssets.release(autoBattleButtonPressed);
        UiAssets.release(closeButton);
        UiAssets.release(closeButtonPressed);
        UiAssets.release(popupBackground);
        UiAssets.release(chainIcon);
        UiAssets.release(openBox);
        UiAssets.release(closeBox);
        UiAssets.release(colorBar);
        UiAssets.release(challengeModeImage);
        UiAssets.release(normalModeImage);
        UiAssets.releaseAll(cloudImages);
        UiAssets.releaseAll(showBoxImages);
        UiAssets.release(passedFlag);
        UiAssets.release(unpassedFlag);
        UiAssets.release(lockedFlag);
        UiAssets.release(leftHintImage);
        UiAssets.release(rightHintImage);
        UiAssets.release(upHintImage);
        UiAssets.release(stageStarBlack);
        UiAssets.release(stageStarYellow);
        UiAssets.release(starGrey);
        UiAssets.release(starYellow);
        UiAssets.release(challengeBanner);
        UiAssets.releaseAll(portalImages);
        UiAssets.release(backButton);
        UiAssets.release(backButtonPressed);
        clearBadge = null;
        homeButton = null;
        homeButtonPressed = null;
        leftArrowImage = null;
        rightArrowImage = null;
        leftArrowDisabled = null;
        rightArrowDisabled = null;
        chapterImages = null;
        advButton = null;
        advButtonPressed = null;
        resetButton = null;
        resetButtonPressed = null;
        arrowButton = null;
        arrowButtonPressed = null;
        autoBattleButton = null;
        autoBattleButtonPressed = null;
        closeButton = null;
        closeButtonPressed = null;
        chainIcon = null;
        openBox = null;
        closeBox = null;
        popupBackground = null;
        passedFlag = null;
        unpassedFlag = null;
        lockedFlag = null;
        leftHintImage = null;
        rightHintImage = null;
        upHintImage = null;
        stageStarBlack = null;
        stageStarYellow = null;
        starGrey = null;
        starYellow = null;
        waitingResponse = false;
        portalImages = null;
        backButton = null;
        backButtonPressed = null;
        backButtonCurrent = null;
        leftHintFactory.release();
        rightHintFactory.release();
        upHintFactory.release();
        clearHintArrows();
    }

    /**
     * Before enter (stageManager still null) the id is only stored for enter to use; after enter,
     * the map jumps to that id's chapter at once.
     */
    public final void setTargetStage(int targetStageId) {
        this.targetStageId = targetStageId;
        if (stageManager != null) {
            chapterIndex = targetStageId >> 16 & 0xffff;
            chapterIndex = stageManager.indexOf(chapterIndex);
            refreshChapter();
        }
    }

    @Override
    public final void onTouchUp(TouchEvent event) {
        // Marks the home button as pressed and swaps in the pressed images for the back button and
        // for an active arrow; onTouchMove restores them.
        isTouchDown = true;
        touchPoint = new Point(event.x, event.y);
        if (stageMode == 1 && backRect.contains(event.x, event.y)) {
            backButtonCurrent = backButtonPressed;
        }
        if (leftArrowRect.contains(event.x, event.y) && canGoLeft && !isSliding) {
            leftArrowImage = UiAssets.leftArrowPressed;
        } else if (rightArrowRect.contains(event.x, event.y) && canGoRight && !isSliding) {
            rightArrowImage = UiAssets.rightArrowPressed;
        }
    }

    /**
     * Reads, in order: key, use count, stage text, chapter and stage numbers, enemy names, a short
     * drop count and that many item blocks. The form then uses the stage that eliteStages holds
     * under the key's chapter id and stage.
     */
    public final void onEliteStageInfo(PacketBuffer packet) {
        int stageKey = packet.readInt();
        int usedCount = packet.readInt();
        stageText = packet.readUTF();
        chapterNo = packet.readShort();
        stageNo = packet.readShort();
        String[] enemies = packet.readStringArray();
        short dropCount = packet.readShort();
        List drops = new ArrayList<>();
        // Each drop is a byte block parsed by Item.load; a count of 0 gives an empty grid.
        for (int i = 0; i < dropCount; i++) {
            byte[] data = packet.readBytes();
            Item item = new Item();
            item.load(new DataInputStream(new ByteArrayInputStream(data)));
            drops.add(item);
        }
        enemyNames = new Vector<>();
        for (String enemy : enemies) {
            enemyNames.add(enemy);
        }
        int stage = StageManager.stageOf(stageKey);
        showEliteStageForm(GameData.player.eliteStages.getChapter(stageKey >> 16 & 0xffff).getStage(stage), usedCount,
                stageKey, drops);
    }

    /**
     * newCompanionSlots, newCompanionIds and newCompanionNames are read at the same index i, so
     * the three arrays must line up.
     */
    public final void setNewCompanionSlots(int[] newCompanionSlots) {
        this.newCompanionSlots = newCompanionSlots;
    }

    @Override
    public final void onTouchMove(TouchEvent event) {
        // A nonzero offset left by onTouchCancel or an arrow tap becomes a running slide here.
        if (slideOffset != 0) {
            isSliding = true;
        }
        if (isTouchDown) {
            leftArrowImage = UiAssets.leftArrow;
            rightArrowImage = UiAssets.rightArrow;
        }
        isTouchDown = false;
        touchPoint = null;
        if (stageMode == 1 && backRect.contains(event.x, event.y)) {
            backButtonCurrent = backButton;
        }
    }

    /**
     * Packet field order: flag, chapter, stage, text, an ignored short, recommend times,
     * recommended flag, collected bits, item count, item blocks, prize block (empty for none),
     * cooldown. On a read error the exception is printed and no popup is built.
     */
    public final void onStageInfo(PacketBuffer packet) {
        try {
            enemyNames = new Vector<>();
            boolean flag = packet.readBoolean();
            short chapter = packet.readShort();
            short stage = packet.readShort();
            String text = packet.readUTF();
            packet.readShort();
            short recommendTimes = packet.readShort();
            boolean isRecommended = packet.readBoolean();
            byte collectedBits = packet.readByte();
            short itemCount = packet.readShort();
            int[] states = new int[itemCount];
            Item[] items = new Item[itemCount];
            int allCollected = 1;
            Item prize = null;
            for (int i = 0; i < itemCount; i++) {
                // Bit i of the byte belongs to item i: bits 0b101 over three items give {1, 0, 1}.
                // Any 0 makes the prize state 0 (closed box), and with every bit set it is 1.
                states[i] = collectedBits >> i & 1;
                byte[] data = packet.readBytes();
                Item item = new Item();
                item.load(new DataInputStream(new ByteArrayInputStream(data)));
                items[i] = item;
            }
            for (int i = 0; i < itemCount; i++) {
                if (states[i] == 0) {
                    allCollected = 0;
                    break;
                }
            }
            byte[] prizeData = packet.readBytes();
            if (prizeData.length > 0) {
                prize = new Item();
                prize.load(new DataInputStream(new ByteArrayInputStream(prizeData)));
            }
            eliteCooldown = packet.readInt();
            eliteFlag = flag;
            chapterNo = chapter;
            stageNo = stage;
            stageText = text;
            // battleTimes is reset to 1 and stored in ValueStore together with recommendTimes.
            battleTimes = 1;
            recommended = isRecommended;
            ValueStore.put("BattleTimes", battleTimes);
            ValueStore.put("RecommendTimes", recommendTimes);
            // -1 picks the info variant: a close button, start controls and no star record.
            buildStagePopup(items, states, prize, allCollected, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setNewCompanionIds(int[] newCompanionIds) {
        this.newCompanionIds = newCompanionIds;
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final void pause() {}

    @Override
    public final void onTouchCancel(TouchEvent event) {
        // Turns a horizontal drag into the start of a slide when no mode choice or slide is
        // running. A 120 px drag with a next chapter sets slideOffset to 120 and heads there; a
        // drag of -75 or less heads back. A drag of exactly 75 is not enough toward the next
        // chapter, but -75 is enough toward the previous one; anything shorter resets to 0.
        if (pendingStage == null && !isSliding) {
            int dragX = event.x - event.startX;
            if (dragX > 75 && canGoRight) {
                slideOffset = dragX;
            } else if (dragX <= -75 && canGoLeft) {
                slideOffset = dragX;
            } else {
                slideOffset = 0;
            }
        }
    }

    /**
     * Packet order: key, item count, item blocks, prize block, old bits, new bits.
     */
    public final void onCollectInfo(PacketBuffer packet) {
        int collectKey = packet.readInt();
        short itemCount = packet.readShort();
        Item[] items = new Item[itemCount];
        for (int i = 0; i < itemCount; i++) {
            byte[] data = packet.readBytes();
            Item item = new Item();
            item.load(new DataInputStream(new ByteArrayInputStream(data)));
            items[i] = item;
        }
        Item prize = null;
        byte[] prizeData = packet.readBytes();
        if (prizeData.length > 0) {
            prize = new Item();
            prize.load(new DataInputStream(new ByteArrayInputStream(prizeData)));
        }
        byte oldBits = packet.readByte();
        byte newBits = packet.readByte();
        int[] oldStates = new int[itemCount];
        int[] newStates = new int[itemCount];
        int[] states = new int[itemCount];
        int allNew = 1;
        int allOld = 1;
        // Example with two items, old bits 0b01 and new bits 0b11: states {1, 2}, allOld 0 and
        // allNew 1, so the prize state is 2 and the chest animation is queued. When both flags
        // agree, their shared value is used (0 closed, 1 open).
        for (int i = 0; i < itemCount; i++) {
            oldStates[i] = oldBits >> i & 1;
            newStates[i] = newBits >> i & 1;
            if (oldStates[i] == 0) {
                allOld = 0;
            }
            if (newStates[i] == 0) {
                allNew = 0;
            }
            // 2 marks an item collected just now
            if (oldStates[i] == newStates[i]) {
                states[i] = oldStates[i];
            } else {
                states[i] = 2;
            }
        }
        buildStagePopup(items, states, prize, allOld == allNew ? allOld : 2, collectKey);
    }

    /**
     * Reply 49.37 for an elite stage (see eliteStagePanel): the clearance rewards that update
     * shows, read from index 3 down to 0.
     */
    public final void setStars(int[] clearanceRewards) {
        this.clearanceRewards = clearanceRewards;
    }

    /**
     * Where reply 49.37 puts the clearance of a normal stage: the instance map, on which normal
     * stages are played (onStageStarted switches to it).
     */
    public static InstanceStage normalStagePanel() {
        return Scene.chatScene;
    }

    /**
     * Where reply 49.37 puts the clearance of an elite stage: the elite stage map, to which the
     * elite battles return (StageStartTask gives them return scene 8).
     */
    public static StageScene eliteStagePanel() {
        return Scene.miniMapScene;
    }

    @Override
    public final void resume() {
        // Runs once per frame, in this order: slide step, highlight, sweep cost, pop, loading
        // indicator, prize fade, then at most one popup.
        boolean allShown = false;
        // Slide from the left arrow: -1 falls by 40 per frame to -441. Past 430 the speed halves
        // each frame (20, 10, 5, 2, floor 2), giving -461, -471, -476, -478, -480, -482. That
        // passes -480, so the map moves to the previous chapter with the offset back at 0, and
        // refreshChapter restores speed 40 and ends the slide.
        if (isSliding) {
            if (slideOffset > 0) {
                slideOffset += slideSpeed;
            } else if (slideOffset < 0) {
                slideOffset -= slideSpeed;
            }
            if (Math.abs(slideOffset) > 430) {
                slideSpeed >>= 1;
                if (slideSpeed <= 1) {
                    slideSpeed = 2;
                }
            }
            if (slideOffset > 480 || slideOffset < -480) {
                if (slideOffset > 0) {
                    chapterIndex++;
                } else {
                    chapterIndex--;
                }
                slideOffset = 0;
                refreshChapter();
            }
        }
        // The guide stage beats the target stage; when neither is positive the result is -1, which
        // clears the arrows.
        highlightStageId = guideStageId > 0 ? guideStageId : targetStageId > 0 ? targetStageId : -1;
        // In sweep mode 1 the cost label follows the count label at 5 per battle: a count of 4
        // shows 20.
        if (sweepForm != null && sweepMode == 1) {
            int count = Integer.parseInt(((Label) sweepForm.find("battleCount")).getText());
            setupLabel((Label) sweepForm.find("needConsum"),
                    GameUtil.getString(R.string.StageFunction_totalconsum,
                            new String[]{String.valueOf(count * 5)}), 16776960, GameUtil.fontLarge);
        }
        // The pop ends when the next frame would pass the last scale entry; with 10 entries,
        // reaching 9 stops it. A pending normal stage then gets its mode buttons, and a pending
        // elite stage sends packet (49, 38) at once and is cleared.
        if (popAnimFrame >= 0) {
            popAnimFrame++;
            if (popAnimFrame + 1 >= UiAssets.popScaleX.length) {
                popAnimFrame = -1;
                pendingPopIndex = -1;
                if (pendingStage != null) {
                    if (stageMode == 0) {
                        normalRect = new Rect2(pendingStage.x - 8 - normalModeImage.getWidth(), pendingStage.y - 5,
                                normalModeImage.getWidth(), normalModeImage.getHeight());
                        challengeRect = new Rect2(pendingStage.x + 8, pendingStage.y - 5, normalModeImage.getWidth(),
                                normalModeImage.getHeight());
                    } else {
                        try {
                            PacketBuffer packet = new PacketBuffer((byte) 49, (byte) 38);
                            packet.writeInt((currentChapter.id & 0xffff) << 16 | (pendingStage.id & 0xff) << 8 | 1);
                            packet.writeInt(selectedMode);
                            GameUtil.send(packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pendingStage = null;
                    }
                }
            }
        }
        // Shows the loading indicator once per wait, and only when no pop runs, nothing covers the
        // screen and no mode choice is pending.
        if (waitingResponse && !isPopAnimating() && UiManager.getInstance().getTopForm() == null && pendingStage == null) {
            UiManager.getInstance().show(new LoadingUI());
            waitingResponse = false;
        }
        // After the 28th row the fade ends: the box image switches to open, a sequence still
        // playing stops taking touches, and a popup with the single prizeItem appears.
        if (fadeStep >= 0) {
            fadeStep++;
            if (fadeStep >= fadeSteps.length) {
                fadeStep = -1;
                if (stagePopup != null) {
                    ImageWidget prizeWidget = (ImageWidget) stagePopup.find("prizeitem");
                    if (prizeWidget != null) {
                        prizeWidget.setImage(openBox);
                    }
                    PopupSequence sequence = (PopupSequence) stagePopup.find("PopUI_SequenceShow");
                    if (sequence != null && sequence.isPlaying()) {
                        sequence.addFlag(Widget.FLAG_NO_TOUCH);
                    }
                    RewardPopup popup = new RewardPopup("collectPopUI", 1);
                    ArrayList rewards = new ArrayList<>();
                    RewardItem reward = new RewardItem();
                    reward.icon = prizeItem.getIconInfo().image;
                    reward.label = prizeItem.name;
                    reward.amount = 1;
                    rewards.add(reward);
                    popup.setStyleType(2);
                    popup.setTitleType(9);
                    popup.setItems(rewards);
                    popup.build();
                    popup.find("button").setListener(new ClosePanelHandler(this, popup));
                    UiManager.getInstance().show(popup);
                    SoundManager.getInstance().playSound(R.raw.get3, 0);
                }
            }
        }
        // Popups are shown one at a time and only with no form on top, in this priority: stage
        // popup (starting its sequence), clearance rewards, function unlocks, companion unlocks.
        // Each later kind waits until the earlier ones are gone.
        if (Scene.currentScene == this && UiManager.getInstance().getTopForm() == null) {
            if (stagePopup != null) {
                if (stagePopup.find("PopUI_SequenceShow") != null) {
                    ((PopupSequence) stagePopup.find("PopUI_SequenceShow")).start();
                }
                UiManager.getInstance().show(stagePopup);
            } else if (clearanceRewards != null) {
                // Each index has its own RewardItem type (index 3 gets 1, 2 gets 3, 1 gets 0, 0
                // gets 2), and amounts of zero or below are left out.
                ArrayList rewards = new ArrayList<>();
                if (clearanceRewards[3] > 0) {
                    rewards.add(RewardItem.create(1, clearanceRewards[3]));
                }
                if (clearanceRewards[2] > 0) {
                    rewards.add(RewardItem.create(3, clearanceRewards[2]));
                }
                if (clearanceRewards[1] > 0) {
                    rewards.add(RewardItem.create(0, clearanceRewards[1]));
                }
                if (clearanceRewards[0] > 0) {
                    rewards.add(RewardItem.create(2, clearanceRewards[0]));
                }
                RewardPanel rewardPanel = new RewardPanel("stageClearanceReward", rewards, clearanceRank);
                PointF offset = rewardPanel.getOffset();
                // The banner sits 50 px above the panel's offset centre, and its bounds reach down
                // to 400 - offset.y.
                BannerWidget banner = new BannerWidget("battlewin", (int) offset.x + 240,
                        (int) offset.y + 400 - 50);
                banner.setBounds(new Rect2(0, 0, 480, 400 - (int) offset.y));
                banner.addFlag(Widget.FLAG_NO_TOUCH);
                rewardPanel.getPanel().add(banner);
                UiManager.getInstance().show(rewardPanel);
                SoundManager.getInstance().playSound(R.raw.get2, 0);
                clearanceRewards = null;
            } else {
                // one unlock popup per frame; each shown entry is marked -1
                if (newFunctionIds != null) {
                    // Example {5, 9}: frame one shows 5, frame two shows 9, and frame three finds
                    // only -1 entries and sets the array to null. An id with no item entry is
                    // marked without a popup. The return holds the companion popups back for later
                    // frames.
                    int i = 0;
                    while (true) {
                        if (i >= newFunctionIds.length) {
                            allShown = true;
                            break;
                        }
                        if (newFunctionIds[i] == -1) {
                            i++;
                            continue;
                        }
                        ItemInfo entry = Scene.findItem(newFunctionIds[i]);
                        if (entry != null) {
                            RewardPopup popup = new RewardPopup("newFunction", 1);
                            popup.resetContent();
                            popup.setStyleType(0);
                            popup.setTitleType(3);
                            ArrayList rewards = new ArrayList<>();
                            RewardItem reward = new RewardItem();
                            reward.icon = BitmapImage.loadByName(LoongActivity.instance, entry.iconName);
                            reward.label = GameUtil.getString(R.string.function_unlock, new String[0]);
                            reward.amount = 0;
                            rewards.add(reward);
                            popup.find("button").setListener(new ClosePanelSilentHandler(this, popup));
                            popup.setItems(rewards);
                            popup.build();
                            UiManager.getInstance().show(popup);
                            SoundManager.getInstance().playSound(R.raw.get3, 0);
                        }
                        newFunctionIds[i] = -1;
                        break;
                    }
                    if (allShown) {
                        newFunctionIds = null;
                    }
                    return;
                }
                // Companion entries are handled the same way. Slot i takes the portrait file half_
                // followed by newCompanionIds[i], and the name newCompanionNames[i]; if the
                // portrait cannot be read, the error is printed and the popup shows without it.
                if (newCompanionSlots != null) {
                    int i = 0;
                    while (true) {
                        if (i >= newCompanionSlots.length) {
                            allShown = true;
                            break;
                        }
                        if (newCompanionSlots[i] == -1) {
                            i++;
                            continue;
                        }
                        newCompanionSlots[i] = -1;
                        RewardPopup popup = new RewardPopup("newFunction", 0);
                        popup.resetContent();
                        popup.setStyleType(0);
                        popup.setTitleType(4);
                        Panel content = popup.getPanel();
                        ImageWidget frame = new ImageWidget(BitmapImage.loadByName(LoongActivity.instance, "newcomp_bg"));
                        frame.setBounds(new Rect2(104, 272, 285, 373));
                        content.add(frame);
                        try {
                            byte[] data = UiAssets.resourcePack.read("half_" + newCompanionIds[i]);
                            BitmapImage portrait = BitmapImage.decode(new ByteArrayInputStream(data));
                            ImageWidget portraitWidget = new ImageWidget(portrait);
                            portraitWidget.addFlag(Widget.FLAG_SCALE);
                            portraitWidget.addFlag(Widget.FLAG_KEEP_RATIO);
                            portraitWidget.setBounds(new Rect2(170, 260, 161, 218));
                            content.add(portraitWidget);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String nameSuffix = GameUtil.getString(R.string.StageFunction_CompName, new String[0]);
                        TextView description = new TextView(new StringBuilder(String.valueOf(newCompanionNames[i]))
                                .append(nameSuffix).toString());
                        description.setBounds(new Rect2(140, 490, 215, 70));
                        description.setName("lblDesc");
                        content.add(description);
                        // The popup's own button is hidden and replaced by an OK button whose
                        // PopupCloseHandler closes the popup.
                        popup.find("button").setVisible(false);
                        TextButton okWidget = new TextButton("btn1", "");
                        okWidget.setBounds(new Rect2(175, 566, 144, 56));
                        okWidget.setImage(UiAssets.okButton);
                        okWidget.setListener(new PopupCloseHandler(this, popup, okWidget));
                        content.add(okWidget);
                        UiManager.getInstance().show(popup);
                        SoundManager.getInstance().playSound(R.raw.get3, 0);
                        break;
                    }
                    if (allShown) {
                        newCompanionSlots = null;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Sets currentChapter and its neighbours from chapterIndex, enables the arrows that have a
     * chapter behind them, ends any slide and rebuilds uiElements. A null chapter sends the player
     * to scene 1.
     */
    public final void refreshChapter() {
        currentChapter = (Chapter) stageManager.chapters.get(chapterIndex);
        if (currentChapter == null) {
            Scene.switchScene(1, false);
            return;
        }
        // With a single chapter, both arrows are off.
        if (chapterIndex == 0) {
            prevChapter = null;
            if (stageManager.chapters.size() > 1) {
                nextChapter = (Chapter) stageManager.chapters.get(chapterIndex + 1);
                canGoRight = true;
            } else {
                canGoRight = false;
            }
            canGoLeft = false;
        } else if (chapterIndex == stageManager.chapters.size() - 1) {
            prevChapter = (Chapter) stageManager.chapters.get(chapterIndex - 1);
            nextChapter = null;
            canGoRight = false;
            canGoLeft = true;
        } else {
            prevChapter = (Chapter) stageManager.chapters.get(chapterIndex - 1);
            nextChapter = (Chapter) stageManager.chapters.get(chapterIndex + 1);
            canGoRight = true;
            canGoLeft = true;
        }
        isSliding = false;
        slideSpeed = 40;
        uiElements.clear();
        uiElements.add(new GuideHotspot("StageFunction_exit", exitRect));
        for (int i = 0; i < currentChapter.stages.size(); i++) {
            StageEntry stage = (StageEntry) currentChapter.stages.get(i);
            // flagImage is chosen from cleared alone; the locked look exists only in drawChapter.
            // Hotspots are named by 1-based position, so the first stage's is StageFunction_1.
            stage.flagImage = stage.cleared ? passedFlag : unpassedFlag;
            if (stage.flagImage != null) {
                uiElements.add(new GuideHotspot("StageFunction_" + (i + 1), stage.getBounds()));
            }
        }
        portalHotspot = new GuideHotspot("eliteStagePortal", portalRect);
        uiElements.add(portalHotspot);
        leftHotspot = new GuideHotspot("StageFunction_left", leftArrowRect);
        uiElements.add(leftHotspot);
    }

    /**
     * Closes the top form, clears the cooldown and, in elite mode, re-enables the start button of
     * a built popup.
     */
    public final void onEliteReset() {
        UiManager.getInstance().closeTop();
        eliteCooldown = 0;
        if (stagePopup != null && stageMode == 1) {
            Widget startWidget = stagePopup.find("StagePop_AdvBtn");
            if (startWidget.hasFlag(Widget.FLAG_GRAYED)) {
                startWidget.removeFlag(Widget.FLAG_GRAYED);
            }
            startWidget.setEnabled(true);
        }
    }

    /**
     * Packet (49, 54) carries the key, stageMode, selectedMode and the current fight power. The
     * mode returns to normal after a send, and an IO error clears the wait.
     */
    public final void sendStartStage(int stageKey) {
        waitingResponse = true;
        try {
            PacketBuffer packet = new PacketBuffer((byte) 49, (byte) 54);
            packet.writeInt(stageKey);
            packet.writeInt(stageMode);
            packet.writeInt(selectedMode);
            packet.writeInt(GameData.getFightPower());
            GameUtil.send(packet);
            selectedMode = 0;
        } catch (IOException e) {
            e.printStackTrace();
            waitingResponse = false;
        }
    }

    /**
     * Reply 49.37: the clearance rank that the reward popup shows.
     */
    public final void setProgress(int clearanceRank) {
        this.clearanceRank = clearanceRank;
    }

    @Override
    public final void onUnload() {}
}
