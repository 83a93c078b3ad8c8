package com.galvoria.brave;

/**
 * Plain field holder; only flags is a byte.
 */
public final class ItemStats {
	public short slotIndex;
	public short subType;
	public short quality;
	public short level;
	public byte flags;
	public short durability;
	public short weight;
}
