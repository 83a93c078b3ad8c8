/*
 * Runs one short battle animation, chosen by an integer type code, through a per-tick update() and
 * a draw() onto a Canvas2. update() first waits out the delay. It then runs the type's step, which
 * checks the frame counter against the length of that type's table and marks the effect finished
 * at its last index. Several types also move, tint, scale or fade the target BattleUnit, or ease
 * its stat deltas, and put it back on their last step; frame is then incremented. draw() reads the
 * frame update() left to pick an image, glyph, offset or alpha from the static tables, and both
 * methods do nothing while delayed or once finished.
 */
package com.galvoria.brave;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

public final class Effect {
	/**
	 * Ticks to wait; while positive, update() only decrements it and draw() paints nothing, so
	 * frame stays at 0.
	 */
	public int delay = 0;
	/**
	 * Once true, update() and draw() both return without acting.
	 */
	public boolean finished;

	/**
	 * Anchor passed to drawImage only by types 31 to 33; the other image types use fixed anchors.
	 */
	public int layer = 3;
	/**
	 * Index into the type's tables; types 0 to 5 and 40 index them in draw() without a bounds
	 * check, relying on update() setting finished at the last index before moving frame past it.
	 */
	public int frame;
	/**
	 * Slots 0 and 1 hold the draw position and, for types that move the target, the place it is
	 * restored to; slots 2 and 3 are filled only by the delayed constructor.
	 */
	public int[] pos = new int[4];
	public int type;
	/**
	 * Meaning depends on type: the key into the skill name maps for 31 to 33, the shown number for
	 * 5, the goal stat value for 26 and 27.
	 */
	public int param;
	/**
	 * For type 5, selects numberFramesLit instead of numberFrames, lengthening the run from 19 to
	 * 27 frames.
	 */
	public boolean lit = false;
	/**
	 * Makes the type 0 vibration fire only on the first stepped tick.
	 */
	public boolean initialized = false;
	public int extra;
	public BattleUnit target;
	/**
	 * One-shot flag cleared by the first step that uses it: the trigger in type 38, the mirroring
	 * in 6 and 15, and the sound in 16, which is played from draw().
	 */
	public boolean firstStep = true;
	/**
	 * Must be set for type 11, whose last step clears owner.suspended.
	 */
	public BattleComboEffect owner;
	/**
	 * Label drawn above the target by type 11.
	 */
	public String text;

	public Effect(int type) {
		this.type = type;
	}

	/**
	 * Type 42 crit bar starting at the given point; its run follows flyPaths.
	 */
	public Effect(int x, int y) {
		this.type = 42;
		this.param = 0;
		pos[0] = x;
		pos[1] = y;
	}

	public Effect(int type, int param, int x, int y, int layer) {
		this.type = type;
		this.param = param;
		delay = 0;
		this.layer = layer;
		pos[0] = x;
		pos[1] = y;
	}

	/**
	 * Type 5 damage number showing val.
	 */
	public Effect(int val, int x, int y, boolean lit) {
		type = 5;
		param = val;
		pos[0] = x;
		pos[1] = y;
		this.lit = lit;
	}

	/**
	 * Takes the unit's current position so the moving types can put it back when they finish.
	 */
	public Effect(BattleUnit unit, int type) {
		this.type = type;
		target = unit;
		pos[0] = unit.getX();
		pos[1] = unit.getY();
	}

	/**
	 * Type 16 shrink-and-stretch of the unit's image, held back startDelay ticks; also records the
	 * unit's width and height.
	 */
	public Effect(BattleUnit u, int startDelay, byte t) {
		type = 16;
		target = u;
		delay = startDelay;
		pos[0] = u.getX();
		pos[1] = u.getY();
		pos[2] = u.getWidth();
		pos[3] = u.getHeight();
	}

	public Effect(BattleUnit u, int type, int param) {
		this(u, type);
		this.param = param;
		extra = 0;
		lit = false;
	}

