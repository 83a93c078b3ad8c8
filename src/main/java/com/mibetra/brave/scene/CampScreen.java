/*
 * Runs a two-camp event screen. enter() loads the art and buttons. The reply handlers (onCampSync,
 * onJoinResult, onBattleStatus, onBuffUpdate, onHpStatus, onScoreUpdate) copy packet fields into
 * this object, and refreshUi() turns that state into which buttons, labels and timer bar are
 * shown. render() only reads fields, so a handler that skips refreshUi changes only the raw
 * numbers drawn. Taps go through onTouchDown, which sends request packets and usually opens a
 * loading dialog that most reply handlers close. resume() moves the countdown bar, the fading
 * alpha and a round-by-round battle replay, and asks for the sync again once a phase deadline has
 * passed.
 */
package com.mibetra.brave.scene;

import com.galvoria.brave.LoongActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CampScreen extends Scene {
	/**
	 * Static, so every instance shares it. resume() subtracts it from fadeAlpha and flips its sign
	 * at the 100 and 255 bounds, so a positive step dims and a negative step brightens.
	 */
	private static int alphaStep = 20;
	/**
	 * Multi-line text in the centre panel. refreshUi rebuilds it for each camp state and resume()
	 * rebuilds it after each replayed round. Null means nothing is drawn there.
	 */
	private com.galvoria.ui.PagedText popupMessage;
	/**
	 * Second text block drawn at (120, 620). refreshUi sets it only for players without a camp
	 * (myCamp == -1).
	 */
	private com.galvoria.ui.PagedText statusMessage;
	private com.mibetra.brave.ui.dragonball.ImageButton closeButton;
	private com.mibetra.brave.ui.dragonball.ImageButton awardButton;
	private com.mibetra.brave.ui.dragonball.ImageButton battleButton;
	private com.mibetra.brave.ui.dragonball.ImageButton rankButton;
	private com.mibetra.brave.ui.dragonball.ImageButton buffButton;
	private com.mibetra.brave.ui.dragonball.ImageButton repairButton;
	private com.mibetra.brave.ui.dragonball.ImageButton hpButton;
	/**
	 * resume() sets its fill fraction from the current countdown or replay, and refreshUi decides
	 * whether it is visible at all.
	 */
	private com.mibetra.brave.ui.dragonball.TimerBar timerBar;
	private com.mibetra.brave.ui.dragonball.ImageButton testButton;
	/**
	 * prepHours and totalHours - prepHours scale the countdown bars of states 0 and 1. Both are
	 * also printed in the waiting text together with teamCount.
	 */
	private int prepHours;
	private int totalHours;
	private int teamCount;
	private int blueCount;
	private int blueScore;
	private int blueWins;
	private int redCount;
	private int redScore;
	private com.mibetra.brave.ui.dragonball.EffectAnim leftEffect;
	private com.mibetra.brave.ui.dragonball.EffectAnim rightEffect;
	private int redWins;
	/**
	 * Stays 0 until the player joins. In state 2, odd values wait for a round and even values
	 * follow a fought round, and (battleStage - 1) / 2 + 1 gives the round number shown.
	 */
	private int battleStage;
	/**
	 * Phase number read from the sync packet. refreshUi builds layouts for -1, 0, 1, 2 and 3 and
	 * leaves everything hidden for any other value.
	 */
	private int campState;
	/**
	 * Absolute local time of the next phase change, built in onCampSync from a relative server
	 * delay. It is null when that delay was not positive.
	 */
	private java.util.Date startTime;
	/**
	 * Absolute local end of the state 2 countdown. resume() nulls it after the single refreshUi
	 * that follows its passing.
	 */
	private java.util.Date endTime;
	private int winnerCamp;
	private int buffLevel;
	private int buffCost;
	/**
	 * -1 while the player belongs to no camp. 0 or 1 picks the side that gets the own-camp marker
	 * in render and the centre texts in refreshUi.
	 */
	private int myCamp;
	/**
	 * The score and five round counters of the last finished battle. onCampSync copies them into
	 * the live replay counters unless a replay is pending.
	 */
	private int savedScore;
	private int totalRounds;
	private int lastWins;
	private int lastRedScore;
	private int lastBlueScore;
	private int lastRedWins;
	private int hpCost;
	private int hp;
	/**
	 * Result code from the server. In state 3 it picks the battle button label and whether the
	 * result panel opens, and the state 3 battle request sends it back.
	 */
	private int battleResult;
	private int battleScore;
	/**
	 * Live replay counters. resume() increases them round by round, and refreshUi prints them into
	 * the same five slots of the battle result text that the saved last-battle values fill.
	 */
	private int currentRound;
	private int blueRoundWins;
	private int redRoundWins;
	private int blueDamage;
	private int redDamage;
	/**
	 * -1 means no replay is running. From 0 it counts resume() calls, and every tenth call plays
	 * one round.
	 */
	private int roundTimer;
	private com.galvoria.ui.PagedText infoText;
	private app.graphics.BitmapImage campBg;
	private app.graphics.BitmapImage backgroundImg;
	private app.graphics.BitmapImage titleImg;
	private app.graphics.BitmapImage colorBar;
	private app.graphics.BitmapImage crystalIcon;
	private app.graphics.BitmapImage coinIcon;
	private app.graphics.BitmapImage redIcon;
	private app.graphics.BitmapImage blueIcon;
	private app.graphics.BitmapImage textBg;
	private app.graphics.BitmapImage infoBg;
	private app.graphics.BitmapImage popupBg;
	private com.mibetra.brave.ui.dragonball.ImageButton popupOkButton;
	private boolean ready;
	private boolean showResultPanel;
	private String topText;
	private String centerText;
	private String buffText;
	private String countdownText;
	private String timeLeftText;
	private boolean showDetail;
	private boolean hpFilledFlag;
	/**
	 * While lowHpWarn or battleAnim is set, resume() keeps this between 100 and 255. refreshUi
	 * resets it to 255.
	 */
	private int fadeAlpha;
	private boolean lowHpWarn;
	private boolean battleAnim;
	/**
	 * Player rows parsed from the sync packet. The list is cleared before each parse and on exit.
	 */
	public List entries;
	/**
	 * Set when an odd-stage battle request is sent. The next onCampSync then starts the replay
	 * from round zero instead of showing the saved totals.
	 */
	private boolean pendingReset;

	/**
	 * Starts with no camp (-1), no replay (-1), full alpha and empty texts, so render's equals("")
	 * checks skip every label until refreshUi fills them.
	 */
	public CampScreen() {
		super(24);
		this.ready = false;
		this.showResultPanel = false;
		this.topText = "";
		this.centerText = "";
		this.buffText = "";
		this.countdownText = "";
		this.timeLeftText = "";
		this.showDetail = false;
		this.myCamp = -1;
		this.hpFilledFlag = false;
		this.roundTimer = -1;
		this.fadeAlpha = 255;
		this.lowHpWarn = false;
		this.battleAnim = false;
		this.entries = new ArrayList();
		this.pendingReset = false;
	}

	/**
	 * Called once the ranking (49.79) is read: closes the loading dialog that the rank button
	 * opened and shows the ranking page.
	 */
	public static void refreshRanking() {
		com.galvoria.brave.dispatch.Tracker.getHandler().close(com.mibetra.brave.ui.LoadingUI.loadingName);
		com.mibetra.brave.ui.dragonball.PanelSwitcher.open(7);
	}

	@Override
	public final void enter() {
		this.goHome();
		// Resets the track before playing it with looping on, so the music restarts from the
		// beginning on each entry.
		app.sound.SoundManager.getInstance().resetMusic("bounty");
		app.sound.SoundManager.getInstance().playMusic("bounty", true);
		com.galvoria.brave.AppHolder holder = com.galvoria.brave.AppHolder.instance;
		com.galvoria.brave.AppHolder.recoverGuide2();
		// All art loads inside one try block. An exception stops loading at that point, prints the
		// trace and leaves the later fields null; refreshUi still runs after the block.
		try {
			this.backgroundImg = app.graphics.BitmapImage.loadScaledResource(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.back_ground);
			this.campBg = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.camp_bg);
			this.colorBar = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.color_bar);
			this.titleImg = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.title_camp);
			this.crystalIcon = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.crystal);
			this.coinIcon = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.coin);
			this.redIcon = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.camp_red);
			this.blueIcon = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.camp_blue);
			this.textBg = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.camp_txtbg);
			app.graphics.BitmapImage closeNormal = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_close);
			app.graphics.BitmapImage closePressed = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_close_1);
			this.closeButton = new com.mibetra.brave.ui.dragonball.ImageButton(
					closeNormal,
					closePressed,
					null, 425, 5);
			app.graphics.BitmapImage longNormal = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_long);
			app.graphics.BitmapImage longPressed = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_long_p);
			this.awardButton = new com.mibetra.brave.ui.dragonball.ImageButton(
					longNormal,
					longPressed,
					null, 135, 60);
			this.awardButton.label = com.galvoria.brave.dispatch.GameUtil.getString(
					bgn.gogohero1004.dl.R.string.campbtn_award,
					new String[0]);
			this.awardButton.style = com.galvoria.brave.dispatch.GameUtil.normalStyle;
			app.graphics.BitmapImage camp1 = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_camp1);
			app.graphics.BitmapImage camp2 = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_camp2);
			app.graphics.BitmapImage campFight = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_campfight);
			app.graphics.BitmapImage camp1Pressed = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_camp1p);
			app.graphics.BitmapImage camp2Pressed = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_camp2p);
			app.graphics.BitmapImage campFightPressed = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_campfightp);
			app.graphics.BitmapImage camp1Disabled = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_camp1d);
			app.graphics.BitmapImage camp2Disabled = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_camp2d);
			this.battleButton = new com.mibetra.brave.ui.dragonball.ImageButton(
					campFight,
					campFightPressed,
					null, 240, 596, 3);
			this.battleButton.style = com.galvoria.brave.dispatch.GameUtil.normalStyle;
			this.buffButton = new com.mibetra.brave.ui.dragonball.ImageButton(camp2,
					camp2Pressed, camp2Disabled,
					240, 681, 3);
			this.repairButton = new com.mibetra.brave.ui.dragonball.ImageButton(camp1,
					camp1Pressed, camp1Disabled,
					89, 681, 3);
			this.repairButton.label = com.galvoria.brave.dispatch.GameUtil.getString(
					bgn.gogohero1004.dl.R.string.campbtn_rep, new String[0]);
			this.hpButton = new com.mibetra.brave.ui.dragonball.ImageButton(camp1,
					camp1Pressed, camp1Disabled,
					394, 681, 3);
			this.hpButton.label = com.galvoria.brave.dispatch.GameUtil.getString(
					bgn.gogohero1004.dl.R.string.campbtn_hp, new String[0]);
			// Shares the hp button's position (394, 681). refreshUi shows the rank button only in
			// states 0 and 3 and the hp button only in state 2, so the two never appear in the
			// same state.
			this.rankButton = new com.mibetra.brave.ui.dragonball.ImageButton(camp1,
					camp1Pressed, camp1Disabled,
					394, 681, 3);
			this.rankButton.label = com.galvoria.brave.dispatch.GameUtil.getString(
					bgn.gogohero1004.dl.R.string.campbtn_rank, new String[0]);
			app.graphics.BitmapImage timerImage = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.camp_timer);
			app.graphics.BitmapImage timerBgImage = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.camp_timerbg);
			this.timerBar = new com.mibetra.brave.ui.dragonball.TimerBar(timerImage,
					timerBgImage);
			// The bar starts full until resume() supplies a real fraction.
			this.timerBar.setProgress(1.0F);
			this.popupBg = app.graphics.BitmapImage.loadResourceDefault(
					LoongActivity.instance,
					bgn.gogohero1004.dl.R.drawable.popbg_small);
			app.graphics.BitmapImage sureNormal = app.graphics.BitmapImage
					.loadResourceDefault(LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_pop_sure);
			app.graphics.BitmapImage surePressed = app.graphics.BitmapImage
					.loadResourceDefault(
							LoongActivity.instance,
							bgn.gogohero1004.dl.R.drawable.btn_pop_sure_pressed);
			this.popupOkButton = new com.mibetra.brave.ui.dragonball.ImageButton(
					sureNormal, surePressed,
					null, 240, 600, 33);
			// Follows showResultPanel, which is false at this point. refreshUi turns both on
			// together in state 3.
			this.popupOkButton.visible = this.showResultPanel;
			this.leftEffect = new com.mibetra.brave.ui.dragonball.EffectAnim(
					"camp", 7, 120, 585,
					60L);
			this.rightEffect = new com.mibetra.brave.ui.dragonball.EffectAnim(
					"camp", 7, 360, 585,
					60L);
			// Only resume() advances both effects, and only during a replay. render draws them
			// only while battleAnim is set.
			this.leftEffect.looping = true;
			this.rightEffect.looping = true;
			this.infoText = new com.galvoria.ui.PagedText(
					com.galvoria.brave.dispatch.GameUtil.getString(
							bgn.gogohero1004.dl.R.string.camp_info,
							new String[0]), 300, -1);
			// The frame is the info text's size plus 18 pixels on each axis. For example, text 300
			// wide gives a 318-wide panel, and a longer info string gives a taller one.
			app.graphics.NineSliceImage frame = new app.graphics.NineSliceImage(
					com.mibetra.brave.ui.dragonball.UiAssets.popupBackground.getImage(),
					this.infoText.width + 18, this.infoText.getContentHeight() + 18, false);
			frame.setInsets(30, 30, 30, 30);
			this.infoBg = frame.build();
			// Placed at (89, 481) and hidden here. refreshUi never changes its visibility.
			this.testButton = new com.mibetra.brave.ui.dragonball.ImageButton(camp1,
					camp1Pressed, camp1Disabled,
					89, 481, 3);
			this.testButton.label = "测试";
			this.testButton.visible = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if loading failed. Its own catch ends it at the first null button it touches.
		this.refreshUi();
	}

	/**
	 * Only stores the level. Labels built from it change on the next refreshUi.
	 */
	public final void setBuffLevel(int buffLevel) {
		this.buffLevel = buffLevel;
	}

	@Override
	public final void render(app.graphics.Canvas2 canvas) {
		// Draws back to front: backgrounds and header, currencies, team numbers, the state text
		// panel, countdown, status lines, buttons and effects. The info and result overlays come
		// last so they cover everything else.
		canvas.drawImage(this.campBg, 240, 391, 3);
		canvas.drawImage(this.backgroundImg, 240, 400, 3);
		canvas.drawImage(this.colorBar, 240, 36, 3);
		canvas.drawImage(this.titleImg, 240, 30, 3);
		canvas.drawImageAt(this.coinIcon, 18, 68);
		canvas.drawImageAt(this.crystalIcon, 434, 68);
		canvas.setStyle(com.galvoria.brave.dispatch.GameUtil.currencyStyle);
		canvas.setColor(16777215);
		// Coin and crystal totals are read from the shared player data on every draw, using
		// getValue(), and formatted by GameUtil.formatNumber.
		com.galvoria.brave.dispatch.UiPainter.drawTextAtBaseline(
				canvas,
				com.galvoria.brave.dispatch.GameUtil
						.formatNumber(com.galvoria.brave.dispatch.GameData.playerData.coins
								.getValue()), 44, 75, 20);
		com.galvoria.brave.dispatch.UiPainter.drawTextAtBaseline(
				canvas,
				com.galvoria.brave.dispatch.GameUtil
						.formatNumber(com.galvoria.brave.dispatch.GameData.playerData.crystals
								.getValue()), 431, 75, 24);
		this.closeButton.draw(canvas);
		this.awardButton.draw(canvas);
		canvas.setStyle(com.galvoria.brave.dispatch.GameUtil.normalStyle);
		// Both member counts use the same camp_count suffix: blue is drawn at x 117 and red at x
		// 430.
		com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(
				canvas,
				new StringBuilder(String.valueOf(this.blueCount))
						.append(" ")
						.append(com.galvoria.brave.dispatch.GameUtil.getString(
								bgn.gogohero1004.dl.R.string.camp_count,
								new String[0])).toString(), 117, 194,
				16777215, 0, 24);
		com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(
				canvas,
				new StringBuilder(String.valueOf(this.redCount))
						.append(" ")
						.append(com.galvoria.brave.dispatch.GameUtil.getString(
								bgn.gogohero1004.dl.R.string.camp_count,
								new String[0])).toString(), 430, 194,
				16777215, 0, 24);
		com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas,
				com.galvoria.brave.dispatch.GameUtil
						.getString(bgn.gogohero1004.dl.R.string.camp_scoreall, new String[0]),
				240, 227, 65280, 0, 3);
		com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas,
				com.galvoria.brave.dispatch.GameUtil
						.getString(bgn.gogohero1004.dl.R.string.camp_winall, new String[0]), 240,
				253, 65280, 0, 3);
		// Marks the player's own camp: myCamp 1 draws the marker at x 110 and 0 draws it at x 423.
		// -1 draws none.
		if (this.myCamp == 1) {
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas,
					com.galvoria.brave.dispatch.GameUtil
							.getString(bgn.gogohero1004.dl.R.string.campbtn_me, new String[0]),
					110, 160, 16777215, 0, 24);
		} else {
			if (this.myCamp == 0) {
				com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas,
						com.galvoria.brave.dispatch.GameUtil
								.getString(bgn.gogohero1004.dl.R.string.campbtn_me, new String[0]),
						423, 160, 16777215, 0, 24);
			}
		}

		// Scores and wins sit on either side of the centred labels, blue at x 200 and red at x
		// 280.
		com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, String.valueOf(this.blueScore),
				200, 227, 16777215, 0, 10);
		com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, String.valueOf(this.blueWins),
				200, 253, 16777215, 0, 10);
		com.galvoria.brave.dispatch.UiPainter
				.drawTextDefaultStyle(canvas, String.valueOf(this.redScore),
						280, 227, 16777215, 0, 6);
		com.galvoria.brave.dispatch.UiPainter
				.drawTextDefaultStyle(canvas, String.valueOf(this.redWins),
						280, 253, 16777215, 0, 6);
		canvas.drawImage(this.textBg, 240, 324, 3);
		// States 0 and 1 draw popupMessage at y 346. Other states draw here only when battleStage
		// > 0 and campState > 1: the live battle score goes at y 346 and popupMessage moves down
		// to y 367. For state -1 neither line is drawn.
		if (this.campState == 0) {
			if (this.popupMessage != null) {
				this.popupMessage.draw(canvas, 64, 346, 16777215);
			}
		} else {
			if (this.campState == 1) {
				if (this.popupMessage != null) {
					this.popupMessage.draw(canvas, 64, 346, 16777215);
				}
			} else {
				if ((this.battleStage > 0) && (this.campState > 1)) {
					canvas.setStyle(com.galvoria.brave.dispatch.GameUtil.scoreStyle);
					com.galvoria.brave.dispatch.UiPainter
							.drawTextDefaultStyle(
									canvas,
									new StringBuilder(
											String.valueOf(
													com.galvoria.brave.dispatch.GameUtil
															.getString(bgn.gogohero1004.dl.R.string.camp_score,
																	new String[0]))).append(
											this.battleScore).toString(), 64,
									346, 16776960, 0, 20);
					if (this.popupMessage != null) {
						this.popupMessage.draw(canvas, 64, 367, 16777215);
					}
				}
			}
		}

		canvas.setStyle(com.galvoria.brave.dispatch.GameUtil.normalStyle);
		// An empty string means the label is hidden. refreshUi resets every label to "" before
		// setting the ones the state needs.
		if (!this.topText.equals("")) {
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, this.topText, 240, 336,
					16711680, 0, 3);
		}

		// background first, then the bar clipped to its current progress
		com.mibetra.brave.ui.dragonball.TimerBar bar = this.timerBar;
		if (bar.visible) {
			canvas.drawImage(bar.backgroundImage, bar.x, bar.y, 3);
			canvas.setClip(bar.clipRect.x, bar.clipRect.y, bar.clipRect.width, bar.clipRect.height);
			canvas.drawImage(bar.barImage, bar.x, bar.y, 3);
			// Restores the clip to the full 480x800 canvas so later drawing is not cut to the
			// bar's rectangle.
			canvas.setClip(0, 0, 480, 800);
		}

		// Both countdown strings depend on countdownText alone. refreshUi sets countdownText,
		// while resume() fills timeLeftText.
		if (!this.countdownText.equals("")) {
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, this.countdownText, 63, 480,
					16711680, 0, 20);
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, this.timeLeftText, 240, 538,
					16711680, 0, 3);
		}

		if (!this.centerText.equals("")) {
			// Saves the paint's alpha before fading and restores it afterwards, so only this text
			// fades. The hp text below does the same with lowHpWarn.
			int alpha = canvas.getPaint().getAlpha();
			if (this.battleAnim) {
				canvas.setAlpha(this.fadeAlpha);
			}

			com.galvoria.brave.dispatch.UiPainter.drawTextAtBaseline(canvas, this.centerText, 240, 580, 17);
			canvas.setAlpha(alpha);
		}

		if (this.statusMessage != null) {
			this.statusMessage.draw(canvas, 120, 620, 16777215);
		}

		canvas.setStyle(com.galvoria.brave.dispatch.GameUtil.noticeStyle);
		if (!this.buffText.equals("")) {
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, this.buffText, 240, 652,
					16777215, 0, 3);
		}

		if (this.hpButton.visible) {
			// Picks the colour by hp: 100 and above gets the first colour, 60 to 99 the second,
			// below 60 the third. For example, hp 75 takes the middle one.
			int hpColor = this.hp >= 100 ? 65280 : this.hp >= 60 ? 16776960
					: 16711680;
			canvas.setColor(hpColor);
			int alpha = canvas.getPaint().getAlpha();
			if (this.lowHpWarn) {
				canvas.setAlpha(this.fadeAlpha);
			}

			com.galvoria.brave.dispatch.UiPainter.drawTextAtBaseline(
					canvas,
					com.galvoria.brave.dispatch.GameUtil
							.getString(bgn.gogohero1004.dl.R.string.campbtn_hpp,
									new String[] { String.valueOf(this.hp) }),
					391, 652, 3);
			canvas.setAlpha(alpha);
		} else {
			// With the hp button hidden, state 2 after joining shows the hp-full notice in its
			// place.
			if ((this.campState == 2) && (this.battleStage > 0)) {
				canvas.setStyle(com.galvoria.brave.dispatch.GameUtil.normalStyle);
				com.galvoria.brave.dispatch.UiPainter
						.drawTextDefaultStyle(
								canvas,
								com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.campbtn_hpfull,
												new String[0]), 391, 698,
								65280, 0, 3);
			}
		}

		this.battleButton.draw(canvas);
		this.buffButton.draw(canvas);
		this.hpButton.draw(canvas);
		this.repairButton.draw(canvas);
		this.testButton.draw(canvas);
		this.rankButton.draw(canvas);
		// The effects appear only while battleAnim is on, which refreshUi sets for a running
		// replay.
		if (this.battleAnim) {
			this.leftEffect.draw(canvas);
			this.rightEffect.draw(canvas);
		}

		// The info overlay is drawn over the buttons. onTouchDown closes it on the next tap before
		// checking any button.
		if (this.showDetail) {
			canvas.drawImage(this.infoBg, 240, 102, 17);
			this.infoText.draw(canvas, 90, 109, 16777215);
		}

		// The result panel repeats the four score and win numbers under the two camp icons and
		// adds its own OK button. It stays up until that button is tapped.
		if (this.showResultPanel) {
			canvas.drawImage(this.popupBg, 240, 300, 17);
			canvas.drawImage(this.redIcon, 140, 422, 3);
			canvas.drawImage(this.blueIcon, 340, 422, 3);
			canvas.setStyle(new app.graphics.GraphicsState(null, 27));
			// A tie takes the else branch, the same as blue ahead of red.
			if (this.blueScore < this.redScore) {
				com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, "负", 140, 452,
						16777215, 0, 3);
				com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, "胜", 340, 452,
						16777215, 0, 3);
			} else {
				com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, "胜", 140, 452,
						16777215, 0, 3);
				com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, "负", 340, 452,
						16777215, 0, 3);
			}

			canvas.setStyle(com.galvoria.brave.dispatch.GameUtil.normalStyle);
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(
					canvas,
					com.galvoria.brave.dispatch.GameUtil
							.getString(bgn.gogohero1004.dl.R.string.camp_scoreall, new String[0]),
					240, 515, 65280, 0, 3);
			com.galvoria.brave.dispatch.UiPainter
					.drawTextDefaultStyle(
							canvas,
							com.galvoria.brave.dispatch.GameUtil
									.getString(bgn.gogohero1004.dl.R.string.camp_winall, new String[0]),
							240, 539, 65280, 0, 3);
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, String.valueOf(this.blueScore),
					200, 515, 16777215, 0, 10);
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, String.valueOf(this.blueWins),
					200, 539, 16777215, 0, 10);
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, String.valueOf(this.redScore),
					280, 515, 16777215, 0, 6);
			com.galvoria.brave.dispatch.UiPainter.drawTextDefaultStyle(canvas, String.valueOf(this.redWins),
					280, 539, 16777215, 0, 6);
			this.popupOkButton.draw(canvas);
		}
	}

	@Override
	public final void onTouchDown(com.mibetra.brave.ui.dragonball.TouchEvent event) {
		// The checks form one else-if chain, so a tap handles only the first match, in this order:
		// info overlay, close, result OK, award, battle, buff, repair, hp, rank, test.
		int x = event.x;
		int y = event.y;
		if (this.showDetail) {
			this.showDetail = false;
		} else {
			if (this.closeButton.contains(x, y)) {
				app.sound.SoundManager.getInstance().playSound(
						bgn.gogohero1004.dl.R.raw.click1, 0);
				// Plays the click sound and switches to scene 1.
				Scene.switchScene(1, false);
			} else {
				if (this.popupOkButton.contains(x, y)) {
					this.showResultPanel = false;
					this.popupOkButton.visible = false;
				} else {
					if (this.awardButton.contains(x, y)) {
						this.showDetail = true;
					} else {
						if (this.battleButton.contains(x, y)) {
							// Sends a different request per state. State 0 before joining sends
							// 49/67. State 2 sends 49/71 with 0 on an even stage and 49/74 on an
							// odd stage. State 3 sends 49/71 with battleResult. Any other
							// combination does nothing. Each request first opens a LoadingUI for a
							// reply handler to close.
							if ((this.campState == 0) && (this.battleStage == 0)) {
								com.galvoria.brave.dispatch.Tracker.getHandler()
										.show(new com.mibetra.brave.ui.LoadingUI());
								com.galvoria.brave.dispatch.GameUtil
										.sendPacket(new com.galvoria.brave.net.PacketBuffer(
												(byte) 49, (byte) 67));
							} else {
								if (this.campState == 2) {
									if (this.battleStage % 2 == 0) {
										com.galvoria.brave.dispatch.Tracker
												.getHandler()
												.show(new com.mibetra.brave.ui.LoadingUI());
										com.galvoria.brave.net.PacketBuffer packet = new com.galvoria.brave.net.PacketBuffer(
												(byte) 49, (byte) 71);
										// A writeInt failure is ignored and the packet is still
										// sent.
										try {
											packet.writeInt(0);
										} catch (Exception ignored) {
										}

										com.galvoria.brave.dispatch.GameUtil.sendPacket(packet);
									} else {
										com.galvoria.brave.dispatch.Tracker
												.getHandler()
												.show(new com.mibetra.brave.ui.LoadingUI());
										com.galvoria.brave.dispatch.GameUtil
												.sendPacket(new com.galvoria.brave.net.PacketBuffer(
														(byte) 49, (byte) 74));
										// The next onCampSync sees this flag and replays the
										// battle from round zero.
										this.pendingReset = true;
										com.mibetra.brave.config.GameConfig.getInstance()
												.trigger(
														com.mibetra.brave.config.GameConfig.eventIds
																.get("campbattle"));
									}
								} else {
									if (this.campState == 3) {
										com.galvoria.brave.dispatch.Tracker
												.getHandler()
												.show(new com.mibetra.brave.ui.LoadingUI());
										com.galvoria.brave.net.PacketBuffer packet = new com.galvoria.brave.net.PacketBuffer(
												(byte) 49, (byte) 71);
										try {
											packet.writeInt(this.battleResult);
										} catch (Exception ignored) {
										}

										com.galvoria.brave.dispatch.GameUtil
												.sendPacket(packet);
									}
								}
							}
						} else {
							if (this.buffButton.contains(x, y)) {
								// Buff taps are ignored before the player joins (battleStage 0).
								if (this.battleStage != 0) {
									// A level above 0 with a cost of 0 counts as full: only a
									// message is shown and nothing is sent.
									if ((this.buffLevel > 0)
											&& (this.buffCost == 0)) {
										com.mibetra.brave.ui.BaseDialog
												.showMessage("camp_buff",
														com.galvoria.brave.dispatch.GameUtil
																.getString(bgn.gogohero1004.dl.R.string.campbtn_bufffull,
																		new String[0]));
									} else {
										// The cost is checked against crystals.getAmount(),
										// whereas render shows crystals.getValue().
										if (this.buffCost > com.galvoria.brave.dispatch.GameData.playerData.crystals
												.getAmount()) {
											com.mibetra.brave.ui.dragonball.UiAssets
													.promptRecharge();
										} else {
											// Opens a BattleBuffDialog(1) instead of a LoadingUI
											// before sending 49/65.
											com.galvoria.brave.dispatch.Tracker
													.getHandler()
													.show(new com.mibetra.brave.ui.BattleBuffDialog(
															1));
											com.galvoria.brave.dispatch.GameUtil
													.sendPacket(new com.galvoria.brave.net.PacketBuffer(
															(byte) 49,
															(byte) 65));
											com.mibetra.brave.config.GameConfig
													.getInstance()
													.trigger(
															com.mibetra.brave.config.GameConfig.eventIds
																	.get("campenhance"));
										}
									}
								}
							} else {
								if (this.repairButton.contains(x, y)) {
									// Opens panel 8 directly without sending any request.
									com.mibetra.brave.ui.dragonball.PanelSwitcher.open(8);
								} else {
									if (this.hpButton.contains(x, y)) {
										// Filling hp requires at least hpCost crystals in the
										// player's balance.
										if (this.hpCost > com.galvoria.brave.dispatch.GameData.playerData.crystals
												.getAmount()) {
											com.mibetra.brave.ui.dragonball.UiAssets
													.promptRecharge();
										} else {
											com.galvoria.brave.dispatch.Tracker
													.getHandler()
													.show(new com.mibetra.brave.ui.LoadingUI());
											com.galvoria.brave.dispatch.GameUtil
													.sendPacket(new com.galvoria.brave.net.PacketBuffer(
															(byte) 49,
															(byte) 69));
											com.mibetra.brave.config.GameConfig
													.getInstance()
													.trigger(
															com.mibetra.brave.config.GameConfig.eventIds
																	.get("campfillhp"));
										}
									} else {
										if (this.rankButton.contains(x, y)) {
											com.galvoria.brave.dispatch.Tracker
													.getHandler()
													.show(new com.mibetra.brave.ui.LoadingUI());
											com.galvoria.brave.dispatch.GameUtil
													.sendPacket(new com.galvoria.brave.net.PacketBuffer(
															(byte) 49,
															(byte) 78));
										} else {
											// Sends 49/63 with 1, where onLoad sends 49/63 with 0
											// and resume() sends it with no payload.
											if (this.testButton.contains(x, y)) {
												com.galvoria.brave.dispatch.Tracker
														.getHandler()
														.show(new com.mibetra.brave.ui.LoadingUI());
												com.galvoria.brave.net.PacketBuffer packet = new com.galvoria.brave.net.PacketBuffer(
														(byte) 49,
														(byte) 63);
												try {
													packet.writeInt(1);
												} catch (Exception ignored) {
												}

												com.galvoria.brave.dispatch.GameUtil
														.sendPacket(packet);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the stage, then the result, and rebuilds the UI from both.
	 */
	public final void onBattleStatus(com.galvoria.brave.net.PacketBuffer packet) {
		com.galvoria.brave.dispatch.Tracker.getHandler().close(
				com.mibetra.brave.ui.LoadingUI.loadingName);
		this.battleStage = packet.readInt();
		this.battleResult = packet.readInt();
		this.refreshUi();
	}

	@Override
	public final void exit() {
		this.closeButton.release();
		this.awardButton.release();
		this.buffButton.release();
		this.hpButton.release();
		this.battleButton.release();
		this.rankButton.release();
		this.repairButton.release();
		this.testButton.release();
		com.mibetra.brave.ui.dragonball.TimerBar bar = this.timerBar;
		bar.barImage.recycle();
		bar.backgroundImage.recycle();
		this.ready = false;
		this.entries.clear();
	}

	@Override
	public final void onTouchUp(com.mibetra.brave.ui.dragonball.TouchEvent event) {
		// Marks only the first button under the finger as pressed, in the same order as
		// onTouchDown except that hp is checked before battle. onTouchMove clears every mark.
		int x = event.x;
		int y = event.y;
		if (this.closeButton.contains(x, y)) {
			this.closeButton.pressed = true;
		} else {
			if (this.popupOkButton.contains(x, y)) {
				this.popupOkButton.pressed = true;
			} else {
				if (this.awardButton.contains(x, y)) {
					this.awardButton.pressed = true;
				} else {
					if (this.buffButton.contains(x, y)) {
						this.buffButton.pressed = true;
					} else {
						if (this.hpButton.contains(x, y)) {
							this.hpButton.pressed = true;
						} else {
							if (this.battleButton.contains(x, y)) {
								this.battleButton.pressed = true;
							} else {
								if (this.rankButton.contains(x, y)) {
									this.rankButton.pressed = true;
								} else {
									if (this.repairButton.contains(x, y)) {
										this.repairButton.pressed = true;
									} else {
										if (this.testButton.contains(x, y)) {
											this.testButton.pressed = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads four ints: blue score, blue wins, red score, red wins. There is no refreshUi and no
	 * dialog close, so render shows the new numbers on the next draw, while the state 3 heading,
	 * which compares the two scores, keeps its text until the next refreshUi.
	 */
	public final void onScoreUpdate(com.galvoria.brave.net.PacketBuffer packet) {
		this.blueScore = packet.readInt();
		this.blueWins = packet.readInt();
		this.redScore = packet.readInt();
		this.redWins = packet.readInt();
	}

	@Override
	public final void onTouchMove(com.mibetra.brave.ui.dragonball.TouchEvent event) {
		// Any movement clears the pressed mark on every button, including buttons not under the
		// finger.
		this.closeButton.pressed = false;
		this.popupOkButton.pressed = false;
		this.awardButton.pressed = false;
		this.buffButton.pressed = false;
		this.hpButton.pressed = false;
		this.battleButton.pressed = false;
		this.rankButton.pressed = false;
		this.repairButton.pressed = false;
		this.testButton.pressed = false;
	}

	/**
	 * A true flag hides the hp button on refresh, because refreshUi shows it in state 2 only when
	 * battleStage > 1 and the flag is false.
	 */
	public final void onHpStatus(com.galvoria.brave.net.PacketBuffer packet) {
		com.galvoria.brave.dispatch.Tracker.getHandler().close(
				com.mibetra.brave.ui.LoadingUI.loadingName);
		this.hpFilledFlag = packet.readBoolean();
		this.refreshUi();
	}

	@Override
	public final boolean isModal() {
		// True only after onCampSync has fully parsed a sync. onLoad and exit set it back to
		// false.
		return this.ready;
	}

	@Override
	public final void pause() {
	}

	public final void onBuffUpdate(com.galvoria.brave.net.PacketBuffer packet) {
		com.galvoria.brave.dispatch.Tracker.getHandler().close(
				com.mibetra.brave.ui.LoadingUI.loadingName);
		// Reads the level, then the cost. A cost of 0 with a level above 0 makes a later buff tap
		// show the full message.
		this.buffLevel = packet.readInt();
		this.buffCost = packet.readInt();
		this.refreshUi();
	}

	@Override
	public final void resume() {
		// Each call updates the bar and time text for the current state, steps the replay, asks
		// for the sync again once startTime has passed, refreshes once when endTime passes, and
		// steps the fade.
		long remaining = 0L;
		if (this.campState == 0) {
			if (this.startTime != null) {
				// diff may be negative. timeLeftText formats it as is, while remaining stays at 0
				// for the bar.
				long diff = this.startTime.getTime() - new Date().getTime();
				this.timeLeftText = com.galvoria.brave.dispatch.GameUtil
						.formatTime(diff / 1000L);
				if (diff > 0L) {
					remaining = diff;
				}
			}

			// Fraction of the preparation phase left. For example, prepHours 2 gives 7,200,000 ms,
			// so 1,800,000 ms left shows 0.25. The divisor is an int product, and with prepHours 0
			// the float division gives Infinity, or NaN when nothing remains.
			this.timerBar.setProgress((float) remaining / (this.prepHours * 3600000));
		} else {
			if (this.campState == 1) {
				if (this.startTime != null) {
					long diff = this.startTime.getTime() - new Date().getTime();
					this.timeLeftText = com.galvoria.brave.dispatch.GameUtil
							.formatTime(diff / 1000L);
					if (diff > 0L) {
						remaining = diff;
					}
				}

				// Uses the length of the second phase, totalHours - prepHours. For example, 24 and
				// 2 give a 22-hour span.
				this.timerBar.setProgress((float) remaining
						/ ((this.totalHours - this.prepHours) * 3600000));
			} else {
				if (this.campState == 2) {
					if (this.roundTimer >= 0) {
						// replay the battle: one more round every 10 ticks
						this.leftEffect.update();
						this.rightEffect.update();
						++this.roundTimer;
						// The bar grows from 0 to 1 over totalRounds * 10 calls. With 3 rounds,
						// call 15 shows 0.5.
						this.timerBar
								.setProgress((float) this.roundTimer
										/ (this.totalRounds * 10));
						// With 3 rounds, roundTimer 10, 20 and 30 play rounds 1, 2 and 3. Each
						// round adds 8 to battleScore, 1 to blueRoundWins, and 2000 and 2 to the
						// damage totals, and raises redRoundWins only while it is below
						// currentRound.
						if (this.roundTimer % 10 == 0) {
							if (this.currentRound < this.totalRounds) {
								this.battleScore += 8;
								++this.currentRound;
								++this.blueRoundWins;
								this.blueDamage += 2000;
								this.redDamage += 2;
								if (this.redRoundWins < this.currentRound) {
									++this.redRoundWins;
								}

								this.popupMessage = new com.galvoria.ui.PagedText(
										com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_battleresult,
														new String[] {
																String.valueOf(this.blueRoundWins),
																String.valueOf(this.currentRound),
																String.valueOf(this.redRoundWins),
																String.valueOf(this.blueDamage),
																String.valueOf(this.redDamage) }),
										350, -1);
							}
						}

						// Once the last round has played, the replay stops and refreshUi switches
						// to the fought-round layout for an even stage.
						if (this.currentRound >= this.totalRounds) {
							this.roundTimer = -1;
							this.refreshUi();
						}
					} else {
						// With no end time, or once refreshUi has hidden the bar, the bar stays
						// hidden and the countdown text is cleared.
						if ((this.endTime == null)
								|| (!this.timerBar.visible)) {
							this.timerBar.visible = false;
							this.countdownText = "";
						} else {
							long diff = this.endTime.getTime()
									- new Date().getTime();
							if (diff > 0L) {
								remaining = diff;
							}

							this.timeLeftText = com.galvoria.brave.dispatch.GameUtil
									.formatTime(remaining / 1000L);
							// Fraction of a 180,000 ms window. For example, 90,000 ms left shows
							// 0.5.
							this.timerBar.setProgress(remaining / 180000.0F);
						}
					}
				}
			}
		}

		// phase deadline passed: ask the server again, at most once a second
		if ((this.startTime != null)
				&& (new Date().getTime() > this.startTime.getTime())) {
			com.galvoria.brave.dispatch.GameUtil
					.sendPacket(new com.galvoria.brave.net.PacketBuffer(
							(byte) 49, (byte) 63));
			// The new deadline also makes the state 0 and 1 countdown show about one second until
			// the reply arrives.
			this.startTime = new Date(new Date().getTime() + 1000L);
		}

		if ((this.endTime != null)
				&& (new Date().getTime() > this.endTime.getTime())) {
			// refreshUi runs while the old end time is still in the past, so state 2 odd stages
			// show the battle button. Clearing endTime afterwards stops the refresh from
			// repeating.
			this.refreshUi();
			this.endTime = null;
		}

		// pulse the blinking texts between alpha 100 and 255
		if ((this.lowHpWarn) || (this.battleAnim)) {
			// With step 20 the alpha goes 255, 235 and so on down past 100. It is then clamped to
			// 100 and the step becomes -30, so it climbs 130, 160 and so on until it passes 255,
			// where it is clamped and the step becomes 30.
			this.fadeAlpha -= CampScreen.alphaStep;
			if (this.fadeAlpha > 255) {
				CampScreen.alphaStep = 30;
				this.fadeAlpha = 255;
			} else {
				if (this.fadeAlpha < 100) {
					this.fadeAlpha = 100;
					CampScreen.alphaStep = -30;
				}
			}
		}
	}

	public final void onJoinResult(com.galvoria.brave.net.PacketBuffer packet) {
		com.galvoria.brave.dispatch.Tracker.getHandler().close(
				com.mibetra.brave.ui.LoadingUI.loadingName);
		com.mibetra.brave.config.GameConfig.getInstance()
				.trigger(
						com.mibetra.brave.config.GameConfig.eventIds
								.get(""));
		// Reads the camp, then the blue count, then the red count. A non-negative camp means the
		// join succeeded and moves battleStage to 1; a negative one shows the failure text.
		this.myCamp = packet.readInt();
		this.blueCount = packet.readInt();
		this.redCount = packet.readInt();
		String message;
		if (this.myCamp >= 0) {
			this.battleStage = 1;
			if (this.myCamp == 0) {
				message = com.galvoria.brave.dispatch.GameUtil
						.getString(bgn.gogohero1004.dl.R.string.camp_join_blue,
								new String[0]);
			} else {
				message = com.galvoria.brave.dispatch.GameUtil
						.getString(bgn.gogohero1004.dl.R.string.camp_join_red,
								new String[0]);
			}
		} else {
			message = com.galvoria.brave.dispatch.GameUtil
					.getString(bgn.gogohero1004.dl.R.string.camp_joinfail,
							new String[0]);
		}

		// Every outcome shows its message under the "camp_join" key. refreshUi then rebuilds the
		// layout for the new camp.
		com.mibetra.brave.ui.BaseDialog.showMessage("camp_join", message);
		this.refreshUi();
	}

	@Override
	public final void onLoad() {
		// ready stays false until onCampSync has parsed the reply, so isModal returns false
		// meanwhile.
		this.ready = false;
		com.galvoria.brave.net.PacketBuffer packet = new com.galvoria.brave.net.PacketBuffer(
				(byte) 49, (byte) 63);
		try {
			packet.writeInt(0);
		} catch (Exception ignored) {
		}

		com.galvoria.brave.dispatch.GameUtil.sendPacket(packet);
	}

	/**
	 * Reads each field in a fixed order that must match the packet: state, stage, start delay, six
	 * team numbers, winner, camp, buff level and cost, end delay, six last-battle values, hp flag,
	 * hp, hp cost, result, then hours, team count and the entry list.
	 */
	public final void onCampSync(com.galvoria.brave.net.PacketBuffer packet) {
		com.galvoria.brave.dispatch.Tracker.getHandler().close(
				com.mibetra.brave.ui.LoadingUI.loadingName);
		this.campState = packet.readInt();
		this.battleStage = packet.readInt();
		long delay = packet.readLong();
		// Delays are relative milliseconds turned into local absolute times. For example, 60,000
		// gives a time one minute from now. Zero or less stores null, so resume() skips its
		// deadline checks.
		if (delay > 0L) {
			this.startTime = new Date(delay + new Date().getTime());
		} else {
			this.startTime = null;
		}

		this.blueCount = packet.readInt();
		this.blueScore = packet.readInt();
		this.blueWins = packet.readInt();
		this.redCount = packet.readInt();
		this.redScore = packet.readInt();
		this.redWins = packet.readInt();
		this.winnerCamp = packet.readInt();
		this.myCamp = packet.readInt();
		this.buffLevel = packet.readInt();
		this.buffCost = packet.readInt();
		long endDelay = packet.readLong();
		if (endDelay > 0L) {
			this.endTime = new Date(endDelay + new Date().getTime());
		} else {
			this.endTime = null;
		}

		this.savedScore = packet.readInt();
		this.totalRounds = packet.readInt();
		this.lastWins = packet.readInt();
		this.lastRedScore = packet.readInt();
		this.lastBlueScore = packet.readInt();
		this.lastRedWins = packet.readInt();
		this.hpFilledFlag = packet.readBoolean();
		this.hp = packet.readInt();
		this.hpCost = packet.readInt();
		this.battleResult = packet.readInt();
		// In state 2 after stage 1, the stored hp is 20 lower than the value received. For
		// example, 110 becomes 90, which makes refreshUi set lowHpWarn.
		if ((this.campState == 2) && (this.battleStage > 1)) {
			this.hp -= 20;
		}

		if (this.pendingReset) {
			// a battle was just started: replay it from round zero
			this.currentRound = 0;
			this.battleScore = 0;
			this.blueRoundWins = 0;
			this.redRoundWins = 0;
			this.blueDamage = 0;
			this.redDamage = 0;
			// The replay starts only when there are rounds. With totalRounds 0, roundTimer keeps
			// its previous value.
			if (this.totalRounds > 0) {
				this.roundTimer = 0;
			}

			this.pendingReset = false;
		} else {
			// With no pending replay, the counters take the last battle's totals, so currentRound
			// already equals totalRounds.
			this.battleScore = this.savedScore;
			this.currentRound = this.totalRounds;
			this.blueRoundWins = this.lastWins;
			this.redRoundWins = this.lastRedScore;
			this.blueDamage = this.lastBlueScore;
			this.redDamage = this.lastRedWins;
		}

		this.prepHours = packet.readInt();
		this.totalHours = packet.readInt();
		this.teamCount = packet.readInt();
		// The list is cleared before parsing, so a failed row leaves fewer entries rather than
		// stale ones.
		this.entries.clear();
		int count = packet.readInt();
		// The rows come from a separate byte array, each an int id, a UTF name and an int value. A
		// failing row is printed and skipped, and the loop still runs count times.
		DataInputStream stream = new DataInputStream(
				new ByteArrayInputStream(packet.readByteArray()));
		int i;
		for (i = 0; i < count; ++i) {
			com.galvoria.brave.dispatch.chat.PlayerEntry entry = new com.galvoria.brave.dispatch.chat.PlayerEntry();
			try {
				entry.setId(stream.readInt());
				entry.setName(stream.readUTF());
				entry.setValue(stream.readInt());
				this.entries.add(entry);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		this.refreshUi();
		// Set only after refreshUi, so isModal turns true with the layout already built.
		this.ready = true;
	}

	public final void refreshUi() {
		// off never changes, so the two ternaries that use it yield true or false.
		boolean off = false;
		try {
			// Every visibility flag and text is reset first, so each state only turns on what it
			// needs. The enabled flags are not reset here and keep whatever the last state 2 pass
			// set.
			this.buffButton.visible = false;
			this.hpButton.visible = false;
			this.battleButton.visible = false;
			this.repairButton.visible = false;
			this.rankButton.visible = false;
			this.timerBar.visible = false;
			// The hp button's second line shows hpCost, using the same campbtn_buff1 format as the
			// buff cost.
			this.hpButton.subLabel = com.galvoria.brave.dispatch.GameUtil.getString(
					bgn.gogohero1004.dl.R.string.campbtn_buff1,
					new String[] { String.valueOf(this.hpCost) });
			this.buffButton.subLabel = "";
			this.countdownText = "";
			this.timeLeftText = "";
			this.centerText = "";
			this.buffText = "";
			this.topText = "";
			this.popupMessage = null;
			this.statusMessage = null;
			this.lowHpWarn = false;
			this.battleAnim = false;
			this.fadeAlpha = 255;
			if (this.campState == -1) {
				this.popupMessage = new com.galvoria.ui.PagedText(
						com.galvoria.brave.dispatch.GameUtil.getString(
								bgn.gogohero1004.dl.R.string.camp_close,
								new String[0]), 350, -1);
			} else {
				if (this.campState == 0) {
					this.timerBar.visible = true;
					this.rankButton.visible = true;
					this.countdownText = com.galvoria.brave.dispatch.GameUtil
							.getString(bgn.gogohero1004.dl.R.string.camp_countjoin,
									new String[0]);
					this.topText = com.galvoria.brave.dispatch.GameUtil
							.getString(bgn.gogohero1004.dl.R.string.camp_injoin,
									new String[0]);
					this.popupMessage = new com.galvoria.ui.PagedText(
							com.galvoria.brave.dispatch.GameUtil
									.getString(bgn.gogohero1004.dl.R.string.camp_waitbattle,
											new String[] {
													String.valueOf(this.prepHours),
													String.valueOf(this.totalHours),
													String.valueOf(this.teamCount) }),
							350, -1);
					// Before joining, only the join button shows. After joining, the buff button
					// shows with its level and cost, and the centre text follows the camp.
					if (this.battleStage == 0) {
						this.battleButton.label = com.galvoria.brave.dispatch.GameUtil
								.getString(bgn.gogohero1004.dl.R.string.campbtn_join,
										new String[0]);
						this.battleButton.visible = true;
					} else {
						this.buffButton.label = com.galvoria.brave.dispatch.GameUtil
								.getString(bgn.gogohero1004.dl.R.string.campbtn_buff,
										new String[] { String
												.valueOf(this.buffLevel) });
						if (this.buffCost > 0) {
							this.buffButton.subLabel = com.galvoria.brave.dispatch.GameUtil
									.getString(bgn.gogohero1004.dl.R.string.campbtn_buff1,
											new String[] { String
													.valueOf(this.buffCost) });
						}

						this.buffButton.visible = true;
						if (this.myCamp == 0) {
							this.centerText = com.galvoria.brave.dispatch.GameUtil
									.getString(bgn.gogohero1004.dl.R.string.camp_status2,
											new String[0]);
						} else {
							if (this.myCamp == 1) {
								this.centerText = com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.camp_status1,
												new String[0]);
							}
						}
					}

					// The bonus text shows 5 per level, so level 3 gives 15.
					if (this.buffLevel > 0) {
						this.buffText = com.galvoria.brave.dispatch.GameUtil
								.getString(bgn.gogohero1004.dl.R.string.camp_buff,
										new String[] { String
												.valueOf(this.buffLevel * 5) });
					}
				} else {
					if (this.campState == 1) {
						this.topText = com.galvoria.brave.dispatch.GameUtil
								.getString(bgn.gogohero1004.dl.R.string.camp_inwait,
										new String[0]);
						// Players without a camp get only texts in state 1: no timer and no
						// buttons.
						if (this.myCamp == -1) {
							this.centerText = com.galvoria.brave.dispatch.GameUtil
									.getString(bgn.gogohero1004.dl.R.string.camp_status3,
											new String[0]);
							this.popupMessage = new com.galvoria.ui.PagedText(
									com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_waitbattle,
													new String[] {
															String.valueOf(this.prepHours),
															String.valueOf(this.totalHours),
															String.valueOf(this.teamCount) }),
									350, -1);
							this.statusMessage = new com.galvoria.ui.PagedText(
									com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_status5,
													new String[0]), 300, -1);
						} else {
							this.timerBar.visible = true;
							this.countdownText = com.galvoria.brave.dispatch.GameUtil
									.getString(bgn.gogohero1004.dl.R.string.camp_countwar,
											new String[0]);
							this.popupMessage = new com.galvoria.ui.PagedText(
									com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_waitbattle,
													new String[] {
															String.valueOf(this.prepHours),
															String.valueOf(this.totalHours),
															String.valueOf(this.teamCount) }),
									350, -1);
							this.repairButton.visible = false;
							this.buffButton.visible = true;
							this.buffButton.label = com.galvoria.brave.dispatch.GameUtil
									.getString(bgn.gogohero1004.dl.R.string.campbtn_buff,
											new String[] { String
													.valueOf(this.buffLevel) });
							if (this.buffCost > 0) {
								this.buffButton.subLabel = com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.campbtn_buff1,
												new String[] { String
														.valueOf(this.buffCost) });
							}

							if (this.myCamp == 0) {
								this.centerText = com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.camp_status2,
												new String[0]);
							} else {
								if (this.myCamp == 1) {
									this.centerText = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_status1,
													new String[0]);
								}
							}

							if (this.buffLevel > 0) {
								this.buffText = com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.camp_buff,
												new String[] { String
														.valueOf(this.buffLevel * 5) });
							}
						}
					} else {
						if (this.campState == 2) {
							if (this.myCamp == -1) {
								this.topText = com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.camp_inbattle,
												new String[0]);
								this.centerText = com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.camp_status3,
												new String[0]);
								this.popupMessage = new com.galvoria.ui.PagedText(
										com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_waitbattle,
														new String[] {
																String.valueOf(this.prepHours),
																String.valueOf(this.totalHours),
																String.valueOf(this.teamCount) }),
										350, -1);
								this.statusMessage = new com.galvoria.ui.PagedText(
										com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_status5,
														new String[0]), 300, -1);
							} else {
								// The repair button appears from stage 2 onward.
								this.repairButton.visible = this.battleStage > 1 ? true : off;
								this.buffButton.visible = true;
								this.buffButton.label = com.galvoria.brave.dispatch.GameUtil
										.getString(bgn.gogohero1004.dl.R.string.campbtn_buff,
												new String[] { String
														.valueOf(this.buffLevel) });
								if (this.buffCost > 0) {
									this.buffButton.subLabel = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.campbtn_buff1,
													new String[] { String
															.valueOf(this.buffCost) });
								}

								// The hp button appears from stage 2 while hpFilledFlag is false.
								if ((this.battleStage > 1)
										&& (!this.hpFilledFlag)) {
									this.hpButton.visible = true;
								}

								if (this.buffLevel > 0) {
									this.buffText = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_buff,
													new String[] { String
															.valueOf(this.buffLevel * 5) });
								}

								// hp below 100 makes the hp text fade in and out through resume().
								if (this.hp < 100) {
									this.lowHpWarn = true;
								}

								// even stages: a round has been fought; odd stages: waiting for the next round
								if (this.battleStage % 2 == 0) {
									this.battleButton.label = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.campbtn_award1,
													new String[0]);
									// roundTimer -1 means no replay is running, so the saved
									// last-battle result is shown. Otherwise the live replay
									// counters and effects are shown and the battle button is
									// hidden.
									if (this.roundTimer == -1) {
										this.topText = com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_turnersult,
														new String[] { String
																.valueOf((this.battleStage - 1) / 2 + 1) });
										this.battleButton.visible = true;
										this.buffButton.enabled = true;
										this.repairButton.enabled = false;
										this.hpButton.enabled = true;
										this.popupMessage = new com.galvoria.ui.PagedText(
												com.galvoria.brave.dispatch.GameUtil
														.getString(bgn.gogohero1004.dl.R.string.camp_battleresult,
																new String[] {
																		String.valueOf(this.lastWins),
																		String.valueOf(this.totalRounds),
																		String.valueOf(this.lastRedScore),
																		String.valueOf(this.lastBlueScore),
																		String.valueOf(this.lastRedWins) }),
												350, -1);
									} else {
										this.battleAnim = true;
										this.leftEffect.reset();
										this.rightEffect.reset();
										this.topText = com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_inbattle,
														new String[0]);
										this.battleButton.visible = false;
										this.buffButton.enabled = true;
										this.repairButton.enabled = true;
										this.hpButton.enabled = true;
										this.timerBar.visible = true;
										this.centerText = com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_status3,
														new String[0]);
										this.popupMessage = new com.galvoria.ui.PagedText(
												com.galvoria.brave.dispatch.GameUtil
														.getString(bgn.gogohero1004.dl.R.string.camp_battleresult,
																new String[] {
																		String.valueOf(this.blueRoundWins),
																		String.valueOf(this.currentRound),
																		String.valueOf(this.redRoundWins),
																		String.valueOf(this.blueDamage),
																		String.valueOf(this.redDamage) }),
												350, -1);
									}
								} else {
									this.topText = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_turn,
													new String[] { String
															.valueOf((this.battleStage - 1) / 2 + 1) });
									this.popupMessage = new com.galvoria.ui.PagedText(
											com.galvoria.brave.dispatch.GameUtil
													.getString(bgn.gogohero1004.dl.R.string.camp_battleresult,
															new String[] {
																	String.valueOf(this.lastWins),
																	String.valueOf(this.totalRounds),
																	String.valueOf(this.lastRedScore),
																	String.valueOf(this.lastBlueScore),
																	String.valueOf(this.lastRedWins) }),
											350, -1);
									this.battleButton.label = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.campbtn_battle,
													new String[0]);
									this.buffButton.enabled = false;
									this.repairButton.enabled = false;
									this.hpButton.enabled = false;
									// While endTime is still ahead, the countdown shows and the
									// battle button stays hidden. Once it has passed, the battle
									// button appears.
									if ((this.endTime != null)
											&& (this.endTime.getTime() > new Date()
													.getTime())) {
										this.centerText = com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_status4,
														new String[0]);
										this.timerBar.visible = true;
										this.countdownText = com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.camp_countbattle,
														new String[0]);
									} else {
										this.battleButton.visible = true;
									}
								}
							}
						} else {
							if (this.campState == 3) {
								// The heading depends on the score comparison. A tie takes the
								// else text.
								if (this.blueScore > this.redScore) {
									this.topText = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_resultred,
													new String[0]);
								} else {
									this.topText = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_resultblue,
													new String[0]);
								}

								if (this.myCamp == -1) {
									this.centerText = com.galvoria.brave.dispatch.GameUtil
											.getString(bgn.gogohero1004.dl.R.string.camp_status6,
													new String[0]);
									this.popupMessage = new com.galvoria.ui.PagedText(
											com.galvoria.brave.dispatch.GameUtil
													.getString(bgn.gogohero1004.dl.R.string.camp_waitbattle,
															new String[] {
																	String.valueOf(this.prepHours),
																	String.valueOf(this.totalHours),
																	String.valueOf(this.teamCount) }),
											350, -1);
									this.statusMessage = new com.galvoria.ui.PagedText(
											com.galvoria.brave.dispatch.GameUtil
													.getString(bgn.gogohero1004.dl.R.string.camp_status5,
															new String[0]), 300, -1);
								} else {
									this.popupMessage = new com.galvoria.ui.PagedText(
											com.galvoria.brave.dispatch.GameUtil
													.getString(bgn.gogohero1004.dl.R.string.camp_battleresult,
															new String[] {
																	String.valueOf(this.lastWins),
																	String.valueOf(this.totalRounds),
																	String.valueOf(this.lastRedScore),
																	String.valueOf(this.lastBlueScore),
																	String.valueOf(this.lastRedWins) }),
											350, -1);
									// Visible for results below 3, but the label chain below hides
									// it again when no label applies.
									this.battleButton.visible = this.battleResult < 3 ? true : off;
									this.repairButton.visible = true;
									this.rankButton.visible = true;
									// && binds tighter than ||, so the panel opens for result 0 at
									// any stage, or for result 1 on an odd stage. For example,
									// result 1 on stage 4 opens no panel.
									if ((this.battleResult == 0)
											|| (this.battleResult == 1)
											&& (this.battleStage % 2 > 0)) {
										this.showResultPanel = true;
										this.popupOkButton.visible = true;
									}

									// Result 0 on an odd stage falls past every branch here, so
									// the button is hidden and camp_status6 is shown. Result 2
									// shows award3 only for the winning camp.
									if ((this.battleResult == 0)
											&& (this.battleStage % 2 == 0)) {
										this.battleButton.label = com.galvoria.brave.dispatch.GameUtil
												.getString(bgn.gogohero1004.dl.R.string.campbtn_award1,
														new String[0]);
									} else {
										if (this.battleResult == 1) {
											this.battleButton.label = com.galvoria.brave.dispatch.GameUtil
													.getString(bgn.gogohero1004.dl.R.string.campbtn_award2,
															new String[0]);
										} else {
											if ((this.battleResult == 2)
													&& (this.myCamp == this.winnerCamp)) {
												this.battleButton.label = com.galvoria.brave.dispatch.GameUtil
														.getString(bgn.gogohero1004.dl.R.string.campbtn_award3,
																new String[0]);
											} else {
												this.battleButton.visible = false;
												this.centerText = com.galvoria.brave.dispatch.GameUtil
														.getString(bgn.gogohero1004.dl.R.string.camp_status6,
																new String[0]);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed, and the fields set before the failure keep their new
			// values.
			e.printStackTrace();
		}
	}
}
