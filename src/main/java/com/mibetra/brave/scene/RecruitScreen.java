/*
 * Runs the recruit screen: enter loads artwork and builds a modal dialog holding exit and recruit
 * buttons, a companion panel and a scroll list whose rows come from the companions vector. onLoad
 * clears the vector and sends request 48/12, addCompanion appends entries, and removeCompanion
 * drops one and marks it in GameData. Each resume call draws the current companion's portrait and
 * cost card when they are missing, then advances a timed preview: white flash, portrait slide,
 * card reveal, card slide-out, then the next companion. render paints the backdrop, currency
 * totals and the preview layers the flags enable, and confirmRecruit checks costs before sending
 * request 48/14.
 */
package com.mibetra.brave.scene;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.InfoPanel;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.ScrollList;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.StageManager;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

public final class RecruitScreen extends Scene {
	/**
	 * Read as x, y, width and height: the clip for the preview layers and the size of
	 * portraitBitmap.
	 */
	private static final Rect2 PREVIEW_RECT = new Rect2(25, 110, 430, 278);

	private ScrollList recruitList;

	private InfoPanel infoPanel;

	private BitmapImage portraitImage;

	private BitmapImage backgroundImage;

	private BitmapImage colorBarImage;

	private BitmapImage decorImage;

	private BitmapImage closeImage;

	private BitmapImage closePressedImage;

	/**
	 * Set by onTouchUp and cleared by onTouchMove; together with touchPoint inside closeBounds it
	 * makes render draw the pressed close image.
	 */
	private boolean touchDown = false;

	private Point touchPoint = null;

	/**
	 * Hit area of the close image, flush with the right edge; it is sized from closeImage in
	 * enter.
	 */
	private Rect2 closeBounds = null;

	/**
	 * Returned by isModal; startWaiting sets it, and onLoad and pause clear it.
	 */
	private boolean waiting = false;

	private int pendingCompanionId;

	/**
	 * Package-private so CompanionListModel and CompanionSelectListener can read it; it holds
	 * CompanionInfo entries.
	 */
	Vector companions = new Vector();

	/**
	 * Current preview entry; resume advances it with wraparound, and CompanionSelectListener sets
	 * it directly.
	 */
	int companionIndex = 0;

	// character animation
	private long startTime = 0;

	/**
	 * fadingIn covers the first 1000 ms after startTime, phaseTwo covers the portrait slide and
	 * showingInfo covers the card; resetAnimation clears them all together.
	 */
	private boolean fadingIn = false;

	private boolean showingPortrait = false;

	private boolean phaseTwo = false;

	private boolean showingInfo = false;

	private boolean infoShown = false;

	private boolean finished = false;

	private long phaseTwoStart = 0;

	/**
	 * Opacity of the white overlay, kept between 0 and 255 by the formulas in resume.
	 */
	private int alpha = 0;

	/**
	 * The card moves up and the portrait moves down by this amount during the slide-out, capped at
	 * 275.
	 */
	private int infoOffset = 0;

	/**
	 * Leftward shift of the portrait during phaseTwo, capped at 120.
	 */
	private int portraitOffset = 0;

	// currency icons
	private BitmapImage coinIcon;

	private BitmapImage reputationIcon;

	/**
	 * Blank bitmap the size of the preview, drawn through the white filter so the flash covers
	 * PREVIEW_RECT.
	 */
	private BitmapImage portraitBitmap;

	private BitmapImage currentPortrait;

	private BitmapImage infoBitmap;

	/**
	 * Blank 230x266 bitmap, the card's size, drawn with the white filter over the card while it
	 * fades in.
	 */
	private BitmapImage cardBitmap;

	public Panel companionPanel;

	public Button2 recruitButton;

	public Button2 exitButton;

	public RecruitScreen() {
		super(4);
	}

