/*
 * Holds the game's process-wide state in static fields and turns server payloads into that state.
 * Each loader reads a byte array through a big-endian DataInputStream into a list, map or sparse
 * array. Most loaders empty the target first. Read errors are either printed or dropped, and the
 * entries read before the error stay. Query methods then work out badge counts, costs, fight power
 * and VIP pages from those collections and the player. Some calls must come in order:
 * loadDailyLoginStatus after loadDailyLoginRewards, and getThreshold only once thresholds is set.
 * reset swaps in fresh containers for most of this state.
 */
package com.galvoria.brave.dispatch;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.model.CompanionInfo;
import com.mibetra.brave.scene.model.Goods;
import com.mibetra.brave.scene.model.MemberStatus;
import com.mibetra.brave.scene.model.ShopData;
import com.mibetra.brave.scene.model.TeamStatus;
import com.mibetra.brave.ui.CaptionedImage;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.dragonball.ClickButton;
import com.mibetra.brave.ui.dragonball.Frame;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.ItemRow;
import com.mibetra.brave.ui.dragonball.NoticeListView;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.GameSession;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.StageManager;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.ActorGroup;
import com.galvoria.brave.dispatch.chat.LivenessItem;
import com.galvoria.brave.dispatch.chat.NoticeEntry;
import com.galvoria.brave.dispatch.chat.PendingStore;
import com.galvoria.brave.chat.PetLoader;
import com.galvoria.brave.dispatch.chat.RewardTier;
import com.galvoria.brave.dispatch.chat.SlotEntry;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.script.ScriptVm;
import com.galvoria.home.PrizeEntry;
import com.galvoria.home.PrizeGroup;
import com.galvoria.home.PrizeItem;
import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import bgn.gogohero1004.dl.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GameData {
   /**
    * Skill (VIP function) page indexes keyed by id. loadSkills fills it; getSkill, findUpgrade,
    * findPrivilege and findRequirement read it. reset replaces it with an empty array.
    */
   private static SparseArray skillsById = new SparseArray();
   public static int[] statIds;
   public static int[] unitIds;
   public static int[] valueIds;
   public static int gameState = 1;
   public static String versionName = "";
   public static String serverGroup = "bgn";
   public static String channelCode = "";
   public static int mode = 0;
   public static String separator;
   public static String statusText;
   /**
    * Holds "<versionName>-<channel code>" once loadAppInfo succeeds; isBfgBuild searches this
    * text.
    */
   public static String versionLabel = "";
   public static boolean initialized;
   public static boolean active;
   public static boolean ready;
   public static PendingStore pendingStore;
   public static PetLoader playerData;
   /** The same player as playerData; both are set together. */
   public static PetLoader player;
   public static GameSession session;
   public static int[] rewardIds;
   public static boolean paused;
   /** Set once the game has opened the quest window by itself (an important quest); 52.3 closes it. */
   public static boolean connecting;
   public static String deviceModel;
   public static String androidVersion;
   public static String screenResolution;
   /** The item that revives the team after a lost battle (BattleScene's revive dialog). */
   public static Item playerInfo;
   public static int levelIds[];
   public static int counts[];
   public static int tierIds[];
   public static int unusedCount;
   public static int xOffset;
   public static int yOffset;
   /**
    * Values read through getThreshold, which clamps the index. loadInteractiveStages sets them
    * through setThresholds.
    */
   public static int[] thresholds;
   /**
    * Table for getDayLimit, indexed from day 1. It stays null until setDayLimits is called, and
    * until then getDayLimit returns 0.
    */
   public static int[] dayLimits;
   public static String serverAddress;
   public static int moduleId;
   public static int accountCenterId;
   public static int ipdServerId;
   public static List noticeItems;
   public static List livenessItems;
   /**
    * Keyed by the liveness total a tier needs: countClaimableRewards compares each key with
    * sumLiveness.
    */
   public static Map<Integer, RewardTier> rewardsById;
   /**
    * CompanionInfo entries. loadTasks appends without clearing, so only reset starts the list
    * empty.
    */
   public static List taskList;
   public static List rechargeList;
   public static List pendingItems;
   public static List pendingTasks;
   /**
    * One PrizeGroup per day. loadDailyLoginStatus fills each status afterwards, and status 1
    * counts as pending.
    */
   public static List dailyLoginRewards;
   public static List cumulativeRewards;
   /**
    * When fed through setCountdownSession it holds one PrizeItem. Only index 0 is read, and its
    * code counts down to 0.
    */
   public static List countdowns;
   public static List friendList;
   public static ShopData shopData;
   public static long[] timestamps;
   public static List groupedItems;
   public static List goodsList;
   public static TeamStatus teamStatus;
   public static List slotList;
   public static Map extraMap;
   public static List heroList;
   /**
    * Notice entries keyed by their id, loaded by loadItems. isSlotEmpty looks up the slot index
    * plus one.
    */
   public static SparseArray itemsById;
   /** Event arrays and their version, from reply 48.96. */
   public static int[] eventIds;
   public static int[] eventValues;
   public static int[] eventTargets;
   public static int eventVersion;
   /** The pay platform named with the VIP info (16.54). */
   public static String platform;
   /** VIP card count and VIP goods tables, from reply 48.70. */
   public static int vipCardCount;
   public static int[] vipGoodsLevels;
   public static int[] vipGoodsStart;
   public static int[] vipGoodsEnd;
   public static int[] vipStaminaSwitch;
   /** The item kind (groupId) of soul stones. */
   public static int soulItemId;
   /** Set while a script closes the opponent slot. */
   public static boolean slotLocked;
   /** Companion templates whose state the recruit screen updates. */
   public static List companions = new ArrayList();

   static {
      // Runs once, on first use of the class. reset later builds new containers for part of these
      // fields; shopData, goodsList, groupedItems and teamStatus keep the objects made here.
      separator = "-";
      initialized = false;
      ready = false;
      pendingStore = new PendingStore();
      playerData = player = new PetLoader();
      session = new GameSession();
      paused = false;
      connecting = false;
      deviceModel = "";
      androidVersion = "";
      screenResolution = "";
      serverAddress = "socket://203.0.113.28:18889";
      moduleId = 40961;
      accountCenterId = 4098;
      ipdServerId = 4353;
      noticeItems = new ArrayList();
      livenessItems = new ArrayList();
      rewardsById = new HashMap();
      taskList = new ArrayList();
      rechargeList = new ArrayList();
      pendingItems = new ArrayList();
      pendingTasks = new ArrayList();
      dailyLoginRewards = new ArrayList();
      cumulativeRewards = new ArrayList();
      countdowns = new ArrayList();
      friendList = new ArrayList();
      shopData = new ShopData();
      groupedItems = new ArrayList();
      goodsList = new ArrayList();
      teamStatus = new TeamStatus();
      slotList = new ArrayList();
      extraMap = new HashMap();
      heroList = new ArrayList();
      itemsById = new SparseArray();
   }

   /**
    * Counts badge items for one reward tab. Type 0 counts daily-login groups with status 1, and
    * type 1 counts cumulative groups with status 1. Type 2 gives 1 when the first countdown has
    * reached code 0. Type 3 gives the number of friend entries, and any other type gives 0.
    */
   public static int countPending(int type) {
      int value = 0;
      switch (type) {
         case 0:
            Iterator dailyIt = dailyLoginRewards.iterator();

            while (dailyIt.hasNext()) {
               PrizeGroup pg = (PrizeGroup)dailyIt.next();
               if (pg.status == 1) {
                  value++;
               }
            }
            break;
         case 1:
            Iterator cumulativeIt = cumulativeRewards.iterator();

            while (cumulativeIt.hasNext()) {
               PrizeGroup pg = (PrizeGroup)cumulativeIt.next();
               if (pg.status == 1) {
                  value++;
               }
            }
            break;
         case 2:
            // The size check runs first, so an empty countdown list is never indexed.
            if (countdowns.size() > 0 && ((PrizeItem)countdowns.get(0)).code == 0) {
               value = 1;
            }
            break;
         case 3:
            value = friendList.size() + 0;
            break;
         default:
            break;
      }

      return value;
   }

   /**
    * Sums tabs 0 to 3 of countPending. For example, 2 daily groups, 0 cumulative, an expired
    * countdown and 3 friends give 6.
    */
   public static int countAllPending() {
      int value = 0;

      for(int i = 0; i < 4; ++i) {
         value += countPending(i);
      }

      return value;
   }

   public static int countReadyTasks() {
      int value = 0;
      Iterator taskIt = taskList.iterator();

      while(taskIt.hasNext()) {
         CompanionInfo task = (CompanionInfo)taskIt.next();
         // A task counts when its state is not 0 and hasFlag(2) holds for it.
         if (task.state != 0 && task.hasFlag(2)) {
            ++value;
         }
      }

      return value;
   }

   public static int countClaimableRewards() {
      // The liveness total is worked out once before the loop. Example: a total of 40 with tiers
      // keyed 20, 40 and 60, where 20 is already claimed, gives 1. Tier 60 is above the total and
      // tier 20 is claimed.
      int total = sumLiveness();
      int value = 0;
      Iterator keyIt = rewardsById.keySet().iterator();

      while(keyIt.hasNext()) {
         Integer key = (Integer)keyIt.next();
         RewardTier tier = rewardsById.get(key);
         if (key <= total && !tier.claimed) {
            ++value;
         }
      }

      return value;
   }

   /**
    * Replaces any earlier entry, so the list holds just this one countdown.
    */
   public static void setCountdownSession(PrizeItem cd) {
      countdowns.clear();
      countdowns.add(cd);
   }

   public static void tickLiveness() {
      Iterator livenessIt = livenessItems.iterator();

      while(livenessIt.hasNext()) {
         LivenessItem lt = (LivenessItem)livenessIt.next();
         lt.tick();
      }

   }

   /**
    * Payload: an int count, then three ints per item. Names and reward ids are taken by position
    * from the label array and rewardIds. When either array is shorter, the later items get "" or
    * 0. A read failure is printed and leaves the items parsed so far.
    */
   public static void loadLivenessItems(byte[] livenessData, int[] rewardIds) {
      livenessItems.clear();
      String[] livenessNames = LoongActivity.instance.getResources().getStringArray(R.array.liveness_item_labels);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(livenessData));

      try {
         int count = dis.readInt();

         for(int i = 0; i < count; ++i) {
            String name = "";
            if (i < livenessNames.length) {
               name = livenessNames[i];
            }

            int rid = 0;
            if (i < rewardIds.length) {
               rid = rewardIds[i];
            }

            int total = dis.readInt();
            int current = dis.readInt();
            int state = dis.readInt();
            livenessItems.add(new LivenessItem(name, rid, total, current, state));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Payload: an int tier count, then per tier an int id and a checked int item count. Each item
    * has an int type, an ignored int and an int amount. Type 4 carries an extra flag byte and,
    * when it is 1, an Item record. Types 0, 1, 2, 4 and 7 build entries; other types, or type 4
    * with a flag other than 1, leave a null slot.
    */
   public static void loadRewards(byte[] rewardData, int[] rewardIdList) {
      rewardsById.clear();
      DataInputStream ds = new DataInputStream(new ByteArrayInputStream(rewardData));

      try {
         int numRewards = ds.readInt();

         for(int i = 0; i < numRewards; ++i) {
            int rewardId = ds.readInt();
            // Twelve bytes is the smallest size of one item (three ints). A count larger than what
            // remains in the buffer is rejected here, before the array is allocated.
            int numItems = readLength(ds, 12);
            PrizeEntry[] items = new PrizeEntry[numItems];

            for(int j = 0; j < numItems; ++j) {
               int itemType = ds.readInt();
               ds.readInt();
               int amount = ds.readInt();
               InfoPanel itemObj;
               String desc;
               switch(itemType) {
                  case 0:
                     itemObj = new InfoPanel();
                     desc = GameUtil.getString(R.string.BuyPrice_goldCoin, new String[0]) + GameUtil.formatAmount((long)amount);
                     itemObj.addRow(desc, GameUtil.textFont, -1, -16777216, 5);
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.goldIcon, desc, -1, itemObj);
                     break;
                  case 1:
                     itemObj = new InfoPanel();
                     desc = GameUtil.getString(R.string.BuyPrice_crystal, new String[0]) + amount;
                     itemObj.addRow(desc, GameUtil.textFont, -1, -16777216, 5);
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.crystalIcon, desc, -1, itemObj);
                     break;
                  case 2:
                     itemObj = new InfoPanel();
                     desc = GameUtil.getString(R.string.BuyPrice_crystal, new String[0]) + amount;
                     itemObj.addRow(desc, GameUtil.textFont, -1, -16777216, 5);
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.crystalIcon, desc, -1, itemObj);
                     break;
                  case 4:
                     if (ds.readByte() == 1) {
                        Item itemInfo = new Item();
                        itemInfo.read(ds);
                        items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, itemInfo.getTemplate().icon, itemInfo.name, UiPainter.itemQualityColor(itemInfo.quality), itemInfo.createTooltip((Actor)null));
                     }
                     break;
                  case 7:
                     itemObj = new InfoPanel();
                     desc = GameUtil.getString(R.string.BuyPrice_physicalpower, new String[0]) + amount;
                     itemObj.addRow(desc, GameUtil.textFont, -1, -16777216, 5);
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.staminaIcon, desc, -1, itemObj);
                     break;
                  default:
                     break;
               }
            }

            // A repeated reward id replaces the earlier tier.
            rewardsById.put(rewardId, new RewardTier(items));
         }

         // Reached only if the whole payload parsed. An exception above skips the claimed marks
         // but keeps the tiers already stored.
         int[] claimedIds = rewardIdList;
         int claimedCount = rewardIdList.length;

         for(int k = 0; k < claimedCount; ++k) {
            int fid = claimedIds[k];
            if (rewardsById.containsKey(fid)) {
               rewardsById.get(fid).claimed = true;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads an int length and throws IOException when it is negative or more than the remaining
    * bytes divided by unitSize. Example: 30 bytes left with unitSize 12 allows at most 2. The
    * callers' catch blocks then end their parse.
    */
   private static int readLength(DataInputStream in, int unitSize) throws IOException {
      int n = in.readInt();
      if (n < 0 || n > in.available() / unitSize) {
         throw new IOException("invalid length: " + n);
      }

      return n;
   }

   public static void setDayLimits(int[] limits) {
      dayLimits = limits;
   }

   /**
    * acc counts from 1 and is clamped into the table. With three limits, acc 5 reads index 2, and
    * acc 0 or less reads index 0. Returns 0 while no table is set; a table that is set must hold
    * at least one entry.
    */
   public static int getDayLimit(int acc) {
      int idx = acc - 1;
      int r = 0;
      if (dayLimits != null) {
         if (idx > dayLimits.length - 1) {
            idx = dayLimits.length - 1;
         }

         if (idx >= 0) {
            r = idx;
         }

         r = dayLimits[r];
      }

      return r;
   }

   public static void setThresholds(int[] data) {
      thresholds = data;
   }

   /**
    * Clamps the index into the array: with four values, -2 reads index 0 and 9 reads index 3.
    * thresholds must be set and non-empty before this is called.
    */
   public static int getThreshold(int idx) {
      int index = idx;
      if (idx < 0) {
         index = 0;
      }

      if (idx >= thresholds.length) {
         index = thresholds.length - 1;
      }

      return thresholds[index];
   }

   public static int sumLiveness() {
      int sum = 0;
      Iterator livenessIt = livenessItems.iterator();

      while(livenessIt.hasNext()) {
         LivenessItem item = (LivenessItem)livenessIt.next();
         // Each item adds points times times. For example, items (10, 3) and (5, 2) give 40.
         sum += item.points * item.times;
      }

      return sum;
   }

   public static boolean isBfgBuild() {
      return versionLabel.contains("BFG");
   }

   public static boolean isNightTime() {
      // Uses the device's local hour. Hours 0 to 6 and 18 to 23 count as night, so 6:59 is night
      // and 7:00 is day.
      int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      return hour <= 6 || hour >= 18;
   }

   /**
    * Only the first countdown is reduced, and only while its code is above 0. It stops at 0: code
    * 5 minus 8 ticks gives 0, which countPending then reports as ready.
    */
   public static void reduceCountdown(int ticks) {
      if (countdowns.size() > 0) {
         PrizeItem cd = (PrizeItem)countdowns.get(0);
         if (cd.code > 0) {
            cd.code -= ticks;
            if (cd.code < 0) {
               cd.code = 0;
            }
         }
      }

   }

   /**
    * Same item layout as loadRewards, but the payload has no tier id or claimed list. It adds type
    * 3 (credit) and type 5 (a companion: a flag byte, then a UTF name, an int head image index and
    * a quality byte). Entries other than types 4 and 5 get no tooltip. Status comes later, from
    * loadDailyLoginStatus.
    */
   public static void loadDailyLoginRewards(byte[] rewardData) {
      dailyLoginRewards.clear();
      DataInputStream ds = new DataInputStream(new ByteArrayInputStream(rewardData));

      try {
         int count = ds.readInt();

         for(int i = 0; i < count; ++i) {
            int numItems = readLength(ds, 12);
            PrizeGroup pg = new PrizeGroup();
            pg.type = 0;
            // The title uses the day number counted from 1, so the first group shows 1.
            pg.title = "登录" + (i + 1) + "天奖励";
            PrizeEntry[] items = new PrizeEntry[numItems];

            for(int j = 0; j < numItems; ++j) {
               int itemType = ds.readInt();
               ds.readInt();
               int amount = ds.readInt();
               switch(itemType) {
                  case 0:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.goldIcon, GameUtil.getString(R.string.BuyPrice_goldCoin, new String[0]) + GameUtil.formatAmount((long)amount), -1, null);
                     break;
                  case 1:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.crystalIcon, GameUtil.getString(R.string.BuyPrice_crystal, new String[0]) + amount, -1, null);
                     break;
                  case 2:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.crystalIcon, GameUtil.getString(R.string.BuyPrice_crystal, new String[0]) + amount, -1, null);
                     break;
                  case 3:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.creditIcon, GameUtil.getString(R.string.BuyPrice_credit, new String[0]) + amount, -1, null);
                     break;
                  case 4:
                     byte b = ds.readByte();
                     if (b == 1) {
                        Item itemInfo = new Item();
                        itemInfo.read(ds);
                        items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, itemInfo.getTemplate().icon, itemInfo.name, UiPainter.itemQualityColor(itemInfo.quality), itemInfo.createTooltip((Actor)null));
                     }
                  // Type 4 falls through into default and stops here, so it never reads type 5's
                  // fields.
                  default:
                     break;
                  case 5:
                     b = ds.readByte();
                     if (b == 1) {
                        String itemName = ds.readUTF();
                        int imgIdx = ds.readInt();
                        byte quale = ds.readByte();
                        BitmapImage img = null;

                        try {
                           // A head image that fails to load is printed and leaves the entry with
                           // a null image, so the parse goes on.
                           img = BitmapImage.fromAsset(LoongActivity.instance, "comphead" + imgIdx);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, img, itemName, UiPainter.petQualityColor(quale), new CaptionedImage(imgIdx));
                     }
               }

               // Slots left null, from unknown types or a flag other than 1, stay null.
               if (items[j] != null) items[j].amount = amount;
            }

            pg.groups = items;
            dailyLoginRewards.add(pg);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads one status byte per group already in dailyLoginRewards, in list order, so it must run
    * after loadDailyLoginRewards. Extra bytes are ignored. A short payload leaves the remaining
    * groups with their earlier status.
    */
   public static void loadDailyLoginStatus(byte[] statusData) {
      DataInputStream ds = new DataInputStream(new ByteArrayInputStream(statusData));
      int i = 0;

      try {
         for(; i < dailyLoginRewards.size(); ++i) {
            ((PrizeGroup)dailyLoginRewards.get(i)).status = ds.readByte();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Same layout as loadDailyLoginRewards, but with a status byte after each group's item count.
    * Status therefore arrives together with the groups instead of in a separate call.
    */
   public static void loadCumulativeRewards(byte[] rewardData) {
      cumulativeRewards.clear();
      DataInputStream ds = new DataInputStream(new ByteArrayInputStream(rewardData));

      try {
         int count = ds.readInt();

         for(int i = 0; i < count; ++i) {
            int numItems = readLength(ds, 12);
            byte status = ds.readByte();
            PrizeGroup pg = new PrizeGroup();
            pg.type = 1;
            pg.title = "登录" + (i + 1) + "天奖励";
            pg.status = status;
            PrizeEntry[] items = new PrizeEntry[numItems];

            for(int j = 0; j < numItems; ++j) {
               int itemType = ds.readInt();
               ds.readInt();
               int amount = ds.readInt();
               switch(itemType) {
                  case 0:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.goldIcon, GameUtil.getString(R.string.BuyPrice_goldCoin, new String[0]) + GameUtil.formatAmount((long)amount), -1, null);
                     break;
                  case 1:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.crystalIcon, GameUtil.getString(R.string.BuyPrice_crystal, new String[0]) + amount, -1, null);
                     break;
                  case 2:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.crystalIcon, GameUtil.getString(R.string.BuyPrice_crystal, new String[0]) + amount, -1, null);
                     break;
                  case 3:
                     items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, FontSizes.creditIcon, GameUtil.getString(R.string.BuyPrice_credit, new String[0]) + amount, -1, null);
                     break;
                  case 4:
                     byte b = ds.readByte();
                     if (b == 1) {
                        Item itemInfo = new Item();
                        itemInfo.read(ds);
                        items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, itemInfo.getTemplate().icon, itemInfo.name, UiPainter.itemQualityColor(itemInfo.quality), itemInfo.createTooltip((Actor)null));
                     }
                  default:
                     break;
                  case 5:
                     b = ds.readByte();
                     if (b == 1) {
                        String petName = ds.readUTF();
                        int headIcon = ds.readInt();
                        byte quality = ds.readByte();
                        BitmapImage head = null;

                        try {
                           head = BitmapImage.fromAsset(LoongActivity.instance, "comphead" + headIcon);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        items[j] = new PrizeEntry(itemType, amount, FontSizes.rewardFont, head, petName, UiPainter.petQualityColor(quality), new CaptionedImage(headIcon));
                     }
               }

               if (items[j] != null) items[j].amount = amount;
            }

            pg.groups = items;
            cumulativeRewards.add(pg);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Payload: an int count, then one record per goods, each read by Goods.read. A read failure
    * keeps the goods parsed so far.
    */
   public static void loadGoods(byte[] goodsData) {
      goodsList.clear();
      DataInputStream ds = new DataInputStream(new ByteArrayInputStream(goodsData));

      try {
         int count = ds.readInt();

         for(int i = 0; i < count; ++i) {
            Goods sg = new Goods();
            sg.read(ds);
            goodsList.add(sg);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Linear search that returns the first goods with that id, or null.
    */
   public static Goods findGoods(int goodsId) {
      Iterator goodsIt = goodsList.iterator();

      Goods sg;
      do {
         if (!goodsIt.hasNext()) {
            return null;
         }

         sg = (Goods)goodsIt.next();
      } while(sg.id != goodsId);

      return sg;
   }

   public static void updateGoodsPrice(int[] goodsIds, int[] prices) {
      // Prices are applied by position, and only when both arrays are non-empty and equal in
      // length. Unknown ids and goods whose stock is negative keep their price.
      if (goodsIds.length != 0 && prices.length != 0 && goodsIds.length == prices.length) {
         for(int i = 0; i < goodsIds.length; ++i) {
            int gid = goodsIds[i];
            Goods sg = findGoods(gid);
            if (sg != null && sg.stock >= 0) {
               sg.price = prices[i];
            }
         }

      }
   }

   /**
    * Payload: a byte count, then per entry an int id, a long time and UTF text. The count is a
    * signed byte, so a value above 127 reads as negative and loads nothing. The map is cleared
    * first, and I/O errors are dropped silently, leaving any entries read before the error.
    */
   public static void loadItems(byte[] slotData) {
      ByteArrayInputStream bais = new ByteArrayInputStream(slotData);
      DataInputStream slotStream = new DataInputStream(bais);

      try {
         itemsById.clear();
         byte count = slotStream.readByte();

         for(int i = 0; i < count; ++i) {
            int id = slotStream.readInt();
            long endTime = slotStream.readLong();
            String title = slotStream.readUTF();
            Notice notice = new Notice();
            notice.id = id;
            notice.time = endTime;
            notice.text = title;
            itemsById.put(notice.id, notice);
         }
      } catch (IOException e) {
      }

   }

   // Entries are keyed from 1, slot indices from 0.
   public static boolean isSlotEmpty(int slotIdx) {
      return itemsById.get(slotIdx + 1) == null;
   }

   /**
    * Payload: a byte count, then per task an int id, an int level, an int VIP level, a UTF title,
    * an int kind and an int state. Tasks are appended to taskList.
    */
   public static void loadTasks(byte[] taskData) {
      ByteArrayInputStream bais = new ByteArrayInputStream(taskData);
      DataInputStream taskStream = new DataInputStream(bais);

      try {
         byte count = taskStream.readByte();

         for(int i = 0; i < count; ++i) {
            CompanionInfo task = new CompanionInfo();
            task.id = taskStream.readInt();
            task.requiredLevel = taskStream.readInt();
            task.requiredVipLevel = taskStream.readInt();
            task.title = taskStream.readUTF();
            task.kind = taskStream.readInt();
            task.state = taskStream.readInt();
            taskList.add(task);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * For each id, only the first task with that id is examined. It becomes state 2 only if the
    * player's level and VIP level both meet its requirements; otherwise it keeps its state.
    */
   public static void markTasksComplete(int[] taskIds) {
      if (taskIds.length > 0) {
         for(int i = 0; i < taskIds.length; ++i) {
            int taskId = taskIds[i];
            Iterator taskIt = taskList.iterator();

            while(taskIt.hasNext()) {
               CompanionInfo task = (CompanionInfo)taskIt.next();
               if (task.id == taskId) {
                  if (task.requiredLevel <= playerData.level && task.requiredVipLevel <= playerData.vipLevel) {
                     task.state = 2;
                  }
                  break;
               }
            }
         }
      }

   }

   /**
    * Takes a byte array from the packet, then a byte count and one ActorGroup record per friend.
    * The list is cleared before parsing, and read errors are dropped silently.
    */
   public static void loadFriends(PacketBuffer packetBuffer) {
      byte[] encodedData = packetBuffer.readByteArray();
      ByteArrayInputStream bais = new ByteArrayInputStream(encodedData);
      DataInputStream friendsInput = new DataInputStream(bais);
      friendList.clear();

      try {
         byte count = friendsInput.readByte();

         for(int i = 0; i < count; ++i) {
            ActorGroup actor = new ActorGroup();
            actor.read(friendsInput);
            friendList.add(actor);
         }
      } catch (IOException e) {
      }

   }

   public static void loadPlayerInfo(byte[] data) {
      try {
         DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
         Item playerInfoItem = new Item();
         playerInfoItem.read(dis);
         // playerInfo is replaced only after a full Item read succeeds; on failure the earlier
         // item stays.
         playerInfo = playerInfoItem;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Payload: a byte count, then per entry an int id, int money, int gold, two award bytes and two
    * length-prefixed byte strings (icon, description). When the second award byte is 2, two longs
    * for start and end time follow. Entries are numbered from 1 by position. Example: money 600
    * gives the label "6元", price 6 and vipLevel 60.
    */
   public static void loadRechargeList(byte[] data) {
      rechargeList.clear();
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

      try {
         byte count = dis.readByte();

         for(int i = 0; i < count; ++i) {
            int id = dis.readInt();
            int money = dis.readInt();
            int goldCoins = dis.readInt();
            byte awardType = dis.readByte();
            byte awardCount = dis.readByte();
            int vipLevel = money / 10;
            ItemData pd = new ItemData(i + 1, money / 100 + "元", money / 100, vipLevel, goldCoins);
            pd.id = id;
            pd.awardType = awardType;
            pd.awardCount = awardCount;
            int length = readLength(dis, 1);
            byte[] icon = new byte[length];
            dis.read(icon);
            // These bytes are decoded with the platform default charset.
            pd.icon = new String(icon);
            length = readLength(dis, 1);
            byte[] description = new byte[length];
            dis.read(description);
            pd.description = new String(description);
            if (pd.awardCount == 2) {
               pd.startTime = dis.readLong();
               pd.endTime = dis.readLong();
            }

            rechargeList.add(pd);
         }
      } catch (IOException e) {
      }

   }

   /**
    * Payload: an int count, then per slot a flag byte (above 0 means an Item record follows) and
    * three ints. Slots without an item keep a null item, which getFreeSlots and findSlot skip.
    */
   public static void loadSlots(byte[] data) {
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
      slotList.clear();

      try {
         int count = dis.readInt();

         for(int i = 0; i < count; ++i) {
            Item item = null;
            byte flag = dis.readByte();
            if (flag > 0) {
               item = new Item();
               item.read(dis);
            }

            int callX = dis.readInt();
            int callY = dis.readInt();
            int type = dis.readInt();
            slotList.add(new SlotEntry(item, callX, callY, type));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Each entry is four ints: function id, free uses, paid uses and the price of a paid use.
    */
   public static void loadHeroes(byte[] data) {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream heroesInput = new DataInputStream(bais);
      heroList.clear();

      try {
         int count = heroesInput.readInt();

         for(int i = 0; i < count; ++i) {
            int modelId = heroesInput.readInt();
            int picId = heroesInput.readInt();
            int mpBonus = heroesInput.readInt();
            int attackBonus = heroesInput.readInt();
            VipLevelInfo hero = new VipLevelInfo(modelId);
            hero.freeTimes = picId;
            hero.paidTimes = mpBonus;
            hero.cost = attackBonus;
            heroList.add(hero);
         }
      } catch (IOException e) {
      }

   }

   /**
    * Payload: an int group count, then per group an int type (a negative type becomes 1) and an
    * int count of Item records. Each item gets the type, cut to a byte, as its groupType.
    */
   public static void loadGroupedItems(byte[] data) {
      groupedItems.clear();
      DataInputStream heroesInput = new DataInputStream(new ByteArrayInputStream(data));

      try {
         int count = heroesInput.readInt();

         for(int i = 0; i < count; ++i) {
            List list = new ArrayList();
            int type = heroesInput.readInt();
            if (type < 0) {
               type = 1;
            }

            int nSubList = heroesInput.readInt();

            for(int j = 0; j < nSubList; ++j) {
               Item item = new Item();
               item.read(heroesInput);
               list.add(item);
               item.groupType = (byte)type;
            }

            groupedItems.add(list);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Linear search by id over heroList; returns null when the id is absent.
    */
   public static VipLevelInfo findHero(int id) {
      Iterator heroIt = heroList.iterator();

      VipLevelInfo hero;
      do {
         if (!heroIt.hasNext()) {
            return null;
         }

         hero = (VipLevelInfo)heroIt.next();
      } while(hero.id != id);

      return hero;
   }

   /**
    * Counts stock only for category 2 items, adding the stock of every shop item that shares the
    * id. Two stacks of 5 and 3 give 8. Other categories give 0.
    */
   public static int countItemStock(Item item) {
      int value = 0;
      if (item.category == 2) {
         Iterator shopIt = shopData.items.iterator();

         while(shopIt.hasNext()) {
            Item x = (Item)shopIt.next();
            if (x.id == item.id) {
               value += x.stock;
            }
         }
      }

      return value;
   }

   /**
    * Adds attribute 95 of the player to that of each team member with an id of 0 or more. Negative
    * ids, including the player's own slot marker -3, are skipped, so the player is counted once. A
    * null id array counts the player alone.
    */
   public static int countTotalItems() {
      int sum = playerData.getAttribute((byte)95);

      for(int i = 0; playerData.teamMemberIds != null && i < playerData.teamMemberIds.length; ++i) {
         if (playerData.teamMemberIds[i] >= 0) {
            sum += playerData.getMember(playerData.teamMemberIds[i]).getAttribute((byte)95);
         }
      }

      return sum;
   }

   public static List getFreeSlots() {
      // Returns a new list of the slots that have state 0 and hold an item.
      List r = new ArrayList();
      Iterator slotIt = slotList.iterator();

      while(slotIt.hasNext()) {
         SlotEntry sc = (SlotEntry)slotIt.next();
         if (sc.state == 0 && sc.item != null) {
            r.add(sc);
         }
      }

      return r;
   }

   /**
    * Rebuilds teamStatus from the player: level, VIP level, exp, gold and one MemberStatus per
    * filled team slot. Unlike countTotalItems, this needs teamMemberIds to be non-null. Negative
    * ids other than -3 are skipped.
    */
   public static void updateServerStatus() {
      teamStatus.vipLevel = playerData.vipLevel;
      teamStatus.exp = playerData.exp.get();
      teamStatus.level = playerData.level;
      teamStatus.gold = playerData.gold.getValue();
      teamStatus.members.clear();

      for(int i = 0; i < playerData.teamMemberIds.length; ++i) {
         int memberId = playerData.teamMemberIds[i];
         Actor actor = null;
         // -3 marks the player's own slot
         if (memberId == -3) {
            actor = playerData;
            // The snapshot stores the player's own slot as -1, not -3.
            memberId = -1;
         } else if (memberId >= 0) {
            actor = playerData.getMember(memberId);
         }

         if (actor != null) {
            MemberStatus stm = new MemberStatus();
            stm.memberId = memberId;
            stm.roleId = actor.roleId;
            stm.portraitId = actor.portraitId;
            stm.displayName = actor.displayName;
            stm.power = actor.getPower();
            stm.quality = actor.quality;
            stm.starLevel = actor.starLevel;
            teamStatus.members.add(stm);
         }
      }

   }

   /**
    * Returns the first slot whose item has that id; slots with no item are passed over.
    */
   public static SlotEntry findSlot(int id) {
      Iterator slotIt = slotList.iterator();

      SlotEntry sl;
      do {
         if (!slotIt.hasNext()) {
            return null;
         }

         sl = (SlotEntry)slotIt.next();
      } while(sl.item == null || sl.item.id != id);

      return sl;
   }

   /**
    * Starts from the page that findAtOrBefore gives for the player's VIP level. With upgradeOnly,
    * it checks each level from that page's level plus one up to maxKey and returns the first page
    * scoring higher. If none scores higher it returns the base page, and with no base page it
    * returns null.
    */
   public static BagExtendInfo findUpgrade(int skillId, boolean upgradeOnly) {
      byte playerLevel = playerData.vipLevel;
      BagExtendInfo equipped = null;
      PageIndex index = getSkill(skillId);
      if (index != null) {
         equipped = index.findAtOrBefore(playerLevel);
      }

      if (equipped != null && upgradeOnly) {
         index = getSkill(skillId);
         if (index != null) {
            int maxSlot = index.maxKey();
            if (maxSlot > equipped.level) {
               for(int i = equipped.level + 1; i <= maxSlot; ++i) {
                  BagExtendInfo usi = index.findAtOrBefore(i);
                  if (usi != null && usi.getScore() > equipped.getScore()) {
                     return usi;
                  }
               }
            }
         }
      }

      return equipped;
   }

   public static PageIndex getSkill(int skillId) {
      // Plain lookup; returns null for an id that loadSkills never saw.
      return (PageIndex)skillsById.get(skillId);
   }

   /**
    * Manifest metadata overrides the compiled-in ids and server address. The values are published
    * to ValueStore even when the package lookup fails.
    */
   public static void loadAppInfo() {
      PackageManager pm = LoongActivity.instance.getPackageManager();

      try {
         PackageInfo pi = LoongActivity.instance.getPackageManager().getPackageInfo(LoongActivity.instance.getPackageName(), 16384);
         // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled.
         ApplicationInfo appInfo = pm.getApplicationInfo(LoongActivity.instance.getPackageName(), 128);
         String curChannelCode = (String)appInfo.metaData.get("CHANNEL_CODE");
         versionName = pi.versionName;
         channelCode = curChannelCode;
         // Example: version "1.2" with channel "BFG01" gives "1.2-BFG01", which isBfgBuild
         // accepts.
         versionLabel = versionName + "-" + curChannelCode;
         // Missing int keys fall back to the value the field already holds.
         int moduleId_ = appInfo.metaData.getInt("CLINT_MODULEID", moduleId);
         int acccenterId = appInfo.metaData.getInt("ACCOUNT_CENTER_ID", accountCenterId);
         int ipdSer = appInfo.metaData.getInt("IPD_SERVER_ID", ipdServerId);
         String addrs = appInfo.metaData.getString("CSB_ADDRESS");
         if (addrs != null) {
            serverAddress = addrs;
         }

         moduleId = moduleId_;
         accountCenterId = acccenterId;
         ipdServerId = ipdSer;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      ValueStore.put("varModel", deviceModel);
      ValueStore.put("varAndroid", androidVersion);
      ValueStore.put("varResolution", screenResolution);
      ValueStore.put("varVersion", versionLabel);
      ValueStore.put("verCode", versionName);
      ValueStore.put("chlCode", channelCode);
      ValueStore.put("SERVERID_ACCCENTER", accountCenterId);
      ValueStore.put("SERVERID_IPD", ipdServerId);
      ValueStore.put("servergroup", serverGroup);
   }

   /**
    * Builds one NoticeEntry per id. The three string arrays are read at the same indexes, so each
    * must be at least as long as eids.
    */
   public static void loadNotices(int[] eids, String[] titles, String[] contents, String[] extras) {
      noticeItems.clear();
      int length = eids.length;

      for(int i = 0; i < length; ++i) {
         noticeItems.add(new NoticeEntry(eids[i], titles[i], contents[i], extras[i]));
      }

   }

   /**
    * Payload: an int skill count, then per skill an int id, a level byte, a count of (level byte,
    * int cost) pairs and a count of (level byte, int effect) pairs. Both lists share one page per
    * level. skillsById is not cleared: a repeated id replaces its index, and I/O errors are
    * dropped silently.
    */
   public static void loadSkills(byte[] data) {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream skillsInput = new DataInputStream(bais);

      try {
         int count = skillsInput.readInt();

         for(int i = 0; i < count; ++i) {
            int skillId = skillsInput.readInt();
            byte levelStart = skillsInput.readByte();
            PageIndex index = new PageIndex(skillId, levelStart);
            skillsById.put(skillId, index);
            int numPages = skillsInput.readInt();

            int j;
            BagExtendInfo page;
            byte level;
            int value;
            for(j = 0; j < numPages; ++j) {
               level = skillsInput.readByte();
               value = skillsInput.readInt();
               // Looks the page up by level, so the second list fills the same page object as the
               // first. A level that appears in only one list keeps the default for the other
               // field.
               page = (BagExtendInfo)index.pages.get(level);
               if (page == null) {
                  page = new BagExtendInfo(level);
                  index.add(page);
               }

               page.costValue = value;
            }

            numPages = skillsInput.readInt();

            for(j = 0; j < numPages; ++j) {
               level = skillsInput.readByte();
               value = skillsInput.readInt();
               page = (BagExtendInfo)index.pages.get(level);
               if (page == null) {
                  page = new BagExtendInfo(level);
                  index.add(page);
               }

               page.effectValue = value;
            }
         }
      } catch (IOException e) {
      }

   }

   /**
    * Replaces the containers rather than clearing them, so code that kept a reference to an old
    * list still sees its old contents. goodsList, groupedItems, shopData, teamStatus and the
    * scalar fields are left as they are.
    */
   public static void reset() {
      playerData = player = new PetLoader();
      noticeItems = new ArrayList();
      livenessItems = new ArrayList();
      rewardsById = new HashMap();
      taskList = new ArrayList();
      rechargeList = new ArrayList();
      pendingItems = new ArrayList();
      pendingTasks = new ArrayList();
      dailyLoginRewards = new ArrayList();
      cumulativeRewards = new ArrayList();
      countdowns = new ArrayList();
      slotList = new ArrayList();
      friendList = new ArrayList();
      extraMap = new HashMap();
      heroList = new ArrayList();
      itemsById = new SparseArray();
      skillsById = new SparseArray();
   }

   /**
    * Reads the stored "settings" data as one UTF string split into lines, and splits each line at
    * its first '='. So "a=b=c" gives key a and value "b=c". Lines with no '=', or starting with
    * one, are skipped, and later keys overwrite earlier ones. Missing data gives an empty map.
    */
   public static Map loadSettings() {
      Map r = new HashMap();
      byte[] data = ScriptVm.loadData("settings");
      if (data != null) {
         try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            String str = dis.readUTF();
            String[] pairs = UiPainter.splitLines(str);
            int pairCount = pairs.length;

            for(int i = 0; i < pairCount; ++i) {
               String p = pairs[i];
               int idx = p.indexOf("=");
               if (idx > 0) {
                  String key = p.substring(0, idx);
                  String val = p.substring(idx + 1, p.length());
                  r.put(key, val);
               }
            }
         } catch (IOException e) {
         }
      }

      return r;
   }

   /**
    * Builds a 480 by 800 dialog with a header bitmap drawn from four drawables, a scrolling list
    * of noticeItems and a close button at the top right.
    */
   public static DialogWindow buildDailyNotice() {
      String title = "";
      Panel background = new Panel();
      background.setBackgroundMode(Widget.dimmedBackground);
      background.setBounds(new Rect2(0, 0, 480, 800));
      DialogWindow dlg = new DialogWindow("dailyNoticeWidget", background, title);
      BitmapImage back = null;
      BitmapImage backSelected = null;
      BitmapImage front;

      try {
         back = BitmapImage.fromResource(LoongActivity.instance, R.drawable.btn_close);
         backSelected = BitmapImage.fromResource(LoongActivity.instance, R.drawable.btn_close_1);
         BitmapImage cntBack = BitmapImage.fromResource(LoongActivity.instance, R.drawable.back_ground);
         BitmapImage cntBackground = BitmapImage.fromResource(LoongActivity.instance, R.drawable.back);
         BitmapImage timerBack = BitmapImage.fromResource(LoongActivity.instance, R.drawable.color_bar3);
         BitmapImage titleTextImg = BitmapImage.fromResource(LoongActivity.instance, R.drawable.title_notice);
         Bitmap target = Bitmap.createBitmap(480, 800, AppHolder.bitmapConfig);
         Canvas2 canvas = new Canvas2(target);
         canvas.drawImage(cntBackground, 0, 0);
         canvas.drawImage(cntBack, 0, 0);
         canvas.drawImage(timerBack, 240, 32, 3);
         canvas.drawImage(titleTextImg, 240, 15, 17);
         front = BitmapImage.fromBitmap(target);
      } catch (Exception e) {
         // If any drawable fails to load, front is left null and the frame is built without an
         // image.
         e.printStackTrace();
         front = null;
      }

      Frame headFrame = new Frame(front);
      headFrame.setAnchor(Widget.anchorTopLeft);
      headFrame.setBounds(new Rect2(0, 0, 480, 800));
      background.addChild(headFrame);
      List notices = new ArrayList();

      // noticeItems is copied when the dialog is built, so notices loaded later do not appear in
      // this dialog.
      for(int i = 0; i < noticeItems.size(); ++i) {
         NoticeEntry entry = (NoticeEntry)noticeItems.get(i);
         notices.add(new ItemRow(entry.id, entry.title, entry.content, entry.extra));
      }

      NoticeListView plv = new NoticeListView(notices, new Rect2(16, 62, 445, 658));
      background.addChild(plv);
      ClickButton closeButton = new ClickButton(back, backSelected);
      closeButton.setOnClickListener(new MenuActionListener(dlg));
      // x is 480 minus the button width, so the button's right edge meets the dialog's right edge.
      closeButton.setBounds(new Rect2(480 - back.getWidth(), 0, back.getWidth(), back.getHeight()));
      background.addChild(closeButton);
      return dlg;
   }

   /** The VIP info of reply 16.54 is the table of VIP function pages, as loadSkills reads it. */
   public static void loadVipInfo(byte[] data) {
      loadSkills(data);
   }

   /** The shop list of reply 57.2 has the goods layout of loadGoods. */
   public static void loadShopItems(byte[] data) {
      loadGoods(data);
   }

   /** Login reward states are one status byte per daily group, as loadDailyLoginStatus reads. */
   public static void applyLoginRewardStates(byte[] states) {
      loadDailyLoginStatus(states);
   }

   /** The task list of reply 48.55 is a byte array in the loadTasks layout. */
   public static void loadTaskItems(PacketBuffer packet) {
      loadTasks(packet.readByteArray());
   }

   /**
    * The stage map state of reply 48.58, for the player's normal stages and then the elite ones:
    * int last stage id, short count and the cleared-level masks (one short per chapter), int count
    * and per stage an int id and two bytes of extra data (its stars: collected, total), int count
    * and per stage an int id and its stars (the fight power it asks for); then int count and the
    * fight power bonus of each morale level (getThreshold), and the revive item
    * (loadPlayerInfo).
    */
   public static void loadInteractiveStages(byte[] data) {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      try {
         // The managers are handled in a fixed order, normal then elite. Each manager is updated
         // only after its whole block is read, so a short payload leaves that manager, and all
         // data after it, unchanged.
         StageManager[] managers = { playerData.normalStages, playerData.eliteStages };
         for(StageManager manager : managers) {
            int stageId = in.readInt();
            short[] masks = new short[in.readShort()];
            for(int i = 0; i < masks.length; ++i) {
               masks[i] = in.readShort();
            }
            int count = in.readInt();
            int[] ids = new int[count];
            byte[] firstValues = new byte[count];
            byte[] secondValues = new byte[count];
            for(int i = 0; i < count; ++i) {
               ids[i] = in.readInt();
               firstValues[i] = in.readByte();
               secondValues[i] = in.readByte();
            }
            count = in.readInt();
            int[] starIds = new int[count];
            int[] stars = new int[count];
            for(int i = 0; i < count; ++i) {
               starIds[i] = in.readInt();
               stars[i] = in.readInt();
            }
            manager.updateUnlocks(masks, stageId);
            manager.setExtraData(ids, firstValues, secondValues);
            manager.setStageStars(starIds, stars);
         }
         int[] moraleBonus = new int[in.readInt()];
         for(int i = 0; i < moraleBonus.length; ++i) {
            moraleBonus[i] = in.readInt();
         }
         setThresholds(moraleBonus);
         // The revive item is length-prefixed. readFully fails on a short payload instead of
         // passing partial bytes to loadPlayerInfo.
         byte[] reviveItem = new byte[in.readInt()];
         in.readFully(reviveItem);
         loadPlayerInfo(reviveItem);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /** The fight power of the team: the sum countTotalItems makes of attribute 95. */
   public static int getFightPower() {
      return countTotalItems();
   }

   /** The VIP function page of that id at the player's VIP level, as a privilege, or null. */
   public static VipPrivilege findPrivilege(int functionId) {
      PageIndex index = getSkill(functionId);
      // Null when the id is unknown or no page is at or before the player's VIP level.
      BagExtendInfo page = index != null ? index.findAtOrBefore(playerData.vipLevel) : null;
      if (page == null) {
         return null;
      }
      VipPrivilege privilege = new VipPrivilege();
      privilege.enabled = page.effectValue;
      return privilege;
   }

   /**
    * The VIP level that gives that function: with upgradeOnly the first level above the player's
    * whose page scores higher, else the player's own page. Null when there is none.
    */
   public static VipRequirement findRequirement(int functionId, boolean upgradeOnly) {
      PageIndex index = getSkill(functionId);
      if (index == null) {
         return null;
      }
      BagExtendInfo base = index.findAtOrBefore(playerData.vipLevel);
      BagExtendInfo found = upgradeOnly ? null : base;
      if (upgradeOnly) {
         // Unlike findUpgrade, this scan starts above the player's VIP level and accepts any page
         // when there is no base page.
         for(int level = playerData.vipLevel + 1; level <= index.maxKey(); ++level) {
            BagExtendInfo page = index.findAtOrBefore(level);
            if (page != null && (base == null || page.getScore() > base.getScore())) {
               found = page;
               break;
            }
         }
      }
      if (found == null) {
         return null;
      }
      VipRequirement requirement = new VipRequirement();
      requirement.vipLevel = found.level;
      return requirement;
   }

   /** Each revival within one battle doubles the crystal cost, from 10. */
   public static int resurrectCost(int level) {
      // The level is clamped to 0..16 before the shift. Level 0 costs 10, level 3 costs 80, and
      // any level from 16 up costs 10 << 16 = 655360.
      return 10 << Math.min(Math.max(level, 0), 16);
   }
}
