/*
 * Draws a full-screen training panel: a black backdrop, fixed artwork, a grid of portrait heads
 * for the player and each companion, and a wrapped text block. The constructor loads the bitmaps
 * once and reads the daily training cap from GameData.findHero(17). draw then reads
 * GameData.playerData on each frame, so the figures it shows follow the current player data.
 */
package com.mibetra.brave.ui.dragonball;

import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.galvoria.ui.PagedText;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

import bgn.gogohero1004.dl.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class DragonBallPanel extends Widget {
	private BitmapImage wordImage, picBar, picBarBg, roleBg, halfImage;
	private BitmapImage[] headImages;
	/**
	 * Pixel length that a full training cap maps to: training minutes are divided by the cap in
	 * minutes and scaled by this value.
	 */
	private int rateScale = 128;
	private int scrollX;

	public DragonBallPanel() {
		setStyle(defaultStyle);

		wordImage = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "dragonball_word");
		picBar = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "picbar");
		picBarBg = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "picbarbg");
		roleBg = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "role_bg");
		halfImage = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "half_" + GameData.playerData.appearanceType + "_"
				+ (int) GameData.playerData.appearanceVariant);

		// Slot 0 holds the player's own head and slot i+1 the head of companion i, so the array is
		// one longer than the companion list.
		headImages = new BitmapImage[GameData.playerData.companions.size() + 1];
		headImages[0] = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, "head_" + GameData.playerData.appearanceType + "_"
				+ (int) GameData.playerData.appearanceVariant);

		// 获取头像
		try {
			// An IOException on any companion avatar ends the loop, leaving that slot and all
			// later ones null; draw skips null slots.
			for (int i = 0; i < GameData.playerData.companions.size(); i++) {
				BattleUnit div = (BattleUnit) GameData.playerData.companions.get(i);
				byte[] avatarData = FontSizes.resourceStore.load("head_" + div.getHeadId());
				headImages[i + 1] = BitmapImage.decodeStream(new ByteArrayInputStream(avatarData));
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// 一天能够获得的最多时间，默认 一天
		VipLevelInfo max = GameData.findHero(17);
		// A cost of at least 1440 minutes (24 * 60) counts as a full day; maxHours is the same
		// cost in whole hours, so 90 minutes gives 1.
		fullDay = max.cost >= 24 * 60;

		maxHours = max.cost / 60;
	}


	/**
	 * Java runs these initializers before the constructor body whatever their position, so the
	 * constructor's values replace these defaults.
	 */
	private int maxHours = 24;
	private boolean fullDay = true;

	@Override
	public void draw(Canvas2 g) {
		// 绘制背景
		g.setColor(0);
		g.fillRect(getX(), getY(), getWidth(), getHeight());

		g.drawImage(wordImage, getX() - 5, getY());
		g.drawImage(halfImage, 160, 260);
		g.drawImage(picBarBg, 160, 470);
		g.drawImage(picBar, 172, 473);

		/**
		 * 绘制人物头像
		 */
		int sx = 40;
		int sy = 41;
		// Heads fill a three-column grid: column i % 3 moves right by the head width plus 10
		// pixels, and sy drops 123 pixels after every third head. With 60-pixel heads, i = 4 lands
		// at x = 40 + 60 + 10 = 110, sy = 164.
		for (int i = 0; i < GameData.playerData.companions.size() + 1; i++) {
			if (headImages[i] != null) {
				g.drawImage(roleBg, sx + headImages[i].getWidth() * (i % 3) + 10 * (i % 3) + 22, sy + 50);
				if (i == 0)
					g.drawImage(headImages[i], sx + headImages[i].getWidth() * (i % 3) + 10 * (i % 3), sy + 0);
				else
					g.drawImage(headImages[i], sx + headImages[i].getWidth() * (i % 3) + 10 * (i % 3), sy);
			}

			// 另起一行
			if ((i + 1) % 3 == 0) {
				sy += 123;
			}
		}

		// 绘制修练的时间---文本
		// 每天最多60 * 24 = 1440 分钟
		int x = getX() + getWidth() / 2 - 30;
		int y = getY();
		int wid = 0;
		if (GameData.playerData.trainingMinutes > 0) {
			// With a 24-hour cap, 720 minutes gives 720 / 1440 * 128 = 64.
			wid = (int) ((GameData.playerData.trainingMinutes * 1.0 / (maxHours * 60)) * rateScale);
		}

		int y2 = getY() + 20;
		if (wid > 0) {
			scrollX += AppHolder.frameDelta;
		}

		y += 20;

		g.setColor(0xffffff);

		BagExtendInfo vipInfo = null;
		BagExtendInfo vipInfo2 = null;

		String vipRateMsg = "";
		vipInfo = GameData.findUpgrade(18, true);
		vipInfo2 = GameData.findUpgrade(18, false);
		if (vipInfo != null) {
			// The rate line appears only when the upgrade found with true has a higher level than
			// the one found with false; effectValue is in hundredths, so 150 prints as 1.5.
			if (vipInfo.level > vipInfo2.level) {
				vipRateMsg = GameUtil.getString(R.string.DragonBallPanel_vipRateMsg, new String[] { String.valueOf(vipInfo.level),
						String.valueOf(vipInfo.effectValue / 100.0) });
			}
		}

		String vipTotalMsg = "";
		vipInfo = GameData.findUpgrade(17, true);
		vipInfo2 = GameData.findUpgrade(17, false);

		if (vipInfo != null) {
			if (vipInfo.level > vipInfo2.level) {
				// Here effectValue is in minutes, printed as whole hours by integer division.
				vipTotalMsg = GameUtil.getString(R.string.DragonBallPanel_vipTotalMsg, new String[] { String.valueOf(vipInfo.level),
						String.valueOf(vipInfo.effectValue / 60) });
			}
		}

		VipLevelInfo vipInfo_must = null;
		vipInfo_must = GameData.findHero(18);

		String ss = GameUtil.getString(R.string.DragonBallPanel_dragonBallMsg,
				new String[] { GameUtil.formatDuration((long) (GameData.playerData.trainingMinutes * 60)) });

		ss += GameUtil.getString(R.string.DragonBallPanel_addExp, new String[0]);

		// Above a cost of 100, experience is shown as trainingExp * 100 / cost with a long
		// product, then the multiplier in yellow markup: cost 150 and 300 experience give 200 and
		// X 1.5.
		ss += (vipInfo_must != null && vipInfo_must.cost > 100) ? GameData.playerData.trainingExp * 100L / vipInfo_must.cost
				: GameData.playerData.trainingExp;

		String vipMsg = ss;

		if (vipInfo_must != null && vipInfo_must.cost > 100) {
			vipMsg += "<cffff00> X " + (vipInfo_must.cost / 100.0) + "</c>\n";
		}
		else {
			vipMsg += "\n";
		}

		vipMsg += vipRateMsg;

		vipMsg += GameUtil.getString(R.string.DragonBallPanel_expTimeMax, new String[] { String.valueOf(maxHours) });
		vipMsg += vipTotalMsg;

		String info = vipMsg;
		// 显示经验
		String exp = "";
		exp = "经验：" + GameData.playerData.trainingExp;
		info = exp;

		// 显示一些文本
		PagedText text = new PagedText(info, 200, 60, GameUtil.textFont);
		text.draw(g, x, 640, 0xffffff);
	}
}
