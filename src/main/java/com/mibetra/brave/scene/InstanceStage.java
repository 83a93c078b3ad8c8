/*
 * Runs a map screen for one stage group of a chapter. It picks the chapter and group from the
 * player's elite or normal progress, loads images and stage icons, and draws a darkened map with
 * holes cut open over stages; stages that are visible but not yet shown as passed get their holes
 * grown over 20 frames. Touches select a stage, page through its descriptions and optional two-way
 * choice, and on the last page of an unpassed stage send the battle request and wait. Server
 * replies queue Task objects by priority, and onStageResult hands them to morAnimTask, which
 * resume() runs one at a time while no window or popup blocks. Morale is drawn as a row of flames
 * whose ignite and die animations in render step moraleFill toward the real value, and a timed
 * treasure event adds a popup, a map arrow and a countdown.
 */
package com.mibetra.brave.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;
import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.analytics.sdk.event.EventLogger;
import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.interval.MoveBy;
import com.mibetra.brave.engine.action.interval.RepeatForever;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.MenuItemSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.engine.texture.Texture;
import com.mibetra.brave.game.reward.GoldReward;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.RewardScreen;
import com.mibetra.brave.ui.dragonball.Button;
import com.mibetra.brave.ui.dragonball.ClickButton;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.Widget;

import com.galvoria.brave.AdData;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.Chapter;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.StageEntry;
import com.galvoria.brave.StageManager;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.PackedResource;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.chat.SlotEntry;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.home.TaskQueue;
import com.galvoria.home.TipBanner;
import com.galvoria.ui.WrappedText;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The instance map scene: stage nodes, stage dialogs and choices, the morale
 * flames and the emergency treasure event.
 */
public final class InstanceStage extends Scene {

	private static final int[] REWARD_ICON_IDS = { R.drawable.icon_exp, R.drawable.icon_coin,
			R.drawable.icon_shengwang, R.drawable.icon_exp, R.drawable.icon_exp };
	/**
	 * Static so the emergency event survives between scene instances; setEmergency can store it
	 * before the scene is entered, and an end time of 0 means no event is running.
	 */
	private static int currentEventDataId = 0;
	private static long currentEventEndTime = 0L;
	/**
	 * Text color of moraleTipText, chosen by showMoraleChange from the sign of the change.
	 */
	private int moraleColor;
	private BitmapImage moraleWarningImage;
	private InfoPanel tipPanel;
	private Point tipPosition;
	private BitmapImage tipBackground;
	private Rect2 titleRect;
	private Rect2 leftChoiceInnerRect;
	private Rect2 rightChoiceInnerRect;
	int rewardIndex;
	/**
	 * Crystal count drawn in the bottom-right corner; pendingCrystals accumulates through
	 * addCrystals and is folded into it by render once crystalGainPending is set.
	 */
	private int crystalCount;
	private int pendingCrystals;
	private Chapter currentChapter;
	StageEntry currentStageGroup;
	private BitmapImage closeButtonImage;
	private BitmapImage closeButtonPressedImage;
	private BitmapImage moraleAddIcon;
	private BitmapImage titleImage;
	private BitmapImage choiceBgImage;
	private BitmapImage choiceBgSelectedImage;
	private BitmapImage leftChoiceImage;
	private BitmapImage rightChoiceImage;
	private BitmapImage selectedIcon;
	private BitmapImage treasureIcon;
	/**
	 * Icon id to image. A failed load stores null, and a null entry looks the same as a missing
	 * one, so loadChapter retries it on the next load.
	 */
	private Map stageIconMap;
	/**
	 * Stage id to preview image decoded from the stage pack; released and rebuilt on every
	 * loadChapter, and set to null by exit.
	 */
	private Map loadedStageImages;
	/**
	 * darkenMask is a translucent black layer the size of the map, revealMask holds the hole
	 * shapes, and finalMask is the first with the second cut out of it; finalMask is the layer
	 * render draws over the map.
	 */
	private BitmapImage darkenMask;
	private BitmapImage revealMask;
	private BitmapImage adMapMask;
	private BitmapImage finalMask;
	private PackedResource stageAssets;
	private AdData selectedAd;
	/**
	 * Stages of the loaded chapter only, keyed by AdData.id; rebuilt by loadChapter.
	 */
	HashMap adMap;
	private int[] unlockIds;
	private BitmapImage stageBackground;
	/**
	 * Highest chapterIndex found among the group's stages in enter; it clamps the chapter to load
	 * and stops chapter moves past the end.
	 */
	private int maxStageIndex;
	private BitmapImage backgroundImage;
	private BitmapImage titleText;
	private BitmapImage topBar;
	private BitmapImage continueImage;
	private BitmapImage moraleBarImage;
	private BitmapImage bottomBar;
	private Node emergenceIcon;
	private Node emergenceArrow;
	private String countdownText;
	/**
	 * Buttons hit-tested by onTouchDown and searched by name in findButton; every entry is a
	 * Button, which onTouchDown relies on when it casts.
	 */
	private List uiItems;
	/**
	 * Indexed by the first column of flashFrames.
	 */
	private BitmapImage[] showBoxImages;
	private String fightPowerLabel;
	private int fightPowerColor;
	/**
	 * Bounds of the morale add icon that opens the morale item popup; its x follows moraleRect's
	 * width.
	 */
	private Rect2 moraleToolRect;
	BitmapImage[] powerupRefImages;
	private BitmapImage[] flameBurnImages;
	private BitmapImage[] flameIgniteImages;
	private BitmapImage[] flameDieImages;
	/**
	 * Full-screen picture made by loadChapter from the background image with the map drawn at (16,
	 * 62).
	 */
	public BitmapImage stageBitmap;
	private Rect2 titleBox;
	private Rect2 leftChoiceBox;
	private Rect2 rightChoiceBox;
	/**
	 * The elite or normal progress chosen by loadSelectedStage; onStageResult writes results into
	 * it.
	 */
	private StageManager instanceInfo = null;
	private Rect2 closeButtonRect = null;
	/**
	 * Morale area starting at (18, 62) whose width grows 40 px per flame; updateMoraleLayout
	 * resizes it in place, so the morale Button added in loadChapter keeps the same object.
	 */
	private Rect2 moraleRect = null;
	/**
	 * The morale tip slides down to y 137, waits there while moraleTipTimer runs down by
	 * AppHolder.frameDelta, then slides back up; an empty text means no tip.
	 */
	private String moraleTipText = "";
	private int moraleTipY = 0;
	private int moraleTipTimer = 0;
	/**
	 * Counts resume ticks while the morale detail tip is shown; -1 means no tip, and the tip
	 * clears after 50 ticks.
	 */
	private int tipTimer = -1;
	/**
	 * Stage id whose preview image is drawn; -1 hides it.
	 */
	private int previewStageId = -1;
	/**
	 * When not -1, its bits 16 to 31 choose the chapter in loadSelectedStage instead of the saved
	 * stage key.
	 */
	private int filterIndex = -1;
	private int focusedStageIndex = -1;
	/**
	 * 1 selects elite progress in loadSelectedStage; other values use normal progress. It is also
	 * sent with the exit and battle commands.
	 */
	private int instanceType = 0;
	private boolean crystalGainPending = false;
	private boolean pendingFlag = false;
	DialogWindow dialog = null;
	int counter = 0;
	public int selectedStageIndex = -1;
	public int selectedSubIndex = -1;
	protected Rect2 hitBox = new Rect2(0, 0, 1, 1);
	private int moraleBarWidth = 75;
	private int moraleBarHeight = 75;
	/**
	 * Set by setPendingFinish; makes onStageResult queue a ResetTask, hold tasks of negative
	 * priority in pendingTasks and skip the select and chapter-move tasks.
	 */
	private boolean finishPending = false;
	/**
	 * Cleared by enter and set by setPendingFinish; while false, isCacheable returns true whatever
	 * else is going on.
	 */
	private boolean stageInitialized = false;
	Action popAnim = null;
	private Action moveOutAnim = null;
	private Action moveInAnim = null;
	/**
	 * Holds popup sprites centered at (240, 400). While it has children, touches reach only its
	 * MenuItemSprite children, and resume runs no tasks or reveal.
	 */
	Node animationGroup = new Node();
	private Action emergenceAnim = null;
	/**
	 * Scroll offset added to the map, mask and title bar positions in render; most other elements
	 * are drawn at fixed positions.
	 */
	private int originX = 0;
	private int originY = 0;
	/**
	 * True from the battle request until onStageResult; blocks stage touches and makes the scene
	 * report itself as a dialog and as busy.
	 */
	public boolean waiting = false;
	/**
	 * Page text of the selected stage and the two reward-choice texts, built by refreshSelection;
	 * a null view is not drawn.
	 */
	private WrappedText leftChoiceView = null;
	private WrappedText leftRewardView = null;
	private WrappedText rightRewardView = null;
	/**
	 * Icon ids drawn under the left and right choice boxes; 0 hides them.
	 */
	private int leftRewardStageId = 0;
	private int rightRewardStageId = 0;
	/**
	 * Stages that are visible but not shown as passed, collected by cleanShow; their mask holes
	 * grow while revealFrame runs.
	 */
	Vector readyAds = new Vector<>();
	/**
	 * -1 when idle, otherwise the reveal step; resume advances it to 20 and scales the holes by
	 * revealFrame / 20.
	 */
	int revealFrame = -1;
	/**
	 * Tasks resume runs now, head first. queuedTasks gathers server-driven tasks until
	 * onStageResult distributes them, and pendingTasks holds tasks until showRealMorale moves them
	 * into morAnimTask.
	 */
	private Vector morAnimTask = new Vector<>();
	private Vector pendingTasks = new Vector<>();
	private Vector queuedTasks = new Vector<>();
	private Animation2 stageScript = null;
	/**
	 * 39 rows; resume advances flashFrame one row per tick, so rows 17 to 32 step through the four
	 * other show box images while the white layer rises to full, and the last 6 rows fade the
	 * white out over the map.
	 */
	private int[][] flashFrames;
	/**
	 * Row of flashFrames being drawn; -1 means no flash.
	 */
	private int flashFrame;
	/**
	 * Flames currently lit on screen. moraleShowIncrement counts flames still to ignite when
	 * positive or to die out when negative, and render turns each finished animation into a change
	 * of moraleFill.
	 */
	private int moraleFill;
	int moraleShowIncrement;
	/**
	 * Frame of the ignite or die animation; render advances it every second frame.
	 */
	private int flameFrame;
	/**
	 * Set by requestMoraleReset; the next showRealMorale sets the flames to zero and queues the
	 * full morale value to animate.
	 */
	private boolean moraleResetPending;
	/**
	 * Maps "chapterId-groupId" to the script that enter loads for that map.
	 */
	private Map stageScriptNames;
	Vector eventQueue;
	public boolean eatBrightness;
	private String noticeText;

