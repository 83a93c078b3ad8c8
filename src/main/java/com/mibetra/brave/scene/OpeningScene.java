/*
 * Plays the game's opening as a scene that moves through states 0 to 4 and ends in 99. In state 0,
 * resume() turns wall-clock time into 33 ms frames and spawns the sprites "op1" to "op15" at frame
 * times taken from parallel keyframe tables, while render() fades caption words and white flashes
 * over them. States 1 and 4 show a FadingText intro, state 2 steps through dialog lines on each
 * touch, and state 3 runs a timed fade. State 99 frees the resources and switches to scene 1.
 * onLoad() must run before the first state change because it fills the strings, paint, dialog view
 * and effect images, and enter() builds the skip button that render() and onTouchDown() read.
 */
package com.mibetra.brave.scene;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import app.res.drawable.DrawableIds;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.engine.action.interval.FadeTo;
import com.mibetra.brave.engine.action.interval.Spawn;
import com.mibetra.brave.engine.action.interval.DelayTime;
import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.action.interval.RotateTo;
import com.mibetra.brave.engine.action.interval.MoveTo;
import com.mibetra.brave.engine.action.interval.ScaleTo;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;
import com.mibetra.brave.engine.sprite.SpriteFactory;
import com.mibetra.brave.ui.widget.DialogView;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.BattleScene;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.ScreenTransform;
import com.galvoria.brave.sprite.Animation2;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.ui.FadingText;
import app.sound.SoundManager;
import app.graphics.BitmapImage;
import app.graphics.Canvas2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class OpeningScene extends Scene
{
	/**
	 * Counts 33 ms frames in state 0 and plain update ticks in the other states; setState resets
	 * it to 1, so each state's timing starts fresh.
	 */
	private int frame;
	/**
	 * Index into buttonImages of the skip-button image that render draws.
	 */
	private int buttonIndex;
	/**
	 * Scene phase: 0 timeline, 1 first intro text, 2 dialog, 3 fade, 4 second intro text, 99
	 * released and switched away.
	 */
	private int state;
	/**
	 * Drawn centered in every state except 0 when set, and recycled in state 99.
	 */
	private BitmapImage backgroundImage;
	/**
	 * Rebuilt on entering states 1 and 4; its finished flag lets one tap finish the text and the
	 * next tap advance.
	 */
	private FadingText introText;
	/**
	 * One FadingText per OpeningWord string, indexed in step with wordRanges by render.
	 */
	private FadingText[] wordTexts;
	private String[] openingWords;
	private String[] introWords;
	private DialogView dialogView;
	private BitmapImage[] buttonImages;
	/**
	 * Hit rectangle for skip touches, placed at (350, 40) and sized to the first button image when
	 * enter runs.
	 */
	private Rect2 skipButton;
	/**
	 * 1-based number of the dialog line on screen, so the parallel arrays are read at dialogIndex
	 * - 1.
	 */
	private int dialogIndex;
	private String[] dialogLines;
	/**
	 * While true, render leaves the dialog view undrawn; set during the fade that follows dialog
	 * index 11 and by the battle hand-off after index 13.
	 */
	private boolean dialogBusy;
	/**
	 * In state 2, makes resume raise fadePaint's alpha over fadeFrames ticks; while it is set,
	 * touches off the skip button are ignored.
	 */
	private boolean fadingOut;
	/**
	 * Paint whose color is -1, which is opaque white in ARGB; only its alpha changes, and it is
	 * set on the canvas for flashes and fades.
	 */
	private Paint fadePaint;
	/**
	 * Wall-clock time of the last whole 33 ms frame counted in state 0; kept in step with frame so
	 * leftover milliseconds carry over.
	 */
	private long lastTickMillis;
	/**
	 * Rendered from frame 25 of state 0 and released once its getState() reports -1.
	 */
	private Animation2 heroEffect;
	private String[] openingNames;
	/**
	 * The three arrays below are parallel, with 19 entries each, one per dialog line: speaker id,
	 * index into openingNames, and effect id passed to DialogView.show.
	 */
	private int[] dialogSpeakerIds;
	private int[] dialogNameIndices;
	private int[] dialogEffectIds;
	/**
	 * Nine images drawn one per frame for frames 1352 to 1360; recycled and nulled on entering
	 * state 1.
	 */
	private BitmapImage[] effectImages;
	/**
	 * Each row holds four frames {rise start, full start, full end, fall end} of a white flash
	 * drawn by render.
	 */
	private int[][] fadeRanges;
	/**
	 * Static, so the value is shared by every instance: length of the state 2 fade (100 after
	 * dialog index 11) and of the state 3 fade (120); both paths reset it to 40.
	 */
	private static int fadeFrames = 40;
	/**
	 * Frame window of each caption word; render fades a word in over 60 frames and out over 20.
	 */
	private int[][] wordRanges;
	/**
	 * Parent node for the live note sprites; rendered only in state 0.
	 */
	private Node timeline;
	/**
	 * Per note: -1 not yet spawned, 0 on the timeline, 1 removed. Each note moves forward through
	 * these once.
	 */
	private int[] noteStates;
	private boolean[] noteEnabled;

	/**
	 * Rows of keyframe frame numbers, one row per note sprite. The first entry is the spawn frame,
	 * the last is the removal frame, and each consecutive pair is one animation segment.
	 */
	private final int[] noteTiming1;
	private final int[] noteTiming2;
	private final int[] noteTiming3;
	private final int[] noteTiming4;
	private final int[] noteTiming5;
	private final int[] noteTiming6;
	private final int[] noteTiming7;
	private final int[] noteTiming8;
	private final int[] noteTiming9;
	private final int[] noteTiming10;
	private final int[] noteTiming11;
	private final int[] noteTiming12;
	private final int[] noteTiming13;
	private final int[] noteTiming14;
	private final int[] noteTiming15;
	/**
	 * Row i drives sprite "op" + (i + 1). Every value table must have rows of the same length as
	 * the matching timing row, because the builder reads them all with the same index.
	 */
	private int[][] noteTimingTable;
	/**
	 * Scale in percent at each keyframe of the note; -1 means no value at that point, so the scale
	 * holds or waits across it.
	 */
	private final int[] pitchRow1;
	private final int[] pitchRow2;
	private final int[] pitchRow3;
	private final int[] pitchRow4;
	private final int[] pitchRow5;
	private final int[] pitchRow6;
	private final int[] pitchRow7;
	private final int[] pitchRow8;
	private final int[] pitchRow9;
	private final int[] pitchRow10;
	private final int[] pitchRow11;
	private final int[] pitchRow12;
	private final int[] pitchRow13;
	private final int[] pitchRow14;
	private final int[] pitchRow15;
	private int[][] pitchTable;
	/**
	 * Opacity in percent at each keyframe, converted with * 255 / 100; -1 means no value.
	 */
	private final int[] alphaRow1;
	private final int[] alphaRow2;
	private final int[] alphaRow3;
	private final int[] alphaRow4;
	private final int[] alphaRow5;
	private final int[] alphaRow6;
	private final int[] alphaRow7;
	private final int[] alphaRow8;
	private final int[] alphaRow9;
	private final int[] alphaRow10;
	private final int[] alphaRow11;
	private final int[] alphaRow12;
	private final int[] alphaRow13;
	private final int[] alphaRow14;
	private final int[] alphaRow15;
	private int[][] alphaTable;
	/**
	 * Rotation target at each keyframe, passed to RotateTo; -1 means no value.
	 */
	private final int[] panRow1;
	private final int[] panRow2;
	private final int[] panRow3;
	private final int[] panRow4;
	private final int[] panRow5;
	private final int[] panRow6;
	private final int[] panRow7;
	private final int[] panRow8;
	private final int[] panRow9;
	private final int[] panRow10;
	private final int[] panRow11;
	private final int[] panRow12;
	private final int[] panRow13;
	private final int[] panRow14;
	private final int[] panRow15;
	private int[][] panTable;
	/**
	 * X offset from 240 at each keyframe, paired with the positionY rows; -1 means no value, so an
	 * offset of exactly -1 cannot be written.
	 */
	private final int[] positionRow1;
	private final int[] positionRow2;
	private final int[] positionRow3;
	private final int[] positionRow4;
	private final int[] positionRow5;
	private final int[] positionRow6;
	private final int[] positionRow7;
	private final int[] positionRow8;
	private final int[] positionRow9;
	private final int[] positionRow10;
	private final int[] positionRow11;
	private final int[] positionRow12;
	private final int[] positionRow13;
	private final int[] positionRow14;
	private final int[] positionRow15;
	private int[][] positionTable;
	/**
	 * Y offset from 400 at each keyframe; it is read only where the matching X entry is not -1.
	 */
	private final int[] positionYRow1;
	private final int[] positionYRow2;
	private final int[] positionYRow3;
	private final int[] positionYRow4;
	private final int[] positionYRow5;
	private final int[] positionYRow6;
	private final int[] positionYRow7;
	private final int[] positionYRow8;
	private final int[] positionYRow9;
	private final int[] positionYRow10;
	private final int[] positionYRow11;
	private final int[] positionYRow12;
	private final int[] positionYRow13;
	private final int[] positionYRow14;
	private final int[] positionYRow15;
	private int[][] positionYTable;
	/**
	 * Live sprite per note, kept so it can be removed from timeline at the note's last frame.
	 */
	private Node[] noteSprites;
	/**
	 * Raw resource id of the last sound started through playSound, or -1 when none is tracked.
	 */
	private int activeSoundId;
	
	/**
	 * Fills the parallel keyframe tables. Rows with the same number across the timing, pitch,
	 * alpha, pan, position and positionY tables must keep equal lengths.
	 */
	public OpeningScene()
	{
		super(15);
		this.frame = 0;
		this.buttonIndex = 0;
		this.state = 0;
		this.dialogIndex = 0;
		this.dialogBusy = false;
		this.fadingOut = false;
		this.lastTickMillis = 0L;
		this.dialogSpeakerIds = new int[] { 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1,
				1, 0, 0, 1 };
		this.dialogNameIndices = new int[] { 0, 1, 0, 1, 2, 0, 3, 4, 5, 1, 1, 6, 7, 0,
				1, 1, 2, 3, 1 };
		this.dialogEffectIds = new int[] { 35, 156, 35, 156, 146, 35, 144, 142, 145,
				156, 156, 155, 143, 35, 156, 156, 146, 144, 156 };
		this.effectImages = new BitmapImage[9];
		this.fadeRanges = new int[][] { { 660, 665, 680, 690 },
				{ 1356, 1361, 1376, 1386 } };
		this.wordRanges = new int[][] { { 0, 160 }, { 170, 330 }, { 375, 523 },
				{ 540, 663 }, { 665, 835 }, { 875, 1005 }, { 1035, 1170 },
				{ 1218, 1320 } };
		this.timeline = new Node();
		this.noteStates = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1, -1, -1 };
		this.noteEnabled = new boolean[] { true, false, false, true, false, true, true,
				false, false, true, true, true, true, true, true };
		this.noteSprites = new Node[15];
		this.noteTiming1 = new int[] { 3, 15, 290, 385 };
		this.noteTiming2 = new int[] { 154, 240, 340, 410 };
		this.noteTiming3 = new int[] { 330, 360, 630, 670 };
		this.noteTiming4 = new int[] { 400, 460, 535, 560 };
		this.noteTiming5 = new int[] { 675, 810, 850 };
		this.noteTiming6 = new int[] { 685, 720, 820, 850 };
		this.noteTiming7 = new int[] { 860, 890, 1020, 1065 };
		this.noteTiming8 = new int[] { 945, 986, 1000, 1020, 1050 };
		this.noteTiming9 = new int[] { 923, 963, 1000, 1020, 1050 };
		this.noteTiming10 = new int[] { 1080, 1160, 1220 };
		this.noteTiming11 = new int[] { 1250, 1370 };
		this.noteTiming12 = new int[] { 1344, 1356 };
		this.noteTiming13 = new int[] { 1380, 1410, 1425, 1740 };
		this.noteTiming14 = new int[] { 1383, 1390, 1740 };
		this.noteTiming15 = new int[] { 1420, 1450, 1480, 1510, 1540, 1570, 1600, 1630,
				1660, 1690, 1720, 1740 };
		this.noteTimingTable = new int[][] { this.noteTiming1, this.noteTiming2,
				this.noteTiming3, this.noteTiming4, this.noteTiming5, this.noteTiming6,
				this.noteTiming7, this.noteTiming8, this.noteTiming9, this.noteTiming10,
				this.noteTiming11, this.noteTiming12, this.noteTiming13,
				this.noteTiming14, this.noteTiming15 };
		this.pitchRow1 = new int[] { 130, -1, -1, 100 };
		this.pitchRow2 = new int[] { 120, -1, -1, 190 };
		this.pitchRow3 = new int[] { 120, -1, -1, 100 };
		this.pitchRow4 = new int[] { -1, -1, -1, -1 };
		this.pitchRow5 = new int[] { -1, -1, -1 };
		this.pitchRow6 = new int[] { -1, -1, -1, -1 };
		this.pitchRow7 = new int[] { 120, -1, -1, 100 };
		this.pitchRow8 = new int[] { -1, -1, -1, -1, -1 };
		this.pitchRow9 = new int[] { -1, -1, -1, -1, -1 };
		this.pitchRow10 = new int[] { -1, -1, -1 };
		this.pitchRow11 = new int[] { 70, 100 };
		this.pitchRow12 = new int[] { 0, 350 };
		this.pitchRow13 = new int[] { -1, -1, -1, -1 };
		this.pitchRow14 = new int[] { 300, 100, -1 };
		this.pitchRow15 = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		this.pitchTable = new int[][] { this.pitchRow1, this.pitchRow2, this.pitchRow3,
				this.pitchRow4, this.pitchRow5, this.pitchRow6, this.pitchRow7,
				this.pitchRow8, this.pitchRow9, this.pitchRow10, this.pitchRow11,
				this.pitchRow12, this.pitchRow13, this.pitchRow14, this.pitchRow15 };
		this.alphaRow1 = new int[] { 0, 90, 90, 0 };
		this.alphaRow2 = new int[] { 0, 60, 60, 0 };
		this.alphaRow3 = new int[] { 0, 100, 100, 0 };
		this.alphaRow4 = new int[] { 0, 100, 100, 0 };
		this.alphaRow5 = new int[] { 70, 30, 0 };
		this.alphaRow6 = new int[] { 0, 100, 100, 0 };
		this.alphaRow7 = new int[] { 0, 70, 30, 0 };
		this.alphaRow8 = new int[] { 0, 100, -1, 100, 0 };
		this.alphaRow9 = new int[] { 0, 100, -1, 100, 0 };
		this.alphaRow10 = new int[] { 0, 100, 0 };
		this.alphaRow11 = new int[] { 0, 100 };
		this.alphaRow12 = new int[] { -1, -1 };
		this.alphaRow13 = new int[] { 0, 0, 80, 80 };
		this.alphaRow14 = new int[] { 20, 100, 100 };
		this.alphaRow15 = new int[] { 20, 80, 20, 80, 20, 80, 20, 80, 20, 80, 20, 80 };
		this.alphaTable = new int[][] { this.alphaRow1, this.alphaRow2, this.alphaRow3,
				this.alphaRow4, this.alphaRow5, this.alphaRow6, this.alphaRow7,
				this.alphaRow8, this.alphaRow9, this.alphaRow10, this.alphaRow11,
				this.alphaRow12, this.alphaRow13, this.alphaRow14, this.alphaRow15 };
		this.panRow1 = new int[] { -1, -1, -1, -1 };
		this.panRow2 = new int[] { 0, -1, -1, 30 };
		this.panRow3 = new int[] { -1, -1, -1, -1 };
		this.panRow4 = new int[] { -1, -1, -1, -1 };
		this.panRow5 = new int[] { -1, -1, -1 };
		this.panRow6 = new int[] { -1, -1, -1, -1 };
		this.panRow7 = new int[] { -1, -1, -1, -1 };
		this.panRow8 = new int[] { -1, -1, -1, -1, -1 };
		this.panRow9 = new int[] { -1, -1, -1, -1, -1 };
		this.panRow10 = new int[] { -1, -1, -1 };
		this.panRow11 = new int[] { -1, -1 };
		this.panRow12 = new int[] { -1, -1 };
		this.panRow13 = new int[] { -1, -1, -1, -1 };
		this.panRow14 = new int[] { -1, -1, -1 };
		this.panRow15 = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		this.panTable = new int[][] { this.panRow1, this.panRow2, this.panRow3,
				this.panRow4, this.panRow5, this.panRow6, this.panRow7, this.panRow8,
				this.panRow9, this.panRow10, this.panRow11, this.panRow12, this.panRow13,
				this.panRow14, this.panRow15 };
		this.positionRow1 = new int[] { -1, -1, -1, -1 };
		this.positionRow2 = new int[] { -1, -1, -1, -1 };
		this.positionRow3 = new int[] { -1, -1, -1, -1 };
		this.positionRow4 = new int[] { 140, -1, -1, 68 };
		this.positionRow5 = new int[] { 0, -1, -40 };
		this.positionRow6 = new int[] { 4, -1, -1, 4 };
		this.positionRow7 = new int[] { -1, -1, -1, -1 };
		this.positionRow8 = new int[] { -206, -1, -206, -53, -1 };
		this.positionRow9 = new int[] { 207, -1, 207, 12, -1 };
		this.positionRow10 = new int[] { -1, -1, -1 };
		this.positionRow11 = new int[] { -1, -1 };
		this.positionRow12 = new int[] { -1, -1 };
		this.positionRow13 = new int[] { -1, -1, -1, -1 };
		this.positionRow14 = new int[] { 0, -1, -1 };
		this.positionRow15 = new int[] { 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		this.positionTable = new int[][] { this.positionRow1, this.positionRow2,
				this.positionRow3, this.positionRow4, this.positionRow5,
				this.positionRow6, this.positionRow7, this.positionRow8,
				this.positionRow9, this.positionRow10, this.positionRow11,
				this.positionRow12, this.positionRow13, this.positionRow14,
				this.positionRow15 };
		this.positionYRow1 = new int[] { -1, -1, -1, -1 };
		this.positionYRow2 = new int[] { -1, -1, -1, -1 };
		this.positionYRow3 = new int[] { -1, -1, -1, -1 };
		this.positionYRow4 = new int[] { 145, -1, -1, 103 };
		this.positionYRow5 = new int[] { 0, -1, 0 };
		this.positionYRow6 = new int[] { 246, -1, -1, 218 };
		this.positionYRow7 = new int[] { -1, -1, -1, -1 };
		this.positionYRow8 = new int[] { 225, -1, 225, 225, -1 };
		this.positionYRow9 = new int[] { 140, -1, 140, 140, -1 };
		this.positionYRow10 = new int[] { -1, -1, -1 };
		this.positionYRow11 = new int[] { -1, -1 };
		this.positionYRow12 = new int[] { -1, -1 };
		this.positionYRow13 = new int[] { -1, -1, -1, -1 };
		this.positionYRow14 = new int[] { 120, -1, -1 };
		this.positionYRow15 = new int[] { 270, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 };
		this.positionYTable = new int[][] { this.positionYRow1, this.positionYRow2,
				this.positionYRow3, this.positionYRow4, this.positionYRow5,
				this.positionYRow6, this.positionYRow7, this.positionYRow8,
				this.positionYRow9, this.positionYRow10, this.positionYRow11,
				this.positionYRow12, this.positionYRow13, this.positionYRow14,
				this.positionYRow15 };
		this.activeSoundId = -1;
	}

	@Override
	public final void render(Canvas2 canvas)
	{
		// Half of the anchor point serves as the center for the full-screen bitmaps below.
		Point point = ScreenTransform.getInstance().anchor;
		if ((this.state != 0) && (this.backgroundImage != null))
		{
			canvas.drawBitmap(this.backgroundImage, point.x >> 1, point.y >> 1, 3);
		}
		if (this.state == 0)
		{
			// Frames 1352 to 1360 map to effectImages indexes 0 to 8. This is safe only in state
			// 0, because entering state 1 nulls the array.
			if ((this.frame >= 1352) && (this.frame < 1361))
			{
				canvas.drawBitmap(this.effectImages[(this.frame - 1352)],
						point.x >> 1, point.y >> 1, 3);
			}
			this.timeline.render(canvas);
			// heroEffect is nulled once released, so the null check covers both "not yet made" and
			// "already finished".
			if ((this.frame >= 25) && (this.heroEffect != null))
			{
				this.heroEffect.render(canvas);
			}
			// Opacity example for word 0, with range {0, 160}: at frame 30 it is 30 * 255 / 60 =
			// 127; at frame 150, 10 frames remain, giving 10 * 255 / 20 = 127; between frames 61
			// and 139 it stays 255.
			for (int i = 0; i < this.wordRanges.length; i++)
			{
				if ((this.frame >= this.wordRanges[i][0])
						&& (this.frame <= this.wordRanges[i][1]))
				{
					int opacity = 255;
					if (this.frame - this.wordRanges[i][0] <= 60)
					{
						opacity = (int) ((this.frame - this.wordRanges[i][0]) * 255
								/ 60.0F);
					}
					else if (this.wordRanges[i][1] - this.frame <= 20)
					{
						opacity = (int) ((this.wordRanges[i][1] - this.frame) * 255
								/ 20.0F);
					}
					// The paint alpha is saved so it can be restored after the word, leaving the
					// later flash and button drawing at their own opacity.
					int oldAlpha = canvas.getPaint().getAlpha();
					canvas.getPaint().setAlpha(opacity);
					FadingText text = this.wordTexts[i];
					canvas.getFont().setFontSize(22);
					// line counts newlines so each character is shifted left by half its own
					// line's width, which centers every line on x = 240. Offsets come from the
					// FadingText layout, and the baseline is at y = 700.
					int line = 0;
					for (int index = 0; index < text.text.length(); index++)
					{
						char[] charArr = { text.text.charAt(index) };
						if (charArr[0] == '\n')
						{
							line++;
						}
						else
						{
							UiPainter.drawOutlinedText(canvas, new String(charArr),
									240 + text.xOffsets[index] - text.lineWidths[line]
											/ 2, 700 + text.yOffsets[index],
									16513272, 0, 17, UiPainter.modeNormal);
						}
					}
					// Returns to font size 20, the size the other drawing in this class also
					// switches back to.
					canvas.getFont().setFontSize(20);
					canvas.getPaint().setAlpha(oldAlpha);
				}
			}
			// The first range whose window holds the frame sets fadePaint and stops the loop.
			// Example for range {660, 665, 680, 690}: at frame 662 alpha is 235 * 2 / 5 + 20 =
			// 114; from 666 to 679 it is 255; at 685 it is 235 * 5 / 10 + 20 = 137.
			for (int ix = 0; ix < this.fadeRanges.length; ix++)
			{
				if ((this.frame >= this.fadeRanges[ix][0])
						&& (this.frame <= this.fadeRanges[ix][1]))
				{
					this.fadePaint.setAlpha((int) (235.0F
							* (this.frame - this.fadeRanges[ix][0])
							/ (this.fadeRanges[ix][1] - this.fadeRanges[ix][0])) + 20);
					canvas.setPaint(this.fadePaint);
					break;
				}
				if ((this.frame > this.fadeRanges[ix][1])
						&& (this.frame < this.fadeRanges[ix][2]))
				{
					this.fadePaint.setAlpha(255);
					canvas.setPaint(this.fadePaint);
					break;
				}
				if ((this.frame > this.fadeRanges[ix][2])
						&& (this.frame < this.fadeRanges[ix][3]))
				{
					this.fadePaint.setAlpha((int) (235.0F
							* (this.fadeRanges[ix][3] - this.frame)
							/ (this.fadeRanges[ix][3] - this.fadeRanges[ix][2])) + 20);
					canvas.setPaint(this.fadePaint);
					break;
				}
			}
		}
		else if ((this.state == 1) | (this.state == 4))
		{
			canvas.getFont().setFontSize(30);
			this.introText.draw(canvas);
			canvas.getFont().setFontSize(20);
		}
		else if ((this.state == 2) && (!this.dialogBusy))
		{
			this.dialogView.render(canvas);
		}
		// During the state 3 fade or the state 2 fade-out, fadePaint, whose alpha resume animates,
		// is set on the canvas before the skip button is drawn.
		if ((this.state == 3) | this.fadingOut)
		{
			canvas.setPaint(this.fadePaint);
		}
		canvas.drawBitmap(this.buttonImages[this.buttonIndex], skipButton.x,
				skipButton.y);
	}

	@Override
	public final void onTouchDown(TouchEvent event)
	{
		super.onTouchDown(event);
		// A skip tap in state 0 jumps to the intro text. In any later state it goes to 99, and in
		// state 99 itself setState ignores the repeat. Each case fires a different GameConfig
		// action key.
		if (skipButton.contains(event.x, event.y))
		{
			if (state == 0)
			{
				setState(1);
				GameConfig.getInstance().trigger(
						GameConfig.actions.get("opj"));
			}
			else if (state > 0)
			{
				setState(99);
				GameConfig.getInstance().trigger(
						GameConfig.actions.get("opbj"));
			}
		}
		else if (!this.fadingOut)
		{
			if (this.state == 0)
			{
				// Taps end the timeline early only after frame 1421; otherwise resume ends it past
				// frame 1740.
				if (this.frame > 1421)
				{
					setState(1);
				}
			}
			else if (this.state == 1)
			{
				// Two-tap pattern: the first tap forces the text to finish, and the second moves
				// on to the dialog.
				if (this.introText != null)
				{
					if (this.introText.finished)
					{
						setState(2);
					}
					else
					{
						this.introText.finished = true;
					}
				}
			}
			else if (this.state == 2)
			{
				// dialogIndex is still the line just read, so the special cases react to the line
				// being dismissed before the next one is shown.
				this.dialogBusy = false;
				// After dialog index 13, control passes to scene 2 with return id 15, the same
				// value this scene gives its super constructor, and battle skipping is switched
				// on. dialogBusy keeps the dialog hidden until exit clears it.
				if (this.dialogIndex == 13)
				{
					Scene.gameScene.setReturnSceneId(15);
					BattleScene.setSkipAll(true);
					BattleScene.markSkipBattle();
					Scene.switchScene(2, false);
					this.dialogBusy = true;
					GameConfig.getInstance().trigger(
							GameConfig.actions.get("opbs"));
				}
				else if (this.dialogIndex == 11)
				{
					// After dialog index 11 a sound plays and a 100-tick fade starts. frame is
					// reset to 1 because resume uses it as the fade counter in state 2.
					playSound(R.raw.dragoncry, 0);
					this.dialogBusy = true;
					this.fadingOut = true;
					this.frame = 1;
					fadeFrames = 100;
				}
				else if (this.dialogIndex == 16)
				{
					playSound(R.raw.opwarn, -1);
				}
				else if (this.dialogIndex == 18)
				{
					// stopSound pauses every stream before the looping sound for dialog index 18
					// starts, so earlier loops such as the one begun at index 16 do not keep
					// playing.
					stopSound();
					playSound(R.raw.honglonglong, -1);
				}
				this.dialogIndex += 1;
				// Once the index passes the number of lines, state 3 begins and dialogView becomes
				// null. The show call below then throws, and the empty catch absorbs that, along
				// with any lookup past the 19-entry parallel arrays.
				if (this.dialogIndex > this.dialogLines.length)
				{
					setState(3);
				}
				try
				{
					this.dialogView.show(
							this.dialogSpeakerIds[(this.dialogIndex - 1)],
							this.openingNames[this.dialogNameIndices[(this.dialogIndex - 1)]],
							this.dialogLines[(this.dialogIndex - 1)],
							this.dialogEffectIds[(this.dialogIndex - 1)], 0);
				}
				catch (Exception localException)
				{
				}
			}
			else if (this.state != 3)
			{
				// State 4 repeats the two-tap pattern of state 1, but its second tap releases the
				// scene through state 99.
				if (this.state == 4)
				{
					if (this.introText != null)
					{
						if (this.introText.finished)
						{
							this.setState(99);
						}
						else
						{
							this.introText.finished = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Only one sound is tracked. Before a new one starts, the previous one is paused by looking up
	 * its SoundPool stream in SoundManager's soundIds map; if no stream is recorded, nothing is
	 * paused.
	 */
	private void playSound(int soundId, int loop)
	{
		if (activeSoundId != -1)
		{
			SoundManager manager = SoundManager.getInstance();
			int k = activeSoundId;
			if (manager.soundIds.get(k) != null)
			{
				manager.soundPool.pause((Integer) manager.soundIds.get(k));
			}
		}
		SoundManager.getInstance().playSound(soundId, loop);
		activeSoundId = soundId;
	}

	private void stopSound()
	{
		// SoundPool.autoPause pauses every active stream in the pool, not just the tracked one, so
		// the tracked id is cleared.
		SoundManager.getInstance().soundPool.autoPause();
		activeSoundId = -1;
	}

	@Override
	public final void enter()
	{
		// Hides the bottom bar and turns off the Tracker UI for the whole opening. When the scene
		// is re-entered in state 2 after the battle hand-off, the dialog music is restarted.
		AppHolder.instance.disableBottomBar();
		Tracker.getHandler().setEnabled(false, false, false);
		Tracker.getHandler().setActive(false, false, false);
		if (this.state == 2)
		{
			SoundManager.getInstance().playMusic("timelimit", true);
		}
		try
		{
			// The button images are reloaded on every enter because state 99 releases them. If
			// loading fails, the trace is printed and skipButton keeps its previous value, which
			// may be null.
			this.buttonImages = new BitmapImage[2];
			this.buttonImages[0] = BitmapImage.loadResourceDefault(LoongActivity.activity,
					R.drawable.tiaoguo);
			this.buttonImages[1] = BitmapImage.loadResourceDefault(LoongActivity.activity,
					R.drawable.tiaoguox);
			this.skipButton = new Rect2(350, 40, this.buttonImages[0].getWidth(),
					this.buttonImages[0].getHeight());
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	@Override
	public final void exit()
	{
		// Clears the flag set by the battle hand-off so the dialog view is drawn again when the
		// scene comes back.
		this.dialogBusy = false;
	}

	@Override
	public final boolean isModal()
	{
		return true;
	}

	@Override
	public final void pause()
	{
	}

	/**
	 * Serves as the per-tick update. In state 0 it advances the frame clock and spawns or retires
	 * note sprites; in other states it ticks the text or steps the fades.
	 */
	@Override
	public final void resume()
	{
		if (this.frame == 0)
		{
			// Runs while frame is still 0, before the first whole frame has been counted. The
			// clock is seeded only once, so the first frame count measures from this moment.
			SoundManager.getInstance().playMusic("op", false);
			if ((this.state == 0) && (this.lastTickMillis == 0L))
			{
				this.lastTickMillis = System.currentTimeMillis();
			}
		}
		if (this.state == 0)
		{
			long currentTimeMillis = System.currentTimeMillis();
			// Integer division keeps only whole frames. For example, 100 ms elapsed adds 3 frames,
			// and lastTickMillis moves forward by 99 ms so the leftover 1 ms counts toward the
			// next frame rather than being lost.
			this.frame = (this.frame + (int) ((currentTimeMillis - this.lastTickMillis) / 33L));
			this.lastTickMillis = (currentTimeMillis - (currentTimeMillis - this.lastTickMillis) % 33L);
			// A note spawns on the first tick its start frame is reached and is removed on a later
			// tick once its last frame is reached. Because of the else-if, a large frame jump past
			// both frames still spawns the note and then removes it one tick later.
			for (int index = 0; index < this.noteStates.length; index++)
			{
				if ((this.noteStates[index] == -1) && (this.frame >= this.noteTimingTable[index][0]))
				{
					String file = "op" + (index + 1);
					boolean enabled = this.noteEnabled[index];
					AnimSprite sprite = AnimSprite.load(SpriteFactory.create(file, false));
					sprite.prepare();
					List<Action> scaleKeys = new ArrayList<>();
					List<Action> panKeys = new ArrayList<>();
					List<Action> alphaKeys = new ArrayList<>();
					List<Action> posKeys = new ArrayList<>();
					// Column 0 of each table gives the sprite's starting scale, rotation, opacity
					// and position. The default position is (240, 400), with offsets added when
					// present.
					if (this.pitchTable[index][0] != -1)
					{
						sprite.setScale(this.pitchTable[index][0] / 100.0F);
					}
					if (this.panTable[index][0] != -1)
					{
						sprite.setPan(this.panTable[index][0]);
					}
					if (this.alphaTable[index][0] != -1)
					{
						sprite.setAlpha((int) (this.alphaTable[index][0] * 255 / 100.0F));
					}
					sprite.setPosition(240.0F, 400.0F);
					if (this.positionTable[index][0] != -1)
					{
						sprite.setPosition(this.positionTable[index][0] + 240,
								this.positionYTable[index][0] + 400);
					}
					// Builds the scale, pan, alpha and position keyframes between
					// consecutive timing points; -1 marks a point without a value.
					int scaleStart = -1;
					int scaleEnd = -1;
					boolean scaleHold = false;
					int startpan = -1;
					int endpan = -1;
					boolean panHold = false;
					int startalpha = -1;
					int endalpha = -1;
					boolean alphaHold = false;
					int startpos = -1;
					int endpos = -1;
					boolean posHold = false;
					int i = 0;
					// Walks each segment i to i + 1 and handles the four tracks separately. start
					// and end stretch across -1 points: a value followed by -1 sets hold and keeps
					// start, -1 followed by a value either tweens from the held point (hold) or
					// waits (no hold), and a trailing -1 on the last segment adds a wait.
					// Durations are frames * 33 / 1000 seconds.
					do
					{
						if (scaleStart == -1)
						{
							scaleStart = this.noteTimingTable[index][i];
						}
						if (scaleEnd == -1)
						{
							scaleEnd = this.noteTimingTable[index][(i + 1)];
						}
						if ((this.pitchTable[index][i] != -1)
								&& (this.pitchTable[index][(i + 1)] != -1))
						{
							scaleKeys.add(new ScaleTo((scaleEnd - scaleStart) * 33 / 1000.0F,
									this.pitchTable[index][(i + 1)] / 100.0F,
									this.pitchTable[index][(i + 1)] / 100.0F));
							scaleStart = -1;
							scaleEnd = -1;
						}
						else if ((this.pitchTable[index][i] != -1)
								&& (this.pitchTable[index][(i + 1)] == -1))
						{
							if (i == this.noteTimingTable[index].length - 2)
							{
								scaleKeys.add(new DelayTime((scaleEnd - scaleStart) * 33 / 1000.0F));
							}
							scaleHold = true;
							scaleEnd = -1;
						}
						else if ((this.pitchTable[index][i] == -1)
								&& (this.pitchTable[index][(i + 1)] != -1))
						{
							// Example, note 2 scale {120,-1,-1,190} at {154,240,340,410}: one
							// ScaleTo of (410-154)*33/1000 = 8.448 s to 1.9.
							if (scaleHold)
							{
								scaleKeys.add(new ScaleTo((scaleEnd - scaleStart) * 33 / 1000.0F,
										this.pitchTable[index][(i + 1)] / 100.0F,
										this.pitchTable[index][(i + 1)] / 100.0F));
							}
							else
							{
								scaleKeys.add(new DelayTime((scaleEnd - scaleStart) * 33 / 1000.0F));
							}
							scaleHold = false;
							scaleStart = -1;
							scaleEnd = -1;
						}
						else if ((this.pitchTable[index][i] == -1)
								&& (this.pitchTable[index][(i + 1)] == -1))
						{
							if ((!scaleHold)
									&& (i == this.noteTimingTable[index].length - 2))
							{
								scaleKeys.add(new DelayTime((scaleEnd - scaleStart) * 33 / 1000.0F));
							}
							scaleEnd = -1;
						}
						if (startpan == -1)
						{
							startpan = this.noteTimingTable[index][i];
						}
						if (endpan == -1)
						{
							endpan = this.noteTimingTable[index][(i + 1)];
						}
						if ((this.panTable[index][i] != -1)
								&& (this.panTable[index][(i + 1)] != -1))
						{
							panKeys.add(new RotateTo((endpan - startpan) * 33 / 1000.0F,
									this.panTable[index][(i + 1)]));
							startpan = -1;
							endpan = -1;
						}
						else if ((this.panTable[index][i] != -1)
								&& (this.panTable[index][(i + 1)] == -1))
						{
							if (i == this.noteTimingTable[index].length - 2)
							{
								posKeys.add(new DelayTime((endpos - startpos) * 33 / 1000.0F));
							}
							panHold = true;
							endpan = -1;
						}
						else if ((this.panTable[index][i] == -1)
								&& (this.panTable[index][(i + 1)] != -1))
						{
							if (panHold)
							{
								panKeys.add(new RotateTo((endpan - startpan) * 33 / 1000.0F,
										this.panTable[index][(i + 1)]));
							}
							else
							{
								panKeys.add(new DelayTime((endpan - startpan) * 33 / 1000.0F));
							}
							panHold = false;
							startpan = -1;
							endpan = -1;
						}
						else if ((this.panTable[index][i] == -1)
								&& (this.panTable[index][(i + 1)] == -1))
						{
							if ((!panHold)
									&& (i == this.noteTimingTable[index].length - 2))
							{
								panKeys.add(new DelayTime((endpan - startpan) * 33 / 1000.0F));
							}
							endpan = -1;
						}
						if (startalpha == -1)
						{
							startalpha = this.noteTimingTable[index][i];
						}
						if (endalpha == -1)
						{
							endalpha = this.noteTimingTable[index][(i + 1)];
						}
						// Example for note 1, with alpha {0, 90, 90, 0} at {3, 15, 290, 385}:
						// FadeTo 0.396 s to 229, then FadeTo 9.075 s to 229, then FadeTo 3.135 s
						// to 0.
						if ((this.alphaTable[index][i] != -1)
								&& (this.alphaTable[index][(i + 1)] != -1))
						{
							alphaKeys.add(new FadeTo((endalpha - startalpha) * 33 / 1000.0F,
									(int) (this.alphaTable[index][(i + 1)] * 255 / 100.0F)));
							startalpha = -1;
							endalpha = -1;
						}
						else if ((this.alphaTable[index][i] != -1)
								&& (this.alphaTable[index][(i + 1)] == -1))
						{
							if (i == this.noteTimingTable[index].length - 2)
							{
								posKeys.add(new DelayTime((endpos - startpos) * 33 / 1000.0F));
							}
							alphaHold = true;
							endalpha = -1;
						}
						else if ((this.alphaTable[index][i] == -1)
								&& (this.alphaTable[index][(i + 1)] != -1))
						{
							if (alphaHold)
							{
								alphaKeys.add(new FadeTo((endalpha - startalpha) * 33 / 1000.0F,
										(int) (this.alphaTable[index][(i + 1)] * 255 / 100.0F)));
							}
							else
							{
								alphaKeys.add(new DelayTime((endalpha - startalpha) * 33 / 1000.0F));
							}
							alphaHold = false;
							startalpha = -1;
							endalpha = -1;
						}
						else if ((this.alphaTable[index][i] == -1)
								&& (this.alphaTable[index][(i + 1)] == -1))
						{
							if ((!alphaHold)
									&& (i == this.noteTimingTable[index].length - 2))
							{
								alphaKeys.add(new DelayTime((endalpha - startalpha) * 33 / 1000.0F));
							}
							endalpha = -1;
						}
						if (startpos == -1)
						{
							startpos = this.noteTimingTable[index][i];
						}
						if (endpos == -1)
						{
							endpos = this.noteTimingTable[index][(i + 1)];
						}
						// Example for note 8, with x {-206, -1, -206, -53, -1}, y 225 and timing
						// {945, 986, 1000, 1020, 1050}: hold from 945, then MoveTo 1.815 s to (34,
						// 625), then MoveTo 0.66 s to (187, 625), then DelayTime 0.99 s for the
						// trailing -1.
						if ((this.positionTable[index][i] != -1)
								&& (this.positionTable[index][(i + 1)] != -1))
						{
							posKeys.add(new MoveTo((endpos - startpos) * 33 / 1000.0F,
									new PointF(this.positionTable[index][(i + 1)] + 240,
											this.positionYTable[index][(i + 1)] + 400)));
							startpos = -1;
							endpos = -1;
						}
						else if ((this.positionTable[index][i] != -1)
								&& (this.positionTable[index][(i + 1)] == -1))
						{
							if (i == this.noteTimingTable[index].length - 2)
							{
								posKeys.add(new DelayTime((endpos - startpos) * 33 / 1000.0F));
							}
							posHold = true;
							endpos = -1;
						}
						else if ((this.positionTable[index][i] == -1)
								&& (this.positionTable[index][(i + 1)] != -1))
						{
							if (posHold)
							{
								posKeys.add(new MoveTo((endpos - startpos) * 33 / 1000.0F,
										new PointF(this.positionTable[index][(i + 1)] + 240,
												this.positionYTable[index][(i + 1)] + 400)));
							}
							else
							{
								posKeys.add(new DelayTime((endpos - startpos) * 33 / 1000.0F));
							}
							posHold = false;
							startpos = -1;
							endpos = -1;
						}
						else if ((this.positionTable[index][i] == -1)
								&& (this.positionTable[index][(i + 1)] == -1))
						{
							if ((!posHold)
									&& (i == this.noteTimingTable[index].length - 2))
							{
								posKeys.add(new DelayTime((endpos - startpos) * 33 / 1000.0F));
							}
							endpos = -1;
						}
						i += 1;
					}
					while (i < this.noteTimingTable[index].length - 1);
					// Each track becomes a Sequence of its keyframe actions, and Spawn runs the
					// four sequences side by side on the sprite.
					Sequence scaleTrack = new Sequence(
							scaleKeys.toArray(new Action[0]));
					Sequence panTrack = new Sequence(
							panKeys.toArray(new Action[0]));
					Sequence alphaTrack = new Sequence(
							alphaKeys.toArray(new Action[0]));
					Sequence posTrack = new Sequence(
							posKeys.toArray(new Action[0]));
					Spawn tracks = new Spawn(scaleTrack, panTrack,
							alphaTrack, posTrack);
					sprite.setTracks(tracks);
					this.timeline.addSprite(sprite);
					this.noteSprites[index] = sprite;
					// Marking the note as spawned stops it from being built again on later ticks.
					this.noteStates[index] = 0;
				}
				else if ((this.noteStates[index] == 0)
						&& (this.frame >= this.noteTimingTable[index][(this.noteTimingTable[index].length - 1)]))
				{
					if (this.noteSprites[index] != null)
					{
						this.timeline.removeSprite(this.noteSprites[index]);
					}
					this.noteSprites[index] = null;
					this.noteStates[index] = 1;
				}
			}
			// The effect is released here and nulled, which stops render from drawing it.
			if ((this.frame >= 25) && (this.heroEffect != null)
					&& (this.heroEffect.getState() == -1))
			{
				this.heroEffect.release();
				this.heroEffect = null;
			}
			// 1740 is the last keyframe of notes 13 to 15, so the timeline hands over to the intro
			// text once they finish.
			if (this.frame > 1740)
			{
				setState(1);
			}
		}
		else if (this.state == 1)
		{
			// The intro text does not advance while Tracker reports a current form, such as the
			// one setState(1) opens.
			if ((Tracker.getHandler().getCurrent() == null) && (this.introText != null))
			{
				this.introText.tick();
			}
		}
		else if (this.state == 2)
		{
			if (this.fadingOut)
			{
				this.frame += 1;
				// Example: with fadeFrames at 100, tick 50 gives alpha 50 * 255 / 100 = 127. At
				// tick 100 the fade ends, the dialog shows again, and fadeFrames goes back to 40.
				this.fadePaint.setAlpha(this.frame * 255 / fadeFrames);
				if (this.frame >= fadeFrames)
				{
					this.fadingOut = false;
					this.dialogBusy = false;
					fadeFrames = 40;
				}
			}
		}
		else if (this.state == 3)
		{
			// With fadeFrames at 120: ticks 1 to 19 rise (tick 10 gives 127), ticks 20 to 99 stay
			// at 255, and ticks 100 to 119 fall (tick 110 gives 10 * 255 / 20 = 127). Tick 120
			// moves to state 4.
			this.frame += 1;
			if (this.frame < 20)
			{
				this.fadePaint.setAlpha(this.frame * 255 / 20);
			}
			else if (this.frame < 100)
			{
				this.fadePaint.setAlpha(255);
			}
			else
			{
				this.fadePaint.setAlpha((fadeFrames - this.frame) * 255
						/ (fadeFrames - 100));
			}
			if (this.frame >= fadeFrames)
			{
				setState(4);
			}
		}
		else if (this.state == 4)
		{
			if (this.introText != null)
			{
				this.introText.tick();
			}
		}
		else
		{
			// In state 99 only the counter advances.
			this.frame += 1;
		}
	}

	/**
	 * Requests for the current state are ignored. Otherwise the entry work for the new state runs
	 * first, then frame is reset to 1 and the state is stored, so code inside a case still sees
	 * the old state.
	 */
	private void setState(int state)
	{
		if (this.state != state)
		{
			switch (state)
			{
			// Leaving the timeline frees the nine effect images, which only state 0 draws, and
			// shows the first intro word.
			case 1:
				SoundManager.getInstance().playMusic("logo", true);
				Tracker.getHandler().openForm("frmActorUI", "ui_actorui", false);
				for (BitmapImage effectImage : this.effectImages)
				{
					if (effectImage != null)
					{
						effectImage.recycle();
					}
				}
				this.effectImages = null;
				this.introText = new FadingText(this.introWords[0], (byte) 0);
				GameConfig.getInstance().trigger(
						GameConfig.actions.get("ope"));
				GameConfig.getInstance().trigger(
						GameConfig.actions.get("cps"));
				break;
			case 2:
				SoundManager.getInstance().playMusic("timelimit", true);
				this.dialogIndex = 1;
				this.dialogView.show(
						this.dialogSpeakerIds[(this.dialogIndex - 1)],
						this.openingNames[this.dialogNameIndices[(this.dialogIndex - 1)]],
						this.dialogLines[(this.dialogIndex - 1)],
						this.dialogEffectIds[(this.dialogIndex - 1)], 0);
				break;
			// The dialog view is dropped and a 120-tick fade is set up, which resume plays out
			// before state 4.
			case 3:
				this.dialogView = null;
				stopSound();
				SoundManager.getInstance().playMusic("explode", true);
				fadeFrames = 120;
				break;
			case 4:
				SoundManager.getInstance().playMusic("history", true);
				this.introText = new FadingText(this.introWords[1], (byte) 0);
				break;
			// Frees the images, strings and preloaded sounds, turns battle skipping off and
			// switches to scene 1. Because state is stored after this case, it is still the old
			// value while switchScene runs.
			case 99:
				if (this.backgroundImage != null)
				{
					this.backgroundImage.recycle();
				}
				FontSizes.release(this.buttonImages);
				this.buttonImages = null;
				this.backgroundImage = null;
				this.dialogLines = null;
				this.openingWords = null;
				this.wordTexts = null;
				this.introText = null;
				this.introWords = null;
				this.fadePaint = null;
				this.openingNames = null;
				this.dialogEffectIds = null;
				this.dialogSpeakerIds = null;
				this.dialogView = null;
				SoundManager.getInstance()
						.forgetSound(R.raw.dragoncry);
				SoundManager.getInstance().forgetSound(R.raw.opwarn);
				SoundManager.getInstance()
						.forgetSound(R.raw.honglonglong);
				BattleScene.setSkipAll(false);
				Scene.switchScene(1, false);
				Scene.friendListScene = null;
				GameConfig.getInstance().trigger(
						GameConfig.actions.get("opbe"));
				break;
			default:
				break;
			}
			this.frame = 1;
			this.state = state;
		}
	}
	
	public final void onLoad()
	{
		this.openingWords = LoongActivity.activity.getResources().getStringArray(
				R.array.OpeningWord);
		this.introWords = LoongActivity.activity.getResources().getStringArray(
				R.array.OpeningIntroWord);
		// render reads wordTexts by wordRanges index, so the OpeningWord array needs at least as
		// many entries as wordRanges has rows, which is eight.
		this.wordTexts = new FadingText[this.openingWords.length];

		for(int i=0; i<openingWords.length; i+=1) {
			FadingText fadingText = new FadingText(openingWords[i]);
			wordTexts[i] = fadingText;
		}
		this.dialogLines = LoongActivity.activity.getResources().getStringArray(
				R.array.OpeningDialog);
		this.fadePaint = new Paint();
		this.fadePaint.setColor(-1);
		// The fade paint starts fully transparent, so nothing flashes until a range or state sets
		// its alpha.
		this.fadePaint.setAlpha(0);
		this.dialogView = new DialogView();
		this.openingNames = LoongActivity.activity.getResources().getStringArray(
				R.array.OpeningNames);
		// Looks up op_effect1 to op_effect9 on DrawableIds by reflection. A missing field or
		// failed load is swallowed and leaves that slot null.
		for (int i = 1; i <= 9; i++)
		{
			try
			{
				Field field = DrawableIds.class
						.getField("op_effect" + String.valueOf(i));
				BitmapImage effectImage = BitmapImage.loadResourceDefault(
						LoongActivity.activity, field.getInt(null));
				this.effectImages[(i - 1)] = effectImage;
			}
			catch (Exception localException)
			{
			}
		}
		// Preloads the three sounds that the dialog plays; state 99 releases them with
		// forgetSound.
		SoundManager.getInstance().loadSound(AppHolder.instance.getContext(),
				R.raw.dragoncry);
		SoundManager.getInstance().loadSound(AppHolder.instance.getContext(),
				R.raw.honglonglong);
		SoundManager.getInstance().loadSound(AppHolder.instance.getContext(),
				R.raw.opwarn);
		GameConfig.getInstance().trigger(
				GameConfig.actions.get("ops"));
	}
}