	/**
	 * Stops every phase, zeroes the offsets and alpha, and releases the two per-companion bitmaps
	 * so the next resume rebuilds them, then restarts the fade from now.
	 */
	final void resetAnimation() {
		fadingIn = false;
		showingPortrait = false;
		phaseTwo = false;
		showingInfo = false;
		infoShown = false;
		finished = false;
		phaseTwoStart = 0;
		alpha = 0;
		infoOffset = 0;
		portraitOffset = 0;
		if (currentPortrait != null) {
			FontSizes.release(currentPortrait);
			currentPortrait = null;
		}
		if (infoBitmap != null) {
			FontSizes.release(infoBitmap);
			infoBitmap = null;
		}
		startTime = System.currentTimeMillis();
		fadingIn = true;
	}

	@Override
	public final void enter() {
		goHome();
		SoundManager.getInstance().resetMusic("valhalla");
		SoundManager.getInstance().playMusic("valhalla", true);
		try {
			portraitImage = BitmapImage.loadResourceDefault(LoongActivity.instance,
					R.drawable.picrecruit1);
			backgroundImage = BitmapImage.loadScaledResource(LoongActivity.instance,
					R.drawable.back_ground);
			colorBarImage = BitmapImage.loadResourceDefault(LoongActivity.instance,
					R.drawable.color_bar);
			decorImage = BitmapImage.loadResourceDefault(LoongActivity.instance,
					R.drawable.doushendian);
			closeImage = BitmapImage.loadResourceDefault(LoongActivity.instance,
					R.drawable.btn_close);
			closePressedImage = BitmapImage.loadResourceDefault(
					LoongActivity.instance, R.drawable.btn_close_1);
			coinIcon = BitmapImage.loadResourceDefault(LoongActivity.instance,
					R.drawable.coin);
			reputationIcon = BitmapImage.loadResourceDefault(LoongActivity.instance,
					R.drawable.shengwang);
		} catch (final Exception e) {
		}
		// Both offscreen bitmaps are created again each time enter runs.
		portraitBitmap = BitmapImage.wrap(Bitmap.createBitmap(PREVIEW_RECT.width,
				PREVIEW_RECT.height, Bitmap.Config.ARGB_8888));
		cardBitmap = BitmapImage.wrap(Bitmap.createBitmap(230, 266,
				Bitmap.Config.ARGB_8888));
		Panel root;
		root = new Panel();
		root.setBounds(new Rect2(0, 390, 480, 330));

		exitButton = new Button2("exit", "");
		exitButton.addFlag(Widget.STYLE_DEFAULT);
		this.exitButton.setBounds(new Rect2(424, -388, 51, 53));
		exitButton.setListener(new ExitClickListener(this));
		root.add(exitButton);

		recruitButton = new Button2("btnZhaomu", "");
		recruitButton.setImageName("btn_zhaomu");
		recruitButton.addFlag(Widget.STYLE_DEFAULT);
		this.recruitButton.setBounds(new Rect2(340, 70, 90, 60));
		recruitButton.setListener(new RecruitClickListener(this));
		root.add(recruitButton);

		companionPanel = new Panel();
		this.companionPanel.setName("compCompanion_0");
		this.companionPanel.addFlag(Widget.STYLE_PANEL);
		this.companionPanel.addFlag(Widget.STYLE_DEFAULT);
		this.companionPanel.setBounds(new Rect2(0, 0, 340, 100));
		this.companionPanel.setListener(new NoopClickListener(this));
		root.add(companionPanel);

		final DialogWindow dialog = new DialogWindow("recruit", root, "");
		dialog.setStyle(Widget.STYLE_DIALOG);
		dialog.setModal(true);
		dialog.setActive(true);
		Tracker.getHandler().addWindow(dialog);

		// list
		recruitList = new ScrollList("recruitList", new CompanionListModel(this));
		recruitList.init();
		recruitList.setBounds(new Rect2(23, 30, 434, 300));
		// Row taps reach CompanionSelectListener, which moves companionIndex and restarts the
		// preview.
		recruitList.setListener(new CompanionSelectListener(this));
		// Under the recruit button, which overlaps the list's area, and over the companion panel,
		// which lies behind its first row.
		root.getChildren().insertElementAt(recruitList, 0);
		recruitList.setParent(root);
		// The resulting child order is companionPanel, recruitList, exitButton, recruitButton.
		root.getChildren().removeElement(companionPanel);
		root.getChildren().insertElementAt(companionPanel, 0);
		recruitList.refresh();
		startTime = System.currentTimeMillis();
		fadingIn = true;
		// Set last because it needs closeImage's size.
		closeBounds = new Rect2(480 - closeImage.getWidth(), 5, closeImage
				.getWidth(), closeImage.getHeight());
	}

