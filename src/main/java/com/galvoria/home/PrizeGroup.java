/*
 * Plain data holder for a titled group of PrizeCell entries with type, subType and status bytes;
 * the getters return the public fields directly.
 */
package com.galvoria.home;

public final class PrizeGroup {
    public String title;
    public PrizeCell[] groups;

    public byte type;

    public byte subType;

    /** 1 while the group's prizes can be claimed. */
    public byte status;

    public PrizeGroup() {
        title = "";
    }


    public String getTitle() {
        return title;
    }

    public PrizeCell[] getGroups() {
        return groups;
    }

    public byte getType() {
        return type;
    }

}
