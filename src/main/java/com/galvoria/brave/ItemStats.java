/*
 * Plain record of position, order, image index, flags and size, held as shorts and one byte.
 */
package com.galvoria.brave;

public final class ItemStats {
	public short x;
	public short y;
	public short order;
	public short imageIndex;
	public byte flags;
	public short width;
	public short height;
}
