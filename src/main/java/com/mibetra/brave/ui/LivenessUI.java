/*
 * Builds the daily liveness window and keeps it in step with GameData. The constructor gets every
 * widget from buildPanel, which ends by selecting the first unclaimed reward tier through
 * refreshRewards. Reward tiers are the integer keys of GameData.rewardsById, sorted ascending;
 * each gets a star, a halo and a value label along the progress bar, and every star carries its
 * key as its tag. Star clicks call refreshRewards with that tag, the claim button sends a claim
 * for selectedDay, and update re-reads the liveness total to refresh the label, bar, star graying,
 * selected tier and list.
 */
package com.mibetra.brave.ui;

import android.graphics.Bitmap;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.ClickButton;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.ItemSlot;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.ListAdapter;
import com.mibetra.brave.ui.dragonball.ListView;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.ProgressBar;
import com.mibetra.brave.ui.dragonball.TextView;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.chat.RewardTier;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.home.RewardItem;

import java.util.Arrays;

/**
 * 活跃度窗口。显示用户本日的活跃度，及在不同活跃度下的奖励。
 */
public final class LivenessUI extends DialogWindow {

	private TextView activityLabel;

	private ProgressBar progressBar;
	/**
	 * One star per reward tier in ascending key order; each tag is the tier's key, which update
	 * compares with the liveness total.
	 */
	private Frame[] starButtons;
	/**
	 * Parallel to starButtons with the same tags; refreshRewards shows only the halo whose tag
	 * equals the selected key.
	 */
	private Frame[] haloImages;
	/**
	 * Key of the tier shown in the reward slots; package-private because RewardClaimListener reads
	 * it when sending a claim.
	 */
	int selectedDay;
	private ListView itemList;

	private TextView statusLabel;
	private ClickButton rewardButton;

	/**
	 * Fixed at four, so a tier with more than four items shows only its first four; slots past a
	 * tier's item count are hidden.
	 */
	private ItemSlot[] rewardSlots = new ItemSlot[4];

	/**
	 * All child widgets and the initial selection come from buildPanel; the window then listens to
	 * and owns its root panel.
	 */
	public LivenessUI() {
		setName("livenessUI");
		setTitle("");

		Panel rootMenu = buildPanel();
		setRootMenu(rootMenu);
		rootMenu.setListener(this);
		rootMenu.setOwner(this);

		this.setFlags(FLAG_DEFAULT);
		this.active = true;
		this.initBlur();
	}

	/**
	 * day must be a key of GameData.rewardsById, because the lookup result is used without a
	 * check; the slots, claim button, status label and halos are all rebuilt from it.
	 */
	void refreshRewards(int day) {
		selectedDay = day;

		RewardItem[] rewardItems = GameData.rewardsById.get(selectedDay).items;
		// A tier is reachable once the liveness total is at least its key: with a total of 45, key
		// 40 is reachable and key 60 is not.
		boolean rewardable = GameData.sumLiveness() >= selectedDay;

		// Example: a tier with two items fills slots 0 and 1 with images, an x-count and a new
		// ItemClickListener, and clears and hides slots 2 and 3.
		for (int i = 0; i < rewardSlots.length; i++) {
			rewardSlots[i].clear();
			if (i < rewardItems.length) {
				rewardSlots[i].setImages(rewardItems[i].normalImage, rewardItems[i].pressedImage);
				rewardSlots[i].text = "x" + rewardItems[i].count;
				rewardSlots[i].setVisible(true);
				// day and slotIndex let ItemClickListener find the item again when the icon is
				// touched.
				rewardSlots[i].day = day;
				rewardSlots[i].slotIndex = i;
				rewardSlots[i].setListener(new ItemClickListener(this));
			} else {
				rewardSlots[i].setImages(FontSizes.EMPTY_IMAGE, FontSizes.EMPTY_IMAGE);
				rewardSlots[i].text = "";
				rewardSlots[i].setVisible(false);
			}
		}

		// Three states: reached and claimed hides the button and shows gray text, reached and
		// unclaimed shows it with a RewardClaimListener, and not reached hides it and shows green
		// text. The button is hidden whenever FLAG_SELECTABLE is added and shown whenever it is
		// removed.
		rewardButton.clear();
		if (rewardable) {
			RewardTier entry = GameData.rewardsById.get(selectedDay);
			if (entry.claimed) {
				rewardButton.setVisible(false);
				rewardButton.addFlag(FLAG_SELECTABLE);
				statusLabel.setText("已领取");
				statusLabel.setTextColor(0xff888888);
			} else {
				rewardButton.setVisible(true);
				rewardButton.removeFlag(FLAG_SELECTABLE);
				rewardButton.setListener(new RewardClaimListener(this));
				statusLabel.setText("领取");
				statusLabel.setTextColor(0xffFFFFFF);
			}
		} else {
			rewardButton.setVisible(false);
			rewardButton.addFlag(FLAG_SELECTABLE);
			statusLabel.setText("未达成");
			statusLabel.setTextColor(0xff00ff00);
		}

		// Only the halo tagged with day stays visible, marking the selected star.
		for (int i = 0; i < haloImages.length; i++)
			haloImages[i].setVisible(haloImages[i].getTag() == day);
	}

