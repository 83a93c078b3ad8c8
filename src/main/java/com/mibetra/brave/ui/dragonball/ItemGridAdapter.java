package com.mibetra.brave.ui.dragonball;

import com.galvoria.brave.sprite.Image;

/**
 * The cells of an item grid. A grid shows max(getCount(), getCapacity()) cells, at most
 * getMaxItems(); cells past the items draw empty. Subclasses answer under the names they use:
 * each getter of a cell falls back to its other names (getIcon to getItemIcon, getTitle to getName
 * and getItemTitle, getItem to getItemData, getBorderColor to getItemColor and getFateLevel,
 * getStackSize to getItemLevel, getLabelText to getItemNote, getTooltip to getDescription and
 * getItemExtra), and an unanswered part is empty.
 */
public abstract class ItemGridAdapter {

    public int getCount() {
        return this.getItemCount();
    }

    public int getItemCount() {
        return 0;
    }

    public int getRowCount() {
        return this.getCount();
    }

    /**
     * The cells shown even while fewer items fill them.
     */
    public int getCapacity() {
        return this.getCount();
    }

    /**
     * The most cells shown.
     */
    public int getMaxItems() {
        return Integer.MAX_VALUE;
    }

    public Image getIcon(int index) {
        return this.getItemIcon(index);
    }

    public Image getItemIcon(int index) {
        return null;
    }

    public String getTitle(int index) {
        return this.getName(index);
    }

    public String getName(int index) {
        return this.getItemTitle(index);
    }

    public String getItemTitle(int index) {
        return null;
    }

    public Object getItem(int index) {
        return this.getItemData(index);
    }

    public Object getItemData(int index) {
        return null;
    }

    /**
     * The 0xRRGGBB outline of a filled cell (its quality colour); -1 for none.
     */
    public int getBorderColor(int index) {
        return this.getItemColor(index);
    }

    public int getItemColor(int index) {
        return this.getFateLevel(index);
    }

    public int getFateLevel(int index) {
        return -1;
    }

    /**
     * The number drawn in the cell's corner when above 1.
     */
    public int getStackSize(int index) {
        return this.getItemLevel(index);
    }

    public int getItemLevel(int index) {
        return 0;
    }

    /**
     * A text drawn under the icon, in getLabelColor.
     */
    public String getLabelText(int index) {
        return this.getItemNote(index);
    }

    public String getItemNote(int index) {
        return null;
    }

    public int getLabelColor(int index) {
        return 0xFFFFFF;
    }

    public String getTooltip(int index) {
        return this.getDescription(index);
    }

    public String getDescription(int index) {
        return this.getItemExtra(index);
    }

    public String getItemExtra(int index) {
        return null;
    }

    public String getSubtitle(int index) {
        return null;
    }

    public int getItemSubtitle(int index) {
        return 0;
    }

    public int getItemFlags(int index) {
        return 0;
    }

    public int getTag(int index) {
        return 0;
    }

    public int getValue(int index) {
        return 0;
    }
}
