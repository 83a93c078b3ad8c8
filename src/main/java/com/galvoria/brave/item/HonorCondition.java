/*
 * Reads an honour requirement from a stream: type 0 is followed by two ints (value, extra), type 1
 * by one int (value), and any other type by nothing.
 */
package com.galvoria.brave.item;

import bgn.gogohero1004.dl.R;

import com.galvoria.brave.LoongActivity;

import java.io.DataInputStream;
import java.io.IOException;

public final class HonorCondition {

	public static final String[] honorNames = LoongActivity.instance.getResources().getStringArray(R.array.BuyCondition_honorName);

	public int type;

	public int value;

	public int extra;

	private final String honorTitle = LoongActivity.instance.getString(R.string.BuyCondition_honorTitle);

	/**
	 * An IOException is swallowed, so fields read before it keep their new values and the rest
	 * keep earlier ones.
	 */
	public final void read(DataInputStream dis) {
		try {
			type = dis.readByte();

			switch (type) {
				case 0:
					value = dis.readInt();
					extra = dis.readInt();
					break;
				case 1:
					value = dis.readInt();
					break;
			}
		} catch (IOException e) {
		}

	}

}