	/**
	 * Sets up the flash table and default state; images and map data are loaded later by enter.
	 */
	public InstanceStage() {
		super(13);
		// Per frame: show box image index (-1 for none), black overlay alpha, white overlay alpha
		flashFrames = new int[][] {
				{ 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 },
				{ 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 },
				{ 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 }, { 0, 255, 0 },
				{ 1, 255, 0 }, { 1, 255, 0 }, { 1, 255, 0 },
				{ 2, 255, 0 }, { 2, 255, 0 }, { 2, 255, 0 },
				{ 3, 255, 25 }, { 3, 255, 50 }, { 3, 255, 75 },
				{ 4, 255, 100 }, { 4, 255, 125 }, { 4, 255, 150 }, { 4, 255, 175 }, { 4, 255, 200 },
				{ 4, 255, 225 }, { 4, 255, 255 },
				{ -1, 0, 215 }, { -1, 0, 175 }, { -1, 0, 135 }, { -1, 0, 95 }, { -1, 0, 55 }, { -1, 0, 25 } };
		flashFrame = -1;
		moraleFill = 0;
		moraleShowIncrement = 0;
		flameFrame = 0;
		moraleResetPending = false;
		stageScriptNames = new WeatherMap(this);
		eventQueue = new Vector<>();
		eatBrightness = false;
		noticeText = "";
	}

	/**
	 * Opens a RewardScreen only when RewardScreen.mode equals 2; otherwise does nothing.
	 */
	public static void showPendingRewards() {
		if (RewardScreen.mode == 2) {
			RewardScreen rewardscreen = new RewardScreen("");
			Tracker.getInstance().showWindow(rewardscreen);
		}
	}

	/**
	 * Copies the current revealMask and stamps adMapMask at each ready stage scaled by scale. Each
	 * step draws over the previous step's result, so the holes grow from 0.05 to full size as
	 * resume passes 1/20 to 20/20. The -16 and -62 offsets match where render draws the map,
	 * turning a stage's screen position into mask-bitmap coordinates, and the extra -30 lifts the
	 * hole above that point.
	 */
	private void refreshMask(float scale) {
		Bitmap bitmap = Bitmap.createBitmap(revealMask.getBitmap());
		Canvas2 gr = new Canvas2(bitmap);
		for (AdData data : (Vector<AdData>) readyAds) {
			gr.drawScaledImage(adMapMask, data.curX - 16, data.curY - 62 - 30, scale, scale, 3, gr.getPaint());
		}
		revealMask = BitmapImage.wrap(bitmap);
	}

	/**
	 * Stores the event's stage id and end time (epoch milliseconds); enter or startEmergence use
	 * them later.
	 */
	public static void setEmergency(int iEventDataId, long l) {
		currentEventDataId = iEventDataId;
		currentEventEndTime = l;
	}

	// Inserts the task before the first queued task whose priority is not higher.
	private static void insertByPriority(Task task, Vector vector) {
		// Example: with queued priorities [5, 3, 1], a new task of priority 3 lands at index 1,
		// ahead of the old 3, so among equal priorities the newest runs first; a priority 0 task
		// finds no match and goes to the end.
		int i = vector.size();
		for (int j = 0; j < vector.size(); j++) {
			Task queued = (Task) vector.get(j);
			if (task.getPriority() >= queued.getPriority()) {
				i = j;
				break;
			}
		}

		vector.add(i, task);
	}

