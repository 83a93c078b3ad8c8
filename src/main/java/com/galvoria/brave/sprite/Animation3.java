/*
 * Declares what an animated sprite offers callers: drawing a frame, a step frame or a head at a
 * position, and reporting sizes, frame offsets, animation lengths, bitmaps and the frame count,
 * plus clear.
 */
package com.galvoria.brave.sprite;

import android.graphics.Bitmap;
import app.graphics.Canvas2;

public interface Animation3 {

	public void drawAnimateFrame(Canvas2 g, int x, int y, int frame, int layer);

	public void drawAnimateStepFrame(Canvas2 g, int x, int y, int frame);

	public void drawHead(Canvas2 g, int x, int y);

	public int getWidth(int direction, int animation);

	public int getHeight(int direction, int animation);

	public int[] getFrameOffset(int direction, int animation);

	public int getAnimateLength(int animation);

	public int getAnimateLength();

	public int keyFrameOffset();

	public Bitmap getBitmapFrame(int direction, int animation);

	public int getFrameCount();

	public void clear();
}
