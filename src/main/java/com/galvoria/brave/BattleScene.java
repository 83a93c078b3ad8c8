/*
 * Runs a turn-based battle screen from server packets. Static loaders fill shared images and skill
 * frame-name tables, and the packet handlers (startBattle, startTalkBattle, applyBattleStart) read
 * parallel ally and enemy arrays into the instance reached through Scene.gameScene, build
 * BattleUnit arrays and place their entities on fixed slot positions. enter then builds the HUD
 * and the action queue from pendingActions. Each resume call runs battleSpeed steps of a state
 * machine: zoom intro (0), enemy fade-in (1), warning flash (2), start delay (3), then queued
 * combo actions and talk events (4). When the queue empties, finishBattle reports damage and kills
 * and shows a result by battleResult, and exit with clearBattle releases sounds, effect images and
 * units.
 */
package com.galvoria.brave;

import android.content.res.AssetFileDescriptor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.SoundPool;
import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;
import app.sound.SoundManager;

import com.analytics.tracking.stage.StageTracker;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.game.reward.GoldReward;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.RewardItem;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.ClickButton;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.BannerWidget;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.UiAssets;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.sprite.AnimLoader;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameTools;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.PackedResource;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.dispatch.VipPrivilege;
import com.galvoria.brave.dispatch.VipRequirement;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.unit.Entity;
import com.galvoria.brave.dispatch.unit.TargetSelector;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * Static packet handlers write into the instance held by Scene.gameScene, so one battle's state is
 * split between static fields shared by all callers and that instance's fields.
 */
public final class BattleScene extends Scene {

	/**
	 * Digit strips for zero and negative numbers, one per size 0-4, read by drawDamageNumber;
	 * hpAddFrames holds the matching strips for positive numbers.
	 */
	public static BitmapImage[] hpDecFrames;

	/**
	 * One row per digit size 0-4, each with 11 pairs of (x offset, width) into the digit strip:
	 * pair 0 is the sign and pairs 1-10 are the digits '0'-'9', as charToDigit maps them.
	 */
	public static int[][] damageDigitWidths;

	/**
	 * applyRewards gives the last frame to the enemy picked to drop the coin bag.
	 */
	public static BitmapImage[] goldBagFrames;

	public static BitmapImage[] treasureFrames;

	/**
	 * Holds the same seven image references as treasureFrames, copied element by element in
	 * loadBattleAssets.
	 */
	public static BitmapImage[] treasureFramesCopy;

	public static BitmapImage monsterHpBar;

	public static BitmapImage[] bossHpFrames;

	public static BitmapImage bossHpBg;

	/**
	 * Created anew by startBattle and released and set to null by clearBattle; every sound method
	 * checks it for null first.
	 */
	public static SoundPool soundPool;

	public static BitmapImage warningBg;

	public static BitmapImage[] warningFrames;

	public static BitmapImage battlePanel;

	public static BitmapImage battleHp;

	public static BitmapImage battleMp;

	public static BitmapImage battleJobPanel;

	public static BitmapImage[] battleJobFrames;

	public static BitmapImage flashEffect;

	/**
	 * Reward totals set by applyRewards and read by finishBattle when it builds the result popup.
	 */
	private static int rewardMoney;

	private static int rewardExp;

	private static int rewardSee;

	private static int rewardPvp;

	private static BitmapImage critBg;

	private static BitmapImage[] critFrames;

	public static BitmapImage[] skillBallEffects;

	public static BitmapImage[] skillBurstEffects;

	public static BitmapImage blockEffect;

	public static Image battleFont;

	public static BitmapImage[] battleMpFrames;

	public static BitmapImage[] speedFrames;

	public static BitmapImage[] comboCoinFrames;

	public static BitmapImage buffAttrBg;

	// Screen effect selected by the running action: 1 shake, 2 and 3 step sequences.
	public static int effectMode;

	/**
	 * The combo action most recently started by resume.
	 */
	private static BattleComboEffect currentMonsterAction;

	/**
	 * When set, the battle it carries is loaded in place once the action queue runs empty, and
	 * then it is cleared.
	 */
	public static PacketBuffer followUpPacket;

	// The generation that the scripts read as the one shown on screen (native 317).
	public static short generation;

	/**
	 * Built by createAllyUnits from the parallel ally arrays; null again after clearBattle.
	 */
	public static BattleUnit[] allyUnits;

	public static BattleUnit[] enemyUnits;

	/**
	 * One-based positions of the set enemy flags, from indexOfOnes; used as unit ids and, plus 9,
	 * as slots.
	 */
	public static int[] enemyIds;

	public static int[] allyIds;

	public static Animation2 primaryAnimation;

	public static Animation2 secondaryAnimation;

	public static BitmapImage[] hpAddFrames;

	/**
	 * Key of the battle music; startBattle, startTalkBattle and finishBattle change it, and enter
	 * plays it.
	 */
	public static String bgmName = "";

	public static boolean resultShown = false;

	/**
	 * When set, finishBattle switches straight to the return scene with no result popup.
	 */
	private static boolean skipAllAnimations = false;

	/**
	 * Actions read from the start packet; buildActionPanels prepares each into actionQueue.
	 */
	public static Vector pendingActions = new Vector();

	/**
	 * Reference of the running battle from the start packet; -1 when no battle is set.
	 */
	public static int battleRef = -1;

	/**
	 * Sound name to SoundPool sound id, filled by loadSound for the current pool only.
	 */
	public static Map soundIds = new HashMap();

	/**
	 * Sound name to the stream id of its latest play, so updateSoundRates can retime the playing
	 * streams.
	 */
	public static Map playingSoundIds = new HashMap();

	/**
	 * Effect frame name to its image, loaded from a resource named "be_" plus the name.
	 */
	public static Map effectFrames = new HashMap();

	/**
	 * Names added to effectFrames for the current battle, so clearBattle can release exactly those
	 * images.
	 */
	public static Vector loadedEffectNames = new Vector();

	/**
	 * The four skill maps are keyed by skill id 0-16: the frame maps hold one name per animation
	 * step, and each sound entry holds three names, null where no sound plays.
	 */
	public static Map skillSoundNames = new HashMap();

	public static Map skillChargeNames = new HashMap();

	public static Map skillPrimaryNames = new HashMap();

	public static Map skillSecondaryNames = new HashMap();

	/**
	 * Index into warningFrames: startBattle maps a packet value of -1 to 1, 1 to 2 and anything
	 * else to 0, then uses 3 when an enemy is a boss.
	 */
	public static int warningType = 0;

	public static Map buffAttrFrames = new HashMap();

	/**
	 * A battle start that arrived during a talk battle; resume starts it once the talk actions are
	 * done.
	 */
	public static PacketBuffer pendingTalkPacket = null;

	/**
	 * Step counter shared by states 0-2 and reset to 0 at each change; it indexes zoomScales,
	 * fadeAlphas and flashAlphas in turn.
	 */
	public static int introFrame = 0;

	public static boolean skipWarning = false;

	public static boolean skipFadeIn = false;

	public static boolean skipZoom = false;

	/**
	 * Kept at 0 or 1 by setResurrectSlot and sent in the revive packet.
	 */
	private static int resurrectItemSlot = 0;

	/**
	 * Items dropped in the last battle, filled by applyRewards.
	 */
	private static List rewardList = new ArrayList();

	public static boolean isPvp = false;

	/**
	 * Return scene requested before the battle; enter applies it and resets it to -1.
	 */
	private static int pendingReturnSceneId = -1;

	/**
	 * Read from the start packet; on a loss it selects the loss message shown first.
	 */
	private static boolean staminaEmpty = false;

	/**
	 * Number of update steps per resume call, also passed as the SoundPool playback rate;
	 * getSpeedFrame maps it to a speed icon.
	 */
	public static int battleSpeed = 1;

	/**
	 * Set by startBattle as the packet total divided by the enemy count, and reset to 0 by
	 * finishBattle.
	 */
	public static int waveCount = 0;

	// The round that the scripts read as the one shown on screen (native 318).
	public static int round = 0;

	/**
	 * Prepared actions played in order; its first element is the one resume and render work on.
	 */
	private static Vector actionQueue = new Vector();

	/**
	 * While set, buildActionPanels builds no HUD and queueBattle holds new battle packets.
	 */
	private static boolean isTalkBattle = false;

	/**
	 * When set, the HUD shows the skip button whatever the skip privilege says.
	 */
	private static boolean skipBattle = false;

	/**
	 * Opened on first use by loadStageImage and dropped by exit.
	 */
	private PackedResource stageFile;

	/**
	 * One byte per position on the ally side, where 1 marks an occupied position; indexOfOnes
	 * turns it into ids and slots.
	 */
	private byte[] allyFlags;

	private String[] allyNames;

	private int[] allyHp;

	private int[] allyMaxHp;

	private byte[] allyLevels;

	private int[] allySkills;

	private int[] allyMaxMp;

	private byte[] allyGrades;

	private int[] allyMp;

	private int[] allyJobs;

	/**
	 * 0 zoom intro, 1 enemy fade-in, 2 warning, 3 start delay, 4 playing actions; finishBattle and
	 * resume set 5 to 8 when the battle ends.
	 */
	public byte battleState;

	/**
	 * Screen positions by slot, 19 entries from initSlotPositions; ally slots are one-based
	 * indices and enemy slots are offset by 9.
	 */
	public int[] slotX;

	public int[] slotY;

	/**
	 * Step within the screen effect chosen by effectMode; render advances it and resume resets it
	 * to 0 when an action ends.
	 */
	private int effectFrame;

	private byte[] enemyFlags;

	private String[] enemyNames;

	private int[] enemyHp;

	private int[] enemyMaxHp;

	private byte[] enemyLevels;

	private int[] enemySkills;

	private int[] enemyMaxMp;

	private byte[] enemyGrades;

	private int stageImageId;

	private BitmapImage stageImage;

	private String resultMessage;

	/**
	 * 0 shows the win popup, 1 the loss popup, 3 nothing, and any other value a plain dialog with
	 * resultMessage.
	 */
	private int battleResult;

	private BattleUnit[] allUnits;

	/**
	 * Units drawn below the dimming overlay; equal to allUnits unless splitUnitsByIds divided
	 * them.
	 */
	private BattleUnit[] visibleUnits;

	// Units drawn above the dimming overlay.
	private BattleUnit[] focusedUnits;

	/**
	 * Scene that leaveBattle and the skip path of finishBattle switch to.
	 */
	int returnSceneId;

	/**
	 * Packed stage code: bits 16-31 are the chapter, the low 8 bits the level, and
	 * StageManager.getStageIndex derives the stage.
	 */
	private int stageCode;

	public boolean pendingSkip = false;

	public boolean autoBattle = false;

	/**
	 * Stage image scale per intro step, 19 steps that grow to 1.2 and return to 1.0.
	 */
	private double[] zoomScales = { 1.0, 1.03, 1.06, 1.09, 1.1, 1.13, 1.15,
			1.17, 1.19, 1.2, 1.2, 1.2, 1.18, 1.16, 1.14, 1.12, 1.1, 1.05, 1.0 };

	/**
	 * Enemy alpha per fade-in step, 18 steps from 0 to 255 in steps of 15.
	 */
	private int[] fadeAlphas;

	/**
	 * Warning frame alpha per step: one 12-step pulse repeated four times, 48 steps in all.
	 */
	private int[] flashAlphas;

	private Paint fadePaint;

	/**
	 * Summed by addDamage and sent in finishBattle as packet 49/83 when above zero.
	 */
	public int accumulatedDamage;

	/**
	 * Counted by addKill and sent in finishBattle as packet 49/84 when above zero.
	 */
	private int killCount;

	private int comboCount;

	/**
	 * Passed to GameData.resurrectCost when the revive dialog shows the price.
	 */
	int resurrectCostLevel;

	/**
	 * Steps since the head action started; 0 means the next step starts it.
	 */
	private int actionFrame;

	private boolean pumpUi;

	/**
	 * Set once a start handler has filled the scene; isModal returns it, and pause and exit clear
	 * it.
	 */
	private boolean ready;

	private boolean idle;

	/**
	 * Countdown in state 3, reduced by AppHolder.frameDelta each step; reset to 1000 whenever a
	 * battle is rebuilt or paused.
	 */
	private int startDelay;

	private Paint textPaint;

	private int actionTimeout;

	/**
	 * Battle kind from the start packet: 1 marks PvP, 0 records stage progress on a win, 3 builds
	 * no HUD.
	 */
	private byte battleType;

	private int stageMode;

	private boolean showHud;

	/**
	 * Makes finishBattle run its result logic only once per battle; resumeBattle and exit clear
	 * it.
	 */
	private boolean resultHandled;