	/**
	 * Marks the first entry with this id as state 8, removes it, refreshes the list and restarts
	 * the preview, then marks the first GameData companion sharing its templateId. Because i is
	 * the first match, the inner loop finds that same entry again. An unknown id changes nothing,
	 * since templateId stays -1; a negative templateId also skips the GameData pass.
	 */
	public final void removeCompanion(int id) {
		int templateId = -1;
		for (int i = 0; i < companions.size(); i++) {
			final CompanionInfo companion = (CompanionInfo) companions
					.elementAt(i);
			if (companion.id == id) {
				companion.state = 8;
				for (int j = 0; j < companions.size(); j++) {
					if (((CompanionInfo) companions.elementAt(j)).id == companion.id) {
						companions.removeElementAt(j);
						break;
					}
				}
				recruitList.refresh();
				resetAnimation();
				templateId = companion.templateId;
				break;
			}
		}
		if (templateId >= 0) {
			for (int i = 0; i < GameData.companions.size(); i++) {
				final CompanionInfo companion = (CompanionInfo) GameData.companions
						.get(i);
				if (companion.templateId == templateId) {
					companion.state = 8;
					break;
				}
			}
		}
	}

	@Override
	public final void render(Canvas2 canvas) {
		canvas.drawImage(portraitImage, 240, 391, 3);
		canvas.drawImage(backgroundImage, 240, 400, 3);
		canvas.drawImage(colorBarImage, 240, 36, 3);
		canvas.drawImage(decorImage, 240, 32, 3);
		// For example, a 40 px wide image gives closeX = 480 - 20 - 10 = 450; closeY is half the
		// height plus 5.
		final int closeX = 480 - (closeImage.getWidth() >> 1) - 10;
		final int closeY = (closeImage.getHeight() >> 1) + 5;
		if (touchDown && closeBounds.contains(touchPoint.x, touchPoint.y)) {
			canvas.drawImage(closePressedImage, closeX, closeY, 3);
		} else {
			canvas.drawImage(closeImage, closeX, closeY, 3);
		}
		// The state is saved so the GraphicsState set for the currency text is undone afterwards.
		final GraphicsState state = canvas.getState();
		canvas.setState(new GraphicsState(null, 16));
		canvas.setColor(16777215);
		canvas.drawImage(coinIcon, 20, 73);
		String coinStr = GameUtil.formatNumber(GameData.player.gold.longValue());
		UiPainter.drawTextDefaultStyle(canvas, coinStr, 50, 76, 16777215, 0, 20);
		canvas.drawImage(reputationIcon, 435, 73);
		coinStr = String.valueOf(GameData.player.reputation.longValue());
		UiPainter.drawTextDefaultStyle(canvas, coinStr, 430, 76, 16777215, 0,
				24);
		canvas.setState(state);
		// portrait strip
		canvas.setClip(PREVIEW_RECT.x, PREVIEW_RECT.y, PREVIEW_RECT.width, PREVIEW_RECT.height);
		// The portrait moves left by portraitOffset and down by infoOffset.
		if (showingPortrait && currentPortrait != null) {
			canvas.drawImage(currentPortrait, 150 - portraitOffset, 117 + infoOffset,
					20);
		}
		if (fadingIn) {
			// RGB offsets of 255 push every colour channel to white, and the last entry adds alpha
			// to each pixel's alpha, so over a blank bitmap this draws a white layer whose opacity
			// is alpha.
			float[] matrix = {1, 0, 0, 0, 255, 0, 1, 0, 0, 255, 0, 0, 1, 0, 255,
				0, 0, 0, 1, alpha};
			final ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.set(matrix);
			final Paint paint = canvas
					.getPaint();
			paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			canvas.drawImage(portraitBitmap, PREVIEW_RECT.x, PREVIEW_RECT.y,
					20, paint);
			// Removes the filter from the canvas paint so later draws with that paint are
			// unaffected.
			paint.setColorFilter(null);
		}
		if (showingInfo && infoBitmap != null) {
			canvas.drawImage(infoBitmap, 216, 117 - infoOffset, 20);
			// While alpha falls from 255 to 0 in the first 500 ms of the card phase, the white
			// layer over cardBitmap makes the card emerge from white.
			if (alpha > 0) {
				float[] matrix = {1, 0, 0, 0, 255, 0, 1, 0, 0, 255, 0, 0, 1, 0, 255,
					0, 0, 0, 1, alpha};
				final ColorMatrix colorMatrix = new ColorMatrix();
				colorMatrix.set(matrix);
				final Paint paint = canvas
						.getPaint();
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				canvas.drawImage(cardBitmap, 216, 117, 20, paint);
				paint.setColorFilter(null);
			}
		}
		canvas.setClip(0, 0, 480, 800);
	}