	public static final int[] stepValues = {9, 7, 6};
	private static int[][] colorTable = {
		{110,100,100},{120,100,100},{130,100,100},{140,100,100},{150,100,100},
		{150,100,100},{140,100,100},{130,100,100},{120,100,100},{110,100,100},{110,100,100}
	};

	private static int[] flashAlphas = {200, 100, 50};

	// Color filter that adds the given amount to each RGB channel.
	private static Paint makeTintPaint(int tint) {
		// The 4x5 matrix keeps each channel's value and adds tint, on the 0 to 255 scale, to red,
		// green and blue while alpha is untouched, so larger tints push colors toward white.
		float[] m = {
			1,0,0,0, tint,
			0,1,0,0, tint,
			0,0,1,0, tint,
			0,0,0,1, 0
		};
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(m)));
		return p;
	}

	public final void update() {
		if (finished) {
			return;
		}
		if (delay > 0) {
			delay--;
			return;
		}
		switch (type) {
		// Type 38 shows 28 treasure frames in draw(), then for frames 28 to 34 triggers the target
		// once and steps its paint alpha through fadeAlphas, ending at frame 35 with alpha back at
		// 255.
		case 38: {
			if (frame >= fadeFrameIds.length + fadeAlphas.length - 1) {
				finished = true;
				target.paint.setAlpha(255);
			}
			else if (frame >= fadeFrameIds.length) {
				if (firstStep) {
					firstStep = false;
					target.triggerEffect();
				}
				target.paint.setAlpha(fadeAlphas[frame - fadeFrameIds.length]);
			}
			break;
		}
		case 23: {
			// The wipe grows over frames 0 to 11 toward the target width plus the flash image
			// width; with a combined 100 it is 8 at frame 0 and 100 at frame 11, then resets to 0
			// at frame 12.
			if (frame > 11) {
				target.wipeWidth = 0;
				finished = true;
			} else {
				target.wipeWidth = (target.getWidth() + BattleScene.flashEffect.getWidth())
						* (frame + 1) / 12;
			}
			break;
		}
		// These types only end their run here; what they show is done in draw(), and e.g.
		// sizeLimits has 8 rows, so type 16 ends when frame reaches 7.
		case 16:
			finished = frame >= sizeLimits.length - 1;
			break;
		case 24:
			finished = frame >= partFrames.length - 1;
			break;
		case 25:
			finished = frame >= headFrames.length - 1;
			break;
		case 33:
			// param must key an entry in the map, since draw() reads the same entry for its frame
			// names.
			finished = frame >= ((String[]) BattleScene.skillSecondaryNames.get(Integer.valueOf(param))).length - 1;
			break;
		case 32:
			finished = frame >= ((String[]) BattleScene.skillPrimaryNames.get(Integer.valueOf(param))).length - 1;
			break;
		case 31:
			finished = frame >= ((String[]) BattleScene.skillChargeNames.get(Integer.valueOf(param))).length - 1;
			break;
		case 37: {
			if (frame >= bigFrameIds.length - 1) {
				finished = true;
				target.triggerEffect();
			}
			break;
		}
		case 10:
			// Type 10 has no draw case, so it only spans jumpSteps.length frames.
			if (frame >= jumpSteps.length - 1) {
				finished = true;
			}
			break;
		case 7: {
			if (frame >= shakeOffsets.length - 1) {
				finished = true;
				target.setPosition(pos[0], pos[1]);
			} else {
				// The vertical offset flips sign when the target faces left; the last step puts
				// the target back at pos.
				int off = target.isFacingLeft() ? -shakeOffsets[frame] : shakeOffsets[frame];
				target.setPosition(pos[0], pos[1] + off);
			}
			break;
		}
		case 8: {
			if (frame >= bounceOffsets.length - 1) {
				finished = true;
				target.setPosition(pos[0], pos[1]);
			} else {
				// Bounce uses the opposite sign rule to the shake above: positive offsets when
				// facing left, negated otherwise.
				int off;
				if (target.isFacingLeft()) {
					off = bounceOffsets[frame];
				} else {
					off = -bounceOffsets[frame];
				}
				target.setPosition(pos[0], pos[1] + off);
			}
			break;
		}
		case 6:
			// Mirrors the target against its facing for the whole run.
			if (firstStep) {
				target.mirrored = !target.isFacingLeft();
				firstStep = false;
			}
			if (frame >= ((tiltSteps.length - 1))) {
				finished = true;
				target.mirrored = false;
				target.setPosition(pos[0], pos[1]);
				target.paint = new Paint();
			} else {
				// Each tiltSteps row is {tint, dx, dy}: frame 1 brightens the target by 150 and
				// shifts it by -3, -7 from its start.
				target.paint = makeTintPaint(tiltSteps[frame][0]);
				target.setPosition(pos[0] + tiltSteps[frame][1], pos[1]
						+ tiltSteps[frame][2]);
			}
			break;
		case 29:
			// The target moves by the slideSteps dx and dy here; the tint column is used in draw()
			// for a translucent full-screen fill instead.
			if (frame >= slideSteps.length - 1) {
				finished = true;
				target.setPosition(pos[0], pos[1]);
			} else {
				target.setPosition(pos[0] + slideSteps[frame][1], pos[1]
						+ slideSteps[frame][2]);
			}
			break;
		case 26: {
			if (frame > 10) {
				target.primaryStatDelta = 0;
				finished = true;
			} else {
				// The delta shrinks linearly from the gap between param and attribute 31 to zero:
				// param 150 against 100 gives 50 at frame 0, 25 at frame 5 and 0 at frame 10, and
				// integer division truncates a negative gap toward zero.
				int diff = param - target.getAttribute((byte) 31);
				target.primaryStatDelta = diff * (10 - frame) / 10;
			}
			break;
		}
		case 27: {
			if (frame > 10) {
				target.secondaryStatDelta = 0;
				finished = true;
			} else {
				// Same easing as type 26, but against attribute 33 and the secondary delta.
				int diff = param - target.getAttribute((byte) 33);
				target.secondaryStatDelta = diff * (10 - frame) / 10;
			}
			break;
		}
		case 40:
			finished = frame >= flashAlphas.length - 1;
			break;
		case 3:
			if (frame >= frameCounts.length - 1) {
				finished = true;
			}
			break;
		case 2:
			if (frame >= (dropFrames.length - 1)) {
				finished = true;
			}
			break;
		case 1:
			if (frame >= fallFrames.length - 1) {
				finished = true;
			}
			break;
		case 15:
			if (frame >= scaleFactors.length - 1) {
				target.mirrored = false;
				target.scale = 1;
				target.setPosition(pos[0], pos[1]);
				finished = true;
			} else {
				if (firstStep) {
					target.mirrored = true;
					firstStep = false;
				}
				// Places the scaled unit at pos[1] - h - 10 + (int)(h * s): with h 100, s 0.9
				// gives pos[1] - 20 and s 1.15 gives pos[1] + 5.
				int h = target.getHeight();
				double s = scaleFactors[frame];
				target.setPosition(pos[0], pos[1] - h - 10
						+ (int) (h * s));
				target.scale = s;
			}
			break;
		case 39:
			if (frame >= effectFrameIds.length - 1) {
				finished = true;
				target.triggerEffect();
			}
			break;
		case 42:
			// The length test comes first, so flyPaths[frame] is never read past its 48 rows; the
			// bar also ends early once it slides left of x 0, e.g. with pos[0] 200, rows 41 and 42
			// put it at 120 and 40, and row 43 at -40 ends it.
			finished = frame >= flyPaths.length || pos[0] + flyPaths[frame][3] < 0;
			break;
		case 4:
			if (frame >= wobbleFrames.length - 1) {
				finished = true;
			}
			break;
		case 11:
			// impactShown is set from frame 7 on, while the effect keeps running until frame 13 of
			// hitFrames.
			if (frame >= impactFrames.length - 1) {
				target.impactShown = true;
			}
			if (frame >= hitFrames.length - 1) {
				finished = true;
				owner.suspended = false;
			}
			break;
		case 5: {
			int[] numFrames = lit ? numberFramesLit
					: Effect.numberFrames;
			finished = frame >= numFrames.length - 1;
			break;
		}
		case 14:
			// Type 14 runs 16 frames, matching the fade in draw(), which divides by 15.
			finished = frame >= 15 ? true : false;
			break;

		case 0:
			if (frame >= spriteIds.length - 1) {
				finished = true;
			}
			// Checked after the end test, so the vibration also fires when the first stepped tick
			// is the last.
			if (!initialized) {
				GameUtil.vibrate(new long[] { 0, 200, 50,
										100 });
				initialized = true;
			}
			break;
		}

		// Runs after every branch, including the tick that sets finished, so frame ends one past
		// the last drawn index.
		frame++;
	}

	public final void draw(Canvas2 canvas) {
		if (finished) {
			return;
		}
		if (delay > 0) {
			return;
		}

		switch (type) {
		case 25:
			if (frame < headFrames.length) {
				int id = headFrames[frame];
				BitmapImage bi = BattleScene.skillBurstEffects[id];
				canvas.drawImage(bi, target.getCenterX(), target.getCenterY(), 3);
			}
			break;
		case 11:
			// Text sits 50 left of pos[0] and 60 plus the target's top offset above pos[1].
			UiPainter.drawTextDefault(canvas, text, pos[0] - 50, pos[1] - target.getTopOffset() - 60, 0xffffff, 0);
			break;
		case 31: {
			String[] names = (String[]) BattleScene.skillChargeNames.get(Integer.valueOf(param));
			if (frame < names.length) {
				String frameName = names[frame];
				BitmapImage frameImg = (BitmapImage) BattleScene.effectFrames.get(frameName);
				// Frame names missing from effectFrames are skipped instead of drawn.
				if (frameImg != null) {
					canvas.drawImage(frameImg, pos[0], pos[1], layer);
				}
			}
			break;
		}
		case 32: {
			String[] names = (String[]) BattleScene.skillPrimaryNames.get(Integer.valueOf(param));
			if (frame < names.length) {
				String frameName = names[frame];
				BitmapImage frameImg = (BitmapImage) BattleScene.effectFrames.get(frameName);
				if (frameImg != null) {
					canvas.drawImage(frameImg, pos[0], pos[1], layer);
				}
			}
			break;
		}
		case 33: {
			String[] names = (String[]) BattleScene.skillSecondaryNames.get(Integer.valueOf(param));
			if (frame < names.length) {
				String frameName = names[frame];
				BitmapImage frameImg = (BitmapImage) BattleScene.effectFrames.get(frameName);
				if (frameImg != null) {
					canvas.drawImage(frameImg, pos[0], pos[1], layer);
				}
			}
			break;
		}
		case 24:
			if (frame < partFrames.length) {
				int id = partFrames[frame];
				BitmapImage bi = BattleScene.skillBallEffects[id];
				canvas.drawImage(bi, target.getCenterX(), target.getCenterY(), 3);
			}
			break;
		case 37:
			if (frame < bigFrameIds.length) {
				BitmapImage img = BattleScene.goldBagFrames[bigFrameIds[frame]];
				canvas.drawImage(img, pos[0], pos[1], 3);
			}
			break;
		case 38:
			if (frame < fadeFrameIds.length) {
				BitmapImage img = BattleScene.treasureFrames[fadeFrameIds[frame]];
				canvas.drawImage(img, pos[0], pos[1], 3);
			}
			break;
		case 39:
			if (frame < effectFrameIds.length) {
				BitmapImage img = BattleScene.treasureFramesCopy[effectFrameIds[frame]];
				canvas.drawImage(img, pos[0], pos[1], 3);
			}
			break;
		case 2:
			// The glyph is centered on pos[0] by subtracting half its width and raised by the
			// frame's offsets row; offsets has 9 rows, enough for dropFrames, frameCounts and
			// wobbleFrames.
			BattleScene.battleFont.drawGlyph(canvas, dropFrames[frame], pos[0]
					- BattleScene.battleFont.getGlyphWidth(dropFrames[frame]) / 2,
					pos[1] + offsets[frame][1]);
			break;
		case 29:
			if (frame < slideSteps.length) {
				int tint = slideSteps[frame][0];
				Paint p = makeTintPaint(tint);
				// Fills the whole canvas with the slide tint at alpha 150.
				p.setAlpha(150);
				canvas.fill(p);
			}
			break;
		case 40: {
			Paint p = new Paint();
			// -1 is opaque white; its alpha then follows flashAlphas 200, 100, 50.
			p.setColor(-1);
			p.setAlpha(flashAlphas[frame]);
			canvas.fill(p);
			break;
		}
		case 1:
			BattleScene.battleFont.drawGlyph(canvas, fallFrames[frame], pos[0]
					- BattleScene.battleFont.getGlyphWidth(fallFrames[frame]) / 2,
					pos[1] + offsets[frame][1]);
			break;
		case 42:
			if (frame < flyPaths.length) {
				int[] entry = flyPaths[frame];
				BattleScene.drawCrit(canvas, pos[0] + entry[3], pos[1], entry[0],
						entry[1], entry[2]);
			}
			break;
		case 3:
			BattleScene.battleFont.drawGlyph(canvas, frameCounts[frame], pos[0]
					- BattleScene.battleFont.getGlyphWidth(frameCounts[frame]) / 2,
					pos[1] + offsets[frame][1]);
			break;
		case 16:
			if (firstStep) {
				BattleScene.playSound("die");
				firstStep = false;
			}
			if (frame < sizeLimits.length) {
				// Width can only shrink to the limit and height only grow, so the unit thins and
				// stretches: at frame 4 a 120 by 150 unit draws 50 by 280.
				int w = Math.min(sizeLimits[frame][0], target.getWidth());
				int h = Math.max(sizeLimits[frame][1], target.getHeight());
				canvas.drawScaledImage(target.getImage(), pos[0], pos[1], w, h, 33);
			}

			break;

		case 4: {
			int id = wobbleFrames[frame];
			// Direction 0 places the glyph right of pos[0] by the offset plus half its width;
			// otherwise by the target's x offset plus the offset.
			BattleScene.battleFont.drawGlyph(canvas, id, target.getDirection() == 0 ? pos[0]
					+ offsets[frame][0]
					+ BattleScene.battleFont.getGlyphWidth(id) / 2
					: pos[0] + target.getOffsetX() + offsets[frame][0],
					pos[1] + offsets[frame][1]);
			break;
		}
		case 0: {
			int id = spriteIds[frame];
			BattleScene.battleFont.drawGlyph(canvas, id, pos[0]
					- BattleScene.battleFont.getGlyphWidth(id) / 2, pos[1]
					+ spriteOffsets[frame][1]);
			break;
		}
		case 14: {
			Paint p = canvas
					.getPaint();
			int t = p.getAlpha();
			// Alpha falls from 255 at frame 0 to 170 at frame 5 and 17 at frame 14; the old alpha
			// is put back afterward, since the paint belongs to the canvas.
			p.setAlpha(255 - frame * 255 / 15);
			canvas.drawImage(BattleScene.blockEffect, pos[0], pos[1],
					33);
			p.setAlpha(t);
			break;
		}
		case 5: {
			int[] numFrames = lit ? numberFramesLit
					: Effect.numberFrames;
			// fi picks the number's animation frame from the lit or plain table.
			int fi = numFrames[frame];
			BattleScene.drawDamageNumber(canvas, String
					.valueOf(param), pos[0], pos[1], fi);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Each gold bag image index repeats twice, so type 37 shows 11 images over 22 frames.
	 */
	public static final int[] bigFrameIds = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5,
			6, 6, 7, 7, 8, 8, 9, 9, 10, 10 };
	/**
	 * Type 38 treasure images, each held four ticks; the fadeAlphas steps run after these 28
	 * frames.
	 */
	public static final int[] fadeFrameIds = { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
			3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6 };
	public static final int[] fadeAlphas = { 100, 100, 150, 150, 200, 200, 255,
			255 };
	/** The steps of the screen fade (effect mode 2): fadeAlphas. */
	public static final int[] fadeSteps = fadeAlphas;
	/** The steps of the screen flash (effect mode 3): flashAlphas. */
	public static final int[] flashSteps = flashAlphas;
	/**
	 * Type 39 uses the same four-tick pacing over 7 images and triggers the target on its last
	 * frame.
	 */
	public static final int[] effectFrameIds = { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2,
			2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6 };
	/**
	 * Type 0 glyph ids, paired frame by frame with spriteOffsets.
	 */
	public static final int[] spriteIds = { 9, 9, 8, 8, 8, 9, 9, 9 };
	public static final int[] fallFrames = { 1, 0, 0, 0, 1, 1, 1, 1 };
	public static final int[] frameCounts = { 3, 3, 3, 2, 2, 2, 2, 2, 2 };
	public static final int[] dropFrames = { 7, 7, 7, 6, 6, 6, 6, 6, 6 };
	public static final int[] wobbleFrames = { 5, 5, 5, 5, 4, 4, 4, 4, 4 };
	public static final int[] numberFrames = { 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 3, 4 };
	public static final int[] numberFramesLit = { 0, 4, 0, 3, 1,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 4 };
	/**
	 * Its length of 14 sets the type 11 run, while impactFrames' length of 8 sets when impactShown
	 * turns on.
	 */
	public static final int[] hitFrames = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12,
			13, 14, 15 };
	public static final int[] impactFrames = { 0, 0, 1, 1, 2, 2, 3, 3 };

	/**
	 * Eleven rows, so type 6 ends at frame 10 with paint, mirroring and position reset.
	 */
	public static final int[][] tiltSteps = { { 0, 0, 0 }, { 150, -3, -7 },
			{ 200, 3, -7 }, { 200, -3, -7 }, { 200, 3, -7 }, { 200, -2, -7 },
			{ 150, 2, -7 }, { 70, 2, -7 }, { 30, -1, -7 }, { 0, 0, -5 },
			{ 0, 1, -3 } };
	public static final int[][] slideSteps = { { 0, 0, 0 }, { 150, -13, -17 },
			{ 200, 13, -17 }, { 200, -13, -17 }, { 200, 13, -17 },
			{ 200, -12, -17 }, { 150, 12, -17 }, { 70, 12, -17 },
			{ 30, -11, -17 }, { 0, 10, -15 }, { 0, 11, -13 } };
	/**
	 * Four entries, so the type 7 shake ends at frame 3.
	 */
	public static final int[] shakeOffsets = { -5, 0, 5, 0 };
	public static final int[] bounceOffsets = { 8, 10, 10, 10, 10, 10, 10, 7, 4, 0 };

	/**
	 * Rows of {x, y}; types 1 to 3 use only y, while type 4 uses both.
	 */
	public static final int[][] offsets = { { -100, -120 }, { -110, -130 },
			{ -110, -140 }, { -110, -145 }, { -110, -150 }, { -110, -150 },
			{ -110, -150 }, { -110, -150 }, { -110, -150 }, };
	public static final int[][] spriteOffsets = { { -100, -150 }, { -110, -160 },
			{ -110, -170 }, { -110, -175 }, { -110, -180 }, { -110, -180 },
			{ -110, -180 }, { -110, -180 }, { -110, -180 }, };
	public static final int[] levelSteps = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3,
			3, 4, 4, 4, 5, 5, 5, 5, 5 };
	public static final int[][] textOffsets = { { 8, -135 }, { 13, -145 },
			{ 25, -155 }, { 30, -160 }, { 30, -160 }, { 30, -160 },
			{ 30, -160 }, { 30, -160 } };

	public static final int[][] holdFrames = { { 0, 40 }, { 0, 40 }, { 0, 40 },
			{ 0, 40 }, { 0, 40 }, { 0, 0 }, };
	public static final int[][] jumpSteps = { { -7, -7 }, { 7, -7 }, { -7, 7 },
			{ 4, 4 }, { -4, 0 }, { 4, -4 }, { 0, 0 } };
	public static final int[] recoilOffset = { -5, 0 };
	public static final int[] pushOffset = { 5, 0 };
	public static final int[][] scaleTable = { { -63, -38 }, { -71, -139 }, { -76, -49 }, { -82, -15 }};
	/**
	 * Type 15 dips below full size for three frames, holds 1.15, then settles back to 1.00 over 19
	 * frames.
	 */
	public static final double[] scaleFactors = { 0.95, 0.9, 0.88, 1.15, 1.15, 1.15, 1.15, 1.15, 1.15, 1.15, 1.15,
			1.15, 1.15, 1.15, 1.15, 1.15, 1.15, 1.08, 1.00 };
	/**
	 * Rows of {maximum width, minimum height} for the type 16 image.
	 */
	public static final int[][] sizeLimits = { { 200, 200 }, { 150, 200 },
			{ 100, 220 }, { 80, 250 }, { 50, 280 }, { 10, 300 }, { 5, 300 },
			{ 2, 300 } };
	public static final int[] alphaTable = { 0, 0, 1, 1, 2, 2, 3, 3 };

	public static final int[] barDelays = { 5, 10, 15, 20, 25, 30, 30, 30 };
	public static final int[] barDelaysAlt = { 5, 10, 15, 20, 25, 30, 30, 30 };
	public static final double[][] curveParams = { { 100.0, 1.0 },
			{ 255.0, 1.0 }, { -255.0, 1.2 }, { -255.0, 1.2 }, { -255.0, 1.2 },
			{ -255.0, 1.2 }, { -255.0, 1.2 }, { -255.0, 1.2 }, { -255.0, 1.2 } };
	public static final int[] levels = { -255, 25, 50, 75, 100 };
	public static final int[] partFrames = { 0, 1, 2 };
	public static final int[] headFrames = { 0, 1, 2, 3 };
	public static final int[][] spinFrames = {
			{ 0, 1, 2, 3, 4, 5, 6, 7 },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, { 0, 1, 2 }, { 0, 1, 2, 3 },
			{ 0, 1, 2, 3, 4, 5 } };
	public static final int[][] burstFrames = { { 0, 1, 2, 3, 4 },
			{ 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4 },
			{ 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4 } };
	public static final int[][] trailFrames = { { 0, 1, 2 }, { 0, 1, 2 },
			{ 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2 }, { 0, 1, 2 } };
	public static final int[][] sparkFrames = { { 0, 0, 1, 1, 2, 2 },
			{ 0, 0, 1, 1, 2, 2 }, { 0, 0, 1, 1, 2, 2 }, { 0, 0, 1, 1, 2, 2 },
			{ 0, 0, 1, 1, 2, 2 }, { 0, 0, 1, 1, 2, 2 } };
	/**
	 * Row layout is {a, b, c, xOffset}. The first three go to drawCrit, and from row 41 the
	 * negative x offset slides the bar off to the left.
	 */
	public static final int[][] flyPaths = {
			{ 0, 50, 0, 0 }, { 0, 40, 0, 0 }, { 0, 20, 0, 0 }, { 0, 1, 0, 0 },
			{ 1, 50, 0, 0 }, { 1, 40, 0, 0 }, { 1, 20, 0, 0 }, { 1, 1, 0, 0 },
			{ 2, 50, 0, 0 }, { 2, 40, 0, 0 }, { 2, 20, 0, 0 }, { 2, 1, 0, 0 },
			{ 3, 50, 0, 0 }, { 3, 40, 0, 0 }, { 3, 20, 0, 0 }, { 3, 1, 0, 0 },
			{ 3, 1, 150, 0 }, { 3, 1, 100, 0 }, { 3, 1, 50, 0 }, { 3, 1, 50, 0 },
			{ 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 },
			{ 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 },
			{ 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 },
			{ 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 },
			{ 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 }, { 3, 1, 0, 0 },
			{ 3, 1, 0, 0 }, { 3, 1, 0, -80 }, { 3, 1, 0, -160 },
			{ 3, 1, 0, -240 }, { 3, 1, 0, -320 }, { 3, 1, 0, -400 },
			{ 3, 1, 0, -480 }, { 3, 1, 0, -540 } };
}