	/**
	 * The HUD frame with skip and speed controls, closed when a follow-up battle loads.
	 */
	private BaseDialog hudDialog;

	private BaseDialog extraDialog;

	/**
	 * Sets the per-instance step tables and counters; the static tables stay shared by every
	 * instance.
	 */
	public BattleScene() {
		super(2);
		fadeAlphas = new int[] { 0, 15, 30, 45, 60, 75, 90, 105, 120, 135, 150,
				165, 180, 195, 210, 225, 240, 255 };
		flashAlphas = new int[] { 100, 140, 180, 220, 255, 255, 255, 255, 220,
				180, 140, 100, 100, 140, 180, 220, 255, 255, 255, 255, 220,
				180, 140, 100, 100, 140, 180, 220, 255, 255, 255, 255, 220,
				180, 140, 100, 100, 140, 180, 220, 255, 255, 255, 255, 220,
				180, 140, 100 };
		fadePaint = null;
		accumulatedDamage = 0;
		killCount = 0;
		comboCount = 0;
		resurrectCostLevel = 0;
		actionFrame = 0;
		pumpUi = false;
		ready = false;
		idle = false;
		startDelay = 0;
		textPaint = new Paint();
		// Default action timeout, set again to 3000 by buildActionPanels.
		actionTimeout = 3000;
		battleType = 0;
		stageMode = 0;
		showHud = true;
		resultHandled = false;
		hudDialog = null;
		extraDialog = null;
	}

	/**
	 * Loads the shared battle images once and fills the skill frame-name and sound-name maps for
	 * skill ids 0-16. An exception stops loading at that point and is only printed, so fields not
	 * yet assigned stay null.
	 */
	public static void loadBattleAssets() {
		(battleFont = AnimLoader.loadAnimation("battleFont.pip")).pixelData.decode();
		hpAddFrames = new BitmapImage[5];
		hpDecFrames = new BitmapImage[5];
		try {
			for (int i = 0; i < 5; i++) {
				hpAddFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "hpadd" + i);
				hpDecFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "hpdec" + i);
			}

			// Each name appears twice so every frame shows for two steps; skills 0, 1, 2 and 14
			// share this array.
			String[] hurtFrames = { "hurt0", "hurt0", "hurt1", "hurt1", "hurt2",
					"hurt2", "hurt3", "hurt3", "hurt4", "hurt4", "hurt5",
					"hurt5", "hurt6", "hurt6", "hurt7", "hurt7" };
			// A null charge entry means startBattle loads no charge frames for that skill.
			skillChargeNames.put(0, null);
			skillPrimaryNames.put(0, new String[] { "slash10", "slash10",
					"slash11", "slash11", "slash11", "slash12", "slash12",
					"slash12" });
			skillSecondaryNames.put(0, hurtFrames);
			skillSoundNames.put(0, new String[] { null, null, "slash" });
			skillChargeNames.put(1, null);
			skillPrimaryNames.put(1, new String[] { "smite0", "smite0",
					"smite1", "smite1", "smite2", "smite2", "smite3", "smite3" });
			skillSecondaryNames.put(1, hurtFrames);
			skillSoundNames.put(1, new String[] { null, null, "smite" });
			skillChargeNames.put(2, null);
			skillPrimaryNames.put(2, new String[] { "pierce0", "pierce1",
					"pierce1", "pierce2", "pierce2", "pierce3", "pierce3",
					"pierce4", "pierce5" });
			skillSecondaryNames.put(2, hurtFrames);
			skillSoundNames.put(2, new String[] { null, null, "pierce" });
			String[] chargeFrames = { "charge0", "charge0", "charge0", "charge1",
					"charge1", "charge1", "charge2", "charge2", "charge2",
					"charge3", "charge3", "charge3", "charge4", "charge4",
					"charge4", "charge5", "charge5", "charge5" };
			skillChargeNames.put(3, chargeFrames);
			skillPrimaryNames.put(3, new String[] { "fire0", "fire0", "fire0",
					"fire1", "fire1", "fire2", "fire2", "fire3", "fire3",
					"fire3", "fire4", "fire4", "fire5", "fire5", "fire5" });
			skillSecondaryNames.put(3, new String[] { "fire10", "fire10",
					"fire11", "fire11", "fire12", "fire12", "fire13", "fire13",
					"fire14", "fire14", "fire15", "fire15" });
			skillSoundNames.put(3, new String[] { "spellcharge", "fire", "exfire" });
			skillChargeNames.put(4, chargeFrames);
			skillPrimaryNames.put(4, new String[] { "fire0", "fire0", "fire0",
					"fire1", "fire1", "fire2", "fire2", "fire3", "fire3",
					"fire4", "fire4", "fire5", "fire5", "fire5", "fire0",
					"fire0", "fire0", "fire1", "fire1", "fire2", "fire2",
					"fire3", "fire3", "fire4", "fire4", "fire5", "fire5",
					"fire5", "fire0", "fire0", "fire1", "fire1", "fire2",
					"fire2", "fire3", "fire3", "fire4", "fire4", "fire5",
					"fire5" });
			skillSecondaryNames.put(4, new String[] { "fire10", "fire10",
					"fire11", "fire11", "fire12", "fire12", "fire13", "fire13",
					"fire14", "fire14", "fire15", "fire15" });
			skillSoundNames.put(4, new String[] { "spellcharge", "fire", "exfire" });
			skillChargeNames.put(5, chargeFrames);
			skillPrimaryNames.put(5, new String[] { "ice0", "ice0", "ice1",
					"ice1", "ice2", "ice2", "ice3", "ice3", "ice4", "ice4",
					"ice5", "ice5", "ice6", "ice6", "ice7", "ice7" });
			skillSecondaryNames.put(5, new String[] { "ice10", "ice10",
					"ice11", "ice11", "ice12", "ice12", "ice13", "ice13",
					"ice14", "ice14", "ice15", "ice15" });
			skillSoundNames.put(5, new String[] { "spellcharge", "ice", "exice" });
			skillChargeNames.put(6, chargeFrames);
			// startBattle skips entries equal to "" when loading images, so these leading entries
			// add steps without an image to load.
			skillPrimaryNames.put(6, new String[] { "", "", "", "", "ice0",
					"ice0", "ice1", "ice1", "ice2", "ice2", "ice3", "ice3",
					"ice4", "ice4", "ice4", "ice4", "ice4", "ice4", "ice4",
					"ice4", "ice4", "ice4", "ice4", "ice4", "ice4", "ice4",
					"ice4", "ice4", "ice4", "ice4", "ice5", "ice5", "ice6",
					"ice6", "ice7", "ice7" });
			skillSecondaryNames.put(6, new String[] { "ice10", "ice10",
					"ice11", "ice11", "ice12", "ice12", "ice13", "ice13",
					"ice14", "ice14", "ice15", "ice15" });
			skillSoundNames.put(6, new String[] { "spellcharge", "ice", "exice" });
			skillChargeNames.put(7, chargeFrames);
			skillPrimaryNames.put(7, new String[] { "dark0", "dark1", "dark2",
					"dark3", "dark4", "dark5", "dark6", "dark6", "dark7",
					"dark7", "dark8", "dark8", "dark9", "dark9", "dark10",
					"dark10" });
			skillSecondaryNames.put(7, new String[] { "dark20", "dark20",
					"dark21", "dark21", "dark22", "dark22", "dark23", "dark23",
					"dark24", "dark24", "dark25", "dark25" });
			skillSoundNames.put(7, new String[] { "spellcharge", "dark", "exdark" });
			skillChargeNames.put(8, chargeFrames);
			skillPrimaryNames.put(8, new String[] { "dark0", "dark0", "dark1",
					"dark1", "dark2", "dark2", "dark3", "dark3", "dark4",
					"dark4", "dark5", "dark5", "dark6", "dark6", "dark7",
					"dark7", "dark8", "dark8", "dark9", "dark9", "dark6",
					"dark6", "dark7", "dark7", "dark8", "dark8", "dark9",
					"dark9", "dark6", "dark6", "dark7", "dark7", "dark8",
					"dark8", "dark9", "dark9", "dark6", "dark6", "dark7",
					"dark7", "dark10", "dark10" });
			skillSecondaryNames.put(8, new String[] { "dark20", "dark20",
					"dark21", "dark21", "dark22", "dark22", "dark23", "dark23",
					"dark24", "dark24", "dark25", "dark25" });
			skillSoundNames.put(8, new String[] { "spellcharge", "dark", "exdark" });
			skillChargeNames.put(9, chargeFrames);
			skillPrimaryNames.put(9, new String[] { "", "", "", "light0",
					"light0", "light1", "light1", "light2", "light2", "light3",
					"light3", "light4", "light4", "light5", "light5" });
			skillSecondaryNames.put(9, new String[] { "light10", "light10",
					"light11", "light12", "light13", "light14", "light15",
					"light16" });
			skillSoundNames.put(9, new String[] { "spellcharge", "light", "exlight" });
			skillChargeNames.put(10, chargeFrames);
			// startBattle loads only arrays longer than one entry, so a single-name array like
			// this adds nothing to effectFrames there.
			skillPrimaryNames.put(10, new String[] { "e128" });
			skillSecondaryNames.put(10, new String[] { "thunder0", "thunder0",
					"thunder1", "thunder1", "thunder2", "thunder2", "thunder3",
					"thunder3", "thunder4", "thunder4", "thunder5", "thunder5" });
			skillSoundNames.put(10, new String[] { "spellcharge", "light", "exlight" });
			skillChargeNames.put(11, chargeFrames);
			skillPrimaryNames.put(11, new String[] { "", "", "", "", "", "", "",
					"", "", "", "", "", "", "", "heal0", "heal0", "heal1",
					"heal1", "heal2", "heal2", "heal3", "heal3", "heal4",
					"heal4", "heal5", "heal5", "heal6", "heal6", "heal7",
					"heal7", "heal8", "heal8", "heal9", "heal9", "heal10",
					"heal10", "", "", "", "", "", "" });
			skillSecondaryNames.put(11, new String[] { "heal20", "heal20",
					"heal21", "heal21", "heal22", "heal23", "heal24", "heal25",
					"heal26", "heal26", "heal27", "heal27", "heal28", "heal28",
					"heal29" });
			skillSoundNames.put(11, new String[] { "spellcharge", "heal", null });
			String[] dragonFrames = { "dragonbreath0", "dragonbreath0",
					"dragonbreath0", "dragonbreath1", "dragonbreath1",
					"dragonbreath1", "dragonbreath2", "dragonbreath2",
					"dragonbreath2", "dragonbreath3", "dragonbreath3",
					"dragonbreath3", "dragonbreath4", "dragonbreath4",
					"dragonbreath4", "dragonbreath5", "dragonbreath5",
					"dragonbreath5" };
			skillChargeNames.put(12, dragonFrames);
			skillPrimaryNames.put(12, new String[] { "fire0", "fire0", "fire1",
					"fire1", "fire2", "fire2", "fire3", "fire3", "fire4",
					"fire4", "fire5", "fire5" });
			skillSecondaryNames.put(12, new String[] { "fire10", "fire10",
					"fire11", "fire11", "fire12", "fire12", "fire13", "fire13",
					"fire14", "fire14", "fire15", "fire15" });
			skillSoundNames.put(12, new String[] { "spellcharge", "fire", "exfire" });
			skillChargeNames.put(13, dragonFrames);
			skillPrimaryNames.put(13, new String[] { "fire20", "fire20",
					"fire21", "fire21", "fire22", "fire22", "fire23", "fire23",
					"fire24", "fire24", "fire25", "fire25" });
			skillSecondaryNames.put(13, new String[] { "fire10", "fire10",
					"fire11", "fire11", "fire12", "fire12", "fire13", "fire13",
					"fire14", "fire14", "fire15", "fire15" });
			skillSoundNames.put(13, new String[] { "spellcharge", "fire", "exfire" });
			skillChargeNames.put(14, null);
			// With no primary array, skill 14 loads only its hurt frames and its sound.
			skillPrimaryNames.put(14, null);
			skillSecondaryNames.put(14, hurtFrames);
			skillSoundNames.put(14, new String[] { null, null, "combat" });
			skillChargeNames.put(15, chargeFrames);
			skillPrimaryNames.put(15, new String[] { "e174" });
			skillSecondaryNames.put(15, new String[] { "dark20", "dark20",
					"dark21", "dark21", "dark22", "dark22", "dark23", "dark23",
					"dark24", "dark24", "dark25", "dark25" });
			skillSoundNames.put(15, new String[] { "spellcharge", "dark", "exdark" });
			skillChargeNames.put(16, chargeFrames);
			skillPrimaryNames.put(16, new String[] { "e171" });
			skillSecondaryNames.put(16, new String[] { "fire10", "fire10",
					"fire11", "fire11", "fire12", "fire12", "fire13", "fire13",
					"fire14", "fire14", "fire15", "fire15" });
			skillSoundNames.put(16, new String[] { "spellcharge", "fire", "exfire" });
			skillBallEffects = new BitmapImage[3];
			for (int i = 0; i < 3; i++) {
				skillBallEffects[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance,
						"skill_ball_effect_" + String.valueOf(i));
			}

