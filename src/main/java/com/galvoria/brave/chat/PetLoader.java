package com.galvoria.brave.chat;

import com.galvoria.brave.StageManager;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.LevelUpEffects;
import com.galvoria.brave.dispatch.PageIndex;
import com.galvoria.brave.dispatch.chat.ProgressEntry;
import com.galvoria.brave.dispatch.chat.SkillData;
import com.galvoria.brave.item.AttrList;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.sprite.Animation2;
import com.mibetra.brave.scene.Scene;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The player: its character, currencies, bag, warehouse and equipment, fates, partners and pets,
 * quests, team and the state the screens keep about it. GameData.playerData holds the one
 * instance; loadPlayer fills it from reply 48.8.
 */
public class PetLoader extends Actor {
    /** Functions the server's function list has offered; set once seen, never cleared. */
    public static boolean hasFateBag;
    public static boolean hasUpgradeEquip;
    public static boolean hasFormation;

    // ---- identity and look ----
    public String userId = "";
    public String avatarId = "";
    public int job;
    public int gender;
    public int appearanceType;
    public byte appearanceVariant;
    public int playerId;
    public int actorId;
    public int zodiac;
    public int rebirthCount;
    public int status;
    public int turnPosition;
    public int facing;
    public byte vipLevel;

    // ---- amounts: each Counter is one value, read under every name it has ----
    public Counter gold = new Counter();
    public Counter coins = this.gold;
    public Counter money = this.gold;
    public Counter crystals = new Counter();
    public Counter crystal = this.crystals;
    public Counter gems = this.crystals;
    public Counter cashCount = this.crystals;
    public Counter cash = new Counter();
    public Counter reputation = new Counter();
    public Counter exp = new Counter();
    public double expRequired;
    public int coupon;
    public int energy;
    public long diamond;
    public int skillPoints;
    public int honorPoints;
    public int soulPoints;
    public int arenaPoints;
    public int petExp;
    public int morale;
    public int stamina;
    public int expPool;
    public int expBallValue;
    public int expBallMax;
    public double trainingMinutes;
    public double trainingExp;

    // ---- where the player stands ----
    public int mapId;
    public int zoneId;
    public int tileX;
    public int tileY;
    public int pixelX;
    public int pixelY;
    public int syncedTileX;
    public int syncedTileY;
    public int syncedMapId;
    public int pendingAreaId = -1;
    public int followTargetId = -1;
    public int followStartTime = -1;
    public boolean sceneDirty;
    public int serverId;
    public int stateFlag;
    public Clock serverClock = new Clock();
    public Clock localClock = new Clock();
    public int restTime;
    public boolean buffsActive;
    public Animation2 auraEffect;
    public Animation2 glowEffect;
    public Animation2 trailEffect;

    // ---- items ----
    public Vector bagItems = new Vector();
    public Vector items = this.bagItems;
    public Vector equipItems = new Vector();
    public Vector warehouseItems = new Vector();
    public List huntItems = new ArrayList();
    public int bagLimit;
    public int[] toolbar = new int[0];
    public boolean dirty;
    public boolean durabilityEnabled;

    // ---- fates ----
    public List fateBag = new ArrayList();
    public List fateList = this.fateBag;
    public List bagFates = this.fateBag;
    public int fateBagCapacity;
    public int bagExtendState;
    public boolean huntEnabled;
    public boolean usingAvatar;
    public BattleUnit avatar;

    // ---- partners, pets and team ----
    public UnitList partners = new UnitList();
    public UnitList battleUnits = this.partners;
    public UnitList companions = this.partners;
    public UnitList units = this.partners;
    public UnitList partnerBar = this.partners;
    public Vector pets = new Vector();
    public int[] petIds = new int[0];
    public BattleUnit pet;
    public Vector petBook = new Vector();
    public int activePartnerId;
    public int displayedPartnerId;
    public int[] teamMemberIds = new int[0];
    public int[] partnerIds = this.teamMemberIds;
    public Vector team = new Vector();
    public Vector supporters = new Vector();
    public String teamInfo = "";
    public boolean transformed;
    public Actor transformUnit;
    public Vector transformTeam = new Vector();
    public BattleUnit viewedUnit;
    public Vector viewedPartners = new Vector();
    public boolean viewingOther;
    public boolean detailLoaded;
    public int[] crystalBody = new int[0];

