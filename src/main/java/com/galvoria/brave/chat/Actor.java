package com.galvoria.brave.chat;

import app.graphics.Canvas2;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.bubble.NoticeBubble;
import com.galvoria.brave.item.AttrList;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.sprite.Animation2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Base of everything that stands in the world or in a battle: the player, partners and battle
 * units, map objects, NPCs and portals. It holds the identity, the position on the map, the look
 * and a table of numeric attributes indexed by attribute type.
 */
public class Actor {
    /** Attribute type to display name, filled by loadData. */
    public static final Hashtable attrNames = new Hashtable();
    /** The same table under the names its readers use. */
    public static final Hashtable attributeNames = attrNames;
    public static final Hashtable typeNames = attrNames;
    public static final Hashtable BuffAttrTable = attrNames;
    /** Weather id to tip text, filled by loadData. */
    public static final Hashtable weatherTips = new Hashtable();

    /** Number of attribute types an actor can hold. */
    public static final int ATTRIBUTE_COUNT = 128;

    public int id;
    public String name = "";
    public String displayName = "";
    public String title = "";
    public String roleName = "";
    public String profession = "";
    public String className = "";
    public String jobName = "";
    public int level;
    public int posX;
    public int posY;
    /** True when posX/posY are screen coordinates rather than map coordinates. */
    public boolean screenFixed;
    public Animation2 animation;
    public ColorSlot[] colors = new ColorSlot[6];

    /** Equipped items by slot; equippedItems is the same array. */
    public Item[] itemSlots = new Item[6];
    public Item[] equippedItems = this.itemSlots;
    /** Equipped fates by slot; fates and equippedFates are the same array. */
    public FateReward[] fateSlots = new FateReward[8];
    public FateReward[] fates = this.fateSlots;
    public FateReward[] equippedFates = this.fateSlots;
    public AttrList[] attrLists = new AttrList[6];
    public AttrList[] attributes = this.attrLists;

    public int power;
    public int fatePoints;
    public long prestige;
    public long honor;
    public int money;
    public int roleId;
    public int portraitId;
    public int quality;
    public int starLevel;
    /** The actor this one is following or facing; cleared when a map is loaded. */
    public Actor target;

    /** Current action of the look, restored by gotoCurrentAction. */
    public int action;
    public int shadowOffsetX;
    public int shadowOffsetY;
    /** Walking destination and speed in pixels per step. */
    public int destX;
    public int destY;
    public boolean moving;
    public int speed = 4;
    /** Script task to run when the current walk ends. */
    public String nextTask;

    protected int[] abilities = new int[ATTRIBUTE_COUNT];

    public Actor() {
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = new ColorSlot();
        }
    }

    /**
     * Reads the attribute-name and weather-tip tables and the unit kind names. Layout: short
     * count, then per entry a byte attribute type and a UTF name; short count, then per entry a
     * byte weather id and a UTF tip; short count, then the UTF name of each unit kind. The tables
     * are refilled in place, so every name that shares them sees the data.
     */
    public static void loadData(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            attrNames.clear();
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                byte type = in.readByte();
                attrNames.put(Byte.valueOf(type), in.readUTF());
            }
            weatherTips.clear();
            count = in.readShort();
            for (int i = 0; i < count; i++) {
                byte weather = in.readByte();
                weatherTips.put(Byte.valueOf(weather), in.readUTF());
            }
            String[] kinds = new String[in.readShort()];
            for (int i = 0; i < kinds.length; i++) {
                kinds[i] = in.readUTF();
            }
            BattleUnit.unitNames = kinds;
            BattleUnit.typeNames = kinds;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Returns the attribute of the given type, 0 when the type is out of range. */
    public int getAbility(byte type) {
        if (type < 0 || type >= ATTRIBUTE_COUNT) {
            return 0;
        }
        return this.abilities[type];
    }

    public int getAttribute(byte type) {
        return this.getAbility(type);
    }

    /** Sets an attribute; type 50 is the level and also sets the level field. */
    public void setAttribute(byte type, int value) {
        if (type >= 0 && type < ATTRIBUTE_COUNT) {
            this.abilities[type] = value;
        }
        if (type == 50) {
            this.level = value;
        }
    }

    public void setStat(byte type, int value) {
        this.setAttribute(type, value);
    }

    /** The combat power: attribute 95 once the server has sent it, else the power field. */
    public int getPower() {
        int value = this.getAbility((byte) 95);
        return value != 0 ? value : this.power;
    }

    public int getPortraitId() {
        return this.portraitId;
    }

    /** Returns this actor when the id is its own, else null; the player also searches its units. */
    public Actor getActorById(int actorId) {
        return actorId == this.id ? this : null;
    }

    public int getWidth() {
        return this.animation != null ? this.animation.getWidth() : 0;
    }

    public int getHeight() {
        return this.animation != null ? this.animation.getHeight() : 0;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.destX = x;
        this.destY = y;
        this.moving = false;
    }

    /**
     * Walks one step of at most speed pixels toward (x, y) and keeps (x, y) as the destination
     * for later steps of update. Returns true once the actor stands there.
     */
    public boolean moveTo(int x, int y) {
        this.destX = x;
        this.destY = y;
        this.moving = true;
        return this.step();
    }

    /** Advances a walk in progress by one step; runs the next task when the walk ends. */
    public void update() {
        if (this.moving) {
            this.step();
        }
    }

    private boolean step() {
        int dx = this.destX - this.posX;
        int dy = this.destY - this.posY;
        this.posX += Math.max(-this.speed, Math.min(this.speed, dx));
        this.posY += Math.max(-this.speed, Math.min(this.speed, dy));
        if (this.posX == this.destX && this.posY == this.destY) {
            if (this.moving) {
                this.moving = false;
                this.gotoCurrentAction();
            }
            return true;
        }
        return false;
    }

    public void setShadowOffset(int x, int y) {
        this.shadowOffsetX = x;
        this.shadowOffsetY = y;
    }

    public void setNextTask(String task) {
        this.nextTask = task;
    }

    /** Shows a speech bubble tied to this actor. */
    public void showBubble(String text) {
        NoticeBubble bubble = new NoticeBubble(text, -1);
        bubble.actorId = this.id;
        AppHolder.addPopup(bubble);
    }

    /** Puts the look back on the action the actor was doing. */
    public void gotoCurrentAction() {
        if (this.animation != null) {
            this.animation.setAction(this.action);
        }
    }

    /** Draws the actor's look with its feet at (x, y), for preview windows. */
    public void drawPreview(Canvas2 canvas, int x, int y) {
        if (this.animation != null) {
            this.animation.draw(canvas, x + this.shadowOffsetX, y + this.shadowOffsetY);
        }
    }

    /** Returns the equipped item with the given id, or null. */
    public Item getItem(int itemId) {
        for (int i = 0; i < this.itemSlots.length; i++) {
            if (this.itemSlots[i] != null && this.itemSlots[i].id == itemId) {
                return this.itemSlots[i];
            }
        }
        return null;
    }

    /**
     * Takes count pieces off the item with the given id (its count is held in typeId). Returns
     * true when none are left, so the caller removes the item.
     */
    public boolean consumeItem(int itemId, int count) {
        Item item = this.getItem(itemId);
        if (item == null) {
            return false;
        }
        item.typeId -= count;
        return item.typeId <= 0;
    }
}
