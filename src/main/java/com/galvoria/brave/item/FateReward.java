/*
 * Holds one fate entry decoded from a binary record and shows it as a widget. read parses the
 * fields in a fixed order, loads the icon from Item.itemDataFile and sets enabled from stored
 * settings. createView lists the title, level, experience rewards and progress in an InfoPanel.
 * load wraps a byte array for read, and buildInfoPanel delegates to createView. The three exp
 * arrays are parallel and share one length.
 */
package com.galvoria.brave.item;

import app.graphics.Canvas2;
import bgn.gogohero1004.dl.R;

import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.Widget;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 命运奖励数据，包含命运的名称、经验奖励等信息。
 */
public final class FateReward implements Widget {

	// 命运ID
	public int fateId;

	// 命运类型
	public int fateType;

	// 命运名称
	public String title;

	// 分类
	public int category;

	/**
	 * Attribute key per reward; -1 marks a fate-experience reward and sets hasFateExp during read.
	 */
	public int[] expTypes;

	public int[] expValues;

	public int[] expExtras;

	// 描述
	public String description;

	// 图标资源
	public Image sprite;

	// 经验现有
	public int expCurrent;

	// 经验需求
	public int expRequired;

	public int level;

	public int stage;

	public int rewardA;

	public int rewardB;

	// 是否开启
	public boolean enabled;

	// 是否包含FateExp奖励
	public boolean hasFateExp;

	/** A drop record that the scripts build (native 693): count, items with their counts, rate and rank. */
	public int count;

	public int[] itemIds;

	public int[] itemCounts;

	public int rate;

	public int rank;

	@Override
	public final InfoPanel createView(Actor player) {
		InfoPanel panel = new InfoPanel();
		panel.frame = sprite;

		int color = UiPainter.getCategoryColor(category);
		panel.addRow(title, GameUtil.titleFont, color, 0, 5);
		panel.addRow(GameUtil.getString(R.string.StageFunction_level, new String[]{
				String.valueOf(level)
		}), GameUtil.textFont, 16777215,
				0, 2);

		for (int i = 0; i < expTypes.length; i++) {
			int power = expTypes[i];
			// Non-negative types are looked up by byte key in Actor.attributeNames, and the row is
			// skipped when no name exists; negative types show the fate-experience label with the
			// value.
			if (power >= 0) {
				String expName = (String) Actor.attributeNames.get((byte) power);
				if (expName != null) {
					panel.addRow(expName + " + " + expValues[i], GameUtil.textFont, 65280, 0, 2);
				}
			} else {
				panel.addRow(GameUtil.getString(R.string.fate_exp, new String[0]) + " + " + expValues[i], GameUtil.textFont, 65280, 0,
						2);
			}
		}

		// Progress against the required experience appears only when category is nonzero.
		if (category != 0)
			panel.addRow(GameUtil.getString(R.string.Fate_ExpValue, new String[]{
					String.valueOf(expCurrent), String.valueOf(expRequired)
			}), GameUtil.textFont, 16777215,
					0, 2);

		return panel;
	}

	/** The info panel of the fate, as seen by that owner. */
	public final InfoPanel buildInfoPanel(Actor owner) {
		return createView(owner);
	}

	@Override
	public final String getTitle() {
		return title;
	}

	public final String cacheKey() {
		// read uses this key to look up whether the fate is enabled.
		return "fate-" + fateId + GameData.separator;
	}

	@Override
	public final void draw(Canvas2 canvas, int x, int y, int flags) {
		if (sprite != null) {
			sprite.drawFrame(canvas, 0, x, y, 0, flags);
		}
	}

	public final void read(DataInputStream dis) {
		try {
			fateId = dis.readInt();
			fateType = dis.readInt();
			title = dis.readUTF();
			category = dis.readByte();
			int spriteId = dis.readInt();
			try {
				// The icon is fetched with its numeric id as a string key; a null result or an
				// IOException leaves sprite null, and draw then paints nothing.
				byte[] spriteData = Item.itemDataFile.load(String.valueOf(spriteId));
				if (spriteData != null)
					sprite = new Image(spriteData);
			} catch (IOException ioe) {
			}

			// The signed reward count sizes all three parallel arrays.
			byte rewardCount = dis.readByte();
			expTypes = new int[rewardCount];
			expValues = new int[rewardCount];
			expExtras = new int[rewardCount];

			for (int i = 0; i < rewardCount; i++) {
				expTypes[i] = dis.readByte();
				expValues[i] = dis.readInt();
				expExtras[i] = dis.readInt();
				if (expTypes[i] == -1) {
					hasFateExp = true;
				}
			}

			description = dis.readUTF();
			expCurrent = dis.readInt();
			expRequired = dis.readInt();
			level = dis.readInt();
			stage = dis.readInt();
			rewardA = dis.readInt();
			rewardB = dis.readInt();
		} catch (IOException ioe) {
			// When reading fails before the arrays exist, they are set empty so createView's loop
			// still runs; fields read before the failure keep their values.
			if (expTypes == null) {
				expTypes = new int[0];
				expValues = new int[0];
				expExtras = new int[0];
			}
		}

		// This runs even after a read failure; enabled is true only when the stored value is
		// exactly Y, and a missing value gives false.
		String status = LoongActivity.instance.getStorage().getValue(cacheKey());
		enabled = status != null && status.equals("Y");
	}

	public final void load(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		read(new DataInputStream(bais));
	}
}
