package com.galvoria.brave.item;

/**
 * One memory engraved on an item: its kind and the id it refers to.
 */
public final class ItemMemory {
    public int type;
    public int id;
}