	/**
	 * All images must load: if any load throws, the trace is printed and the remaining variables
	 * stay null, so the size reads below then throw NullPointerException.
	 */
	private Panel buildPanel() {
		BitmapImage titleBar = null, msgBg = null;
		BitmapImage barBackground = null, barFill = null;
		BitmapImage smallDot = null, largeDot = null;
		BitmapImage itemBackground = null;
		BitmapImage linkButton = null, linkButtonPressed = null;
		BitmapImage closeButton = null, closeButtonPressed = null;
		BitmapImage[] itemImages = new BitmapImage[3];
		BitmapImage smallHalo = null;
		BitmapImage bigHalo = null;
		
		int totalWidth, maxHeight;

		Panel panel;
		Frame image;
		ClickButton button;

		try {
			titleBar = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.title_bar);
			msgBg = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.msg_bg);
			barBackground = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.livenessbar0);
			barFill = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.livenessbar1);
			smallDot = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.liveness_smallstar);
			largeDot = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.liveness_bigstar);
			smallHalo = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.liveness_smallhalo);
			bigHalo = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.liveness_bighalo);
			itemBackground = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.item_bg150);
			linkButton = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.btn_link);
			linkButtonPressed = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.btn_linkp);
			closeButton = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.cha);
			closeButtonPressed = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.cha_anxia);
			itemImages[0] = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.livenessbar2);
			// The three list images are handed to the reward list further down; the second one is
			// a copy of the first bar image.
			itemImages[1] = BitmapImage.copyOf(itemImages[0]);
			itemImages[2] = BitmapImage.loadResourceDefault(LoongActivity.activity,
					bgn.gogohero1004.dl.R.drawable.livenessitem_star);
		} catch (Exception e) {
			e.printStackTrace();
		}

		panel = new Panel();

		// The background is as wide as the wider image and as tall as both stacked, and left and
		// top center it on the 480x800 screen. For example, a 440x60 title bar over a 420x600 body
		// gives 440x660, left 20 and top 70.
		totalWidth = Math.max(titleBar.getWidth(), msgBg.getWidth());
		maxHeight = titleBar.getHeight() + msgBg.getHeight();
		int left = (480 - totalWidth) / 2;
		int top = (800 - maxHeight) / 2;

		panel.setBounds(new Rect2(0, 0, 480, 800));

		// The title bar and the body are drawn once into a single bitmap, both at its horizontal
		// middle, with the body directly below the title bar.
		Bitmap bitmap = Bitmap.createBitmap(totalWidth, maxHeight, AppHolder.bitmapConfig);
		Canvas2 canvas = new Canvas2(bitmap);
		canvas.draw(titleBar, totalWidth / 2, 0, 17);
		canvas.draw(msgBg, totalWidth / 2, titleBar.getHeight(), 17);

		image = new Frame(BitmapImage.wrap(bitmap));
		image.setBounds(new Rect2(left, top, totalWidth, maxHeight));
		panel.addChild(image);

		int livenessSum = GameData.sumLiveness();

		// 显示当前活跃度
		activityLabel = new TextView("今日活跃" + String.valueOf(livenessSum > 100 ? 100 : livenessSum),
				0xffffffff, 0xff000000);
		activityLabel.setFont(GameUtil.defaultFont);
		activityLabel.addFlag(FLAG_BOLD | FLAG_OUTLINED | FLAG_SHADOWED);
		activityLabel.setBounds(new Rect2(left + 135, top + 40, 180, 50));
		panel.addChild(activityLabel);

		// The label caps the shown total at 100, but the bar gets the uncapped total divided by
		// 100: a total of 130 shows 100 and passes 1.3.
		progressBar = new ProgressBar("livenessProgressBar", FLAG_DEFAULT, barBackground, barFill,
				livenessSum / 100.0);
		// Centered horizontally on the 480-pixel screen, then shifted 5 pixels left, 130 pixels
		// below the background's top.
		progressBar.setBounds(new Rect2((480 - barBackground.getWidth()) / 2 - 5, top + 130,
				barBackground.getWidth(), barBackground.getHeight()));
		panel.addChild(progressBar);

		// Tier keys must be Integer objects or the cast below throws ClassCastException; sorting
		// puts the smallest threshold at the bar's left. The map must not be empty, because the
		// default selection reads the last element.
		Object[] keys = GameData.rewardsById.keySet().toArray();
		Integer[] livenessList = new Integer[keys.length];
		for (int i = 0; i < livenessList.length; i++)
			livenessList[i] = (Integer) keys[i];
		Arrays.sort(livenessList);

		int y = progressBar.getBounds().y;

		// y becomes the vertical middle of the bar, the line the stars sit on.
		int rh = progressBar.getBounds().height / 2;
		y += rh;

		int x, w, h;
		starButtons = new Frame[livenessList.length];
		haloImages = new Frame[livenessList.length];
		
		// Star i sits at fraction (i+1)/n of the bar width, multiplied before dividing so the
		// integer math keeps precision. With the bar at x 40, width 400 and four tiers, the points
		// are 140, 240, 340 and 440, so the last star reaches the bar's right end.
		for (int i = 0; i < livenessList.length; i++) {
			// 计算分度点坐标
			x = progressBar.getBounds().x + progressBar.getBounds().width * (i + 1)
					/ livenessList.length;
			
			// 使用不同样式的活动点标示
			if (i < livenessList.length - 1) {
				// Every tier but the last uses the small dot and halo; the last and highest tier
				// uses the large ones.
				starButtons[i] = new Frame(smallDot);
				haloImages[i] = new Frame(smallHalo);
			} else {
				starButtons[i] = new Frame(largeDot);
				haloImages[i] = new Frame(bigHalo);
			}
			
			// Both star kinds use the small dot's size plus 5; the box is shifted left by three
			// quarters of its width and up by half its height from the point, so a width of 25
			// puts its left edge 18 pixels before x.
			w = smallDot.getWidth() + 5;
			h = smallDot.getHeight() + 5;
			Rect2 bo = new Rect2(x - w * 3 / 4, y - h / 2, w, h);
			starButtons[i].setBounds(bo);
			starButtons[i].setName("star" + i);
			// The tag carries the tier key that StarClickListener, update and the halo match all
			// read.
			starButtons[i].setTag(livenessList[i]);
			// Initial graying compares against the star's key, the same way update() later grays
			// by the tag.
			if (livenessSum < livenessList[i])
				starButtons[i].addFlag(FLAG_GRAYED);
			starButtons[i].setListener(new StarClickListener(this));

			w = haloImages[i].getImage().getWidth();
			h = haloImages[i].getImage().getHeight();
			// Each halo is centered on its star box using the halo image's own size, so it can
			// spread beyond the star.
			haloImages[i].setBounds(new Rect2(bo.x + bo.width / 2 - w / 2, bo.y + bo.height / 2 - h / 2, w, h));
			haloImages[i].setName("halo" + i);
			haloImages[i].setTag(livenessList[i]);
			haloImages[i].setVisible(false);
			
			panel.addChild(haloImages[i]);
			panel.addChild(starButtons[i]);
			
			// 活动值标签
			TextView label = new TextView(String.valueOf(livenessList[i]), 0xffffffff, 0xff000000);
			label.addFlag(FLAG_BOLD | FLAG_OUTLINED | FLAG_SHADOWED | FLAG_SELECTABLE);
			// The value label reuses the star box width and sits 18 pixels below the box's top.
			label.setBounds(new Rect2(bo.x, bo.y + 18, bo.width, bo.height));
			panel.addChild(label);
		}

		// One nine-slice source with 15-pixel insets serves two frames: it is built here at 415x85
		// for the reward row, then resized to 415x280 and built again for the list frame.
		NineSliceImage livenessFrame = new NineSliceImage(itemBackground.getBitmap(), 415, 85);
		livenessFrame.setInsets(15, 15, 15, 15);
		Frame itemFrame = new Frame(livenessFrame.build());
		itemFrame.setBounds(new Rect2(32, top + 190, 415, 85));
		panel.addChild(itemFrame);

		// 活跃奖励标题
		Label label = new Label("活跃" + System.getProperty("line.separator") + "奖励");
		label.setTextColor(0xffFFFFFF);
		label.setOutlineColor(0xff000000);
		label.setFont(GameUtil.defaultFont);
		label.setBounds(new Rect2(left + 20, top + 205, 60, 50));
		panel.addChild(label);

		// 显示奖励图标
		for (int i = 0; i < rewardSlots.length; i++) {
			// Slots start empty and hidden, spaced by the empty image's width plus 6 pixels from
			// left + 70, until refreshRewards fills them.
			rewardSlots[i] = new ItemSlot(
					FontSizes.EMPTY_IMAGE,
					FontSizes.EMPTY_IMAGE);
			rewardSlots[i].setVisible(false);
			rewardSlots[i].setBounds(new Rect2(left + 70 + i * (FontSizes.EMPTY_IMAGE.getWidth() + 6), top + 200,
					FontSizes.EMPTY_IMAGE.getWidth(), FontSizes.EMPTY_IMAGE.getHeight()));
			panel.addChild(rewardSlots[i]);
		}

		// 领取奖励按钮
		rewardButton = new ClickButton(linkButton, linkButtonPressed);
		// Starts in the same not-reached state that refreshRewards sets: selectable flag added and
		// hidden.
		rewardButton.addFlag(FLAG_SELECTABLE);
		rewardButton.setVisible(false);
		rewardButton.setBounds(new Rect2(left + 352, top + 205, linkButton.getWidth(), linkButton.getHeight()));
		panel.addChild(rewardButton);

		// 领取状态
		statusLabel = new TextView("", 0xffFFFFFF, 0xff000000);
		statusLabel.addFlag(FLAG_SELECTABLE | FLAG_BOLD | FLAG_OUTLINED | FLAG_SHADOWED);
		// The status text shares the button's bounds, so it lies over the button area.
		statusLabel.setBounds(rewardButton.getBounds());
		panel.addChild(statusLabel);

		livenessFrame.setSize(415, 280);
		livenessFrame.setInsets(15, 15, 15, 15);
		itemFrame = new Frame(livenessFrame.build());
		itemFrame.setBounds(new Rect2(32, top + 280, 415, 280));
		panel.addChild(itemFrame);

		GameData.tickLiveness();

		// The adapter reads GameData.livenessItems; the list is reloaded before it is sized and
		// gets the three bar images before its first update.
		ListAdapter adapter = new RewardListAdapter(this);
		itemList = new ListView("idLivenessItems", adapter);
		itemList.reload();
		itemList.setBounds(new Rect2(37, top + 292, 405, 250));
		itemList.itemImages = itemImages;
		itemList.update();
		panel.addChild(itemList);

		// 关闭按钮
		button = new ClickButton(closeButton, closeButtonPressed);
		// The close button sits 10 pixels in from the background's right edge and 30 pixels below
		// its top.
		button.setBounds(new Rect2(left + totalWidth - 10 - closeButton.getWidth(), top + 30,
				closeButton.getWidth(), closeButton.getHeight()));
		button.setListener(new CloseClickListener(this));
		panel.addChild(button);

		// Selects the first unclaimed tier in ascending order, or the highest tier when all are
		// claimed: with keys 20, 50 and 100 and only 20 claimed, 50 is shown.
		int defaultDay = livenessList[livenessList.length - 1];
		for (int i = 0; i < livenessList.length; i++) {
			RewardTier reward = GameData.rewardsById.get(livenessList[i]);
			if (!reward.claimed) {
				defaultDay = livenessList[i];
				break;
			}
		}

		// Runs last because it touches the slots, claim button, status label and halos created
		// above.
		refreshRewards(defaultDay);

		return panel;
	}

	@Override
	public final void update() {
		int livenessSum = GameData.sumLiveness();

		activityLabel.setText("今日活跃" + String.valueOf(livenessSum > 100 ? 100 : livenessSum));
		progressBar.progress = livenessSum / 100.0;

		for (Frame starButton : starButtons) {
			if (starButton.getTag() <= livenessSum) {
				if (starButton.hasFlag(FLAG_GRAYED))
					starButton.removeFlag(FLAG_GRAYED);
			} else {
				if (!starButton.hasFlag(FLAG_GRAYED))
					starButton.addFlag(FLAG_GRAYED);
			}
		}

		// Re-shows the current selection rather than a new default, so a change in that tier's
		// claimed state appears without moving the halo.
		refreshRewards(selectedDay);
		itemList.update();
	}
}
