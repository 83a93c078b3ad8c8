/*
 * Plain holder of a count, a layer id and an array of ItemStats entries.
 */
package com.galvoria.brave;

public final class ItemGroup {
     public int count;
     public int layerId;
     public ItemStats[] items;
}