    // ---- quests, skills, ranks ----
    public Vector tasks = new Vector();
    public Vector pendingTasks = new Vector();
    public SkillBook skillData = new SkillBook();
    public Hashtable skills = new Hashtable();
    public Hashtable progress = new Hashtable();
    public List rankEntries = new ArrayList();
    public List topRankEntries = new ArrayList();
    public ShopStates shopStates = new ShopStates();
    public int[] armyIds = new int[0];
    public int[] armyStates = new int[0];

    // ---- stages and battles ----
    public StageManager stageManager;
    public StageManager normalStages;
    public StageManager normalInstances;
    public StageManager groupA;
    public StageManager eliteStages;
    public StageManager eliteInstances;
    public StageManager groupB;
    public StageTable stageTable = new StageTable();
    public int lastStageCode;
    public int remainingCount;
    public int victoryProgress;
    public int battleCooldown;
    public boolean battleActive;
    public int firstBuffPercent;
    public int secondBuffPercent;
    public int mainBuffCount;
    public int subBuffCount;
    public int arenaRank;
    public int arenaWinRate;
    public int winStreak;

    // ---- flags ----
    public boolean updating;
    public boolean loaded;
    public boolean blocked;
    public boolean restricted;
    public boolean usingNewApi;
    public boolean needsTutorial;
    public boolean pendingBonus;
    public boolean worldReady;
    public int luckDebug;
    public int moveState;
    public int[] speedUnlockLevels = new int[0];
    public int[] jobAttributes = new int[0];
    public int[] levelAttributes = new int[0];
    public int vipSlotCount;
    public int directCost;
    private int savedStatus;

