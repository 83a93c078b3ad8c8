/*
 * Turns each reply from the game server into changes to shared game state and open screens.
 * dispatch rewinds the buffer, then either treats the packet as an error reply (flag bit set) and
 * shows its message wherever the user is, or switches on fromId. Small groups are handled inline,
 * and fromId 16, 48, 49, 50, 52 and 53 go to private handlers that switch on toId. Every handler
 * reads fields in the exact order they were written, so a read can't be dropped even when its
 * value is ignored. Results go into static state such as GameData.playerData and scene singletons,
 * and then any window found open by name through Tracker is refreshed.
 */
package com.galvoria.brave.dispatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Message;
import android.util.Log;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.scene.ArenaPage;
import com.mibetra.brave.scene.CampScreen;
import com.mibetra.brave.scene.FarmPlot;
import com.mibetra.brave.scene.FarmScene;
import com.mibetra.brave.scene.FateBagPanel;
import com.mibetra.brave.scene.HomeScreen;
import com.mibetra.brave.scene.InstanceStage;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.scene.StageScene;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.scene.model.Goods;
import com.mibetra.brave.scene.model.LotteryPrize;
import com.mibetra.brave.scene.model.RewardEntry;
import com.mibetra.brave.game.reward.GoldReward;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.service.PayCallback;
import com.mibetra.brave.service.PayHelper;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.BattleBuffDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.RewardScreen;
import com.mibetra.brave.ui.ShopPanel;
import com.mibetra.brave.ui.activity.BugFeedBackActivity;
import com.mibetra.brave.ui.dragonball.EffectPlayer;
import com.mibetra.brave.ui.dragonball.GridCell;
import com.mibetra.brave.ui.dragonball.PrizeDialog;
import com.mibetra.brave.ui.dragonball.SigninPanel;
import com.mibetra.brave.ui.dragonball.UpgradePanel;
import com.mibetra.brave.ui.dragonball.Widget;
import com.downjoy.Downjoy;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.GameEvents;
import com.galvoria.brave.ItemManager;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.bubble.NoticeBubble;
import com.galvoria.brave.bubble.TextBubble;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.chat.ChatMessage;
import com.galvoria.brave.dispatch.chat.RewardTier;
import com.galvoria.brave.dispatch.chat.LivenessItem;
import com.galvoria.brave.chat.MapObject;
import com.galvoria.brave.dispatch.chat.MessageSender;
import com.galvoria.brave.dispatch.chat.ProgressEntry;
import com.galvoria.brave.dispatch.chat.RankEntry;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.dispatch.chat.StepState;
import com.galvoria.brave.chat.TaskEvent;
import com.galvoria.brave.dispatch.chat.TaskStep;
import com.galvoria.brave.item.AttrList;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.home.GridButton;
import com.galvoria.home.PrizeItem;
import com.galvoria.home.RewardClaim;
import com.galvoria.home.TaskQueue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class PacketDispatcher {
	/**
	 * Both titles are resolved from LoongActivity.instance when the class loads, so that instance
	 * must already exist the first time this class is touched.
	 */
	private static final String sysMsgTitle = LoongActivity.instance
			.getString(R.string.General_sysMsg);
	private static final String acceptTaskTitle = LoongActivity.instance
			.getString(R.string.CommonProcessor_acceptTask);
	public static Hashtable entries = new Hashtable();

	/**
	 * Entry point for one received packet. Each branch below reads its fields in wire order
	 * starting from the rewound position, so the rewind has to stay before any read.
	 */
	public static void dispatch(PacketBuffer packet) {
		packet.rewind();

		// An error reply carries a major and a minor type byte and then a message string. The rest
		// of this branch only decides where that message is shown.
		if (packet.hasFlagBit()) { // error reply

			byte majorType = packet.readByte();
			byte minorType = packet.readByte();
			System.out.println("Error Type[]: " + majorType + "."
					+ minorType + " , " + packet.flags);
			String msg = packet.readString();
			Log.d("下发信息", msg);
			// The feedback activity counts as showing only if it has an instance and it is the top
			// activity of the topmost running task, which getRunningTasks(1) returns.
			Activity feedbackActivity = BugFeedBackActivity.instance;
			boolean isBugFeedBackTop;
			if (feedbackActivity != null) {
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) feedbackActivity
						.getSystemService("activity")).getRunningTasks(1);
				String cmpname;
				if (runningTaskInfos != null) {
					cmpname = runningTaskInfos.get(0).topActivity.toString();
					Log.e("cmpname", "cmpname:" + cmpname);
				} else {
					cmpname = null;
				}
				// ComponentName.toString() has the form "ComponentInfo{package/class}"
				isBugFeedBackTop = cmpname != null
						&& cmpname.endsWith("BugFeedBackActivity}");
			} else {
				isBugFeedBackTop = false;
			}

			// There are three ways to show the error. If the feedback screen is on top, it gets
			// submitState -1 and a what=-1 message, the failure counterpart of the 127.2 success
			// path. If the current scene's id is 11, the login scene shows its retry dialog.
			// Otherwise the loading indicator and any modal are cleared and a standalone error
			// dialog is added.
			if (isBugFeedBackTop) {
				BugFeedBackActivity.instance.submitState = -1;
				Message message = BugFeedBackActivity.instance.handler.obtainMessage();
				message.what = -1;
				BugFeedBackActivity.instance.handler.sendMessage(message);
				Log.d("sucess", String.valueOf(BugFeedBackActivity.instance.submitState));
			} else if (Scene.current().getSceneId() == 11) {
				Scene.loginScene().showRetryDialog();
			} else {
				Tracker.getTracker().hide(LoadingUI.loadingName);
				Tracker.getTracker().dismissModal();
				BaseDialog bd = new BaseDialog("msg_error", msg, true,
						BaseDialog.defaultStyle, null);
				bd.prepare();
				Tracker.getTracker().addWindow(bd);

				// Scene-specific cleanup after the dialog is added. The start scene's dialog gets
				// a PanelRefreshListener, the team scene is left as is, the instance scene stops
				// waiting and the event scene resets its state.
				if (Scene.current() == Scene.startScene()) {
					bd.setListener(new PanelRefreshListener());
				} else if (Scene.current() != Scene.teamScene()) {
					if (Scene.current() == Scene.instanceScene()) {
						Log.d("iswaiting", "set false in common processor");
						Scene.instanceScene().waiting = false;
					} else if (Scene.current() == Scene.eventScene()) {
						Scene.eventScene().resetState();
					}
				}
			}

			// An error reply for 17.14 also clears the map's notice-bubble state, whichever of the
			// three display paths was taken.
			if (packet.fromId == 17 && packet.toId == 14) {
				MapObject.curNtcBubble = null;
				MapObject.isShowNoticeBubble = false;
			}

		} else {
			// Normal replies are routed by fromId. Unknown fromId or toId values are ignored and
			// their body is never read.
			switch (packet.fromId) {
			// For -1.-2, scene 0 hands over to the login scene through the start scene's
			// changeScene. Any other scene uses gotoScene(11). The inner break leaves the whole
			// switch.
			case -1: {
				if (packet.toId == -2) {
					if (Scene.current().getSceneId() == 0) {
						Scene.startScene().changeScene(Scene.loginScene());
						break;
					}
					Scene.gotoScene(11);
				}
			}
				break;
			case 16:
				handleAccountPacket(packet);
				break;
			case 48:
				handleCityPacket(packet);
				break;
			case 49:
				handleGamePacket(packet);
				break;
			case 50:
				handleHeroPacket(packet);
				break;
			// fromId 51 is dispatched inline. Most toIds pass the buffer straight to the hunt
			// scene, which reads its own fields.
			case 51: {
				switch (packet.toId) {
				case 2:
					Scene.huntScene().onHuntInfo(packet);
					break;
				case 4:
					Scene.huntScene().onPrayResult(packet);
					break;
				case 6:
					Scene.huntScene().onItemList(packet);
					break;
				case 8:
					Scene.huntScene().onRemoveItems(packet);
					break;
				case 10:
					Scene.huntScene().onRemoveListItems(packet);
					break;
				case 12:
					Scene.huntScene().onGainItem(packet);
					break;
				// Fate update. A partnerId of 0 or more updates that partner, and nothing happens
				// if it isn't found. A negative id updates the player. The bag panel and the hunt
				// upgrade window are redrawn only while the panel exists.
				case 14: {
					int fateId = packet.readInt();
					byte[] fateData = packet.readByteArray();
					int partnerId = packet.readInt();
					if (partnerId >= 0) {
						BattleUnit partner = GameData.playerData.findPartner(partnerId);
						if (partner != null) {
							partner.updateFate(fateId, fateData);
						}
					} else {
						GameData.playerData.updateFate(fateId, fateData);
					}
					if (FateBagPanel.instance != null) {
						FateBagPanel.instance.refresh();
						FateBagPanel panel = FateBagPanel.instance;
						Tracker.getTracker().findWindow("hunt_upgrade_container")
								.getRoot().refresh();
						FateBagPanel.instance.refreshEquipSlots();
					}
				}
					break;
				// Replaces the whole fate bag from one byte array.
				case 17: {
					byte[] bagData = packet.readByteArray();
					GameData.playerData.loadFateBag(bagData);
				}
					break;
				// Fate level-up result. The byte array is read only while the bag panel is open,
				// and an empty array skips loading.
				case 18: {
					Tracker.getTracker().dismissModal();
					if (FateBagPanel.instance != null) {
						FateBagPanel.instance.refresh();
						FateBagPanel.instance.refreshEquipSlots();
						FateReward fate = new FateReward();
						byte[] fateData = packet.readByteArray();
						if (fateData.length > 0) {
							fate.load(fateData);
							FateBagPanel panel = FateBagPanel.instance;
							// The dialog appears only when the loaded level is above the panel's
							// lastLevel. For example, lastLevel 3 and fate.level 4 show the
							// level-up text with the quality-coloured title and "4".
							if (fate.level > panel.lastLevel) {
								BaseDialog.show("", GameUtil.getText(
										R.string.HuntFateBag_LevelUp,
										new String[] {
												GameUtil.colorText(fate.title,
														UiPainter.qualityColor(fate.category)),
												String.valueOf(fate.level) }));
							}
						}
					}
				}
					break;
				case 20:
					Scene.huntScene().onRemoveItem(packet);
					break;
				// Equip result, read only while the bag panel is open. pivot -1 and -2 pick the
				// two dialogs below. Any negative pivot drops the pending fate. Otherwise pivot is
				// a 1-based slot number.
				case 22: {
					if (FateBagPanel.instance != null) {
						Tracker.getTracker().dismissModal();
						byte pivot = packet.readByte();
						if (pivot == -1) {
							BaseDialog.show("", GameUtil.getText(
									R.string.HuntFateBag_Duplicate, new String[0]));
						} else if (pivot == -2) {
							BaseDialog.show("", GameUtil.getText(
									R.string.HuntFateBag_EquipFull, new String[0]));
						}
						FateBagPanel panel = FateBagPanel.instance;
						if (pivot < 0) {
							panel.pendingEquipFate = null;
						} else if (panel.pendingEquipFate != null) {
							GameData.playerData.fateBag.remove(panel.pendingEquipFate);
							Actor hero;
							// selectedIndex -1 means the player's own fates. Any other index picks
							// a partner id out of panel.fateIds.
							if (panel.selectedIndex == -1) {
								hero = GameData.playerData;
							} else {
								hero = GameData.playerData
										.findPartner(panel.fateIds[panel.selectedIndex]);
							}
							if (hero != null) {
								// A 1-based slot maps to array index pivot-1 and to the widget
								// named by the slot. For example, pivot 2 writes fates[1] and sets
								// the icon of "equipfate2".
								hero.fates[pivot - 1] = panel.pendingEquipFate;
								((GridCell) panel.layout.find("equipfate" + (int) pivot))
										.setIcon(panel.pendingEquipFate.sprite);
							}
						}
						FateBagPanel.instance.refresh();
						FateBagPanel.instance.refreshEquipSlots();
					}
				}
					break;
				// Unload result. The byte is read before the panel check, so it is consumed even
				// when no panel is open.
				case 24: {
					byte result = packet.readByte();
					if (FateBagPanel.instance != null) {
						Tracker.getTracker().dismissModal();
						if (result == -1) {
							BaseDialog.show("", GameUtil.getText(
									R.string.HuntFateBag_Full, new String[0]));
						}
						FateBagPanel panel = FateBagPanel.instance;
						// Only a positive result with a recorded unloadSlot clears a slot. For
						// example, unloadSlot 3 clears fates[2] and resets unloadSlot to -1 so a
						// repeated reply clears nothing.
						if (result > 0 && panel.unloadSlot > 0) {
							FateReward[] fates;
							if (panel.selectedIndex == -1) {
								fates = GameData.playerData.fates;
							} else {
								Actor partner = GameData.playerData
										.findPartner(panel.fateIds[panel.selectedIndex]);
								fates = partner != null ? partner.fates : null;
							}
							if (fates != null) {
								fates[panel.unloadSlot - 1] = null;
								panel.unloadSlot = -1;
							}
						}
						FateBagPanel.instance.refresh();
						FateBagPanel.instance.refreshEquipSlots();
					}
				}
					break;
				default:
					break;
				}
			}
				break;
			case 52:
				handleTaskPacket(packet);
				break;
			case 53:
				handleUpgradePacket(packet);
				break;
			case 55: {
				Log.d("Msaage", "receive msg------------------");
				switch (packet.toId) {
				// A chat line arrives as scene id, scene name, player id, player name and content,
				// in that order.
				case 2:
					int sceneId = packet.readInt();
					String sceneName = packet.readString();
					int playerId = packet.readInt();
					String playerName = packet.readString();
					String content = packet.readString();
					ChatMessage.add(sceneId, sceneName, playerId,
							playerName, content);
					break;
				case 4:
					// The detail response is parsed only while the chat scene is current.
					// Otherwise its body is left unread.
					if (Scene.current() == Scene.chatScene())
						Scene.chatScene().handleDetailResponse(packet);
					break;
				default:
					break;
				}
			}
				break;
			case 56: {
				switch (packet.toId) {
				case 8: {
					// Item updates parse their own fields from the buffer.
					GameData.playerData.updateItems(packet);
				}
					break;
				default:
					break;
				}
			}
				break;
			case 57: {
				// The shop window is looked up once for both shop replies. It is cast to ShopPanel
				// only when found.
				DialogWindow pc = Tracker.getTracker().findWindow("shopContainer");
				switch (packet.toId) {
				// The item list is read and loaded only while the shop window is open.
				case 2: {
					if (pc != null) {
						byte[] data = packet.readByteArray();
						GameData.loadShopItems(data);
						((ShopPanel) pc).refreshList();
					}
				}
					break;
				case 4: {
					String errMsg = packet.readString();
					int goodsId = packet.readInt();
					// An empty error string means the purchase went through. The popup is built
					// from the local Goods record's count and name, and no popup appears when
					// goodsId isn't found.
					if (errMsg.length() == 0) {
						Goods goods = GameData.findGoods(goodsId);
						if (goods != null) {
							AppHolder
									.addPopup(new TextBubble("购买成功，获得"
											+ goods.count + "个" + goods.getName()));
							if (pc != null) {
								((ShopPanel) pc).reloadContent();
							}
						}
					}
				}
					break;
				default:
					break;
				}
			}
				break;
			case 58: {
				switch (packet.toId) {
				case 2: {
					GameConfig.get().play("tili_baoshi");
				}
					break;
				// 58.127 shows a confirm dialog whose listener is a VipPanelListener.
				case 127: {
					Tracker.getTracker().dismissModal();
					BaseDialog bd = BaseDialog.showConfirm("",
							GameUtil.getText(R.string.CommonProcessor_msg, new String[0]));
					bd.setListener(new VipPanelListener());
				}
					break;
				default:
					break;
				}
			}
				break;
			case 127: {
				switch (packet.toId) {
				case 2: {
					// A zero byte means the feedback submission was accepted. This path sets
					// submitState 1 and posts what=1, the success counterpart of the error path's
					// -1.
					if (packet.readByte() == 0) {
						BugFeedBackActivity.instance.submitState = 1;
						Message message = BugFeedBackActivity.instance.handler
								.obtainMessage();
						message.what = 1;
						Log.d("bug提交", String.valueOf(message.what));
						BugFeedBackActivity.instance.handler.sendMessage(message);
						BaseDialog.show("", "您的BUG已经提交，感谢您的支持！");

					}
				}
					break;
				default:
					break;
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles replies with fromId 16.
	 */
	private static void handleAccountPacket(PacketBuffer packet) {
		switch (packet.toId) {
		case 49:// 登录游戏
		{
			// While the current scene's id is 11, the login scene parses the whole reply itself,
			// so none of the reads below happen.
			if (Scene.current().getSceneId() == 11) {
				Scene.loginScene().onNameReply(packet);
				break;
			}
			byte errCode = packet.readByte();
			Tracker.getTracker().dismissModal();
			String msg = packet.readString();
			// Error code 0 stores the message string as GameLoginKey and opens the server list.
			// Any other code shows the string as an error.
			if (errCode == 0) {
				ValueStore.putString("GameLoginKey", msg);
				DialogWindow dw = Tracker.getTracker().openForm(
						"frmServerList", "ui_serverlist");
				Tracker.getTracker().addWindow(dw);
				break;
			}
			BaseDialog.show("", msg);
		}
			break;
		// Only a zero error code loads the VIP data and platform string, marks GameData
		// initialized and opens the VIP form.
		case 54: {
			int errcode = packet.readInt();
			if (errcode == 0) {
				GameData.loadVipInfo(packet.readByteArray());
				GameData.platform = packet.readString();
				GameData.initialized = true;
				DialogWindow vip = Tracker.getTracker().openForm(
						"frmVIP", "ui_vip");
				Tracker.getTracker().addWindow(vip);
			}

		}
			break;
		case 65: // 充值
		{
			int state = packet.readInt();
			String orderNum = packet.readString();
			int id = packet.readInt();
			String msg = packet.readString();
			// A non-zero state shows the server's message and stops before the recharge table is
			// searched.
			if (state != 0) {
				BaseDialog bd = new BaseDialog("", msg, true, BaseDialog.defaultStyle,
						null);
				bd.prepare();
				Tracker.getTracker().addWindow(bd);
				break;
			}
			int amount = 0;
			// The whole recharge list is scanned, so the last option with a matching id wins.
			// amount stays 0 when none matches.
			for (ItemData option : (List<ItemData>) GameData.rechargeList) {
				if (option.id == id) {
					amount = option.index;
				}
			}

			PayHelper.init();

			// A null order number or the literal "error" shows the failure dialog. Otherwise the
			// amount goes out divided by ten with integer division, so index 65 becomes 6.
			if (orderNum != null && !orderNum.equals("error")) {
				new String(orderNum);
				Downjoy.a().a(LoongActivity.instance, amount / 10, "stone",
						orderNum, new PayCallback());
				break;
			}
			BaseDialog bd = new BaseDialog("", "向服务器获取订单号失败",
					true, BaseDialog.defaultStyle, null);
			bd.prepare();
			Tracker.getTracker().addWindow(bd);

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles replies with fromId 49.
	 */
	private static void handleGamePacket(PacketBuffer packet) {
		switch (packet.toId) {
		// The segment is paused first, then the packet is handed to a LoadTask on a new thread.
		case 2: {
			AppHolder.instance.setPauseSegment(true);
			new Thread(new LoadTask(packet)).start();
		}
			break;
		// The received int is sent straight back as a 49.8 request.
		case 7: {
			GameUtil.send((byte) 49, (byte) 8, packet.readInt());
		}
			break;
		// The id becomes the active partner in the partner bar, the player data and the companion
		// scene. show 1 also makes it the displayed partner, and any other value sets
		// displayedPartnerId to 0.
		case 22: { // 选择的伙伴
			int guid = packet.readInt();
			byte show = packet.readByte();
			GameData.playerData.partnerBar.select(guid);
			GameData.playerData.activePartnerId = guid;
			Scene.companionScene().selectRole(guid);
			if (show == 1) {
				GameData.playerData.displayedPartnerId = guid;
			} else {
				GameData.playerData.displayedPartnerId = 0;
			}
		}
			break;
		case 23:
			GameEvents.handle(packet);
			break;
		case 24: {
			AppHolder.instance.setPauseSegment(true);
			new Thread(new MovieResponseTask(packet)).start();
		}
			break;
		// Same snapshot path as 48.39: the body is parsed into a ResourceIds and queued.
		case 25:
			TaskQueue.enqueue(readPlayerSnapshot(packet));
			break;
		case 33: {
			Tracker.getTracker().dismissModal();
			Scene.getWorldScene().onStageInfo(packet);
		}
			break;
		// All seven ints are read whatever the type. The star array swaps the third and fourth
		// values, so values 1..5 become {1,2,4,3,5}. Type 1 updates the normal panel, type 0 the
		// elite panel, and other types update nothing.
		case 37: {
			int stageType = packet.readInt();
			int value1 = packet.readInt();
			int value2 = packet.readInt();
			int value3 = packet.readInt();
			int value4 = packet.readInt();
			int value5 = packet.readInt();
			int progress = packet.readInt();
			if (stageType == 1) {
				StageScene.normalStagePanel().setStars(
						new int[] { value1, value2, value4, value3, value5 });
				StageScene.normalStagePanel().setProgress(progress);
				break;
			}
			if (stageType == 0) {
				StageScene.eliteStagePanel().setStars(
						new int[] { value1, value2, value4, value3, value5 });
				StageScene.eliteStagePanel().setProgress(progress);
			}
		}
			break;
		case 39: {
			Tracker.getTracker().dismissModal();
			Scene.getWorldScene().onEliteStageInfo(packet);
		}
			break;
		// Skill ids come as a short array followed by the remaining point count.
		case 41: {
			short[] skillIds = packet.readShortArray();
			int points = packet.readInt();
			GameData.playerData.skillData.load(skillIds, points);
		}
			break;
		// A non-empty string is an error to show. An empty one means the reset succeeded.
		case 43: {
			String msg = packet.readString();
			if (!msg.equals("")) {
				Tracker.getTracker().dismissModal();
				BaseDialog.show("", msg);
				break;
			}
			Scene.skillScene().onEliteReset();
		}
			break;
		// Each id is marked owned. The main menu is redrawn once, and only if at least one id had
		// a button.
		case 44: { // 更新编队
			int[] affectedHeroIds = packet.readIntArray();
			Scene.teamScene().setNewFunctionIds(affectedHeroIds);
			boolean refreshed = false;
			for (int heroId : affectedHeroIds) {
				Scene.markOwned(heroId);
				GridButton b = Tracker.getTracker().mainMenu.findButton(heroId);
				if (b != null) {
					b.setDirty(true);
					refreshed = true;
				}
			}
			if (refreshed) {
				Tracker.getTracker().mainMenu.refresh();
			}
			GameData.tickLiveness();
		}
			break;
		// All three arrays are read first. The home scene refreshes its team, liveness and goals,
		// and any other scene passes the arrays to the team scene. The second array is marked
		// complete either way.
		case 45: {
			int[] entryIds1 = packet.readIntArray();
			int[] celebrates = packet.readIntArray();
			String[] goalsMsg = packet.readStringArray();
			if (Scene.current() == Scene.homeScene()) {
				Scene.homeScene();
				HomeScreen.refreshTeam();
				Scene.homeScene();
				HomeScreen.refreshLiveness();
				Scene.homeScene();
				HomeScreen.refreshGoals();
			} else {
				Scene.teamScene().setNewCompanionIds(entryIds1);
				Scene.teamScene().setNewCompanionSlots(celebrates);
				Scene.teamScene().setNewCompanionNames(goalsMsg);
			}
			GameData.markTasksComplete(celebrates);

		}
			break;
		case 48: {
			if (Scene.current() == Scene.instanceScene()) {
				Scene.instanceScene().requestMoraleReset();
			}
		}
			break;
		case 49: {
			Scene.instanceScene().onBattleRewards(packet);
		}
			break;
		case 50: {
			int heroId = packet.readInt();
			boolean needTip = packet.readBoolean();
			int itemId = packet.readInt();
			Scene.instanceScene().onStageResult(heroId, needTip, itemId);
		}
			break;
		case 52: {
			Scene.instanceScene().onEmergenceMessage(packet);
		}
			break;
		case 55: {
			Tracker.getTracker().dismissModal();
			Scene.getWorldScene().onStageStarted(packet);
		}
			break;
		case 58: {
			Scene.teamScene().onCollectInfo(packet);
		}
			break;
		case 60: {
			// pendingItems is cleared before refilling, while pendingTasks is only appended to.
			GameData.pendingItems.clear();
			int[] itemIds = packet.readIntArray();
			int[] itemCounts = packet.readIntArray();
			int[] from = packet.readIntArray();
			int[] sellFlags = packet.readIntArray();
			int[] sellPrice = packet.readIntArray();
			// The five item arrays are parallel and indexed up to itemIds.length, so each must be
			// at least that long.
			for (int i = 0; i < itemIds.length; i++) {
				RewardEntry resource = new RewardEntry(itemIds[i], itemCounts[i], from[i],
						sellFlags[i]);
				resource.sellPrice = sellPrice[i];
				GameData.pendingItems.add(resource);
			}

			int[] taskIds = packet.readIntArray();
			int[] taskCounts = packet.readIntArray();
			int[] taskSources = packet.readIntArray();
			int[] taskValues = packet.readIntArray();
			for (int i = 0; i < taskIds.length; i++) {
				// Task entries pass taskCounts for both the count and the fourth argument. Their
				// buyPrice comes from the fourth array.
				RewardEntry resource = new RewardEntry(taskIds[i], taskCounts[i],
						taskSources[i], taskCounts[i]);
				resource.buyPrice = taskValues[i];
				GameData.pendingTasks.add(resource);
			}

			(ArenaPage.instance = new Item()).load(new DataInputStream(
					new ByteArrayInputStream(packet.readByteArray())));
			// The arena item is loaded into ArenaPage.instance before the target page opens, so
			// the page sees the new item.
			Scene.arenaScene();
			ArenaPage.openTargetPage();

		}
			break;
		case 64:
			Scene.campScene().onCampSync(packet);
			break;
		case 66:
			Scene.campScene().onBuffUpdate(packet);
			break;
		case 68:
			Scene.campScene().onJoinResult(packet);
			break;
		case 70:
			Scene.campScene().onHpStatus(packet);
			break;
		case 73:
			Scene.campScene().onBattleStatus(packet);
			break;
		case 79: {
			// The entry count comes before the blob. Entries are parsed from it one after another.
			int size = packet.readInt();
			GameData.playerData.rankEntries.clear();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					packet.readByteArray()));
			for (int i = 0; i < size; i++) {
				RankEntry entry = new RankEntry();
				try {
					entry.read(dis);
					if (entry.getRank() == -1) {
						entry.fixRank();
					}
					GameData.playerData.rankEntries.add(entry);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// After sorting with RankEntry.comparator, the top list is the first min(20, size)
			// entries. For example, 35 entries give 20 and 7 give 7. subList is a view backed by
			// rankEntries, so it holds only until that list is structurally changed.
			Collections.sort(GameData.playerData.rankEntries, RankEntry.comparator);
			GameData.playerData.topRankEntries = GameData.playerData.rankEntries.subList(0,
					GameData.playerData.rankEntries.size() > 20 ? 20
							: GameData.playerData.rankEntries.size());
			Scene.campScene();
			CampScreen.refreshRanking();
		}
			break;
		case 82: {
			Scene.campScene().onScoreUpdate(packet);
		}
			break;
		case 85: { // 商城列表
			GameData.shopData.clear();

			try {
				// The mode int sits outside the blob. Inside the blob are a byte count of gold
				// records, each an ignored int and a count, then a byte count of Items.
				RewardScreen.mode = packet.readInt();

				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(packet.readByteArray()));
				byte recordCount = dis.readByte();
				for (int i = 0; i < recordCount; i++) {
					dis.readInt();
					int itemCount = dis.readInt();
					GameData.shopData.add(new GoldReward(itemCount));
				}

				byte itemCount = dis.readByte();
				for (int i = 0; i < itemCount; i++) {
					Item item = new Item();
					item.load(dis);
					GameData.shopData.add(item);
				}
			} catch (IOException ex) {
			}
			// In the instance scene, the list arriving marks the stage's finish as pending and
			// shows the rewards.
			if (Scene.current().getSceneId() == Scene.instanceScene().getSceneId()) {
				Scene.instanceScene().setPendingFinish();
				Scene.instanceScene();
				InstanceStage.showPendingRewards();
			}
		}
			break;
		case 87: {
			boolean succ = packet.readBoolean();
			String msg = packet.readString();
			Tracker.getTracker().hide(LoadingUI.loadingName);
			// Success with a message shows it in a dialog. Success without one resumes the battle
			// scene if it is current. Failure opens the "battlefail2ndpop" reward screen.
			if (succ) {
				if (!msg.equals("")) {
					BaseDialog bd = new BaseDialog("", msg, true, BaseDialog.defaultStyle,
							null);
					bd.prepare();
					Tracker.getTracker().addWindow(bd);
					break;
				}
				if (Scene.current() == Scene.battleScene()) {
					Scene.battleScene().resumeBattle();
				}
				break;
			}
			RewardScreen rs = new RewardScreen("battlefail2ndpop");
			Tracker.getTracker().addWindow(rs);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the raw reply to the guide header and body files, then parses a scene id, a step id
	 * and a short count of TaskSteps, each in its own byte array. The one-time init runs only for
	 * the first snapshot parsed in the process.
	 */
	private static ResourceIds readPlayerSnapshot(PacketBuffer packet) {
		// The body is saved unzipped, so the saved header says so: its byte 15, compressed, is 0.
		byte[] header = packet.getHeader().clone();
		header[15] = 0;
		UiPainter.saveGuideFile(ResourceIds.headerPath, header);
		UiPainter.saveGuideFile(ResourceIds.bodyPath, packet.body);

		ResourceIds prize = new ResourceIds();
		prize.setSceneId(packet.readInt());
		prize.setStepId(packet.readInt());
		short entryCount = packet.readShort();
		for (int i = 0; i < entryCount; i++) {
			TaskStep entry = new TaskStep();
			entry.read(new DataInputStream(new ByteArrayInputStream(packet
					.readByteArray())));
			prize.addStep(entry);
		}
		if (!ResourceIds.initialized) {
			prize.init();
			ResourceIds.initialized = true;
		}
		return prize;
	}

	/**
	 * Handles replies with fromId 53.
	 */
	private static void handleUpgradePacket(PacketBuffer packet) {
		switch (packet.toId) {
		case 8: {
			int equipId = packet.readInt();
			int heroId = packet.readInt();
			int gold = packet.readInt();
			int price = packet.readInt();
			// One int and one string are consumed only to reach the byte array after them.
			packet.readInt();
			packet.readString();
			byte[] itemsInfo = packet.readByteArray();
			ByteArrayInputStream bai = new ByteArrayInputStream(itemsInfo);
			DataInputStream dis = new DataInputStream(bai);
			byte[] materialTypes = null;
			int[] materialCounts = null;
			try {
				// The materials blob is a byte count followed by pairs of a type byte and a count
				// int. If the first byte can't be read, both arrays stay null.
				byte size = dis.readByte();
				materialTypes = new byte[size];
				materialCounts = new int[size];
				for (int i = 0; i < size; i++) {
					materialTypes[i] = dis.readByte();
					materialCounts[i] = dis.readInt();
				}
			} catch (IOException ex) {
			}
			// The preview goes only to an UpgradePanel widget inside an open "frmUpgradeEquip"
			// window. The arguments pass price before gold.
			DialogWindow dw = Tracker.getTracker().findWindow("frmUpgradeEquip");
			if (dw != null) {
				Widget w = dw.findWidget("upgradePanel");
				if (w != null && w instanceof UpgradePanel) {
					((UpgradePanel) w).showPreview(equipId, materialTypes,
							materialCounts, heroId, price, gold, true);
				}
			}
		}
			break;
		case 22: {
			int equipId = packet.readInt();
			int heroId = packet.readInt();
			byte errCode = packet.readByte();

			// The panel is looked up before the error code is checked, so all fields are read even
			// when no panel is open.
			DialogWindow dw = Tracker.getTracker().findWindow("frmUpgradeEquip");
			Widget w;
			UpgradePanel up;
			if (dw != null && (w = dw.findWidget("upgradePanel")) != null
					&& w instanceof UpgradePanel) {
				up = (UpgradePanel) w;
			} else {
				up = null;
			}
			// Code 1 is the success layout: a short, an int, a name and a materials blob. Any
			// other code is followed by a message string instead.
			if (errCode == 1) {
				short gold = packet.readShort();
				// The cast keeps only the low 16 bits. For example, 70000 becomes 4464.
				short citao = (short) packet.readInt();
				String itemName = packet.readString();
				byte[] itemsInfo = packet.readByteArray();
				ByteArrayInputStream bai = new ByteArrayInputStream(itemsInfo);
				DataInputStream dis = new DataInputStream(bai);
				byte[] materialTypes = null;
				int[] mp = null;
				try {
					byte size = dis.readByte();
					materialTypes = new byte[size];
					mp = new int[size];
					for (int i = 0; i < size; i++) {
						materialTypes[i] = dis.readByte();
						mp[i] = dis.readInt();
					}

				} catch (IOException ex) {
				}
				if (up != null) {
					up.showResult(equipId, materialTypes, mp, gold, citao, itemName, heroId);
				}
				break;
			}

			String msg = packet.readString();
			if (up != null) {
				up.showError(equipId, msg, heroId);
			}
		}
			break;
		case 23: {
			int heroId = packet.readInt();
			byte type = packet.readByte();
			byte[] data = packet.readByteArray();
			Item item = new Item();
			item.load(new DataInputStream(new ByteArrayInputStream(data)));
			// A hero id of 0 equips the player. Otherwise the matching partner is equipped, and
			// nothing happens if none is found.
			if (heroId == 0) {
				GameData.playerData.equip(item, type);
				break;
			}
			BattleUnit bu = GameData.playerData.findPartner(heroId);
			if (bu != null) {
				bu.equip(item, type);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles replies with fromId 52.
	 */
	private static void handleTaskPacket(PacketBuffer packet) {
		switch (packet.toId) {
		case 1: {
			boolean questsRefreshed = false;
			// Each quest arrives in its own byte array. It is marked accepted before being added
			// and passed to LevelUpEffects.
			short questCount = packet.readShort();
			for (int i = 0; i < questCount; i++) {
				byte[] data = packet.readByteArray();
				TaskEvent quest = new TaskEvent();
				quest
						.read(new DataInputStream(new ByteArrayInputStream(
								data)));
				quest.accepted = true;
				GameData.playerData.addTask(quest);
				LevelUpEffects.update(quest);
			}
			short prizeCount = packet.readShort();
			// the last prize of type 2 is started once all are read
			ResourceIds lastQueuedPrize = null;
			for (int i = 0; i < prizeCount; i++) {
				byte[] data = packet.readByteArray();
				ResourceIds prize = new ResourceIds();
				try {
					prize.read(new DataInputStream(
							new ByteArrayInputStream(data)));

				} catch (IOException ex) {

				}
				// Type 2 prizes are queued and mark quests as refreshed. Type 3 prizes attach to
				// their quest if it exists. Other types are dropped. A prize whose read failed is
				// still classified by whatever type it holds.
				if (prize.getType() == 2) {
					TaskQueue.enqueue(prize);
					questsRefreshed = true;
					lastQueuedPrize = prize;
				} else if (prize.getType() == 3) {
					TaskEvent quest = GameData.playerData
							.findTask(prize.getTaskId());
					if (quest != null) {
						quest.prizes.add(prize);
					}
				}
			}
			// For example, three type 2 prizes all get queued but only the third is started.
			if (lastQueuedPrize != null) {
				lastQueuedPrize.start();
			}
			// When prizes were queued, an open task UI on top is closed. Outside the home, team
			// and battle scenes, the top window is also popped and the game moves to scene 1.
			if (questsRefreshed) {
				if (Tracker.getTracker().getTopWindow().getName().equals("frmTaskUI")) {
					Tracker.getTracker().popWindow();
					Tracker.getTracker().dismissModal();
				}

				if (Scene.current() != Scene.homeScene()
						&& Scene.current() != Scene.teamScene()
						&& Scene.current() != Scene.battleScene()) {
					Tracker.getTracker().popWindow();
					Tracker.getTracker().dismissModal();
					Scene.gotoScene(1);
				}
			}
		}
			break;
		case 3: {
			int questId = packet.readInt();
			GameData.playerData.removeTask(questId);
			// The quest is removed either way. The task UI is hidden only while
			// GameData.connecting is set.
			if (GameData.connecting) {
				Tracker.getTracker().hide("frmTaskUI");
			}
		}
			break;
		case 4: {
			int questId = packet.readInt();
			int stepId = packet.readInt();
			int grade = packet.readInt();
			boolean mark = packet.readBoolean();
			boolean complete = packet.readBoolean();
			TaskEvent quest = GameData.playerData.findTask(questId);
			if (quest != null) {
				StepState si = quest.findStep(stepId);

				// The step's done flag and count are overwritten only when both the quest and the
				// step are found.
				if (si != null) {
					si.done = mark;
					si.count = grade;
				}
				// A complete flag sets state 3, queues the finish effect and refreshes the task
				// list. A quest flagged important also sets GameData.paused.
				if (complete) {
					quest.state = 3;
					LevelUpEffects.queueQuestFinish();
					LevelUpEffects.update(quest);
					GameData.playerData.refreshTasks();
					if (quest.important) {
						GameData.paused = true;
					}
				}

			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Handles replies with fromId 50.
	 */
	private static void handleHeroPacket(PacketBuffer packet) {
		switch (packet.toId) {
		// The farm state int sits outside the blob. Inside it is a byte count, then per plot a
		// skipped byte, a pivot byte, a state byte, the seconds left, a skipped int and a level
		// byte.
		case 2: {
			FarmScene.farmState = packet.readInt();
			byte[] plots = packet.readByteArray();
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(plots));
			try {
				byte size = dis.readByte();
				byte pivot;
				byte state;
				Vector fps = FarmScene.getPlots();
				// Record i is written to plot i of FarmScene.getPlots(), so that vector needs at
				// least as many plots as records.
				for (int i = 0; i < size; i++) {
					dis.readByte();

					pivot = dis.readByte();
					state = dis.readByte();

					// Seconds are stored as milliseconds, so 90 becomes 90000. boosted is cleared
					// for every plot and set again only by state 3.
					int leftSeconds = dis.readInt();
					dis.readInt();
					byte level = dis.readByte();

					((FarmPlot) fps.elementAt(i)).remainingTime = leftSeconds * 1000;
					((FarmPlot) fps.elementAt(i)).boosted = false;
					// Pivot -1 is an empty plot whose flags follow the state. State 0 can neither
					// open nor plant, state 1 can open only, and state 3 is boosted and plantable
					// with canOpen left as it was. Any other state is plantable and not openable.
					if (pivot == -1) {
						((FarmPlot) fps.elementAt(i)).planted = false;
						((FarmPlot) fps.elementAt(i)).treeType = -1;
						if (state == 0) {
							((FarmPlot) fps.elementAt(i)).canOpen = false;
							((FarmPlot) fps.elementAt(i)).canPlant = false;
						} else if (state == 1) {
							((FarmPlot) fps.elementAt(i)).canOpen = true;
							((FarmPlot) fps.elementAt(i)).canPlant = false;
						} else if (state == 3) {
							((FarmPlot) fps.elementAt(i)).boosted = true;
							((FarmPlot) fps.elementAt(i)).canPlant = true;
						} else {
							((FarmPlot) fps.elementAt(i)).canOpen = false;
							((FarmPlot) fps.elementAt(i)).canPlant = true;
						}

					} else {
						// Any other pivot is the planted tree type. Its stage comes from the level
						// byte.
						if (state == 3) {
							((FarmPlot) fps.elementAt(i)).boosted = true;
						}
						((FarmPlot) fps.elementAt(i)).planted = true;
						((FarmPlot) fps.elementAt(i)).treeType = pivot;
						((FarmPlot) fps.elementAt(i)).canPlant = false;
						((FarmPlot) fps.elementAt(i)).stage = level;
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			Scene.farmScene().markRefresh();
		}
			break;
		// A true flag makes plot index plantable and no longer openable. A false flag changes
		// nothing.
		case 4: {
			byte index = packet.readByte();
			boolean seed = packet.readBoolean();
			if (seed) {
				Scene.farmScene();
				((FarmPlot) FarmScene.plots.get(index)).canOpen = false;
				Scene.farmScene();
				((FarmPlot) FarmScene.plots.get(index)).canPlant = true;
			}
			System.out.println(seed);

		}
			break;
		case 6: {
			byte pivot = packet.readByte();
			if (packet.readBoolean()) {
				Scene.farmScene();
				((FarmPlot) FarmScene.plots.get(pivot)).boosted = true;
			}

		}
			break;
		// All five fields are read before the reap flag is checked. A reap frees the plot and
		// opens the harvest dialog with the kind, value and message.
		case 14: {
			byte source = packet.readByte();
			boolean reap = packet.readBoolean();
			byte kind = packet.readByte();
			int todo = packet.readInt();
			String msg = packet.readString();
			Tracker.getTracker().dismissModal();
			if (reap) {
				Scene.farmScene();
				((FarmPlot) FarmScene.plots.get(source)).planted = false;
				Scene.farmScene();
				((FarmPlot) FarmScene.plots.get(source)).canPlant = true;
				Scene.farmScene().openHarvestDialog(kind, todo, msg);
			}
		}
			break;
		// A true flag sets the plot's remaining time to zero.
		case 16: {
			byte node = packet.readByte();
			if (packet.readBoolean()) {
				Scene.farmScene();
				((FarmPlot) FarmScene.plots.get(node)).remainingTime = 0;
			}

		}
			break;
		// The remaining replies go to the train and altar scenes, which read their own fields.
		case 18:
			Scene.trainScene().onEscortUpdate(packet);
			break;
		case 22:
			Scene.trainScene().onEscortResult(packet);
			break;
		case 24:
			Scene.trainScene().onEscortStart(packet);
			break;
		case 26:
			Scene.trainScene().onEscortList(packet);
			break;
		case 30:
			Scene.trainScene().onRewardPacket(packet);
			break;
		case 32:
			Scene.altarScene().loadLotteryData(packet);
			break;
		case 34:
			Scene.altarScene().onSpinResult(packet);
			break;
		case 36:
			Scene.altarScene().onRefreshFailed(packet);
			break;
		case 38:
			Scene.altarScene().onBuyFailed(packet);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles replies with fromId 48.
	 */
	private static void handleCityPacket(PacketBuffer packet) {
		switch (packet.toId) {

		// The login reply is parsed only while scene 11 is current. In any other scene its body is
		// left unread.
		case 2: {
			if (Scene.current().getSceneId() == 11) {
				Scene.loginScene().onLoginReply(packet);
			}
		}
			break;
		// The segment is paused, then the packet is handled by a GuideStepTask on a new thread.
		case 8:
			AppHolder.instance.setPauseSegment(true);
			new Thread(new GuideStepTask(packet)).start();
			break;
		// Nineteen parallel arrays are read in a fixed order. One CompanionInfo is built per name,
		// so every other array must be at least as long as names.
		case 13: {
			int[] gids = packet.readIntArray();
			String[] names = packet.readStringArray();
			int[] levels = packet.readIntArray();
			int[] classes = packet.readIntArray();
			String[] icons = packet.readStringArray();
			String[] occs = packet.readStringArray();
			String[] fates = packet.readStringArray();

			int[] hps = packet.readIntArray();
			int[] powers = packet.readIntArray();
			int[] physicals = packet.readIntArray();
			int[] magics = packet.readIntArray();
			int[] piaopos = packet.readIntArray();
			int[] mstls = packet.readIntArray();
			int[] giftMstr = packet.readIntArray();
			int[] skillMstr = packet.readIntArray();
			int[] expmax = packet.readIntArray();
			int[] rares = packet.readIntArray();
			byte[] curlv = packet.readByteArray();
			int[] totalItem = packet.readIntArray();

			for (int i = 0; i < names.length; i++) {
				CompanionInfo bi = new CompanionInfo();
				// A gid is the companion's template: 48.14 names it, and its pictures are keyed by it.
				bi.id = gids[i];
				bi.templateId = gids[i];
				bi.name = names[i];
				bi.level = levels[i];
				bi.classId = classes[i];
				bi.rareLevel = rares[i];
				bi.icon = icons[i];
				bi.occupation = occs[i];
				bi.fate = fates[i];
				bi.hp = hps[i];
				bi.power = powers[i];
				bi.physicalDefense = physicals[i];
				bi.magicDefense = magics[i];
				bi.floatRate = piaopos[i];
				bi.mastery = mstls[i];
				bi.reputationCost = giftMstr[i];
				bi.goldCost = skillMstr[i];
				bi.currentLevel = curlv[i];
				bi.totalItems = totalItem[i];
				bi.expMax = expmax[i];
				Scene.recruitScene().addCompanion(bi);
			}
			Scene.recruitScene().startWaiting();
		}
			break;
		case 15: {
			byte[] data = packet.readByteArray();
			BattleUnit bu = new BattleUnit();
			// A failed read is ignored, and the unit is still added, announced by name and removed
			// from the recruit list by its recruitId.
			try {
				bu.read(new DataInputStream(new ByteArrayInputStream(data)));
			} catch (IOException e) {
			}
			GameData.playerData.addPartner(bu);
			Tracker.getTracker().dismissModal();
			EffectPlayer.play("bg_taskfin", "effect_recruit", "questclear");
			String msg = GameUtil.getText(R.string.CommonProcessor_army,
					new String[] { bu.name });
			BaseDialog bd = new BaseDialog("", msg, true, BaseDialog.defaultStyle,
					null);
			bd.prepare();
			Tracker.getTracker().addWindow(bd);
			Scene.recruitScene().removeCompanion(bu.recruitId);
		}
			break;
		case 16: {
			// Each returned line is added to chat with scene id -1 and player id -7.
			String[] retMsg = ItemManager.readMessages(packet);
			for (int i = 0; i < retMsg.length; i++) {
				ChatMessage.add(-1, "", -7, "", retMsg[i]);
			}
		}
			break;
		case 18: {
			Tracker.getTracker().hide(LoadingUI.loadingName);
			// The partner list is replaced before reading. The first unit becomes viewedUnit and
			// the rest are appended as partners, so a count of 0 leaves the old viewedUnit in
			// place.
			GameData.playerData.viewedPartners = new Vector<>();
			short countG = packet.readShort();
			BattleUnit bu = null;
			for (int i = 0; i < countG; i++) {
				byte[] data = packet.readByteArray();
				bu = new BattleUnit();
				try {
					bu.read(new DataInputStream(new ByteArrayInputStream(data)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (i == 0) {
					GameData.playerData.viewedUnit = bu;
				} else {
					GameData.playerData.viewedPartners.addElement(bu);
				}
			}
			GameData.playerData.detailLoaded = true;
			Tracker.getTracker().openForm("frmPlayerDetailUI",
					"ui_playerdetailui", true);
		}
			break;
		case 33: {
			int[] data = packet.readIntArray();
			GameData.playerData.armyStates = data;
		}
			break;
		case 34: {
			int slot = packet.readInt();
			byte[] data = packet.readByteArray();
			byte[] items1 = packet.readByteArray();
			ByteArrayInputStream bi = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bi);
			Actor temp;
			// Slot -1 is the player. Any other slot is looked up as a partner id, and a missing
			// partner skips the whole first blob.
			if (slot == -1) {
				temp = GameData.playerData;
			} else {
				temp = GameData.playerData.findPartner(slot);
			}
			if (temp != null) {
				boolean itemPickedup = true;
				// read typed entries until the stream runs out
				while (itemPickedup) {
					try {
						byte type = dis.readByte();
						// Type 1 is experience: a positive amount goes to the message sender, and
						// a popup is added while the detail window is open. Types 2 and 3 are
						// longs for prestige and honor, and type 4 is an int for power. Only
						// positive values are applied. A byte of any other type consumes nothing
						// and the loop reads the next byte.
						if (type == 1) {
							int exp = dis.readInt();
							if (exp > 0) {
								String itemName = GameUtil.getText(R.string.CommonProcessor_getExp,
										new String[0]);
								Log.d("exp", temp.name + itemName + exp);
								MessageSender.send("", "", temp.name
										+ LoongActivity.instance.getString(R.string.GetItem_getitem)
										+ GameUtil.formatNumber((long) exp)
										+ LoongActivity.instance.getString(R.string.General_point)
										+ LoongActivity.instance.getString(R.string.GetItem_exp) + "\n");
								if (Tracker.getTracker().findWindow("frmPlayerDetailUI") != null) {
									String u = GameUtil.getText(R.string.FarmFunction_exp,
											new String[0]);
									AppHolder.addPopup(new NoticeBubble(temp.name + " +" + exp + u, 0));
								}
							}
						} else if (type == 2) {
							long prestige = dis.readLong();
							if (prestige > 0L) {
								temp.prestige = prestige;
							}
						} else if (type == 3) {
							long weiwang = dis.readLong();
							if (weiwang > 0L) {
								temp.honor = weiwang;
							}
						} else if (type == 4) {
							int strong = dis.readInt();
							if (strong > 0) {
								temp.power = strong;
								temp.setStat((byte) 30, temp.power);
								// For the player only, the first army id equal to the power value
								// sets its armyStates entry to -2 and stat 60, and then effects
								// are refreshed.
								if (slot == -1) {
									int[] army = GameData.playerData.armyIds;
									for (int i = 0; i < army.length; i++) {
										if (strong == army[i]) {
											GameData.playerData.armyStates[i] = -2;
											GameData.playerData.setStat((byte) 60, strong);
											break;
										}
									}
									LevelUpEffects.refresh();
								}
							}
						}
					} catch (IOException ex) {
						itemPickedup = false;
					}
				}
			}

			// The second blob is a byte count followed by pairs of a stat byte and a value int.
			// The count is still read when no actor was found, but no pairs are.
			ByteArrayInputStream bai = new ByteArrayInputStream(items1);
			DataInputStream dis1 = new DataInputStream(bai);
			try {
				byte count = dis1.readByte();
				if (temp != null) {
					for (int i = 0; i < count; i++) {
						temp.setStat(dis1.readByte(), dis1.readInt());
					}
				}
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
		}
			break;
		case 36: {
			Scene.eventScene().handleResponse(packet);
		}
			break;
		case 39: // 玩家详细信息
			// Same snapshot path as 49.25: the body is saved, parsed and queued.
			TaskQueue.enqueue(readPlayerSnapshot(packet));
			break;
		case 42: { // 额外数据
			byte[] data = packet.readByteArray();
			ByteArrayInputStream bi = new ByteArrayInputStream(data);
			DataInputStream dis1 = new DataInputStream(bi);
			// extraMap is cleared and refilled, keyed by the type byte, so a repeated type keeps
			// its last record. A read error leaves the records already put.
			GameData.extraMap.clear();
			try {
				byte count = dis1.readByte();
				for (int i = 0; i < count; i++) {
					byte type = dis1.readByte();
					int para1 = dis1.readInt();
					int para2 = dis1.readInt();
					int para3 = dis1.readInt();
					GameData.extraMap.put(type, new GameExtraData(type, para1, para2, para3));
				}
			} catch (IOException e) {
			}
		}
			break;
		case 44: {
			int curBag = packet.readInt();
			int curVip = packet.readInt();
			int vivVer = packet.readInt();
			boolean buySucc = packet.readBoolean();
			// The first int becomes expBallMax and the second expBallValue. A successful buy
			// starts the injection animation. Otherwise the third int is shown as the total.
			GameData.playerData.expBallMax = curBag;
			GameData.playerData.expBallValue = curVip;
			if (buySucc) {
				Scene.expBallScene().startInjection();
			} else {
				Scene.expBallScene().setTotalExp(vivVer);
			}
			// A stored value of 0 plays the "expballempty" sound.
			if (curVip == 0) {
				GameConfig.get().play(GameConfig.sounds.get("expballempty"));
			}
		}
			break;
		case 45: {
			// Main-menu buttons named by the id array reload, and missing ones are skipped.
			for (int taskID : packet.readIntArray()) {
				GridButton b = Tracker.getTracker().mainMenu.findButton(taskID);
				if (b != null) {
					b.reload();
				}
			}
		}
			break;
		case 46: {
			int id = packet.readInt();
			int max = packet.readInt();
			int buyed = packet.readInt();
			int left = packet.readInt();
			// The hero record takes free, paid and cost counts. The progress entry's value is free
			// plus paid, so 5 and 2 give 7.
			VipLevelInfo hero = GameData.findHero(id);
			if (hero != null) {
				hero.freeTimes = max;
				hero.paidTimes = buyed;
				hero.cost = left;
			}
			ProgressEntry entry = GameData.playerData.findProgress(id);
			if (entry != null) {
				entry.value = max + buyed;
				entry.update();
			}
		}
			break;
		case 49: {
			Tracker.getTracker().hide(LoadingUI.loadingName);
			byte vip = packet.readByte();
			int todaySucc = packet.readInt();
			int todayTryTimes = packet.readInt();
			byte[] storage = packet.readByteArray();
			PrizeItem prize = new PrizeItem();
			// The sign-in session is rebuilt from the try count, VIP byte, success count and
			// storage bytes. The panel refreshes only if it is a SigninPanel in "msgcon1".
			prize.setup(todayTryTimes, vip, todaySucc, storage);
			GameData.setCountdownSession(prize);
			DialogWindow dw = Tracker.getTracker().findWindow("msgcon1");
			if (dw != null) {
				Widget w = dw.findWidget("idSigninPrizeListPanel");
				if (w != null && w instanceof SigninPanel) {
					w.refresh();
				}
			}
		}
			break;
		case 50: { // 每日登陆奖励
			// Daily reward definitions load before their claim states, so the states apply to the
			// new list.
			byte[] rewards = packet.readByteArray();
			byte[] states = packet.readByteArray();
			GameData.loadDailyLoginRewards(rewards);
			GameData.applyLoginRewardStates(states);

			DialogWindow dw = Tracker.getTracker().findWindow("msgcon1");
			if (dw != null) {
				dw.findWidget("idSigninPrizeListPanel").refresh();
			}
		}
			break;
		case 54: // 领取每日登陆奖励
		{
			Tracker.getTracker().hide(LoadingUI.loadingName);
			int index = packet.readInt();
			String msg = packet.readString();
			// A non-empty message is a failure to show. Otherwise the reward at index is claimed,
			// the effect plays and the panel refreshes.
			if (!msg.equals("")) {
				BaseDialog.show("", msg);
				break;
			}
			Tracker.getTracker().mainMenu.clearSelection();
			RewardClaim.claimDaily(index);
			EffectPlayer.play("bg_taskfin", "effect_getprize", "questclear");
			DialogWindow dw = Tracker.getTracker().findWindow("msgcon1");
			if (dw != null) {
				Widget w = dw.findWidget("idSigninPrizeListPanel");
				if (w != null && w instanceof SigninPanel) {
					w.refresh();
				}
			}
		}
			break;
		case 55: {
			GameData.loadTaskItems(packet);
		}
			break;
		case 57: {
			byte errorCode = packet.readByte();
			String msg = packet.readString();
			Tracker.getTracker().hide(LoadingUI.loadingName);
			Tracker.getTracker().dismissModal();
			// Any non-zero error code shows the message and skips the effect and refresh.
			if (errorCode != 0) {
				BaseDialog.show("", msg);
				break;
			}
			EffectPlayer.play("bg_taskfin", "effect_getprize", "questclear");
			DialogWindow dw = Tracker.getTracker().findWindow("msgcon1");
			if (dw != null) {
				Widget w = dw.findWidget("idSigninPrizeListPanel");
				if (w != null && w instanceof SigninPanel) {
					w.refresh();
				}
			}
		}
			break;
		case 58: {
			GameData.loadInteractiveStages(packet.readByteArray());
		}
			break;
		case 59: {
			// Only the two experience-ball values are updated, and no scene is refreshed.
			GameData.playerData.expBallMax = packet.readInt();
			GameData.playerData.expBallValue = packet.readInt();
		}
			break;
		case 60: {
			GameData.playerData.worldReady = true;
			Scene.worldScene().prepare();
			// After marking the world ready and preparing it, the start scene switches directly.
			// Any other scene goes through gotoScene(15).
			if (Scene.current() == Scene.startScene()) {
				Scene.startScene().changeScene(Scene.worldScene());
				break;
			}
			Scene.gotoScene(15);
		}
			break;
		case 61: {
			// The cumulative rewards panel lives in "msgcon2", not in the daily "msgcon1".
			GameData.loadCumulativeRewards(packet.readByteArray());
			DialogWindow dw = Tracker.getTracker().findWindow("msgcon2");
			if (dw != null) {
				dw.findWidget("idSigninPrizeListPanel").refresh();
			}
		}
			break;
		case 63: // 领取累计登陆奖励
		{
			Tracker.getTracker().hide(LoadingUI.loadingName);
			int index = packet.readInt();
			String msg = packet.readString();
			// Works like 48.54, but claims a cumulative reward and refreshes "msgcon2".
			if (!msg.equals("")) {
				BaseDialog.show("", msg);
				break;
			}
			Tracker.getTracker().mainMenu.clearSelection();
			RewardClaim.claimCumulative(index);
			EffectPlayer.play("bg_taskfin", "effect_getprize", "questclear");
			DialogWindow dw1 = Tracker.getTracker().findWindow("msgcon2");
			if (dw1 != null) {
				Widget w = dw1.findWidget("idSigninPrizeListPanel");
				if (w != null && w instanceof SigninPanel) {
					w.refresh();
				}
			}
		}
			break;
		case 65: {
			int slot = packet.readInt();
			int node = packet.readInt();
			byte properties[] = packet.readByteArray();

			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(properties));
			AttrList als = new AttrList();
			als.load(dis);
			// node indexes the attributes array. A slot other than -1 updates the first partner
			// whose unitId matches, and the list is dropped if none does. Slot -1 updates the
			// player.
			if (slot != -1) {
				for (BattleUnit bu : (BattleUnit[]) GameData.playerData.partners
						.toArray(new BattleUnit[0])) {
					if (bu.unitId == slot) {
						bu.attributes[node] = als;
						break;
					}
				}
			} else {
				GameData.playerData.attributes[node] = als;
			}
			if (Scene.current() == Scene.attributeScene()) {
				Scene.attributeScene().refreshRoleInfo();
			}
		}
			break;
		case 67: {
			int slot = packet.readInt();// 伙伴标识符
			int node = packet.readInt();// 属性id
			// Same as 48.65, except one extra int before the blob is read and discarded.
			packet.readInt();

			byte properties[] = packet.readByteArray();
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(properties));
			AttrList als = new AttrList();
			als.load(dis);
			if (slot != -1) {
				for (BattleUnit bu : (BattleUnit[]) GameData.playerData.partners
						.toArray(new BattleUnit[0])) {
					if (bu.unitId == slot) {
						bu.attributes[node] = als;
						break;
					}
				}
			} else {
				GameData.playerData.attributes[node] = als;
			}
			if (Scene.current() == Scene.attributeScene()) {
				Scene.attributeScene().refreshRoleInfo();
			}
		}
			break;
		case 69: {
			int slot = packet.readInt();
			int id = packet.readInt();
			int value = packet.readInt();
			AttrList als = null;
			// Only the version of the addressed list is set. An empty AttrList is created if the
			// slot is null, and nothing is set when no partner matches.
			if (slot != -1) {
				BattleUnit[] temp = (BattleUnit[]) GameData.playerData.partners
						.toArray(new BattleUnit[0]);
				int len = temp.length;

				for (int i = 0; i < len; i++) {
					BattleUnit bu = temp[i];
					if (bu.unitId == slot) {
						als = bu.attributes[id];
						if (als == null) {
							als = new AttrList();
							bu.attributes[id] = als;
						}
						break;
					}
				}
			} else {
				als = GameData.playerData.attributes[id];
				if (als == null) {
					als = new AttrList();
					GameData.playerData.attributes[id] = als;
				}
			}
			if (als != null) {
				als.version = value;
			}
			if (Scene.current() == Scene.attributeScene()) {
				Scene.attributeScene().refreshRoleInfo();
			}

		}
			break;
		case 70: {
			// The VIP card count comes first, then four int arrays stored as sent.
			GameData.vipCardCount = packet.readInt();
			GameData.vipGoodsLevels = packet.readIntArray();
			GameData.vipGoodsStart = packet.readIntArray();
			GameData.vipGoodsEnd = packet.readIntArray();
			GameData.vipStaminaSwitch = packet.readIntArray();
		}
			break;
		case 72: {
			int vivVersion = packet.readInt();
			// The new value is stored and shown, and the "expballfull" sound plays every time.
			GameData.playerData.expBallValue = vivVersion;
			Scene.expBallScene().refreshTotalExp(vivVersion);
			GameConfig.get().play(GameConfig.sounds.get("expballfull"));
		}
			break;
		case 74: {
			Scene.expBallScene().readExpPacket(packet);
		}
			break;
		case 76: {
			String lotery = packet.readString();
			int prizeCount = packet.readInt();
			List prizes = new ArrayList<>();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					packet.readByteArray()));
			// Ids 0 to 3 are followed by a count int. Id 4 is followed by an Item whose typeId
			// becomes the count. Any other id has no data and keeps count 1.
			for (int i = 0; i < prizeCount; i++) {
				try {
					int prizeId = dis.readInt();
					Item item = null;
					int prizeCount2 = 1;
					if (prizeId == 0) {
						prizeCount2 = dis.readInt();
					} else if (prizeId == 2 || prizeId == 1) {
						prizeCount2 = dis.readInt();
					} else if (prizeId == 3) {
						prizeCount2 = dis.readInt();
					} else if (prizeId == 4) {
						item = new Item();
						item.load(dis);
						prizeCount2 = item.typeId;
					}

					prizes.add(new LotteryPrize(prizeId, item, prizeCount2, prizeCount2));
				} catch (Exception ex) {
					// Any read error stops the loop, and the dialog still opens with the prizes
					// parsed so far.
					ex.printStackTrace();
					break;
				}
			}

			Tracker.getTracker().addWindow(new PrizeDialog(lotery, prizes));
		}
			break;
		case 83: {
			int[] reward = packet.readIntArray();
			boolean taskComplete = packet.readBoolean();
			int len = GameData.livenessItems.size();
			// Progress values map onto liveness items by position, and extra values are ignored.
			// For example, five values against three items update three.
			for (int i = 0; i < reward.length; i++) {
				if (i < len) {
					((LivenessItem) GameData.livenessItems.get(i)).progress = reward[i];
				}
			}
			GameData.tickLiveness();
			// A completion flag marks every reward tier as unclaimed again.
			if (taskComplete) {
				Iterator it = GameData.rewardsById.values().iterator();
				while (it.hasNext()) {
					((RewardTier) it.next()).claimed = false;
				}
			}
			DialogWindow livenessWindow = Tracker.getTracker().findWindow("livenessUI");
			if (livenessWindow != null) {
				livenessWindow.refresh();
			}
		}
			break;
		case 85: {
			String msg = packet.readString();
			int id = packet.readInt();
			// An empty message means success: the tier is marked claimed if its id is known and
			// the liveness window redraws. A non-empty message opens a warning dialog.
			if (msg.equals("")) {
				if (GameData.rewardsById.containsKey(id)) {
					GameData.rewardsById.get(id).claimed = true;
				}
				DialogWindow livenessWindow = Tracker.getTracker().findWindow("livenessUI");
				if (livenessWindow != null) {
					livenessWindow.refresh();
				}
				break;
			}
			BaseDialog bd = new BaseDialog("warning", msg, true,
					BaseDialog.defaultStyle, null);
			bd.prepare();
			Tracker.getTracker().addWindow(bd);
		}
			break;
		case 89: {
			byte[] data = packet.readByteArray();
			// The extra player data is loaded before the loading indicator is hidden.
			GameData.playerData.loadExtra(data);
			Tracker.getTracker().hide(LoadingUI.loadingName);
		}
			break;
		case 90:
			AppHolder.showSpeech(packet.readString());
			break;
		case 92: {
			int id = packet.readInt();
			int errCode = packet.readInt();
			int stageId = packet.readInt();
			Tracker.getTracker().hide(LoadingUI.loadingName);
			// The loading indicator is hidden for every outcome. Morale is applied only for error
			// code 0 while the instance scene is current.
			if (errCode == 0 && Scene.current() == Scene.instanceScene()) {
				Scene.instanceScene().onMoraleGain(stageId, id);
			}
		}
			break;
		case 95: {
			// Java evaluates arguments left to right, so the first array read is passed as the
			// first argument.
			GameData.updateGoodsPrice(packet.readIntArray(),
					packet.readIntArray());
		}
			break;
		case 96: {
			// Event ids, values and targets are three arrays of matching order, followed by their
			// version int.
			GameData.eventIds = packet.readIntArray();
			GameData.eventValues = packet.readIntArray();
			GameData.eventTargets = packet.readIntArray();
			GameData.eventVersion = packet.readInt();
		}
			break;
		case 98: {
			int isMain = packet.readInt();
			int nextCount = packet.readInt();
			// isMain 0 sets the main buff count and 1 the sub count. Any other value stores
			// nothing, but an open buff window still redraws with the count.
			if (isMain == 0) {
				GameData.playerData.mainBuffCount = nextCount;
			} else if (isMain == 1) {
				GameData.playerData.subBuffCount = nextCount;
			}
			DialogWindow dw = Tracker.getTracker().findWindow("battlebuff");
			if (dw != null) {
				((BattleBuffDialog) dw).refreshBuffs(nextCount);
			}

			// The camp only redraws: the count is the blessing's percent, while the camp's
			// inspire level comes with its own replies (49.64, 49.66).
			if (Scene.current() == Scene.campScene()) {
				Scene.campScene().refreshUi();
			}
			break;
		}
		case 127: {
			// A disconnect notice shows the string resource text and gets a
			// FunctionUnlockListener.
			BaseDialog mydialog = BaseDialog.show("", LoongActivity.instance
					.getResources().getString(R.string.CommonProcessor_NotifyDisconnect));
			mydialog.setListener(new FunctionUnlockListener());
		}
			break;
		default:
			break;
		}
	}
}
