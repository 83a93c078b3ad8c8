/*
 * Base for widgets that render themselves and carry an optional left and right text, plus static
 * painters that mostly pass to UiPainter. setText measures each text and parks it off screen, the
 * left one at minus its width and the right one past the 480-pixel edge. layout then moves the
 * texts to their resting places, and refresh parks them again. The active and ready flags are read
 * through isPending and its other names. updateTouch turns touches on the ends of a track into key
 * presses.
 */
package com.galvoria.ui;

import app.graphics.Canvas2;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

public abstract class UiWidget {

	/**
	 * These two are static, so every widget shares one track length and one pair of hit flags.
	 */
	private static int trackLength   = -1;
	private static byte[] hitFlags   = new byte[2];
	protected int offsetX;
	protected int leftWidth;
	protected int rightX;
	protected int rightWidth;
	protected int halfLeftWidth;
	protected int halfRightWidth;
	protected boolean active      = false;
	protected boolean ready       = false;
	protected String leftText     = null;
	protected String rightText    = null;
	protected int index           = -1;
	private int trackStart        = -1;
	private int trackTop          = -1;

	// ──────────────────────────────────────────────
	//  纯静态绘制工具方法（不修改实例状态）
	// ──────────────────────────────────────────────

	// 绘制边框
	public static void drawRect(Canvas2 canvas, int x, int y, int w, int h) {
		UiPainter.drawBevelFrame(canvas, w, h, x, y);
	}

	// 绘制方向箭头（direction: 16 = 向上, 32 = 向下）
	public static void drawArrow(Canvas2 canvas, int x, int y, int w, int h, int direction) {
		// Direction 16 moves the box 5 pixels down and 32 moves it 5 up; any other value draws
		// only the box, unshifted.
		if (direction == 16) {
			y += 5;
		} else if (direction == 32) {
			y -= 5;
		}
		int px     = x - 4;
		int py     = y - 4;
		int totalW = w + 8;
		int totalH = h + 8;
		// Since px + 5 is x + 1 and py + 5 is y + 1, this box starts at x + 1, y + 1 and measures
		// w - 1 by h - 1.
		UiPainter.drawFlaggedRect(canvas, -435921014, px + 5, py + 5, totalW - 9, totalH - 9);
		if (direction == 16) {
			canvas.setAlpha(153);
			canvas.setColor(286602);
			canvas.fillTriangle(px + 5 + 5, py + 4, (px + 5 + 5) + 7, py - 1, (px + 5 + 5) + 13, py + 4);
			canvas.setAlpha(255);
			canvas.setColor(1081774);
			canvas.drawLine((px + 5 + 5) + 2, py + 3, (px + 5 + 5) + 7,  py - 2);
			canvas.drawLine((px + 5 + 5) + 13, py + 3, (px + 5 + 5) + 8, py - 2);
			canvas.setColor(1081774);
			canvas.drawRect(px + 5 - 1, py + 4, totalW - 8, totalH - 8);
		} else if (direction == 32) {
			canvas.setAlpha(230);
			canvas.setColor(286602);
			canvas.fillTriangle((px + 5 + 5), py + totalH - 4, (px + 5 + 5) + 7, py + totalH + 3, (px + 5 + 5) + 13, py + totalH - 2);
			canvas.setAlpha(255);
			canvas.setColor(1081774);
			canvas.drawLine((px + 5 + 5) + 1, py + totalH - 2, (px + 5 + 5) + 6, py + totalH + 3);
			canvas.drawLine((px + 5 + 5) + 12, py + totalH - 2, (px + 5 + 5) + 7, py + totalH + 2);
			canvas.setColor(1081774);
			canvas.drawRect(px + 5 - 1, py + 4, totalW - 8, totalH - 8);
		}
	}

	// 绘制边框矩形（描边 + 填充）
	public static void drawBorderedRect(Canvas2 canvas, int x, int y, int w, int h,
			int strokeColor, int fillColor) {
		canvas.setColor(fillColor);
		// Arc width and height both equal h, so each short end is a half circle; the fill goes
		// first so the outline stays on top.
		canvas.fillRoundRect(x, y, w, h, h, h);
		canvas.setColor(strokeColor);
		canvas.drawRoundRect(x, y, w, h, h, h);
	}