	/**
	 * Loads the head and half images from resource-pack keys built from templateId; for example,
	 * templateId 7 reads head_7 and half_7. A failed read is printed and the companion is still
	 * appended, and if the head read fails the half image is not tried.
	 */
	public final void addCompanion(CompanionInfo companion) {
		final String tag1 = "head_" + companion.templateId;
		final String tag2 = "half_" + companion.templateId;
		try {
			byte[] data = FontSizes.resourcePack.readBytes(tag1);
			companion.headImage = BitmapImage.decodeStream(new ByteArrayInputStream(data));
			data = FontSizes.resourcePack.readBytes(tag2);
			companion.halfImage = BitmapImage.decodeStream(new ByteArrayInputStream(data));
		} catch (IOException e) {
			e.printStackTrace();
		}
		companions.addElement(companion);
	}

	@Override
	public final void onTouchDown(TouchEvent event) {
		// Fires type 3 on exitButton, whose ExitClickListener handles that type with gotoScene(1),
		// and then also calls switchScene(1, false).
		if (closeBounds.contains(event.x, event.y)) {
			exitButton.fireEvent(3, new TouchEvent(0, 0, null));
			Scene.switchScene(1, false);
		}
	}

	@Override
	public final void exit() {
		// Only the images loaded in enter are released here.
		infoPanel = null;
		FontSizes.release(portraitImage);
		FontSizes.release(backgroundImage);
		FontSizes.release(colorBarImage);
		FontSizes.release(decorImage);
		FontSizes.release(closeImage);
		FontSizes.release(closePressedImage);
		FontSizes.release(coinIcon);
		FontSizes.release(reputationIcon);
		portraitImage = null;
		backgroundImage = null;
		colorBarImage = null;
		decorImage = null;
		closeImage = null;
		closePressedImage = null;
		coinIcon = null;
		reputationIcon = null;
		companions.clear();
	}

	@Override
	public final void onTouchUp(TouchEvent event) {
		touchDown = true;
		touchPoint = new Point(event.x, event.y);
	}

	@Override
	public final void onTouchMove(TouchEvent event) {
		touchDown = false;
		touchPoint = null;
	}

	@Override
	public final boolean isModal() {
		return waiting;
	}

	@Override
	public final void pause() {
		// Once companions is empty, resume builds no bitmaps until new entries are added.
		companions.clear();
		waiting = false;
		resetAnimation();
	}

