/*
 * Bundles an int and two booleans from the constructor into fields visible to the package; it has
 * no behavior.
 */
package com.galvoria.ui;

public final class SpriteState {

	protected int level;
	protected boolean looping;
	protected boolean fixed;

	public SpriteState(int subframe, boolean loop, boolean random) {
		this.level = subframe;
		this.looping = loop;
		this.fixed = random;
	}
}