			skillBurstEffects = new BitmapImage[4];
			for (int i = 0; i < 4; i++) {
				skillBurstEffects[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance,
						"skill_burst_effect_" + String.valueOf(i));
			}

			blockEffect = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.blockeffect);
			// For the smallest size, '0' sits at x 6 with width 10 and '1' at x 16 with width 8,
			// as pairs 1 and 2 of the last row.
			int[][] widths = {
					{ 2, 39, 44, 63, 111, 53, 168, 63, 231, 61, 294, 62, 357,
							61, 420, 60, 483, 61, 545, 61, 608, 62 },
					{ 3, 33, 38, 52, 94, 43, 141, 52, 194, 50, 247, 51, 299,
							50, 352, 50, 403, 51, 456, 50, 507, 51 },
					{ 2, 19, 23, 31, 56, 26, 85, 30, 117, 30, 148, 30, 179,
							30, 212, 29, 242, 30, 274, 29, 304, 30 },
					{ 1, 11, 13, 18, 31, 16, 47, 17, 64, 17, 81, 17, 99, 17,
							117, 17, 134, 17, 151, 17, 169, 17 },
					{ 0, 6, 6, 10, 16, 8, 24, 9, 34, 9, 43, 9, 52, 9, 61, 9,
							70, 9, 79, 9, 88, 10 } };
			damageDigitWidths = widths;
			battlePanel = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.battle_panel);
			battleHp = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.battle_hp);
			battleMp = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.battle_mp);
			battleJobPanel = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.battle_job_panel);
			battleJobFrames = new BitmapImage[3];
			for (int i = 0; i < 3; i++) {
				battleJobFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "battle_job" + i);
			}

			flashEffect = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.flash);
			warningBg = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.warningbg);
			warningFrames = new BitmapImage[4];
			for (int i = 0; i < 4; i++) {
				warningFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "warning" + i);
			}

			battleMpFrames = new BitmapImage[5];
			for (int i = 0; i < 5; i++) {
				battleMpFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "battle_mp_frame" + i);
			}

			monsterHpBar = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.monster_hp);
			bossHpBg = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.boss_hpbg);
			bossHpFrames = new BitmapImage[3];
			for (int i = 0; i < 3; i++) {
				bossHpFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance,
						"boss_hp" + String.valueOf(i + 1));
			}

			goldBagFrames = new BitmapImage[12];
			for (int i = 0; i < goldBagFrames.length; i++) {
				goldBagFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "goldbag" + i);
			}

			// Each of the seven elements comes from a separate load of the same drawable.
			treasureFrames = new BitmapImage[7];
			for (int i = 0; i < treasureFrames.length; i++) {
				treasureFrames[i] = BitmapImage.loadResourceDefault(
						LoongActivity.instance,
						bgn.gogohero1004.dl.R.drawable.item_treasure);
			}

			treasureFramesCopy = new BitmapImage[7];
			for (int i = 0; i < treasureFramesCopy.length; i++) {
				treasureFramesCopy[i] = treasureFrames[i];
			}

			critBg = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.critbg);
			critFrames = new BitmapImage[4];
			for (int i = 0; i < 4; i++) {
				critFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "crit" + i);
			}

			speedFrames = new BitmapImage[3];
			for (int i = 0; i < 3; i++) {
				speedFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "speed" + i);
			}

			comboCoinFrames = new BitmapImage[10];
			for (int i = 0; i < 10; i++) {
				comboCoinFrames[i] = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "combocoin" + i);
			}

			// One icon per key of Entity.buffAttrNames, stored under the key widened to int, from
			// a resource named "buffattr" plus the key.
			for (Byte attr : (Set<Byte>) Entity.buffAttrNames.keySet()) {
				byte attrId = attr;
				buffAttrFrames.put((int) attrId, BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "buffattr" + (int) attrId));
			}

			buffAttrBg = BitmapImage.loadResourceDefault(LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.buffattrbg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the live queue that resume consumes, not a copy.
	 */
	public static Vector getActionQueue() {
		return actionQueue;
	}

	/**
	 * Maps '+' and '-' to glyph 0 and the digits to 1-10, e.g. '7' is 55 - 48 + 1 = 8; only sign
	 * and digit characters are expected.
	 */
	private static int charToDigit(char c) {
		return c != '+' && c != '-' ? c - 48 + 1 : 0;
	}

	/**
	 * Counts only bytes equal to 1; other nonzero values do not count.
	 */
	private static int countOnes(byte[] flags) {
		int count = 0;
		for (byte flag : flags) {
			if (flag == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds the width entry of each glyph, e.g. "-12" at size 4 is 6 + 8 + 9 = 23.
	 */
	private static int measureDamageText(int[] widths, String text) {
		char[] chars = text.toCharArray();
		int width = 0;
		for (int i = 0; i < chars.length; i++) {
			width += widths[(charToDigit(chars[i]) << 1) + 1];
		}
		return width;
	}

	/**
	 * Linear search by id; null when no allies exist or none matches.
	 */
	public static BattleUnit findAllyById(int id) {
		if (allyUnits != null) {
			for (int i = 0; i < allyUnits.length; i++) {
				if (allyUnits[i].id == id) {
					return allyUnits[i];
				}
			}
		}
		return null;
	}

	/**
	 * Sends packet 49/1 with the stage code, resurrect slot and mode, then stores the return
	 * scene, stage and mode on the shared scene; an IOException from sending leaves those fields
	 * unchanged.
	 */
	public static void sendResurrectPacket(int stageCode, int returnSceneId,
			int stageMode) {
		try {
			PacketBuffer packet = new PacketBuffer((byte) 49, (byte) 1);
			packet.writeInt(stageCode);
			packet.writeInt(resurrectItemSlot);
			packet.writeInt(stageMode);
			GameUtil.sendPacket(packet);
			Scene.gameScene.returnSceneId = returnSceneId;
			Scene.gameScene.stageCode = stageCode;
			Scene.gameScene.stageMode = stageMode;
		} catch (IOException ioexception) {
		}
	}

	/**
	 * Switches frame every second frame count and cycles through the five MP frames.
	 */
	public static void drawMpFrame(Canvas2 canvas, int x, int y) {
		int frame = AppHolder.frameCount / 2 % battleMpFrames.length;
		canvas.drawImage(battleMpFrames[frame], x, y, 3);
	}

	/**
	 * Draws the first count crit letters left to right from a start that centers all four, then
	 * the letter at index count, so count must be 0-3. A nonzero brightness adds that value to
	 * red, green and blue through the color matrix offsets; the background shows only at count 3
	 * with scale 1, and a scale above 1 adds a stretched glow with alpha scale * 5, e.g. 50 at
	 * scale 10.
	 */
	public static void drawCrit(Canvas2 canvas, int x, int y, int count,
			int scale, int brightness) {
		Paint paint = null;
		if (brightness != 0) {
			float[] matrix = { 1.0F, 0.0F, 0.0F, 0.0F, brightness, 0.0F, 1.0F,
					0.0F, 0.0F, brightness, 0.0F, 0.0F, 1.0F, 0.0F, brightness,
					0.0F, 0.0F, 0.0F, 1.0F, 0.0F };
			paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
		}
		if (count == 3 && scale == 1) {
			canvas.drawImage(critBg, x + 20, y - 10, 3, paint);
		}
		int totalWidth = 0;
		for (int i = 0; i < critFrames.length; i++) {
			totalWidth += critFrames[i].getWidth();
		}
		int drawX = x - totalWidth / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawImage(critFrames[i], drawX, y, 36, paint);
			drawX += critFrames[i].getWidth();
		}
		if (scale > 1) {
			Paint glowPaint = new Paint();
			glowPaint.setAlpha(scale * 5);
			canvas.drawImageScaled(critFrames[count], drawX,
					y - critFrames[count].getHeight(), scale, 1.0F, 20, glowPaint);
		}
		canvas.drawImage(critFrames[count], drawX, y, 36, paint);
	}

	/**
	 * Text must parse as an int: positive values get a '+' and the add strip, zero and negative
	 * values the dec strip with their own '-'. Glyphs are centered on (x, y); e.g. "25" at size 4
	 * becomes "+25", 6 + 9 + 9 = 24 wide, so drawing starts at x - 12.
	 */
	public static void drawDamageNumber(Canvas2 canvas, String text, int x,
			int y, int size) {
		BitmapImage digits;
		if (Integer.parseInt(text) > 0) {
			text = "+" + text;
			digits = hpAddFrames[size];
		} else {
			digits = hpDecFrames[size];
		}
		int[] widths = damageDigitWidths[size];
		int drawX = x - (measureDamageText(widths, text) >> 1);
		int drawY = y - (digits.getHeight() >> 1);
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int digit = charToDigit(chars[i]);
			canvas.drawRegion(digits, widths[digit << 1],
					widths[(digit << 1) + 1], digits.getHeight(), 0, drawX,
					drawY, 20);
			drawX += widths[(digit << 1) + 1];
		}
	}

	/**
	 * Reads a start packet whose field order must match the sender: unlike startBattle, ally MP
	 * and jobs follow the ally grades, a byte and an int are read and dropped, and its actions
	 * come from readPendingActions. It sets no battleState or introFrame; loadFollowUpBattle calls
	 * it and then rebuildBattle.
	 */
	public static void applyBattleStart(PacketBuffer packet) {
		Tracker.getHandler().clearQueue();
		// Cleared before units are built, so createEnemyUnits does not mirror the enemies.
		isPvp = false;
		beginBattle(battleRef = packet.readInt());
		String message = packet.readString();
		packet.readByte();
		packet.readInt();
		int stageImageId = packet.readInt();
		byte[] allyFlags = packet.readBytes();
		byte[] enemyFlags = packet.readBytes();
		String[] allyNames = packet.readStrings();
		int[] allyHp = packet.readInts();
		int[] allyMaxHp = packet.readInts();
		byte[] allyLevels = packet.readBytes();
		int[] allySkills = packet.readInts();
		int[] allyMaxMp = packet.readInts();
		byte[] allyGrades = packet.readBytes();
		int[] allyMp = packet.readInts();
		int[] allyJobs = packet.readInts();
		// Must run before setAllyData, whose createAllyUnits reads allyIds.
		allyIds = indexOfOnes(allyFlags);
		String[] enemyNames = packet.readStrings();
		int[] enemyHp = packet.readInts();
		int[] enemyMaxHp = packet.readInts();
		byte[] enemyLevels = packet.readBytes();
		int[] enemySkills = packet.readInts();
		int[] enemyMaxMp = packet.readInts();
		byte[] enemyGrades = packet.readBytes();
		enemyIds = indexOfOnes(enemyFlags);
		Scene.gameScene.setAllyData(allyFlags, allyNames, allyHp, allyMaxHp,
				allyLevels, allySkills, allyMaxMp, allyGrades, allyMp, allyJobs);
		Scene.gameScene.setEnemyData(enemyFlags, enemyNames, enemyHp,
				enemyMaxHp, enemyLevels, enemySkills, enemyMaxMp, enemyGrades);
		pendingActions.clear();
		readPendingActions(packet);
		// Slot positions must exist before placeUnits reads slotX and slotY.
		Scene.gameScene.initSlotPositions();
		Scene.gameScene.loadStageImage(stageImageId);
		Scene.gameScene.placeUnits(allyFlags, enemyFlags);
		Scene.gameScene.resultMessage = message;
		Scene.gameScene.ready = true;
	}

	/**
	 * Plays at the battle speed as rate and keeps only the newest stream id per name; unknown
	 * names and a missing pool play nothing.
	 */
	public static void playSound(String name) {
		SoundManager.getInstance();
		if (SoundManager.soundEnabled) {
			Integer soundId = (Integer) soundIds.get(name);
			if (soundId != null && soundPool != null) {
				int streamId = soundPool.play(soundId, 1.0F, 1.0F, 1, 0,
						battleSpeed);
				playingSoundIds.put(name, streamId);
			}
		}
	}

	public static void setSkipAll(boolean skip) {
		skipAllAnimations = skip;
	}

	/**
	 * Precondition: enemyIds already holds the ids for these flags, because createEnemyUnits reads
	 * it.
	 */
	private void setEnemyData(byte[] enemyFlags, String[] enemyNames,
			int[] enemyHp, int[] enemyMaxHp, byte[] enemyLevels,
			int[] enemySkills, int[] enemyMaxMp, byte[] enemyGrades) {
		this.enemyFlags = enemyFlags;
		this.enemyNames = enemyNames;
		this.enemyHp = enemyHp;
		this.enemyMaxHp = enemyMaxHp;
		this.enemyLevels = enemyLevels;
		this.enemySkills = enemySkills;
		this.enemyMaxMp = enemyMaxMp;
		this.enemyGrades = enemyGrades;
		createEnemyUnits();
	}

	/**
	 * Precondition: allyIds is set for these flags, because createAllyUnits reads it.
	 */
	private void setAllyData(byte[] allyFlags, String[] allyNames,
			int[] allyHp, int[] allyMaxHp, byte[] allyLevels,
			int[] allySkills, int[] allyMaxMp, byte[] allyGrades,
			int[] allyMp, int[] allyJobs) {
		this.allyFlags = allyFlags;
		this.allyNames = allyNames;
		this.allyHp = allyHp;
		this.allyMaxHp = allyMaxHp;
		this.allyLevels = allyLevels;
		this.allySkills = allySkills;
		this.allyMaxMp = allyMaxMp;
		this.allyGrades = allyGrades;
		this.allyMp = allyMp;
		this.allyJobs = allyJobs;
		createAllyUnits();
	}

	public static void pauseSound() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
	}

	public static void resumeSound() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
	}

	/**
	 * Retimes each recorded stream to the current battleSpeed.
	 */
	public static void updateSoundRates() {
		if (soundPool != null) {
			for (Integer streamId : (Collection<Integer>) playingSoundIds.values()) {
				soundPool.setRate(streamId, battleSpeed);
			}
		}
	}

	public static void markSkipBattle() {
		skipBattle = true;
	}

	/**
	 * Precondition: the ally arrays are parallel, with one entry per set flag, as countOnes gives
	 * the unit count.
	 */
	private void createAllyUnits() {
		int count = countOnes(allyFlags);
		allyUnits = new BattleUnit[count];
		for (int i = 0; i < count; i++) {
			allyUnits[i] = new BattleUnit();
			allyUnits[i].id = allyIds[i];
			allyUnits[i].slot = allyIds[i];
			allyUnits[i].setAttribute((byte) 31, allyMaxHp[i]);
			allyUnits[i].setAttribute((byte) 33, allyLevels[i]);
			allyUnits[i].setAttribute((byte) 4, allyHp[i]);
			allyUnits[i].setAttribute((byte) 30, allyMaxMp[i]);
			allyUnits[i].setAttribute((byte) 96, allyGrades[i]);
			allyUnits[i].grade = allyGrades[i];
			allyUnits[i].name = allyNames[i];
			allyUnits[i].visible = true;
			allyUnits[i].active = true;
			allyUnits[i].showHpBar = true;
			allyUnits[i].showMpBar = true;
			allyUnits[i].setSide((byte) 1);
			allyUnits[i].initSprite();
			// When no MP array was sent, mp keeps the value the new unit starts with.
			if (allyMp != null) {
				allyUnits[i].mp = allyMp[i];
			}
			if (allySkills[i] < 0) {
				// Negative skill value packs the job in bits 1-6 and the variant in bit 0.
				int variant = allySkills[i] & 1;
				// E.g. a skill value of -123 keeps low seven bits 5, giving variant 1 and job 2.
				int jobType = (allySkills[i] & 0x7f) >> 1;
				allyUnits[i].jobType = jobType;
				allyUnits[i].variant = (byte) variant;
				// A unit with skill -1 uses its default skill, which startBattle reads through
				// getDefaultSkill.
				allyUnits[i].resetSkill();
				allyUnits[i].setSkill(-1, false);
			} else {
				allyUnits[i].jobType = allyJobs[i];
				allyUnits[i].setSkill((short) allySkills[i], false);
			}
			allyUnits[i].highlighted = false;
			// From battle type 2 up, allies take the same facing that enemies always get.
			if (battleType >= 2) {
				allyUnits[i].facing = 1;
			}
		}
	}

	/**
	 * Precondition as for allies: enemy arrays are parallel with one entry per set flag. Slots are
	 * id + 9 to match the enemy offset used by placeUnits, and splitUnitsByIds matches on slot.
	 */
	private void createEnemyUnits() {
		int count = countOnes(enemyFlags);
		enemyUnits = new BattleUnit[count];
		for (int i = 0; i < count; i++) {
			enemyUnits[i] = new BattleUnit();
			enemyUnits[i].id = enemyIds[i];
			enemyUnits[i].slot = enemyIds[i] + 9;
			enemyUnits[i].setAttribute((byte) 31, enemyMaxHp[i]);
			enemyUnits[i].setAttribute((byte) 33, enemyLevels[i]);
			enemyUnits[i].setAttribute((byte) 4, enemyHp[i]);
			enemyUnits[i].setAttribute((byte) 30, enemyMaxMp[i]);
			enemyUnits[i].setAttribute((byte) 96, enemyGrades[i]);
			enemyUnits[i].grade = enemyGrades[i];
			enemyUnits[i].name = enemyNames[i];
			enemyUnits[i].visible = true;
			enemyUnits[i].active = true;
			enemyUnits[i].mirrored = isPvp;
			enemyUnits[i].setSide((byte) 0);
			// Only boss enemies show an HP bar.
			enemyUnits[i].showHpBar = enemyUnits[i].isBoss();
			enemyUnits[i].initSprite();
			if (enemySkills[i] < 0) {
				int variant = enemySkills[i] & 1;
				int jobType = (enemySkills[i] & 0x7f) >> 1;
				enemyUnits[i].jobType = jobType;
				enemyUnits[i].variant = (byte) variant;
				enemyUnits[i].setSkill(-1, isPvp);
			} else {
				enemyUnits[i].setSkill((short) enemySkills[i], isPvp);
			}
			enemyUnits[i].highlighted = false;
			enemyUnits[i].facing = 1;
		}
	}

	/**
	 * Exchange sort by ascending getSortDepth, with getSortOrder breaking ties; render draws in
	 * array order, so later units are drawn on top.
	 */
	private void sortUnitsByPriority() {
		for (int i = 0; i < allUnits.length; i++) {
			for (int j = i + 1; j < allUnits.length; j++) {
				if (allUnits[j].getSortDepth() < allUnits[i].getSortDepth()) {
					BattleUnit tmp = allUnits[j];
					allUnits[j] = allUnits[i];
					allUnits[i] = tmp;
				} else if (allUnits[j].getSortDepth() == allUnits[i].getSortDepth()
						&& allUnits[j].getSortOrder() < allUnits[i].getSortOrder()) {
					BattleUnit tmp = allUnits[j];
					allUnits[j] = allUnits[i];
					allUnits[i] = tmp;
				}
			}
		}
	}

	/**
	 * Resets the delay and timeout and rebuilds actionQueue from pendingActions. The HUD is built
	 * only when the battle type is not 3 and no talk battle runs.
	 */
	private void buildActionPanels() {
		startDelay = 1000;
		actionTimeout = 3000;
		actionQueue.clear();
		if (battleType != 3 && !isTalkBattle) {
			VipPrivilege privilege = GameData.findPrivilege(20);
			VipRequirement requirement = GameData.findRequirement(20, true);
			hudDialog = new BaseDialog();
			hudDialog.setGravity(Widget.FILL);
			hudDialog.setBounds(new Rect2(0, 55, 480, 100));
			Panel panel = new Panel();
			panel.setGravity(Widget.FILL);
			panel.setBackgroundMode(Widget.NO_BACKGROUND);
			panel.setBounds(new Rect2(0, 0, 480, 90));
			hudDialog.setModal(true);
			// The skip button shows when skipBattle is set or privilege 20 has enabled == 1;
			// otherwise a label names the required VIP level, if there is a requirement.
			if (!skipBattle && (privilege == null || privilege.enabled != 1)) {
				if (requirement != null) {
					Label vipLabel = new Label(GameUtil.getText(
							bgn.gogohero1004.dl.R.string.Battle_vipLevel,
							new String[] { String.valueOf(requirement.vipLevel) }));
					vipLabel.setTextColor(16776960);
					vipLabel.setBounds(new Rect2(350, 0, 166, 60));
					panel.add(vipLabel);
				}
			} else {
				Button2 skipButton = new Button2("tiaoguo", GameUtil.getText(
						bgn.gogohero1004.dl.R.string.Bttle_skip, new String[0]));
				skipButton.setBounds(new Rect2(350, 0, 119, 53));
				skipButton.setImageName("tiaoguo");
				skipButton.setListener(new SkipDialogListener(this, panel, skipButton));
				panel.add(skipButton);
			}
			// Without player data the maximum speed is 0, and at 1 or below the speed control is
			// disabled.
			int maxSpeed;
			if (GameData.playerData != null) {
				maxSpeed = GameData.playerData.getMaxBattleSpeed();
			} else {
				maxSpeed = 0;
			}
			BitmapImage speedImage = getSpeedFrame(battleSpeed);
			Frame speedFrame = new Frame(speedImage);
			speedFrame.setBounds(new Rect2(10, 0, speedImage.getWidth(),
					speedImage.getHeight()));
			speedFrame.setAlignment(Widget.LEFT);
			speedFrame.setListener(new CycleIndexListener(this, maxSpeed));
			if (maxSpeed <= 1) {
				speedFrame.setEnabled(false);
			}
			panel.add(speedFrame);
			int unlockLevel;
			if (GameData.playerData != null) {
				unlockLevel = GameData.playerData.getNextSpeedUnlockLevel();
			} else {
				unlockLevel = 0;
			}
			// The hint shows only when a further speed unlocks at some level; ++maxSpeed puts the
			// next speed in the text.
			if (unlockLevel > 0) {
				Label hintLabel = new Label("\u4e3b\u89d2\u5347\u5230" + unlockLevel
						+ "\u7ea7\u5f00\u542f" + ++maxSpeed + "\u500d\u52a0\u901f");
				hintLabel.setTextColor(16776960);
				hintLabel.setBounds(new Rect2(10, 50, 170, 50));
				panel.add(hintLabel);
			}
			hudDialog.add(panel);
			// A frame, not a popup: the result popup and the revive dialog come over it.
			Tracker.getHandler().pushFrame(hudDialog);
		}
		// Keeps pendingActions order; combo actions and talk events go in prepared, info messages
		// go in as they are, and other types are dropped.
		for (int i = 0; i < pendingActions.size(); i++) {
			if (pendingActions.elementAt(i) instanceof BattleComboEffect) {
				BattleComboEffect action = (BattleComboEffect) pendingActions.elementAt(i);
				actionQueue.add(action.prepare());
			} else if (pendingActions.elementAt(i) instanceof TalkEvent) {
				TalkEvent talkEvent = (TalkEvent) pendingActions.elementAt(i);
				actionQueue.add(talkEvent.prepare());
			} else if (pendingActions.elementAt(i) instanceof InfoMessage) {
				InfoMessage message = (InfoMessage) pendingActions.elementAt(i);
				actionQueue.add(message);
			}
		}
	}

	/**
	 * Entries 0-3, 16 and 18 are (0, 0). Allies use slots 1-9 and enemies 10-18; e.g. an enemy
	 * flag at index 1 gives id 2 and slot 11, at (240, 535).
	 */
	private void initSlotPositions() {
		int[][] positions = { new int[2], new int[2], new int[2], new int[2],
				{ 87, 664 }, { 244, 664 }, { 402, 664 }, { 87, 777 },
				{ 244, 777 }, { 402, 777 }, { 109, 505 }, { 240, 535 },
				{ 371, 505 }, { 96, 415 }, { 240, 435 }, { 384, 415 },
				new int[2], { 240, 410 }, new int[2] };
		slotX = new int[19];
		slotY = new int[19];
		for (int i = 0; i < positions.length; i++) {
			slotX[i] = positions[i][0];
			slotY[i] = positions[i][1];
		}
	}

	/**
	 * Linear search by id; null when no enemies exist or none matches.
	 */
	public static BattleUnit findEnemyById(int id) {
		if (enemyUnits != null) {
			for (int i = 0; i < enemyUnits.length; i++) {
				if (enemyUnits[i].id == id) {
					return enemyUnits[i];
				}
			}
		}
		return null;
	}

	/**
	 * Builds the revive dialog, showing nothing when GameData.playerInfo is null. Owning that item
	 * gives a 280-high layout with its name and icon; otherwise a 200-high layout shows the
	 * currency cost for the scene's resurrectCostLevel. The frame is centered, e.g. top = (800 -
	 * 280) / 2 = 260.
	 */
	static void showResurrectDialog(BattleScene scene) {
		Panel panel = new Panel();
		panel.setGravity(Widget.FILL);
		panel.setBounds(new Rect2(0, 0, 480, 800));
		int height = 200;
		Item resurrectItem = GameData.playerInfo;
		if (resurrectItem != null) {
			boolean hasItem = GameData.playerData.countItem(resurrectItem) > 0;
			if (hasItem) {
				height = 280;
			}
			int top = (800 - height) / 2;
			NineSliceImage background = new NineSliceImage(
					UiAssets.dialogBackground.getImage(), 300, height);
			background.setBorders(10, 10, 10, 10);
			Frame backgroundFrame = new Frame(background.createImage());
			backgroundFrame.setBounds(new Rect2(90, top, 300, height));
			panel.add(backgroundFrame);
			BitmapImage normalImage = null;
			BitmapImage pressedImage = null;
			BitmapImage closeImage;
			// Load failures are printed, and images not yet loaded stay null.
			try {
				normalImage = BitmapImage.loadResourceDefault(LoongActivity.instance,
						bgn.gogohero1004.dl.R.drawable.btn_blank);
				pressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance,
						bgn.gogohero1004.dl.R.drawable.btn_blankp);
				closeImage = BitmapImage.loadResourceDefault(LoongActivity.instance,
						bgn.gogohero1004.dl.R.drawable.btn_close);
			} catch (Exception ex) {
				ex.printStackTrace();
				closeImage = null;
			}
			ClickButton confirmButton = new ClickButton(normalImage, pressedImage);
			confirmButton.setListener(new RestartGameListener(scene));
			if (hasItem) {
				Label itemLabel = new Label(GameUtil.getText(
						bgn.gogohero1004.dl.R.string.resurrect_with_item,
						new String[] { GameUtil.colorize(resurrectItem.getName(),
								GameTools.getQualityColor(resurrectItem.quality)) }));
				itemLabel.setAlignment(Widget.HCENTER | Widget.VCENTER);
				itemLabel.setBounds(new Rect2(100, top + 50, 280, 50));
				panel.add(itemLabel);
				BitmapImage icon = resurrectItem.getTemplate().icon;
				Frame iconView = new Frame(icon);
				iconView.setBadge(resurrectItem.createBadge((Entity) null));
				iconView.setBounds(new Rect2((480 - icon.getWidth()) / 2, top + 110,
						icon.getWidth(), icon.getHeight()));
				panel.add(iconView);
				confirmButton.setBounds(new Rect2((480 - normalImage.getWidth()) / 2,
						top + 200, normalImage.getWidth(), normalImage.getHeight()));
				panel.add(confirmButton);
			} else {
				TextView costText = new TextView(GameUtil.getText(
						bgn.gogohero1004.dl.R.string.resurrect_with_currency,
						new String[] { String.valueOf(GameData
								.resurrectCost(scene.resurrectCostLevel)) }),
						-1, -16777216);
				costText.setAlignment(Widget.HCENTER | Widget.VCENTER);
				costText.setBounds(new Rect2(90, top + 60, 300, 20));
				panel.add(costText);
				confirmButton.setBounds(new Rect2((480 - normalImage.getWidth()) / 2,
						top + 120, normalImage.getWidth(), normalImage.getHeight()));
				panel.add(confirmButton);
			}
			// The text is laid over the confirm button's bounds, so it sits on the blank button
			// image.
			TextView confirmText = new TextView("\u590d\u6d3b", -1, -16777216);
			confirmText.setAlignment(Widget.OUTLINE | Widget.VCENTER
					| Widget.HCENTER | Widget.SHADOW);
			confirmText.setBounds(confirmButton.getBounds());
			panel.add(confirmText);
			ClickButton closeButton = new ClickButton(closeImage, null);
			closeButton.setListener(new ConfirmActionListener(scene));
			// The frame spans x 90 to 390, so this puts the close button on its right edge.
			closeButton.setBounds(new Rect2(390 - closeImage.getWidth(), top,
					closeImage.getWidth(), closeImage.getHeight()));
			panel.add(closeButton);
			BaseDialog dialog = new BaseDialog("resurrect", panel, "");
			dialog.setModal(true);
			dialog.setGravity(Widget.FILL);
			Tracker.getHandler().show(dialog);
		}
	}

	/**
	 * Handles a normal battle start. The field order must match the sender: ally MP and jobs come
	 * after all enemy fields here. It then creates a new sound pool, reads the combo actions,
	 * loads the effect frames and sounds their skills need, and sets state 0 to begin the intro.
	 */
	public static void startBattle(PacketBuffer packet) {
		Tracker.getHandler().clearQueue();
		beginBattle(battleRef = packet.readInt());
		String message = packet.readString();
		byte type = packet.readByte();
		Scene.gameScene.battleType = type;
		// Must be set before setEnemyData, because createEnemyUnits mirrors enemies from isPvp.
		isPvp = type == 1;
		int result = packet.readInt();
		int warning = packet.readInt();
		if (warning == -1) {
			warningType = 1;
		} else if (warning == 1) {
			warningType = 2;
		} else {
			warningType = 0;
		}
		staminaEmpty = packet.readBoolean();
		int stageImageId = packet.readInt();
		byte[] allyFlags = packet.readBytes();
		byte[] enemyFlags = packet.readBytes();
		String[] allyNames = packet.readStrings();
		int[] allyHp = packet.readInts();
		int[] allyMaxHp = packet.readInts();
		byte[] allyLevels = packet.readBytes();
		int[] allySkills = packet.readInts();
		int[] allyMaxMp = packet.readInts();
		byte[] allyGrades = packet.readBytes();
		allyIds = indexOfOnes(allyFlags);
		String[] enemyNames = packet.readStrings();
		int[] enemyHp = packet.readInts();
		int[] enemyMaxHp = packet.readInts();
		byte[] enemyLevels = packet.readBytes();
		int[] enemySkills = packet.readInts();
		int[] enemyMaxMp = packet.readInts();
		byte[] enemyGrades = packet.readBytes();
		int[] allyMp = packet.readInts();
		int[] allyJobs = packet.readInts();
		int total = packet.readInt();
		enemyIds = indexOfOnes(enemyFlags);
		Scene.gameScene.setAllyData(allyFlags, allyNames, allyHp, allyMaxHp,
				allyLevels, allySkills, allyMaxMp, allyGrades, allyMp, allyJobs);
		Scene.gameScene.setEnemyData(enemyFlags, enemyNames, enemyHp,
				enemyMaxHp, enemyLevels, enemySkills, enemyMaxMp, enemyGrades);
		// Any boss switches to boss music and warning frame 3; without a boss the warning state is
		// skipped.
		boolean hasBoss = false;
		for (BattleUnit unit : enemyUnits) {
			if (unit.isBoss()) {
				hasBoss = true;
				break;
			}
		}
		if (hasBoss) {
			bgmName = "battle_boss";
			warningType = 3;
		} else {
			bgmName = "battle_normal";
		}
		skipWarning = !hasBoss;
		skipFadeIn = false;
		pendingActions.clear();
		// Up to 10 streams on stream type 3 (the music stream).
		soundPool = new SoundPool(10, 3, 0);
		soundIds.clear();
		playingSoundIds.clear();
		updateSoundRates();
		loadSound("spellcharge");
		loadSound("crit");
		loadSound("monsterskill");
		loadSound("die");
		loadSound("block");
		loadSound("dodge");
		loadSound("dropcoin");
		HashSet skillIds = new HashSet();
		short actionCount = packet.readShort();
		// A failing action is printed and skipped, and the rest are still read.
		for (int i = 0; i < actionCount; i++) {
			try {
				BattleComboEffect action = BattleComboEffect.deserialize(packet.readBytes());
				BattleUnit attacker = action.attacker;
				int skill;
				if (attacker.getSkillId() == -1) {
					skill = attacker.getDefaultSkill();
				} else {
					skill = action.skillParam;
				}
				// Bits 2-11 and 12-21 each hold a skill id; e.g. (3 << 12) | (5 << 2) = 12308
				// yields 5 and 3, and both go into skillIds.
				int primarySkill = skill >> 2 & 0x3ff;
				skillIds.add(skill >> 12 & 0x3ff);
				skillIds.add(primarySkill);
				pendingActions.addElement(action);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Gathers frame names from every map for each skill id, skipping null arrays and arrays of
		// one entry; a set removes duplicates.
		HashSet frameNames = new HashSet();
		for (Integer skillId : (HashSet<Integer>) skillIds) {
			String[] chargeNames = (String[]) skillChargeNames.get(skillId);
			if (chargeNames != null && chargeNames.length > 1) {
				Collections.addAll(frameNames, chargeNames);
			}
			String[] primaryNames = (String[]) skillPrimaryNames.get(skillId);
			if (primaryNames != null && primaryNames.length > 1) {
				Collections.addAll(frameNames, primaryNames);
			}
			String[] secondaryNames = (String[]) skillSecondaryNames.get(skillId);
			if (secondaryNames != null && secondaryNames.length > 1) {
				Collections.addAll(frameNames, secondaryNames);
			}
			String[] soundNames = (String[]) skillSoundNames.get(skillId);
			if (soundNames != null) {
				for (String soundName : soundNames) {
					if (soundName != null && !soundIds.containsKey(soundName)) {
						loadSound(soundName);
					}
				}
			}
		}
		// Loads only names that are not empty and not yet in effectFrames, and records each for
		// release in clearBattle.
		for (String name : (HashSet<String>) frameNames) {
			if (name != null && !name.equals("") && effectFrames.get(name) == null) {
				BitmapImage image = BitmapImage.loadNamedResourceAlt(
						LoongActivity.instance, "be_" + name);
				effectFrames.put(name, image);
				loadedEffectNames.add(name);
			}
		}
		// Units on their default skill get sound "skill_<job>_<variant>", e.g. "skill_2_1"; others
		// get "skill" plus the skill id.
		for (BattleUnit unit : allyUnits) {
			if (unit != null) {
				String soundName;
				if (unit.getSkillId() == -1) {
					soundName = new StringBuilder("skill").append("_")
							.append(unit.jobType).append("_")
							.append(unit.variant).toString();
				} else {
					soundName = new StringBuilder("skill")
							.append(unit.getSkillId()).toString();
				}
				if (!soundIds.containsKey(soundName)) {
					loadSound(soundName);
				}
			}
		}
		// Integer division, e.g. a total of 9 with 3 enemies gives 3; at least one enemy is
		// required here.
		waveCount = total / enemyUnits.length;
		Scene.gameScene.accumulatedDamage = 0;
		Scene.gameScene.comboCount = 0;
		Scene.gameScene.killCount = 0;
		Scene.gameScene.initSlotPositions();
		Scene.gameScene.loadStageImage(stageImageId);
		Scene.gameScene.placeUnits(allyFlags, enemyFlags);
		Scene.gameScene.battleState = 0;
		introFrame = 0;
		Scene.gameScene.resultMessage = message;
		Scene.gameScene.battleResult = result;
		Scene.gameScene.ready = true;
		Tracker.endLoading();
	}

	/**
	 * Opens "sound/<name>.ogg" from the assets; a missing file is printed and stores no id, so
	 * playSound stays silent for that name. Requires soundPool to be set.
	 */
	private static void loadSound(String name) {
		AssetFileDescriptor descriptor;
		try {
			descriptor = LoongActivity.instance.getAssets().openFd(
					"sound/" + name + ".ogg");
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		int soundId = soundPool.load(descriptor, 1);
		try {
			descriptor.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		soundIds.put(name, soundId);
	}

	/**
	 * Moves each entity found by GameTools.findEntity to its slot position, allies from allyFlags
	 * and enemies from enemyFlags plus 9. Only the local copy of enemyFlags is shifted, and entity
	 * lookup still uses enemyIds from the unshifted flags.
	 */
	private void placeUnits(byte[] allyFlags, byte[] enemyFlags) {
		int[] allySlots = indexOfOnes(allyFlags);
		for (int i = 0; i < allyIds.length; i++) {
			Entity entity = GameTools.findEntity(allyIds[i], 10);
			if (entity != null) {
				entity.setPosition(slotX[allySlots[i]], slotY[allySlots[i]]);
			}
		}
		int[] enemySlots;
		if (isPvp) {
			// In PvP the first three enemy flags are dropped and the rest shifted forward.
			if (enemyFlags.length > 3) {
				// E.g. {0,0,0,1,0,1} becomes {1,0,1,0,0,0}, giving indices 1 and 3 and slots 10
				// and 12.
				byte[] shifted = new byte[enemyFlags.length];
				for (int i = 0; i < enemyFlags.length - 3; i++) {
					shifted[i] = enemyFlags[i + 3];
				}
				for (int i = enemyFlags.length - 3; i < enemyFlags.length; i++) {
					shifted[i] = 0;
				}
				enemyFlags = shifted;
			}
			enemySlots = indexOfOnes(enemyFlags);
		} else {
			enemySlots = indexOfOnes(enemyFlags);
		}
		// Enemy slot positions start at index 9.
		for (int i = 0; i < enemyIds.length; i++) {
			Entity entity = GameTools.findEntity(enemyIds[i], 11);
			if (entity != null) {
				entity.setPosition(slotX[enemySlots[i] + 9], slotY[enemySlots[i] + 9]);
			}
		}
	}

	/**
	 * Returns one-based positions of bytes equal to 1, e.g. {0,1,1,0,1} gives {2,3,5}.
	 */
	private static int[] indexOfOnes(byte[] flags) {
		int[] indices = new int[countOnes(flags)];
		int count = 0;
		for (int i = 0; i < flags.length; i++) {
			if (flags[i] == 1) {
				indices[count] = i + 1;
				count++;
			}
		}
		return indices;
	}

	/**
	 * Starts a talk battle from a packet laid out like applyBattleStart's, but with type and
	 * result ints and no dropped fields. It skips the warning and fade-in, hides every HP bar and
	 * plays "talk1"; it creates no sound pool and loads no effect frames.
	 */
	public static void startTalkBattle(PacketBuffer packet) {
		// Set first, so a battle packet that arrives during this talk is held by queueBattle.
		isTalkBattle = true;
		Tracker.getHandler().clearQueue();
		isPvp = false;
		beginBattle(battleRef = packet.readInt());
		String message = packet.readString();
		byte type = packet.readByte();
		int result = packet.readInt();
		int stageImageId = packet.readInt();
		byte[] allyFlags = packet.readBytes();
		byte[] enemyFlags = packet.readBytes();
		String[] allyNames = packet.readStrings();
		int[] allyHp = packet.readInts();
		int[] allyMaxHp = packet.readInts();
		byte[] allyLevels = packet.readBytes();
		int[] allySkills = packet.readInts();
		int[] allyMaxMp = packet.readInts();
		byte[] allyGrades = packet.readBytes();
		int[] allyMp = packet.readInts();
		int[] allyJobs = packet.readInts();
		allyIds = indexOfOnes(allyFlags);
		String[] enemyNames = packet.readStrings();
		int[] enemyHp = packet.readInts();
		int[] enemyMaxHp = packet.readInts();
		byte[] enemyLevels = packet.readBytes();
		int[] enemySkills = packet.readInts();
		int[] enemyMaxMp = packet.readInts();
		byte[] enemyGrades = packet.readBytes();
		enemyIds = indexOfOnes(enemyFlags);
		skipWarning = true;
		skipFadeIn = true;
		skipZoom = false;
		Scene.gameScene.battleType = type;
		Scene.gameScene.setAllyData(allyFlags, allyNames, allyHp, allyMaxHp,
				allyLevels, allySkills, allyMaxMp, allyGrades, allyMp, allyJobs);
		Scene.gameScene.setEnemyData(enemyFlags, enemyNames, enemyHp,
				enemyMaxHp, enemyLevels, enemySkills, enemyMaxMp, enemyGrades);
		pendingActions.clear();
		readPendingActions(packet);
		Scene.gameScene.initSlotPositions();
		Scene.gameScene.loadStageImage(stageImageId);
		Scene.gameScene.placeUnits(allyFlags, enemyFlags);
		Scene.gameScene.battleState = 0;
		introFrame = 0;
		Scene.gameScene.resultMessage = message;
		Scene.gameScene.battleResult = result;
		Scene.gameScene.ready = true;
		for (BattleUnit unit : allyUnits) {
			unit.showHpBar = false;
		}
		for (BattleUnit unit : enemyUnits) {
			unit.showHpBar = false;
		}
		bgmName = "talk1";
		Tracker.endLoading();
	}

	/**
	 * During a talk battle the packet waits in pendingTalkPacket until resume sees the action
	 * queue empty.
	 */
	public static void queueBattle(PacketBuffer packet) {
		if (isTalkBattle) {
			pendingTalkPacket = packet;
		} else {
			startBattle(packet);
		}
	}

	/**
	 * Reads four reward ints, then a byte block holding currency entries (type then amount) and
	 * items. Type 0 adds to the money total and type 3 to the PvP total, while types 1 and 2 are
	 * only recorded.
	 */
	public static void applyRewards(PacketBuffer packet) {
		int exp = packet.readInt();
		int money = packet.readInt();
		int see = packet.readInt();
		int pvp = packet.readInt();
		rewardExp = exp;
		rewardMoney = money;
		rewardSee = see;
		rewardPvp = pvp;
		rewardList.clear();
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(
				packet.readBytes()));
		try {
			byte currencyCount = stream.readByte();
			Scene.chatScene.addCrystals(currencyCount);
			for (int i = 0; i < currencyCount; i++) {
				switch (stream.readInt()) {
				case 0: {
					int amount = stream.readInt();
					rewardMoney += amount;
					GameData.shopData.add(new GoldReward(amount));
					break;
				}
				case 1:
				case 2: {
					int amount = stream.readInt();
					GameData.shopData.add(new GoldReward(amount));
					break;
				}
				case 3: {
					int amount = stream.readInt();
					rewardPvp += amount;
					GameData.shopData.add(new GoldReward(amount));
					break;
				}
				default:
					break;
				}
			}
			byte itemCount = stream.readByte();
			Scene.chatScene.addCrystals(itemCount);
			for (int i = 0; i < itemCount; i++) {
				Item item = new Item();
				item.load(stream);
				rewardList.add(item);
				GameData.shopData.add(item);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		GameTools.log("Battle", "exp=" + exp + " money=" + money + " see=" + see);
		// Picks which enemies show drops: the coin bag rule first, then each item goes to a random
		// enemy left in dropMap, and several items may land on one enemy.
		Random random = new Random();
		Map dropMap = new HashMap();
		try {
			if (enemyUnits == null) {
				Log.d("BattleArmy", " == NULL");
			}
			for (int i = 0; i < enemyUnits.length; i++) {
				dropMap.put(i, new Vector());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A random enemy drops the coin bag; it then takes no item drop.
		if (rewardMoney > 0 && (rewardList.size() <= 0 || enemyUnits.length > 1)) {
			int coinIndex = random.nextInt(enemyUnits.length);
			enemyUnits[coinIndex].coinType = 1;
			enemyUnits[coinIndex].setDropImage(goldBagFrames[goldBagFrames.length - 1]);
			dropMap.remove(Integer.valueOf(coinIndex));
		}
		// E.g. with 3 enemies, money and 2 items, one enemy gets the bag and the items go among
		// the other two; a lone enemy with items gets no bag and takes coinType 2.
		if (rewardList.size() > 0) {
			Object[] indices = dropMap.keySet().toArray();
			for (int i = 0; i < rewardList.size(); i++) {
				Item drop = (Item) rewardList.get(i);
				Integer slot = (Integer) indices[random.nextInt(indices.length)];
				((Vector) dropMap.get(slot)).add(drop);
				enemyUnits[slot.intValue()].coinType = 2;
			}
		}
	}

	/**
	 * Reads a short count, then one byte block per action parsed as a TalkEvent; a failing block
	 * is printed and skipped.
	 */
	private static void readPendingActions(PacketBuffer packet) {
		short count = packet.readShort();
		for (int i = 0; i < count; i++) {
			try {
				pendingActions.addElement(TalkEvent.load(packet.readBytes()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * After a paid revival (reply 49.87) the battle that the server sent again is fought from its
	 * start: the result windows close and the scene is entered anew.
	 */
	public static void resumeBattle() {
		Tracker.getHandler().closeAll();
		resultShown = false;
		// Cleared so finishBattle runs its result logic again for the refought battle.
		Scene.gameScene.resultHandled = false;
		Scene.gameScene.enter();
	}

	/**
	 * Tears down the battle: units are disposed and nulled, and the player's own units are reset
	 * and shown. BATTLEFLG is reset to 0, undoing beginBattle. The pool and this battle's effect
	 * images are released, while images from loadBattleAssets stay.
	 */
	public static void clearBattle() {
		battleRef = -1;
		GameData.playerData.battleCooldown = 2000;
		AreaManager.transitioning = false;
		if (allyUnits != null) {
			for (BattleUnit unit : allyUnits) {
				unit.dispose();
			}
		}
		if (enemyUnits != null) {
			for (BattleUnit unit : enemyUnits) {
				unit.dispose();
			}
		}
		allyUnits = null;
		enemyUnits = null;
		GameData.playerData.restoreAfterBattle();
		for (int i = 0; GameData.playerData.battleUnits != null
				&& i < GameData.playerData.battleUnits.size(); i++) {
			BattleUnit unit = (BattleUnit) GameData.playerData.battleUnits.elementAt(i);
			unit.reset();
			unit.visible = true;
			unit.inBattle = false;
			unit.refresh();
		}
		ItemManager.processPendingDrops();
		ValueStore.putInt("BATTLEFLG", 0);
		pendingActions.removeAllElements();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundIds.clear();
		playingSoundIds.clear();
		// Only names loaded for this battle are released; a failing release is printed and the
		// name is still removed.
		for (String name : (Vector<String>) loadedEffectNames) {
			BitmapImage image = (BitmapImage) effectFrames.get(name);
			if (image != null) {
				try {
					image.release();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			effectFrames.remove(name);
		}
		loadedEffectNames.clear();
	}

	/**
	 * Allies are searched first, so an id present on both sides returns the ally.
	 */
	public static BattleUnit findUnitById(int id) {
		BattleUnit unit = findAllyById(id);
		return unit == null ? findEnemyById(id) : unit;
	}

	/**
	 * findUnitById under the name the scripts use.
	 */
	public static BattleUnit findUnit(int id) {
		return findUnitById(id);
	}

	/**
	 * Script native 308: sends the support request that the script has built.
	 */
	public static void requestSupport(PacketBuffer packet) {
		GameUtil.sendPacket(packet);
	}

	/**
	 * Script native 314: the player takes the form of their unit with this id, which the name,
	 * title and ability lookups then report; an unknown id ends the transformation.
	 */
	public final void transform(int unitId) {
		GameData.playerData.transformUnit = GameData.playerData.getUnit(unitId);
		// The flag follows the lookup, so an unknown id clears it.
		GameData.playerData.transformed = GameData.playerData.transformUnit != null;
	}

	/**
	 * A positive code is an ally id; zero or negative adds 128 to get an enemy id, e.g. -127 gives
	 * enemy 1.
	 */
	public static BattleUnit findUnitBySlot(int code) {
		return code > 0 ? findAllyById(code) : findEnemyById(code + 128);
	}

	public static void setResurrectSlot(int slot) {
		// Any value other than 0 or 1 is stored as 0.
		resurrectItemSlot = slot != 0 && slot != 1 ? 0 : slot;
	}

	public static void setPendingReturnScene(int sceneId) {
		pendingReturnSceneId = sceneId;
	}

	/**
	 * Speeds 1-3 map to frames 0-2, and anything else to frame 0, e.g. speed 5.
	 */
	public static BitmapImage getSpeedFrame(int speed) {
		int index = speed - 1;
		int frame = index < 0 || index >= speedFrames.length ? 0 : index;
		return speedFrames[frame];
	}

	/**
	 * The parameter shadows the static field, so it is written through the class name; setting
	 * BATTLEFLG to 1 pairs with clearBattle setting it to 0.
	 */
	private static void beginBattle(int battleRef) {
		TargetSelector.pendingTarget = null;
		BattleScene.battleRef = battleRef;
		GameData.playerData.battleActive = true;
		ValueStore.putInt("BATTLEFLG", 1);
		GameData.playerData.setState((byte) 3);
	}

	/**
	 * Reads "image_<id>.jpg" from stage.img, opening the file once per battle; a failure is
	 * printed and leaves the previous image in place.
	 */
	private void loadStageImage(int stageImageId) {
		try {
			if (stageFile == null) {
				stageFile = new PackedResource("stage.img");
			}
			this.stageImageId = stageImageId;
			String fileName = "image_" + stageImageId + ".jpg";
			stageImage = BitmapImage.fromBytes(stageFile.read(fileName));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final boolean isCacheable() {
		return false;
	}

	/**
	 * Loads the follow-up packet's battle in place: applyBattleStart replaces the unit data, then
	 * rebuildBattle rebuilds the units and skips straight to the start delay. The previous HUD
	 * dialogs are closed after that.
	 */
	private void loadFollowUpBattle() {
		applyBattleStart(followUpPacket);
		SoundManager.getInstance().stopMusic(bgmName);
		bgmName = "talk1";
		SoundManager.getInstance().loadMusic(bgmName);
		SoundManager.getInstance().playMusic(bgmName, true);
		rebuildBattle();
		// Cleared so the next empty queue finishes the battle instead of loading this one again.
		followUpPacket = null;
		if (hudDialog != null) {
			hudDialog.close();
			hudDialog = null;
		}
		if (extraDialog != null) {
			extraDialog.close();
			extraDialog = null;
		}
	}

	/**
	 * Rebuilds units from the stored arrays and goes straight to state 3, skipping the intro.
	 * isTalkBattle is set first, so buildActionPanels builds no HUD. Slot positions are set before
	 * placeUnits reads them, and the sort comes after allUnits is filled.
	 */
	public final void rebuildBattle() {
		isTalkBattle = true;
		startDelay = 1000;
		allyUnits = null;
		enemyUnits = null;
		createAllyUnits();
		createEnemyUnits();
		allUnits = new BattleUnit[allyUnits.length + enemyUnits.length];
		System.arraycopy(allyUnits, 0, allUnits, 0, allyUnits.length);
		System.arraycopy(enemyUnits, 0, allUnits, allyUnits.length, enemyUnits.length);
		buildActionPanels();
		initSlotPositions();
		placeUnits(allyFlags, enemyFlags);
		sortUnitsByPriority();
		visibleUnits = allUnits;
		fadePaint = null;
		focusedUnits = null;
		battleState = 3;
		actionFrame = 0;
		effectMode = 0;
		for (BattleUnit unit : allyUnits) {
			unit.showHpBar = false;
		}
		for (BattleUnit unit : enemyUnits) {
			unit.showHpBar = false;
		}
	}

	/**
	 * Runs once per battle, guarded by resultHandled. It stops the music, reports damage and
	 * kills, and shows a result by battleResult. fadePaint starts fully transparent black and
	 * resets the unit lists, so every unit is drawn under it.
	 */
	public final void finishBattle() {
		Tracker.getHandler().clearQueue();
		if (!resultHandled) {
			resultHandled = true;
			if (skipAllAnimations) {
				Scene.switchScene(returnSceneId, false);
				resultShown = false;
			} else {
				SoundManager.getInstance().stopMusic(bgmName);
				Paint paint = new Paint();
				paint.setColor(-16777216);
				paint.setAlpha(0);
				fadePaint = paint;
				focusedUnits = null;
				visibleUnits = allUnits;
				if (accumulatedDamage > 0) {
					GameUtil.sendPacket((byte) 49, (byte) 83, accumulatedDamage);
					accumulatedDamage = 0;
				}
				if (killCount > 0) {
					GameUtil.sendPacket((byte) 49, (byte) 84, killCount);
				}
				waveCount = 0;
				killCount = 0;
				comboCount = 0;
				if (battleResult == 0) {
					battleState = 6;
					SoundManager.getInstance().stopMusic(bgmName);
					bgmName = "win";
					SoundManager.getInstance().loadMusic(bgmName);
					SoundManager.getInstance().playMusic(bgmName, false);
					// Only type 0 records progress: the chapter is code >> 16, the level the low
					// byte; e.g. code 0x00030102 marks level 2 of chapter 3 at the stage index
					// StageManager gives.
					if (battleType == 0) {
						GameData.playerData.lastStageCode = this.stageCode;
						StageManager stageManager = GameData.playerData.stageManager;
						int code = this.stageCode;
						int stageIndex = StageManager.getStageIndex(code);
						int levelIndex = code & 0xff;
						Chapter chapter = stageManager.getChapter(code >> 16 & 0xffff);
						if (chapter != null) {
							StageEntry stage = chapter.getStage(stageIndex);
							if (stage != null) {
								stage.complete(levelIndex);
							}
						}
					}
					// PvP wins list PvP points and money and show the result message above a win
					// banner.
					if (battleType == 1) {
						RewardPopup popup = new RewardPopup("pkResult", 1);
						popup.setBackgroundType(0);
						popup.setResultType(0);
						ArrayList rewards = new ArrayList();
						if (rewardPvp > 0) {
							rewards.add(RewardItem.create(3, rewardPvp));
						}
						if (rewardMoney > 0) {
							rewards.add(RewardItem.create(0, rewardMoney));
						}
						Label descLabel = new Label(resultMessage);
						descLabel.setTextColor(-256);
						descLabel.setBounds(new Rect2(100, 308, 300, 60));
						descLabel.setName("lblDesc");
						popup.getPanel().add(descLabel);
						popup.findButton("button").setListener(new CloseWindowListener(this, popup));
						popup.setRewards(rewards);
						popup.layout();
						PointF offset = popup.getContentView().getOffset();
						BannerWidget winImage = new BannerWidget("battlewin",
								(int) offset.x + 240, (int) offset.y + 400 + 70);
						winImage.setBounds(new Rect2(0, 0, 480, (int) offset.y + 400 + 70));
						popup.getPanel().add(winImage);
						Tracker.getHandler().show(popup);
						resultShown = true;
					} else {
						ArrayList rewards = new ArrayList();
						if (rewardMoney > 0) {
							rewards.add(RewardItem.create(0, rewardMoney));
						}
						if (rewardExp > 0) {
							rewards.add(RewardItem.create(2, rewardExp));
						}
						RewardPopup popup;
						// Without drops the popup takes style 1; with drops it takes style 0 and
						// adds one chest entry typed by the first drop.
						if (rewardList.size() == 0) {
							popup = new RewardPopup("battleResult", 1);
						} else {
							popup = new RewardPopup("battleResult", 0);
							Item firstDrop = (Item) rewardList.get(0);
							RewardItem chestItem = new RewardItem();
							chestItem.icon = UiAssets.treasureIcon;
							chestItem.label = "\u5b9d\u7bb1";
							chestItem.type = firstDrop.typeId;
							rewards.add(chestItem);
						}
						popup.setBackgroundType(0);
						popup.setResultType(0);
						popup.findButton("button").setListener(new CloseAndRefreshListener(this, popup));
						popup.setRewards(rewards);
						popup.layout();
						PointF offset = popup.getContentView().getOffset();
						BannerWidget winImage = new BannerWidget("battlewin",
								(int) offset.x + 240, (int) offset.y + 400 + 70);
						winImage.setBounds(new Rect2(0, 0, 480, (int) offset.y + 400 + 70));
						popup.getPanel().add(winImage);
						popup.startAnimation();
						popup.showEffects();
						Tracker.getHandler().show(popup);
						resultShown = true;
						// The tracker key is "chapter_stage_level" in mode 0 and "chapter_stage"
						// otherwise.
						if (stageMode == 0) {
							StageTracker.onStageCleared(new StringBuilder(
									String.valueOf(this.stageCode >> 16 & 0xffff))
									.append("_")
									.append(StageManager.getStageIndex(this.stageCode))
									.append("_").append(this.stageCode & 0xff)
									.toString());
						} else {
							StageTracker.onStageCleared(new StringBuilder(
									String.valueOf(this.stageCode >> 16 & 0xffff))
									.append("_")
									.append(StageManager.getStageIndex(this.stageCode))
									.toString());
						}
					}
				} else if (battleResult == 1) {
					SoundManager.getInstance().stopMusic(bgmName);
					bgmName = "fail";
					SoundManager.getInstance().loadMusic(bgmName);
					SoundManager.getInstance().playMusic(bgmName, false);
					battleState = 7;
					if (battleType == 1) {
						RewardPopup popup = new RewardPopup("pkResult", 1);
						popup.setBackgroundType(0);
						popup.setResultType(1);
						ArrayList rewards = new ArrayList();
						if (rewardPvp > 0) {
							rewards.add(RewardItem.create(3, rewardPvp));
						}
						if (rewardMoney > 0) {
							rewards.add(RewardItem.create(0, rewardMoney));
						}
						Label descLabel = new Label(resultMessage);
						// The message moves down 25 pixels when there are no rewards to list.
						if (rewards.size() == 0) {
							descLabel.setBounds(new Rect2(110, 338, 290, 60));
						} else {
							descLabel.setBounds(new Rect2(110, 313, 290, 60));
						}
						descLabel.setName("lblDesc");
						popup.getPanel().add(descLabel);
						popup.findButton("button").setListener(new DismissWindowListener(this, popup));
						popup.setRewards(rewards);
						popup.layout();
						Tracker.getHandler().show(popup);
						resultShown = true;
					} else {
						RewardPopup popup = new RewardPopup("battleResult", 1);
						popup.clearButtons();
						popup.setBackgroundType(1);
						popup.setResultType(1);
						Panel panel = popup.getPanel();
						// An empty stamina message comes first, then victoryProgress above 30,
						// then above 20, then the default loss text.
						String message = staminaEmpty
								? "\u8010\u529b\u4e3a\u96f6\u65f6\u5168\u961f\u80fd\u529b\u5927\u5e45\u4e0b\u964d\uff0c\u6b64\u65f6\u6311\u6218\u5f3a\u654c\u4e0d\u662f\u660e\u667a\u7684\u884c\u4e3a\u3002"
								: GameData.playerData.victoryProgress > 30
										? GameUtil.getText(bgn.gogohero1004.dl.R.string.Battle_msgTwo, new String[0])
										: GameData.playerData.victoryProgress > 20
												? GameUtil.getText(bgn.gogohero1004.dl.R.string.Battle_msgThree, new String[0])
												: GameUtil.getText(bgn.gogohero1004.dl.R.string.Battle_msgLose, new String[0]);
						Label messageLabel = new Label(message);
						messageLabel.setBounds(new Rect2(122, 369, 250, 100));
						messageLabel.setGravity(Widget.VCENTER);
						panel.add(messageLabel);
						// The default button is hidden; the two added buttons are found again by
						// name to set their images and listeners.
						popup.findButton("button").setVisible(false);
						Button2 resurrectButton = new Button2("btn0", "");
						resurrectButton.setBounds(new Rect2(91, 506, 142, 54));
						panel.add(resurrectButton);
						popup.findButton("btn0").setImageName("resurrection");
						popup.findButton("btn0").setListener(new ResurrectionButtonListener(this, popup));
						Button2 backButton = new Button2("btn1", "");
						backButton.setBounds(new Rect2(251, 506, 142, 54));
						panel.add(backButton);
						popup.findButton("btn1").setImageName("btn_back");
						popup.findButton("btn1").setListener(new BackButtonListener(this, popup));
						Tracker.getHandler().show(popup);
						if (stageMode == 0) {
							StageTracker.onStageFailed(new StringBuilder(
									String.valueOf(this.stageCode >> 16 & 0xffff))
									.append("_")
									.append(StageManager.getStageIndex(this.stageCode))
									.append("_").append(this.stageCode & 0xff)
									.toString());
						} else {
							StageTracker.onStageFailed(new StringBuilder(
									String.valueOf(this.stageCode >> 16 & 0xffff))
									.append("_")
									.append(StageManager.getStageIndex(this.stageCode))
									.toString());
						}
					}
				} else if (battleResult != 3) {
					battleState = 5;
					BaseDialog dialog = new BaseDialog("battleresult",
							resultMessage, true, BaseDialog.BUTTON_OK, null);
					Tracker.getHandler().show(dialog);
					dialog.setListener(new CloseCallback(this));
				}
			}
		}
	}

	public final Paint getFadePaint() {
		return fadePaint;
	}

	public final void clearFadePaint() {
		fadePaint = null;
	}

	public final void resetUnitLists() {
		visibleUnits = allUnits;
		focusedUnits = null;
	}

	/**
	 * Requires a start handler to have built allyUnits and enemyUnits. It plays the battle music,
	 * builds the HUD and queue, merges and sorts the units, and applies any pending return scene.
	 */
	@Override
	public final void enter() {
		SoundManager.getInstance().stopAll();
		if (bgmName != "") {
			SoundManager.getInstance().loadMusic(bgmName);
			SoundManager.getInstance().playMusic(bgmName, true);
		}
		Tracker.getHandler().setBlocked(false, false, false);
		Tracker.getHandler().setVisible(false, false, false);
		buildActionPanels();
		allUnits = new BattleUnit[allyUnits.length + enemyUnits.length];
		System.arraycopy(allyUnits, 0, allUnits, 0, allyUnits.length);
		System.arraycopy(enemyUnits, 0, allUnits, allyUnits.length, enemyUnits.length);
		sortUnitsByPriority();
		visibleUnits = allUnits;
		fadePaint = null;
		focusedUnits = null;
		if (pendingReturnSceneId >= 0) {
			// A pending return scene is applied unless the battle was lost, and it is cleared
			// either way.
			if (battleResult != 1) {
				Scene.gameScene.returnSceneId = pendingReturnSceneId;
			}
			pendingReturnSceneId = -1;
		}
		actionFrame = 0;
	}

	public final void setFadePaint(Paint paint) {
		this.fadePaint = paint;
	}

	@Override
	public final void render(Canvas2 canvas) {
		// Mode 1 steps through Effect.jumpSteps and wraps around. Modes 2 and 3 advance to
		// their last step and hold there until update resets effectFrame.
		if (effectMode == 1) {
			GameUtil.applyShake(canvas, Effect.jumpSteps[effectFrame][0],
					Effect.jumpSteps[effectFrame][1]);
			if (effectFrame >= Effect.jumpSteps.length - 1) {
				effectFrame = 0;
			} else {
				effectFrame++;
			}
		} else if (effectMode == 2) {
			int[] fadeSteps = Effect.fadeSteps;
			if (effectFrame < Effect.fadeSteps.length - 1) {
				effectFrame++;
			}
		} else if (effectMode == 3) {
			int[] flashSteps = Effect.flashSteps;
			if (effectFrame < Effect.flashSteps.length - 1) {
				effectFrame++;
			}
		}
		// In state 0 the stage grows by zoomScales[introFrame], e.g. 1.2 at step 9, and for the
		// first five steps a black overlay fades with alpha (5 - introFrame) * 20, from 100 down
		// to 20.
		if (stageImage != null) {
			canvas.setClip(0, 0, 480, 800);
			canvas.fillBackground(0);
			canvas.clipRect(0, 0, 480, 800);
			if (battleState == 0) {
				int width = (int) (stageImage.getWidth() * zoomScales[introFrame]);
				int height = (int) (stageImage.getHeight() * zoomScales[introFrame]);
				canvas.drawImageSized(stageImage, 240, 400, width, height, 3);
				if (introFrame < 5) {
					Paint paint = new Paint();
					paint.setColor(-16777216);
					paint.setAlpha((5 - introFrame) * 20);
					canvas.applyPaint(paint);
				}
			} else {
				canvas.drawImage(stageImage, 240, 400, 3);
			}
		}
		// Layers are drawn in order: action back layer, visible units, dimming overlay, focused
		// units, action front layer, talk event, warning.
		BattleComboEffect comboAction = null;
		TalkEvent talkEvent = null;
		if (battleState == 4 && actionQueue.size() > 0) {
			if (actionQueue.elementAt(0) instanceof BattleComboEffect) {
				comboAction = (BattleComboEffect) actionQueue.elementAt(0);
			} else if (actionQueue.elementAt(0) instanceof TalkEvent) {
				talkEvent = (TalkEvent) actionQueue.elementAt(0);
			}
		}
		if (comboAction != null) {
			comboAction.drawBack(canvas);
		}
		if (visibleUnits != null) {
			for (int i = 0; i < visibleUnits.length; i++) {
				visibleUnits[i].draw(canvas);
			}
		}
		// Sits between the two unit lists, so focused units appear undimmed above it.
		if (fadePaint != null) {
			canvas.getCanvas().drawRect(new Rect(0, 0, 480, 800), fadePaint);
		}
		if (focusedUnits != null) {
			for (int i = 0; i < focusedUnits.length; i++) {
				focusedUnits[i].draw(canvas);
			}
		}
		if (comboAction != null) {
			comboAction.drawFront(canvas);
		}
		if (talkEvent != null) {
			talkEvent.draw(canvas);
		}
		// The warning frame pulses with flashAlphas over the background; warningType 0-3 picks one
		// of the four frames.
		if (battleState == 2) {
			canvas.drawImage(warningBg, 240, 350, 3);
			Paint paint = new Paint();
			paint.setAlpha(flashAlphas[introFrame]);
			canvas.drawImage(warningFrames[warningType], 240, 350, 3, paint);
		}
	}

	/**
	 * A tap removes a talk event at the queue head, and a combo action at the head gets the touch
	 * instead.
	 */
	@Override
	public final void onTouchDown(TouchEvent event) {
		if (actionQueue.size() > 0) {
			Object first = actionQueue.get(0);
			if (first instanceof TalkEvent) {
				actionQueue.remove(0);
				// As when a talk event ends in update, so the next action starts on its first frame.
				actionFrame = 0;
			} else if (first instanceof BattleComboEffect) {
				((BattleComboEffect) first).onTouch(event);
			}
		}
		super.onTouchDown(event);
	}

	/**
	 * Splits allUnits by slot, not id, keeping order within each list. Every id must match exactly
	 * one unit's slot, since the array sizes come from ids.length; e.g. ids {10, 11} among 6 units
	 * give 4 visible and 2 focused.
	 */
	public final void splitUnitsByIds(int[] ids) {
		visibleUnits = new BattleUnit[allUnits.length - ids.length];
		focusedUnits = new BattleUnit[ids.length];
		int focusedCount = 0;
		int visibleCount = 0;
		for (int i = 0; i < allUnits.length; i++) {
			BattleUnit unit = allUnits[i];
			boolean matched = false;
			for (int j = 0; j < ids.length; j++) {
				if (unit.slot == ids[j]) {
					matched = true;
					break;
				}
			}
			if (matched) {
				focusedUnits[focusedCount] = unit;
				focusedCount++;
			} else {
				visibleUnits[visibleCount] = unit;
				visibleCount++;
			}
		}
	}

	public final void addKill() {
		killCount++;
	}

	public final int getComboCount() {
		return comboCount;
	}

	public final BattleUnit[] getAllUnits() {
		return allUnits;
	}

	public final void leaveBattle() {
		Tracker.getHandler().closeAll();
		Scene.switchScene(returnSceneId, false);
	}

	/**
	 * resetUnitLists runs before clearBattle nulls the units. The skip flags are cleared so the
	 * next battle starts with the full intro.
	 */
	@Override
	public final void exit() {
		resetUnitLists();
		fadePaint = null;
		stageImage = null;
		warningType = 0;
		skipZoom = false;
		skipFadeIn = false;
		skipBattle = false;
		clearBattle();
		stageFile = null;
		resultShown = false;
		ready = false;
		resultHandled = false;
		SoundManager.getInstance().stopMusic(bgmName);
	}

	@Override
	public final boolean isModal() {
		return ready;
	}

	/**
	 * Drops the ready flag and any held follow-up or talk state, so the next battle starts fresh.
	 */
	@Override
	public final void pause() {
		ready = false;
		startDelay = 1000;
		actionFrame = 0;
		pendingSkip = false;
		isTalkBattle = false;
		followUpPacket = null;
	}

	/**
	 * Runs battleSpeed update steps per call, e.g. two at speed 2. Each step updates every unit
	 * and then advances the current battleState.
	 */
	@Override
	public final void resume() {
		for (int step = 0; step < battleSpeed; step++) {
			// When pumpUi is set, pending UI work is processed once per step.
			if (pumpUi) {
				Tracker.processPending();
			}
			for (int i = 0; i < allUnits.length; i++) {
				allUnits[i].update();
			}
			if (this.battleState == 4) {
				// A talk battle ended with a held battle packet: the scene exits, starts the held
				// battle through queueBattle, and enters again, skipping the zoom.
				if (actionQueue.size() == 0 && isTalkBattle && pendingTalkPacket != null) {
					this.battleState = 8;
					ready = false;
					startDelay = 1000;
					exit();
					this.actionFrame = 0;
					skipZoom = true;
					isTalkBattle = false;
					queueBattle(pendingTalkPacket);
					enter();
					pendingTalkPacket = null;
				} else if (actionQueue.size() <= 0 && followUpPacket == null) {
					finishBattle();
				} else if (actionQueue.size() <= 0) {
					// The queue ran out on a talk event while a follow-up packet waits, so the
					// next battle is loaded in place as after a last combo action.
					loadFollowUpBattle();
					effectFrame = 0;
				} else if (actionQueue.elementAt(0) instanceof BattleComboEffect) {
					BattleComboEffect action = (BattleComboEffect) actionQueue.elementAt(0);
					// The first step of an action resets its counter and the attacker's done flag,
					// and then starts it.
					if (this.actionFrame == 0) {
						action.frameCounter = 0;
						BattleUnit attacker = action.attacker;
						attacker.actionDone = false;
						attacker.beginAction();
						currentMonsterAction = action;
						action.start();
					}
					int currentFrame = this.actionFrame;
					effectMode = action.update();
					this.actionFrame++;
					boolean done;
					// The action ends when the attacker stops, any defender stops, or, failing
					// both, action.isFinished() says so.
					if (!action.attacker.isStopped()) {
						BattleUnit[] targets = action.defenders;
						int length = targets.length;
						int i = 0;
						while (true) {
							if (i >= length) {
								done = action.isFinished();
								break;
							}
							if (targets[i].isStopped()) {
								done = true;
								break;
							}
							i++;
						}
					} else {
						done = true;
					}
					if (done) {
						actionQueue.removeElement(action);
						this.actionFrame = 0;
						effectFrame = 0;
						// After the last action, a follow-up packet loads the next battle in
						// place.
						if (actionQueue.size() == 0 && followUpPacket != null) {
							loadFollowUpBattle();
						}
					}
				} else if (actionQueue.elementAt(0) instanceof TalkEvent) {
					TalkEvent talkEvent = (TalkEvent) actionQueue.elementAt(0);
					// A talk event starts on its first step and is removed once finished, so the
					// next action starts on frame 0.
					if (this.actionFrame == 0) {
						talkEvent.frame = 0;
						talkEvent.start();
					}
					int currentFrame = this.actionFrame;
					effectMode = TalkEvent.currentEffectMode();
					this.actionFrame++;
					if (talkEvent.isFinished()) {
						actionQueue.removeElement(talkEvent);
						this.actionFrame = 0;
					}
				}
			} else if (this.battleState == 3) {
				// E.g. with a delta of 16, a delay of 1000 ends after 63 steps.
				startDelay = (int) (startDelay - AppHolder.frameDelta);
				if (startDelay <= 0) {
					this.battleState = 4;
				}
			} else {
				// During the zoom, enemies stay hidden, and continue skips to the next step until
				// introFrame reaches 19, unless skipZoom is set. The enemies are then shown at
				// alpha 0 and the stage image is replaced by a copy at the final scale.
				if (this.battleState == 0) {
					introFrame++;
					for (BattleUnit unit : enemyUnits) {
						if (unit.visible) {
							unit.visible = false;
						}
					}
					if (!skipZoom && introFrame < zoomScales.length) {
						continue;
					}
					introFrame = 0;
					for (BattleUnit unit : enemyUnits) {
						unit.visible = true;
						unit.paint.setAlpha(0);
					}
					if (stageImage != null) {
						double scale = zoomScales[zoomScales.length - 1];
						try {
							stageImage = BitmapImage.scaled(stageImage, scale);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					this.battleState = 1;
					continue;
				}
				if (this.battleState == 1) {
					introFrame++;
					int alpha;
					// Fade-in uses steps 1-17 of fadeAlphas; at 18, or at once when skipFadeIn is
					// set, enemies become opaque and the state moves to the warning or the delay.
					if (!skipFadeIn && introFrame < fadeAlphas.length) {
						alpha = fadeAlphas[introFrame];
					} else {
						introFrame = 0;
						if (skipWarning) {
							this.battleState = 3;
						} else {
							this.battleState = 2;
							SoundManager.getInstance().playSound(bgn.gogohero1004.dl.R.raw.warn, 0);
						}
						alpha = 255;
					}
					for (BattleUnit unit : enemyUnits) {
						unit.paint.setAlpha(alpha);
					}
				} else if (this.battleState == 2) {
					introFrame++;
					// The warning lasts 48 steps, the length of flashAlphas, unless skipWarning
					// ends it at once.
					if (skipWarning || introFrame >= flashAlphas.length) {
						introFrame = 0;
						this.battleState = 3;
					}
				} else {
					byte state = this.battleState;
				}
			}
		}
	}

	public final void setReturnSceneId(int returnSceneId) {
		this.returnSceneId = returnSceneId;
	}

	/**
	 * The total is sent once in finishBattle and then reset.
	 */
	public final void addDamage(int damage) {
		accumulatedDamage += damage;
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}

	public final void setComboCount(int comboCount) {
		this.comboCount = comboCount;
	}

	/**
	 * Read by showResurrectDialog to price revival through GameData.resurrectCost.
	 */
	public final void setResurrectCostLevel(int resurrectCostLevel) {
		this.resurrectCostLevel = resurrectCostLevel;
	}
}