	/**
	 * Rebuilds both mask sources from stageBackground's size: a black layer at alpha 0x96 (150 of
	 * 255), and a clear layer with one hole shape for every stage already shown as passed. Needs
	 * adMap filled and displayedPassed set, and refreshMasks must run afterwards for the change to
	 * show.
	 */
	private void buildMaskLayers() {
		Bitmap bitmap = Bitmap.createBitmap(stageBackground.getWidth(),
				stageBackground.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas2 gRect = new Canvas2(bitmap);
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setAlpha(0x96);
		gRect.getCanvas().drawRect(
				new Rect(0, 0, stageBackground.getWidth(),
						stageBackground.getHeight()), paint);
		darkenMask = BitmapImage
				.wrap(bitmap);
		Bitmap bg_bit = Bitmap.createBitmap(stageBackground.getWidth(),
				stageBackground.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas2 gr2 = new Canvas2(bg_bit);
		// Same map-coordinate offsets as refreshMask, so the holes line up with the stage icons
		// render draws.
		for (AdData data : (Collection<AdData>) adMap.values()) {
			if (data.displayedPassed) {
				gr2.drawImage(adMapMask, data.curX - 16,
						data.curY - 62 - 30, 3);
			}
		}

		revealMask = BitmapImage
				.wrap(bg_bit);
	}

	/**
	 * DST_OUT keeps the destination only where the source is transparent, so every opaque pixel of
	 * revealMask erases the dark layer. This must be rerun after any change to revealMask.
	 */
	private void refreshMasks() {
		Bitmap bitmap = Bitmap.createBitmap(stageBackground.getWidth(),
				stageBackground.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas2 gRect = new Canvas2(bitmap);

		// Draw dark
		gRect.drawImage(darkenMask, 0, 0);

		// Open the mask
		gRect.getPaint().setXfermode(
				new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		gRect.drawImage(revealMask, 0, 0);

		finalMask = BitmapImage
				.wrap(bitmap);
	}

	/**
	 * Queues for reveal each stage that is visible but not yet shown as passed. revealFrame starts
	 * only when at least one such stage exists, so resume does no mask work otherwise.
	 */
	private void cleanShow() {
		readyAds.clear();
		for (Iterator iter = adMap.values().iterator(); iter.hasNext();) {
			AdData data = (AdData) iter.next();
			if (data.visible && !data.displayedPassed) {
				readyAds.add(data);
			}
		}

		if (readyAds.size() > 0) {
			revealFrame = 0;
		}
	}

	/**
	 * Needs adMap from loadChapter. If the event's stage is not in the loaded chapter, no arrow,
	 * icon or countdown is created. The arrow sits 50 px above the stage and moves 10 px down and
	 * back, one second each way; the countdown text gives the whole seconds left, and resume
	 * refreshes it.
	 */
	final void startEmergence() {
		// Load resources
		BitmapImage arrowImg = null;
		BitmapImage iconImg;
		try {
			arrowImg = BitmapImage.loadResourceDefault(
					LoongActivity.instance, R.drawable.adv_arrow);
			iconImg = BitmapImage.loadResourceDefault(
					LoongActivity.instance, R.drawable.adv_treasure);
		} catch (Exception exception) {
			exception.printStackTrace();
			iconImg = null;
		}

		// Init animation
		AdData data = (AdData) adMap.get(currentEventDataId);
		if (data != null) {
			emergenceArrow = AnimSprite.create(SpriteFactory.create(
					Texture.create("adv_emergence_arrow", arrowImg)));

			// Arrow bobs up and down
			MoveBy move = new MoveBy(1.0F, new PointF(0.0F, 10.0F));
			emergenceAnim = new RepeatForever(new Sequence(move, move.reverse()));

			emergenceArrow.setPosition(data.curX, data.curY - 50);
			emergenceArrow.runAction(emergenceAnim);

			emergenceIcon = AnimSprite.create(SpriteFactory.create(
					Texture.create("adv_emergence_icon", iconImg)));
			emergenceIcon.setPosition(410.0F, 100.0F);

			countdownText = "倒计时"
					+ GameUtil.formatTime(
							(int) ((currentEventEndTime - System.currentTimeMillis()) / 1000L));
		}
	}

	/**
	 * Removes the popup sprites and stops their actions, so touches and tasks are no longer held
	 * back by animationGroup.
	 */
	final void releaseAnimations() {
		animationGroup.removeAllChildren();
		ActionManager.getInstance().removeAction(popAnim);
		ActionManager.getInstance().removeAction(moveInAnim);
		ActionManager.getInstance().removeAction(moveOutAnim);
		popAnim = null;
		moveOutAnim = null;
		moveInAnim = null;
	}

	/**
	 * Rebuilds the selection views from selectedAd and must follow any change to it or to its
	 * currentOption or currentBranch. Pages first index choiceDescs, then continue into the chosen
	 * branch group: with 2 common pages and branch 1 chosen, option 3 shows branchGroups[1][1].
	 * Reward boxes appear only when getRewardDescs returns text, and the preview image only from
	 * the second page on.
	 */
	private void refreshSelection() {
		if (selectedAd != null) {
			AdData data = selectedAd;
			String descText = null;
			if (data.currentOption < data.choiceDescs.length) {
				// common
				descText = data.choiceDescs[data.currentOption];
			} else if (data.currentBranch >= 0) {
				// branched
				descText = data.branchGroups[data.currentBranch][data.currentOption
						- data.choiceDescs.length];
			}
			leftChoiceView = WrappedText.wrap(descText, titleRect);
			String rewards[] = selectedAd.getRewardDescs();
			if (rewards == null) {
				leftRewardView = null;
				leftChoiceImage = null;
				rightRewardView = null;
				rightChoiceImage = null;
				leftRewardStageId = 0;
				rightRewardStageId = 0;
			} else {
				leftRewardView = WrappedText.wrap(rewards[0], leftChoiceInnerRect);
				leftChoiceImage = choiceBgImage;
				rightRewardView = WrappedText.wrap(rewards[1], rightChoiceInnerRect);
				rightChoiceImage = choiceBgImage;

				leftRewardStageId = selectedAd.rewardStageIds[0];
				rightRewardStageId = selectedAd.rewardStageIds[1];
			}
			previewStageId = selectedAd.currentOption > 0 ? selectedAd.stageId : -1;
		} else {
			leftChoiceView = null;
			leftRewardView = null;
			leftChoiceImage = null;
			rightRewardView = null;
			rightChoiceImage = null;
			previewStageId = -1;
			leftRewardStageId = 0;
			rightRewardStageId = 0;
		}

	}

	/**
	 * Makes the flames head toward the real morale. A pending reset clears them and queues the
	 * whole value; otherwise the difference goes into the existing SetStateTask or a new one.
	 * Example: morale 5 with 3 flames gives state 2. Everything in pendingTasks then replaces
	 * morAnimTask, discarding what had not run yet, and resume() starts the first step.
	 */
	private void showRealMorale() {
		if (moraleResetPending) {
			moraleFill = 0;
			if (GameData.playerData.morale > 0) {
				insertByPriority(
						new SetStateTask(this,
								GameData.playerData.morale), pendingTasks);
			}
			moraleResetPending = false;
		} else {
			int i = GameData.playerData.morale - moraleFill;
			boolean flag = false;
			for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();) {
				Task task = (Task) iterator.next();
				if (task instanceof SetStateTask) {
					((SetStateTask) task).state = i;
					flag = true;
					break;
				}
			}

			if (!flag) {
				insertByPriority(new SetStateTask(this, i), pendingTasks);
			}
		}
		morAnimTask.clear();
		for (int j = 0; j < pendingTasks.size(); j++) {
			morAnimTask.add((Task) pendingTasks.get(j));
		}

		pendingTasks.clear();
		resume();
	}

	// True while a window other than the loading screen is open.
	private static boolean isUiBlocking() {
		DialogWindow top =
				Tracker.getInstance().getTopWindow();
		return top != null && !(top instanceof LoadingUI);
	}

	/**
	 * Hides the morale detail tip and stops its timer.
	 */
	private void clearTip() {
		tipPanel = null;
		tipPosition = null;
		tipBackground = null;
		tipTimer = -1;
	}

	/**
	 * Called each resume tick. The area widens by one extra 40 px slot while a flame ignites, so
	 * the label does not overlap it. Example: 3 flames give width 120 and put the add icon at x 18
	 * + 120 + 100 = 238. The fight-power label is green from 4 flames, yellow at 2 or 3,
	 * orange-red at 1 and red at 0 or below. The first call needs moraleAddIcon loaded.
	 */
	private void updateMoraleLayout() {
		if (moraleRect == null) {
			moraleRect = new Rect2(18, 62, moraleFill * 40, 50);
		} else if (moraleShowIncrement > 0) {
			moraleRect.width = moraleFill * 40 + 40;
		} else {
			moraleRect.width = moraleFill * 40;
		}
		if (moraleToolRect == null) {
			moraleToolRect = new Rect2(moraleRect.x + moraleRect.width + 100,
					112 - moraleAddIcon.getHeight(), moraleAddIcon.getWidth(), moraleAddIcon.getHeight());
		} else {
			moraleToolRect.x = moraleRect.x + moraleRect.width + 100;
		}
		fightPowerLabel = GameUtil.getString(
				R.string.morale_fightpower_label,
				new String[] { String.valueOf(GameData.getThreshold(moraleFill)) });
		fightPowerColor = moraleFill >= 4 ? 0xff00ff00 : moraleFill >= 2 ? 0xffffff00
				: moraleFill > 0 ? 0xffff4500 : 0xffff0000;
	}

	/**
	 * Rebuilds everything tied to one chapter of the group: the buttons, the stage map, the icons,
	 * the hit areas, the preview images, the masks and the cached picture. The steps after the
	 * loop must keep their order, because visibility needs displayedPassed, the masks need the
	 * holes, and the reveal list needs visibility.
	 */
	final void loadChapter(int iChapter) {
		stageBackground = currentStageGroup.getBackground(iChapter);
		uiItems = new ArrayList();

		uiItems.add(new Button("InstanceFunction_exit",
				closeButtonRect));
		uiItems.add(new Button("InstanceFunction_morale", moraleRect));
		adMap = new HashMap();
		// Frees the previous chapter's preview images before the map is replaced.
		if (loadedStageImages != null && loadedStageImages.size() > 0) {
			FontSizes.release((BitmapImage[]) loadedStageImages
					.values().toArray(new BitmapImage[0]));
		}
		loadedStageImages = new HashMap();
		StageEntry stageGroup = currentStageGroup;
		for (Iterator iter = stageGroup.stages.iterator(); iter.hasNext();) {
			AdData data = (AdData) iter.next();
			// Stages of other chapters stay out of adMap, so they are neither drawn nor clickable.
			if (data.chapterIndex != iChapter)
				continue;
			adMap.put(data.id, data);
			if (stageIconMap.get(data.iconId) == null) {
				loadStageIcon(data.iconId);
			}
			if (data.rewardStageIds[0] > 0 && stageIconMap.get(data.rewardStageIds[0]) == null)
				loadStageIcon(data.rewardStageIds[0]);
			if (data.rewardStageIds[1] > 0 && stageIconMap.get(data.rewardStageIds[1]) == null) {
				loadStageIcon(data.rewardStageIds[1]);
			}
			// calc icon rect
			BitmapImage img = (BitmapImage) stageIconMap.get(data.iconId);
			int width = 0;
			int height = 0;
			if (img != null) {
				width = img.getWidth();
				height = img.getHeight();
			}
			int pad = 10;
			// Hit area is the icon's box, anchored at its bottom center, padded by 10 px. Example:
			// a 60x80 icon at (200, 300) gives x 160, y 210, width 80, height 100; a missing icon
			// gives a 20x20 box around the point.
			data.hitRect = new Rect2(data.curX - width / 2 - pad,
					data.curY - height - pad, width + pad * 2, height + pad * 2);
			data.currentOption = 0;
			// Shows the stored passed state; a stage that is visible but not yet shown as passed
			// is picked up by cleanShow and revealed.
			data.displayedPassed = data.passed;
			uiItems.add(new Button((new StringBuilder())
					.append("InstanceFunction_").append(data.id).toString(),
					data.hitRect));
			if (data.stageId > 0 && loadedStageImages.get(data.stageId) == null) {
				int id = data.stageId;
				try {
					// Preview images come from the stage pack as image_<stageId>.jpg; a failed
					// read leaves no entry, so no preview is drawn.
					byte buff[] = stageAssets.readBytes((new StringBuilder()).append("image_").append(id).append(".jpg").toString());
					loadedStageImages.put(id, BitmapImage.decodeBytes(buff, buff.length));
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}

		// set common ads visibility
		syncVisibleState();

		// Generates ad cache
		buildMaskLayers();

		// Build Mask
		refreshMasks();

		// Collect stages waiting to be revealed
		cleanShow();

		// create cache bitmap
		Bitmap cache_bitmap = Bitmap.createBitmap(
				480,
				800,
				AppHolder.bitmapConfig);
		Canvas canvas = new Canvas(cache_bitmap);
		Canvas2 gRect = new Canvas2(canvas);
		gRect.drawImage(backgroundImage, 0, 0);
		gRect.drawImage(stageBackground, 16, 62, 20);
		stageBitmap = BitmapImage
				.wrap(cache_bitmap);
	}

	/**
	 * Loads the icon named stageicon_<id> and stores the result, null on failure.
	 */
	private void loadStageIcon(int id) {
		BitmapImage img = null;
		try {
			img = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "stageicon_" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stageIconMap.put(id, img);
	}

	/**
	 * Restarts the tip from y 0 with 2000 units of AppHolder.frameDelta to wait, and plays the
	 * morale sound; zero gets its own white text.
	 */
	final void showMoraleChange(int morale) {
		String text;
		if (morale > 0) {
			text = (new StringBuilder()).append("耐力").append("+")
					.append(String.valueOf(morale)).toString();
			moraleColor = 0xff00ff00;
		} else if (morale < 0) {
			text = (new StringBuilder()).append("耐力").append("-")
					.append(String.valueOf(-morale)).toString();
			moraleColor = 0xffff0000;
		} else {
			text = (new StringBuilder()).append("耐力").append("未消耗").toString();
			moraleColor = 0xffffffff;
		}
		moraleTipText = text;
		moraleTipY = 0;
		moraleTipTimer = 2000;
		SoundManager.getInstance().playSound(
				R.raw.moraletip, 0);
	}

	@Override
	public final boolean isCacheable() {
		// Before setPendingFinish the scene always reports cacheable; afterwards only with no
		// level-up task 1, no morale task, no flash and no blocking window. The && terms bind
		// tighter than the ||.
		return !stageInitialized || LevelUpEffects.findTask(1) == null
				&& morAnimTask.size() <= 0 && flashFrame < 0
				&& !isUiBlocking();
	}

	@Override
	public final boolean isDialog() {
		// True while a popup, a battle wait, a pending finish, a window or a flash is active.
		return animationGroup.getChildren().size() > 0 || waiting
				|| finishPending ||
				isUiBlocking() || flashFrame >= 0;
	}

	/**
	 * Resets each stage to defaultVisible before applying the passed rules, so no stale visibility
	 * survives. Any stage shown as passed becomes visible together with its children that are in
	 * this chapter; child ids outside adMap are skipped.
	 */
	public final void syncVisibleState() {
		AdData data;
		// The update clause runs after each next(), so each stage gets its default.
		for (Iterator iterator = adMap.values().iterator(); iterator.hasNext(); data.visible = data.defaultVisible) {
			data = (AdData) iterator.next();
		}

		AdData data1;
		for (Iterator iterator2 = adMap.values().iterator(); iterator2.hasNext();) {
			data1 = (AdData) iterator2.next();
			if (data1.displayedPassed) {
				data1.visible = true;
			}

			for (int j : data1.childIds) {
				AdData child = (AdData) adMap.get(j);
				if (child != null && data1.displayedPassed) {
					child.visible = true;
				}
			}

		}

	}

	/**
	 * Clears both the lit flames and the flames still to animate.
	 */
	public final void resetMorale() {
		moraleFill = 0;
		moraleShowIncrement = 0;
	}

	/**
	 * Also marks the scene initialized, which turns on the checks in isCacheable.
	 */
	public final void setPendingFinish() {
		finishPending = true;
		stageInitialized = true;
	}

	/**
	 * Picks the elite or normal progress and resolves chapter and group from the saved stage key,
	 * which packs the chapter id in bits 16 to 31, the group in bits 8 to 15 and the stage index
	 * in bits 0 to 7. Example: 0x00030205 is chapter 3, group 2, stage 5. A key of 0 or less falls
	 * back to findCurrentIndex. Call setInstanceType first.
	 */
	public final void loadSelectedStage() {
		int stageIndex;
		if (instanceType == 1) {
			instanceInfo = GameData.playerData.eliteInstances;
			stageIndex = GameData.playerData.eliteInstances.currentStageKey;
		} else {
			stageIndex = GameData.playerData.normalInstances.currentStageKey;
			instanceInfo = GameData.playerData.normalInstances;
		}

		int index;
		if (filterIndex != -1) {
			int chapter = filterIndex >> 16 & 0xffff;
			index = instanceInfo.indexOfChapter(chapter);
		} else {
			index = stageIndex > 0 ? instanceInfo.indexOfChapter(stageIndex >> 16 & 0xffff)
					: instanceInfo.findCurrentIndex();
		}

		// Gets the selected chapter and its stage group
		currentChapter = (Chapter) instanceInfo.chapters.get(index);
		int stageGroupIndex = StageManager.getSubStage(stageIndex);
		currentStageGroup = currentChapter.getStage(stageGroupIndex);

		// Gets the current unlock stages
		unlockIds = instanceInfo.unlockIds;
		if (unlockIds.length > 0) {
			StageEntry stageGroup = currentStageGroup;
			for (Iterator iterator = stageGroup.stages.iterator(); iterator.hasNext();) {
				AdData data = (AdData) iterator.next();
				// i is one past where data.index sits in unlockIds. When that differs from the
				// stage's own index, progress comes from the group's entry at i; otherwise the
				// stage copies its own.
				int i = GameUtil.indexOf(data.index, unlockIds) + 1;
				if (i >= 0 && i != data.index) {
					data.copyProgress(currentStageGroup.getFlag(i));
				} else {
					data.copyProgress(data);
				}
			}

		} else {
			StageEntry stageGroup1 = currentStageGroup;
			Iterator iterator1 = stageGroup1.stages.iterator();
			while (iterator1.hasNext()) {
				AdData data = (AdData) iterator1.next();
				data.copyProgress(data);
			}
		}

		// Held tasks belong to the previous selection, so they are dropped.
		pendingTasks.clear();
	}

	/**
	 * Takes effect at the next showRealMorale, which enter calls.
	 */
	public final void requestMoraleReset() {
		moraleResetPending = true;
		TipBanner.refreshSlots();
	}

	public final int getSceneType() {
		return instanceType;
	}

	/**
	 * Matches names such as InstanceFunction_exit or InstanceFunction_<stage id>; returns null
	 * while another scene is current.
	 */
	public final Widget findButton(String s) {
		if (currentScene != this) {
			return null;
		}
		Widget widget = null;
		for (Iterator iterator = uiItems.iterator(); iterator.hasNext();) {
			Widget widget1 = (Widget) iterator.next();
			if (widget1.getName().equals(s)) {
				widget = widget1;
				break;
			}
		}

		return widget;
	}

	/**
	 * Order matters: the selection must exist before images are named after it, the rects depend
	 * on image sizes, loadChapter needs the icon map and stage pack, and the emergence marker
	 * needs adMap. The image loads share one try, so one failure skips the loads after it.
	 */
	@Override
	public final void enter() {
		int firstIncompleteChapter = 1;
		Tracker.getInstance().setHeaderState(false, false, false);
		Tracker.getInstance().setFooterState(false, false, false);
		Tracker.getInstance().navigator.setMode(2);
		Tracker.getInstance().refreshLayout();
		AppHolder.instance.recoverGuide2();
		if (currentChapter == null || currentStageGroup == null) {
			loadSelectedStage();
		}
		try {

			if (instanceType == 1) { // elite
				titleText = BitmapImage
						.loadNamedResourceAlt(LoongActivity.instance,
								"advtitle_elite");
			} else {
				titleText = BitmapImage
						.loadNamedResourceAlt(LoongActivity.instance,
								(new StringBuilder()).append("advtitle_")
										.append(currentChapter.id).append("_")
										.append(currentStageGroup.id)
										.toString());
			}

			bottomBar = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.banner_bottom);

			backgroundImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.back_ground);

			closeButtonImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.btn_close);
			closeButtonPressedImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.btn_close_1);
			titleImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.instui_text);
			choiceBgImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.instui_choicebg);
			choiceBgSelectedImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.instui_choicebg1);
			adMapMask = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.instance_mask);
			selectedIcon = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.stageicon_passed);
			topBar = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.color_bar3);
			continueImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.dianjijixu);
			moraleBarImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.moralebg);
			moraleWarningImage = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.morale_warning);
			treasureIcon = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.icon_treasure);
			moraleAddIcon = BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							R.drawable.morale_add_icon);
			flameBurnImages = new BitmapImage[6];
			for (int i = 0; i < flameBurnImages.length; i++) {
				flameBurnImages[i] = BitmapImage
						.loadNamedResourceAlt(LoongActivity.instance,
								(new StringBuilder()).append("flameburn")
										.append(i).toString());
			}

			flameIgniteImages = new BitmapImage[7];
			for (int i = 0; i < flameIgniteImages.length; i++) {
				flameIgniteImages[i] = BitmapImage
						.loadNamedResourceAlt(LoongActivity.instance,
								(new StringBuilder()).append("flameignite")
										.append(i).toString());
			}

			flameDieImages = new BitmapImage[13];
			for (int i = 0; i < flameDieImages.length; i++) {
				flameDieImages[i] = BitmapImage
						.loadNamedResourceAlt(LoongActivity.instance,
								(new StringBuilder()).append("flamedie")
										.append(i).toString());
			}

			showBoxImages = new BitmapImage[5];
			for (int i = 0; i < showBoxImages.length; i++) {
				showBoxImages[i] = BitmapImage
						.loadNamedResourceAlt(LoongActivity.instance,
								"showbox" + i);
			}

			powerupRefImages = new BitmapImage[12];
			for (int i = 0; i < powerupRefImages.length; i++) {
				powerupRefImages[i] = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "powerup_ref" + i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Title box is centered on the 480 px width at y 225; its text area is inset 20 px on the
		// sides, 75 px at the top and 30 px at the bottom.
		titleBox = new Rect2(480 / 2 - titleImage.getWidth() / 2,
				225, titleImage.getWidth(), titleImage.getHeight());
		titleRect = new Rect2(titleBox.x + 20, titleBox.y + 75,
				titleBox.width - 40, titleBox.height - 105);
		closeButtonRect = new Rect2(
				480 - closeButtonImage.getWidth() - 10, 0,
				closeButtonImage.getWidth() + 10, closeButtonImage.getHeight() + 10);
		// The two choice boxes meet at x 240 at y 470. Their text areas stop 90 px above the box
		// bottom, leaving room for the reward icon drawn 10 px above that edge.
		leftChoiceBox = new Rect2(480 / 2
				- choiceBgImage.getWidth(), 470,
				choiceBgImage.getWidth(), choiceBgImage.getHeight());
		leftChoiceInnerRect = new Rect2(leftChoiceBox.x + 10,
				leftChoiceBox.y + 10, leftChoiceBox.width - 20, leftChoiceBox.height - 100);
		rightChoiceBox = new Rect2(480 / 2, 470,
				choiceBgImage.getWidth(), choiceBgImage.getHeight());
		rightChoiceInnerRect = new Rect2(rightChoiceBox.x + 10,
				rightChoiceBox.y + 10, rightChoiceBox.width - 20, rightChoiceBox.height - 100);
		moraleTipText = "";
		moraleTipY = 0;
		moraleTipTimer = 0;

		updateMoraleLayout();

		stageScript = null;
		String scripName = (String) stageScriptNames
				.get(new StringBuilder()
						.append(currentChapter.id).append("-")
						.append(currentStageGroup.id).toString());
		if (scripName != null) {
			stageScript = Animation2.load(
					scripName, 0, 240, 390, true, 0);
		}
		stageIconMap = new HashMap();
		// The stage pack is opened once and kept across enters.
		if (stageAssets == null) {
			try {
				stageAssets = new PackedResource("stage.img");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Music falls back from the group to the chapter to "plain" when a name is empty; the name
		// must not be null.
		String musicName = currentStageGroup.music;
		if (musicName.equals(""))
			musicName = currentChapter.music;
		if (musicName.equals(""))
			musicName = "plain";
		SoundManager mSound = SoundManager
				.getInstance();
		mSound.resetMusic(musicName);
		mSound.playMusic(musicName, true);
		maxStageIndex = 0;
		// Opens the chapter after the furthest passed stage that ends a chapter, clamped to the
		// last chapter. Example: with chapters 1 to 3, passing the last stage of chapter 2 gives
		// 3; passing the last of chapter 3 gives 4, clamped to 3.
		for (Iterator iter = currentStageGroup.stages.iterator(); iter.hasNext();) {
			AdData data = (AdData) iter.next();
			if (data.chapterIndex > maxStageIndex)
				maxStageIndex = data.chapterIndex;
			if (data.passed) {
				int i = data.lastInChapter ? data.chapterIndex + 1 : data.chapterIndex;
				if (i > firstIncompleteChapter) {
					firstIncompleteChapter = i;
				}
			}
		}

		loadChapter(firstIncompleteChapter <= maxStageIndex ? firstIncompleteChapter
				: maxStageIndex);

		waiting = false;
		selectedAd = null;
		refreshSelection();
		animationGroup.setPosition(480 / 2, 400F);
		// An event that ran out while away is cleared instead of shown.
		if (currentEventEndTime > 0) {
			long now = System.currentTimeMillis();
			if (now > currentEventEndTime) {
				clearEmergence();
			} else {
				startEmergence();
			}
		}
		originX = originY = 0;
		stageInitialized = false;
		clearTip();
		// Starts animating the flames from their current count toward the real morale and runs any
		// held tasks.
		showRealMorale();
	}

	/**
	 * Must be set before loadSelectedStage.
	 */
	public final void setInstanceType(int iInstanceType) {
		instanceType = iInstanceType;
	}

	public final void setScrollOffset(int iScrollX, int iScrollY) {
		originX = iScrollX;
		originY = iScrollY;
	}

	/**
	 * The stage key uses the packing described at loadSelectedStage. The record is always updated,
	 * but tasks are only built when this scene is current and the key matches the loaded chapter
	 * and group. Otherwise, if another scene is current, the queued tasks move to pendingTasks for
	 * the next enter, unless enter reselects the stage, which clears them. The loading window
	 * always closes.
	 */
	public final void onStageResult(int nStageKey, boolean bPerfect,
			int resurrectCostLevel) {
		instanceInfo.setItemFlag(nStageKey, bPerfect);
		Scene.gameScene.setResurrectCostLevel(resurrectCostLevel);
		if (currentScene != this) {
			for (int i = 0; i < queuedTasks.size(); i++) {
				Task task = (Task) queuedTasks.get(i);
				pendingTasks.add(task);
			}
			queuedTasks.clear();
		} else if (currentChapter.id == (nStageKey >> 16 & 0xffff)
				&& currentStageGroup.id == (nStageKey >> 8 & 0xff)) {
			int stageId = nStageKey & 0xff;
			AdData data = null;
			for (Iterator iter = currentStageGroup.stages.iterator(); iter
					.hasNext();) {
				AdData candidate = (AdData) iter.next();
				if (candidate.index == stageId) {
					data = candidate;
					break;
				}
			}

			// A cleared stage is selected, and clearing the last stage of a chapter before the
			// final one also moves to the next chapter.
			if (bPerfect && !finishPending) {
				insertByPriority(new SelectStageTask(this,
						data.id), queuedTasks);
			}
			if (bPerfect && !finishPending && data.lastInChapter
					&& data.chapterIndex < maxStageIndex) {
				// Move chapter
				insertByPriority(new MoveToStageTask(this,
						data.chapterIndex + 1), queuedTasks);
			}
			// In finish mode a reset is queued, and clearing the last stage of the final chapter
			// also opens the blank dialog.
			if (finishPending) {
				insertByPriority(new ResetTask(this), queuedTasks);
				if (data.lastInChapter && data.chapterIndex == maxStageIndex && bPerfect) {
					insertByPriority(new OpenBlankDialogTask(this,
							(byte) 0), queuedTasks);
				}
			}
			// Flames still waiting to ignite are added at once, so the new difference is measured
			// from the full count. Example: 3 shown plus 1 pending gives 4, and real morale 2
			// queues SetStateTask(-2).
			moraleFill += moraleShowIncrement;
			moraleShowIncrement = 0;

			Log.d("resetMorale", (new StringBuilder()).append("show morale = ").append(moraleFill)
					.toString());

			int morale = GameData.playerData.morale;
			int biaoZhun = moraleFill;
			int increment = morale - biaoZhun;
			if (increment != 0) {
				insertByPriority(new SetStateTask(this,
						increment), queuedTasks);
				Log.d("push morale", (new StringBuilder()).append("real morale = ")
						.append(morale).append(", show morale = ").append(biaoZhun).toString());
			}

			morAnimTask.clear();
			pendingTasks.clear();
			// Tasks of priority 0 and above run now; negative ones wait in pendingTasks only in
			// finish mode, so showRealMorale runs them on the next enter.
			for (int i = 0; i < queuedTasks.size(); i++) {
				Task task = (Task) queuedTasks.get(i);
				if (task.getPriority() >= 0) {
					morAnimTask.add(task);
				} else if (finishPending) {
					pendingTasks.add(task);
				} else {
					morAnimTask.add(task);
				}
			}

			queuedTasks.clear();
			finishPending = false;
		} else {
			Log.d("Caution", "invalid stage progress pass information!");
		}
		if (waiting) {
			waiting = false;
		}
		resume();
		Tracker.getInstance().closeWindow(LoadingUI.loadingName);
	}

	/**
	 * Draws the map, the stage icons, the mask, the script, the chrome, the flames, the tips, the
	 * selection, the popups, the event and the flash, in that order. It also advances the flame
	 * animation and folds in pending crystals, so these states change only while frames are drawn.
	 */
	@Override
	public final void render(Canvas2 gr) {
		if (stageBackground != null) {
			// draw map
			gr.drawImage(stageBackground, originX + 16,
					originY + 62, 20);
		}

		float scaleX = 1.0F;
		float scaleY = 1.0F;
		// (frameCount & 0xf) cycles 0 to 15, so |x - 8| runs 0 to 8 and the scale swings between
		// 1.0 and 1.05 every 16 frames; only icons of stages not shown as passed pulse.
		scaleX += Math.abs((AppHolder.frameCount & 0xf) - 8) * 5F / 800F;
		scaleY += Math.abs((AppHolder.frameCount & 0xf) - 8) * 5F / 800F;
		for (Iterator iter = adMap.values().iterator(); iter.hasNext();) {
			AdData data = (AdData) iter.next();
			if (!data.visible) {
				continue;
			}

			if (data.displayedPassed) {
				gr.drawImage(selectedIcon,
						data.curX, data.curY, 33);
			} else {
				gr.drawScaledImage(
						(BitmapImage) stageIconMap.get(data.iconId),
						data.curX, data.curY, scaleX, scaleY, 33, gr.getPaint());
			}
		}

		// add top mask
		gr.drawImage(finalMask, originX + 16, originY + 62, 20);

		if (stageScript != null) {
			stageScript.draw(gr);
		}

		// draw title bar
		gr.drawImage(backgroundImage, originX + 240, originY + 400, 3);

		gr.drawImage(topBar, originX + 240, originY + 32, 3);
		if (titleText != null) {
			gr.drawImage(titleText, originX + 240, originY + 15, 17);
		}
		gr.drawImage(bottomBar, originX + 240, originY + 800, 33);

		int shownFlames;
		int frame = AppHolder.frameCount;
		// Igniting plays all 7 frames at x moraleFill * 40 + 36, then turns one pending increment
		// into a lit flame. Example: the fourth flame (moraleFill 3) ignites at x 156. Each step
		// takes about 14 frames because flameFrame advances every second frame.
		if (moraleShowIncrement > 0) {
			if (frame % 2 == 0) {
				flameFrame++;
			}
			if (flameFrame < flameIgniteImages.length) {
				if (moraleFill >= 0) {
					gr.drawImage(flameIgniteImages[flameFrame], moraleFill * 40 + 36,
							112, 33);
				}
			} else {
				flameFrame = 0;
				moraleShowIncrement--;
				moraleFill++;
			}
			shownFlames = moraleFill;
		} else if (moraleShowIncrement < 0) {
			if (frame % 2 == 0) {
				flameFrame++;
			}
			if (flameFrame < flameDieImages.length) {
				if (moraleFill > 0) {
					gr.drawImage(flameDieImages[flameFrame],
							(moraleFill - 1) * 40 + 36, 112, 33);
				}
				shownFlames = moraleFill - 1;
			} else {
				flameFrame = 0;
				moraleShowIncrement++;
				moraleFill--;
				shownFlames = moraleFill;
			}
		} else {
			shownFlames = moraleFill;
			flameFrame = 0;
		}
		// All burning flames share one frame that changes every second frame.
		int burnFrame = (frame >> 1) % flameBurnImages.length;
		for (int k = 0; k < shownFlames; k++) {
			gr.drawImage(flameBurnImages[burnFrame], k * 40 + 36,
					112, 33);
		}

		// The fight-power label sits 5 px right of the morale area, so it moves as flames are
		// added.
		gr.drawOutlinedString(fightPowerLabel, moraleRect.x + moraleRect.width + 5,
				102, 36, fightPowerColor, 0xff000000,
				GameUtil.labelFont.size);
		gr.drawImage(moraleAddIcon, moraleToolRect.x,
				moraleToolRect.y);

		if (!moraleTipText.equals("")) {
			gr.drawImage(moraleBarImage, 240,
					moraleTipY, 33);
			gr.drawString(moraleTipText, 240, moraleTipY - 10,
					33, moraleColor, gr.getFont().size);
		}
		if (tipPanel != null && tipPosition != null) {
			if (tipBackground != null) {
				gr.drawImage(tipBackground, tipPosition.x - 5,
						tipPosition.y - 5);
			}
			tipPanel.draw(gr, tipPosition.x, tipPosition.y);
		}

		// Only when the preview image was decoded; previewStageId is -1 on the first page.
		if (previewStageId >= 0 && loadedStageImages.get(previewStageId) != null) {
			gr.drawImage(
					(BitmapImage) loadedStageImages.get(previewStageId), 240,
					275, 33);
		}

		if (leftChoiceView != null) {
			gr.drawImage(titleImage, 240, 225, 17);
			leftChoiceView.drawText2(gr);
			// (frameCount >> 2) % 16 changes every 4 frames, so the continue marker bobs 0 to 8 px
			// over a 64-frame cycle.
			int bounce = Math.abs((AppHolder.frameCount >> 2) % 16 - 8);
			gr.drawImage(continueImage, 370,
					bounce + 420);
		}
		if (leftRewardView != null) {

			// Which background is used, normal or selected, follows onTouchUp and onTouchMove.
			gr.drawImage(leftChoiceImage, leftChoiceBox.x, leftChoiceBox.y);
			leftRewardView.drawText2(gr);

			if (leftRewardStageId > 0)
				gr.drawImage(
						(BitmapImage) stageIconMap.get(leftRewardStageId),
						leftChoiceBox.x + leftChoiceBox.width / 2,
						(leftChoiceBox.y + leftChoiceBox.height) - 10,
						33);

		}

		if (rightRewardView != null) {
			gr.drawImage(rightChoiceImage, rightChoiceBox.x,
					rightChoiceBox.y);
			rightRewardView.drawText2(gr);
			if (rightRewardStageId > 0)
				gr.drawImage(
						(BitmapImage) stageIconMap.get(rightRewardStageId),
						rightChoiceBox.x + rightChoiceBox.width / 2,
						(rightChoiceBox.y + rightChoiceBox.height) - 10,
						33);
		}

		// draw close button
		gr.drawImage(closeButtonImage, 475, 5, 24);

		// draw animation
		animationGroup.draw(gr);

		if (emergenceIcon != null) {
			emergenceIcon.draw(gr);
		}

		if (countdownText != null) {
			gr.drawString("神秘宝箱", 450, 170, 8, 0xffffffff, 20);
			gr.drawString(countdownText, 450, 200, 8, 0xffffffff, 20);
		}

		if (emergenceArrow != null) {
			emergenceArrow.draw(gr);
		}
		// Each flash row paints a black screen layer at column 1's alpha, then the show box image
		// named by column 0 (none for -1), then a white layer at column 2's alpha.
		if (flashFrame >= 0) {
			int frameData[] = flashFrames[flashFrame];
			Paint colorPaint = new Paint();
			colorPaint.setARGB(frameData[1], 0, 0, 0);
			gr.fillScreen(colorPaint);

			if (frameData[0] >= 0) {
				gr.drawImage(
						showBoxImages[frameData[0]], 240, 400, 3);
			}
			colorPaint.setARGB(frameData[2], 255, 255, 255);
			gr.fillScreen(colorPaint);
		}

		// Pending crystals are counted only once setCrystalGainPending(true) was called, and only
		// on the next drawn frame.
		if (crystalGainPending) {
			crystalGainPending = false;
			crystalCount += pendingCrystals;
			pendingCrystals = 0; // clear
		}

		// The treasure icon is placed 20 px from the right edge, with the count drawn just above
		// it.
		gr.drawImage(treasureIcon, 480 - treasureIcon.getWidth()
				- 20, 720, 0x28);
		UiPainter.drawTextDefault(gr, "x" + crystalCount,
				480 - treasureIcon.getWidth() - 20, 700,
				0xffffff, 0);

	}

	/**
	 * Touches are handled in priority order: an open window ignores them, popup sprites take them
	 * or swallow them, then the close button, and then, unless waiting for a battle, the map
	 * buttons, the morale add icon, the morale area and the stage selection.
	 */
	@Override
	public final void onTouchDown(TouchEvent e) {
		super.onTouchDown(e);

		if (isUiBlocking()) {
			return;
		}

		int iX = e.x;
		int iY = e.y;
		if (animationGroup.getChildren().size() > 0) {
			for (Node node : animationGroup.getChildren()) {
				if (node instanceof MenuItemSprite) {
					MenuItemSprite sprite = (MenuItemSprite) node;
					Rect2 spriteBounds = sprite.getBounds();
					if (spriteBounds.contains(iX, iY)) {
						sprite.dispatchEvent(3);
						TaskQueue.active = true;
						return;
					}
				}
			}
			return;
		}

		if (closeButtonRect.contains(iX, iY)) {

			// With a stage selected, close only plays the error sound; otherwise it sends command
			// 49/51 with the instance type and drops the event, the tip and the held tasks.
			if (selectedAd != null) {
				SoundManager.getInstance().playSound(
						R.raw.error, 0);
			} else {
				SoundManager.getInstance().playSound(
						R.raw.click1, 0);
				GameUtil.sendCommand((byte) 49, (byte) 51, instanceType);
				clearEmergence();
				clearTip();
				pendingTasks.clear();
			}
		} else if (!waiting) {
			// Map buttons get a dispatch only while TaskQueue.hasPending(false) returns true.
			if (TaskQueue.hasPending(false)) {
				for (Iterator iter = uiItems.iterator(); iter
						.hasNext();) {
					Button btn = (Button) iter.next();
					Rect2 bounds = btn.getBounds();
					if (bounds.contains(iX, iY)) {
						btn.dispatch(3, new TouchEvent(0, 0, null));
						break;
					}
				}
			}
			if (moraleToolRect.contains(iX, iY)) {
				List slots = GameData
						.getFreeSlots();
				// Panel width is 10 plus each slot name's width plus 20, the same total the slot
				// columns below use. Example: names 40 and 60 px wide give 10 + 60 + 80 = 150.
				int panelWidth = 10;
				for (SlotEntry chooseSlot : (List<SlotEntry>) slots) {
					String desc = chooseSlot.getName();
					panelWidth = GameUtil.defaultFont.stringWidth(desc) + 20 + panelWidth;
				}
				BitmapImage buttonBg = null;
				BitmapImage buttonBgP;
				try {
					buttonBg = BitmapImage.loadResourceDefault(
							LoongActivity.instance,
							R.drawable.btn_reward_preview);
					buttonBgP = BitmapImage.loadResourceDefault(
							LoongActivity.instance,
							R.drawable.btn_reward_previewp);
				} catch (Exception exception) {
					exception.printStackTrace();
					buttonBgP = null;
				}
				Panel mainPanel = new Panel();
				mainPanel.setBounds(new Rect2((480 - panelWidth) / 2,
						100, panelWidth, 200));
				NineSliceImage bkg = new NineSliceImage(
						FontSizes.panelSkin.getImage(), panelWidth, 200);
				bkg.setInsets(10, 10, 10, 10);
				Frame bg = new Frame(bkg.toImage());
				bg.setBounds(new Rect2(0, 0, panelWidth, 200));
				mainPanel.add(bg);
				String desc = "当前耐力为"
						+ GameData.playerData.morale;
				TextView item_icon_Label = new TextView(
						desc, 0xffffffff, 0xff000000);
				// onMoraleGain finds these widgets by name and slot position, so renaming them or
				// changing the slot order breaks its refresh.
				item_icon_Label.setName("moralenumlab");
				item_icon_Label.addStyle(Widget.STYLE_LABEL | Widget.ALIGN_CENTER_X
						| Widget.ALIGN_CENTER_Y);
				Rect2 v = new Rect2(0, 30, panelWidth, 20);
				item_icon_Label.setBounds(v);
				mainPanel.add(item_icon_Label);
				int currentX = 10;
				for (int nIndex = 0; nIndex < slots.size(); nIndex++) {
					SlotEntry chooseSlot = (SlotEntry) slots.get(nIndex);
					int invSlotIndex = GameData.playerData
							.getItemCount(chooseSlot.item);
					desc = chooseSlot.getName();
					int slotSlotId = chooseSlot.item.id;
					TextView label = new TextView(
							desc, 0xffffffff, 0xff000000);
					int v1 = GameUtil.defaultFont.stringWidth(desc) + 10;
					label.addStyle(Widget.STYLE_LABEL | Widget.ALIGN_CENTER_X
							| Widget.ALIGN_CENTER_Y);
					Rect2 v2 = new Rect2(currentX, 80, v1,
							20);
					label.setBounds(v2);
					mainPanel.add(label);
					int itemX = currentX + v1 / 2;
					BitmapImage itemIcon = chooseSlot.item
							.getIcon().image;
					Frame iconFrame = new Frame(
							itemIcon);
					iconFrame.setName((new StringBuilder())
							.append("moraleicon").append(nIndex).toString());
					iconFrame.setTag(slotSlotId);
					Rect2 iconRect = new Rect2(itemX
							- itemIcon.getWidth() / 2, 100, itemIcon.getWidth(),
							itemIcon.getHeight());
					iconFrame.setBounds(iconRect);
					iconFrame.setListener(new ServerRequestHandler(this));
					// An owned item shows its icon and count; a missing one shows the buy button
					// and price instead.
					iconFrame.setVisible(invSlotIndex > 0);
					mainPanel.add(iconFrame);
					desc = (new StringBuilder()).append("x")
							.append(invSlotIndex).toString();
					TextView iconLabel = new TextView(desc,
							0xffffffff, 0xff000000);
					iconLabel.setName("moraleiconlab" + nIndex);
					iconLabel.addStyle(Widget.STYLE_LABEL | Widget.ALIGN_BOTTOM_RIGHT | Widget.PASS_THROUGH);
					Rect2 iconLabelRect = iconFrame.getBounds();
					iconLabel.setBounds(iconLabelRect);
					iconLabel.setVisible(invSlotIndex > 0);
					mainPanel.add(iconLabel);
					ClickButton buyButton = new ClickButton(
							buttonBg, buttonBgP);
					buyButton.setName("moralebtn" + nIndex);
					buyButton.setTag(slotSlotId);
					Rect2 btnRect = new Rect2(itemX
							- buttonBg.getWidth() / 2, 120, buttonBg.getWidth(),
							buttonBg.getHeight());
					buyButton.setBounds(btnRect);
					buyButton.setListener(new ServerRequestHandlerAlt(this));
					buyButton.setVisible(invSlotIndex <= 0);
					mainPanel.add(buyButton);
					desc = (new StringBuilder())
							.append(chooseSlot.price)
							.append(GameUtil.getString(
									R.string.BuyPrice_crystal,
									new String[0])).toString();
					TextView buyLabel = new TextView(
							desc, 0xffffffff, 0xff000000);
					buyLabel.setName("moralebtnlab" + nIndex);
					buyLabel.addStyle(Widget.STYLE_LABEL | Widget.ALIGN_CENTER_X
							| Widget.ALIGN_CENTER_Y | Widget.PASS_THROUGH);
					buyLabel.setBounds(buyButton.getBounds());
					buyLabel.setVisible(invSlotIndex <= 0);
					mainPanel.add(buyLabel);
					currentX += v1 + 10;
				}

				ClickButton leftButton = new ClickButton(
						closeButtonImage, closeButtonPressedImage);
				// The decrement also shrinks panelWidth, which is not read again; the close button
				// sits 5 px inside the right edge.
				leftButton.setBounds(new Rect2(
						(panelWidth -= 5)
								- closeButtonImage.getWidth(), 5, closeButtonImage.getWidth(),
						closeButtonImage.getHeight()));
				leftButton
						.setListener(new ExitMenuHandler(this));
				mainPanel.add(leftButton);
				// Hidden overlay over the whole panel; onMoraleGain shows it at the used item's
				// icon.
				Widget effects = new ItemSlotPanel(
						this, "moraleeffect");
				effects
						.setListener(new NextPageHandler(
								this));
				effects.setBounds(mainPanel.getBounds());
				effects.setLayer(Widget.LAYER_TOP);
				effects.addStyle(Widget.PASS_THROUGH);
				effects.setVisible(false);
				mainPanel.add(effects);
				DialogWindow ui = new DialogWindow(
						"moraleItemUI", mainPanel, "");
				ui.setLayer(Widget.LAYER_TOP);
				ui.setActive(true);
				Tracker.getInstance().showWindow(ui);
				return;
			}

			// The detail tip opens at the touch point and is pushed back to stay on the 480x800
			// screen. Example: a 200 px tip at x 300 would reach 510, so x becomes 270. This
			// branch does not return, so the same touch still goes on to stage selection.
			if (moraleRect != null && moraleRect.contains(iX, iY)) {
				InfoPanel tip = new InfoPanel();
				String detailsText = "当前耐力为"
						+ String.valueOf(GameData.playerData.morale);
				tip.addRow(detailsText, GameUtil.labelFont, 0xffffff,
						0, 5);
				NineSliceImage bkg = new NineSliceImage(
						FontSizes.panelSkin.getImage(), tip.getWidth() + 10, tip
								.getHeight() + 10, false);
				bkg.setInsets(30, 30, 30, 30);

				tipPosition = new Point(iX, iY);

				if (tip.getWidth() + iX + 10 > 480) {
					tipPosition.x = (480 - tip.getWidth() - 10);
				}
				if (tip.getHeight() + iY + 10 > 800) {
					tipPosition.y = (800 - tip.getHeight() - 10);
				}

				tipPanel = tip;
				tipBackground = bkg.toImage();
				tipTimer = 0;

			} else if (tipPanel != null) {
				clearTip();
			}

			// With nothing selected, the first visible stage whose hit area holds the point is
			// selected, starting at page 0; overlaps are settled by HashMap order. The touch ends
			// here either way.
			if (selectedAd == null) {
				AdData clickedAd = null;
				for (Iterator iter = adMap.values().iterator(); iter.hasNext();) {
					AdData data = (AdData) iter.next();
					if (!data.visible || !data.hitRect.contains(iX, iY)) {
						continue;
					}
					clickedAd = data;
					break;
				}
				if (clickedAd != null) {
					SoundManager.getInstance().playSound(
							R.raw.click2, 0);
					clickedAd.currentOption = 0;
					selectedAd = clickedAd;
					refreshSelection();
				}
				return;
			}

			// With reward choices, only a tap in one of the boxes advances, and it chooses branch
			// 0 or 1; taps elsewhere do nothing. Without choices, any tap advances.
			boolean refresh;
			if (selectedAd.getRewardDescs() != null) {
				refresh = false;
				int selectedOption = -1;
				if (leftChoiceBox.contains(iX, iY)) {
					SoundManager.getInstance().playSound(
							R.raw.click4, 0);
					selectedOption = 0;
				} else if (rightChoiceBox.contains(iX, iY)) {
					SoundManager.getInstance().playSound(
							R.raw.click4, 0);
					selectedOption = 1;
				}
				if (selectedOption >= 0) {
					selectedAd.currentBranch = selectedOption;
					refresh = true;
				}
			} else {
				refresh = true;
			}
			if (refresh) {
				boolean done = false;
				AdData data = selectedAd;
				// A passed stage has a single page; otherwise the pages are the common ones plus
				// the chosen branch group. Example: 2 common pages and a 3-page branch make 5, so
				// the fifth advance finishes.
				int option_count = 0;
				if (data.passed) {
					option_count = 1;
				} else {
					option_count = data.choiceDescs.length;
					if (data.branchOptions.length > 0 && data.currentBranch >= 0) {
						option_count += data.branchGroups[data.currentBranch].length;
					}
				}
				data.currentOption++;
				if (data.currentOption >= option_count) {
					done = true;
				}
				if (done) {
					// Finishing an unpassed stage starts the battle, shows loading and holds the
					// map waiting for the result. A passed stage just closes.
					if (!selectedAd.passed) {
						waiting = true;
						queuedTasks.clear();
						Tracker.getInstance().showWindow(new LoadingUI());
						GameData.updateServerStatus();
						if (instanceType == 0) {
							EventLogger.onEvent((new StringBuilder())
									.append(currentChapter.id).append("_")
									.append(currentStageGroup.id).append("_")
									.append(selectedAd.index).toString());
						} else {
							EventLogger.onEvent((new StringBuilder())
									.append(currentChapter.id).append("_")
									.append(currentStageGroup.id).toString());
						}
						if (currentEventDataId >= 0
								&& currentEventDataId == selectedAd.index) {
							clearEmergence();
						}
						// Example: chapter 3, group 2, stage 5 pack to 0x00030205, the layout
						// onStageResult decodes.
						int stageKey = (currentChapter.id & 0xffff) << 16
								| (currentStageGroup.id & 0xff) << 8
								| selectedAd.index & 0xff;
						BattleScene.setResurrectSlot(selectedAd.currentBranch);
						BattleScene.sendResurrectPacket(stageKey, 13, instanceType);
					}
					selectedAd = null;
				}
				refreshSelection();
			}
		}

	}

	/**
	 * Skips the first int, then reads the stage id and the seconds left; the end time becomes now
	 * plus those seconds. The marker is only rebuilt through a queued task while this scene is
	 * current.
	 */
	public final void onEmergenceMessage(PacketBuffer pr) {
		pr.readInt();
		int iId = pr.readInt();
		int exitTime = pr.readInt();
		currentEventDataId = iId;
		currentEventEndTime = exitTime * 1000
				+ System.currentTimeMillis();
		if (currentScene == this) {
			insertByPriority(new RefreshTask(this, (byte) 0), queuedTasks);
		}
	}

	public final void setCrystalGainPending(boolean value) {
		crystalGainPending = value;
	}

	/**
	 * Reply 49.37 for a normal stage (see StageScene.normalStagePanel): queues the clearance
	 * reward popup for these amounts.
	 */
	public final void setStars(int[] eventData) {
		insertByPriority(new StageClearTask(this, eventData), queuedTasks);
	}

	/**
	 * True while crystals are waiting to be folded into the count.
	 */
	public final boolean hasCrystalGainReady() {
		return pendingCrystals > 0;
	}

	/**
	 * Frees this visit's images and clears selection-related state. The stage icons, masks and
	 * pack stay loaded, and enter reloads the rest.
	 */
	@Override
	public final void exit() {
		// music
		SoundManager.getInstance().pauseMusic("inst1");
		FontSizes.release(titleText);
		FontSizes.release(backgroundImage);
		FontSizes.release(closeButtonImage);
		FontSizes.release(closeButtonPressedImage);
		FontSizes.release(continueImage);
		FontSizes.release((BitmapImage[]) loadedStageImages.values().toArray(new BitmapImage[0]));
		FontSizes.release(treasureIcon);
		FontSizes.release(moraleAddIcon);
		if (stageScript != null) {
			stageScript.release();
		}
		moraleTipText = "";
		moraleTipY = 0;
		moraleTipTimer = 0;
		clearTip();
		loadedStageImages = null;
		uiItems = null;
		waiting = false;
		animationGroup.removeAllChildren();
		treasureIcon = null;
	}

	/**
	 * Reply 49.37: the clearance rank that the queued reward popup shows.
	 */
	public final void setProgress(int index) {
		rewardIndex = index;
	}

	/**
	 * Adds flames for render to ignite and shows the change tip. If the morale item popup is open,
	 * it updates each slot's visibility and count and plays the effect centered on the used item's
	 * icon.
	 */
	public final void onMoraleGain(int increment, int addId) {
		moraleShowIncrement += increment;
		showMoraleChange(increment);
		DialogWindow ui =
				Tracker.getInstance().findWindow("moraleItemUI");
		if (ui != null) {
			// update
			List slots = GameData.getFreeSlots();
			Point itemIconPos = null;
			ui.findWidget("moralenumlab").setText(
					"当前耐力为" + GameData.playerData.morale);
			for (int i = 0; i < slots.size(); i++) {
				SlotEntry chooseSlot = (SlotEntry) slots.get(i);
				int itemCount = GameData.playerData.getItemCountById(chooseSlot.item.id);
				Widget frame = ui.findWidget("moraleicon" + i);
				frame.setVisible(itemCount > 0);
				if (addId == chooseSlot.item.id) {
					Rect2 v = frame.getScreenBounds();
					int itemX = v.x + v.width / 2;
					int itemY = v.height / 2 + v.y;
					itemIconPos = new Point(itemX, itemY);
				}
				Widget lab = ui.findWidget("moraleiconlab" + i);
				lab.setText("x" + itemCount);
				lab.setVisible(itemCount > 0);
				ui.findWidget("moralebtn" + i).setVisible(itemCount <= 0);
				ui.findWidget("moralebtnlab" + i).setVisible(itemCount <= 0);
			}

			if (itemIconPos != null) {
				Widget effect = ui.findWidget("moraleeffect");
				effect.setFrameIndex(0);
				effect.setX(itemIconPos.x);
				effect.setY(itemIconPos.y);
				effect.removeStyle(Widget.PASS_THROUGH);
				effect.setVisible(true);
			}
		}
	}

	/**
	 * Releasing over a choice box swaps in its selected background; the choice itself is made in
	 * onTouchDown.
	 */
	@Override
	public final void onTouchUp(TouchEvent e) {
		super.onTouchUp(e);
		if (selectedAd != null && selectedAd.getRewardDescs() != null) {
			if (leftChoiceBox.contains(e.x, e.y)) {
				leftChoiceImage = choiceBgSelectedImage;
			}
			if (rightChoiceBox.contains(e.x, e.y)) {
				rightChoiceImage = choiceBgSelectedImage;
			}
		}
	}

	/**
	 * Reads battle state, civa, gold, one skipped int, coin and another skipped int, then a byte
	 * block holding currency entries (a type and an amount) and items. Type 0 adds to gold, 1 and
	 * 2 to contribution, and 3 to coin, each also added as a shop reward. Both entry counts go to
	 * addCrystals. An IOException ends parsing, and the reward task is still queued with what was
	 * read.
	 */
	public final void onBattleRewards(PacketBuffer pr) {
		int battle_state = pr.readInt();
		int cash_civa = pr.readInt();
		int cash_gold = pr.readInt();
		pr.readInt();
		int cash_coin = pr.readInt();
		pr.readInt();
		int contribution_coin = 0;
		ArrayList allItems = new ArrayList();
		DataInputStream is = new DataInputStream(
				new ByteArrayInputStream(
						pr.readByteArray()));
		try {
			byte addOrLose = is.readByte();
			addCrystals(addOrLose);
			for (int i = 0; i < addOrLose; i++) {
				int type = is.readInt();
				switch (type) {
				case 0: {
					int diff = is.readInt();
					cash_gold += diff;
					GameData.shopData.addReward(new GoldReward(diff));
					break;
				}
				case 1:
				case 2: {
					int diff = is.readInt();
					contribution_coin += diff;
					GameData.shopData.addReward(new GoldReward(diff));
					break;
				}
				case 3: {
					int diff = is.readInt();
					cash_coin += diff;
					GameData.shopData.addReward(new GoldReward(diff));
					break;
				}
				default:
					break;
				}
			}

			byte itemCount1 = is.readByte();
			addCrystals(itemCount1);
			for (int itemCount = 0; itemCount < itemCount1; itemCount++) {
				Item item = new Item();
				item.load(is);
				allItems.add(item);
				GameData.shopData.addReward(item);
			}
		} catch (IOException e) {
		}
		Task task = new RewardBoxTask(this, battle_state,
				cash_gold, contribution_coin, cash_civa,
				cash_coin, allItems);
		insertByPriority(task, queuedTasks);
	}

	/**
	 * Moving over a choice box restores its normal background.
	 */
	@Override
	public final void onTouchMove(TouchEvent e) {
		super.onTouchMove(e);
		if (selectedAd != null && selectedAd.getRewardDescs() != null) {
			if (leftChoiceBox.contains(e.x, e.y)) {
				leftChoiceImage = choiceBgImage;
			}
			if (rightChoiceBox.contains(e.x, e.y)) {
				rightChoiceImage = choiceBgImage;
			}
		}
	}

	/**
	 * Modal once the player data has loaded.
	 */
	@Override
	public final boolean isModal() {
		return GameData.playerData.loaded;
	}

	@Override
	public final void pause() {
	}

	/**
	 * Per-tick update: event countdown or expiry (which sends command 49/53), the script, the
	 * morale tip slide, the layout, the tip timeout, the flash, and then one task step or one
	 * reveal step when nothing blocks.
	 */
	@Override
	public final void resume() {
		long remaining;
		if (currentEventEndTime > 0) {
			long now = System.currentTimeMillis();
			if (now > currentEventEndTime) {
				clearEmergence();
				GameUtil.sendCommand((byte) 49, (byte) 53);
			} else {
				remaining = currentEventEndTime - now;
				int remainingSecs = (int) (remaining / 1000);
				countdownText = "倒计时"
						+ GameUtil
								.formatTime(remainingSecs);
			}
		}
		if (stageScript != null) {
			stageScript.update();
		}

		if (!moraleTipText.equals("")) {
			// Example: sliding in goes 15, 30 … 135, then caps at 137. When the timer runs out, y
			// jumps to 122 and falls 15 per tick through 107 … 2, -13, where the tip clears.
			if (moraleTipY < 137) {
				moraleTipY += moraleTipTimer <= 0 ? -15 : 15;
				moraleTipY = Math.min(moraleTipY, 137);
				if (moraleTipY < 0) {
					moraleTipText = "";
					moraleTipY = 0;
					moraleTipTimer = 0;
				}
			} else {
				moraleTipTimer -= AppHolder.frameDelta;
				if (moraleTipTimer < 0) {
					moraleTipY = 122;
					moraleTipTimer = 0;
				}
			}
		}

		updateMoraleLayout();
		if (tipTimer >= 0) {
			tipTimer++;
			if (tipTimer > 50) {
				clearTip();
			}
		}
		if (flashFrame >= 0) {
			flashFrame++;
			if (flashFrame >= flashFrames.length) {
				flashFrame = -1;
			}
			// Tasks and the reveal wait until row 31, the last 8 rows of the flash; the tick that
			// ends the flash also returns early.
			if (flashFrame < flashFrames.length - 8) {
				return;
			}
		}
		boolean blocked = isUiBlocking()
				|| animationGroup.getChildren().size() > 0;
		if (!blocked) {
			if (morAnimTask.size() > 0) {
				Task task = (Task) morAnimTask
						.firstElement();
				// Only the head task runs, one step per tick, and it leaves the queue once execute
				// returns true.
				if (task.execute()) {
					morAnimTask.remove(task);
				}
			}
			// Steps 1 to 20 grow the holes and rebuild finalMask; step 21 ends the reveal and
			// empties readyAds.
			if (revealFrame >= 0) {
				revealFrame++;
				if (revealFrame > 20) {
					revealFrame = -1;
					readyAds.clear();
				} else {
					refreshMask(revealFrame / 20.0F);
					refreshMasks();
					return;
				}
			}
		}
	}

	/**
	 * Also clears the static event fields, so a later enter does not restart the marker.
	 */
	public final void clearEmergence() {
		currentEventEndTime = 0L;
		currentEventDataId = 0;
		emergenceArrow = null;
		emergenceIcon = null;
		countdownText = null;
		ActionManager.getInstance().removeAction(emergenceAnim);
	}

	/**
	 * The && binds tighter: a selected stage counts as busy only while it has no reward choices.
	 */
	public final boolean isBusy() {
		return waiting
				|| selectedAd != null
				&& selectedAd.getRewardDescs() == null
				|| flashFrame >= 0 || isUiBlocking()
				|| animationGroup.getChildren().size() > 0;
	}

	/**
	 * Setting zero also discards crystals still pending.
	 */
	public final void setCrystals(int crystals) {
		crystalCount = crystals;
		if (crystals == 0) {
			pendingCrystals = 0;
		}
	}

	public final void addCrystals(int delta) {
		pendingCrystals += delta;
	}

	// Shows the emergency treasure popup and starts the map marker.
	void showEmergencePopup() {
		releaseAnimations();
		BitmapImage titleImg = null;
		BitmapImage bgImg = null;
		try {
			bgImg = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.bg_emergency);
			titleImg = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.title_emergence);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The popup is drawn into a full-screen bitmap with the title centered on the bottom edge
		// of the background. After 0.3 s it grows from 0.01 to 1.1 scale over 0.3 s and settles to
		// 1.0 in 0.05 s. While it sits in animationGroup, touches and tasks wait for its listener.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, AppHolder.bitmapConfig);
		Canvas2 gr = new Canvas2(bitmap);
		gr.drawImage(bgImg, 240, 400, 3);
		gr.drawImage(titleImg, 240, bgImg.getHeight() / 2 + 400, 3);
		SpriteFactory frame = SpriteFactory.create(Texture.create("adv_emergence_pop", BitmapImage.wrap(bitmap)));
		MenuItemSprite popup = new MenuItemSprite(frame, frame);
		popup.setScale(0.01F);
		popAnim = new Sequence(new DelayTime(0.3F),
				new ScaleTo(0.3F, 1.1F, 1.1F), new ScaleTo(0.05F, 1.0F, 1.0F));
		popup.runAction(popAnim);
		popup.setListener(new EmergencePopListener(this));
		animationGroup.addChild(popup);
		startEmergence();
	}
}
