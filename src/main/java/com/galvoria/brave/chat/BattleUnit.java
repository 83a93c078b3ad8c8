package com.galvoria.brave.chat;

import android.graphics.Paint;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.UiAssets;
import com.galvoria.brave.AreaManager;
import com.galvoria.brave.dispatch.chat.UnitPart;
import com.galvoria.brave.dispatch.unit.Entity;
import com.galvoria.brave.item.AttrList;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.sprite.AnimLoader;
import com.galvoria.brave.sprite.Animation2;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A fighting unit: a partner or pet of the player, a unit of another player, or an ally or enemy
 * in a battle. Attribute 31 is the current HP and 4 its maximum, 33 the current SP and 30 its
 * maximum, 50 the level and 96 the grade colour.
 */
public class BattleUnit extends Entity {
    public static final byte ATTR_MAX_HP = 4;
    public static final byte ATTR_MAX_SP = 30;
    public static final byte ATTR_HP = 31;
    public static final byte ATTR_SP = 33;
    public static final byte ATTR_LEVEL = 50;

    public static final int ACTION_IDLE = 0;
    public static final int ACTION_ATTACK = 2;
    public static final int ACTION_DEAD = 4;
    public static final int ACTION_DANGER = 5;

    /** Display names of the unit kinds, by jobType (filled by Actor.loadData). */
    public static String[] unitNames = new String[0];
    public static String[] typeNames = unitNames;
    /** The player's own unit, kept when the player data is loaded. */
    public static BattleUnit baseUnit;

    public int unitId;
    public int recruitId;
    public int jobType;
    public byte variant;
    public byte grade;
    public int rank;
    public int progressKey;
    public boolean awakened;
    public boolean bonusApplied;
    public boolean contractCounted;
    public int price;
    public int originalAttr;
    public long exp;
    public long expNeeded;
    public byte enhanceLevel;
    public int shownLevel;
    public int state;
    public boolean locked;
    public boolean autoControl = true;
    /** Wandering of a map unit: its state and the steps left in it. */
    public int moveState;
    public int moveTimer;
    public Animation2 sprite;
    public boolean initialized;
    public String[] motions = new String[0];
    public UnitPart[] parts = new UnitPart[0];

    /** Battle state. */
    public int slot;
    public byte side;
    public int facing;
    public boolean visible = true;
    public boolean active;
    public boolean highlighted;
    public boolean mirrored;
    public boolean showHpBar;
    public boolean showHp;
    public boolean showMpBar;
    public int mp;
    public boolean inBattle;
    public boolean actionDone;
    public boolean alive = true;
    public boolean stopped;
    public boolean impactShown;
    public Paint paint = new Paint();
    public double scale = 1;
    public int wipeWidth;
    public int primaryStatDelta;
    public int secondaryStatDelta;
    public int coinType;
    public BitmapImage dropImage;
    public boolean dropShown;
    public String iconName;
    public BattleUnit model = this;
    public String skillAnim = "";
    public int velocityX;
    public int velocityY;

    private int skillId = -1;
    private boolean pvpSkill;
    private BitmapImage image;

