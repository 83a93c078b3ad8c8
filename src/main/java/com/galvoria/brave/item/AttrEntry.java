/*
 * Mutable record of one attribute, filled field by field by AttrList.load.
 */
package com.galvoria.brave.item;

public final class AttrEntry {
	public int attrId;
	public int value;
	public int extra;
	public boolean enabled;
}
