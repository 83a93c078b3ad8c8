package com.mibetra.brave.scene;

/**
 * One of the nine fields of the farm (FarmScene.plots): where it is drawn, and what the server last said of it
 * (reply 50.2 and the single-field replies).
 */
public final class FarmPlot {
    /** The farm the field belongs to. */
    final FarmScene farm;
    public int x;
    public int y;
    public int width;
    public int height;
    /** The two halves of the field's diamond, as x, y points. */
    public int[] upperArea;
    public int[] lowerArea;
    /** Not yet opened: a touch offers to open it. */
    public boolean canOpen;
    /** Open and empty: a touch offers the seeds. */
    public boolean canPlant;
    /** A tree grows on it. */
    public boolean planted;
    public boolean boosted;
    /** The tree: 0 a money tree, 1 an exp tree, -1 none. */
    public int treeType = -1;
    /** The growth stage of the tree, 0 to 4. */
    public int stage;
    /** Milliseconds until the tree can be harvested. */
    public int remainingTime;

    public FarmPlot(FarmScene farm) {
        this.farm = farm;
    }
}
