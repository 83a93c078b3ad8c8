package com.galvoria.brave;

import app.graphics.BitmapImage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * One chapter of a stage file (/stage2.info, /eliteStage2.info), read by StageManager: its stages in map order.
 * StageScene shows a chapter as one map page, and InstanceStage opens one of its stages as an instance map.
 */
public final class Chapter {
    /** Map images by name, shared by every chapter until releaseImages. */
    private static Hashtable images = new Hashtable();

    public int id;
    public String name;
    public String music;
    /** The name of the chapter's map image, looked up through AppHolder.loadResource. */
    private String imageName;
    /** The stages (StageEntry) in map order. */
    public List stages = new Vector();

    /**
     * Reads one chapter: short id, UTF name, UTF music, UTF map image name, short stage count, then each stage as
     * StageEntry.read reads it.
     */
    public final void read(DataInputStream in) throws IOException {
        this.id = in.readShort();
        this.name = in.readUTF();
        this.music = in.readUTF();
        this.imageName = in.readUTF();
        int count = in.readShort();
        for (int i = 0; i < count; ++i) {
            StageEntry stage = new StageEntry();
            stage.read(in);
            this.stages.add(stage);
        }
    }

    /**
     * The stage whose id is stageId (bits 8-15 of a stage key), or null.
     */
    public final StageEntry getStage(int stageId) {
        Iterator iterator = this.stages.iterator();
        while (iterator.hasNext()) {
            StageEntry stage = (StageEntry) iterator.next();
            if (stage.id == stageId) {
                return stage;
            }
        }
        return null;
    }

    /**
     * The chapter's map image, loaded on first use and kept until releaseImages. Null when it cannot be loaded.
     */
    public final BitmapImage getImage() {
        return loadImage(this.imageName);
    }

    /**
     * Recycles every map image that chapters and stages have loaded.
     */
    public static void releaseImages() {
        Enumeration e = images.elements();
        while (e.hasMoreElements()) {
            ((BitmapImage) e.nextElement()).recycle();
        }
        images.clear();
    }

    static BitmapImage loadImage(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        BitmapImage image = (BitmapImage) images.get(name);
        if (image == null) {
            byte[] data = AppHolder.loadResource(name, false);
            if (data != null) {
                image = BitmapImage.decodeBytes(data, data.length);
            }
            if (image != null) {
                images.put(name, image);
            }
        }
        return image;
    }

    /**
     * A chapter is open once its first stage is.
     */
    public final boolean isUnlocked() {
        return this.stages.size() > 0 && ((StageEntry) this.stages.get(0)).unlocked;
    }

    /**
     * Opens the stages up to the one that stageKey names (bits 8-15), and in that stage the nodes up to its index
     * (low byte). Stages are taken in map order.
     */
    public final void unlockTo(int stageKey) {
        int stageId = StageManager.getSubStage(stageKey);
        int index = stageKey & 255;
        Iterator iterator = this.stages.iterator();
        while (iterator.hasNext()) {
            StageEntry stage = (StageEntry) iterator.next();
            stage.unlocked = true;
            if (stage.id == stageId) {
                stage.unlockTo(index);
                break;
            }
            stage.unlockTo(255);
        }
    }

    public final void unlockAll() {
        Iterator iterator = this.stages.iterator();
        while (iterator.hasNext()) {
            StageEntry stage = (StageEntry) iterator.next();
            stage.unlocked = true;
            stage.unlockTo(255);
        }
    }

    public final int getTotal() {
        return this.stages.size();
    }
}
