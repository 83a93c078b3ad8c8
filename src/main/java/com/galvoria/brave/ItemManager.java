/*
 * Turns server reward packets into player state changes, popup bubbles and text lines.
 * buildRewardMessages reads a short count of byte-array sub-packets and dispatches each one on its
 * first byte. applyRewards changes currencies and attributes; the other parsers add, remove,
 * recount, replace or zero items. Item count changes are summed per groupId and become one colored
 * line or bubble per group. Packets queued in pendingPackets become text in pendingMessages
 * through processPendingDrops, and drainPendingMessages hands that text out. Bag-side parsers also
 * feed the lazily created singleton's updateLayout, which recomputes a panel's row count and
 * geometry.
 */
package com.galvoria.brave;

import android.util.Log;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.ItemGrid;
import com.galvoria.brave.bubble.NoticeBubble;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class ItemManager {

	/** 要显示的获得道具集合 */
	public static Vector pendingPackets = new Vector();

	public static Vector outputQueue = new Vector();

	private static String cachedText = null;
	/**
	 * Lazily created by getInstance; updateLayout state lives only on this one object.
	 */
	public static ItemManager instance;

	/** 总是显示获得道具提示的场景ID集合 */
	private static List excludedItemIds = Arrays.asList(new Integer[] { Integer
			.valueOf(20) });

	/** 需要显示获得道具的UI集合 */
	private static List allowedUiNames = Arrays.asList(new String[] { "msgcon1",
			"livenessUI", "msgcon5", "presentcodeprize" });

	/**
	 * Filled by processPendingDrops and emptied by drainPendingMessages; neither method locks it.
	 */
	public static Vector pendingMessages = new Vector();

	/** 任务进度文本 */
	private final String taskProgressText;
	/**
	 * Starts at GameUtil.defaultRowHeight; updateLayout raises it to at least 20.
	 */
	private int rowHeight;
	/**
	 * When nonzero, updateLayout reserves one extra row for a header; the constructor sets it to
	 * 0.
	 */
	private int hasHeader;

	/** 道具及其增加的数量 */
	private Hashtable itemCounts;

	/**
	 * Each entry adds one full row to rowCount in updateLayout.
	 */
	private Hashtable extraItems;

	/** 显示的行数 */
	private int rowCount;

	/** 显示面板横坐标 */
	private int panelLeft;

	/** 显示面板纵坐标 */
	private int panelTop;

	private int panelHeight;

	private int contentHeight;

	/**
	 * Reset to -1 on every layout update.
	 */
	private long selectedKey;

	/**
	 * The task-progress string is read once from resources here, so LoongActivity.activity must
	 * already be set when the first instance is built.
	 */
	public ItemManager() {

		itemCounts = new Hashtable();
		extraItems = new Hashtable();
		hasHeader = 0;
		taskProgressText = LoongActivity.activity
				.getString(R.string.GetItem_taskProgress);
		rowHeight = GameUtil.defaultRowHeight;
	}

	/**
	 * 解析并且应用奖励
	 * 
	 * @param data
	 *            网络返回包信息信息
	 * @return 奖励说明文本
	 */
	private static String applyRewards(byte[] data) {
		// Layout: a sub-packet type byte that is skipped, a count byte, then count entries of a
		// type byte plus a payload whose shape depends on that type. On an IOException, the text
		// built so far is returned, and the state changes already applied stay in place.
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(byteStream);
		String result = "";
		try {
			dis.readByte(); // 子包类型
			byte count = dis.readByte(); // 数目

			for (int i = 0; i < count; i++) {
				byte type = dis.readByte(); // 类型

				// Some types add to a value, others overwrite it; several overwrite only when the
				// new value is positive, so a zero or negative value leaves the old one unchanged.
				switch (type) {
				case 1: // 改变现金
				{
					int cash = dis.readInt();
					// The cash change is applied in every scene; only the text and the bubbles are
					// suppressed while the chat scene is current.
					GameData.playerData.cash.add(cash);
					Scene currentScene = Scene.getCurrentScene();
					Scene chatScene = Scene.getChatScene();
					if (currentScene != chatScene) {
						if (cash > 0) {
							result += LoongActivity.activity
									.getString(R.string.GetItem_uGot)
									+ GameUtil.formatNumber(cash)
									+ LoongActivity.activity
											.getString(R.string.BuyPrice_copperCoin)
									+ "\n";

							NoticeBubble gainBubble = new NoticeBubble(
									GameUtil.formatString(R.string.GetItem_cash,
											new String[] { String.valueOf(cash) }),
									1);
							AppHolder.addPopup(gainBubble);
						} else if (cash < 0) {
							NoticeBubble lossBubble = new NoticeBubble(
									GameUtil.formatString(
											R.string.GetItem_getCash,
											new String[] { String.valueOf(cash) }),
									1);
							// Losses get a different bubble tint from gains; a zero change
							// produces neither a bubble nor text.
							lossBubble.tint = 16711680;
							AppHolder.addPopup(lossBubble);
						}
					}
					break;
				}
				case 2: // 改变声望值
				{
					int reputation = dis.readInt();
					// Reputation is added whatever its sign, but only a gain produces a bubble and
					// a text line.
					GameData.playerData.reputation.add(reputation);
					if (reputation > 0) {
						String reputationText = GameUtil.formatString(
								R.string.GetItem_reputation,
								new String[] { String.valueOf(reputation) });
						AppHolder.addPopup(new NoticeBubble(reputationText, 2));
						result += GameUtil.formatString(
								R.string.GetItem_getReputation,
								new String[] { String.valueOf(reputation) });
					}
					break;
				}
				case 3:
				{
					int coupon = dis.readInt();
					if (coupon > 0) {
						// Coupon is overwritten, not added, and only when positive.
						GameData.playerData.coupon = coupon;
					}
					break;
				}
				case 4:
				{
					int energy = dis.readInt();
					// Energy is overwritten unconditionally, even with zero or a negative value.
					GameData.playerData.energy = energy;
					break;
				}
				case 5: // 改变金币
				{
					long gold = dis.readLong();
					GameData.playerData.gold.set(gold);
					break;
				}
				case 6: // 改变钻石
				{
					long diamond = dis.readInt();
					GameData.playerData.diamond = diamond;
					break;
				}
				case 7: // 改变水晶
				{
					long crystal = dis.readLong();
					GameData.playerData.crystal.set(crystal);
					break;
				}
				case 8: // 改变斗志相关的属性
				{
					int power = dis.readInt();

					// Power is added with its sign; only a gain is announced.
					GameData.playerData.power=GameData.playerData.power + power;
					if (power > 0) {
						String powerText = GameUtil.formatString(R.string.GetItem_power,
								new String[] { String.valueOf(power) });
						AppHolder.addPopup(new NoticeBubble(powerText, -1));
						String previous = result;
						String gainText = GameUtil.formatString(
								R.string.GetItem_getPower,
								new String[] { String.valueOf(power) });
						result = previous + gainText;
					}
					break;
				}
				case 9: // 改变技能相关的属性
				{
					int skillPoints = dis.readInt();
					if (skillPoints > 0) {
						// Skill, honor, soul, arena and prestige points below follow the same
						// rule: replace the value only when the new one is positive.
						GameData.playerData.skillPoints = skillPoints;
					}
					break;
				}
				case 10: // 改变荣誉相关的属性
				{
					int honorPoints = dis.readInt();
					if (honorPoints > 0) {
						GameData.playerData.honorPoints = honorPoints;
					}
					break;
				}
				case 11: // 改变 阴魂值
				{
					int soulPoints = dis.readInt();
					if (soulPoints > 0) {
						GameData.playerData.soulPoints = soulPoints;
					}
					break;
				}
				case 12: // 改变 竞技值
				{
					int arenaPoints = dis.readInt();
					if (arenaPoints > 0) {
						GameData.playerData.arenaPoints = arenaPoints;
					}
					break;
				}
				case 13: // 改变属性
				{
					byte actorCount = dis.readByte(); // 数目
					int actorIndex = 0;
					while (actorIndex < actorCount) {
						// An id of -1 targets the player itself; any other id is looked up among
						// the player's actors.
						int actorId = dis.readInt(); // -1 表示玩家自身
						byte attrCount = dis.readByte(); // 属性数目

						Actor target = GameData.playerData;
						if (actorId != -1) {
							Actor player = GameData.playerData;
							target = player.getActorById(actorId);
						}
						int attrIndex = 0;
						while (attrIndex < attrCount) {
							byte attrType = dis.readByte(); // index
							int value = dis.readInt();
							// When the actor is not found, its attribute pairs are still read and
							// thrown away, so the stream stays aligned for the next actor.
							if (target != null) {
								target.setAttribute(attrType, value);
								if (attrType <= 28) {
									String[] unitNames = BattleUnit.unitNames;
								}
								// Attribute index 50 additionally makes the player recompute its
								// derived attributes.
								if (attrType == 50) {
									GameData.playerData.refreshAttributes();
								}
							}
							attrIndex += 1;
						}
						actorIndex += 1;
					}
					break;
				}
				case 14: // 改变经验点
				{
					int exp = dis.readInt();
					// Experience here only adds text and leaves player state unchanged; type 17 is
					// the case that adds experience.
					if (exp > 0) {
						result += LoongActivity.activity
								.getString(R.string.GetItem_uGot)
								+ GameUtil.formatNumber(exp)
								+ LoongActivity.activity
										.getString(R.string.General_point)
								+ LoongActivity.activity
										.getString(R.string.GetItem_exp) + "\n";
					}
					break;
				}
				case 15: // 改变钱
				{
					int money = dis.readInt();
					GameData.playerData.money.add(money);
					if (money != 0) {
						// A positive amount gets an explicit plus sign; a negative one already
						// carries its minus: 50 gives " +50", -30 gives " -30".
						String sign = " ";
						if (money > 0) {
							sign = " +";
						}

						String amountText = sign + String.valueOf(money);
						String bubbleText = amountText
								+ GameUtil.formatString(R.string.GetItem_money,
										new String[0]);
						NoticeBubble bubble = new NoticeBubble(bubbleText, 6);
						if (money < 0) {
							bubble.tint = 16711680;
						}
						AppHolder.addPopup(bubble);
					}
					// A money loss produces a tinted bubble but no text line.
					if (money > 0) {
						String gainText = GameUtil.formatString(
								R.string.GetItem_getMoney,
								new String[] { String.valueOf(money) });
						result += gainText;
					}
					break;
				}
				case 16: // 改变VIP等级
				{
					int raw = dis.readInt();
					// Only the low byte of the int is kept as the VIP level; the text then shows
					// the level read back after setVipLevel.
					byte vipLevel = (byte) raw;
					GameData.playerData.setVipLevel(vipLevel);
					String vipText = GameUtil.formatString(R.string.GetItem_vip,
							new String[0]);
					String line = vipText + GameData.playerData.vipLevel + "\n";
					result += line;
					LevelUpEffects.queueVipLevelUp();
					break;
				}
				case 17: // 增加经验值
				{
					int experience = dis.readInt();
					if (experience > 0) {
						GameData.playerData.exp.add(experience);
					}
					break;
				}
				case 18: // 士气
				{
					int offset = dis.readInt();
					// Morale and pet experience are added with their sign, so both can go down.
					GameData.playerData.morale += offset;
					Log.d("moraleChange", "offset = " + offset
							+ "now morale is " + GameData.playerData.morale);
					break;
				}
				case 19: // 威望
				{
					int prestige = dis.readInt();
					if (prestige > 0) {
						GameData.playerData.prestige = prestige;
					}
					break;
				}
				case 20:
				{
					int petExp = dis.readInt();
					GameData.playerData.petExp += petExp;
					break;
				}
				default:
					break;
				}
			}
		} catch (IOException io1) {

			io1.printStackTrace();
		}

		return result;
	}

	/**
	 * 事件触发后，检索所有发生的事件，提取所有需要显示的奖励
	 */
	public static void processPendingDrops() {
		Object[] items;

		// 提取所有获得道具列表 pendingPackets
		synchronized (pendingPackets) {
			// The queue is copied and cleared under its own lock, so producers can keep adding
			// while the slower parsing below runs outside the lock.
			items = new Object[pendingPackets.size()];
			pendingPackets.copyInto(items);
			pendingPackets.removeAllElements();
		}

		// 逐个解析，将生成的显示文本加入 pendingMessages
		for (int i = 0; i < items.length; i++) {
			PacketBuffer item = (PacketBuffer) items[i];
			// Each packet may yield several lines; all of them are appended to pendingMessages in
			// packet order.
			String[] itemInfos = buildRewardMessages(item);

			for (int j = 0; j < itemInfos.length; j++) {
				pendingMessages.addElement(itemInfos[j]);
			}
		}
	}

	/**
	 * 解析奖励包并刷新背包界面
	 * 
	 * @param bagData
	 *            网络返回包信息信息
	 * @return 要显示的文本行
	 */
	public static String[] parseAndRefreshBag(PacketBuffer bagData) {
		// The bag grid is refreshed only when the player-detail window is open and holds a
		// component named bagGrid.
		String[] messages = buildRewardMessages(bagData);
		// 刷新包裹
		DialogWindow dialog = Tracker.getHandler().findWindow(
				"frmPlayerDetailUI");
		if (dialog != null) {
			ItemGrid grid = (ItemGrid) dialog.findComponent("bagGrid");
			if (grid != null) {
				grid.refresh();
			}
		}

		return messages;
	}

	/**
	 * 解析物品组，返回获得后增长的视图
	 * 
	 * @param data
	 *            网络返回包信息信息
	 * @return 数量变化的道具视图
	 */
	private static Item[] parseItemList(byte[] data) {
		Item[] items = null;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			// Each entry is a kind byte (0 for bag or warehouse, anything else for equipment), an
			// item id and the item's new absolute count, which is kept in typeId.
			dis.readByte(); // 子包类型
			byte count = dis.readByte(); // 数目
			items = new Item[count];
			for (int i = 0; i < count; i++) {

				byte type = dis.readByte(); // 类型
				int itemId = dis.readInt();
				int snapshotCount = dis.readInt();

				Item item = null;
				if (type == 0) {
					item = GameData.playerData.findBagItem(itemId, false);
					if (item == null) {
						item = GameData.playerData.findWarehouseItem(itemId);
					}
				} else {
					item = GameData.playerData.findEquipItem(itemId);
				}

				int isIncreaseItem = 0;
				if (item != null) {
					// The change is the new count minus the stored one: a stored 3 and a snapshot
					// of 5 give 2. Unknown items keep a change of 0.
					isIncreaseItem = snapshotCount - item.typeId;
				}
				// Only bag-side gains reach the layout; losses and equipment changes do not.
				if (isIncreaseItem > 0 && type == 0) {
					getInstance().updateLayout(item, isIncreaseItem);
				}
				// 总是使用最新的数量

				if (item != null) {
					// The stored count always becomes the snapshot, whatever the change was, and
					// the player data is marked dirty.
					item.typeId = snapshotCount;
					GameData.playerData.dirty = true;
					if (type == 0) {
						Item viewItem = new Item();
						viewItem.groupId = item.groupId;
						viewItem.graphic = item.graphic;
						viewItem.graphicId = item.graphicId;
						viewItem.name = item.name;
						// The returned view copy carries the change rather than the count, so the
						// caller sums changes per group. Equipment entries and unknown ids leave a
						// null slot.
						viewItem.typeId = isIncreaseItem;
						viewItem.quality = item.quality;
						items[i] = viewItem;
					}
				}
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
		return items;
	}

	/**
	 * 取出并清空待显示的消息
	 * 
	 * @return 待显示的消息
	 */
	public static String[] drainPendingMessages() {
		// Messages are copied out in queue order, then the queue is cleared.
		String[] messages = new String[pendingMessages.size()];
		for (int i = 0; i < pendingMessages.size(); ++i) {
			messages[i] = (String) pendingMessages.elementAt(i);
		}
		pendingMessages.removeAllElements();

		return messages;
	}

	/**
	 * 解析并构建获得道具显示ui结果
	 * 
	 * @param packetData
	 *            网络返回包信息信息
	 * @return 要显示的文本行
	 */
	private static String[] buildRewardMessages(PacketBuffer packetData) {
		// Bubbles are shown (notify = 1) when the current scene id is in excludedItemIds, or
		// otherwise when any open window's name is in allowedUiNames.
		int notify = 0;
		int itemCount = packetData.readShort();
		int currentSceneId = Scene.getCurrentScene().getSceneId();
		int id = excludedItemIds.indexOf(Integer.valueOf(currentSceneId));
		if (id == -1) {
			Set openWindows = Tracker.getHandler().getOpenWindowNames();
			Iterator windowNames = openWindows.iterator();
			while (windowNames.hasNext()) {
				String windowName = (String) windowNames.next();
				if (allowedUiNames.indexOf(windowName) != -1) {
					notify = 1;
					break;
				}
			}
		} else {
			notify = 1;
		}
		// Both maps are keyed by groupId: the first map sums count changes per group, the second
		// keeps the first item seen in a group for its name, quality and icon.
		Map groupUpdateCounts = new HashMap();
		Map groupFirstItems = new HashMap();

		String result = "";
		for (int i = 0; i < itemCount; i++) {
			// The first byte of each sub-packet selects its parser; every parser reads that byte
			// again and skips it.
			byte[] dataBuf = packetData.readByteArray();

			// 按子包类型分别处理
			switch (dataBuf[0]) {

			// 应用奖励
			case 1:
				result += applyRewards(dataBuf);
				break;

			case 2: {
				Item[] groupItems1 = parseAddedItems(dataBuf);

				// Added items contribute their positive count, removed items a negated count and
				// recounted items their change, so one group can net out: +3 added and -1 removed
				// gives 2.
				for (Item item : groupItems1) {
					if (item == null) {
						continue;
					}
					Integer updateCount = (Integer) groupUpdateCounts
							.get(item.groupId);
					if (updateCount == null) {
						groupUpdateCounts.put(item.groupId, item.typeId);
						groupFirstItems.put(item.groupId, item);
						continue;
					} else {
						groupUpdateCounts.put(item.groupId, updateCount + item.typeId);
					}
				}
				break;
			}
			case 3: {
				Item groupItems2[] = parseRemovedItems(dataBuf);

				for (Item item : groupItems2) {
					if (item == null) {
						continue;
					}
					Integer updateCount = (Integer) groupUpdateCounts
							.get(item.groupId);
					if (updateCount == null) {
						groupUpdateCounts.put(item.groupId,
								Integer.valueOf(item.typeId));
						groupFirstItems.put(item.groupId, item);
						continue;
					} else {
						groupUpdateCounts.put(item.groupId,
								Integer.valueOf(updateCount.intValue()
										+ item.typeId));
					}
				}
				break;
			}
			case 4: {
				Item groupItems3[] = parseItemList(dataBuf);

				for (Item item : groupItems3) {
					if (item == null) {
						continue;
					}
					Integer updateCount = (Integer) groupUpdateCounts
							.get(item.groupId);
					if (updateCount == null) {
						groupUpdateCounts.put(item.groupId,
								Integer.valueOf(item.typeId));
						groupFirstItems.put(item.groupId, item);
						continue;
					} else {
						groupUpdateCounts.put(item.groupId,
								Integer.valueOf(updateCount.intValue()
										+ item.typeId));
					}
				}
				break;
			}
			case 6: {
				// Types 6 and 7 change items in place and add nothing to the per-group totals.
				applyItemUpdates(dataBuf);
				break;
			}
			case 7: {
				clearItemCounts(dataBuf);
				break;
			}
			default:
				break;
			}
		}

		// 下面开始组装实际显示的UI信息
		for (Iterator keyIterator = groupUpdateCounts.keySet().iterator(); keyIterator
				.hasNext();) {
			// HashMap iteration order is unspecified, so the group lines can come out in any
			// order.
			Integer groupKey = (Integer) keyIterator.next();
			int groupId = groupKey.intValue();
			Item firstItem = (Item) groupFirstItems.get(Integer.valueOf(groupId));
			int totalCount = ((Integer) groupUpdateCounts.get(Integer
					.valueOf(groupId))).intValue();
			if (firstItem != null) {
				// Builds markup of the form <c + hex outline color for the quality + >[name]</c> x
				// count, always using the absolute count.
				String itemText = "<c"
						+ Integer.toHexString(UiPainter
								.outlineColorAt(firstItem.quality)) + ">["
						+ firstItem.name + "]</c> x "
						+ Math.abs(totalCount);

				String labeledText;
				// Only gains and zero totals are added to the returned text; a loss appears at
				// most as a bubble.
				if (totalCount >= 0) {
					String gainLabel = GameUtil.formatString(
							R.string.GetItem_getitem, new String[0]);
					labeledText = gainLabel + itemText;
					String updated = result + labeledText + "\n";
					result = updated;
				} else {
					String loseLabel = GameUtil.formatString(
							R.string.GetItem_lose, new String[0]);
					labeledText = loseLabel + itemText;
				}

				// A bubble is shown for gains and losses alike, iconed with the group's first item
				// and tinted with its quality color.
				if (notify != 0) {
					String bubbleText;
					if (totalCount >= 0) {
						bubbleText = "获得" + labeledText;
					} else {
						bubbleText = "失去" + labeledText;
					}

					NoticeBubble bubble = new NoticeBubble(bubbleText, 3);
					bubble.icon = firstItem;
					bubble.tint = UiPainter
							.outlineColorAt(firstItem.quality);

					AppHolder.addPopup(bubble);

				}
			}
		}

		// 删除最后的回车字符
		while (result.endsWith("\n")) {
			// Trailing newlines are stripped, so the split below produces no empty last line.
			result = result.substring(0, result.length() - 1);
		}

		System.out.println(result);
		return UiPainter.splitByChar(result, '\n');
	}

	/**
	 * Created on first call; there is no locking around the null check.
	 */
	public static ItemManager getInstance() {
		if (instance == null) {
			instance = new ItemManager();
		}
		return instance;
	}

	/** 解析更新道具的信息并替换原有道具，总是返回空串 */
	private static String applyItemUpdates(byte[] data) {
		// Each record is a full item that replaces the player's copy; the returned string is
		// always empty and the caller ignores it.
		String itemName = "";
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			dis.readByte(); // 子包类型
			byte snapshotCount = dis.readByte(); // 数目
			for (int i = 0; i < snapshotCount; i++) {
				Item item = new Item();
				item.load(dis);

				// 直接替换原来的值
				GameData.playerData.updateItem(item);
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
		return itemName;
	}

	/** 解析获得的新道具，加入玩家道具并返回这些道具 */
	private static Item[] parseAddedItems(byte[] data) {
		Item[] items = null;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			dis.readByte(); // 子包类型
			byte count = dis.readByte(); // 数目
			items = new Item[count];
			for (int i = 0; i < count; i++) {
				Item item = new Item();
				item.load(dis);
				// Each loaded item is added to the player and recorded in the layout with its own
				// count as the increase.
				GameData.playerData.addItem(item);
				items[i] = item;
				getInstance().updateLayout(item, item.typeId);
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
		return items;
	}

	/** 清除道具的数量 */
	private static String clearItemCounts(byte[] data) {
		String s = "";
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			dis.readByte(); // 子包类型
			byte count = dis.readByte(); // 数目
			for (int i = 0; i < count; i++) {
				// Ids with no matching item are skipped; a match has its count set to 0.
				int id = dis.readInt();
				Item item = GameData.playerData.lookupItem(id);
				if (item != null) {
					item.typeId = 0;
				}
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
		return s;
	}

	/** 解析删除道具的信息，返回数量取反后的道具 */
	private static Item[] parseRemovedItems(byte[] data) {
		Item[] items = null;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			dis.readByte(); // 子包类型
			byte count = dis.readByte(); // 数目
			items = new Item[count];
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				Item item = GameData.playerData.findStoredItem(id);
				if (item != null) {
					// Negates the count on the stored object itself, not on a copy; unknown ids
					// leave a null slot that the caller skips.
					item.typeId = -item.typeId;
					items[i] = item;
				}
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
		return items;
	}

	private void updateLayout(Item groupItem, int updateCount) {
		// Counts accumulate per Item key: two updates of 2 and 3 for the same item leave 5.
		Object previous = itemCounts.get(groupItem);
		int total = 0;
		if (previous != null) {
			int previousCount = ((Integer) itemCounts.get(groupItem)).intValue();
			total = 0 + previousCount;
		}
		int newCount = total + updateCount;

		itemCounts.put(groupItem, Integer.valueOf(newCount));
		if (rowHeight < 20) {
			rowHeight = 20;
		}
		// 计算显示的行数
		rowCount = 0;
		// Rows are the optional header, one row per extra item, and one row per three counted
		// items, rounded up: 7 items give (7 - 1) / 3 + 1 = 3.
		if (hasHeader != 0) {
			rowCount += 1;
		}
		rowCount += extraItems.size();
		if (itemCounts.size() > 0) {
			rowCount += (itemCounts.size() - 1) / 3 + 1;
		}
		// 计算UI面板的尺寸和位置

		panelHeight = GameUtil.cellSize * 6 + 30 + 4;
		int textWidth = GameUtil.measurer.measureWidth("EXP + 99999");

		panelHeight += textWidth;
		// One row beyond rowCount plus 10 pixels: 3 rows at height 20 give 90.
		contentHeight = (rowCount + 1) * rowHeight + 10;

		// Centers the panel across a 480-pixel width: a size of 300 gives 90.
		panelLeft = (480 - panelHeight) / 2;
		panelTop = AreaManager.scrollBaseY + 20;
		selectedKey = -1L;
	}

	/** Reads a reward packet (48.16) and returns its text lines, as the bag parser does. */
	public static String[] readMessages(PacketBuffer packet) {
		// Unlike parse, this leaves the bag grid as it is.
		return buildRewardMessages(packet);
	}

	public static String[] parse(PacketBuffer packet) {
		// Same text result as readMessages, plus a refresh of the bag grid.
		return parseAndRefreshBag(packet);
	}
}
