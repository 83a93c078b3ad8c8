/*
 * Models a game item for display and use. load reads its fields from a stream in a fixed layout,
 * adding an equipment block for category 29 and, when the group value read is -1, purchase
 * conditions and prices; readExtras then turns named extra entries into typed fields. createView
 * builds an info panel from that data, the viewing owner and the player's state in GameData, and
 * the tooltip, preview and badge methods return that same panel. Pictures come from the shared
 * item.img pack, which getGraphic reads by graphicId and caches per instance. use acts on the bind
 * flag and the extra type, sending requests or showing dialogs that the two open-box listener
 * classes answer.
 */
package com.galvoria.brave.item;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.InfoPanel;
import com.mibetra.brave.ui.LoadingUI;
import com.mibetra.brave.ui.Widget;
import com.mibetra.brave.ui.dragonball.FrmEquipTip;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.PackedResource;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.ui.PagedText;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * 物品类
 */
public class Item implements Widget {
    // item description request times
    public static Hashtable requestTimes = new Hashtable();
    public static Hashtable iconCache = new Hashtable();
    public static Hashtable nameCache = new Hashtable();
    public static Hashtable descCache = new Hashtable();
    public static Hashtable tipCache = new Hashtable();
    public static final String[] itemQualityNames;
    /**
     * One pack shared by all items: loadIcon looks up entries by group id, and getGraphic looks
     * them up by graphicId.
     */
    public static PackedResource itemDataFile;
    static {
        // Runs once when the class initializes, so LoongActivity.instance must already be set the
        // first time Item is touched.
        itemQualityNames = LoongActivity.instance.getResources().getStringArray(
                R.array.GameItem_itemQuality);
    }
    static {
        try {
            // If item.img cannot be opened, the error is printed and itemDataFile stays null.
            itemDataFile = new PackedResource("item.img");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final String needText = LoongActivity.instance.getString(R.string.General_need);
    private final String levelText = LoongActivity.instance.getString(R.string.General_level);
    private final String downloadingText = LoongActivity.instance.getString(R.string.GameItem_downloadingInfo);
    private final String viewSpecificText = LoongActivity.instance.getString(R.string.GameItem_viewSpecific);

    // item id
    public int id;

    // item group id
    public int groupId;

    // item type id
    public int typeId;

    // item name
    public String name;

    // item category
    public byte category;

    // item flag
    public byte flags;

    // equipment upgrade
    public short upgradeLevel;

    // equipment need level
    public short requiredLevel;

    /**
     * Added to another item's levelStep in isReachable.
     */
    public short levelOffset;

    // item quality
    public byte quality;

    // item value
    public int value;

    public int stock;

    // item binding flag
    public byte bindFlags;

    // item description
    public String description;

    // item graphics id
    public int graphicId;

    // item extra information(for equipment)
    // sub category
    public byte subType;

    public int position = -1;
    // extra text for equipment
    public String extraText = "";
    // use count
    public int amount = 0;

    // item sub title
    public String subtitle = "";

    public PagedText extraData = null;

    // purchase conditions
    public HonorCondition[] conditions;

    public String alias = null;

    // actions
    public BuyPrice[] actions;

    // referenced group id
    public int groupRef = -1;

    // level step
    public int levelStep = -1;

    public boolean selected = false;

    // Owner
    public Actor owner;

    // shopId
    public int shopId = -1;

    // 物品额外字段
    public ItemExtra extra = new ItemExtra();

    // used by equipments to display users and attribute data
    public int[] useCounts;
    /**
     * useNames[i] pairs with useCounts[i]; load fills both only for category 29, and createView
     * reads an empty array as usable by all.
     */
    public String[] useNames;
    /**
     * attrTypes[i] pairs with attrValues[i]; load fills both only for category 29, so on other
     * items they stay null.
     */
    public byte[] attrTypes;
    public int[] attrValues;

    /**
     * Decodes the image stored under the group id and returns its bitmap, or null when the entry
     * is absent or anything throws, including a null pack, since every exception is caught.
     */
    public static BitmapImage loadIcon(int groupId) {
        BitmapImage bg = null;
        try {
            byte[] dat = Item.itemDataFile.readBytes(String.valueOf(groupId));
            if (dat != null) {
                Image img = new Image(dat);
                bg = img.bitmap;
            }

        } catch (Exception e) {
        }
        return bg;
    }

    /**
     * Requests detailed information for an item, once per item id.
     * 
     * @param item_id
     * @throws IOException
     */
    public static void requestInfo(int item_id) throws IOException {
        // Any entry already stored for the id blocks a resend, whatever its time, so each id is
        // requested at most once while requestTimes holds it.
        Integer t = (Integer) requestTimes.get(new Integer(item_id));
        if (t == null) {
            // not requested yet
            PacketBuffer pb = new PacketBuffer((byte) 18, (byte) 16);
            pb.writeInt(item_id);
            GameUtil.send(pb);
            // set up request time
            requestTimes.put(new Integer(item_id), new Integer((int) System
                    .currentTimeMillis()));
        }

    }

    /**
     * Linear search of the parallel attribute arrays that returns the first match, or -1 when none
     * matches, so a stored -1 looks the same as a missing attribute. attrTypes must be non-null,
     * which load ensures only for category 29.
     */
    public final int getAttrValue(byte attrType) {
        for (int i = 0; i < this.attrTypes.length; i++) {
            if (this.attrTypes[i] == attrType) {
                return this.attrValues[i];
            }
        }
        return -1;
    }

    @Override
    public final InfoPanel createView(Actor owner) {

        InfoPanel p = new InfoPanel();
        p.frame = this.getGraphic();

        // The name color comes from the quality through UiPainter.outlineColorAt, the same mapping
        // use() applies to key names in its dialogs.
        int color = UiPainter.outlineColorAt(this.quality);
        p.addRow(this.name, GameUtil.titleFont, color, 0, 5);

        // Category 29 is treated as equipment throughout this class, and load reads an extra block
        // only for it.
        if (this.category == 29) {
            // equipment

            // upgrade level
            if (upgradeLevel > 0) {
                String upgradeText = GameUtil.getString(R.string.Equip_Upgrade_Level,
                        new String[] {String.valueOf(upgradeLevel)});
                p.addRow(upgradeText, GameUtil.textFont, 16777215,
                        0, 2);
            }

            // Attribute types with no entry in Actor.attrNames get no row.
            for (int i = 0; i < this.attrTypes.length; i++) {
                byte attrType = this.attrTypes[i];
                String attr = (String) Actor.attrNames.get(attrType);
                if (attr != null) {
                    p.addRow(attr + " + " + this.attrValues[i],
                            GameUtil.textFont, 65280, 0,
                            2);
                }
            }

            // show price if needed
            if (this.conditions != null && this.conditions.length > 0) {
                p.addSpacer();
                // buy information
                String buyText = GameUtil.getString(R.string.GameItem_buy, new String[0]);
                p.addRow(buyText, GameUtil.textFont, 16777215, 0,
                        2);

                for (HonorCondition condition : this.conditions) {
                    if (condition.type == 0) {
                        int clr = 65280;
                        // Only type 0 conditions get a row: green (65280) when the player's
                        // reputation is at least condition.extra, red (16711680) otherwise; e.g.
                        // extra 500 against reputation 499 gives red.
                        if (condition.extra > GameData.playerData.reputation.get()) {
                            clr = 16711680;
                        }
                        String shenWangText = GameUtil.getString(R.string.GameItem_shenWang, new String[] {
                                String.valueOf(condition.extra), String.valueOf(condition.value)});
                        p.addRow(shenWangText, GameUtil.textFont, clr, 0,
                                2);
                    }
                }
            }

            p.addSpacer();
            String dressText = GameUtil.getString(R.string.GameItem_dress, new String[0]);
            p.addRow(dressText, GameUtil.textFont, 16777215, 0,
                    2);
            int c;
            // Red only when an owner is given and its level is below requiredLevel; with no owner
            // the row is white and no level is checked.
            if (owner != null && owner.level < requiredLevel) {
                c = 16711680;
            } else {
                c = 16777215;
            }
            String levelText1 = GameUtil.getString(R.string.GameItem_ActorLevel, new String[0]);
            String levelText2 = GameUtil.getString(R.string.ListPanel_level, new String[0]);
            p.addRow(levelText1 + requiredLevel + levelText2, GameUtil.textFont, c, 0,
                    2);

            p.addRow("", GraphicsState.getFont(10), 16777215, 0, 2);

            // Wearer section: s1 collects those who can wear the item and is shown white, while s2
            // collects unmatched job names and is shown red.
            if (this.useCounts != null) {

                String s1 = "", s2 = "";

                // An empty list means any job may wear the item, so the row is just the totalUse
                // text in white.
                if (this.useCounts.length == 0) {
                    s1 += GameUtil.getString(R.string.GameItem_totalUse, new String[0]);
                } else {

                    // With no owner, every job name goes to s2 and no use suffix is added, so the
                    // row comes out red.
                    if (owner == null) {
                        for (String element : this.useNames) {
                            s2 += element + " ";
                        }
                    } else {
                        // The player's name goes into s1 once for each job name equal to the
                        // player's job, and every other job name goes into s2.
                        for (String element : this.useNames) {
                            if (GameData.playerData.jobName.equals(element)) {
                                s1 += GameData.playerData.name + " ";
                            } else {
                                s2 += element + " ";
                            }
                        }

                        // For each job name, every partner slot with a non-negative id is checked,
                        // last slot first. A matching partner adds its name to s1, and a miss adds
                        // the job name to s2 unless s2 already contains that text.
                        for (int i = 0; i < this.useNames.length; i++) {
                            for (int j = GameData.playerData.partnerIds.length - 1; GameData.playerData.partnerIds != null && j >= 0; j--) {
                                if (GameData.playerData.partnerIds[j] < 0) {
                                    continue;
                                }

                                BattleUnit bu = GameData.playerData.getPartner(GameData.playerData.partnerIds[j]);
                                if (bu.jobName.equals(this.useNames[i])) {
                                    s1 += bu.name + " ";
                                } else {
                                    if (s2.indexOf(this.useNames[i]) == -1) {
                                        s2 += this.useNames[i] + " ";
                                    }
                                }
                            }
                        }

                        // The use suffix goes on s1 when anyone qualifies and on s2 otherwise.
                        if (s1.equals("")) {
                            s2 += GameUtil.getString(R.string.GameItem_use, new String[0]);
                        } else {
                            s1 += GameUtil.getString(R.string.GameItem_use, new String[0]);
                        }
                    }
                }

                // A non-empty s1 wins and is drawn white, otherwise s2 is drawn red. E.g. names
                // {A, B}, player job A and all partner ids negative gives white "<player name>
                // <use text>"; with player job C it gives red "A B <use text>".
                if (s1.equals("")) {
                    p.addRow(s2, GameUtil.textFont, 16711680, 0,
                            2);
                } else {
                    p.addRow(s1, GameUtil.textFont, 16777215, 0,
                            2);
                }
            }

        } else {
            // show price if needed
            if (this.conditions != null && this.conditions.length > 0) {
                p.addSpacer();
                // buy information
                String buyText = GameUtil.getString(R.string.GameItem_buy, new String[0]);
                p.addRow(buyText, GameUtil.textFont, 16777215, 0,
                        2);

                for (HonorCondition condition : this.conditions) {
                    // Same coloring by reputation as in the equipment branch.
                    if (condition.type == 0) {
                        int clr = 65280;
                        if (condition.extra > GameData.playerData.reputation.get()) {
                            clr = 16711680;
                        }
                        String shenWangText = GameUtil.getString(R.string.GameItem_shenWang, new String[] {
                                String.valueOf(condition.extra), String.valueOf(condition.value)});
                        p.addRow(shenWangText, GameUtil.textFont, clr, 0,
                                2);
                    }
                }
            }
            // Each line of the description becomes its own row in a size-20 font; description must
            // already be set, as load sets it.
            String[] sd = description.split("\n");
            for (int i = 0; i < sd.length; i++) {
                // the last line is shown in red when the shop is not open
                if (i == sd.length - 1 && this.category != 29) {
                    // With shopId above 0 and that shop not open in the player's shop states, the
                    // last line gets the not-open note appended and is drawn red. Only the split
                    // copy changes; description itself does not.
                    if (shopId > 0 && !GameData.playerData.shopStates.isOpen(shopId)) {
                        sd[i] += " ("
                                + GameUtil.getString(R.string.GameItem_find_noOpen, new String[0])
                                + ")";
                        p.addRow(sd[i], GraphicsState.getFont(20), 0xFFFF0000, 0, 2);
                        continue;
                    }
                }
                p.addRow(sd[i], GraphicsState.getFont(20),
                        16777215, 0, 2);
            }
        }

        return p;
    }

    @Override
    public final void draw(Canvas2 c, int x, int y, int anchor) {
        Image img = this.getGraphic();
        // 当物品图标没有读取时，直接返回。
        if (img != null) {
            img.draw(c, 0, x, y, 0, anchor);
        }
    }

    public final void load(DataInputStream is) {
        // The read order is the stream layout, so any field added or moved must match the data. An
        // IOException anywhere ends loading, keeps the fields read so far and only prints the
        // error.
        try {
            this.id = is.readInt();
            this.typeId = is.readInt();
            try {
                // A failed name read is printed and loading goes on with the category byte.
                this.name = is.readUTF();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.category = is.readByte();
            this.flags = is.readByte();
            this.upgradeLevel = is.readShort();
            this.requiredLevel = is.readShort();
            this.levelOffset = is.readShort();
            this.quality = is.readByte();
            this.value = is.readInt();
            this.stock = is.readInt();
            this.bindFlags = is.readByte();
            this.subtitle = is.readUTF();
            this.description = is.readUTF();
            this.graphicId = is.readInt();
            // This is either a group id or -1. It is acted on only after the equipment block,
            // because that block comes first in the stream.
            int temp = is.readInt();
            this.groupRef = is.readInt();
            this.levelStep = is.readInt();

            // 額外信息，以(type, name, value)存儲
            this.extra.type = is.readByte();
            // A negative type means no pairs follow. Otherwise a signed count byte and that many
            // UTF name/value pairs follow; a negative count reads none, and a repeated name
            // overwrites the earlier value in the map.
            if (this.extra.type >= 0) {
                int extraCount = is.readByte();
                String name;
                String value;
                for (int i = 0; i < extraCount; i++) {
                    name = is.readUTF();
                    value = is.readUTF();
                    this.extra.extraData.put(name, value);
                }
            }

            // equipment data
            if (this.category == 29) {
                // Equipment block: sub type, a length int, optional text, user entries, then
                // attribute pairs.
                this.subType = is.readByte();
                // Only the sign of this int matters: a positive value means a UTF text follows,
                // and zero or less means none does.
                int len = is.readInt();
                if (len > 0) {
                    this.extraText = is.readUTF();
                } else {
                    this.extraText = "";
                }
                // Signed count of (int count, UTF job name) user entries.
                byte length = is.readByte();
                this.useCounts = new int[length];
                this.useNames = new String[length];
                for (int i = 0; i < this.useCounts.length; i++) {
                    this.useCounts[i] = is.readInt();
                    this.useNames[i] = is.readUTF();
                }
                // Signed count of (byte type, int value) attribute pairs.
                length = is.readByte();
                this.attrTypes = new byte[length];
                this.attrValues = new int[length];
                for (int i = 0; i < length; i++) {
                    this.attrTypes[i] = is.readByte();
                    this.attrValues[i] = is.readInt();
                }
            }

            // A value other than -1 makes this a grouped item, and no condition or price data
            // follows in the stream. For -1, condition and price lists come next and groupId keeps
            // its prior value.
            if (temp != -1) {
                // this is temp grouped item.
                // read group ID.
                this.groupId = temp;
            } else if (temp == -1) {
                // read conditions.
                byte condCount = is.readByte();
                this.conditions = new HonorCondition[condCount];
                for (int j = 0; j < this.conditions.length; j++) {
                    this.conditions[j] = new HonorCondition();
                    this.conditions[j].read(is);
                }

                // read actions.
                byte actionCount = is.readByte();
                this.actions = new BuyPrice[actionCount];
                BuyPrice price;

                for (int i = 0; i < this.actions.length; i++) {
                    this.actions[i] = new BuyPrice();
                    price = this.actions[i];
                    // An IOException inside one action is passed on, which stops parsing of the
                    // remaining actions.
                    try {
                        price.credit = is.readByte();
                        // The credit byte selects what follows: 0 and 4 give only an amount; 1
                        // gives an id, a graphic id, a name and an amount; 2 gives an id, a name
                        // and an amount; 3 gives amount then count. Any other value reads nothing
                        // more.
                        switch (price.credit) {
                            case 0:
                            case 4:
                                price.amount = is.readInt();
                                break;
                            case 1:
                                price.goldCoin = is.readInt();
                                price.crystal = is.readInt();
                                price.description = is.readUTF();
                                price.amount = is.readInt();
                                // For credit 1 a placeholder Item is built so the price can be
                                // shown as an item: the first int serves as both its id and its
                                // groupId, and the second int as its graphicId.
                                price.condition = new Item();
                                price.condition.groupId = price.goldCoin;
                                price.condition.id = price.goldCoin;
                                price.condition.name = price.description;
                                price.condition.graphicId = price.crystal;
                                break;
                            case 2:
                                price.goldCoin = is.readInt();
                                price.description = is.readUTF();
                                price.amount = is.readInt();
                                break;
                            case 3:
                                price.amount = is.readInt();
                                price.count = is.readInt();
                        }
                    } catch (IOException e) {
                        throw e;
                    }
                }
            }

            // Runs only after the whole layout has been read, and a stream error skips it. A value
            // that fails to parse there raises NumberFormatException, which the IOException catch
            // does not take, so it leaves load.
            this.readExtras();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getTitle() {
        return name;
    }

    public final boolean isBindable() {
        // Tests bit 0x08 of flags; use() does nothing unless this bit is set.
        return (this.flags & 8) != 0;
    }

    public final boolean isLocked() {
        return (bindFlags & 2) != 0;
    }

    /**
     * 是否可到達
     * @return
     */
    public final boolean isReachable() {
        if (this.category == 29) {
            Item item;
            for (int i = 0; i < GameData.playerData.items.size(); i++) {
                item = (Item) GameData.playerData.items.get(i);
                if (item.groupRef == this.groupId) {
                    // E.g. for an owned item with levelStep 10, this offset 2 and requiredLevel
                    // 20, the level is max(12, 15) = 15, so a player or owner at level 15 or above
                    // makes this reachable. Non-equipment, or no passing item, gives false.
                    int itemLevel = Math.max(item.levelStep + this.levelOffset, this.requiredLevel - 5);
                    int playerLevel = this.owner == null ? GameData.playerData.level : this.owner.level;
                    if (itemLevel <= playerLevel) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean canEquip() {
        // A cap of -1 for the quality means no cap. Otherwise the result is true only when the
        // level, the owner's or else the player's, is above upgradeLevel. E.g. with cap 5 and
        // upgradeLevel 3, level 4 gives true and level 3 false, while upgradeLevel 5 gives false
        // at any level.
        if (FrmEquipTip.maxUpgradeLevels[this.quality] != -1 && this.upgradeLevel >= FrmEquipTip.maxUpgradeLevels[this.quality]) {
            return false;
        }
        int lv = this.owner == null ? GameData.playerData.level : this.owner.level;
        if (lv > this.upgradeLevel) {
            return true;
        }
        return false;
    }

    public final String getUpgradeText() {
        if (this.upgradeLevel > 0) {
            return GameUtil.getString(R.string.Equip_Upgrade_Level, new String[] {String.valueOf(this.upgradeLevel)});
        } else {
            return "";
        }
    }

    /**
     * 使用物品
     */
    public final void use() {
        // Only bindable items whose extra type is not -1 go on.
        if (!isBindable() || extra == null || extra.type == -1) {
            return;
        }

        switch (extra.type) {
            // Type 1 stores this item's id, plus -1 for the stuff id, in ValueStore before the
            // make-item window is opened.
            case 1:
                // 图纸
                ValueStore.putInt("UI_MAKEITEM_DESIGNPAPER_ID", this.id);
                ValueStore.putInt("UI_MAKEITEM_EQUIP_STUFF_ID", -1);
                DialogWindow dlg = Tracker.getHandler().openWindow("frmMakeItem", "ui_makeItem");
                Tracker.getHandler().show(dlg);
                break;
            case 2: // Open box
                String keyId = (String) extra.extraData.get("KeyId");
                String keyName = (String) extra.extraData.get("KeyName");
                String keyQuality = (String) extra.extraData.get("KeyQuality");
                // All three key entries must be present; if any is missing, the item does nothing.
                if (keyId == null || keyName == null || keyQuality == null) {
                    break;
                }
                int key = Integer.parseInt(keyId);
                // A negative KeyId sends the open request at once. Otherwise, holding at least one
                // key shows a confirm dialog whose OK sends the same request, and holding none
                // shows a warning with shop buttons whose OK opens the shop. KeyId and KeyQuality
                // must parse as integers, or Integer.parseInt throws.
                if (key < 0) {
                    // no key needed
                    GameUtil.sendRequest((byte) 56, (byte) 7, id);
                } else {
                    int quality = Integer.parseInt(keyQuality);
                    if (GameData.playerData.getItemCount(key) > 0) {
                        // key owned: confirm opening
                        String msgString = GameUtil.getString(R.string.openbox_confirm,
                                new String[] {GameUtil.colorText(keyName, UiPainter.outlineColorAt(quality))});
                        BaseDialog dl = new BaseDialog("openbox_confirm", msgString,
                                true, BaseDialog.TYPE_CONFIRM, null);
                        dl.setListener(new OpenBoxConfirmListener(this));
                        dl.layout();
                        Tracker.getHandler().show(dl);
                    } else {
                        // key missing: offer the shop
                        final String[] keys = new String[] {"btn_goshop",
                            "btn_goshop_pressed", "btn_pop_cancel",
                        "btn_pop_cancel_pressed"};
                        String msgString = GameUtil.getString(R.string.openbox_warning,
                                new String[] {GameUtil.colorText(keyName, UiPainter.outlineColorAt(quality))});
                        BaseDialog dl = new BaseDialog("openbox_warning", msgString,
                                BaseDialog.TYPE_CONFIRM, keys);
                        dl.setListener(new OpenBoxWarningListener(this));
                        dl.layout();
                        Tracker.getHandler().show(dl);
                    }
                }
                break;
            default:
                // Any other type, including negatives other than -1, sends the group id and 1 in
                // one packet and shows a LoadingUI, but only when GameData.findSlot finds the
                // group.
                if (GameData.findSlot(this.groupId) != null) {
                    PacketBuffer pb = new PacketBuffer((byte) 48, (byte) 91);
                    try {
                        pb.writeInt(this.groupId);
                        pb.writeInt(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GameUtil.send(pb);
                    Tracker.getHandler().show(new LoadingUI());
                }
                break;
        }
    }

    public final Image getGraphic() {
        // A cached image is returned without reading the pack. A missing entry or an IOException
        // leaves graphic null, so later calls read the pack again until an image loads.
        if (this.graphic != null) {
            return graphic;
        }
        try {
            byte[] dat = Item.itemDataFile.readBytes(String.valueOf(this.graphicId));
            Image img = null;

            if (dat != null) {
                img = new Image(dat);
                this.graphic = img;
            }
        } catch (IOException e) {
        }
        return this.graphic;
    }

    public Image graphic;

    /** Group type the item was listed under (GameData.loadGroupedItems). */
    public byte groupType;
    /** Pet card id checked for this item by the scripts. */
    public int cardId;
    /** Text a script wrote on the item. */
    public String customText = "";

    // Values from the item's extra entries, taken by load (see readExtras).
    public String label = "";
    public String dropFrom = "";
    public int judge;
    public int mend;
    public int moneyType;
    public int vipStamp;
    public long stampTime;
    /**
     * Stays null until a "themeIds" entry is read; an empty entry gives a zero-length array.
     */
    public int[] themeIds;
    /** Points reached per theme id. */
    public Hashtable themePoints = new Hashtable();
    public ItemMemory[] memories = new ItemMemory[0];

    /** Reads the item as load does. */
    public final void read(DataInputStream is) {
        this.load(is);
    }

    /**
     * Takes the script-visible values from the extra entries: "label", "dropFrom", "judge",
     * "mend", "moneyType", "vipStamp", "stampTime", "themeIds" (comma-separated ids),
     * "themePoints" (comma-separated id:points pairs) and "memories" (comma-separated type:id
     * pairs). Missing entries keep their defaults.
     */
    public final void readExtras() {
        Map data = this.extra.extraData;
        this.label = extraText(data, "label", this.label);
        this.dropFrom = extraText(data, "dropFrom", this.dropFrom);
        // Each fallback is the field's current value as text, so a missing key leaves the field as
        // it is, while a present but non-numeric value throws NumberFormatException.
        this.judge = Integer.parseInt(extraText(data, "judge", String.valueOf(this.judge)));
        this.mend = Integer.parseInt(extraText(data, "mend", String.valueOf(this.mend)));
        this.moneyType = Integer.parseInt(extraText(data, "moneyType", String.valueOf(this.moneyType)));
        this.vipStamp = Integer.parseInt(extraText(data, "vipStamp", String.valueOf(this.vipStamp)));
        this.stampTime = Long.parseLong(extraText(data, "stampTime", String.valueOf(this.stampTime)));
        String themes = (String) data.get("themeIds");
        if (themes != null) {
            // An empty string yields no parts, because splitting it would give one empty part,
            // which Integer.parseInt rejects.
            String[] parts = themes.length() == 0 ? new String[0] : themes.split(",");
            this.themeIds = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                this.themeIds[i] = Integer.parseInt(parts[i].trim());
            }
        }
        String pointText = (String) data.get("themePoints");
        // Pairs are added to the existing table, which is never cleared, so a later load keeps ids
        // it does not overwrite; an empty string adds nothing. E.g. "3:40, 7:5" stores 3 mapped to
        // 40 and 7 mapped to 5, with spaces trimmed.
        if (pointText != null && pointText.length() > 0) {
            String[] parts = pointText.split(",");
            for (int i = 0; i < parts.length; i++) {
                String[] pair = parts[i].split(":");
                this.themePoints.put(Integer.valueOf(pair[0].trim()), Integer.valueOf(pair[1].trim()));
            }
        }
        String memoryText = (String) data.get("memories");
        if (memoryText != null) {
            // Unlike themePoints, the array is replaced whole. E.g. "1:20,2:35" gives a memory of
            // type 1 with id 20 and one of type 2 with id 35; a part with no colon throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = memoryText.length() == 0 ? new String[0] : memoryText.split(",");
            this.memories = new ItemMemory[parts.length];
            for (int i = 0; i < parts.length; i++) {
                String[] pair = parts[i].split(":");
                this.memories[i] = new ItemMemory();
                this.memories[i].type = Integer.parseInt(pair[0].trim());
                this.memories[i].id = Integer.parseInt(pair[1].trim());
            }
        }
    }

    private static String extraText(Map data, String key, String fallback) {
        Object value = data.get(key);
        return value != null ? (String) value : fallback;
    }

    public final String getName() {
        return this.name;
    }

    /** The item's description text for a tooltip; it reads the same for every owner. */
    public final String getDescription(Actor owner) {
        return this.description != null ? this.description : "";
    }

    /** The item's picture; its image and icon bitmaps are what the screens draw. */
    public final Image getTemplate() {
        return this.getGraphic();
    }

    public final Image getIconInfo() {
        return this.getGraphic();
    }

    public final Image getIcon() {
        return this.getGraphic();
    }

    /** The info panel of the item, as seen by the given owner (null for the player). */
    public final InfoPanel createTooltip(Actor owner) {
        return this.createView(owner);
    }

    public final InfoPanel createPreview(Actor owner) {
        return this.createView(owner);
    }

    public final InfoPanel createBadge(Actor owner) {
        return this.createView(owner);
    }

    /** Bound to its owner (bind flag 0x01); a bound item cannot be traded. */
    public final boolean isBound() {
        return (this.bindFlags & 1) != 0;
    }

    /** Worn by the player or one of its units. */
    public final boolean isEquipped() {
        // With no owner, the player's equipment is searched by item id. With an owner, only this
        // exact object in its slots counts, so another Item that has the same id does not match.
        if (this.owner == null) {
            return GameData.playerData.findEquipItem(this.id) != null;
        }
        for (int i = 0; i < this.owner.itemSlots.length; i++) {
            if (this.owner.itemSlots[i] == this) {
                return true;
            }
        }
        return false;
    }

    /** Equipment (category 29) wears down with use. */
    public final boolean isDurable() {
        return this.category == 29;
    }

    /** One star per quality grade. */
    public final String getStars() {
        // Quality 3 gives three stars, and quality 0 or below gives an empty string.
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < this.quality; i++) {
            stars.append('\u2605');
        }
        return stars.toString();
    }

    public final boolean isThreeStar() {
        return this.quality >= 3;
    }

    /** Points reached on a theme, -1 when the item has none for it. */
    public final int getPoint(int themeId) {
        Integer points = (Integer) this.themePoints.get(Integer.valueOf(themeId));
        return points != null ? points.intValue() : -1;
    }

    public final long getStampTime() {
        return this.stampTime;
    }

    /** Drops the cached picture so the next draw loads it again with the item's current look. */
    public final void refreshColor() {
        this.graphic = null;
    }

}
