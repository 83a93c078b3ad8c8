package com.mibetra.brave.ui.dragonball;

import com.galvoria.brave.sprite.Image;

/**
 * The rows of a list: how many there are and what each shows. Subclasses give getCount and the
 * parts their rows have; the other parts stay empty (null or 0). Rows may be grouped under
 * headers: getHeaderCount headers, each before the rows of its group.
 */
public abstract class ListAdapter {

    public abstract int getCount();

    /**
     * The height of a row; 0 lets the list choose it.
     */
    public int getItemHeight() {
        return 0;
    }

    public Object getItem(int index) {
        return null;
    }

    /**
     * The kind of the row, for lists that draw kinds differently.
     */
    public int getItemType(int index) {
        return 0;
    }

    public String getTitle(int index) {
        return null;
    }

    public String getSubtitle(int index) {
        return null;
    }

    public String getDescription(int index) {
        return null;
    }

    public Image getIcon(int index) {
        return null;
    }

    /**
     * The drawable number of the icon, for rows that have no icon picture.
     */
    public int getIconId(int index) {
        return 0;
    }

    public String getLabel(int index) {
        return null;
    }

    public String getHint(int index) {
        return null;
    }

    public String getNote(int index) {
        return null;
    }

    public String getTag(int index) {
        return null;
    }

    public String getPriceText(int index) {
        return null;
    }

    public Object[] getExtras(int index) {
        return null;
    }

    public Object[] getExtraData(int index) {
        return null;
    }

    /**
     * What a row offers to do.
     */
    public Object[] getActions(int index) {
        return null;
    }

    public int getHeaderCount() {
        return 0;
    }

    public String getHeaderText(int index) {
        return null;
    }
}