    /**
     * Reads the player data of reply 48.8, in this order:
     * <ol>
     * <li>int id, String name, String title, String profession, String roleName, String userId</li>
     * <li>int job, int gender, int appearanceType, byte appearanceVariant</li>
     * <li>int level, byte vipLevel, int quality, int zodiac, int rebirthCount,
     * int status, int turnPosition</li>
     * <li>long gold, long crystals, long cash, long reputation, long exp, long expRequired</li>
     * <li>int coupon, int energy, long diamond, int power, long prestige, long honor,
     * int skillPoints, int honorPoints, int soulPoints, int arenaPoints, int petExp, int morale,
     * int stamina, int expPool</li>
     * <li>int mapId, int zoneId, int tileX, int tileY, int facing, int serverId</li>
     * <li>int bagLimit, int fate bag size, int fateBagCapacity, int bagExtendState,
     * int fatePoints</li>
     * <li>boolean huntEnabled, durabilityEnabled, needsTutorial, blocked, restricted,
     * usingNewApi</li>
     * <li>int firstBuffPercent, secondBuffPercent, mainBuffCount, subBuffCount; the three blessing
     * items (BattleBuffDialog): int[] item kinds, int[] icon kinds, int[] the percent each adds;
     * int the highest percent</li>
     * <li>int remainingCount, int victoryProgress, int stage code, int arenaRank,
     * int arenaWinRate, int winStreak, int training minutes, int training exp</li>
     * <li>long server time (ms)</li>
     * <li>int[] teamMemberIds (-3 the player, other negatives empty), armyIds, armyStates,
     * speedUnlockLevels, toolbar item ids, petBook card ids, open shop ids, jobAttributes,
     * levelAttributes, crystalBody; int vipSlotCount, int directCost; String teamInfo</li>
     * <li>attributes: byte count, each byte type and int value</li>
     * <li>6 colours: each String name and int mode</li>
     * <li>equipped items: byte count, each byte slot and byte[] item (Item.load)</li>
     * <li>bag items, then warehouse items: each short count, each byte[] item</li>
     * <li>equipped fates: byte count, each byte slot and byte[] fate (FateReward.load)</li>
     * <li>byte[] fate bag (as loadFateBag)</li>
     * <li>attribute lists: byte count, each byte index and byte[] list (AttrList.load)</li>
     * <li>partners, then pets: each short count, each byte[] unit (BattleUnit.read); int active
     * pet id (-1 none); byte[] the player's own unit (BattleUnit.read)</li>
     * <li>quests: short count, each byte[] quest (TaskEvent.read)</li>
     * <li>skills: short count, each int id, String name, int schoolCode, int speed; then short[]
     * learned skill ids and int skill points</li>
     * <li>the session's lists: byte[] functions and byte[] owned function ids (Scene.loadItems);
     * int[] notice ids, String[] titles, contents and extras (GameData.loadNotices); byte[]
     * recharge list (loadRechargeList); byte[] function quotas (loadHeroes); byte[] item slots
     * (loadSlots); byte[] liveness tasks and int[] their reward ids (loadLivenessItems); byte[]
     * liveness rewards and int[] their ids (loadRewards)</li>
     * <li>the VIP function pages (byte[], GameData.loadSkills); the power-up's costs in crystals:
     * int[] refresh (crystals, souls), int[] direct refresh, int[] a lock by the lines already
     * locked, int[] an upgrade by slot level (GameData.statIds, levelIds, rewardIds, counts); long[]
     * the exp each level takes to leave it (GameData.timestamps); byte[] the names of the
     * attribute types, the weather tips and the unit kinds (Actor.loadData)</li>
     * </ol>
     */
    public void loadPlayer(PacketBuffer in) throws IOException {
        this.id = in.readInt();
        this.playerId = this.id;
        this.actorId = this.id;
        this.name = in.readString();
        this.displayName = this.name;
        this.avatarId = this.name;
        this.title = in.readString();
        this.profession = in.readString();
        this.className = this.profession;
        this.jobName = this.profession;
        this.roleName = in.readString();
        this.userId = in.readString();

        this.job = in.readInt();
        this.gender = in.readInt();
        this.appearanceType = in.readInt();
        this.appearanceVariant = in.readByte();

        this.setAttribute((byte) 50, in.readInt());
        this.vipLevel = in.readByte();
        this.quality = in.readInt();
        this.zodiac = in.readInt();
        this.rebirthCount = in.readInt();
        this.status = in.readInt();
        this.turnPosition = in.readInt();

        this.gold.set(in.readLong());
        this.crystals.set(in.readLong());
        this.cash.set(in.readLong());
        this.reputation.set(in.readLong());
        this.exp.set(in.readLong());
        this.expRequired = in.readLong();

        this.coupon = in.readInt();
        this.energy = in.readInt();
        this.diamond = in.readLong();
        this.power = in.readInt();
        this.prestige = in.readLong();
        this.honor = in.readLong();
        this.skillPoints = in.readInt();
        this.honorPoints = in.readInt();
        this.soulPoints = in.readInt();
        this.arenaPoints = in.readInt();
        this.petExp = in.readInt();
        this.morale = in.readInt();
        this.stamina = in.readInt();
        this.expPool = in.readInt();

        this.mapId = in.readInt();
        this.zoneId = in.readInt();
        this.tileX = in.readInt();
        this.tileY = in.readInt();
        this.pixelX = this.tileX * 16;
        this.pixelY = this.tileY * 16;
        this.setPosition(this.pixelX, this.pixelY);
        this.facing = in.readInt();
        this.serverId = in.readInt();

        this.bagLimit = in.readInt();
        this.fateBagSize = in.readInt();
        this.fateBagCapacity = in.readInt();
        this.bagExtendState = in.readInt();
        this.fatePoints = in.readInt();

        this.huntEnabled = in.readBoolean();
        this.durabilityEnabled = in.readBoolean();
        this.needsTutorial = in.readBoolean();
        this.blocked = in.readBoolean();
        this.restricted = in.readBoolean();
        this.usingNewApi = in.readBoolean();

        this.firstBuffPercent = in.readInt();
        this.secondBuffPercent = in.readInt();
        this.mainBuffCount = in.readInt();
        this.subBuffCount = in.readInt();
        GameData.tierIds = in.readIntArray();
        GameData.unitIds = in.readIntArray();
        GameData.valueIds = in.readIntArray();
        GameData.unusedCount = in.readInt();

        this.remainingCount = in.readInt();
        this.victoryProgress = in.readInt();
        this.lastStageCode = in.readInt();
        this.arenaRank = in.readInt();
        this.arenaWinRate = in.readInt();
        this.winStreak = in.readInt();
        this.trainingMinutes = in.readInt();
        this.trainingExp = in.readInt();

        this.serverClock.setTime(in.readLong());

        this.teamMemberIds = in.readIntArray();
        this.partnerIds = this.teamMemberIds;
        this.armyIds = in.readIntArray();
        this.armyStates = in.readIntArray();
        this.speedUnlockLevels = in.readIntArray();
        this.toolbar = in.readIntArray();
        int[] cardIds = in.readIntArray();
        this.petBook.removeAllElements();
        for (int i = 0; i < cardIds.length; i++) {
            this.petBook.addElement(Integer.valueOf(cardIds[i]));
        }
        this.shopStates.setOpen(in.readIntArray());
        this.jobAttributes = in.readIntArray();
        this.levelAttributes = in.readIntArray();
        this.crystalBody = in.readIntArray();
        this.vipSlotCount = in.readInt();
        this.directCost = in.readInt();
        this.teamInfo = in.readString();

        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            byte type = in.readByte();
            this.setAttribute(type, in.readInt());
        }
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i].name = in.readString();
            this.colors[i].mode = in.readInt();
        }

        for (int i = 0; i < this.itemSlots.length; i++) {
            this.itemSlots[i] = null;
        }
        this.equipItems.removeAllElements();
        count = in.readByte();
        for (int i = 0; i < count; i++) {
            byte slot = in.readByte();
            this.equip(readItem(in.readByteArray()), slot);
        }
        readItems(in, this.bagItems);
        readItems(in, this.warehouseItems);

        for (int i = 0; i < this.fateSlots.length; i++) {
            this.fateSlots[i] = null;
        }
        count = in.readByte();
        for (int i = 0; i < count; i++) {
            byte slot = in.readByte();
            FateReward fate = new FateReward();
            fate.load(in.readByteArray());
            this.fateSlots[slot] = fate;
        }
        this.loadFateBag(in.readByteArray());

        count = in.readByte();
        for (int i = 0; i < count; i++) {
            byte index = in.readByte();
            AttrList list = new AttrList();
            list.load(new DataInputStream(new ByteArrayInputStream(in.readByteArray())));
            this.attrLists[index] = list;
        }

        this.partners.removeAllElements();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            this.partners.addElement(readUnit(in.readByteArray()));
        }
        this.pets.removeAllElements();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            this.pets.addElement(readUnit(in.readByteArray()));
        }
        this.refreshPetIds();
        this.pet = this.findPet(in.readInt());
        BattleUnit.baseUnit = readUnit(in.readByteArray());

        this.tasks.removeAllElements();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            TaskEvent task = new TaskEvent();
            task.read(new DataInputStream(new ByteArrayInputStream(in.readByteArray())));
            task.accepted = true;
            this.tasks.addElement(task);
        }
        this.refreshTasks();

        this.skills.clear();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            int skillId = in.readInt();
            SkillData skill = new SkillData();
            skill.name = in.readString();
            skill.schoolCode = in.readInt();
            skill.speed = in.readInt();
            this.skills.put(Integer.valueOf(skillId), skill);
        }
        this.skillData.load(in.readShortArray(), in.readInt());

        // The session's lists, which the screens read and no other reply carries.
        Scene.loadItems(in.readByteArray(), in.readByteArray());
        GameData.loadNotices(in.readIntArray(), in.readStringArray(), in.readStringArray(), in.readStringArray());
        GameData.loadRechargeList(in.readByteArray());
        GameData.loadHeroes(in.readByteArray());
        GameData.loadSlots(in.readByteArray());
        GameData.loadLivenessItems(in.readByteArray(), in.readIntArray());
        GameData.loadRewards(in.readByteArray(), in.readIntArray());
        GameData.loadSkills(in.readByteArray());
        GameData.statIds = in.readIntArray();
        GameData.levelIds = in.readIntArray();
        GameData.rewardIds = in.readIntArray();
        GameData.counts = in.readIntArray();
        GameData.timestamps = in.readLongArray();
        Actor.loadData(in.readByteArray());

        this.rebuildTeam();
        if (this.normalStages == null) {
            this.normalStages = new StageManager(0);
            this.eliteStages = new StageManager(1);
        }
        this.stageManager = this.normalStages;
        this.normalInstances = this.normalStages;
        this.groupA = this.normalStages;
        this.eliteInstances = this.eliteStages;
        this.groupB = this.eliteStages;
        this.lastLevel = this.level;
    }

    /** Re-applies a player data packet that a script holds (same layout as loadPlayer). */
    public void applyPacket(PacketBuffer packet) throws IOException {
        this.loadPlayer(packet);
    }

    private int fateBagSize;
    private int lastLevel;

    private static Item readItem(byte[] data) {
        Item item = new Item();
        item.load(new DataInputStream(new ByteArrayInputStream(data)));
        return item;
    }

    private static void readItems(PacketBuffer in, Vector into) {
        into.removeAllElements();
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            into.addElement(readItem(in.readByteArray()));
        }
    }

    private static BattleUnit readUnit(byte[] data) throws IOException {
        BattleUnit unit = new BattleUnit();
        unit.read(new DataInputStream(new ByteArrayInputStream(data)));
        return unit;
    }

    /** Lines the team up with teamMemberIds: the player for -3, a partner for other ids. */
    private void rebuildTeam() {
        this.team.removeAllElements();
        for (int i = 0; i < this.teamMemberIds.length; i++) {
            int memberId = this.teamMemberIds[i];
            if (memberId == -3 && BattleUnit.baseUnit != null) {
                this.team.addElement(BattleUnit.baseUnit);
            } else if (memberId >= 0 && this.findPartner(memberId) != null) {
                this.team.addElement(this.findPartner(memberId));
            }
        }
    }

    // ---- attributes and look ----

    /** Level changes (attribute 50) queue the level-up effect when the level rose. */
    public void refreshAttributes() {
        if (this.level > this.lastLevel) {
            LevelUpEffects.queueLevelUp();
        }
        this.lastLevel = this.level;
    }

    public int getAttr(byte type) {
        return this.getAbility(type);
    }

    public int getColorIndex(byte type) {
        return this.getAbility(type);
    }

    public int getCombatPower() {
        return this.getPower();
    }

    public int getFightPower() {
        return this.getPower();
    }

    public void setVipLevel(byte vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipBadge() {
        return "vip_" + this.vipLevel;
    }

    /** The name of the player's portrait images (head_ and half_ prefixes are added by callers). */
    public String getPortraitName() {
        return this.appearanceType + "_" + this.appearanceVariant;
    }

    public String getHeadId() {
        return this.getPortraitName();
    }

    /** Changes the upper body shown in the panel: the portrait variant. */
    public void setBodyType(byte type) {
        this.appearanceVariant = type;
    }

    public int getFacing() {
        return this.facing;
    }

    public int getMoveState() {
        return this.moveState;
    }

    public void setMoveState(byte state) {
        this.moveState = state;
    }

    /** The player's place in the team's turn order, or -1 when it is not in the team. */
    public int getTurnPosition() {
        for (int i = 0; i < this.teamMemberIds.length; i++) {
            if (this.teamMemberIds[i] == -3) {
                return i;
            }
        }
        return -1;
    }

    public int[] getTableIds() {
        return this.teamMemberIds;
    }

    public int[] getJobAttributes() {
        return this.jobAttributes;
    }

    public int[] getLevelAttributes() {
        return this.levelAttributes;
    }

    public boolean isUsingNewApi() {
        return this.usingNewApi;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    public boolean isRestricted() {
        return this.restricted;
    }

    /** The player is busy while a battle runs or its data is being loaded. */
    public boolean isBusy() {
        return this.battleActive || this.updating;
    }

    /** Sets the player's status (3 in a battle), keeping the one it replaces. */
    public void setState(byte state) {
        this.savedStatus = this.status;
        this.status = state;
    }

    public void saveState() {
        this.savedStatus = this.status;
    }

    public void restoreAfterBattle() {
        this.status = this.savedStatus;
        this.battleActive = false;
    }

    public int getStageCode() {
        return this.lastStageCode;
    }

    /** Battle speeds unlock at the levels in speedUnlockLevels: 1 plus every level reached. */
    public int getMaxBattleSpeed() {
        int speed = 1;
        for (int i = 0; i < this.speedUnlockLevels.length; i++) {
            if (this.level >= this.speedUnlockLevels[i]) {
                speed++;
            }
        }
        return speed;
    }

    /** The level that unlocks the next battle speed, or 0 when all are unlocked. */
    public int getNextSpeedUnlockLevel() {
        for (int i = 0; i < this.speedUnlockLevels.length; i++) {
            if (this.level < this.speedUnlockLevels[i]) {
                return this.speedUnlockLevels[i];
            }
        }
        return 0;
    }

    /** Attribute lines open at the player's VIP level (upgrade page 35). */
    public int getAttrLineCount() {
        PageIndex lines = GameData.getSkill(35);
        BagExtendInfo page = lines != null ? lines.findAtOrBefore(this.vipLevel) : null;
        return page != null ? page.getLimit() : 0;
    }

    public int getSlotCount() {
        return this.vipSlotCount;
    }

    public int getDirectCount() {
        return this.directCost;
    }

    /** Whether the player holds at least the given gold, crystals and reputation. */
    public boolean canPay(int goldCost, int crystalCost, int reputationCost) {
        return this.gold.getValue() >= goldCost && this.crystals.getValue() >= crystalCost
                && this.reputation.getValue() >= reputationCost;
    }

    /** The team size; with countPlayer the player's own place counts too. */
    public int getCount(boolean countPlayer) {
        int count = 0;
        for (int i = 0; i < this.teamMemberIds.length; i++) {
            if (this.teamMemberIds[i] >= 0 || (countPlayer && this.teamMemberIds[i] == -3)) {
                count++;
            }
        }
        return count;
    }

    // ---- units ----

    public BattleUnit findPartner(int unitId) {
        return this.partners.find(unitId);
    }

    public BattleUnit getPartner(int unitId) {
        return this.findPartner(unitId);
    }

    public BattleUnit getHeroById(int unitId) {
        return this.findPartner(unitId);
    }

    public BattleUnit getRole(int unitId) {
        return this.findPartner(unitId);
    }

    /** A partner or pet of the player by id. */
    public BattleUnit getUnit(int unitId) {
        BattleUnit unit = this.findPartner(unitId);
        return unit != null ? unit : this.findPet(unitId);
    }

    public Actor findUnit(int unitId) {
        return this.getUnit(unitId);
    }

    /** A team member: the player for -3, else a partner or pet. */
    public Actor getMember(int memberId) {
        return memberId == -3 ? this : this.getUnit(memberId);
    }

    @Override
    public Actor getActorById(int unitId) {
        return unitId == this.id ? this : this.getUnit(unitId);
    }

    public BattleUnit getPlayerUnit() {
        return BattleUnit.baseUnit;
    }

    public void addPartner(BattleUnit unit) {
        BattleUnit old = this.findPartner(unit.id);
        if (old != null) {
            this.partners.setElementAt(unit, this.partners.indexOf(old));
        } else {
            this.partners.addElement(unit);
        }
    }

    /** Ids of the player's partners, in list order. */
    public int[] getRoleIds() {
        int[] ids = new int[this.partners.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((BattleUnit) this.partners.elementAt(i)).id;
        }
        return ids;
    }

    public boolean isInTeam(int unitId) {
        for (int i = 0; i < this.teamMemberIds.length; i++) {
            if (this.teamMemberIds[i] == unitId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the partner with that id (-1 for the player itself) fights in the team. */
    public boolean isInBattle(int unitId) {
        return this.isInTeam(unitId == -1 ? -3 : unitId);
    }

    // ---- pets ----

    public BattleUnit findPet(int petId) {
        for (int i = 0; i < this.pets.size(); i++) {
            BattleUnit unit = (BattleUnit) this.pets.elementAt(i);
            if (unit.id == petId) {
                return unit;
            }
        }
        return null;
    }

    public BattleUnit getPet(int petId) {
        return this.findPet(petId);
    }

    public boolean hasPet(int petId) {
        return this.findPet(petId) != null;
    }

    public int[] getPetIds() {
        return this.petIds;
    }

    private void refreshPetIds() {
        this.petIds = new int[this.pets.size()];
        for (int i = 0; i < this.petIds.length; i++) {
            this.petIds[i] = ((BattleUnit) this.pets.elementAt(i)).id;
        }
    }

    /** The pets of one pet type. */
    public BattleUnit[] petsOfType(int petType) {
        Vector found = new Vector();
        for (int i = 0; i < this.pets.size(); i++) {
            BattleUnit unit = (BattleUnit) this.pets.elementAt(i);
            if (unit.jobType == petType) {
                found.addElement(unit);
            }
        }
        BattleUnit[] result = new BattleUnit[found.size()];
        found.copyInto(result);
        return result;
    }

    /**
     * The pets of a star grade: for a positive kind those of type kind-1, for a negative kind
     * those of every type but -kind-1.
     */
    public BattleUnit[] petsMatching(int kind, byte grade) {
        Vector found = new Vector();
        for (int i = 0; i < this.pets.size(); i++) {
            BattleUnit unit = (BattleUnit) this.pets.elementAt(i);
            boolean typeMatches = kind > 0 ? unit.jobType == kind - 1 : unit.jobType != -kind - 1;
            if (typeMatches && unit.grade == grade) {
                found.addElement(unit);
            }
        }
        BattleUnit[] result = new BattleUnit[found.size()];
        found.copyInto(result);
        return result;
    }

    /** Sorts units by grade, then level, both highest first. */
    public static BattleUnit[] sort(BattleUnit[] units) {
        BattleUnit[] sorted = units.clone();
        java.util.Arrays.sort(sorted, new java.util.Comparator() {
            @Override
            public int compare(Object a, Object b) {
                BattleUnit x = (BattleUnit) a;
                BattleUnit y = (BattleUnit) b;
                if (x.grade != y.grade) {
                    return y.grade - x.grade;
                }
                return y.level - x.level;
            }
        });
        return sorted;
    }

    // ---- items (an item's count is held in its typeId, its kind in its groupId) ----

    /** An item in the bag by instance id, or by kind (groupId) when byGroup is set. */
    public Item findItem(int itemId, boolean byGroup) {
        return find(this.bagItems, itemId, byGroup);
    }

    public Item getItem(int itemId, boolean byGroup) {
        return this.findItem(itemId, byGroup);
    }

    public Item findBagItem(int itemId, boolean byGroup) {
        return this.findItem(itemId, byGroup);
    }

    public Item getVipItem(int groupId) {
        return this.findItem(groupId, true);
    }

    public Item findWarehouseItem(int itemId) {
        return find(this.warehouseItems, itemId, false);
    }

    public Item findEquipItem(int itemId) {
        return find(this.equipItems, itemId, false);
    }

    /** The item with that id wherever the player holds it. */
    public Item lookupItem(int itemId) {
        Item item = this.findItem(itemId, false);
        if (item == null) {
            item = this.findWarehouseItem(itemId);
        }
        if (item == null) {
            item = this.findEquipItem(itemId);
        }
        return item;
    }

    /** Takes the item with that id out of wherever the player holds it and returns it. */
    public Item findStoredItem(int itemId) {
        Item item = this.lookupItem(itemId);
        if (item != null) {
            this.removeItem(itemId);
        }
        return item;
    }

    @Override
    public Item getItem(int itemId) {
        return this.lookupItem(itemId);
    }

    private static Item find(Vector from, int itemId, boolean byGroup) {
        for (int i = 0; i < from.size(); i++) {
            Item item = (Item) from.elementAt(i);
            if ((byGroup ? item.groupId : item.id) == itemId) {
                return item;
            }
        }
        return null;
    }

    /** How many pieces of one item kind (groupId) the bag holds. */
    public int getItemCount(int groupId) {
        int count = 0;
        for (int i = 0; i < this.bagItems.size(); i++) {
            Item item = (Item) this.bagItems.elementAt(i);
            if (item.groupId == groupId) {
                count += item.typeId;
            }
        }
        return count;
    }

    public int getItemCountById(int groupId) {
        return this.getItemCount(groupId);
    }

    /** How many pieces of the given item's kind the bag holds (its groupId, or its id when it has none). */
    public int countItem(Item item) {
        return item == null ? 0 : this.getItemCount(item.groupId != 0 ? item.groupId : item.id);
    }

    public int getItemCount(Item item) {
        return this.countItem(item);
    }

    public boolean isBagFull() {
        return this.bagItems.size() >= this.bagLimit;
    }

    public int getFreeSlots() {
        return Math.max(0, this.bagLimit - this.bagItems.size());
    }

    public void addItem(Item item) {
        Item old = this.findItem(item.id, false);
        if (old != null) {
            this.bagItems.setElementAt(item, this.bagItems.indexOf(old));
        } else {
            this.bagItems.addElement(item);
        }
    }

    /** Replaces the held item of the same id where it is held; a new item goes to the bag. */
    public void updateItem(Item item) {
        Vector[] places = { this.bagItems, this.warehouseItems, this.equipItems };
        for (int p = 0; p < places.length; p++) {
            Item old = find(places[p], item.id, false);
            if (old != null) {
                places[p].setElementAt(item, places[p].indexOf(old));
                for (int i = 0; i < this.itemSlots.length; i++) {
                    if (this.itemSlots[i] == old) {
                        this.itemSlots[i] = item;
                    }
                }
                return;
            }
        }
        this.bagItems.addElement(item);
    }

    public void removeItem(int itemId) {
        Item item = this.lookupItem(itemId);
        if (item == null) {
            return;
        }
        this.bagItems.removeElement(item);
        this.warehouseItems.removeElement(item);
        this.equipItems.removeElement(item);
        for (int i = 0; i < this.itemSlots.length; i++) {
            if (this.itemSlots[i] == item) {
                this.itemSlots[i] = null;
            }
        }
    }

    /** Drops a sold item from the player's holdings. */
    public void sellItem(Item item) {
        this.removeItem(item.id);
    }

    /**
     * Replaces the bag, warehouse and equipment from reply 56.8: short count, then per item a
     * byte place (0 bag, 1 warehouse, 2 and up equipment slot + 2) and byte[] item (Item.load).
     */
    public void updateItems(PacketBuffer packet) {
        this.bagItems.removeAllElements();
        this.warehouseItems.removeAllElements();
        this.equipItems.removeAllElements();
        for (int i = 0; i < this.itemSlots.length; i++) {
            this.itemSlots[i] = null;
        }
        int count = packet.readShort();
        for (int i = 0; i < count; i++) {
            byte place = packet.readByte();
            Item item = readItem(packet.readByteArray());
            if (place == 0) {
                this.bagItems.addElement(item);
            } else if (place == 1) {
                this.warehouseItems.addElement(item);
            } else {
                this.equip(item, (byte) (place - 2));
            }
        }
        this.dirty = true;
    }

    /** Wears an item in a slot: it leaves the bag; the item in that slot goes back to the bag. */
    public void equip(Item item, byte slot) {
        if (slot < 0 || slot >= this.itemSlots.length) {
            return;
        }
        Item old = this.itemSlots[slot];
        if (old != null) {
            this.equipItems.removeElement(old);
            this.bagItems.addElement(old);
        }
        Item inBag = this.findItem(item.id, false);
        if (inBag != null) {
            this.bagItems.removeElement(inBag);
        }
        item.owner = this;
        this.itemSlots[slot] = item;
        this.equipItems.addElement(item);
    }

    /** The item on a toolbar slot, or null. */
    public Item getSlotItem(int slot) {
        if (slot < 0 || slot >= this.toolbar.length) {
            return null;
        }
        return this.lookupItem(this.toolbar[slot]);
    }

    /** Takes an item off the toolbar; returns the slot it was on, or -1. */
    public int removeFromToolbar(int itemId) {
        for (int i = 0; i < this.toolbar.length; i++) {
            if (this.toolbar[i] == itemId) {
                this.toolbar[i] = -1;
                return i;
            }
        }
        return -1;
    }

    // ---- fates ----

    /** Reads the fate bag: short count, then each fate as FateReward.read reads it. */
    public void loadFateBag(byte[] data) {
        this.fateBag.clear();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                FateReward fate = new FateReward();
                fate.read(in);
                this.fateBag.add(fate);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getFateBagSize() {
        return this.fateBagSize;
    }

    /** Replaces the worn or bagged fate with the given id by the fate read from data. */
    public void updateFate(int fateId, byte[] data) {
        for (int i = 0; i < this.fateSlots.length; i++) {
            if (this.fateSlots[i] != null && this.fateSlots[i].fateId == fateId) {
                this.fateSlots[i].load(data);
                return;
            }
        }
        for (int i = 0; i < this.fateBag.size(); i++) {
            FateReward fate = (FateReward) this.fateBag.get(i);
            if (fate.fateId == fateId) {
                fate.load(data);
                return;
            }
        }
    }

    // ---- quests ----

    public TaskEvent findTask(int taskId) {
        for (int i = 0; i < this.tasks.size(); i++) {
            TaskEvent task = (TaskEvent) this.tasks.elementAt(i);
            if (task.id == taskId) {
                return task;
            }
        }
        return null;
    }

    public TaskEvent getTask(int taskId) {
        return this.findTask(taskId);
    }

    public void addTask(TaskEvent task) {
        TaskEvent old = this.findTask(task.id);
        if (old != null) {
            this.tasks.setElementAt(task, this.tasks.indexOf(old));
        } else {
            this.tasks.addElement(task);
        }
        this.refreshTasks();
    }

    public void removeTask(int taskId) {
        TaskEvent task = this.findTask(taskId);
        if (task != null) {
            this.tasks.removeElement(task);
        }
        this.refreshTasks();
    }

    /** Rebuilds the list of complete quests waiting to be handed in (state 3). */
    public void refreshTasks() {
        this.pendingTasks.removeAllElements();
        for (int i = 0; i < this.tasks.size(); i++) {
            TaskEvent task = (TaskEvent) this.tasks.elementAt(i);
            if (task.state == 3) {
                this.pendingTasks.addElement(task);
            }
        }
    }

    /**
     * Ids of the player's quests, complete ones too: the quest window (ScriptVm 643) lists them all,
     * marks the complete ones (646, TaskPanel) and hands those in.
     */
    public int[] getCurrentTasks() {
        int[] ids = new int[this.tasks.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((TaskEvent) this.tasks.elementAt(i)).id;
        }
        return ids;
    }

    public int getBadgeCount() {
        return this.pendingTasks.size();
    }

    // ---- skills and progress ----

    public SkillData findSkill(int skillId) {
        return (SkillData) this.skills.get(Integer.valueOf(skillId));
    }

    public ProgressEntry findProgress(int progressId) {
        return (ProgressEntry) this.progress.get(Integer.valueOf(progressId));
    }

    /** Reads the extra data of reply 48.89: short count, then per entry int id and int value. */
    public void loadExtra(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                int progressId = in.readInt();
                ProgressEntry entry = this.findProgress(progressId);
                if (entry == null) {
                    entry = new ProgressEntry();
                    this.progress.put(Integer.valueOf(progressId), entry);
                }
                entry.value = in.readInt();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