	// 绘制复选框（checked = true 时显示选中状态）
	public static void drawCheckbox(Canvas2 canvas, int x, int y, boolean checked) {
		// Both states fill a 6 by 6 square from x - 3, y - 3, centred on x, y; checked layers
		// colour entries 0 to 3 inward, unchecked uses entries 4 and 11.
		if (checked) {
			canvas.setColor(UiPainter.colorTable[0]);
			canvas.fillRect(x - 3, y - 3, 6, 6);
			canvas.fillRect(x - 3 - 1, y - 3 + 1, 8, 4);
			canvas.fillRect(x - 3 + 1, y - 3 - 1, 4, 8);
			canvas.setColor(UiPainter.colorTable[1]);
			canvas.fillRect(x - 3 + 1, y - 3, 4, 6);
			canvas.fillRect(x - 3, y - 3 + 1, 6, 4);
			canvas.setColor(UiPainter.colorTable[2]);
			canvas.fillRect(x - 3 + 2, y - 3 + 1, 2, 4);
			canvas.fillRect(x - 3 + 1, y - 3 + 2, 4, 2);
			canvas.setColor(UiPainter.colorTable[3]);
			canvas.fillRect(x - 3 + 2, y - 3 + 2, 2, 2);
		} else {
			canvas.setColor(UiPainter.colorTable[4]);
			canvas.fillRect(x - 3, y - 3, 6, 6);
			canvas.setColor(UiPainter.colorTable[11]);
			canvas.fillRect(x - 3 + 1, y - 3, 4, 6);
			canvas.fillRect(x - 3, y - 3 + 1, 6, 4);
			canvas.setColor(UiPainter.colorTable[4]);
			canvas.fillRect(x - 3 + 1, y - 3 + 1, 4, 4);
		}
	}

	// 绘制标签提示框（自动换行）
	public static void drawLabel(Canvas2 canvas, String text, int x, int y) {
		// The panel is centred on the 480-pixel width: x = 40 gives 400 pixels, text wrapped to
		// 395, and a height of one line height per wrapped line plus 10.
		int panelWidth   = 480 - (x << 1);
		PagedText wrapped = new PagedText(text, panelWidth - 5, -1);
		frameRect(canvas, x, y, panelWidth, GameUtil.lineHeight * wrapped.lines.length + 10);
		wrapped.draw(canvas, x + 4, y + 5, UiPainter.colorTable[10]);
	}

	// 绘制带标题的面板
	public static void drawTitledBox(Canvas2 canvas, String title, int x, int y, int w, int h) {
		// Resets the clip to the full 480 by 800 area first, and leaves it set there afterwards.
		canvas.setClip(0, 0, 480, 800);
		UiPainter.drawBorderBox(canvas, x, y, w, h);
		UiPainter.drawBevelFrame(canvas, w, h, x, y);
		UiPainter.drawStyledText(canvas, title, x + 8, (y + h) - 10, 36, 1, 0);
	}

	// 绘制边框（与 drawRect 相同）
	public static void fillRect(Canvas2 canvas, int x, int y, int w, int h) {
		UiPainter.drawBevelFrame(canvas, w, h, x, y);
	}

	// 绘制边框（与 drawRect 相同）
	public static void outlineRect(Canvas2 canvas, int x, int y, int w, int h) {
		UiPainter.drawBevelFrame(canvas, w, h, x, y);
	}

	// 绘制框架矩形
	public static void frameRect(Canvas2 canvas, int x, int y, int w, int h) {
		UiPainter.drawBevelFrame(canvas, w, h, x, y);
	}

	// The script's names for the painters above.
	public static void drawFrame(Canvas2 canvas, int x, int y, int w, int h) {
		frameRect(canvas, x, y, w, h);
	}

	public static void drawScrollbarFrame(Canvas2 canvas, int x, int y, int w, int h) {
		frameRect(canvas, x, y, w, h);
	}

	public static void drawScrollbar(Canvas2 canvas, int x, int y, int w, int h, int direction) {
		drawArrow(canvas, x, y, w, h, direction);
	}