    /**
     * Reads a unit. Order: int id, UTF name, UTF title, UTF className, int level, int jobType,
     * byte variant, byte grade, int quality, int portraitId, int rank, int progressKey,
     * boolean awakened, boolean bonusApplied, boolean contractCounted, int price,
     * int originalAttr, int fatePoints, long exp, long expNeeded, byte enhanceLevel,
     * int recruitId, short skillId, UTF skillAnim; then
     * attributes (byte count, each byte type and int value), 6 colours (UTF name, int mode),
     * parts (byte count, each UTF picture, int nameId, level, type, cost, originType), motions
     * (byte count, each UTF), equipped items (byte count, each byte slot and an item as
     * Item.load reads it), equipped fates (byte count, each byte slot and a fate as
     * FateReward.read reads it) and attribute lists (byte count, each byte index and an
     * AttrList as AttrList.load reads it).
     */
    public void read(DataInputStream in) throws IOException {
        this.id = in.readInt();
        this.unitId = this.id;
        this.name = in.readUTF();
        this.displayName = this.name;
        this.title = in.readUTF();
        this.className = in.readUTF();
        this.profession = this.className;
        this.jobName = this.className;
        this.roleName = this.title;
        this.level = in.readInt();
        this.shownLevel = this.level;
        this.setAttribute(ATTR_LEVEL, this.level);
        this.jobType = in.readInt();
        this.variant = in.readByte();
        this.grade = in.readByte();
        this.quality = in.readInt();
        this.portraitId = in.readInt();
        this.rank = in.readInt();
        this.progressKey = in.readInt();
        this.awakened = in.readBoolean();
        this.bonusApplied = in.readBoolean();
        this.contractCounted = in.readBoolean();
        this.price = in.readInt();
        this.originalAttr = in.readInt();
        this.fatePoints = in.readInt();
        this.exp = in.readLong();
        this.expNeeded = in.readLong();
        this.enhanceLevel = in.readByte();
        this.recruitId = in.readInt();
        this.skillId = in.readShort();
        this.skillAnim = in.readUTF();

        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            byte type = in.readByte();
            this.setAttribute(type, in.readInt());
        }
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i].read(in);
        }
        count = in.readByte();
        this.parts = new UnitPart[count];
        for (int i = 0; i < count; i++) {
            UnitPart part = new UnitPart();
            part.picture = in.readUTF();
            part.nameId = in.readInt();
            part.level = in.readInt();
            part.type = in.readInt();
            part.cost = in.readInt();
            part.originType = in.readInt();
            this.parts[i] = part;
        }
        count = in.readByte();
        this.motions = new String[count];
        for (int i = 0; i < count; i++) {
            this.motions[i] = in.readUTF();
        }
        count = in.readByte();
        for (int i = 0; i < count; i++) {
            int index = in.readByte();
            Item item = new Item();
            item.load(in);
            item.owner = this;
            this.itemSlots[index] = item;
        }
        count = in.readByte();
        for (int i = 0; i < count; i++) {
            int index = in.readByte();
            FateReward fate = new FateReward();
            fate.read(in);
            this.fateSlots[index] = fate;
        }
        count = in.readByte();
        for (int i = 0; i < count; i++) {
            int index = in.readByte();
            AttrList list = new AttrList();
            list.load(in);
            this.attrLists[index] = list;
        }
    }

    public int getAttr(byte type) {
        return this.getAbility(type);
    }

    public int getProperty(byte type) {
        return this.getAbility(type);
    }

    public void setProperty(byte type, int value) {
        this.setAttribute(type, value);
    }

    public UnitPart getPart(int index) {
        return index >= 0 && index < this.parts.length ? this.parts[index] : null;
    }

    public String getMotion(int index) {
        return index >= 0 && index < this.motions.length ? this.motions[index] : null;
    }

    public String getRankText() {
        return String.valueOf(this.rank);
    }

    public String getPortraitName() {
        return String.valueOf(this.portraitId);
    }

    public int getHeadId() {
        return this.portraitId;
    }

    public String getImageKey() {
        return this.getPortraitName();
    }

    /** The key of the unit's battle animation: its skill look, or its job and variant. */
    public String getAnimKey() {
        return this.skillId == -1 ? "unit_" + this.jobType + "_" + this.variant : "unit" + this.skillId;
    }

    public int getFightPower() {
        return this.getPower();
    }

    /** Replaces the fate with the given id by the fate read from data; ignored when not worn. */
    public void updateFate(int fateId, byte[] data) {
        for (int i = 0; i < this.fateSlots.length; i++) {
            if (this.fateSlots[i] != null && this.fateSlots[i].fateId == fateId) {
                this.fateSlots[i].load(data);
                return;
            }
        }
    }

    /** Puts an item into an equipment slot; an item with a negative slot is taken off. */
    public void equip(Item item, byte slotIndex) {
        for (int i = 0; i < this.itemSlots.length; i++) {
            if (this.itemSlots[i] != null && this.itemSlots[i].id == item.id) {
                this.itemSlots[i] = null;
            }
        }
        if (slotIndex >= 0 && slotIndex < this.itemSlots.length) {
            item.owner = this;
            this.itemSlots[slotIndex] = item;
        }
    }

    // ---- battle ----

    public void setSide(byte side) {
        this.side = side;
    }

    public boolean isPlayerSide() {
        return this.side == 1;
    }

    /** A boss is an enemy whose grade colour is the highest one. */
    public boolean isBoss() {
        return !this.isPlayerSide() && this.getAbility((byte) 96) >= 5;
    }

    public void setSkill(int skill, boolean pvp) {
        this.skillId = skill;
        this.pvpSkill = pvp;
    }

    public void resetSkill() {
        this.skillId = -1;
        this.pvpSkill = false;
    }

    public int getSkillId() {
        return this.skillId;
    }

    public int getModelId() {
        return this.skillId;
    }

    /** The job attack: the job code (job in bits 1-6, variant in bit 0) in the primary-skill bits. */
    public int getDefaultSkill() {
        return (this.jobType << 1 | this.variant) << 2;
    }

    public int getDefaultFlags() {
        return this.getDefaultSkill();
    }

    /** Loads the unit's battle animation once. */
    public void initSprite() {
        if (!this.initialized) {
            AnimLoader.load(this.getAnimKey(), this);
            this.initialized = true;
        }
        this.setAction((byte) ACTION_IDLE);
    }

    public void setAction(byte action) {
        this.action = action;
        if (this.animation != null) {
            this.animation.setAction(action);
        }
    }

    public void beginAction() {
        this.actionDone = false;
        this.setAction((byte) ACTION_ATTACK);
    }

    public void gotoDead(int frame) {
        this.setAction((byte) ACTION_DEAD);
        if (this.animation != null) {
            this.animation.skipFrames(frame);
        }
    }

    public void gotoDanger(int frame) {
        this.setAction((byte) ACTION_DANGER);
        if (this.animation != null) {
            this.animation.skipFrames(frame);
        }
    }

    public void setFacing(byte facing) {
        this.facing = facing;
    }

    public boolean isFacingLeft() {
        return this.facing == 1;
    }

    public int getDirection() {
        return this.facing;
    }

    public void setVelocity(int vx, int vy) {
        this.velocityX = vx;
        this.velocityY = vy;
    }

    /** Advances the look by a frame and applies the velocity and any walk in progress. */
    @Override
    public void update() {
        super.update();
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.animation == null) {
            return;
        }
        this.animation.update();
        if (this.action == ACTION_ATTACK && this.animation.finished) {
            this.actionDone = true;
            this.setAction((byte) ACTION_IDLE);
        }
    }

    public int getX() {
        return this.posX;
    }

    public int getY() {
        return this.posY;
    }

    public int getCenterX() {
        return this.posX;
    }

    public int getCenterY() {
        return this.posY - this.getHeight() / 2;
    }

    public int getTop() {
        return this.getHeight();
    }

    public int getTopOffset() {
        return this.getHeight();
    }

    public int getOffsetX() {
        return -this.getWidth() / 2;
    }

    public int getSortDepth() {
        return this.posY;
    }

    public int getSortOrder() {
        return this.slot;
    }

    /** The half-length portrait, used when the unit is drawn shrinking away. */
    public BitmapImage getImage() {
        if (this.image == null) {
            byte[] data = UiAssets.loadImage("half_" + this.getPortraitName());
            this.image = data != null ? BitmapImage.decodeBytes(data, data.length) : null;
        }
        return this.image;
    }

    public Rect2 getBounds() {
        return new Rect2(this.posX - this.getWidth() / 2, this.posY - this.getHeight(), this.getWidth(), this.getHeight());
    }

    /** A unit can be tapped for its buff list while it stands in the battle. */
    public boolean isTouchable() {
        return this.visible && this.alive && this.getTipInfo().length > 0;
    }

    /** Triples of attribute type, value and rounds (0) for every buff attribute the unit holds. */
    public int[] getTipInfo() {
        int count = 0;
        for (int type = 0; type < ATTRIBUTE_COUNT; type++) {
            if (this.abilities[type] != 0 && BuffAttrTable.containsKey(Byte.valueOf((byte) type))) {
                count++;
            }
        }
        int[] tips = new int[count * 3];
        int index = 0;
        for (int type = 0; type < ATTRIBUTE_COUNT; type++) {
            if (this.abilities[type] != 0 && BuffAttrTable.containsKey(Byte.valueOf((byte) type))) {
                tips[index++] = type;
                tips[index++] = this.abilities[type];
                tips[index++] = 0;
            }
        }
        return tips;
    }

    /** Coins a hit on this unit sheds: one per 25% of its maximum HP lost, at least one. */
    public int getCoinCount() {
        int max = this.getAbility(ATTR_MAX_HP);
        int hp = this.getAbility(ATTR_HP);
        if (max <= 0) {
            return 1;
        }
        return Math.max(1, (max - hp) * 4 / max);
    }

    /** How many times a hit's damage is halved before it is shared over the coins. */
    public double getCoinShift() {
        return this.isBoss() ? 0 : 1;
    }

    public void setIconName(String name) {
        this.iconName = name;
    }

    public void setDropImage(BitmapImage image) {
        this.dropImage = image;
    }

    /** Shows the drop the unit leaves once its drop effect reaches that point. */
    public void triggerEffect() {
        this.dropShown = true;
    }

    /** Player units die outright: they fall and stop acting. */
    public void die() {
        this.alive = false;
        this.stopped = true;
        this.setAttribute(ATTR_HP, 0);
        this.setAction((byte) ACTION_DEAD);
    }

    /** A monster is killed: it is hidden while its death effect draws it shrinking away. */
    public void onKilled() {
        this.alive = false;
        this.visible = false;
    }

    public boolean isDead() {
        return !this.alive || this.getAbility(ATTR_HP) <= 0;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    /** Puts the unit back to how it stood before a battle. */
    public void reset() {
        this.alive = true;
        this.stopped = false;
        this.mirrored = false;
        this.scale = 1;
        this.wipeWidth = 0;
        this.primaryStatDelta = 0;
        this.secondaryStatDelta = 0;
        this.coinType = 0;
        this.dropImage = null;
        this.dropShown = false;
        this.showHp = false;
        this.highlighted = false;
        this.paint = new Paint();
    }

    /** Returns the look to its idle action. */
    public void refresh() {
        this.setAction((byte) ACTION_IDLE);
        if (this.animation != null) {
            this.animation.reset();
        }
    }

    public void dispose() {
        if (this.animation != null) {
            this.animation.release();
            this.animation = null;
        }
        this.initialized = false;
        this.image = null;
    }

    /** Draws the unit in a battle: its look, then its HP and SP bars and its drop. */
    public void draw(Canvas2 canvas) {
        if (this.dropShown && this.dropImage != null) {
            canvas.drawImage(this.dropImage, this.posX, this.posY, 33);
        }
        if (!this.visible) {
            return;
        }
        this.drawLook(canvas, this.posX, this.posY);
        int width = Math.max(this.getWidth(), 40);
        int top = this.posY - this.getHeight() - 8;
        int left = this.posX - width / 2;
        if (this.showHpBar || this.showHp) {
            this.drawBar(canvas, left, top, width, this.getAbility(ATTR_HP) + this.primaryStatDelta,
                    this.getAbility(ATTR_MAX_HP), 0xff0000);
        }
        if (this.showMpBar) {
            this.drawBar(canvas, left, top + 5, width, this.getAbility(ATTR_SP) + this.secondaryStatDelta,
                    this.getAbility(ATTR_MAX_SP), 0x0080ff);
        }
    }

    private void drawBar(Canvas2 canvas, int x, int y, int width, int value, int max, int color) {
        canvas.setColor(0);
        canvas.fillRect(x, y, width, 4);
        if (max > 0) {
            canvas.setColor(color);
            canvas.fillRect(x, y, width * Math.max(0, Math.min(value, max)) / max, 4);
        }
    }

    /** Draws the unit's look on the map, scrolled with it (the sprite borrowed from another unit first). */
    public void paint(Canvas2 canvas) {
        this.drawLook(canvas, this.posX - AreaManager.scrollX, this.posY);
    }

    private void drawLook(Canvas2 canvas, int x, int y) {
        Animation2 look = this.sprite != null ? this.sprite : this.animation;
        if (look != null) {
            look.setPaint(this.paint);
            look.draw(canvas, x, y);
        }
    }
}