	@Override
	public final void resume() {
		// The bitmaps are built only when both are missing, which after resetAnimation means once
		// per cycle; the size checks keep companionIndex in range after a removal or a pause.
		if (companions.size() > 0 && companions.size() > companionIndex
				&& currentPortrait == null && infoBitmap == null) {
			final CompanionInfo byPocket = (CompanionInfo) companions
					.elementAt(companionIndex);
			// A negative id skips the bitmaps, but the timeline below still runs.
			if (byPocket.id >= 0) {
				Bitmap displayBitmap;
				Canvas2 displayCanvas;
				// Only the last entry gets recruit_coming composited over its portrait, at (90,
				// 133): half the width minus 25, and half the height.
				if (companionIndex == companions.size() - 1) {
					displayBitmap = Bitmap.createBitmap(230, 266,
							Bitmap.Config.ARGB_8888);
					displayCanvas = new Canvas2(
							displayBitmap);
					BitmapImage portraitImage = BitmapImage.loadNamedResourceAlt(LoongActivity.instance,
							String.format("cp_img_%d", byPocket.templateId));
					displayCanvas.drawImage(portraitImage, 0, 0);
					BitmapImage comingImage = BitmapImage.loadNamedResourceAlt(LoongActivity.instance,
							"recruit_coming");
					displayCanvas.drawImage(comingImage,
							displayBitmap.getWidth() / 2 - 25,
							displayBitmap.getHeight() / 2, 3);
					currentPortrait = BitmapImage.wrap(displayBitmap);
				} else {
					BitmapImage portraitImage = BitmapImage.loadNamedResourceAlt(LoongActivity.instance,
							String.format("cp_img_%d", byPocket.templateId));
					currentPortrait = portraitImage;
				}
				// Card layout on 230x266: name image at the top, description at y 112, condition
				// at 192, reputation cost at 217 and gold cost at 244, with each icon at x 57 and
				// each value at x 87.
				final int templateId = byPocket.templateId;
				final String tag = String.format("cp_name_%d", templateId);
				final String tag2 = String.format("cp_desc_%d", templateId);
				displayBitmap = Bitmap.createBitmap(230, 266, Bitmap.Config.ARGB_8888);
				displayCanvas = new Canvas2(
						displayBitmap);
				Canvas2 infoCanvas = displayCanvas;
				infoCanvas.setState(new GraphicsState(null, 16));
				infoCanvas.drawImage(BitmapImage.loadNamedResourceAlt(LoongActivity.instance, tag), 0, 0);
				infoCanvas.drawImage(BitmapImage.loadNamedResourceAlt(LoongActivity.instance, tag2), 0, 112);
				String infoText = GameUtil.getString(R.string.recruit_wuxianzhi,
						new String[0]);
				final int stageId = byPocket.stageId;
				// Falls back to recruit_wuxianzhi when describeStage returns null.
				String condition = StageManager.describeStage(stageId) != null
						? StageManager.describeStage(stageId) : infoText;
				UiPainter.drawTextDefault(displayCanvas, condition, 7, 192,
						16777215, 0);
				condition = GameUtil.getString(R.string.BuyPrice_credit,
						new String[0]);
				UiPainter.drawTextDefault(displayCanvas, condition, 7, 217,
						16777215, 0);
				infoCanvas.drawImage(BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "shengwang"), 57, 214);
				UiPainter.drawTextDefault(displayCanvas,
						String.valueOf(byPocket.reputationCost), 87, 217, 16777215, 0);
				infoText = GameUtil.getString(R.string.BuyPrice_goldCoin,
						new String[0]);
				UiPainter.drawTextDefault(displayCanvas, infoText, 7, 244,
						16777215, 0);
				infoCanvas.drawImage(BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "coin"), 57, 241);
				UiPainter.drawTextDefault(displayCanvas,
						String.valueOf(byPocket.goldCost), 87, 244, 16777215, 0);
				infoBitmap = BitmapImage.wrap(displayBitmap);
			}
		}
		// fade in, slide the portrait aside, show the info card, then slide it out and move on
		long elapsed = System.currentTimeMillis() - this.startTime;
		// Alpha rises by 0.6375 per ms and reaches 255 at 400 ms (200 ms gives 127). It then falls
		// by 0.425 per ms and reaches 0 at 1000 ms, and the portrait shows from 400 ms on.
		if (fadingIn) {
			if (elapsed < 400) {
				alpha = (int) (0.6375 * elapsed);
				alpha = Math.min(alpha, 255);
			} else if (elapsed < 1000) {
				alpha = 255 - (int) (0.425 * (elapsed - 400));
				showingPortrait = true;
			} else {
				fadingIn = false;
				phaseTwo = true;
			}
		}
		if (phaseTwo) {
			// Counts from the 1000 ms mark. The offset grows per call, not per ms, so the slide
			// speed follows how often resume runs; at 100 ms each call adds 15.
			final long slideElapsed = elapsed - 400 - 600;
			if (slideElapsed <= 40) {
				portraitOffset += 2;
			} else if (slideElapsed <= 80) {
				portraitOffset += 4;
			} else if (slideElapsed <= 120) {
				portraitOffset += 15;
			} else if (slideElapsed <= 160) {
				portraitOffset += 35;
			} else if (slideElapsed <= 280) {
				portraitOffset += 60;
			} else if (slideElapsed <= 500) {
				portraitOffset += 20;
			} else {
				portraitOffset += 10;
			}
			// Clamps the offset and starts the card phase from this moment.
			if (portraitOffset >= 120) {
				portraitOffset = 120;
				phaseTwo = false;
				showingInfo = true;
				phaseTwoStart = elapsed;
			}
		}
		// Alpha drops by 0.51 per ms from 255 to 0 at 500 ms, and the card holds until 4500 ms;
		// after that infoOffset grows per call in steps of 5, 30, 90 and then 160.
		if (showingInfo) {
			final long infoElapsed = elapsed - phaseTwoStart;
			if (infoElapsed <= 500) {
				alpha = 255 - (int) (infoElapsed * 0.51);
			} else if (infoElapsed <= 4500) {
				alpha = 0;
				infoShown = true;
			} else {
				finished = true;
				final long slideOutElapsed = infoElapsed - 4500;
				if (slideOutElapsed <= 40) {
					infoOffset += 5;
				} else if (slideOutElapsed <= 80) {
					infoOffset += 30;
				} else if (slideOutElapsed <= 160) {
					infoOffset += 90;
				} else {
					infoOffset += 160;
				}
				// At 275 the cycle ends: the fade restarts and companionIndex wraps from the last
				// entry back to 0.
				if (infoOffset >= 275) {
					infoOffset = 275;
					resetAnimation();
					companionIndex++;
					if (companionIndex >= companions.size()) {
						companionIndex = 0;
					}
				}
			}
		}
	}

	@Override
	public final void onLoad() {
		waiting = false;
		// Starts with an empty list before sending request 48/12.
		companions.clear();
		infoPanel = new InfoPanel();
		infoPanel.setBounds(new Rect2(45, 450, 390, 270));
		infoPanel.setBorderStyle(Widget.STYLE_LIST);
		GameUtil.sendRequest((byte) 48, (byte) 12);
	}

	public final void startWaiting() {
		waiting = true;
		AppHolder.recoverGuide2();
	}

	public final void confirmRecruit() {
		// Recruits only if both costs fit the player's totals. For example, costs of 500
		// reputation and 1000 gold against totals of 600 and 800 fail on gold and show
		// companion_condition with both costs. On success it stores the id, sends request 48/14
		// with it and adds a blocking dialog.
		final CompanionInfo companion = (CompanionInfo) companions
				.elementAt(companionIndex);
		if (companion.reputationCost <= GameData.player.reputation.intValue()
				&& companion.goldCost <= GameData.player.gold.intValue()) {
			// start recruiting
			pendingCompanionId = companion.id;
			GameUtil.sendRequest((byte) 48, (byte) 14,
					pendingCompanionId);
			final String text = GameUtil
					.getString(R.string.RecruitFunction_recruiting,
							new String[0]);
			final BaseDialog popupDialog = new BaseDialog("msg_recruit", text,
					false, 0, null);
			popupDialog.setBlocking();
			Tracker.getHandler().addWindow(popupDialog);
		} else {
			BaseDialog.showMessage("msg_recruit", GameUtil
					.getString(R.string.companion_condition, new String[]{
							GameUtil.formatNumber(companion.reputationCost),
							GameUtil.formatNumber(companion.goldCost)}));
		}
	}
}
