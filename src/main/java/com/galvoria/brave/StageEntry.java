package com.galvoria.brave;

import app.graphics.BitmapImage;
import com.mibetra.brave.engine.geom.Rect2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * One stage of a chapter. StageScene draws it as a flag on the chapter map; InstanceStage opens it as an instance
 * map of one or more pages whose nodes (AdData) are the stage's flags. Its id is bits 8-15 of a stage key.
 */
public final class StageEntry {
    public int id;
    public String name;
    public String description;
    /** The flag position on the chapter map (centre of the flag image). */
    public int x;
    public int y;
    public int staminaCost;
    public int requiredLevel;
    /** The instance music; empty to use the chapter's. */
    public String music;
    /** The image names of the instance map pages; page 1 is the first. */
    private String[] backgroundNames;
    public boolean unlocked;
    public boolean cleared;
    /** The flag image StageScene chose for the stage; getBounds is measured from it. */
    public BitmapImage flagImage;
    /** The nodes (AdData) of the instance map, which are also the stage's flags. */
    public Vector stages = new Vector();

    /**
     * Reads one stage: byte id, UTF name, UTF description, short x, short y, short stamina cost, short required
     * level, UTF music, byte page count and a UTF image name per page, short node count, then each node as
     * AdData.read reads it.
     */
    public final void read(DataInputStream in) throws IOException {
        this.id = in.readByte() & 255;
        this.name = in.readUTF();
        this.description = in.readUTF();
        this.x = in.readShort();
        this.y = in.readShort();
        this.staminaCost = in.readShort();
        this.requiredLevel = in.readShort();
        this.music = in.readUTF();
        this.backgroundNames = new String[in.readByte()];
        for (int i = 0; i < this.backgroundNames.length; ++i) {
            this.backgroundNames[i] = in.readUTF();
        }
        int count = in.readShort();
        for (int i = 0; i < count; ++i) {
            AdData node = new AdData();
            node.read(in);
            this.stages.add(node);
        }
    }

    /**
     * The flag's touch area: the flag image centred on (x, y), or an empty box there before an image is set.
     */
    public final Rect2 getBounds() {
        int width = this.flagImage != null ? this.flagImage.getWidth() : 0;
        int height = this.flagImage != null ? this.flagImage.getHeight() : 0;
        return new Rect2(this.x - width / 2, this.y - height / 2, width, height);
    }

    /**
     * The map image of instance page `page` (from 1), or null when the stage has no such page.
     */
    public final BitmapImage getBackground(int page) {
        if (page < 1 || page > this.backgroundNames.length) {
            return null;
        }
        return Chapter.loadImage(this.backgroundNames[page - 1]);
    }

    /**
     * The node whose index (the low byte of a stage key) is `index`, or null.
     */
    public final AdData getFlag(int index) {
        Iterator iterator = this.stages.iterator();
        while (iterator.hasNext()) {
            AdData node = (AdData) iterator.next();
            if (node.index == index) {
                return node;
            }
        }
        return null;
    }

    /**
     * Marks the node with that index as passed after a won battle; the stage is cleared with its
     * last node.
     */
    public final void complete(int index) {
        AdData node = this.getFlag(index);
        if (node != null) {
            node.active = true;
        }
        boolean last = true;
        Iterator iterator = this.stages.iterator();
        while (iterator.hasNext()) {
            last &= ((AdData) iterator.next()).index <= index;
        }
        this.cleared |= last;
    }

    /**
     * Opens the nodes whose index is at most `index`.
     */
    final void unlockTo(int index) {
        Iterator iterator = this.stages.iterator();
        while (iterator.hasNext()) {
            AdData node = (AdData) iterator.next();
            if (node.index <= index) {
                node.unlocked = true;
            }
        }
    }
}
