/*
 * Sparse map from a level to a BagExtendInfo, filled by add under each info's level.
 * findAtOrBefore returns the entry at a key or the nearest one below it, and maxKey returns the
 * highest stored level.
 */
package com.galvoria.brave.dispatch;

import android.util.SparseArray;

public final class PageIndex {
    SparseArray pages = new SparseArray();
    private int minPage;
    private int maxPage;

    public PageIndex(int minPage, int maxPage) {
        this.minPage = minPage;
        this.maxPage = maxPage;
    }

    public final int maxKey() {
        // Starts at 0, so an empty index, or one with only negative keys, gives 0.
        int max = 0;

        for(int position = 0; position < this.pages.size(); ++position) {
            int key = this.pages.keyAt(position);
            if(key > max) {
                max = key;
            }
        }

        return max;
    }

    public final BagExtendInfo findAtOrBefore(int key) {
        BagExtendInfo info = (BagExtendInfo)this.pages.get(key);
        if(info == null) {
            // Counts down one key at a time to 0. For example, with entries at 10 and 20, key 15
            // returns the entry at 10 and key 5 returns null.
            int lower = key - 1;

            while(true) {
                if(lower < 0) {
                    return null;
                }

                info = (BagExtendInfo)this.pages.get(lower);
                if(info != null) {
                    break;
                }

                --lower;
            }
        }

        return info;
    }

    /**
     * The level from which the function is open: the start level that loadSkills passes as the second constructor
     * argument.
     */
    public final int getUnlockLevel() {
        return this.maxPage;
    }

    public final void add(BagExtendInfo info) {
        this.pages.put(info.level, info);
    }
}
