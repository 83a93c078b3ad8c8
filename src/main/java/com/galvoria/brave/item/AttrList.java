/*
 * Reads a versioned list of attribute records from a stream into the entries array, which has four
 * slots by default. Each record starts with a presence byte, and only records marked 1 are read
 * further. Records whose index is past the end of the array are still read but are not stored.
 */
package com.galvoria.brave.item;

import java.io.DataInputStream;
import java.io.IOException;

public final class AttrList {
	public AttrEntry[] entries;
	public int version;

	public AttrList() {
		entries = new AttrEntry[4];
	}

	public final void load(DataInputStream dataIn) {
		try {
			version = dataIn.readInt();
			short length = dataIn.readShort();

			for (int i = 0; i < length; i++) {
				try {
					if (dataIn.readByte() != 1) {
						continue;
					}
					AttrEntry entry = new AttrEntry();
					if (i < entries.length) {
						entries[i] = entry;
					}

					try {
						entry.attrId = dataIn.readInt();
						entry.value = dataIn.readInt();
						entry.extra = dataIn.readInt();
						entry.enabled = dataIn.readBoolean();
					} catch (IOException e) {
						// A record cut off mid-read clears its slot and ends loading, while the
						// records read before it stay in place.
						if (i < entries.length) {
							entries[i] = null;
						}
						e.printStackTrace();
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
		}
	}
}
