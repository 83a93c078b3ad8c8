/*
 * Runs a lottery screen where the player picks a prize tier, spends tickets to spin a highlight
 * around that tier's prizes, and collects the prize the server picked. onLoad sends a request and
 * clears loaded. loadLotteryData then parses the tiers, their prize arrays, the ticket prices and
 * any result not yet collected, and lays out their screen positions. enter loads the images and
 * builds the hit areas and buttons; it then shows the uncollected result or selects the first
 * tier. Pressing start sends a spin request and starts the animation at once; onSpinResult stores
 * the chosen prize, and resume steps the highlight each call until it stops on that prize and
 * shows the collect popup.
 */
package com.mibetra.brave.scene;

import android.graphics.Point;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.graphics.NineSliceImage;
import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.model.LotteryPrize;
import com.mibetra.brave.scene.model.LotteryType;
import com.mibetra.brave.scene.model.TicketPrice;
import com.mibetra.brave.ui.BagFullDialog;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ChoicePopup;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.dragonball.Button;
import com.mibetra.brave.ui.dragonball.ClickButton;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.CurrencyItem;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LotteryPage
	extends Scene
{
	/**
	 * Tier display names, picked by tier index; index 2 and above all use the last entry.
	 */
	private static final String rarityNames[] = {
		"\u73CD\u54C1", "\u6781\u54C1", "\u7EDD\u54C1"
	};
	/**
	 * Counts resume calls since the highlight last moved; it is set back to 0 on each step.
	 */
	private int tickCounter;
	// -1 while idle, otherwise the index into spinDelays of the running spin
	private int spinStage;
	/**
	 * The server's result (tier, prize index, value) that has not been shown yet; -1 means none,
	 * and enter restores it only when all three are 0 or more.
	 */
	private int pendingType;
	private int pendingPrize;
	private int pendingValue;
	/**
	 * Index into both lotteryTypes and prizeLists; render and the spin both read the prizes of
	 * this tier.
	 */
	private int selectedType;
	/**
	 * Index of the framed prize in the selected tier's array, or -1 for no frame.
	 */
	private int highlightedPrize;
	/**
	 * Set by onTouchUp and cleared by onTouchMove; render draws a pressed image for whichever area
	 * contains pressPoint.
	 */
	private boolean pressed;
	private Point pressPoint;
	private BitmapImage lotteryBackground;
	private BitmapImage background;
	private BitmapImage colorBar;
	private BitmapImage titleImage;
	private BitmapImage closeImage;
	private BitmapImage closePressedImage;
	private BitmapImage dialogCloseImage;
	private BitmapImage dialogClosePressedImage;
	private BitmapImage startImage;
	private BitmapImage startPressedImage;
	private BitmapImage ticketIcon;
	private BitmapImage buyTicketImage;
	private BitmapImage buyTicketPressedImage;
	private BitmapImage buyImage;
	private BitmapImage buyPressedImage;
	private BitmapImage priceCrystalIcon;
	private BitmapImage titleBarImage;
	private BitmapImage dialogBackground;
	private BitmapImage titleBackground;
	private BitmapImage buyTicketText;
	private BitmapImage coinIcon;
	private BitmapImage crystalIcon;
	private Rect2 closeArea;
	private Rect2 startArea;
	private Button startButton;
	private Rect2 buyTicketArea;
	private Button buyTicketButton;
	private boolean loaded;
	private String ticketText;
	/**
	 * One LotteryPrize[] per tier, kept in the same order as lotteryTypes so one index serves
	 * both.
	 */
	private List prizeLists;
	private List lotteryTypes;
	private List ticketPrices;
	/**
	 * Rebuilt on every enter; findWidget searches it by button name.
	 */
	private List widgets;
	private List typeButtons;
	/**
	 * Copies of the player's balances, updated in enter and on every resume call, so render never
	 * reads the player data directly.
	 */
	private long coins;
	private long crystals;
	/**
	 * Prizes are laid out in two rows: the first row is centred on this area's middle line and the
	 * second row on its bottom edge.
	 */
	private static final Rect2 prizeArea = new Rect2(50, 90, 380, 200);
	/**
	 * The tier icons are spread across this area in equal columns.
	 */
	private static final Rect2 typeArea = new Rect2(30, 320, 420, 150);

	public LotteryPage()
	{
		super(20);
		tickCounter = 0;
		spinStage = -1;
		pendingType = -1;
		pendingPrize = -1;
		pendingValue = -1;
		selectedType = -1;
		highlightedPrize = -1;
		pressed = false;
		pressPoint = null;
		closeArea = null;
		startArea = null;
		buyTicketArea = null;
		loaded = false;
		// Stays empty until refreshCoupons builds the ticket label.
		ticketText = "";
		prizeLists = new ArrayList();
		lotteryTypes = new ArrayList();
		ticketPrices = new ArrayList();
	}

	/**
	 * Counts the player's items with id 152 and builds the ticket label from that count. It then
	 * marks each tier affordable when its cost is no more than the count; for example, with 3
	 * tickets a tier costing 5 is drawn grey and its spin is refused.
	 */
	private void refreshCoupons()
	{
		int tickets = GameData.playerData.getItemCount(152);
		ticketText = (new StringBuilder("\u73B0\u6709\u5956\u5238: ")).append(tickets).toString();
		LotteryType lotteryType;
		// The update clause runs after the body has fetched the next tier, so every tier gets its
		// flag.
		for(Iterator iterator = lotteryTypes.iterator(); iterator.hasNext(); lotteryType.affordable = (long)lotteryType.cost <= (long)tickets)
			lotteryType = (LotteryType)iterator.next();

	}

	/**
	 * Builds the collect popup at the prize's slot. A type 4 prize shows its own item, and any
	 * other type shows a CurrencyItem made from the type and the server value. The listener
	 * receives the prize, and the method returns null when that slot holds no prize.
	 */
	private ChoicePopup createPrizeButton(int typeIndex, int prizeIndex, int value)
	{
		LotteryPrize prize = ((LotteryPrize[])prizeLists.get(typeIndex))[prizeIndex];
		ChoicePopup choicePopup = null;
		if(prize != null)
		{
			com.mibetra.brave.ui.Widget info;
			if(prize.type == 4)
				info = prize.item;
			else
				info = new CurrencyItem(prize.type, value);
			choicePopup = new ChoicePopup("collectLottery", info, BaseDialog.defaultColor, new int[1], new String[] {
				"\u6536\u53D6"
			}, prize.position.x, prize.position.y);
			choicePopup.setListener(new ItemClickListener(this, prize));
		}
		return choicePopup;
	}

	/**
	 * Flags only the tier at index as selected; an index outside the list clears every flag but is
	 * still stored in selectedType.
	 */
	private void selectType(int index)
	{
		SoundManager.getInstance().playSound(R.raw.click2, 0);
		for(int i = 0; i < lotteryTypes.size(); i++)
			((LotteryType)lotteryTypes.get(i)).selected = index == i;

		selectedType = index;
	}

	/**
	 * Divides typeArea into one column per tier and centres an icon the size of the first tier's
	 * icon in each column. For example, with 3 tiers and 120x100 icons, step = 140, gap = 20, and
	 * the icons sit at x 40, 180 and 320, with y = 320 + 25 = 345. The list must not be empty.
	 */
	private void layoutTypes()
	{
		int width = ((LotteryType)lotteryTypes.get(0)).icon.getWidth();
		int height = ((LotteryType)lotteryTypes.get(0)).icon.getHeight();
		int topGap = (typeArea.height - height) / 2;
		int step = typeArea.width / lotteryTypes.size();
		int gap = step - width;
		int left = typeArea.x + gap / 2;
		int top = typeArea.y + topGap;
		for(int i = 0; i < lotteryTypes.size(); i++)
		{
			((LotteryType)lotteryTypes.get(i)).bounds = new Rect2(left, top, width, height);
			left += step;
		}

	}

	/**
	 * For each tier, puts the first half of the prizes (rounded up) in the top row from left to
	 * right, and the rest in the bottom row from right to left. Stepping through the indexes
	 * therefore goes round the ring. For example, with 7 prizes the top row gets prizes 0-3 at x
	 * 97, 192, 287 and 382 (step 95), and the bottom row gets prizes 6, 5 and 4 at x 113, 239 and
	 * 365 (step 126). Each tier needs at least two prizes, because the second step divides by the
	 * bottom row's count.
	 */
	private void layoutPrizes()
	{
		for(int i = 0; i < prizeLists.size(); i++)
		{
			LotteryPrize prizes[] = (LotteryPrize[])prizeLists.get(i);
			// the first row takes the larger half of the prizes
			int firstRow = prizes.length / 2 + prizes.length % 2;
			int step = prizeArea.width / firstRow;
			int half = step / 2;
			int left = prizeArea.x + half;
			int top = (prizeArea.y + prizeArea.height / 2) - FontSizes.slotImage.getHeight() / 2;
			for(int j = 0; j < firstRow; j++)
			{
				prizes[j].setPosition(new Point(left, top));
				left += step;
			}

			step = prizeArea.width / (prizes.length - firstRow);
			half = step / 2;
			left = prizeArea.x + half;
			top = (prizeArea.y + prizeArea.height) - FontSizes.slotImage.getHeight() / 2;
			// the second row is filled from the last prize backwards
			for(int j = prizes.length - 1; j >= firstRow; j--)
			{
				prizes[j].setPosition(new Point(left, top));
				left += step;
			}

		}

	}

	/**
	 * Returns null unless this is the current scene. It looks in the open ticket-buying dialog
	 * first and then in this scene's buttons, matched by name; it gives null when nothing matches.
	 */
	public final Widget findWidget(String name)
	{
		if(Scene.currentScene != this)
			return null;
		DialogWindow dialogWindow = Tracker.getHandler().findDialog("BuyLotteryTicketUI");
		if(dialogWindow != null && dialogWindow.findComponent(name) != null)
			return dialogWindow.findComponent(name);
		Iterator iterator = widgets.iterator();
		Button button;
		// Scans the buttons in order and returns the first whose name is equal; an exhausted
		// iterator ends the search with null.
		do
		{
			if(!iterator.hasNext())
				return null;
			button = (Button)iterator.next();
		} while(!button.getName().equals(name));
		return button;
	}

	@Override
	public final void enter()
	{
		goHome();
		AppHolder.recoverGuide2();
		try
		{
			background = BitmapImage.loadScaledResource(LoongActivity.instance, R.drawable.back_ground);
			lotteryBackground = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_bg);
			colorBar = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.color_bar);
			titleImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_title);
			closeImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_close);
			closePressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.btn_close_1);
			startImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_btn_start);
			startPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_btn_startp);
			ticketIcon = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_icon_s);
			buyTicketImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_icon_b);
			buyTicketPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_icon_bp);
			titleBarImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.title_bar);
			titleBackground = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.title_bg);
			dialogBackground = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.item_bg150);
			buyImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_btn_buy);
			buyPressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_btn_buyp);
			priceCrystalIcon = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.crystal);
			dialogCloseImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.cha);
			dialogClosePressedImage = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.cha_anxia);
			buyTicketText = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.lottery_buy_text);
			coinIcon = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.coin);
			crystalIcon = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.crystal);
		}
		catch(Exception ioexception) { }
		// Hit areas in a 480-wide layout: close sits at the top-right corner, start is centred on
		// x 240 at y 490, and buy-ticket has its bottom-right corner at (450, 670). For example, a
		// 100x80 buy image gives the area (350, 590, 100, 80).
		closeArea = new Rect2(480 - closeImage.getWidth(), 5, closeImage.getWidth(), closeImage.getHeight());
		startArea = new Rect2(240 - startImage.getWidth() / 2, 490, startImage.getWidth(), startImage.getHeight());
		buyTicketArea = new Rect2(450 - buyTicketImage.getWidth(), 670 - buyTicketImage.getHeight(), buyTicketImage.getWidth(), buyTicketImage.getHeight());
		// Recomputes affordability before any start press can be tested against it.
		refreshCoupons();
		// A spin that was running when the scene was left does not carry on; any stored result is
		// shown directly below instead.
		spinStage = -1;
		// A result that was not collected, taken from loadLotteryData or left by an unfinished
		// spin, opens its collect popup straight away and clears the pending values.
		if(pendingType >= 0 && pendingPrize >= 0 && pendingValue >= 0)
		{
			selectType(pendingType);
			highlightedPrize = pendingPrize;
			ChoicePopup choicePopup = createPrizeButton(pendingType, pendingPrize, pendingValue);
			if(choicePopup != null)
				Tracker.getHandler().addPopup(choicePopup);
			pendingType = -1;
			pendingPrize = -1;
			pendingValue = -1;
		} else
		{
			selectType(0);
			highlightedPrize = -1;
		}
		coins = GameData.playerData.coins.getValue();
		crystals = GameData.playerData.crystals.getValue();
		// The tier buttons are named lotteryType0, lotteryType1 and so on, and reuse the bounds
		// that layoutTypes set. findWidget can find them together with the buy and start buttons.
		widgets = new ArrayList();
		typeButtons = new ArrayList();
		for(int i = 0; i < lotteryTypes.size(); i++)
		{
			LotteryType lotteryType = (LotteryType)lotteryTypes.get(i);
			Button button = new Button((new StringBuilder("lotteryType")).append(i).toString(), lotteryType.bounds);
			typeButtons.add(button);
			widgets.add(button);
		}

		buyTicketButton = new Button("lotteryBuyTicket", buyTicketArea);
		widgets.add(buyTicketButton);
		startButton = new Button("lotteryButton", startArea);
		widgets.add(startButton);
	}

	@Override
	public final void render(Canvas2 canvas)
	{
		// Drawing order sets the layering: background, panel, currency bar, title, prize slots,
		// tier icons, highlight frame, then the ticket row and buttons on top.
		canvas.drawImage(background, 240, 400, 3);
		canvas.drawImage(lotteryBackground, 16, 62);
		// The status paint applies only to the coin and crystal figures; the state is restored so
		// later draws use the previous paint.
		GraphicsState state = canvas.saveState();
		canvas.setPaint(GameUtil.statusPaint);
		canvas.drawImage(coinIcon, UiPainter.coinIconArea.x, UiPainter.coinIconArea.y - 2);
		UiPainter.drawTextDefaultStyle(canvas, GameUtil.formatCoins(coins), UiPainter.coinTextArea.x + 2, UiPainter.coinTextArea.y, 0xffffff, 0, 20);
		canvas.drawImage(crystalIcon, UiPainter.crystalIconArea.x, UiPainter.crystalIconArea.y - 2);
		UiPainter.drawTextDefaultStyle(canvas, String.valueOf(crystals), (UiPainter.crystalTextArea.x + UiPainter.crystalTextArea.width) - 5, UiPainter.crystalTextArea.y, 0xffffff, 0, 24);
		canvas.restoreState(state);
		canvas.drawImage(colorBar, 240, 36, 3);
		canvas.drawImage(titleImage, 240, 33, 3);
		// Each prize type has its own label and icon: 0 uses coinIcon, 1 and 2 use gemIcon, 3 uses
		// reputationIcon, and 4 uses the item's own title, icon and quality colour. Any other type
		// draws only the slot and the amount.
		LotteryPrize prizes[] = (LotteryPrize[])prizeLists.get(selectedType);
		for(int i = 0; i < prizes.length; i++)
		{
			LotteryPrize prize = prizes[i];
			canvas.drawImage(FontSizes.slotImage, prize.position.x, prize.position.y, 3);
			if(prize.type == 0)
			{
				UiPainter.drawTextDefaultStyle(canvas, "\u94F6\u5E01", prize.position.x, prize.position.y - FontSizes.slotImage.getHeight() / 2, -1, 0xff000000, 33);
				canvas.drawImage(FontSizes.coinIcon, prize.position.x, prize.position.y, 3);
			} else
			if(prize.type == 2 || prize.type == 1)
			{
				UiPainter.drawTextDefaultStyle(canvas, "\u5B9D\u77F3", prize.position.x, prize.position.y - FontSizes.slotImage.getHeight() / 2, -1, 0xff000000, 33);
				canvas.drawImage(FontSizes.gemIcon, prize.position.x, prize.position.y, 3);
			} else
			if(prize.type == 3)
			{
				UiPainter.drawTextDefaultStyle(canvas, "\u58F0\u671B", prize.position.x, prize.position.y - FontSizes.slotImage.getHeight() / 2, -1, 0xff000000, 33);
				canvas.drawImage(FontSizes.reputationIcon, prize.position.x, prize.position.y, 3);
			} else
			if(prize.type == 4)
			{
				UiPainter.drawTextDefaultStyle(canvas, prize.item.getTitle(), prize.position.x, prize.position.y - FontSizes.slotImage.getHeight() / 2, UiPainter.outlineColorAt(prize.item.quality), 0xff000000, 33);
				canvas.drawImage(prize.item.getIcon().image, prize.position.x, prize.position.y, 3);
			}
			// Coin amounts go through formatCoins and other amounts print as they are, with an "x"
			// in front; for example, amount 5 becomes "x5".
			String amountText = String.valueOf(prize.amount);
			if(prize.type == 0)
				amountText = GameUtil.formatCoins((long)prize.amount);
			amountText = (new StringBuilder("x")).append(amountText).toString();
			canvas.drawText(amountText, prize.position.x + FontSizes.slotImage.getWidth() / 2, prize.position.y + FontSizes.slotImage.getHeight() / 2, 40, -1, 0xff000000, 14);
		}

		for(Iterator iterator = lotteryTypes.iterator(); iterator.hasNext();)
		{
			LotteryType lotteryType = (LotteryType)iterator.next();
			// Chooses one of four icons depending on whether the tier is selected and whether it
			// is affordable.
			if(lotteryType.selected)
				canvas.drawImage(lotteryType.affordable ? lotteryType.iconPressed : lotteryType.iconPressedGray, lotteryType.bounds.x, lotteryType.bounds.y);
			else
				canvas.drawImage(lotteryType.affordable ? lotteryType.icon : lotteryType.iconGray, lotteryType.bounds.x, lotteryType.bounds.y);
			String name = lotteryType.name;
			// The tier name is drawn 85 px and the cost hint 120 px below the icon's top, both
			// centred on it.
			canvas.drawText(name, lotteryType.bounds.x + lotteryType.bounds.width / 2, lotteryType.bounds.y + 85, 1, -1, 0xff000000, 22);
			String hint = lotteryType.hint;
			canvas.drawText(hint, lotteryType.bounds.x + lotteryType.bounds.width / 2, lotteryType.bounds.y + 120, 1, -1, 0xff000000, 20);
		}

		// Drawn after the slots so the frame lies over the highlighted prize.
		if(highlightedPrize >= 0)
		{
			LotteryPrize highlighted = ((LotteryPrize[])prizeLists.get(selectedType))[highlightedPrize];
			canvas.drawImage(FontSizes.selectionFrame, highlighted.position.x, highlighted.position.y, 3);
		}
		canvas.drawImage(ticketIcon, 50, 675);
		canvas.drawText(ticketText, 80, 700, 4, -1, 0xff000000, 20);
		if(pressed && buyTicketArea.contains(pressPoint.x, pressPoint.y))
			canvas.drawImage(buyTicketPressedImage, buyTicketArea.x, buyTicketArea.y);
		else
			canvas.drawImage(buyTicketImage, buyTicketArea.x, buyTicketArea.y);
		canvas.drawImage(buyTicketText, buyTicketArea.x + 5, buyTicketArea.y + buyTicketArea.height);
		if(pressed && closeArea.contains(pressPoint.x, pressPoint.y))
			canvas.drawImage(closePressedImage, closeArea.x, closeArea.y);
		else
			canvas.drawImage(closeImage, closeArea.x, closeArea.y);
		if(pressed && startArea.contains(pressPoint.x, pressPoint.y))
			canvas.drawImage(startPressedImage, startArea.x, startArea.y);
		else
			canvas.drawImage(startImage, startArea.x, startArea.y);
	}

	@Override
	public final void onTouchDown(TouchEvent touchEvent)
	{
		// Close works even during a spin; while spinStage is 0 or more, every other touch is
		// ignored.
		if(closeArea.contains(touchEvent.x, touchEvent.y))
		{
			SoundManager.getInstance().playSound(R.raw.click1, 0);
			Scene.switchScene(1, false);
		} else
		if(spinStage < 0)
		{
			if(startArea.contains(touchEvent.x, touchEvent.y))
			{
				// Uses the affordable flag set by refreshCoupons, so the ticket count is checked
				// before the bag and before any request is sent.
				if(((LotteryType)lotteryTypes.get(selectedType)).affordable)
				{
					if(GameData.playerData.isBagFull())
					{
						BaseDialog bagFullDialog = new BagFullDialog();
						bagFullDialog.center();
						Tracker.getHandler().addPopup(bagFullDialog);
					} else
					{
						SoundManager.getInstance().playSound(R.raw.click3, 0);
						startButton.dispatchEvent(3, new TouchEvent(0, 0, null));
						// The animation starts before the server answers. pendingPrize is still -1
						// at this point, so resume cannot stop until onSpinResult supplies a prize
						// index; a failure message from onSpinResult stops the spin instead.
						spinStage = 0;
						highlightedPrize = 0;
						// Spin request 50/33, carrying the selected tier index.
						GameUtil.sendRequest((byte)50, (byte)33, selectedType);
					}
				} else
				{
					BaseDialog dialog = new BaseDialog("", GameUtil.getString(R.string.insufficient_lotteryticket, new String[0]), true, BaseDialog.defaultColor, null);
					dialog.center();
					Tracker.getHandler().addPopup(dialog);
				}
			} else
			if(buyTicketArea.contains(touchEvent.x, touchEvent.y))
			{
				SoundManager.getInstance().playSound(R.raw.click1, 0);
				buyTicketButton.dispatchEvent(3, new TouchEvent(0, 0, null));
				// Builds the ticket-buying dialog on a full-screen 480x800 panel. The window name
				// is the one findWidget searches first.
				Panel panel = new Panel();
				panel.setBounds(new Rect2(0, 0, 480, 800));
				panel.setFlags(Widget.FLAG_DEFAULT);
				DialogWindow dialogWindow = new DialogWindow("BuyLotteryTicketUI", panel, "");
				dialogWindow.setFlags(Widget.FLAG_DEFAULT);
				dialogWindow.setActive(true);
				// One nine-slice, the title bar's width by 290 with 15 px insets, forms the dialog
				// back. It is then resized to the width minus 10 by 210 and rebuilt for the
				// content frame.
				NineSliceImage outerSlice = new NineSliceImage(dialogBackground.getBitmap(), titleBarImage.getWidth(), 290);
				outerSlice.setInsets(15, 15, 15, 15);
				Rect2 dialogArea = new Rect2((480 - titleBarImage.getWidth()) / 2, 200, titleBarImage.getWidth(), 290);
				Frame backFrame = new Frame(outerSlice.build());
				backFrame.setBounds(dialogArea);
				panel.addChild(backFrame);
				Frame titleBarFrame = new Frame(titleBarImage);
				titleBarFrame.setBounds(new Rect2(dialogArea.x, dialogArea.y, titleBarImage.getWidth(), titleBarImage.getHeight()));
				panel.addChild(titleBarFrame);
				Frame titleFrame = new Frame(titleBackground);
				titleFrame.setBounds(new Rect2((480 - titleBackground.getWidth()) / 2, dialogArea.y + 15, titleBackground.getWidth(), titleBackground.getHeight()));
				panel.addChild(titleFrame);
				TextView titleText = new TextView("\u8D2D\u4E70\u5956\u5238", -1, 0xff000000);
				titleText.setAlign(Widget.ALIGN_VCENTER | Widget.TEXT_OUTLINE | Widget.ALIGN_HCENTER);
				titleText.setBounds(titleFrame.getBounds());
				panel.addChild(titleText);
				outerSlice.setSize(dialogArea.width - 10, 210);
				Frame contentFrame = new Frame(outerSlice.build());
				// The content frame is centred horizontally, 70 px below the dialog top.
				contentFrame.setBounds(new Rect2((480 - outerSlice.build().getWidth()) / 2, dialogArea.y + 70, outerSlice.build().getWidth(), outerSlice.build().getHeight()));
				panel.addChild(contentFrame);
				// The inner panel sits 5 px inside the content frame on every side.
				NineSliceImage innerSlice = new NineSliceImage(FontSizes.innerPanelImage.getBitmap(), contentFrame.getBounds().width - 10, contentFrame.getBounds().height - 10);
				innerSlice.setInsets(10, 10, 10, 10);
				Frame innerFrame = new Frame(innerSlice.build());
				innerFrame.setBounds(new Rect2(contentFrame.getBounds().x + 5, contentFrame.getBounds().y + 5, contentFrame.getBounds().width - 10, contentFrame.getBounds().height - 10));
				panel.addChild(innerFrame);
				// Splits the inner width into one column per price and centres a buy button in
				// each. For example, an inner width of 420 with 3 prices and 100-wide buttons
				// gives columns of 140 with buttons 20 px in from each column's left edge. There
				// must be at least one price.
				int columnWidth = innerFrame.getBounds().width / ticketPrices.size();
				int buyWidth = buyImage.getWidth();
				int left = innerFrame.getBounds().x + (columnWidth - buyWidth) / 2;
				int top = innerFrame.getBounds().y + 10;
				for(int i = 0; i < ticketPrices.size(); i++)
				{
					ClickButton buyButton = new ClickButton(buyImage, buyPressedImage);
					buyButton.setName((new StringBuilder("buyticket")).append(i).toString());
					buyButton.setIndex(i);
					buyButton.setBounds(new Rect2(left, top, buyImage.getWidth(), buyImage.getHeight()));
					buyButton.setListener(new LotteryBuyListener(this));
					panel.addChild(buyButton);
					TicketPrice ticketPrice = (TicketPrice)ticketPrices.get(i);
					// LotteryBuyListener reads the price as the button's value.
					buyButton.setTag(ticketPrice.price);
					TextView countText = new TextView((new StringBuilder(String.valueOf(ticketPrice.count))).append("\u5F20\u5956\u5238").toString(), -1, 0xff000000);
					countText.setAlign(Widget.ALIGN_LEFT | Widget.ALIGN_VCENTER | Widget.TEXT_OUTLINE);
					countText.setBounds(new Rect2(left, top + 95, buyImage.getWidth(), 30));
					panel.addChild(countText);
					TextView priceText = new TextView((new StringBuilder(String.valueOf(ticketPrice.price))).append("\u5B9D\u77F3").toString(), -1, 0xff000000);
					priceText.setAlign(Widget.ALIGN_LEFT | Widget.ALIGN_VCENTER);
					priceText.setBounds(new Rect2(left, top + 145, 100, 30));
					panel.addChild(priceText);
					// The crystal icon follows the measured width of the price text plus 10 px, so
					// it stays beside prices of any length.
					int textWidth = priceText.getFont().stringWidth(priceText.getText());
					Frame crystalFrame = new Frame(priceCrystalIcon);
					crystalFrame.setAlign(Widget.ALIGN_LEFT);
					crystalFrame.setBounds(new Rect2(textWidth + left + 10, priceText.getBounds().y + 5, priceCrystalIcon.getWidth(), priceCrystalIcon.getHeight()));
					panel.addChild(crystalFrame);
					left += columnWidth;
				}

				// Placed 15 px in from the dialog's right edge. Its listener receives the window
				// so that it can close it.
				ClickButton closeButton = new ClickButton(dialogCloseImage, dialogClosePressedImage);
				closeButton.setBounds(new Rect2((dialogArea.x + dialogArea.width) - 15 - dialogCloseImage.getWidth(), dialogArea.y + 10, dialogCloseImage.getWidth(), dialogCloseImage.getHeight()));
				closeButton.setListener(new DialogConfirmListener(this, dialogWindow));
				panel.addChild(closeButton);
				Tracker.getHandler().addPopup(dialogWindow);
			} else
			{
				// Tier icons are tested before prizes; the first hit selects that tier, clears the
				// highlight and ends the handling.
				for(int i = 0; i < lotteryTypes.size(); i++)
					if(((LotteryType)lotteryTypes.get(i)).bounds.contains(touchEvent.x, touchEvent.y))
					{
						selectType(i);
						highlightedPrize = -1;
						((Button)typeButtons.get(i)).dispatchEvent(3, new TouchEvent(0, 0, null));
						return;
					}

				// A tapped prize opens a description popup at the touch point. Types 0 to 3 get a
				// single row made of a string resource and the amount, type 4 uses the item's own
				// view, and any other type opens nothing but still ends the handling.
				LotteryPrize prizes[] = (LotteryPrize[])prizeLists.get(selectedType);
				for(int i = 0; i < prizes.length; i++)
				{
					LotteryPrize prize = prizes[i];
					if(prize.hitArea.contains(touchEvent.x, touchEvent.y))
					{
						InfoPanel infoPanel = null;
						if(prize.type == 0)
						{
							infoPanel = new InfoPanel();
							String text = (new StringBuilder(String.valueOf(GameUtil.getString(R.string.BuyPrice_goldCoin, new String[0])))).append(GameUtil.formatCoins((long)prize.amount)).toString();
							infoPanel.addRow(text, GameUtil.textColor, -1, 0xff000000, 5);
						} else
						if(prize.type == 2 || prize.type == 1)
						{
							infoPanel = new InfoPanel();
							String text = (new StringBuilder(String.valueOf(GameUtil.getString(R.string.BuyPrice_crystal, new String[0])))).append(prize.amount).toString();
							infoPanel.addRow(text, GameUtil.textColor, -1, 0xff000000, 5);
						} else
						if(prize.type == 3)
						{
							infoPanel = new InfoPanel();
							String text = (new StringBuilder(String.valueOf(GameUtil.getString(R.string.BuyPrice_credit, new String[0])))).append(prize.amount).toString();
							infoPanel.addRow(text, GameUtil.textColor, -1, 0xff000000, 5);
						} else
						if(prize.type == 4)
							infoPanel = prize.item.createView(null);
						if(infoPanel != null)
							Tracker.getHandler().addPopup(new ListPopup(infoPanel, touchEvent.x, touchEvent.y));
						return;
					}
				}

			}
		}
	}

	/**
	 * Packet layout is as follows. First comes a byte block with an int tier count; each tier has
	 * an int cost and an int prize count, and each prize has int type, amount and rate plus a flag
	 * byte, where 1 means an Item follows. Next comes a byte block with an int price count
	 * followed by int price and ticket-count pairs. Last come three ints: the pending tier, prize
	 * and value.
	 */
	public final void loadLotteryData(PacketBuffer packetBuffer)
	{
		lotteryTypes.clear();
		prizeLists.clear();
		ticketPrices.clear();
		// Three icon pairs are loaded by a numbered name, with "p" added for the pressed image;
		// tiers past the third reuse the last pair.
		BitmapImage normalIcons[] = new BitmapImage[3];
		BitmapImage pressedIcons[] = new BitmapImage[3];
		for(int i = 0; i < 3; i++)
		{
			normalIcons[i] = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, (new StringBuilder("lottery_btn_rate")).append(i).toString());
			pressedIcons[i] = BitmapImage.loadNamedResourceAlt(LoongActivity.instance, (new StringBuilder("lottery_btn_rate")).append(i).append("p").toString());
		}

		// These stay -1 if parsing throws before the final three ints, so a bad packet leaves no
		// pending result. Lists that were partly filled before the error are kept.
		int type = -1;
		int prizeIndex = -1;
		int value = -1;
		try
		{
			byte typeData[] = packetBuffer.readBytes();
			ByteArrayInputStream typeBytes = new ByteArrayInputStream(typeData);
			DataInputStream typeInput = new DataInputStream(typeBytes);
			int typeCount = typeInput.readInt();
			for(int i = 0; i < typeCount; i++)
			{
				int iconIndex = Math.min(2, i);
				int cost = typeInput.readInt();
				LotteryType lotteryType = new LotteryType(normalIcons[iconIndex], pressedIcons[iconIndex], cost, rarityNames[Math.min(rarityNames.length - 1, i)], (new StringBuilder("\u6D88\u8017")).append(cost).append("\u5956\u5238").toString());
				lotteryTypes.add(lotteryType);
				int prizeCount = typeInput.readInt();
				LotteryPrize prizes[] = new LotteryPrize[prizeCount];
				for(int j = 0; j < prizes.length; j++)
				{
					int prizeType = typeInput.readInt();
					int amount = typeInput.readInt();
					int rate = typeInput.readInt();
					Item item = null;
					if(typeInput.readByte() == 1)
					{
						item = new Item();
						item.read(typeInput);
					}
					prizes[j] = new LotteryPrize(prizeType, item, amount, rate);
				}

				prizeLists.add(prizes);
			}

			byte priceData[] = packetBuffer.readBytes();
			ByteArrayInputStream priceBytes = new ByteArrayInputStream(priceData);
			DataInputStream priceInput = new DataInputStream(priceBytes);
			int priceCount = priceInput.readInt();
			for(int i = 0; i < priceCount; i++)
			{
				int price = priceInput.readInt();
				int count = priceInput.readInt();
				TicketPrice ticketPrice = new TicketPrice(price, count);
				ticketPrices.add(ticketPrice);
			}

			type = packetBuffer.readInt();
			prizeIndex = packetBuffer.readInt();
			value = packetBuffer.readInt();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		pendingType = type;
		pendingPrize = prizeIndex;
		pendingValue = value;
		// loaded becomes true even after a parse error, which makes isModal true; layout runs only
		// for lists that have entries.
		if(lotteryTypes.size() > 0)
			layoutTypes();
		if(prizeLists.size() > 0)
			layoutPrizes();
		loaded = true;
	}

	@Override
	public final void exit()
	{
		// Releases every image that enter loads and nulls its field; the next enter loads them all
		// again.
		FontSizes.release(background);
		FontSizes.release(lotteryBackground);
		FontSizes.release(colorBar);
		FontSizes.release(titleImage);
		FontSizes.release(closeImage);
		FontSizes.release(closePressedImage);
		FontSizes.release(dialogCloseImage);
		FontSizes.release(dialogClosePressedImage);
		FontSizes.release(startImage);
		FontSizes.release(startPressedImage);
		FontSizes.release(ticketIcon);
		FontSizes.release(buyTicketImage);
		FontSizes.release(buyTicketPressedImage);
		FontSizes.release(buyImage);
		FontSizes.release(buyPressedImage);
		FontSizes.release(priceCrystalIcon);
		FontSizes.release(titleBarImage);
		FontSizes.release(dialogBackground);
		FontSizes.release(titleBackground);
		FontSizes.release(buyTicketText);
		FontSizes.release(coinIcon);
		FontSizes.release(crystalIcon);
		background = null;
		lotteryBackground = null;
		colorBar = null;
		titleImage = null;
		closeImage = null;
		closePressedImage = null;
		dialogCloseImage = null;
		dialogClosePressedImage = null;
		startImage = null;
		startPressedImage = null;
		ticketIcon = null;
		buyTicketImage = null;
		buyTicketPressedImage = null;
		buyImage = null;
		buyPressedImage = null;
		priceCrystalIcon = null;
		titleBarImage = null;
		dialogBackground = null;
		titleBackground = null;
		buyTicketText = null;
		coinIcon = null;
		crystalIcon = null;
	}

	@Override
	public final void onTouchUp(TouchEvent touchEvent)
	{
		// Records where the finger lifted; render uses this point to show pressed button images.
		pressed = true;
		pressPoint = new Point(touchEvent.x, touchEvent.y);
	}

	/**
	 * A non-empty message means the spin failed: the message is shown, the spin and highlight
	 * stop, and the pending result is cleared. Otherwise the packet's three ints become the
	 * pending result that resume waits for. Tickets are recounted in both cases.
	 */
	public final void onSpinResult(PacketBuffer packetBuffer)
	{
		String message = packetBuffer.readString();
		if(!message.equals(""))
		{
			BaseDialog dialog = new BaseDialog("warning", message, true, BaseDialog.defaultColor, null);
			dialog.center();
			Tracker.getHandler().addPopup(dialog);
			spinStage = -1;
			highlightedPrize = -1;
			pendingType = -1;
			pendingPrize = -1;
			pendingValue = -1;
		} else
		{
			pendingType = packetBuffer.readInt();
			pendingPrize = packetBuffer.readInt();
			pendingValue = packetBuffer.readInt();
			// If the server's tier differs from the one on screen, that tier is selected and the
			// highlight restarts at 0, so the stop index refers to the prizes being shown.
			if(selectedType != pendingType)
			{
				selectType(pendingType);
				highlightedPrize = 0;
			}
			// Plays the effect stored in GameConfig under "lotteryconsume" followed by the tier
			// index.
			GameConfig.getInstance().playEffect(GameConfig.values.get((new StringBuilder("lotteryconsume")).append(pendingType).toString()));
		}
		refreshCoupons();
	}

	@Override
	public final void onTouchMove(TouchEvent touchEvent)
	{
		pressed = false;
		pressPoint = null;
	}

	/**
	 * The answer to taking the prize (50.38): shows the server message, if any, and clears the
	 * highlight of the prize taken.
	 */
	public final void onBuyFailed(PacketBuffer packetBuffer)
	{
		String message = packetBuffer.readString();
		if(!message.equals(""))
		{
			BaseDialog dialog = new BaseDialog("warning", message, true, BaseDialog.defaultColor, null);
			dialog.center();
			Tracker.getHandler().addPopup(dialog);
		}
		highlightedPrize = -1;
	}

	@Override
	public final boolean isModal()
	{
		// False from onLoad until loadLotteryData finishes.
		return loaded;
	}

	@Override
	public final void pause()
	{
	}

	/**
	 * The answer to buying tickets (50.36): the ticket count is refreshed whether or not a message
	 * came back.
	 */
	public final void onRefreshFailed(PacketBuffer packetBuffer)
	{
		String message = packetBuffer.readString();
		if(!message.equals(""))
		{
			BaseDialog dialog = new BaseDialog("warning", message, true, BaseDialog.defaultColor, null);
			dialog.center();
			Tracker.getHandler().addPopup(dialog);
		}
		refreshCoupons();
	}

	@Override
	public final void resume()
	{
		// Each call adds one tick, and the highlight moves once the count passes the current
		// stage's delay. Stage 0 therefore steps every 2 calls and the last stage every 4 calls.
		// The spin stops only at the last stage, when the highlight reaches pendingPrize. For
		// example, with 8 prizes and pending prize 5, four laps are needed to reach stage 4, and
		// the highlight then stops at 5. The stop test runs on every call, not only after a step.
		if(spinStage >= 0)
		{
			int length = ((LotteryPrize[])prizeLists.get(selectedType)).length;
			int delay = spinDelays[spinStage];
			tickCounter++;
			if(tickCounter > delay)
			{
				tickCounter = 0;
				SoundManager.getInstance().playSound(R.raw.lottery_tick, 0);
				highlightedPrize = (highlightedPrize + 1) % length;
				// each full lap slows the spin down by one stage
				if(highlightedPrize == length - 1)
					spinStage = Math.min(spinStage + 1, spinDelays.length - 1);
			}
			if(spinStage == spinDelays.length - 1)
				if(highlightedPrize == pendingPrize)
				{
					SoundManager.getInstance().playSound(R.raw.lottery_stop, 0);
					spinStage = -1;
					// Uses selectedType, which onSpinResult has already matched to the server's
					// tier.
					ChoicePopup choicePopup = createPrizeButton(selectedType, highlightedPrize, pendingValue);
					if(choicePopup != null)
						Tracker.getHandler().addPopup(choicePopup);
					pendingType = -1;
					pendingPrize = -1;
					pendingValue = -1;
				}
		}
		// Balances are updated on every call, spinning or not, so render shows changes made
		// elsewhere.
		coins = GameData.playerData.coins.getValue();
		crystals = GameData.playerData.crystals.getValue();
	}

	@Override
	public final void onLoad()
	{
		// Clears loaded and sends request 50/31; loaded is set true again only in loadLotteryData.
		loaded = false;
		PacketBuffer packetBuffer = new PacketBuffer((byte)50, (byte)31);
		GameUtil.send(packetBuffer);
	}

	@Override
	public final void onUnload()
	{
	}

	// frames to wait between steps at each spin stage
	private static final int spinDelays[] = {
		1, 1, 1, 2, 3
	};



}
