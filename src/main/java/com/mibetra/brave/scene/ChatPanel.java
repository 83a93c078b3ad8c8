/*
 * Runs the chat screen: it draws the message list, the input line and its buttons, and lets the
 * player insert emotion codes and item or fate links before sending a line to the server. enter
 * loads the images and placeholder text, render paints each frame from fields that the touch
 * handlers change, and exit releases the images and resets state. The handlers split the work:
 * onTouchUp records the press point and pressed buttons, onTouchCancel tracks drags for paging and
 * scrolling, onTouchMove ends a drag and decides a page flip, and onTouchDown performs taps.
 * resume recomputes the content height and steps the page animation, and handleDetailResponse
 * fills a link popup when the server's matching reply arrives.
 */
package com.mibetra.brave.scene;

import android.graphics.Bitmap;
import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.NineSliceImage;
import app.res.drawable.DrawableIds;
import app.sound.SoundManager;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.Widget;
import com.mibetra.brave.ui.activity.InputActivity;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.common.UiResources;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dialog.UiManager;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.ResourceEntry;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.chat.ChatMessage;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.ui.PagedText;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatPanel extends Scene {
	/**
	 * Rendered form of inputText, rebuilt every time inputText changes so render can draw it in
	 * the input box; static because the static setInput callback must replace it.
	 */
	static PagedText chatText;
	/**
	 * Item or fate widgets chosen for linking, in the order their markers appear in inputText; at
	 * send each one's marker is filled with its id, and the list is then emptied.
	 */
	static List pendingLinks;
	public static BitmapImage[] emotionImages;
	/**
	 * Text being composed; it holds the localized placeholder until the player types or inserts
	 * something, and the send path treats the placeholder as nothing to send.
	 */
	static String inputText = "";
	private Rect2 sendRect;
	private Rect2 itemRect;
	private Rect2 motionRect;
	private Rect2 itemTabRect;
	private Rect2 fateTabRect;
	private Rect2 closeRect;
	private Rect2 subCloseRect;
	private Rect2[] emotionRects;
	/**
	 * Messages painted by the last render; onTouchDown hit-tests only these when looking for
	 * tapped links.
	 */
	private List visibleMessages;
	/**
	 * Link whose details were requested from the server and not yet answered; handleDetailResponse
	 * accepts a reply only if it matches this link's id and level.
	 */
	private ResourceEntry pendingItem;
	private InfoPanel popup;
	/**
	 * Popup anchor, moved left or up when needed so the framed popup stays inside the 480x800
	 * screen.
	 */
	private int touchX;
	private int touchY;
	private BitmapImage popupImage;
	private BitmapImage[] itemPages;
	private BitmapImage[] fatePages;
	private List itemEntries;
	private List fateEntries;
	/**
	 * Sum of message heights plus 2-pixel gaps, recomputed in resume; the message list can only be
	 * scrolled when this exceeds the 410-pixel list height.
	 */
	private int contentHeight;
	private Date lastSendTime;
	private int lastDragX;
	private BitmapImage panelImage;
	private BitmapImage[] sendImages;
	private BitmapImage[] itemImages;
	private BitmapImage[] motionImages;
	private BitmapImage backgroundImage;
	private BitmapImage closeImage;
	private BitmapImage titleImage;
	private BitmapImage pageImage;
	private BitmapImage pageImagePressed;
	private BitmapImage itemBackground;
	private BitmapImage[] itemTabImages;
	private BitmapImage[] fateTabImages;
	private boolean paused = false;
	private int sendPressed = 0;
	private int motionPressed = 0;
	private int itemPressed = 0;
	/**
	 * 1 while the items tab is shown and 0 while fates are; it also indexes itemTabImages, so the
	 * active tab draws its second image.
	 */
	private int currentTab = 1;
	/**
	 * 1 while the fates tab is shown; kept opposite to currentTab and used to pick the fate tab
	 * image.
	 */
	private int fateTabIndex = 0;
	/**
	 * Tapping inside this area opens the text entry activity.
	 */
	private Rect2 inputRect = new Rect2(30, 570, 415, 70);
	private final int itemSizeConst;
	private final int rowCountConst;
	private Rect2 gridRect;
	private Rect2 listRect;
	private int highlightX;
	private int highlightY;
	private boolean itemPickerOpen;
	private boolean emotionMode;
	private final int itemsPerColumn;
	private final int itemsPerRow;
	private int pageIndex;
	/**
	 * Pixels the page moves per resume step; set from the last drag step, then reduced by 1 per
	 * step down to a floor of 4.
	 */
	private int scrollSpeed;
	private boolean dialogWasOpen;
	int selectedIndex;
	/**
	 * True from onTouchUp until onTouchMove; while it is set, resume does not animate the page.
	 */
	private boolean dragging;
	private int touchDownX;
	private int touchDownY;
	private boolean scrollingMessages;
	/**
	 * Page animation target: 0 snaps back to the current page, -1 slides on to the next page, 1
	 * back to the previous one.
	 */
	private int flipDirection;
	/**
	 * Horizontal shift of the current picker page; while it is non-zero the neighbouring page is
	 * drawn 399 pixels beside it.
	 */
	private int panelOffset;
	/**
	 * How far the message list is pushed down; 0 puts the first message flush with the list's
	 * bottom edge at y 560.
	 */
	private int scrollOffset;
	/**
	 * Set by onTouchCancel when a drag shifted the page, so onTouchMove keeps that offset instead
	 * of resetting it to 0.
	 */
	private boolean moved;

	public ChatPanel() {
		super(16);
		itemSizeConst = 64;
		rowCountConst = 3;
		gridRect = new Rect2(42, 160, 399, 332);
		listRect = new Rect2(42, 154, 400, 410);
		highlightX = -1;
		highlightY = -1;
		itemPickerOpen = false;
		emotionMode = false;
		itemsPerColumn = 5;
		itemsPerRow = 6;
		pageIndex = 0;
		scrollSpeed = 4;
		dialogWasOpen = false;
		selectedIndex = 0;
		dragging = false;
		touchDownX = 0;
		touchDownY = 0;
		scrollingMessages = false;
		flipDirection = 0;
		panelOffset = 0;
		scrollOffset = 0;
		moved = false;
	}

	private void hidePendingItem() {
		pendingItem = null;
		popup = null;
	}

	/**
	 * Lays the emotion hit boxes out in rows starting at x 65, y 180, 60 pixels apart: x runs 65,
	 * 125 ... 365, the next step to 425 passes 410 and wraps, so a row holds 6 and the 26 emotions
	 * fill 5 rows down to y 420.
	 */
	private void createEmotions() {
		emotionRects = new Rect2[emotionImages.length];
		int top = 180;
		int left = 65;
		for (int i = 0; i < emotionImages.length; i++) {
			if (left > 410) {
				top += 60;
				left = 65;
			}
			emotionRects[i] = new Rect2(left, top, 26, 21);
			left += 60;
		}
	}

	// Collects the player's and partners' items (kind 0) or fates (kind 1) and renders them into pages of 5x6 icons
	private BitmapImage[] buildPages(int kind) {
		int page = 0;
		List list = new ArrayList<>();
		if (kind == 0) {
			// Order is the player's equipped items, then each partner's, then the bag; a grid
			// slot's index in onTouchDown maps back into this same order.
			for (Item item : GameData.player.equippedItems) {
				if (item != null) {
					list.add(item);
				}
			}
			BattleUnit[] partners = (BattleUnit[]) GameData.player.partners.toArray(new BattleUnit[0]);
			int count = partners.length;
			for (int i = 0; i < count; i++) {
				for (Item item : partners[i].equippedItems) {
					if (item != null) {
						list.add(item);
					}
				}
			}
			for (Item item : (Item[]) GameData.player.bagItems.toArray(new Item[0])) {
				if (item != null) {
					list.add(item);
				}
			}
			// Kept so a tap on grid slot n can be resolved to the widget drawn there.
			itemEntries = list;
		} else {
			for (FateReward fate : GameData.player.fates) {
				if (fate != null) {
					list.add(fate);
				}
			}
			BattleUnit[] partners = (BattleUnit[]) GameData.player.partners.toArray(new BattleUnit[0]);
			int count = partners.length;
			for (int i = 0; i < count; i++) {
				for (FateReward fate : partners[i].equippedFates) {
					if (fate != null) {
						list.add(fate);
					}
				}
			}
			for (FateReward fate : (List<FateReward>) GameData.player.bagFates) {
				if (fate != null) {
					list.add(fate);
				}
			}
			fateEntries = list;
		}
		// Each page holds 30 entries, so 31 entries give ceil(1.03) = 2 pages and an empty list
		// gives a zero-length array.
		int pageCount = (int) Math.ceil(list.size() / 30.0);
		BitmapImage[] pages = new BitmapImage[pageCount];
		for (; page < pageCount; page++) {
			Bitmap bitmap = Bitmap.createBitmap(424, 352, Bitmap.Config.ARGB_8888);
			Canvas2 canvas = new Canvas2(bitmap);
			for (int i = page * 5 * 6; i < (page + 1) * 5 * 6 && i < list.size(); i++) {
				Widget widget = (Widget) list.get(i);
				int slot = i - page * 5 * 6;
				// Slots fill rows of 6 at a 67-pixel pitch; slot 7 lands at column 1, row 1, i.e.
				// (67, 67), and 6x5 slots fit the 424x352 bitmap.
				widget.draw(canvas, slot % 6 * 67, slot / 6 * 67, 20);
			}
			pages[page] = BitmapImage.fromBitmap(bitmap);
		}
		return pages;
	}

	@Override
	public final void enter() {
		int i = 0;
		SoundManager.getInstance().loadMusic("home_day");
		SoundManager.getInstance().playMusic("home_day", true);
		// Clears any link popup or pending detail request left from before.
		hidePendingItem();
		try {
			pendingLinks = new ArrayList<>();
			visibleMessages = new ArrayList<>();
			backgroundImage = BitmapImage.load(LoongActivity.instance, R.drawable.back_ground);
			closeImage = BitmapImage.load(LoongActivity.instance, "btn_close");
			titleImage = BitmapImage.load(LoongActivity.instance, "title_chat");
			// Close button hit box is right-aligned on the 480-pixel screen and 10 pixels larger
			// than the image, so taps near its edge still count.
			closeRect = new Rect2(480 - closeImage.getWidth() - 10, 0, closeImage.getWidth() + 10,
					closeImage.getHeight() + 10);
			subCloseRect = new Rect2(394, 104, closeImage.getWidth(), closeImage.getHeight());
			pageImage = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_page);
			pageImagePressed = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_page_p);
			itemBackground = BitmapImage.load(LoongActivity.instance, "chat_item_bg");
			BitmapImage send = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.btnsend);
			BitmapImage sendPressedImage = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.btnsend_p);
			BitmapImage item = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_item);
			BitmapImage itemPressedImage = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_item_p);
			BitmapImage motion = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_motion);
			BitmapImage motionPressedImage = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_motion_p);
			BitmapImage fateTab = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_sel_fate);
			BitmapImage fateTabPressed = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_sel_fate_p);
			BitmapImage itemTab = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_sel_item);
			BitmapImage itemTabPressed = BitmapImage.loadIcon(LoongActivity.instance, R.drawable.chat_sel_item_p);
			sendImages = new BitmapImage[] { send, sendPressedImage };
			sendRect = new Rect2(300, 650, send.getWidth(), send.getHeight());
			itemImages = new BitmapImage[] { item, itemPressedImage };
			itemRect = new Rect2(50, 650, item.getWidth(), item.getHeight());
			motionImages = new BitmapImage[] { motion, motionPressedImage };
			// The emotion button sits 5 pixels right of the item button on the same row.
			motionRect = new Rect2(itemRect.x + itemRect.width + 5, 650, motion.getWidth(), motion.getHeight());
			itemTabImages = new BitmapImage[] { itemTab, itemTabPressed };
			itemTabRect = new Rect2(38, 105, itemTab.getWidth(), itemTab.getHeight());
			fateTabImages = new BitmapImage[] { fateTab, fateTabPressed };
			// Fate tab sits directly right of the item tab.
			fateTabRect = new Rect2(itemTabRect.x + itemTabRect.width, 105, fateTab.getWidth(), fateTab.getHeight());
			panelImage = BitmapImage.load(LoongActivity.instance, R.drawable.bg_chat);
			emotionImages = new BitmapImage[26];
			for (; i < 26; i++) {
				// emotion drawables are looked up by name: emotion1 .. emotion26
				Field field = DrawableIds.class.getField("emotion" + (i + 1));
				emotionImages[i] = BitmapImage.loadIcon(LoongActivity.instance, field.getInt(null));
			}
			// Input starts as the localized tap-to-type placeholder that the send and emotion
			// paths compare against.
			inputText = GameUtil.getString(R.string.Spinner_clickInput, new String[0]);
			chatText = new PagedText(inputText, 480, -1, GameUtil.inputFont);
		} catch (Exception e) {}
	}

	@Override
	public final void render(Canvas2 canvas) {
		int dot = 0;
		if (panelImage != null) {
			canvas.drawImage(panelImage, 16, 62, 20);
		}
		// Layers are drawn back to front: panel, background, title, close and the three buttons.
		canvas.drawImage(backgroundImage, 240, 400, 3);
		canvas.drawImage(titleImage, 240, 12, 17);
		canvas.drawImage(closeImage, 475, 5, 24);
		canvas.drawImage(sendImages[sendPressed], sendRect.x, sendRect.y);
		canvas.drawImage(itemImages[itemPressed], itemRect.x, itemRect.y);
		canvas.drawImage(motionImages[motionPressed], motionRect.x, motionRect.y);
		// Clip to the input box so long text doesn't spill over the buttons.
		canvas.setClip(43, 590, 395, 45);
		chatText.draw(canvas, 43, 595, 16777215, 4013645);
		canvas.setClip(0, 150, 480, 410);
		// Messages stack upward from y 560; a positive scrollOffset pushes the stack down,
		// bringing earlier-clipped messages into view.
		int y = scrollOffset + 560;
		// newest messages are drawn from the bottom upwards until the visible area is filled
		synchronized (ChatMessage.LOCK) {
			// Rebuilt every frame so tap hit-testing matches exactly what was painted.
			visibleMessages = new ArrayList<>();
			for (int i = 0; i < ChatMessage.messages.size(); i++) {
				ChatMessage message = (ChatMessage) ChatMessage.messages.elementAt(i);
				y -= message.getHeight() + 2;
				message.paint(canvas, y);
				visibleMessages.add(message);
				// Stops once a message reaches above the list top at y 150; that message is still
				// drawn and recorded, partly clipped.
				if (y < 150) {
					break;
				}
			}
		}
		canvas.setClip(0, 0, 480, 800);
		// Both overlays dim the whole screen with black at alpha 150, restoring the previous alpha
		// afterwards.
		if (itemPickerOpen || emotionMode) {
			canvas.setColor(0);
			int alpha = canvas.getPaint().getAlpha();
			canvas.setAlpha(150);
			canvas.fillRect(0, 0, 480, 800);
			canvas.setAlpha(alpha);
			canvas.drawImage(itemBackground, 240, 100, 1);
			canvas.drawImage(closeImage, subCloseRect.x, subCloseRect.y);
			if (emotionMode) {
				for (int i = 0; i < emotionImages.length; i++) {
					canvas.drawImage(emotionImages[i], emotionRects[i].x, emotionRects[i].y);
				}
			} else {
				canvas.drawImage(itemTabImages[currentTab], itemTabRect.x, itemTabRect.y);
				canvas.drawImage(fateTabImages[fateTabIndex], fateTabRect.x, fateTabRect.y);
				canvas.setClip(gridRect.x, gridRect.y, gridRect.width, gridRect.height);
				// Resting state: only the current page is drawn at the grid origin.
				if (panelOffset == 0) {
					BitmapImage page;
					if (currentTab == 1) {
						if (itemPages == null || itemPages.length == 0) {
							return;
						}
						page = itemPages[pageIndex];
					} else {
						if (fatePages == null || fatePages.length == 0) {
							return;
						}
						page = fatePages[pageIndex];
					}
					canvas.drawImage(page, gridRect.x, gridRect.y);
				} else {
					BitmapImage page;
					if (currentTab == 1) {
						if (itemPages == null || itemPages.length == 0) {
							return;
						}
						page = itemPages[pageIndex];
					} else {
						if (fatePages == null || fatePages.length == 0) {
							return;
						}
						page = fatePages[pageIndex];
					}
					canvas.drawImage(page, gridRect.x + panelOffset, gridRect.y);
					int neighbour;
					// Dragging right (positive offset) reveals the previous page on the left;
					// dragging left reveals the next one.
					if (panelOffset > 0) {
						neighbour = pageIndex - 1;
					} else {
						neighbour = pageIndex + 1;
					}
					if (neighbour < 0) {
						return;
					}
					BitmapImage neighbourPage;
					if (currentTab == 1) {
						if (itemPages == null || itemPages.length == 0 || neighbour >= itemPages.length) {
							return;
						}
						neighbourPage = itemPages[neighbour];
					} else {
						if (fatePages == null || fatePages.length == 0 || neighbour >= fatePages.length) {
							return;
						}
						neighbourPage = fatePages[neighbour];
					}
					int left = gridRect.x + panelOffset;
					// Neighbour is one 399-pixel page width away: for the previous page at offset
					// 100 it is drawn at gridRect.x + 100 - 399.
					canvas.drawImage(neighbourPage, (neighbour - pageIndex) * 399 + left, gridRect.y);
				}
				canvas.setClip(0, 0, 480, 800);
				if (highlightX != -1) {
					canvas.drawImage(UiResources.selectionFrame, highlightX, highlightY);
				}
				int length;
				if (currentTab == 1) {
					length = itemPages.length;
				} else if (fateTabIndex == 1) {
					length = fatePages.length;
				} else {
					length = 0;
				}
				// Centres the page dots with 3-pixel gaps: for 3 dots 10 pixels wide, left = (480
				// - 30 - 6) / 2 = 222.
				int left = (480 - pageImage.getWidth() * length - (length - 1) * 3) / 2;
				int top = gridRect.y + gridRect.height + 2;
				for (; dot < length; dot++) {
					if (dot == pageIndex) {
						canvas.drawImage(pageImagePressed, (pageImage.getWidth() + 3) * dot + left, top);
					} else {
						canvas.drawImage(pageImage, (pageImage.getWidth() + 3) * dot + left, top);
					}
				}
			}
		}
		// Popup is painted last so it covers everything; its frame starts 5 pixels up and left of
		// the content.
		if (popup != null) {
			if (popupImage != null) {
				canvas.drawImage(popupImage, touchX - 5, touchY - 5);
			}
			popup.draw(canvas, touchX, touchY);
		}
	}

	@Override
	public final void onTouchDown(TouchEvent event) {
		super.onTouchDown(event);
		int x = event.x;
		int y = event.y;
		// Close is checked before any overlay, so it works from every state.
		if (closeRect.contains(x, y)) {
			SoundManager.getInstance().playSound(R.raw.click1, 0);
			Scene.changeScene(1, false);
		} else {
			// Every other tap clears the grid selection highlight first.
			highlightX = -1;
			highlightY = -1;
			// While a detail request is outstanding, all taps other than close are ignored.
			if (pendingItem == null) {
				// An open popup swallows the tap, which only dismisses it.
				if (popup != null) {
					popup = null;
				} else {
					if (emotionMode) {
						if (subCloseRect.contains(x, y)) {
							SoundManager.getInstance().playSound(R.raw.click1, 0);
							emotionMode = false;
						} else {
							for (int i = 0; i < emotionRects.length; i++) {
								if (emotionRects[i].contains(x, y)) {
									// Emotion index is zero-padded to two digits and appended as
									// #NN, e.g. index 7 appends #07, index 12 appends #12.
									String code = String.valueOf(i);
									if (code.length() < 2) {
										code = "0" + code;
									}
									// The placeholder is dropped before the first insert so it
									// never becomes part of the message.
									if (inputText.equals(GameUtil.getString(R.string.Spinner_clickInput,
											new String[0]))) {
										inputText = "";
									}
									String previous = inputText;
									inputText = new StringBuilder(String.valueOf(previous)).append("#").append(code)
											.toString();
									chatText = new PagedText(inputText, 480, -1, GameUtil.inputFont);
								}
							}
						}
					} else if (itemPickerOpen) {
						if (subCloseRect.contains(x, y)) {
							SoundManager.getInstance().playSound(R.raw.click1, 0);
							itemPickerOpen = false;
							// Closing the picker resets paging so it reopens on the first page
							// with no offset.
							pageIndex = 0;
							flipDirection = 0;
							panelOffset = 0;
						}
						// Tabs and grid ignore taps while a page is shifted or animating.
						if (flipDirection == 0 && panelOffset == 0) {
							if (itemTabRect.contains(x, y)) {
								if (currentTab != 1) {
									SoundManager.getInstance().playSound(R.raw.click2, 0);
									fateTabIndex = 0;
									currentTab = 1;
									pageIndex = 0;
									// Pages are built on first use and kept until exit.
									if (itemPages == null) {
										itemPages = buildPages(0);
									}
								}
							} else if (fateTabRect.contains(x, y)) {
								if (fateTabIndex != 1) {
									SoundManager.getInstance().playSound(R.raw.click2, 0);
									fateTabIndex = 1;
									currentTab = 0;
									pageIndex = 0;
									if (fatePages == null) {
										fatePages = buildPages(1);
									}
								}
							} else if (gridRect.contains(x, y)) {
								touchX = x;
								touchY = y;
								int offsetX = x - gridRect.x;
								int offsetY = y - gridRect.y;
								int column = offsetX / 67;
								int row = offsetY / 67;
								// Maps the tap to a list index: a tap at offset (108, 90) on page
								// 1 is column 1, row 1, so index 30 + 6 + 1 = 37.
								int index = pageIndex * 5 * 6 + row * 6 + column;
								highlightX = column * 67 + gridRect.x - 2;
								highlightY = gridRect.y + row * 67 - 2;
								Widget widget;
								try {
									if (currentTab == 1) {
										widget = (Widget) itemEntries.get(index);
									} else {
										widget = (Widget) fateEntries.get(index);
									}
									if (widget == null) {
										return;
									}
								} catch (Exception e) {
									highlightX = -1;
									highlightY = -1;
									return;
								}
								SoundManager.getInstance().playSound(R.raw.click2, 0);
								String[] options = { GameUtil.getString(R.string.ChatFunction_insert,
										new String[0]) };
								ListPopup listPopup = new ListPopup("showTip", widget, -1,
										BaseDialog.STYLE_OK | BaseDialog.STYLE_CANCEL, null, options, touchX, touchY,
										null);
								UiManager.getInstance().show(listPopup);
								// The listener gets this panel and the tapped widget for the
								// popup's insert option.
								listPopup.setListener(new SpinnerItemListener(this, widget));
							}
						}
					} else if (itemRect.contains(x, y)) {
						itemPickerOpen = true;
						if (itemPages == null) {
							itemPages = buildPages(0);
						}
						SoundManager.getInstance().playSound(R.raw.click2, 0);
					} else if (motionRect.contains(x, y)) {
						emotionMode = true;
						SoundManager.getInstance().playSound(R.raw.click2, 0);
						if (emotionRects == null) {
							createEmotions();
						}
					} else if (sendRect.contains(x, y)) {
						// messages may only be sent every 10 seconds
						if (lastSendTime != null && new Date().getTime() - lastSendTime.getTime() < 10000L) {
							String message = GameUtil.getString(R.string.ChatUI_cooldown, new String[0]);
							BaseDialog dialog = new BaseDialog("chat_warn", message, true, BaseDialog.STYLE_OK,
									null);
							dialog.setModal();
							UiManager.getInstance().show(dialog);
							return;
						}
						// Over 100 characters only shows a warning; the text is kept for editing.
						if (inputText.length() > 100) {
							String message = GameUtil.getString(R.string.ChatUI_toolong, new String[0]);
							BaseDialog dialog = new BaseDialog("chat_warn", message, true, BaseDialog.STYLE_OK,
									null);
							dialog.setModal();
							UiManager.getInstance().show(dialog);
						} else {
							SoundManager.getInstance().playSound(R.raw.click3, 0);
							// Nothing is sent if the text is the placeholder, empty, or already
							// contains [q=, [qq=, [f= or [ff=; such text is reset instead.
							if (!inputText.equals(GameUtil.getString(R.string.Spinner_clickInput, new String[0]))
									&& !inputText.equals("") && inputText.indexOf("[q=") == -1
									&& inputText.indexOf("[qq=") == -1 && inputText.indexOf("[f=") == -1
									&& inputText.indexOf("[ff=") == -1) {
								// replace each inserted link marker with the id of the linked item or fate
								int position = 0;
								for (Widget widget : (List<Widget>) pendingLinks) {
									if (position >= inputText.length()) {
										break;
									}
									// Each search starts just past the previous marker's opening
									// character, so pending links pair with markers in text order.
									int[] range = GameUtil.findLinkRange(inputText, position);
									if (range[0] == -1 || range[1] == -1) {
										break;
									}
									if (widget instanceof Item) {
										inputText = new StringBuilder(String.valueOf(inputText.substring(0, range[0] + 1)))
												.append("q=").append(((Item) widget).id)
												.append(inputText.substring(range[1])).toString();
									} else if (widget instanceof FateReward) {
										inputText = new StringBuilder(String.valueOf(inputText.substring(0, range[0] + 1)))
												.append("f=").append(((FateReward) widget).fateId)
												.append(inputText.substring(range[1])).toString();
									}
									// The next link's marker is searched for after this one's
									// start, since replacing changed the text length.
									position = range[0] + 1;
								}
								// Payload is int 0, empty string, int 0, empty string, then the
								// message text.
								PacketBuffer packet = new PacketBuffer((byte) 55, (byte) 1);
								try {
									packet.writeInt(0);
									packet.writeString("");
									packet.writeInt(0);
									packet.writeString("");
									packet.writeString(inputText);
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The 10-second cooldown starts only when a packet is actually
								// sent.
								lastSendTime = new Date();
								GameUtil.send(packet);
								inputText = GameUtil.getString(R.string.Spinner_clickInput, new String[0]);
								chatText = new PagedText(inputText, 480, -1, GameUtil.inputFont);
								pendingLinks = new ArrayList<>();
								return;
							}
							// Rejected input is discarded along with its pending links.
							inputText = GameUtil.getString(R.string.Spinner_clickInput, new String[0]);
							chatText = new PagedText(inputText, 480, -1, GameUtil.inputFont);
							pendingLinks = new ArrayList<>();
						}
					} else if (inputRect.contains(x, y)) {
						SoundManager.getInstance().playSound(R.raw.click2, 0);
						try {
							Class[] parameterTypes = { String.class };
							// The text entry activity calls back by reflection, so renaming
							// setInput or changing its signature breaks input silently.
							InputActivity.setCallback(inputText, ChatPanel.class.getMethod("setInput", parameterTypes));
						} catch (NoSuchMethodException e) {}
						InputActivity.show();
					} else {
						for (ChatMessage message : (List<ChatMessage>) visibleMessages) {
							if (message.contains(x, y)) {
								for (ResourceEntry link : (List<ResourceEntry>) message.segments) {
									if (link.level >= 0) {
										Rect2[] bounds = link.children;
										for (Rect2 bound : bounds) {
											// Link bounds are stored relative to the message, so
											// the tap is shifted left by 50 and up by the
											// message's drawY.
											if (bound.contains(x - 50, y - message.drawY)) {
												SoundManager.getInstance().playSound(R.raw.click2, 0);
												touchX = x;
												touchY = y;
												// Details are cached on the link after the first
												// reply, so later taps show them without a request.
												if (link.detail == null) {
													// details are requested from the server and shown when they arrive
													pendingItem = link;
													PacketBuffer request = new PacketBuffer((byte) 55, (byte) 3);
													try {
														request.writeInt(link.id);
														request.writeInt(link.level);
													} catch (IOException e) {
														e.printStackTrace();
													}
													GameUtil.send(request);
													popup = new InfoPanel();
													popup.addRow(link.name, GameUtil.tipFont, 16777215, 0, 5);
												} else {
													popup = link.detail.createView(null);
												}
												NineSliceImage frame = new NineSliceImage(
														UiResources.tipFrame.getBitmap(), popup.getWidth() + 10,
														popup.getHeight() + 10, false);
												frame.setInsets(30, 30, 30, 30);
												// Clamping keeps the popup plus its 10-pixel frame
												// on screen: at touchX 400 with a 150-wide popup,
												// 560 > 480 so touchX becomes 320.
												if (touchX + popup.getWidth() + 10 > 480) {
													touchX = 480 - popup.getWidth() - 10;
												}
												if (touchY + popup.getHeight() + 10 > 800) {
													touchY = 800 - popup.getHeight() - 10;
												}
												popupImage = frame.toImage();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The text entry's callback (InputActivity, by this name): the entered text becomes the line
	 * to send.
	 */
	public static void setInput(String text) {
		inputText = text;
		// Rebuilding chatText makes the next render show the entered text.
		chatText = new PagedText(inputText, 480, -1, GameUtil.inputFont);
	}

	public final void handleDetailResponse(PacketBuffer packet) {
		// A reply is only used if a request is pending and its placeholder popup is still open;
		// otherwise any popup is cleared.
		if (pendingItem != null && popup != null) {
			int id = packet.readInt();
			int type = packet.readInt();
			// The request sent id then level, so the reply is matched on the same pair; a stale
			// reply closes the popup.
			if (pendingItem.id == id && pendingItem.level == type) {
				try {
					// The item or fate body follows the two ints in the packet.
					DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet.getRemaining()));
					// Level 1 means a fate; every other level is parsed as an item.
					if (type == 1) {
						FateReward fate = new FateReward();
						fate.read(stream);
						pendingItem.detail = fate;
					} else {
						Item item = new Item();
						item.read(stream);
						pendingItem.detail = item;
					}
					// The placeholder popup, which only showed the link name, is replaced by the
					// full detail view and reframed.
					popup = pendingItem.detail.createView(null);
					NineSliceImage frame = new NineSliceImage(UiResources.tipFrame.getBitmap(), popup.getWidth() + 10,
							popup.getHeight() + 10, false);
					frame.setInsets(30, 30, 30, 30);
					if (touchX + popup.getWidth() + 10 > 480) {
						touchX = 480 - popup.getWidth() - 10;
					}
					if (touchY + popup.getHeight() + 10 > 800) {
						touchY = 800 - popup.getHeight() - 10;
					}
					popupImage = frame.toImage();
				} catch (Exception e) {
					hidePendingItem();
				}
				// Clearing the pending link makes any later reply for it fall into the hide
				// branches.
				pendingItem = null;
			} else {
				hidePendingItem();
			}
		} else {
			hidePendingItem();
		}
	}

	@Override
	public final void exit() {
		SoundManager.getInstance().stopMusic("home_day");
		backgroundImage.release();
		closeImage.release();
		panelImage.release();
		titleImage.release();
		UiResources.release(sendImages);
		UiResources.release(itemImages);
		UiResources.release(motionImages);
		UiResources.release(itemTabImages);
		UiResources.release(fateTabImages);
		pageImage.release();
		pageImagePressed.release();
		itemBackground.release();
		UiResources.release(itemPages);
		UiResources.release(fatePages);
		UiResources.release(emotionImages);
		if (popupImage != null) {
			popupImage.release();
		}
		// Static fields are cleared too, since they would otherwise outlive the scene; enter
		// recreates them.
		inputText = null;
		titleImage = null;
		backgroundImage = null;
		closeImage = null;
		panelImage = null;
		sendImages = null;
		itemImages = null;
		popup = null;
		pendingItem = null;
		popupImage = null;
		currentTab = 1;
		fateTabIndex = 0;
		// Pages are rebuilt on next open so they reflect the current inventory.
		itemPages = null;
		fatePages = null;
		emotionImages = null;
		emotionRects = null;
		emotionMode = false;
		scrollOffset = 0;
	}

	@Override
	public final void onTouchUp(TouchEvent event) {
		super.onTouchUp(event);
		// This handler records the press: pressed button images and the start point for dragging
		// and scrolling.
		dragging = true;
		int x = event.x;
		int y = event.y;
		touchDownX = x;
		touchDownY = y;
		lastDragX = x;
		if (sendRect.contains(x, y)) {
			sendPressed = 1;
		} else if (itemRect.contains(x, y)) {
			itemPressed = 1;
		} else if (motionRect.contains(x, y)) {
			motionPressed = 1;
		} else if (listRect.contains(x, y) && contentHeight > 410) {
			scrollingMessages = true;
		}
	}

	@Override
	public final void onTouchMove(TouchEvent event) {
		super.onTouchMove(event);
		// This handler ends the press: pressed images, message scrolling and the dragging flag are
		// all cleared.
		dragging = false;
		scrollingMessages = false;
		int x = event.x;
		int y = event.y;
		sendPressed = 0;
		itemPressed = 0;
		motionPressed = 0;
		if (itemPickerOpen) {
			// Without a drag recorded by onTouchCancel, the page snaps straight back to offset 0.
			if (moved) {
				panelOffset = x - touchDownX;
				moved = false;
			} else {
				touchDownX = 0;
				panelOffset = 0;
			}
			// a drag of more than 60 pixels flips to the neighbouring page
			if (flipDirection == 0 && Math.abs(panelOffset) > 60) {
				if (panelOffset > 0) {
					flipDirection = 1;
				} else {
					flipDirection = -1;
				}
			}
		}
	}

	@Override
	public final boolean isModal() {
		return true;
	}

	@Override
	public final void pause() {}

	@Override
	public final void onTouchCancel(TouchEvent event) {
		super.onTouchCancel(event);
		if (itemPickerOpen) {
			if (flipDirection == 0) {
				int delta = event.moveX - touchDownX;
				// Blocks dragging right on the first page and left on the last page, so there is
				// always a neighbour to show.
				if ((delta <= 0 || pageIndex != 0) && (delta >= 0
						|| (currentTab == 1 ? pageIndex + 1 < itemPages.length : pageIndex + 1 < fatePages.length))) {
					moved = true;
					panelOffset = event.moveX - touchDownX;
					// Speed of the last drag step becomes the starting speed of the release
					// animation.
					scrollSpeed = Math.abs(event.moveX - lastDragX);
					lastDragX = event.moveX;
				}
			}
		} else if (!emotionMode && scrollingMessages) {
			// Scrolling follows finger movement; the reference point moves along so each step
			// applies only the new delta.
			scrollOffset += event.moveY - touchDownY;
			touchDownY = event.moveY;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			// Caps the offset at contentHeight - 410: with 600 pixels of messages the list scrolls
			// at most 190 pixels.
			if (scrollOffset + 560 > contentHeight + 150) {
				scrollOffset = contentHeight + 150 - 560;
			}
		}
	}

	@Override
	public final void resume() {
		// Height is recomputed on each call so newly arrived messages are included.
		this.contentHeight = 0;
		for (int i = 0; i < ChatMessage.messages.size(); i++) {
			ChatMessage message = (ChatMessage) ChatMessage.messages.elementAt(i);
			int height = this.contentHeight;
			this.contentHeight = message.getHeight() + 2 + height;
		}
		// animate the item pages back into place or on to the next page after a release
		if (!dragging && panelOffset != 0) {
			switch (flipDirection) {
				case -1:
					panelOffset -= scrollSpeed;
					// A full 399-pixel page slide completes the flip: the index moves on and the
					// offset resets.
					if (panelOffset <= -399) {
						pageIndex++;
						panelOffset = 0;
						flipDirection = 0;
					}
					break;
				// No flip: the page eases back toward 0 from whichever side, never overshooting.
				case 0:
					if (panelOffset > 0) {
						panelOffset -= scrollSpeed;
						if (panelOffset <= 0) {
							panelOffset = 0;
						}
						break;
					}
					panelOffset += scrollSpeed;
					if (panelOffset >= 0) {
						panelOffset = 0;
					}
					break;
				case 1:
					panelOffset += scrollSpeed;
					if (panelOffset >= 399) {
						pageIndex--;
						panelOffset = 0;
						flipDirection = 0;
					}
					break;
				default:
					break;
			}
			Log.d("scroll speed ", String.valueOf(scrollSpeed));
			// Speed decays by 1 per step, e.g. 20, 19, 18 ... until it holds at 4.
			scrollSpeed--;
			if (scrollSpeed < 4) {
				scrollSpeed = 4;
			}
		}
		// When a dialog that was open goes away, the grid highlight and link popup are cleared
		// with it.
		if (UiManager.getInstance().getCurrent() != null) {
			dialogWasOpen = true;
		} else if (dialogWasOpen) {
			highlightX = -1;
			dialogWasOpen = false;
			popup = null;
		}
	}
}
