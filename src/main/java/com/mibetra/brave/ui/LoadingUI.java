/*
 * Shows an animated loading image over a full 480x800 root panel. The constructor loads nine
 * frames by reflection from the DrawableIds fields loading_1 to loading_9, dispatchEvent advances
 * the frame on every third type-12 event, paint draws the current frame at screen center, and
 * close releases the frames.
 */
package com.mibetra.brave.ui;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.res.drawable.DrawableIds;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.galvoria.brave.LoongActivity;

import java.lang.reflect.Field;

/**
 * 加载窗口
 */
public final class LoadingUI extends DialogWindow {

	private BitmapImage[] frames;
	/**
	 * Starts at 1, so the second image is drawn first; after 8 it wraps to 0, and a full pass over
	 * nine frames takes 27 type-12 events.
	 */
	private int frameIndex = 1;
	private int frameTicks = 0;
	public static String loadingName = "loading";
	/** The loading window made last. */
	public static LoadingUI current;

	public LoadingUI() {
		current = this;
		try {
			frames = new BitmapImage[9];
			for (int i = 1; i <= 9; i++) {
				Field frameIds = DrawableIds.class.getField("loading_" + i);
				frames[i - 1] = BitmapImage.loadResourceDefault(LoongActivity.activity, frameIds.getInt(null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setName(loadingName);
		setFlags(FLAG_DEFAULT);
		active = true;
		initBlur();
		finished = true;

		Panel root = new Panel();
		root.setFlags(FLAG_DEFAULT);
		root.setBounds(new Rect2(0, 0, 480, 800));
		setRootMenu(root);
	}

	@Override
	public final void dispatchEvent(int type, TouchEvent e) {
		if (type == 12) {
			frameTicks++;
			if (frameTicks % 3 == 0) {
				frameIndex++;
				if (frameIndex > 8)
					frameIndex = 0;
			}
		}
	}

	@Override
	public final void paint(Canvas2 g) {
		super.paint(g);
		g.draw(frames[frameIndex], 480 / 2, 800 / 2,
				3);
	}

	@Override
	public final void close() {
		super.close();
		FontSizes.releaseFrames(frames);
		frames = null;
	}
}
