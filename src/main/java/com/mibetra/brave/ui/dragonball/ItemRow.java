/*
 * Lays out and draws one list row: an icon and wrapped name in a header, a right-aligned value
 * under a separator, then wrapped detail text, over a nine-slice frame sized to the content.
 * setWidth must run first to build the three text blocks for that width. layout then positions
 * them and builds the background. getHeight triggers layout on first use, and draw paints nothing
 * until a background exists.
 */
package com.mibetra.brave.ui.dragonball;

import android.graphics.Point;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.graphics.NineSliceImage;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.ui.PagedText;

public final class ItemRow implements ListItem {
	// 构造方法
	public ItemRow(int iconIndex, String name, String detail, String value) {
		this.iconIndex = iconIndex;
		this.name = name;
		this.detail = detail;
		this.value = value;
	}

	// size/statics
	@Override
	public final int getHeight() {
		// A height of zero or less means layout has not produced a size; before setWidth runs,
		// layout leaves it at -1, which is returned.
		if (height <= 0)
			layout();
		return height;
	}

	private static final GraphicsState nameFont = GameUtil.titleFont;
	private static final GraphicsState detailFont = GameUtil.textFont;
	private static final GraphicsState valueFont = GraphicsState.forSize(14);

	private static final int padding = 15;
	private static final int iconTextGap = 10;

	// data
	private int iconIndex;
	private String name;
	private PagedText nameText;
	private Point namePos;
	private String detail;
	private PagedText detailText;
	private Point detailPos;
	private String value;
	private PagedText valueText;
	private Point valuePos;
	private BitmapImage background;

	private int width = -1;
	private int height = -1;
	private Point iconPos;

	@Override
	public final void setWidth(int width) {
		this.width = width;
		nameText = new PagedText(name, width - FontSizes.itemIcons[0].getWidth() - iconTextGap, -1, nameFont);
		detailText = new PagedText(detail, width - 2 * padding, -1, detailFont);
		// The value block is exactly as wide as its string, so it stays on one line and layout can
		// right-align it.
		valueText = new PagedText(value, valueFont.stringWidth(value), -1, valueFont);
	}

	@Override
	public final void draw(Canvas2 canvas, int x, int y) {
		if (background != null) {
			canvas.drawImage(background, x, y);
			canvas.drawImage(FontSizes.itemIcons[iconIndex], iconPos.x + x, iconPos.y + y);
			nameText.draw(canvas, namePos.x + x, namePos.y + y, -1);
			canvas.drawImage(FontSizes.separator, width / 2 + x, valuePos.y + y, 33);
			valueText.draw(canvas, valuePos.x + x, valuePos.y + y, -1);
			detailText.draw(canvas, detailPos.x + x, detailPos.y + y, -1);
		}
	}

	@Override
	public final void layout() {
		BitmapImage icon = FontSizes.itemIcons[iconIndex];

		// top down
		if (width > 0) {
			height = padding;

			int textColumnWidth = width;

			int nameH = nameText.getHeight();
			// Icon and name are centred in a header as tall as the taller of the two: a 40-pixel
			// icon and 24-pixel name give a 40-pixel header with the name 8 pixels below the
			// icon's top.
			int headerH = Math.max(icon.getHeight(), nameH);
			iconPos = new Point(padding, padding + (headerH - icon.getHeight()) / 2);
			namePos = new Point(padding + icon.getWidth() + iconTextGap, padding + (headerH - nameH) / 2);

			height += headerH;

			height += FontSizes.separator.getHeight();

			int valueW = valueText.width;

			valuePos = new Point(width - padding - valueW, height);

			height += valueText.getHeight();

			detailPos = new Point(padding, height);
			height += detailText.getHeight();

			height += padding;

			// The frame covers content plus top and bottom padding; the padding added after it
			// leaves a 15-pixel gap below the frame within the reported height.
			NineSliceImage nineSlice = new NineSliceImage(FontSizes.panelFrame.getImage(), this.width, height);
			nineSlice.setInsets(15, 15, 15, 15);
			background = nineSlice.build();

			height += padding;
		}
	}
}