	public static void drawText(Canvas2 canvas, String text, int x, int y) {
		drawLabel(canvas, text, x, y);
	}

	public static void fillShadowRect(Canvas2 canvas, int x, int y, int w, int h,
			int strokeColor, int fillColor) {
		drawBorderedRect(canvas, x, y, w, h, strokeColor, fillColor);
	}

	// ──────────────────────────────────────────────
	//  抽象与存取方法
	// ──────────────────────────────────────────────

	public abstract void render(Canvas2 canvas);

	public void reset() {
	}

	public int getIndex() {
		return -1;
	}

	// 根据字符串内容重新计算宽度与初始位置
	private void applyText(String left, String right) {
		if (left != null) {
			// Each width is the text's width plus 40; a text 60 pixels wide gives 100 and a half
			// width of 50.
			leftWidth = GameUtil.font.stringWidth(left) + 40;
		}
		if (right != null) {
			rightWidth = GameUtil.font.stringWidth(right) + 40;
		}
		// The start position is reset only when a text appears where there was none, so changing
		// an existing text updates its width but keeps its position.
		if (left != null && leftText == null) {
			offsetX =  -leftWidth;
			halfLeftWidth = leftWidth >> 1;
		}
		if (right != null && rightText == null) {
			rightX = GameUtil.originX + 480;
			halfRightWidth = rightWidth >> 1;
		}
		leftText = left;
		rightText = right;
	}

	// 公开接口：更新文本内容
	public final void setText(String left, String right) {
		applyText(left, right);
	}

	public final boolean isActive() {
		return active;
	}

	// 定位组件
	protected final void layout() {
		if (leftText != null) {
			offsetX = 0;
		}
		if (rightText != null) {
			// Puts the right text flush with the right edge: rightWidth 100 and originX 0 give
			// rightX 380.
			rightX = 480 - rightWidth + GameUtil.originX;
		}
	}

	// 重置状态并重新应用所有文本
	public final void refresh() {
		active = false;
		ready = false;
		String left = leftText;
		String right = rightText;
		// The null pass clears both texts without touching widths, so the second pass sees them as
		// new and parks them off screen again.
		applyText(null, null);
		applyText(left, right);
	}

	public final void markReady() {
		ready = true;
	}

	public final boolean isReady() {
		return ready;
	}

	// 待激活的组件（未激活但已准备好）
	public final boolean isPending() {
		// True once a widget has been marked ready and is no longer active.
		return !active && ready;
	}

	// The script's names: it steps the widget with scroll and paints it with draw. raiseEnd marks
	// it ready, so it is leaving; after the next step drops active it can leave.
	public final void draw(Canvas2 canvas) {
		render(canvas);
	}

	public final void scroll() {
		updateTouch();
	}

	public final int getCurrentId() {
		return getIndex();
	}

	public final void raiseEnd() {
		markReady();
	}

	public final boolean isLeaving() {
		return isReady();
	}

	public final boolean canLeave() {
		return isPending();
	}

	public final boolean isSelected() {
		return isActive();
	}

	// 检测触摸点是否落在左右两端的按钮区域
	public void updateTouch() {
		// Cleared on every call, so any early return leaves both flags at 0.
		hitFlags[0] = 0;
		hitFlags[1] = 0;

		if (!active) {
			return;
		}
		if (trackStart == -1 || trackTop == -1
				|| trackLength == -1) {
			return;
		}
		// The touch must lie strictly inside the 45-pixel band below trackTop.
		if (AppHolder.touchStartY <= trackTop || AppHolder.touchStartY >= trackTop + 45) {
			return;
		}

		// The ends are open 45-pixel intervals: with trackStart 20 and trackLength 300, the left
		// end covers 21 to 64 and the right end 276 to 319. The left end is tested first, so it
		// wins if the two overlap.
		if (AppHolder.touchStartX > trackStart && AppHolder.touchStartX < trackStart + 45) {
			hitFlags[0] = 1;
			GameUtil.pressKey(3);
		} else if (AppHolder.touchStartX > (trackStart + trackLength) - 45 && AppHolder.touchStartX < trackStart + trackLength) {
			hitFlags[1] = 1;
			GameUtil.pressKey(4);
		}
	}
}
