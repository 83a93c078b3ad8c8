package com.mibetra.brave.ui.dragonball;

import com.galvoria.brave.sprite.Image;

/**
 * The rows of a scroll list, counted by their last index: rows 0 to getMaxIndex(). The picture of
 * a row is getInfo, its width getWidth (0 for the list's width).
 */
public abstract class ListModel extends ListAdapter {

    /**
     * The index of the last row; -1 when there is none.
     */
    public abstract int getMaxIndex();

    @Override
    public int getCount() {
        return this.getMaxIndex() + 1;
    }

    @Override
    public Image getIcon(int index) {
        return this.getInfo(index);
    }

    public Image getInfo(int index) {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getFlag(int index) {
        return 0;
    }

    public String getExtra(int index) {
        return null;
    }

    public String getTip(int index) {
        return null;
    }

    public Object[] getParams(int index) {
        return null;
    }

    public Object[] getArgs(int index) {
        return null;
    }
}
